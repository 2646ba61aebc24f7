/*
 * Builds a title-less dialog on a transparent window that shows a remote image, loaded with Glide
 * from the URL passed in, and a close icon. The dialog sets up no dismissal of its own, so the
 * close icon does nothing until setCancel is called.
 */
package com.brasatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brasatro.app.R;

/**
 * The home pop-up image. A tap on the image and the close button are both handled by the caller.
 */
public class HomeImageDialog extends Dialog {

    private ImageView mImage;
    private ImageView mClose;

    public HomeImageDialog(Context context, String imageUrl) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_home_image);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mImage = findViewById(R.id.iv_image);
        mClose = findViewById(R.id.iv_close);
        Glide.with(context).load(imageUrl).into(mImage);
    }

    public void setImageShow(View.OnClickListener listener) {
        mImage.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }
}
