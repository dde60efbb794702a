package com.evvario.allyhealth.utils;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class ZoomOutPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 0f) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1f - position);
            view.setTranslationX(-position);


        } else if (position <= 1f) { // (0,1]
            // Fade the page out.
            view.setAlpha(1f - position);
            // Pulls the leaving page back by half its width: at position 0.5 on a 1080 px page,
            // -270 px.
            view.setTranslationX(pageWidth / 2f * -position);

            // Scale the page down (between 0.75 and 1)
            float scaleFactor = .75f + .25f * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);


        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);

        }
    }



}
