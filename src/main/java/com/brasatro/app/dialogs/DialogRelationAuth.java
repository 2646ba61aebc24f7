/*
 * A title-less two-button prompt whose buttons only forward the tapped view to listeners the
 * caller sets. Neither button dismisses the dialog, so the caller's listeners must call dismiss()
 * themselves. A button whose listener is unset does nothing when tapped. Each click reads its
 * field at tap time, so listeners may be set or replaced after construction, even while the dialog
 * is showing.
 */
package com.brasatro.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.brasatro.app.R;
import com.brasatro.app.listener.IOnClickListener;

/**
 * Asks the user to authorise the Taobao channel relation. Both buttons only hand the tapped view
 * to the caller's listener; the caller decides whether to dismiss.
 */
public class DialogRelationAuth extends Dialog {

    /**
     * Both stay null until set; the click handlers check for null before calling them.
     */
    private IOnClickListener<View> mOnCancelClickListener;
    private IOnClickListener<View> mOnConfirmClickListener;

    public DialogRelationAuth(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_relation_auth);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnCancelClickListener != null) mOnCancelClickListener.onClick(v);
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnConfirmClickListener != null) mOnConfirmClickListener.onClick(v);
        });
    }

    public void setOnCancelClickListener(IOnClickListener<View> listener) {
        mOnCancelClickListener = listener;
    }

    public void setOnConfirmClickListener(IOnClickListener<View> listener) {
        mOnConfirmClickListener = listener;
    }
}
