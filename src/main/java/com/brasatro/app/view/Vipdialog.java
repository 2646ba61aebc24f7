/*
 * Builds a title-less dialog on a transparent window that shows the given text and keeps two rows,
 * one set by setSousuoDialog and one by sethuliu. Neither row dismisses the dialog on its own, so
 * a caller that wants it closed must call dismiss in its listener.
 */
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
 * Offers to search for plain text found on the clipboard: search or ignore, both wired by the
 * caller.
 */
public class Vipdialog extends Dialog {

    private View mSearch;
    private View mIgnore;

    public Vipdialog(Activity activity, String content) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView contentView = findViewById(R.id.tv_content);
        // The text is set only here, with no setter, so different text needs a new dialog.
        contentView.setText(content);
        mSearch = findViewById(R.id.tv_search);
        mIgnore = findViewById(R.id.tv_ignore);
    }

    public void setSousuoDialog(View.OnClickListener listener) {
        mSearch.setOnClickListener(listener);
    }

    public void sethuliu(View.OnClickListener listener) {
        mIgnore.setOnClickListener(listener);
    }
}
