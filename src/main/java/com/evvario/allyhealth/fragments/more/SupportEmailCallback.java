/*
 * Dialog listener for the support screen that closes the host activity on either choice, and on
 * confirm also starts a phone call through HealthUtils.
 */
package com.evvario.allyhealth.fragments.more;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.ActionListener;

/**
 * Both choices finish getActivity() and play the slide-out animation; confirming also dials the support
 * number. Nothing happens when getActivity() returns null.
 */
class SupportEmailCallback implements ActionListener {
    final FragSupportEmail supportEmailFragment;

    SupportEmailCallback(FragSupportEmail f) {
        this.supportEmailFragment = f;
    }

    @Override
    public void onPrimaryAction() {
        if (supportEmailFragment.getActivity() != null) {
            supportEmailFragment.getActivity().finish();
            // Called right after finish() so the closing activity leaves with these enter and exit
            // animations instead of the default ones.
            supportEmailFragment.getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            // The dial call uses the same activity reference that was just finished, so it runs
            // after the screen has been asked to close.
            HealthUtils.dialPhone(supportEmailFragment.getActivity(),"888-555-0100");
        }
    }

    @Override
    public void onSecondaryAction() {
        if (supportEmailFragment.getActivity() != null) {
            supportEmailFragment.getActivity().finish();
            supportEmailFragment.getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }
    }
}
