/*
 * Connects FragNearPharmaciesPrescriptions to its layout through ButterKnife. The constructor
 * looks up each bound view by id, casts it to the field's type and stores it on the target. It
 * also attaches click listeners to the three clickable views, and all three call onViewClicked.
 * Those three views are kept here so unbind can remove their listeners, and unbind clears every
 * target field and may run only once per binding.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;

public class FragNearPharmaciesPrescriptions_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses null to detect a second call.
   */
  private FragNearPharmaciesPrescriptions target;

  /**
   * Kept only so that unbind can detach this view's listener.
   */
  private View genericNearPharmaciesView;

  private View editPrescriptionDetailsView;

  private View brandNearPharmaciesView;

  public FragNearPharmaciesPrescriptions_ViewBinding(final FragNearPharmaciesPrescriptions target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.selectedPrescriptionTv = Utils.findRequiredViewAsType(source, R.id.selected_prescription_tv, "field 'selectedPrescriptionTv'", TextView.class);
    target.selectedPrescriptionDetailTextview = Utils.findRequiredViewAsType(source, R.id.selected_prescription_details_textview, "field 'selectedPrescriptionDetailTextview'", TextView.class);
    target.nearSearchedPharmaciesPrescriptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.near_searched_pharmacies_prescription_recyclerView, "field 'nearSearchedPharmaciesPrescriptionRecyclerView'", RecyclerView.class);
    // The view is fetched once and then cast, because it both fills a field and gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.edit_prescription_details_tv, "field 'editPrescriptionDetailsTv' and method 'onViewClicked'");
    target.editPrescriptionDetailsTv = Utils.castView(view, R.id.edit_prescription_details_tv, "field 'editPrescriptionDetailsTv'", TextView.class);
    editPrescriptionDetailsView = view;
    // DebouncingOnClickListener drops taps that follow too closely on an earlier one, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.generic_near_pharmacies_tv, "field 'genericNearPharmaciesTv' and method 'onViewClicked'");
    target.genericNearPharmaciesTv = Utils.castView(view, R.id.generic_near_pharmacies_tv, "field 'genericNearPharmaciesTv'", TextView.class);
    genericNearPharmaciesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_near_pharmacies_tv, "field 'brandNearPharmaciesTv' and method 'onViewClicked'");
    target.brandNearPharmaciesTv = Utils.castView(view, R.id.brand_near_pharmacies_tv, "field 'brandNearPharmaciesTv'", TextView.class);
    brandNearPharmaciesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nearPharmaciesProgressBar = Utils.findRequiredViewAsType(source, R.id.near_pharmacies_progress_bar, "field 'nearPharmaciesProgressBar'", ProgressBar.class);
    target.selectedPrescriptionZipCodeTextView = Utils.findRequiredViewAsType(source, R.id.selected_prescription_zipcode_tv, "field 'selectedPrescriptionZipCodeTextView'", TextView.class);
    // Stored as a plain View, so no cast is needed.
    target.zipCodeSeparator = Utils.findRequiredView(source, R.id.zipcode_separator, "field 'zipCodeSeparator'");
    target.alertMessageGeneric = Utils.findRequiredViewAsType(source, R.id.alert_message_of_generic, "field 'alertMessageGeneric'", TextView.class);
    target.lottieNoData = Utils.findRequiredViewAsType(source, R.id.lottieNoData, "field 'lottieNoData'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    FragNearPharmaciesPrescriptions target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes the check above fire on any later call.
    this.target = null;

    // Nulling the fields lets the destroyed views be released while the fragment stays alive.
    target.selectedPrescriptionTv = null;
    target.selectedPrescriptionDetailTextview = null;
    target.nearSearchedPharmaciesPrescriptionRecyclerView = null;
    target.editPrescriptionDetailsTv = null;
    target.genericNearPharmaciesTv = null;
    target.brandNearPharmaciesTv = null;
    target.nearPharmaciesProgressBar = null;
    target.selectedPrescriptionZipCodeTextView = null;
    target.zipCodeSeparator = null;
    target.alertMessageGeneric = null;
    target.lottieNoData = null;

    // Listeners are removed so the views no longer refer to the fragment through their click
    // callbacks.
    editPrescriptionDetailsView.setOnClickListener(null);
    editPrescriptionDetailsView = null;
    genericNearPharmaciesView.setOnClickListener(null);
    genericNearPharmaciesView = null;
    brandNearPharmaciesView.setOnClickListener(null);
    brandNearPharmaciesView = null;
  }
}
