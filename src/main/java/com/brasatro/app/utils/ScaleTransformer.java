package com.brasatro.app.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks pages vertically while they slide, keeping the width at 0.99.
 */
public class ScaleTransformer implements ViewPager.PageTransformer
{

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position)
    {
        // Off-screen pages use 0.9, the same height scale a page has at exactly -1 or 1, so there
        // is no jump.
        if (position < -1)
        { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleY(MIN_SCALE);
            page.setScaleX(0.99f);
        }
        else if (position <= 1)
        { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            if (position < 0)
            {
                page.setScaleX(0.99f);
                // Linear in position: -0.5 gives 0.95, -1 gives 0.9.
                page.setScaleY(1+0.1f*position);
            }
            else
            {
                page.setScaleX(0.99f);
                // Mirrors the left side: 0.5 gives 0.95.
                page.setScaleY(1 - 0.1f*position);
            }
        }
        else
        { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setScaleY(MIN_SCALE);
            page.setScaleX(0.99f);
        }
    }
}
