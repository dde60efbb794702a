/*
 * Binds six views of the touch-ID layout to TouchIDActivity's fields by id, and unbind nulls them
 * again. No listeners are attached here, because the activity sets its click handling in onCreate.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class TouchIDActivity_ViewBinding implements Unbinder {
  private TouchIDActivity target;

  /**
   * Each id must exist in the layout with a matching view type, or the lookup throws with the
   * quoted field name.
   */
  public TouchIDActivity_ViewBinding(TouchIDActivity target, View source) {
    this.target = target;

    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    target.confirmPasswordMsg = Utils.findRequiredViewAsType(source, R.id.confirm_password_msg, "field 'confirmPasswordMsg'", TextView.class);
    target.consultationImg = Utils.findRequiredViewAsType(source, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.pbConfirm = Utils.findRequiredViewAsType(source, R.id.pb_confirm, "field 'pbConfirm'", ProgressBar.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    TouchIDActivity target = this.target;
    // Calling unbind a second time throws, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultationHeader = null;
    target.confirmPasswordMsg = null;
    target.consultationImg = null;
    target.btnConfirm = null;
    target.pbConfirm = null;
    target.etPassword = null;
  }
}
