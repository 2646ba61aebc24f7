// Stand-in for the Fresco image library: only what this app calls.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** An ImageView whose setImageURI loads the image (network, file or content Uri) in the background. */
public class SimpleDraweeView extends ImageView {
    /** Like a drawee, the image is centre-cropped. */
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            super.setImageURI(null);
            return;
        }
        Glide.with(getContext()).load(uri).into(this);
    }
}
