/*
 * A title-less dialog that shows one block of text and closes from its own close button. The views
 * are bound in the constructor, so setContent works any time after construction.
 */
package com.brasatro.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.brasatro.app.R;

/**
 * Shows the promotional text of an item; the text can be selected and copied.
 */
public class DialogArticle extends Dialog {

    private TextView mContent;

    public DialogArticle(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_article);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContent = findViewById(R.id.tv_content);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
