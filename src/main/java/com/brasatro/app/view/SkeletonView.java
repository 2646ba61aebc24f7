package com.brasatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.models.SkeletonModel;

/**
 * A placeholder laid over content while it loads. loading() shows the loading state, loadFinish()
 * hides the view, and loadFailed(model) shows the model's message with a retry button that runs
 * the model's action.
 */
public class SkeletonView extends FrameLayout {

    private View mLoading;
    private View mFailed;
    private TextView mMessage;
    private TextView mRetry;

    public SkeletonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout is inflated into this view, so findViewById finds its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_skeleton_view, this, true);
        mLoading = findViewById(R.id.ll_skeleton_loading);
        mFailed = findViewById(R.id.ll_skeleton_failed);
        mMessage = findViewById(R.id.tv_skeleton_message);
        mRetry = findViewById(R.id.tv_skeleton_retry);
        // While shown, touches stop here instead of reaching the content underneath.
        setClickable(true);
    }

    /**
     * The failed part is hidden, so only one state is ever visible.
     */
    public void loading() {
        setVisibility(VISIBLE);
        mLoading.setVisibility(VISIBLE);
        mFailed.setVisibility(GONE);
    }

    public void loadFinish() {
        // Only this view is hidden. The inner state stays until the next loading() or
        // loadFailed().
        setVisibility(GONE);
    }

    /**
     * model must not be null. A null message shows as empty text.
     */
    public void loadFailed(SkeletonModel model) {
        setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mFailed.setVisibility(VISIBLE);
        mMessage.setText(model.getMessage() == null ? "" : model.getMessage());
        mRetry.setText(model.getButtonText());
        // Replaces any earlier retry listener.
        mRetry.setOnClickListener(model.getOnRetry());
    }
}
