/*
 * Binds UcmsServiceActivity's image, header text and two step-indicator views on construction, and
 * nulls them in unbind. unbind throws IllegalStateException if called a second time.
 */
package com.evvario.allyhealth.activities.ucms;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class UcmsServiceActivity_ViewBinding implements Unbinder {
  private UcmsServiceActivity target;

  public UcmsServiceActivity_ViewBinding(UcmsServiceActivity target, View source) {
    this.target = target;

    target.consultationImg = Utils.findRequiredViewAsType(source, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    // view1 and view2 are plain Views, so only their presence is checked, not a type.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
  }

  @Override
  public void unbind() {
    UcmsServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.consultationImg = null;
    target.consultationHeader = null;
    target.view1 = null;
    target.view2 = null;
  }
}
