/*
 * Connects PrimaryCarePhysicianActivity's view fields to the views of its inflated layout, and
 * later disconnects them, through ButterKnife's Unbinder contract. The constructor looks up each
 * field's view by resource id under the given root and writes it straight into the activity's
 * fields, so the layout must contain every id. unbind() reverses this by nulling the same fields,
 * and it may run only once per binding. The held target reference is the state that tells the
 * bound and cleared phases apart.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

/**
 * Holds no views itself: all lookups and all clearing act on the target activity's fields. Adding
 * a bound field therefore means adding it in both the constructor and unbind().
 */
public class PrimaryCarePhysicianActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null is the marker that the bindings were already
   * cleared.
   */
  private PrimaryCarePhysicianActivity target;

  /**
   * Binds each field in turn from source, the root view the layout was inflated into.
   * Utils.findRequiredViewAsType finds the view by id and casts it to the given class. If the id
   * is missing or the view has another type it throws, and the quoted field text names the field
   * in that message, so one absent view stops the whole binding.
   */
  public PrimaryCarePhysicianActivity_ViewBinding(PrimaryCarePhysicianActivity target,
      View source) {
    this.target = target;

    // Field names do not always follow their ids: the back icon comes from consultation_img.
    // Renaming ids in the layout means updating them here, not just searching for the field name.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.consultation_img, "field 'ivBack'", ImageView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'tvHeader'", TextView.class);
    target.etFirstname = Utils.findRequiredViewAsType(source, R.id.accdetails_firstname, "field 'etFirstname'", CustomEditText.class);
    target.etMiddleName = Utils.findRequiredViewAsType(source, R.id.accdetails_middle_name, "field 'etMiddleName'", CustomEditText.class);
    target.inputLayoutFirstname = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_firstname, "field 'inputLayoutFirstname'", TextInputLayout.class);
    target.ltState = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_state, "field 'ltState'", TextInputLayout.class);
    target.etLastname = Utils.findRequiredViewAsType(source, R.id.accdetails_lastname, "field 'etLastname'", CustomEditText.class);
    target.inputLayoutLastname = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_lastname, "field 'inputLayoutLastname'", TextInputLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.accdetails_username, "field 'etUsername'", CustomEditText.class);
    target.etPractice = Utils.findRequiredViewAsType(source, R.id.accdetails_practice, "field 'etPractice'", CustomEditText.class);
    target.ltUsername = Utils.findRequiredViewAsType(source, R.id.lt_username, "field 'ltUsername'", LinearLayout.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.accdetails_email, "field 'etEmail'", CustomEditText.class);
    target.ltEmail = Utils.findRequiredViewAsType(source, R.id.lt_email, "field 'ltEmail'", LinearLayout.class);
    target.ltDetailsContent = Utils.findRequiredViewAsType(source, R.id.rlayout_account_details_content, "field 'ltDetailsContent'", LinearLayout.class);
    target.etDob = Utils.findRequiredViewAsType(source, R.id.accdetails_dob, "field 'etDob'", CustomEditText.class);
    // The date-of-birth wrapper is a ConstraintLayout, while most other lt fields are
    // TextInputLayout or LinearLayout. The class given here must match both the layout's view and
    // the field's declared type, or the cast fails.
    target.ltDob = Utils.findRequiredViewAsType(source, R.id.lt_dob, "field 'ltDob'", ConstraintLayout.class);
    // Contact number, cell, fax and zip are bound as plain EditText rather than CustomEditText,
    // and the activity's field types must follow the same split.
    target.etContactNumber = Utils.findRequiredViewAsType(source, R.id.accdetails_contactnumber, "field 'etContactNumber'", EditText.class);
    target.ltContactNumber = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_contactnumber, "field 'ltContactNumber'", TextInputLayout.class);
    target.ltPractice = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_practice, "field 'ltPractice'", TextInputLayout.class);
    target.ltMiddleName = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_middle_name, "field 'ltMiddleName'", TextInputLayout.class);
    target.ltCell = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_cell, "field 'ltCell'", TextInputLayout.class);
    target.ltFax = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_fax, "field 'ltFax'", TextInputLayout.class);
    target.ltAddress2 = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_address2, "field 'ltAddress2'", TextInputLayout.class);
    target.etCell = Utils.findRequiredViewAsType(source, R.id.accdetails_cell, "field 'etCell'", EditText.class);
    target.etFax = Utils.findRequiredViewAsType(source, R.id.accdetails_fax, "field 'etFax'", EditText.class);
    target.pbSave = Utils.findRequiredViewAsType(source, R.id.pb_save, "field 'pbSave'", ProgressBar.class);
    target.nsvContent = Utils.findRequiredViewAsType(source, R.id.more_nestedscrollview, "field 'nsvContent'", NestedScrollView.class);
    target.etStreet = Utils.findRequiredViewAsType(source, R.id.accdetails_street, "field 'etStreet'", CustomEditText.class);
    // etAddress2 is looked up by accdetails_address, while its wrapper ltAddress2 uses
    // accdetails_input_layout_address2, so the two ids do not share a suffix.
    target.etAddress2 = Utils.findRequiredViewAsType(source, R.id.accdetails_address, "field 'etAddress2'", CustomEditText.class);
    target.inputLayoutStreet = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_street, "field 'inputLayoutStreet'", TextInputLayout.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.accdetails_city, "field 'etCity'", CustomEditText.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.accdetails_state, "field 'etState'", CustomEditText.class);
    target.etZip = Utils.findRequiredViewAsType(source, R.id.accdetails_zip, "field 'etZip'", EditText.class);
    target.ltGender = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_gender, "field 'ltGender'", TextInputLayout.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    // The physician search inputs: the auto-complete field here, its progress bar under pb_search,
    // and the FrameLayout bound from lt_search.
    target.atvSearchPhysician = Utils.findRequiredViewAsType(source, R.id.atv_search_physician, "field 'atvSearchPhysician'", AutoCompleteTextView.class);
    target.pbSearchPhysician = Utils.findRequiredViewAsType(source, R.id.pb_search, "field 'pbSearchPhysician'", ProgressBar.class);
    target.ltSearch = Utils.findRequiredViewAsType(source, R.id.lt_search, "field 'ltSearch'", FrameLayout.class);
    target.ltContentForm = Utils.findRequiredViewAsType(source, R.id.lt_content_form, "field 'ltContentForm'", RelativeLayout.class);
    // The intro and details panels are separate ConstraintLayouts. This binding only looks them up
    // and sets no visibility on them.
    target.ltPcpIntro = Utils.findRequiredViewAsType(source, R.id.lt_pcp_intro, "field 'ltPcpIntro'", ConstraintLayout.class);
    target.ltPcpDetails = Utils.findRequiredViewAsType(source, R.id.lt_pcp_details, "field 'ltPcpDetails'", ConstraintLayout.class);
    // tvFirstName comes from tv_name, and the edit and delete icons come from iv_edit and
    // iv_delete.
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFirstName'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvAddPCP = Utils.findRequiredViewAsType(source, R.id.tv_add_pcp, "field 'tvAddPCP'", TextView.class);
    target.ivUpdatePCP = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivUpdatePCP'", ImageView.class);
    target.ivDeletePCP = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDeletePCP'", ImageView.class);
    target.tvPractice = Utils.findRequiredViewAsType(source, R.id.tv_practice, "field 'tvPractice'", TextView.class);
    // The lookup order has no effect, because each lookup is independent of the others.
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    PrimaryCarePhysicianActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of silently
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared through the local copy, so the
    // binding itself also stops pointing at the activity.
    this.target = null;

    target.ivBack = null;
    target.tvHeader = null;
    target.etFirstname = null;
    target.etMiddleName = null;
    target.inputLayoutFirstname = null;
    target.ltState = null;
    target.etLastname = null;
    target.inputLayoutLastname = null;
    target.etUsername = null;
    target.etPractice = null;
    target.ltUsername = null;
    target.etEmail = null;
    target.ltEmail = null;
    target.ltDetailsContent = null;
    target.etDob = null;
    target.ltDob = null;
    target.etContactNumber = null;
    target.ltContactNumber = null;
    target.ltPractice = null;
    target.ltMiddleName = null;
    target.ltCell = null;
    target.ltFax = null;
    target.ltAddress2 = null;
    target.etCell = null;
    target.etFax = null;
    target.pbSave = null;
    target.nsvContent = null;
    target.etStreet = null;
    target.etAddress2 = null;
    target.inputLayoutStreet = null;
    target.etCity = null;
    target.etState = null;
    target.etZip = null;
    target.ltGender = null;
    target.btnSave = null;
    target.atvSearchPhysician = null;
    target.pbSearchPhysician = null;
    target.ltSearch = null;
    target.ltContentForm = null;
    target.ltPcpIntro = null;
    target.ltPcpDetails = null;
    target.tvFirstName = null;
    target.tvLocation = null;
    target.tvAddPCP = null;
    target.ivUpdatePCP = null;
    target.ivDeletePCP = null;
    target.tvPractice = null;
    target.flipper = null;
  }
}
