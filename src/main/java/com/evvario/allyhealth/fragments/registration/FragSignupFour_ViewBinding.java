/*
 * Binds FragSignupFour's five views: the constructor looks each one up by ID into the fragment's
 * fields, and unbind nulls them. No listeners are set here, since the fragment wires its own. A
 * second unbind throws.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.evvario.allyhealth.R;

public class FragSignupFour_ViewBinding implements Unbinder {
    private FragSignupFour target;

    public FragSignupFour_ViewBinding(FragSignupFour target, View view) {
        this.target = target;

        // Each lookup is required, so binding fails if any of these IDs is missing from the
        // inflated layout.
        target.phoneNumber = Utils.findRequiredViewAsType(view, R.id.phone_number, "field 'phoneNumber'", EditText.class);
        target.phonenoInstruction = Utils.findRequiredViewAsType(view, R.id.phoneno_instruction, "field 'phonenoInstruction'", CheckBox.class);
        target.next = Utils.findRequiredViewAsType(view, R.id.signupfour_next, "field 'next'", Button.class);
        target.countryCodePicker = Utils.findRequiredViewAsType(view, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
        target.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FragSignupFour target = this.target;
        // target is nulled on the first call, so a repeated unbind throws rather than silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneNumber = null;
        target.phonenoInstruction = null;
        target.next = null;
        target.countryCodePicker = null;
        target.progressbar = null;
    }
}
