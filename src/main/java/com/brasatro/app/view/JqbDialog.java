package com.brasatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brasatro.app.R;

/**
 * Shows a share token found on the clipboard and offers to search for it, to convert it, or to
 * cancel. Each button is wired by the caller.
 */
public class JqbDialog extends Dialog {

    private View mSearch;
    private View mSwap;
    private View mCancel;

    public JqbDialog(Activity activity, String content) {
        super(activity);
        // The window feature is requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jqb);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(content);
        mSearch = findViewById(R.id.tv_search);
        mSwap = findViewById(R.id.tv_swap);
        mCancel = findViewById(R.id.tv_cancel);
    }

    /**
     * None of the three buttons dismisses the dialog. Each listener must close it as needed.
     */
    public void setTbDialog(View.OnClickListener listener) {
        mSearch.setOnClickListener(listener);
    }

    public void setSwapLink(View.OnClickListener listener) {
        mSwap.setOnClickListener(listener);
    }

    /**
     * Until this is set, cancel does nothing.
     */
    public void setCancel(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
