/*
 * Generated ButterKnife binding for FragPrescriptionDetails. The constructor looks up each view by
 * id, casts it to the field's type and stores it in the fragment. It routes search button clicks
 * to onViewClicked through a DebouncingOnClickListener. unbind nulls those fields and detaches the
 * click listener.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.NDSpinner;

public class FragPrescriptionDetails_ViewBinding implements Unbinder {
  private FragPrescriptionDetails target;

  private View buttonView;

  public FragPrescriptionDetails_ViewBinding(final FragPrescriptionDetails target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is missing or of the wrong type, and the
    // description string names the field in that error.
    target.prescriptionSpinner = Utils.findRequiredViewAsType(source, R.id.selected_prescription_spinner, "field 'prescriptionSpinner'", Spinner.class);
    target.formSpinner = Utils.findRequiredViewAsType(source, R.id.form_spinner, "field 'formSpinner'", Spinner.class);
    target.dosageSpinner = Utils.findRequiredViewAsType(source, R.id.dosage_spinner, "field 'dosageSpinner'", Spinner.class);
    target.quantitySpinner = Utils.findRequiredViewAsType(source, R.id.quantity_spinner, "field 'quantitySpinner'", NDSpinner.class);
    View view;
    // The button is looked up once and serves both the field and the click handler, so it is kept
    // in buttonView for unbind.
    view = Utils.findRequiredView(source, R.id.prescription_search_pharmacies, "field 'prescriptionSearchPharmacies' and method 'onViewClicked'");
    target.prescriptionSearchPharmacies = Utils.castView(view, R.id.prescription_search_pharmacies, "field 'prescriptionSearchPharmacies'", Button.class);
    buttonView = view;
    // The debouncing listener forwards each accepted click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNoResult = Utils.findRequiredViewAsType(source, R.id.llNoResult, "field 'llNoResult'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.tvCustomQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomQuantity, "field 'tvCustomQuantity'", TextView.class);
    target.prescriptionSearchPharmaciesPB = Utils.findRequiredViewAsType(source, R.id.prescriptionSearchPharmaciesPB, "field 'prescriptionSearchPharmaciesPB'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragPrescriptionDetails target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prescriptionSpinner = null;
    target.formSpinner = null;
    target.dosageSpinner = null;
    target.quantitySpinner = null;
    target.prescriptionSearchPharmacies = null;
    target.llNoResult = null;
    target.llContent = null;
    target.tvCustomQuantity = null;
    target.prescriptionSearchPharmaciesPB = null;

    // Detaches the click handler so the button no longer holds the fragment after unbinding.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
