/*
 * Connects FragPrescriptionAllyhealthCard's view fields to views in its inflated layout, the way
 * ButterKnife.bind does, and disconnects them again. The constructor finds each of the sixteen
 * views by id in the source view, checks its type and assigns it to the matching field of the
 * target fragment. unbind sets all sixteen fields back to null and drops the target, so a second
 * unbind call throws. The fragment keeps this object as its Unbinder from onCreateView and calls
 * unbind in onDestroyView.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragPrescriptionAllyhealthCard_ViewBinding implements Unbinder {
  /**
   * Non-null while the views are bound; set to null in unbind, which marks the bindings as
   * cleared.
   */
  private FragPrescriptionAllyhealthCard target;

  public FragPrescriptionAllyhealthCard_ViewBinding(FragPrescriptionAllyhealthCard target,
      View source) {
    this.target = target;

    // Each lookup fails if the layout lacks the id or the view there is not of the requested
    // class; the quoted field name is used in that failure message.
    target.tvPrescriptionName = Utils.findRequiredViewAsType(source, R.id.tvPrescriptionName, "field 'tvPrescriptionName'", TextView.class);
    target.tvPrescriptionPrice = Utils.findRequiredViewAsType(source, R.id.tvPrescriptionPrice, "field 'tvPrescriptionPrice'", TextView.class);
    target.tvPrescriptionQuantity = Utils.findRequiredViewAsType(source, R.id.tvPrescriptionQuantity, "field 'tvPrescriptionQuantity'", TextView.class);
    target.tvPrescriptionDosage = Utils.findRequiredViewAsType(source, R.id.tvPrescriptionDosage, "field 'tvPrescriptionDosage'", TextView.class);
    target.tvPharmacyHelpDeskNumber = Utils.findRequiredViewAsType(source, R.id.tvPharmacyHelpDeskNumber, "field 'tvPharmacyHelpDeskNumber'", TextView.class);
    target.tvCustomerCareNumber = Utils.findRequiredViewAsType(source, R.id.tvCustomerCareNumber, "field 'tvCustomerCareNumber'", TextView.class);
    target.ltClosestLocations = Utils.findRequiredViewAsType(source, R.id.ltClosestLocations, "field 'ltClosestLocations'", ConstraintLayout.class);
    target.rvClosestLocations = Utils.findRequiredViewAsType(source, R.id.rvClosestLocations, "field 'rvClosestLocations'", RecyclerView.class);
    target.ltPrescriptionDetails = Utils.findRequiredViewAsType(source, R.id.ltPrescriptionDetails, "field 'ltPrescriptionDetails'", ConstraintLayout.class);
    // The layout id is spelled ltRxsavingsCard, while the field it fills is ltRxSavingsCard.
    target.ltRxSavingsCard = Utils.findRequiredViewAsType(source, R.id.ltRxsavingsCard, "field 'ltRxSavingsCard'", ConstraintLayout.class);
    target.tvPharmacyName = Utils.findRequiredViewAsType(source, R.id.tvPharmacyName, "field 'tvPharmacyName'", TextView.class);
    target.ivPharmacyLogo = Utils.findRequiredViewAsType(source, R.id.ivPharmacyLogo, "field 'ivPharmacyLogo'", ImageView.class);
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    target.tvMemberId = Utils.findRequiredViewAsType(source, R.id.tvMemberId, "field 'tvMemberId'", TextView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.tvGroupId, "field 'tvGroupId'", TextView.class);
    target.tvRxBin = Utils.findRequiredViewAsType(source, R.id.tvRxBin, "field 'tvRxBin'", TextView.class);
  }

  @Override
  public void unbind() {
    FragPrescriptionAllyhealthCard target = this.target;
    // A second unbind call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be garbage collected while the fragment
    // instance itself is still retained.
    target.tvPrescriptionName = null;
    target.tvPrescriptionPrice = null;
    target.tvPrescriptionQuantity = null;
    target.tvPrescriptionDosage = null;
    target.tvPharmacyHelpDeskNumber = null;
    target.tvCustomerCareNumber = null;
    target.ltClosestLocations = null;
    target.rvClosestLocations = null;
    target.ltPrescriptionDetails = null;
    target.ltRxSavingsCard = null;
    target.tvPharmacyName = null;
    target.ivPharmacyLogo = null;
    target.ivMap = null;
    target.tvMemberId = null;
    target.tvGroupId = null;
    target.tvRxBin = null;
  }
}
