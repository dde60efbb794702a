/*
 * Wires AccountDetailsActivity's view fields and its click handler to the views of a given root
 * view. The constructor assigns each labelled input together with its TextInputLayout wrapper, the
 * save button and its progress bar, the profile picture and header texts, two further progress
 * bars, the calendar and back icons and the root CoordinatorLayout, failing if any id is missing
 * or has the wrong type. Three views, the state field, the save button and the edit-profile icon,
 * also get debounced click listeners that all call the same onViewClicked. unbind clears every
 * field and listener and may run only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; its being null is what marks the bindings as
   * already cleared.
   */
  private AccountDetailsActivity target;

  /**
   * Private copies of the three clickable views, kept because unbind nulls the target's fields
   * before it removes the listeners.
   */
  private View accdetailsStateView;

  private View saveButtonView;

  private View editProfileOptionView;

  /**
   * The source is the root to search; every lookup is required, so a layout lacking one of these
   * ids fails here rather than leaving a null field for later code.
   */
  public AccountDetailsActivity_ViewBinding(final AccountDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.accdetailsFirstname = Utils.findRequiredViewAsType(source, R.id.accdetails_firstname, "field 'accdetailsFirstname'", CustomEditText.class);
    target.accdetailsInputLayoutFirstname = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_firstname, "field 'accdetailsInputLayoutFirstname'", TextInputLayout.class);
    target.accdetailsLastname = Utils.findRequiredViewAsType(source, R.id.accdetails_lastname, "field 'accdetailsLastname'", CustomEditText.class);
    target.accdetailsInputLayoutLastname = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_lastname, "field 'accdetailsInputLayoutLastname'", TextInputLayout.class);
    target.accdetailsUsername = Utils.findRequiredViewAsType(source, R.id.accdetails_username, "field 'accdetailsUsername'", CustomEditText.class);
    target.accdetailsInputLayoutUsername = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_username, "field 'accdetailsInputLayoutUsername'", TextInputLayout.class);
    target.accdetailsEmail = Utils.findRequiredViewAsType(source, R.id.accdetails_email, "field 'accdetailsEmail'", CustomEditText.class);
    target.accdetailsInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_email, "field 'accdetailsInputLayoutEmail'", TextInputLayout.class);
    target.accdetailsDob = Utils.findRequiredViewAsType(source, R.id.accdetails_dob, "field 'accdetailsDob'", CustomEditText.class);
    target.accdetailsInputLayoutDob = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_dob, "field 'accdetailsInputLayoutDob'", TextInputLayout.class);
    // Contact number, like zip below, is bound as a plain EditText while the other text inputs are
    // CustomEditText, so the activity's fields must accept those types.
    target.accdetailsContactnumber = Utils.findRequiredViewAsType(source, R.id.accdetails_contactnumber, "field 'accdetailsContactnumber'", EditText.class);
    target.accdetailsInputLayoutContactnumber = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_contactnumber, "field 'accdetailsInputLayoutContactnumber'", TextInputLayout.class);
    target.accdetailsStreet = Utils.findRequiredViewAsType(source, R.id.accdetails_street, "field 'accdetailsStreet'", CustomEditText.class);
    target.accdetailsInputLayoutStreet = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_street, "field 'accdetailsInputLayoutStreet'", TextInputLayout.class);
    target.accdetailsCity = Utils.findRequiredViewAsType(source, R.id.accdetails_city, "field 'accdetailsCity'", CustomEditText.class);
    target.accdetailsInputLayoutCity = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_city, "field 'accdetailsInputLayoutCity'", TextInputLayout.class);
    // The state field is both a bound field and a click target, so the view is found once, then
    // cast for the field and handed a listener; the description string names both uses for the
    // failure message.
    view = Utils.findRequiredView(source, R.id.accdetails_state, "field 'accdetailsState' and method 'onViewClicked'");
    target.accdetailsState = Utils.castView(view, R.id.accdetails_state, "field 'accdetailsState'", CustomEditText.class);
    accdetailsStateView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a quick
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All three listeners call the same handler with the clicked view, which is how one method
        // serves the state field, save button and edit icon.
        target.onViewClicked(clickedView);
      }
    });
    target.accdetailsInputLayoutState = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_state, "field 'accdetailsInputLayoutState'", TextInputLayout.class);
    target.accdetailsZip = Utils.findRequiredViewAsType(source, R.id.accdetails_zip, "field 'accdetailsZip'", EditText.class);
    target.accdetailsInputLayoutZip = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_zip, "field 'accdetailsInputLayoutZip'", TextInputLayout.class);
    target.rlayoutAccountDetailsContent = Utils.findRequiredViewAsType(source, R.id.rlayout_account_details_content, "field 'rlayoutAccountDetailsContent'", LinearLayout.class);
    // Same find, cast and listen pattern as the state field, applied to the save button.
    view = Utils.findRequiredView(source, R.id.accountDetailsSaveBT, "field 'accountDetailsSaveBT' and method 'onViewClicked'");
    target.accountDetailsSaveBT = Utils.castView(view, R.id.accountDetailsSaveBT, "field 'accountDetailsSaveBT'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The progress bar paired with the save button is bound only as a field; it gets no listener.
    target.accountDetailsSavePB = Utils.findRequiredViewAsType(source, R.id.accountDetailsSavePB, "field 'accountDetailsSavePB'", ProgressBar.class);
    target.accdetailsGender = Utils.findRequiredViewAsType(source, R.id.accdetails_gender, "field 'accdetailsGender'", CustomEditText.class);
    target.accdetailsInputLayoutGender = Utils.findRequiredViewAsType(source, R.id.accdetails_input_layout_gender, "field 'accdetailsInputLayoutGender'", TextInputLayout.class);
    target.moreProfilePic = Utils.findRequiredViewAsType(source, R.id.more_profile_pic, "field 'moreProfilePic'", CircleImageView.class);
    // The edit-profile icon is the third clickable view.
    view = Utils.findRequiredView(source, R.id.more_edit_profile_option, "field 'moreEditProfileOption' and method 'onViewClicked'");
    target.moreEditProfileOption = Utils.castView(view, R.id.more_edit_profile_option, "field 'moreEditProfileOption'", ImageView.class);
    editProfileOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The back icon is bound as a field only; it gets no listener here.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.profileUserName = Utils.findRequiredViewAsType(source, R.id.profile_user_name, "field 'profileUserName'", TextView.class);
    target.profileUserEmailid = Utils.findRequiredViewAsType(source, R.id.profile_user_emailid, "field 'profileUserEmailid'", TextView.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.ivCalendar, "field 'ivCalendar'", ImageView.class);
    target.pbUsernameCheck = Utils.findRequiredViewAsType(source, R.id.pbUsernameCheck, "field 'pbUsernameCheck'", ProgressBar.class);
    target.pbEmailCheck = Utils.findRequiredViewAsType(source, R.id.pbEmailCheck, "field 'pbEmailCheck'", ProgressBar.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CoordinatorLayout.class);
    target.tvDefaultUser = Utils.findRequiredViewAsType(source, R.id.tv_default_user, "field 'tvDefaultUser'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountDetailsActivity target = this.target;
    // Reading the field into a local first lets the null check and clearing happen before any
    // field is touched, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree; code that reads these
    // fields after unbind sees null.
    target.accdetailsFirstname = null;
    target.accdetailsInputLayoutFirstname = null;
    target.accdetailsLastname = null;
    target.accdetailsInputLayoutLastname = null;
    target.accdetailsUsername = null;
    target.accdetailsInputLayoutUsername = null;
    target.accdetailsEmail = null;
    target.accdetailsInputLayoutEmail = null;
    target.accdetailsDob = null;
    target.accdetailsInputLayoutDob = null;
    target.accdetailsContactnumber = null;
    target.accdetailsInputLayoutContactnumber = null;
    target.accdetailsStreet = null;
    target.accdetailsInputLayoutStreet = null;
    target.accdetailsCity = null;
    target.accdetailsInputLayoutCity = null;
    target.accdetailsState = null;
    target.accdetailsInputLayoutState = null;
    target.accdetailsZip = null;
    target.accdetailsInputLayoutZip = null;
    target.rlayoutAccountDetailsContent = null;
    target.accountDetailsSaveBT = null;
    target.accountDetailsSavePB = null;
    target.accdetailsGender = null;
    target.accdetailsInputLayoutGender = null;
    target.moreProfilePic = null;
    target.moreEditProfileOption = null;
    target.iv_back = null;
    target.profileUserName = null;
    target.profileUserEmailid = null;
    target.ivCalendar = null;
    target.pbUsernameCheck = null;
    target.pbEmailCheck = null;
    target.rootLayout = null;
    target.tvDefaultUser = null;

    // Listeners are detached through the private copies, since the matching target fields are
    // already null at this point.
    accdetailsStateView.setOnClickListener(null);
    accdetailsStateView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    editProfileOptionView.setOnClickListener(null);
    editProfileOptionView = null;
  }
}
