/*
 * Wires the views of an insurance-information layout into fields of InsuranceInformationActivity
 * and sends clicks on three of them to its onViewClicked method, using Butterknife. The
 * constructor finds each view in the source hierarchy by resource ID, checks its type, writes it
 * into the activity, and keeps the three clickable views in this object's own fields. unbind
 * undoes this: it drops the activity reference, nulls every bound field and detaches the three
 * click listeners. The constructor must run before unbind, and unbind can succeed only once per
 * instance.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class InsuranceInformationActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null in unbind, and that null is how a
   * second unbind call is detected.
   */
  private InsuranceInformationActivity target;

  /**
   * Held only so that unbind can remove the click listener attached to this view; the activity's
   * own field is nulled separately.
   */
  private View insinfoStateView;

  private View insInfoSaveBtView;

  private View consultationImgView;

  /**
   * Every lookup here is required, so if the layout lacks an ID, or the view there has a different
   * type, Butterknife throws and binding stops partway. Fields assigned before that point stay set
   * on the target.
   */
  public InsuranceInformationActivity_ViewBinding(final InsuranceInformationActivity target,
      View source) {
    this.target = target;

    // Reused for each of the three clickable views: it holds the untyped view, which is then cast
    // for the activity field and also stored for unbind.
    View view;
    // The quoted description is used only in the exception message when the view is missing or has
    // the wrong type. It names the field so the failing binding can be located.
    target.insinfoInsuranceProvider = Utils.findRequiredViewAsType(source, R.id.insinfo_insurance_provider, "field 'insinfoInsuranceProvider'", CustomEditText.class);
    target.insinfoInputLayoutInsuranceProvider = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_insurance_provider, "field 'insinfoInputLayoutInsuranceProvider'", TextInputLayout.class);
    target.insinfoMemberid = Utils.findRequiredViewAsType(source, R.id.insinfo_memberid, "field 'insinfoMemberid'", CustomEditText.class);
    target.insinfoInputLayoutMemberid = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_memberid, "field 'insinfoInputLayoutMemberid'", TextInputLayout.class);
    target.insinfoPlanGroupNumber = Utils.findRequiredViewAsType(source, R.id.insinfo_plan_group_number, "field 'insinfoPlanGroupNumber'", CustomEditText.class);
    target.insinfoInputLayoutPlanGroupnumber = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_plan_groupnumber, "field 'insinfoInputLayoutPlanGroupnumber'", TextInputLayout.class);
    target.insinfoPlanGroupName = Utils.findRequiredViewAsType(source, R.id.insinfo_plan_group_name, "field 'insinfoPlanGroupName'", CustomEditText.class);
    target.insinfoInputLayoutPlanGroupname = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_plan_groupname, "field 'insinfoInputLayoutPlanGroupname'", TextInputLayout.class);
    target.insinfoRxbin = Utils.findRequiredViewAsType(source, R.id.insinfo_rxbin, "field 'insinfoRxbin'", CustomEditText.class);
    target.insinfoInputLayoutRxbin = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_rxbin, "field 'insinfoInputLayoutRxbin'", TextInputLayout.class);
    target.insinfoRxpcn = Utils.findRequiredViewAsType(source, R.id.insinfo_rxpcn, "field 'insinfoRxpcn'", CustomEditText.class);
    target.insinfoInputLayoutRxpcn = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_rxpcn, "field 'insinfoInputLayoutRxpcn'", TextInputLayout.class);
    target.insinfoRxgrp = Utils.findRequiredViewAsType(source, R.id.insinfo_rxgrp, "field 'insinfoRxgrp'", CustomEditText.class);
    target.insinfoInputLayoutRxgrp = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_rxgrp, "field 'insinfoInputLayoutRxgrp'", TextInputLayout.class);
    target.insinfoFirstname = Utils.findRequiredViewAsType(source, R.id.insinfo_firstname, "field 'insinfoFirstname'", CustomEditText.class);
    target.insinfoInputLayoutFirstname = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_firstname, "field 'insinfoInputLayoutFirstname'", TextInputLayout.class);
    target.insinfoLastname = Utils.findRequiredViewAsType(source, R.id.insinfo_lastname, "field 'insinfoLastname'", CustomEditText.class);
    target.insinfoInputLayoutLastname = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_lastname, "field 'insinfoInputLayoutLastname'", TextInputLayout.class);
    target.insinfoDob = Utils.findRequiredViewAsType(source, R.id.insinfo_dob, "field 'insinfoDob'", CustomEditText.class);
    target.insinfoInputLayoutDob = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_dob, "field 'insinfoInputLayoutDob'", TextInputLayout.class);
    // A spinner is bound directly here; nothing in this class attaches a selection listener to it.
    target.insInfoGenderSpinner = Utils.findRequiredViewAsType(source, R.id.ins_info_gender_spinner, "field 'insInfoGenderSpinner'", Spinner.class);
    target.insinfoStreet = Utils.findRequiredViewAsType(source, R.id.insinfo_street, "field 'insinfoStreet'", CustomEditText.class);
    target.insinfoInputLayoutStreet = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_street, "field 'insinfoInputLayoutStreet'", TextInputLayout.class);
    target.insinfoCity = Utils.findRequiredViewAsType(source, R.id.insinfo_city, "field 'insinfoCity'", CustomEditText.class);
    target.insinfoInputLayoutCity = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_city, "field 'insinfoInputLayoutCity'", TextInputLayout.class);
    // Found as a plain View first, because the same instance is both cast into the activity field
    // and given a click listener. The description therefore names both the field and the method.
    view = Utils.findRequiredView(source, R.id.insinfo_state, "field 'insinfoState' and method 'onViewClicked'");
    target.insinfoState = Utils.castView(view, R.id.insinfo_state, "field 'insinfoState'", CustomEditText.class);
    insinfoStateView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a fast
    // double tap reaches onViewClicked only once. The clicked view is passed through, so
    // onViewClicked can tell the three sources apart by ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.insinfoInputLayoutState = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_state, "field 'insinfoInputLayoutState'", TextInputLayout.class);
    // Unlike the other text inputs, zip and phone number are bound as plain EditText, so the field
    // types in the activity must match this, or castView fails.
    target.insinfoZip = Utils.findRequiredViewAsType(source, R.id.insinfo_zip, "field 'insinfoZip'", EditText.class);
    target.insinfoInputLayoutZip = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_zip, "field 'insinfoInputLayoutZip'", TextInputLayout.class);
    target.insinfoPhonenumber = Utils.findRequiredViewAsType(source, R.id.insinfo_phonenumber, "field 'insinfoPhonenumber'", EditText.class);
    target.insinfoInputLayoutPhonenumber = Utils.findRequiredViewAsType(source, R.id.insinfo_input_layout_phonenumber, "field 'insinfoInputLayoutPhonenumber'", TextInputLayout.class);
    target.llayoutPrimaryPlanHolder = Utils.findRequiredViewAsType(source, R.id.llayout_primary_plan_holder, "field 'llayoutPrimaryPlanHolder'", LinearLayout.class);
    // Bound the same way as the state field: cast for the activity, kept here for unbind, and
    // routed to the same onViewClicked handler.
    view = Utils.findRequiredView(source, R.id.ins_info_save_bt, "field 'insInfoSaveBt' and method 'onViewClicked'");
    target.insInfoSaveBt = Utils.castView(view, R.id.ins_info_save_bt, "field 'insInfoSaveBt'", Button.class);
    insInfoSaveBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.insuranceAccoutInfoCb = Utils.findRequiredViewAsType(source, R.id.insurance_accout_info_cb, "field 'insuranceAccoutInfoCb'", CheckBox.class);
    target.insInfoRelationshipSpinner = Utils.findRequiredViewAsType(source, R.id.ins_info_relationship_spinner, "field 'insInfoRelationshipSpinner'", Spinner.class);
    target.pbSave = Utils.findRequiredViewAsType(source, R.id.pbSave, "field 'pbSave'", ProgressBar.class);
    // The field name differs from the layout ID here: rootLayout is filled from
    // llayout_insurance_info.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.llayout_insurance_info, "field 'rootLayout'", LinearLayout.class);
    target.ltRelationShipSpinner = Utils.findRequiredViewAsType(source, R.id.ltRelationShipSpinner, "field 'ltRelationShipSpinner'", LinearLayout.class);
    target.ltGenderSpinner = Utils.findRequiredViewAsType(source, R.id.ltGenderSpinner, "field 'ltGenderSpinner'", LinearLayout.class);
    target.svInfo = Utils.findRequiredViewAsType(source, R.id.svInfo, "field 'svInfo'", NestedScrollView.class);
    // This is the third and last view bound with a click listener; all three share the single
    // onViewClicked entry point.
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
    target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    consultationImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Assigned after all three listeners are attached, so a missing header fails binding only
    // after the click wiring is already in place.
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
  }

  /**
   * Clears the bindings set up by the constructor, so the activity holds no view references after
   * this call.
   */
  @Override
  public void unbind() {
    InsuranceInformationActivity target = this.target;
    // A second call finds target already null and throws, rather than silently nulling fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the activity's fields are nulled, so the guard above rejects any
    // later call even if this method throws partway.
    this.target = null;

    // Each field assigned in the constructor is nulled here. A field added to the constructor
    // needs a matching line in this list.
    target.insinfoInsuranceProvider = null;
    target.insinfoInputLayoutInsuranceProvider = null;
    target.insinfoMemberid = null;
    target.insinfoInputLayoutMemberid = null;
    target.insinfoPlanGroupNumber = null;
    target.insinfoInputLayoutPlanGroupnumber = null;
    target.insinfoPlanGroupName = null;
    target.insinfoInputLayoutPlanGroupname = null;
    target.insinfoRxbin = null;
    target.insinfoInputLayoutRxbin = null;
    target.insinfoRxpcn = null;
    target.insinfoInputLayoutRxpcn = null;
    target.insinfoRxgrp = null;
    target.insinfoInputLayoutRxgrp = null;
    target.insinfoFirstname = null;
    target.insinfoInputLayoutFirstname = null;
    target.insinfoLastname = null;
    target.insinfoInputLayoutLastname = null;
    target.insinfoDob = null;
    target.insinfoInputLayoutDob = null;
    target.insInfoGenderSpinner = null;
    target.insinfoStreet = null;
    target.insinfoInputLayoutStreet = null;
    target.insinfoCity = null;
    target.insinfoInputLayoutCity = null;
    target.insinfoState = null;
    target.insinfoInputLayoutState = null;
    target.insinfoZip = null;
    target.insinfoInputLayoutZip = null;
    target.insinfoPhonenumber = null;
    target.insinfoInputLayoutPhonenumber = null;
    target.llayoutPrimaryPlanHolder = null;
    target.insInfoSaveBt = null;
    target.insuranceAccoutInfoCb = null;
    target.insInfoRelationshipSpinner = null;
    target.pbSave = null;
    target.rootLayout = null;
    target.ltRelationShipSpinner = null;
    target.ltGenderSpinner = null;
    target.svInfo = null;
    target.consultationImg = null;
    target.consultationHeader = null;

    // Listeners are removed through the views kept in this object, because the activity's own
    // references were nulled just above. The three calls mirror the three setOnClickListener calls
    // in the constructor.
    insinfoStateView.setOnClickListener(null);
    insinfoStateView = null;
    insInfoSaveBtView.setOnClickListener(null);
    insInfoSaveBtView = null;
    consultationImgView.setOnClickListener(null);
    consultationImgView = null;
  }
}
