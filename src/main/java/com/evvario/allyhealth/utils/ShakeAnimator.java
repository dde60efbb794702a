package com.evvario.allyhealth.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The horizontal shake played on a form field that failed validation. Each call returns a new
 * animation, so several views can shake at once.
 */
public class ShakeAnimator {

    public Animation shake() {
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(7));
        return shake;
    }

    public Animation getShakeAnimation() {
        return shake();
    }

    public Animation getAnimation() {
        return shake();
    }

    public Animation createAnimation() {
        return shake();
    }

    public Animation createShake() {
        return shake();
    }
}
