/*
 * Connects the touch ID layout to a FragSignupSix. The use-touch-ID and skip buttons, and the
 * animation view, are stored in the fragment and given debounced listeners that call its
 * onViewClicked. The message texts and the re-register layout are only stored. unbind nulls every
 * fragment field, then detaches the three listeners, and a second call throws
 * IllegalStateException.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;

/**
 * Unbinder for one FragSignupSix. It holds the fragment until unbind runs.
 */
public class FragSignupSix_ViewBinding implements Unbinder {
    private FragSignupSix target;

    private View touchIdView;

    private View skipView;

    /**
     * Kept so unbind can remove the listener set on the animation view.
     */
    private View lottieView;

    public FragSignupSix_ViewBinding(FragSignupSix target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id. The message names the field and the
        // handler.
        view = Utils.findRequiredView(source, R.id.signupsix_touch, "field 'usetouchid' and method 'onViewClicked'");
        target.usetouchid = Utils.castView(view, R.id.signupsix_touch, "field 'usetouchid'", Button.class);
        touchIdView = view;
        // Clicks are debounced, so a quick double tap calls onViewClicked and starts the biometric
        // check only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.signupsix_skip, "field 'touchidskip' and method 'onViewClicked'");
        target.touchidskip = Utils.castView(view, R.id.signupsix_skip, "field 'touchidskip'", Button.class);
        skipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTouchIdMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_touch_id_message_title, "field 'tvTouchIdMessageTitle'", TextView.class);
        target.tvTouchIdMessageBody = Utils.findRequiredViewAsType(source, R.id.tv_touch_id_message_body, "field 'tvTouchIdMessageBody'", TextView.class);
        target.ltReRegister = Utils.findRequiredViewAsType(source, R.id.lt_re_register, "field 'ltReRegister'", ConstraintLayout.class);
        // The animation view also forwards clicks to onViewClicked. That handler acts only on the
        // touch and skip ids, so a tap here has no effect.
        view = Utils.findRequiredView(source, R.id.touchidLottie, "field 'lottieAnimationView' and method 'onViewClicked'");
        target.lottieAnimationView = Utils.castView(view, R.id.touchidLottie, "field 'lottieAnimationView'", LottieAnimationView.class);
        lottieView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        FragSignupSix target = this.target;
        // A null target means unbind already ran, so the fragment's fields are not cleared again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.usetouchid = null;
        target.touchidskip = null;
        target.tvTouchIdMessageTitle = null;
        target.tvTouchIdMessageBody = null;
        target.ltReRegister = null;
        target.lottieAnimationView = null;

        // Each listener captures the fragment, and removing it stops taps after unbind from
        // reaching a fragment whose fields are null.
        touchIdView.setOnClickListener(null);
        touchIdView = null;
        skipView.setOnClickListener(null);
        skipView = null;
        lottieView.setOnClickListener(null);
        lottieView = null;
    }
}
