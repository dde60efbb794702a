/*
 * Binds ChangePasswordActivity's fields to the views of its inflated layout, and sends clicks on
 * the back image and the change-password button to the activity's onViewClicked. The constructor
 * assigns each field straight on the activity after checking that the id exists and the view type
 * matches. unbind reverses this and may run only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ChangePasswordActivity target;

  /**
   * The two click targets are held here so unbind can detach their listeners after the activity
   * fields have been cleared.
   */
  private View consultationImgView;

  private View changePassButtonView;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the signupimage field and the click handler. The description string
    // names both in any lookup error.
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'signupimage' and method 'onViewClicked'");
    target.signupimage = Utils.castView(view, R.id.consultation_img, "field 'signupimage'", ImageView.class);
    consultationImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.oldPass = Utils.findRequiredViewAsType(source, R.id.old_pass, "field 'oldPass'", CustomEditText.class);
    target.inputLayoutOldPass = Utils.findRequiredViewAsType(source, R.id.input_layout_old_pass, "field 'inputLayoutOldPass'", TextInputLayout.class);
    target.newPass = Utils.findRequiredViewAsType(source, R.id.new_pass, "field 'newPass'", CustomEditText.class);
    target.inputLayoutNewPass = Utils.findRequiredViewAsType(source, R.id.input_layout_new_pass, "field 'inputLayoutNewPass'", TextInputLayout.class);
    target.newConfirmPass = Utils.findRequiredViewAsType(source, R.id.new_confirm_pass, "field 'newConfirmPass'", CustomEditText.class);
    target.inputLayoutNewConfirmPass = Utils.findRequiredViewAsType(source, R.id.input_layout_new_confirm_pass, "field 'inputLayoutNewConfirmPass'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.change_pass_button, "field 'changePassButton' and method 'onViewClicked'");
    target.changePassButton = Utils.castView(view, R.id.change_pass_button, "field 'changePassButton'", Button.class);
    changePassButtonView = view;
    // Repeat taps are filtered before reaching onViewClicked, which starts the submit flow and
    // toggles the progress bar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.changePassProgressBar = Utils.findRequiredViewAsType(source, R.id.change_pass_progress_bar, "field 'changePassProgressBar'", ProgressBar.class);
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws rather than acting on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signupimage = null;
    target.oldPass = null;
    target.inputLayoutOldPass = null;
    target.newPass = null;
    target.inputLayoutNewPass = null;
    target.newConfirmPass = null;
    target.inputLayoutNewConfirmPass = null;
    target.changePassButton = null;
    target.changePassProgressBar = null;
    target.consultationHeader = null;
    target.tv_username = null;

    // Detaching the listeners drops the activity reference that each anonymous listener captured.
    consultationImgView.setOnClickListener(null);
    consultationImgView = null;
    changePassButtonView.setOnClickListener(null);
    changePassButtonView = null;
  }
}
