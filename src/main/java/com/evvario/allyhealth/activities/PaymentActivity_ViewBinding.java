/*
 * Binds the four views PaymentActivity declares with @BindView, failing fast if any id is missing
 * or has the wrong type. No click listeners are attached here, because PaymentActivity sets its
 * arrow behaviour in code. unbind() clears the fields once, and a second call throws.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    target.consultationImg = Utils.findRequiredViewAsType(source, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    target.consultationHeaderCancelOpt = Utils.findRequiredViewAsType(source, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt'", ImageView.class);
    target.paymentFragment = Utils.findRequiredViewAsType(source, R.id.payment_fragment, "field 'paymentFragment'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // The null target marks an already-unbound binder, so repeated unbinding fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultationImg = null;
    target.consultationHeader = null;
    target.consultationHeaderCancelOpt = null;
    target.paymentFragment = null;
  }
}
