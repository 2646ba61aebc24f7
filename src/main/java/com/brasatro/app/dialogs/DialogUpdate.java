package com.brasatro.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasatro.app.R;

/**
 * The app-update prompt: title, release notes and cancel / confirm. Cancel closes the dialog;
 * confirm swaps the buttons for a progress bar, which setProgress (0-100) then fills while the
 * caller downloads.
 */
public class DialogUpdate extends Dialog {

    public enum EBtnName {
        BTN_CANCEL,
        BTN_CONFIRM
    }

    public interface OnBtnClickListener {
        void onClick(EBtnName btn);
    }

    private TextView mTitle;
    private TextView mContent;
    private View mButtons;
    private View mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private OnBtnClickListener mOnClickListener;

    public DialogUpdate(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mButtons = findViewById(R.id.ll_buttons);
        mProgressLayout = findViewById(R.id.ll_progress);
        mProgressBar = findViewById(R.id.pb_progress);
        mProgressText = findViewById(R.id.tv_progress);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // Cancel dismisses before telling the listener, so the listener finds the dialog
            // already closed.
            dismiss();
            if (mOnClickListener != null) mOnClickListener.onClick(EBtnName.BTN_CANCEL);
        });
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The buttons give way to the progress bar, so the download is not started twice.
            setProgress(0);
            // Confirm does not dismiss. The dialog stays up to show progress until the caller
            // closes it.
            if (mOnClickListener != null) mOnClickListener.onClick(EBtnName.BTN_CONFIRM);
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * Shows the download progress in percent; values outside 0-100 (unknown length) are clamped.
     */
    public void setProgress(int percent) {
        // For example, -1 shows 0, 150 shows 100 and 42 stays 42.
        int value = Math.max(0, Math.min(100, percent));
        // Each call hides the buttons, so whichever call comes first ends the choice.
        mButtons.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(value);
        // %% prints a literal percent sign, so a value of 42 ends in "42%".
        mProgressText.setText(String.format("正在下载 %d%%", value));
    }

    public void setOnClickListener(OnBtnClickListener listener) {
        mOnClickListener = listener;
    }
}
