package com.brasatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.brasatro.app.R;

/**
 * A confirm / cancel prompt with a title and a message. Confirm only reports to the listener,
 * which dismisses the dialog itself; cancel reports and then closes the dialog.
 */
public class CommonDialog extends Dialog {

    private TextView mTitle;
    private OnCloseListener mListener;

    public CommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mListener = listener;
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.dialog_commom);
        // A transparent window background lets the layout's own shape form the visible edges.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitle = findViewById(R.id.tv_title);
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(content);
        // Confirm does not dismiss. The listener has to close the dialog.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(this, true);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The listener is told before dismiss(), so it still sees the dialog showing.
            if (mListener != null) mListener.onClick(this, false);
            dismiss();
        });
    }

    /**
     * Sets the title view in the layout, not the window title, and returns the dialog for
     * chaining.
     */
    public CommonDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
