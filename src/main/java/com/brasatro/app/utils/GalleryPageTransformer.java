package com.brasatro.app.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gallery effect for a pager narrower than the screen: the centre page is full size and the
 * pages at its sides are scaled down, linearly in their distance from the centre.
 */
public class GalleryPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale;
        // Pages more than one slot off-centre keep the minimum scale.
        if (position < -1 || position > 1) {
            scale = MIN_SCALE;
        } else {
            // Linear in the distance. Position 0 gives 1.0, ±0.5 gives 0.925 and ±1 gives 0.85.
            scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
