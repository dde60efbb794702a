/*
 * Binds AflacActivity's navigation button, back image and progress bar by id, throwing if a view
 * is missing or of another class, and unbind nulls them again, throwing IllegalStateException on a
 * second call.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class AflacActivity_ViewBinding implements Unbinder {

  private AflacActivity target;

  /**
   * No click listeners are attached here; the activity sets its own handlers after binding.
   */
  public AflacActivity_ViewBinding(AflacActivity target, View source) {
    this.target = target;
    target.btnNavSc = Utils.findRequiredViewAsType(source, R.id.btnNav, "field 'btnNavSc'", Button.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AflacActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNavSc = null;
    target.ivBack = null;
    target.progress = null;
  }
}
