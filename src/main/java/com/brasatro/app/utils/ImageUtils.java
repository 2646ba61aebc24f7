package com.brasatro.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Bitmap helpers.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Draws the view as laid out now into a new bitmap of its size; null when it has no size yet.
     */
    public static Bitmap view2Bitmap(View view) {
        // Before layout a view has 0 width and height, and createBitmap rejects a size of 0.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent. White fills what a view without a background does
        // not paint.
        if (view.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }
}
