/*
 * Wires the add-family-member screen's views into the fields of an AddFamilyMemberActivity through
 * ButterKnife, and undoes that wiring later. The constructor looks up each view in source by id,
 * checks its class and stores it in the activity. Three of them, the consultation image, the state
 * field and the add-family-member button, also get a debouncing click listener that forwards to
 * the activity's onViewClicked. Those three views are kept in this object so unbind can detach
 * their listeners. unbind may run once after construction: it nulls every bound field on the
 * activity, then clears and drops the three saved views.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class AddFamilyMemberActivity_ViewBinding implements Unbinder {
  private AddFamilyMemberActivity target;

  /**
   * The three View fields are kept only so unbind can remove their listeners; each is non-null
   * from the end of the constructor until unbind.
   */
  private View addDependentStateView;

  private View addDepAddFamilyMemberView;

  private View consultationImgView;

  /**
   * A missing id, or a view that is not an instance of the requested class, makes the lookup throw
   * with the quoted field description in the message, so every id here must exist in the
   * activity's layout with a matching type.
   */
  public AddFamilyMemberActivity_ViewBinding(final AddFamilyMemberActivity target,
      View source) {
    this.target = target;

    // Scratch holder reused for each view that needs both a field and a click listener.
    View view;
    // findRequiredView followed by castView, rather than findRequiredViewAsType, keeps the raw
    // view so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
    target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    consultationImgView = view;
    // The debouncing listener suppresses a second click arriving right after the first, so a
    // double tap reaches onViewClicked once; all three listeners call the same handler, which must
    // tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    target.consultationHeaderCancelOpt = Utils.findRequiredViewAsType(source, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt'", ImageView.class);
    // The name, email and address inputs are requested as TextInputEditText, CustomEditText or
    // EditText to match each activity field's declared type; changing the view class in the layout
    // needs the same change here.
    target.addDependentFirstname = Utils.findRequiredViewAsType(source, R.id.add_dependent_firstname, "field 'addDependentFirstname'", TextInputEditText.class);
    target.addDependentInputLayoutFirstname = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_firstname, "field 'addDependentInputLayoutFirstname'", TextInputLayout.class);
    target.addDependentLastname = Utils.findRequiredViewAsType(source, R.id.add_dependent_lastname, "field 'addDependentLastname'", CustomEditText.class);
    target.addDependentInputLayoutLastname = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_lastname, "field 'addDependentInputLayoutLastname'", TextInputLayout.class);
    target.addDependentEmail = Utils.findRequiredViewAsType(source, R.id.add_dependent_email, "field 'addDependentEmail'", CustomEditText.class);
    target.addDependentInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_email, "field 'addDependentInputLayoutEmail'", TextInputLayout.class);
    target.addDependentUsername = Utils.findRequiredViewAsType(source, R.id.add_dependent_username, "field 'addDependentUsername'", EditText.class);
    target.addDependentInputLayoutUsername = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_username, "field 'addDependentInputLayoutUsername'", TextInputLayout.class);
    target.addDependentGenderSpinner = Utils.findRequiredViewAsType(source, R.id.add_dependent_gender_spinner, "field 'addDependentGenderSpinner'", Spinner.class);
    target.addDependentRelationshipSpinner = Utils.findRequiredViewAsType(source, R.id.add_dependent_relationship_spinner, "field 'addDependentRelationshipSpinner'", Spinner.class);
    target.addDependentDob = Utils.findRequiredViewAsType(source, R.id.add_dependent_dob, "field 'addDependentDob'", EditText.class);
    target.addDependentInputLayoutDob = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_dob, "field 'addDependentInputLayoutDob'", TextInputLayout.class);
    target.addDependentPhonenumber = Utils.findRequiredViewAsType(source, R.id.add_dependent_phonenumber, "field 'addDependentPhonenumber'", EditText.class);
    target.addDependentInputLayoutPhnumber = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_phnumber, "field 'addDependentInputLayoutPhnumber'", TextInputLayout.class);
    target.addDependentAddressCheckbox = Utils.findRequiredViewAsType(source, R.id.add_dependent_address_checkbox, "field 'addDependentAddressCheckbox'", CheckBox.class);
    target.addDependentStreet = Utils.findRequiredViewAsType(source, R.id.add_dependent_street, "field 'addDependentStreet'", CustomEditText.class);
    target.addDependentInputLayoutStreet = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_street, "field 'addDependentInputLayoutStreet'", TextInputLayout.class);
    target.addDependentCity = Utils.findRequiredViewAsType(source, R.id.add_dependent_city, "field 'addDependentCity'", CustomEditText.class);
    target.addDependentInputLayoutCity = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_city, "field 'addDependentInputLayoutCity'", TextInputLayout.class);
    // The state input is a text field that is also clickable, so it is bound like the image and
    // button, with a saved view and a listener.
    view = Utils.findRequiredView(source, R.id.add_dependent_state, "field 'addDependentState' and method 'onViewClicked'");
    target.addDependentState = Utils.castView(view, R.id.add_dependent_state, "field 'addDependentState'", CustomEditText.class);
    addDependentStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addDependentInputLayoutState = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_state, "field 'addDependentInputLayoutState'", TextInputLayout.class);
    target.addDependentZip = Utils.findRequiredViewAsType(source, R.id.add_dependent_zip, "field 'addDependentZip'", EditText.class);
    target.addDependentInputLayoutZip = Utils.findRequiredViewAsType(source, R.id.add_dependent_input_layout_zip, "field 'addDependentInputLayoutZip'", TextInputLayout.class);
    target.addDependentAddressLlayout = Utils.findRequiredViewAsType(source, R.id.add_dependent_address_llayout, "field 'addDependentAddressLlayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add_dep_add_family_member, "field 'addDepAddFamilyMember' and method 'onViewClicked'");
    target.addDepAddFamilyMember = Utils.castView(view, R.id.add_dep_add_family_member, "field 'addDepAddFamilyMember'", Button.class);
    addDepAddFamilyMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addDepAddFamilyMemberProgressBar = Utils.findRequiredViewAsType(source, R.id.add_dep_add_family_member_progress_bar, "field 'addDepAddFamilyMemberProgressBar'", ProgressBar.class);
    target.pbUsernameCheck = Utils.findRequiredViewAsType(source, R.id.pbUsernameCheck, "field 'pbUsernameCheck'", ProgressBar.class);
    target.ltGender = Utils.findRequiredViewAsType(source, R.id.ltGender, "field 'ltGender'", LinearLayout.class);
    target.nsvContent = Utils.findRequiredViewAsType(source, R.id.nsvContent, "field 'nsvContent'", NestedScrollView.class);
    // The layout id is spelled ltRelationShip while the field is ltRelationship; the id must keep
    // the layout's exact spelling.
    target.ltRelationship = Utils.findRequiredViewAsType(source, R.id.ltRelationShip, "field 'ltRelationship'", LinearLayout.class);
    target.ivDatePicker = Utils.findRequiredViewAsType(source, R.id.iv_date_picker, "field 'ivDatePicker'", ImageView.class);
  }

  /**
   * Copying target to a local before clearing this.target lets the method keep nulling fields
   * while making a second call throw IllegalStateException.
   */
  @Override
  public void unbind() {
    AddFamilyMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no references to the bound views, and any later
    // use of these fields gets null.
    target.consultationImg = null;
    target.consultationHeader = null;
    target.consultationHeaderCancelOpt = null;
    target.addDependentFirstname = null;
    target.addDependentInputLayoutFirstname = null;
    target.addDependentLastname = null;
    target.addDependentInputLayoutLastname = null;
    target.addDependentEmail = null;
    target.addDependentInputLayoutEmail = null;
    target.addDependentUsername = null;
    target.addDependentInputLayoutUsername = null;
    target.addDependentGenderSpinner = null;
    target.addDependentRelationshipSpinner = null;
    target.addDependentDob = null;
    target.addDependentInputLayoutDob = null;
    target.addDependentPhonenumber = null;
    target.addDependentInputLayoutPhnumber = null;
    target.addDependentAddressCheckbox = null;
    target.addDependentStreet = null;
    target.addDependentInputLayoutStreet = null;
    target.addDependentCity = null;
    target.addDependentInputLayoutCity = null;
    target.addDependentState = null;
    target.addDependentInputLayoutState = null;
    target.addDependentZip = null;
    target.addDependentInputLayoutZip = null;
    target.addDependentAddressLlayout = null;
    target.addDepAddFamilyMember = null;
    target.addDepAddFamilyMemberProgressBar = null;
    target.pbUsernameCheck = null;
    target.ltGender = null;
    target.nsvContent = null;
    target.ltRelationship = null;
    target.ivDatePicker = null;

    // Removing each listener stops a click that arrives after unbind from calling onViewClicked on
    // an activity whose view fields are now null.
    consultationImgView.setOnClickListener(null);
    consultationImgView = null;
    addDependentStateView.setOnClickListener(null);
    addDependentStateView = null;
    addDepAddFamilyMemberView.setOnClickListener(null);
    addDepAddFamilyMemberView = null;
  }
}
