/*
 * Connects the fragment's @BindView fields to the views of an inflated layout and releases them
 * again. The constructor looks up each id in the source view and assigns the view to the matching
 * fragment field. FragSignupThree keeps this Unbinder and calls unbind in onDestroyView, which
 * nulls every bound field, so callbacks that arrive later must check for null.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class FragSignupThree_ViewBinding implements Unbinder {
  private FragSignupThree target;

  public FragSignupThree_ViewBinding(FragSignupThree target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing from the
    // layout or the view has another type.
    target.signupThreePb = Utils.findRequiredViewAsType(source, R.id.signupThreePb, "field 'signupThreePb'", ProgressBar.class);
    target.uname = Utils.findRequiredViewAsType(source, R.id.uname, "field 'uname'", EditText.class);
    target.inputLayoutUname = Utils.findRequiredViewAsType(source, R.id.input_layout_uname, "field 'inputLayoutUname'", TextInputLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", CustomEditText.class);
    target.inputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_email, "field 'inputLayoutEmail'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", CustomEditText.class);
    target.inputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.input_layout_password, "field 'inputLayoutPassword'", TextInputLayout.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", CustomEditText.class);
    target.inputLayoutConfirmPass = Utils.findRequiredViewAsType(source, R.id.input_layout_confirm_pass, "field 'inputLayoutConfirmPass'", TextInputLayout.class);
    target.signupthreeNext = Utils.findRequiredViewAsType(source, R.id.signupthree_next, "field 'signupthreeNext'", Button.class);
    target.pbUsernameCheck = Utils.findRequiredViewAsType(source, R.id.pbUsernameCheck, "field 'pbUsernameCheck'", ProgressBar.class);
    target.tvEnterDetailsMsg = Utils.findRequiredViewAsType(source, R.id.tv_enter_details_message, "field 'tvEnterDetailsMsg'", TextView.class);
    target.tvSupportMsg = Utils.findRequiredViewAsType(source, R.id.tv_support_message, "field 'tvSupportMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    FragSignupThree target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the fragment holds no views after
    // unbinding.
    target.signupThreePb = null;
    target.uname = null;
    target.inputLayoutUname = null;
    target.email = null;
    target.inputLayoutEmail = null;
    target.password = null;
    target.inputLayoutPassword = null;
    target.confirmPassword = null;
    target.inputLayoutConfirmPass = null;
    target.signupthreeNext = null;
    target.pbUsernameCheck = null;
    target.tvEnterDetailsMsg = null;
    target.tvSupportMsg = null;
  }
}
