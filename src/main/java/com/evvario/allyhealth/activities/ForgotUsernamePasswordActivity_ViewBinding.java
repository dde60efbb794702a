/*
 * Copies the forgot-username-or-password screen's widgets from a source view into the activity's
 * fields and sends taps on two of them to the activity's click handler. The constructor resolves
 * each view by resource id and casts it to the field's widget type. It keeps the two clickable
 * views so that unbind can detach their listeners. unbind clears every field and listener, and it
 * works only once because it nulls the target before anything else.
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

public class ForgotUsernamePasswordActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private ForgotUsernamePasswordActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View consultationImgView;

  private View resetUnamePassBtView;

  public ForgotUsernamePasswordActivity_ViewBinding(final ForgotUsernamePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description goes into ButterKnife's error message when the id is missing or the
    // view has the wrong type.
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'signupimage' and method 'onViewClicked'");
    target.signupimage = Utils.castView(view, R.id.consultation_img, "field 'signupimage'", ImageView.class);
    consultationImgView = view;
    // Both clickable views call the same onViewClicked, so the activity must tell them apart by
    // the view passed in. The debouncing listener drops a tap that arrives before the previous
    // tap's re-enable has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.dynamictext = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'dynamictext'", TextView.class);
    target.forgetUnamePassTv = Utils.findRequiredViewAsType(source, R.id.forget_uname_pass_tv, "field 'forgetUnamePassTv'", TextView.class);
    target.enterUnameEt = Utils.findRequiredViewAsType(source, R.id.enter_uname_et, "field 'enterUnameEt'", CustomEditText.class);
    target.enterPassEt = Utils.findRequiredViewAsType(source, R.id.enter_upass_et, "field 'enterPassEt'", CustomEditText.class);
    target.inputLayoutUname = Utils.findRequiredViewAsType(source, R.id.input_layout_uname, "field 'inputLayoutUname'", TextInputLayout.class);
    // The same local view is reused for the second clickable view; the first one is already kept
    // in its own field.
    view = Utils.findRequiredView(source, R.id.reset_uname_pass_bt, "field 'resetUnamePassBt' and method 'onViewClicked'");
    target.resetUnamePassBt = Utils.castView(view, R.id.reset_uname_pass_bt, "field 'resetUnamePassBt'", Button.class);
    resetUnamePassBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.inputLayoutPass = Utils.findRequiredViewAsType(source, R.id.input_layout_upass, "field 'inputLayoutPass'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ForgotUsernamePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the guard above instead of nulling
    // views again.
    this.target = null;

    target.signupimage = null;
    target.logo = null;
    target.dynamictext = null;
    target.forgetUnamePassTv = null;
    target.enterUnameEt = null;
    target.enterPassEt = null;
    target.inputLayoutUname = null;
    target.resetUnamePassBt = null;
    target.inputLayoutPass = null;
    target.progressBar = null;

    // The listeners are anonymous classes that capture the activity, so they are detached here.
    // Without this the views would keep a reference to the activity.
    consultationImgView.setOnClickListener(null);
    consultationImgView = null;
    resetUnamePassBtView.setOnClickListener(null);
    resetUnamePassBtView = null;
  }
}
