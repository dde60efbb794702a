/*
 * Handles the two actions of an ActionListener for a FragSignupFive. The primary action sets a
 * slide transition and dials a fixed phone number, but only while the fragment is attached to an
 * activity. The secondary action does nothing.
 */
package com.evvario.allyhealth.fragments.registration;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.ThemeUtils;

import app.callback.ActionListener;

class SupportCallListener implements ActionListener {

    final FragSignupFive fragment;

    SupportCallListener(FragSignupFive fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrimaryAction() {
        if(fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            ThemeUtils.dialPhone(fragment.getActivity(), "800-555-0199");
        }
    }

    @Override
    public void onSecondaryAction() { }
}
