/*
 * Binds PrescriptionSavingsActivity's header, container and button views from the inflated layout,
 * failing fast when an id is missing or has the wrong type. Clicks on the back arrow and the
 * cancel option both go through a debouncing listener to the activity's onViewClicked, which tells
 * them apart by view id. Those two views are remembered so unbind() can clear their listeners
 * after nulling every bound field. A second unbind() throws.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class PrescriptionSavingsActivity_ViewBinding implements Unbinder {
  private PrescriptionSavingsActivity target;

  /**
   * Kept only so unbind can remove the back arrow's click listener.
   */
  private View backView;

  /**
   * Kept only so unbind can remove the cancel option's click listener.
   */
  private View cancelOptionView;

  public PrescriptionSavingsActivity_ViewBinding(final PrescriptionSavingsActivity target,
      View source) {
    this.target = target;

    View view;
    target.prescriptionSavingsHeader = Utils.findRequiredViewAsType(source, R.id.prescription_savings_header, "field 'prescriptionSavingsHeader'", TextView.class);
    // The description names both the field and the click method, so the error pinpoints what needs
    // the view if the id is missing.
    view = Utils.findRequiredView(source, R.id.back_prescription_savings, "field 'backPrescriptionSavings' and method 'onViewClicked'");
    target.backPrescriptionSavings = Utils.castView(view, R.id.back_prescription_savings, "field 'backPrescriptionSavings'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ltHeader = Utils.findRequiredViewAsType(source, R.id.ltHeader, "field 'ltHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.prescription_savings_cancel_option, "field 'prescriptionSavingsCancelOption' and method 'onViewClicked'");
    target.prescriptionSavingsCancelOption = Utils.castView(view, R.id.prescription_savings_cancel_option, "field 'prescriptionSavingsCancelOption'", ImageView.class);
    cancelOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.prescriptionSavingFragment = Utils.findRequiredViewAsType(source, R.id.prescription_saving_fragment, "field 'prescriptionSavingFragment'", FrameLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrescriptionSavingsActivity target = this.target;
    // Guards against a repeated unbind, since this.target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prescriptionSavingsHeader = null;
    target.backPrescriptionSavings = null;
    target.ltHeader = null;
    target.prescriptionSavingsCancelOption = null;
    target.prescriptionSavingFragment = null;
    target.ivShare = null;

    // Detaching the listeners stops the anonymous listeners, which capture target, from calling
    // the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    cancelOptionView.setOnClickListener(null);
    cancelOptionView = null;
  }
}
