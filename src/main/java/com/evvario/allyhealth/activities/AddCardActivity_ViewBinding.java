/*
 * Binds AddCardActivity's back icon and header text to views in a given root, failing if either id
 * is missing, and clears both fields on unbind, which throws if called twice.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class AddCardActivity_ViewBinding implements Unbinder {
  private AddCardActivity target;

  /**
   * No click listeners are set here; the activity attaches its own to the back icon in onCreate.
   */
  public AddCardActivity_ViewBinding(AddCardActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.addCardHeader = Utils.findRequiredViewAsType(source, R.id.add_card_header, "field 'addCardHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    AddCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.addCardHeader = null;
  }
}
