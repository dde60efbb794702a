package com.evvario.allyhealth.fragments.more;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HealthUtils;

import app.callback.ActionListener;

/**
 * Both choices finish u() and play the slide-out animation; confirming also dials the support
 * number. Nothing happens when u() returns null.
 */
class SupportEmailCallback implements ActionListener {
    final FragSupportEmail supportEmailFragment;

    SupportEmailCallback(FragSupportEmail f) {
        this.supportEmailFragment = f;
    }

    @Override
    public void onConfirm() {
        if (supportEmailFragment.u() != null) {
            supportEmailFragment.u().finish();
            supportEmailFragment.u().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            HealthUtils.dialPhone(supportEmailFragment.u(),"888-555-0100");
        }
    }

    @Override
    public void onCancel() {
        if (supportEmailFragment.u() != null) {
            supportEmailFragment.u().finish();
            supportEmailFragment.u().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }
    }
}
