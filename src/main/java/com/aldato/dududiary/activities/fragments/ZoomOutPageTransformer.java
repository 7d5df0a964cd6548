package com.aldato.dududiary.activities.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // off-screen left
            view.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // These are the gaps left by shrinking. A 1000 px wide page at scale 0.9 leaves
            // horzMargin 50.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) { // [-1,0]
                // on-screen, left to middle.

                // Fade the page in.
                float alpha = (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) + MIN_ALPHA;

                // Shifting right by the shrink margin keeps the shrunken left page close to the
                // center page.
                view.setTranslationX(horzMargin - vertMargin / 2);

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setAlpha(alpha);
            } else { // [0,1]
                // on-screen, middle to right
                // Counteract the default slide transition
                view.setTranslationX(-horzMargin + vertMargin / 2);

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page out.
                float alpha = (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) + MIN_ALPHA;

                view.setAlpha(alpha);
            }
        } else { // (1,+Infinity]
            // off-screen right
            view.setAlpha(0);
        }
    }

}
