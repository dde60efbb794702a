/*
 * Fills the three fields of a MedicalRecordsAdapter row holder from the inflated item view and
 * clears them in unbind. Each lookup throws if its id is missing, and a second unbind throws
 * IllegalStateException.
 */
package com.evvario.allyhealth.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class MedicalRecordsAdapter$MedicalRecordViewHolder_ViewBinding implements Unbinder {
  private MedicalRecordsAdapter.MedicalRecordViewHolder target;

  public MedicalRecordsAdapter$MedicalRecordViewHolder_ViewBinding(
      MedicalRecordsAdapter.MedicalRecordViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvFileInfo = Utils.findRequiredViewAsType(source, R.id.tvFileInfo, "field 'tvFileInfo'", TextView.class);
    // ltRoot is the row container that MedicalRecordsAdapter attaches its click listener to.
    target.ltRoot = Utils.findRequiredViewAsType(source, R.id.ltRoot, "field 'ltRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MedicalRecordsAdapter.MedicalRecordViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvFileInfo = null;
    target.ltRoot = null;
  }
}
