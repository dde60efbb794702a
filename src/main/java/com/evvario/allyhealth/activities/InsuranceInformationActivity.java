/*
 * Loads the signed-in user's insurance details into an editable form, checks the input, and sends
 * the edited values back as a key/value map. onCreate binds the views, builds two index-paired
 * lists of inputs and their wrapper layouts, wires listeners, then calls loadInsuranceInfo
 * (directly, or after the no-internet dialog's retry). The load observer fills the form and
 * re-enables it. Pressing save runs hasInvalidFields first: on failure validateForm shakes the bad
 * fields, otherwise saveInsurance builds mInsuranceInfoMap and posts it. When the "same as
 * primary" checkbox is ticked, the plan-holder block is hidden, only the first seven inputs are
 * checked, and the holder keys are sent as null.
 */
package com.evvario.allyhealth.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.viewmodel2.ItemViewModel;
import app.viewmodel2.MapQueryViewModel;
import app.callback.ActionListener;
import app.health.model.InsuranceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The activity is its own listener for the checkbox, for text changes on every EditText in
 * formFields, and for focus changes on every form view.
 */
public class InsuranceInformationActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {

    /**
     * Kept for the life of the activity and reused by each saveInsurance call, so a key that one
     * save does not overwrite keeps the value an earlier save put there.
     */
    private final HashMap<String, Object> mInsuranceInfoMap = new HashMap<>();
    /**
     * Display format for the birth date field, shared by the date picker callback, which writes
     * with it, and saveInsurance, which parses with it.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    @BindView(R.id.ll_root)
    LinearLayout rootLayout;
    @BindView(R.id.ns_info)
    NestedScrollView svInfo;
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.insinfo_insurance_provider)
    CustomEditText insinfoInsuranceProvider;
    @BindView(R.id.insinfo_memberid)
    CustomEditText insinfoMemberid;
    @BindView(R.id.insinfo_plan_group_number)
    CustomEditText insinfoPlanGroupNumber;
    @BindView(R.id.insinfo_plan_groupname)
    CustomEditText insinfoPlanGroupName;
    @BindView(R.id.insinfo_rxbin)
    CustomEditText insinfoRxbin;
    @BindView(R.id.insinfo_rxpcn)
    CustomEditText insinfoRxpcn;
    @BindView(R.id.insinfo_rxgrp)
    CustomEditText insinfoRxgrp;
    @BindView(R.id.insuranceAccoutInfoCb)
    CheckBox insuranceAccoutInfoCb;
    @BindView(R.id.llayout_primary_plan_holder)
    LinearLayout llayoutPrimaryPlanHolder;
    @BindView(R.id.insinfo_firstname)
    CustomEditText insinfoFirstname;
    @BindView(R.id.insinfo_lastName)
    CustomEditText insinfoLastname;
    @BindView(R.id.insinfo_dob)
    CustomEditText insinfoDob;
    @BindView(R.id.ins_info_gender_Spinner)
    Spinner insInfoGenderSpinner;
    @BindView(R.id.ins_info_relationshipSpinner)
    Spinner insInfoRelationshipSpinner;
    @BindView(R.id.insinfo_street)
    CustomEditText insinfoStreet;
    @BindView(R.id.insinfo_city)
    CustomEditText insinfoCity;
    @BindView(R.id.insinfo_state)
    CustomEditText insinfoState;
    @BindView(R.id.insinfo_zip)
    EditText insinfoZip;
    @BindView(R.id.insinfo_phonenumber)
    EditText insinfoPhonenumber;
    @BindView(R.id.insinfo_input_layout_insurance_provider)
    TextInputLayout insinfoInputLayoutInsuranceProvider;
    @BindView(R.id.insinfo_input_layout_memberid)
    TextInputLayout insinfoInputLayoutMemberid;
    @BindView(R.id.insinfo_input_layout_plan_groupnumber)
    TextInputLayout insinfoInputLayoutPlanGroupnumber;
    @BindView(R.id.insinfo_input_layout_plan_groupname)
    TextInputLayout insinfoInputLayoutPlanGroupname;
    @BindView(R.id.insinfo_input_layout_rxbin)
    TextInputLayout insinfoInputLayoutRxbin;
    @BindView(R.id.insinfo_input_layout_rxpcn)
    TextInputLayout insinfoInputLayoutRxpcn;
    @BindView(R.id.insinfo_input_layout_rxgrp)
    TextInputLayout insinfoInputLayoutRxgrp;
    @BindView(R.id.insinfo_input_layout_firstname)
    TextInputLayout insinfoInputLayoutFirstname;
    @BindView(R.id.insinfo_input_layout_lastname)
    TextInputLayout insinfoInputLayoutLastname;
    @BindView(R.id.insinfo_input_layout_dob)
    TextInputLayout insinfoInputLayoutDob;
    @BindView(R.id.insinfo_input_layout_street)
    TextInputLayout insinfoInputLayoutStreet;
    @BindView(R.id.insinfo_input_layout_city)
    TextInputLayout insinfoInputLayoutCity;
    @BindView(R.id.insinfo_input_layout_state)
    TextInputLayout insinfoInputLayoutState;
    @BindView(R.id.insinfo_input_layout_zip)
    TextInputLayout insinfoInputLayoutZip;
    @BindView(R.id.insinfo_input_layout_phonenumber)
    TextInputLayout insinfoInputLayoutPhonenumber;
    @BindView(R.id.ins_info_save_bt)
    Button insInfoSaveBt;
    @BindView(R.id.pb_save)
    ProgressBar pbSave;
    @BindView(R.id.llayout_gender)
    LinearLayout ltGenderSpinner;
    @BindView(R.id.llayout_relationship)
    LinearLayout ltRelationShipSpinner;
    private PreferenceStore sessionManager;
    private NoInternetDialog noInternetDialog;
    private ErrorDialogManager errorDialogManager;
    /**
     * Set from spinner selections and from the loaded gender, but never read by validation or by
     * saveInsurance, which both look at the spinner itself.
     */
    private String mSelectedGender;
    /**
     * Input views in a fixed order. The first seven are the plan and Rx fields; hasInvalidFields
     * relies on that count when the checkbox is ticked.
     */
    private List<View> formFields;
    /**
     * Wrapper layouts paired by index with formFields, so layoutFields.get(i) is the view shaken
     * for formFields.get(i); both lists must keep the same length and order.
     */
    private List<View> layoutFields;
    private ShakeAnimator shakeAnimator;
    /**
     * Filled in onCreate with every gender_items entry except the last, so that resource may hold
     * at most four entries or arraycopy throws; slot 0 is treated as the "not chosen" entry by
     * validation.
     */
    private final String[] genderArray = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_information);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        sessionManager = new PreferenceStore(this);
        noInternetDialog = new NoInternetDialog(this);

        formFields = new ArrayList<>();
        // Runs while formFields is still empty, so only the progress bar, save button and
        // navigation bar colour change here; the inputs are disabled by nothing until enableForm
        // later sets them all enabled.
        disableForm();

        // all gender items except the last one
        System.arraycopy(getResources().getStringArray(R.array.gender_items), 0, genderArray, 0, getResources().getStringArray(R.array.gender_items).length - 1);

        mSelectedGender = getString(R.string.select_gender);
        layoutFields = new ArrayList<>();
        errorDialogManager = ErrorDialogManager.getInstance(InsuranceInformationActivity.this);

        //set listener for checkbox
        insuranceAccoutInfoCb.setOnCheckedChangeListener(this);

        shakeAnimator = new ShakeAnimator();

        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);
        consultationHeader.setText(getString(R.string.insurance_information));

        // Must run before the listener loops below, since they walk formFields and would find it
        // empty otherwise.
        collectFormViews();

        // One shared TextWatcher for all text inputs; onTextChanged must tell the phone field
        // apart from the others itself.
        for (View view : formFields) {
            if (view instanceof EditText) {
                ((EditText) view).addTextChangedListener(this);
            }
        }
        for (View view : formFields){
            view.setOnFocusChangeListener(this);
        }
        // On the keyboard's Done key in the last Rx field, the keyboard is hidden and focus and
        // scroll move to the checkbox; returning true consumes the action so the default handling
        // does not run.
        insinfoRxgrp.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtils.hideKeyboardFromActivity(InsuranceInformationActivity.this);
                insuranceAccoutInfoCb.requestFocus();
                new ViewUtils().scrollToView(svInfo, insuranceAccoutInfoCb);
                insinfoRxgrp.clearFocus();
                return true;
            }
            return false;
        });


        setupGenderSpinner();

        setupRelationShipSpinner();

        // Without a network the dialog offers a retry that loads anyway, or a second choice that
        // closes the screen.
        if (noInternetDialog.isNetworkAvailable()) {
            loadInsuranceInfo();
        } else {
            noInternetDialog.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadInsuranceInfo();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }

        // The birth date is set through a picker, not by typing.
        insinfoDob.setOnClickListener(view -> showDatePicker());
    }

    /**
     * Adds the paired wrapper layout when the input is empty. A non-empty phone number shorter
     * than 14 characters, the length of the formatted "(123) 456-7890" form, also adds a message;
     * a ZIP shorter than five characters is flagged without a message.
     */
    private void validateTextField(int i, EditText element, List<View> errorFields, StringBuilder builder) {
        if (element.getText().toString().isEmpty()) {
            errorFields.add(layoutFields.get(i));
        } else {
            if (element == insinfoPhonenumber) {
                if (element.getText().length() < 14) {
                    builder.append(getString(R.string.invalid_phone_number_message));
                    errorFields.add(insinfoInputLayoutPhonenumber);
                }
            } else if (element == insinfoZip) {
                if (element.getText().length() < 5) {
                    errorFields.add(insinfoInputLayoutZip);
                }
            }
        }
    }

    /**
     * Only the gender spinner is checked: it fails while its selection equals genderArray[0]. The
     * relationship spinner never fails.
     */
    private void validateSpinner(int i, Spinner spinnerElement, List<View> errorFields) {
        if (spinnerElement == insInfoGenderSpinner) {
            if (spinnerElement.getSelectedItem().equals(genderArray[0])) {
                errorFields.add(layoutFields.get(i));
            }
        }
    }

    /**
     * Shows the save button in place of the progress bar and enables every collected input.
     */
    private void enableForm() {
        pbSave.setVisibility(View.GONE);
        insInfoSaveBt.setVisibility(View.VISIBLE);
        for (View view : formFields) {
            view.setEnabled(true);
        }
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.cyan_dark));
    }

    /**
     * Reverse of enableForm; used while a load or save is in flight.
     */
    private void disableForm() {
        pbSave.setVisibility(View.VISIBLE);
        insInfoSaveBt.setVisibility(View.GONE);
        for (View view : formFields) {
            view.setEnabled(false);
        }
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.white));
    }

    /**
     * Fetches the stored insurance record with the saved auth token and observes the result. The
     * plan and Rx fields are filled whenever a record arrives. The holder fields are filled only
     * when the record is not marked as same as primary.
     */
    private void loadInsuranceInfo() {
        ItemViewModel itemViewModel = new ItemViewModel();

        itemViewModel.load("Token " + sessionManager.getLoginAuthToken(), errorDialogManager);
        itemViewModel.getResult().observe(this, insuranceInfo -> {
            if (insuranceInfo != null) {
                insinfoInsuranceProvider.setText(insuranceInfo.getHealthInsuranceProvider());
                if (insuranceInfo.getHealthInsuranceMemberId() != null) {
                    insinfoMemberid.setText(insuranceInfo.getHealthInsuranceMemberId());
                }
                if (insuranceInfo.getHealthInsuranceGroupNumber() != null) {
                    insinfoPlanGroupNumber.setText(insuranceInfo.getHealthInsuranceGroupNumber());
                }
                insinfoPlanGroupName.setText(insuranceInfo.getHealthInsuranceGroupName());
                insinfoRxbin.setText(insuranceInfo.getRxBin());
                insinfoRxpcn.setText(insuranceInfo.getRxPcn());
                insinfoRxgrp.setText(insuranceInfo.getRxGroup());
                // setChecked fires onCheckedChanged, which already shows or hides the holder
                // block; the branches below repeat that choice.
                insuranceAccoutInfoCb.setChecked(insuranceInfo.getSameAsPrimary());

                if (!insuranceAccoutInfoCb.isChecked()) {
                    fillForm(insuranceInfo);
                } else {
                    llayoutPrimaryPlanHolder.setVisibility(View.GONE);
                }
            }
            // Runs for a null result too, so the form is always re-enabled once the observer
            // fires.
            noInternetDialog.dismiss();
            enableForm();
        });
    }

    /**
     * Returns at the first failing view, so it only answers yes or no; validateForm is what marks
     * every bad field. With the checkbox ticked, the loop stops after the seventh view, so holder
     * fields are ignored.
     */
    private boolean hasInvalidFields() {
        int count = 0;
        for (int i = 0; i < formFields.size(); i++) {
            boolean isInvalid = false;
            if (formFields.get(i) instanceof EditText) {
                isInvalid = isTextFieldInvalid((EditText) formFields.get(i));
            } else if (formFields.get(i) instanceof Spinner) {
                isInvalid = isGenderInvalid((Spinner) formFields.get(i));
            }

            if (isInvalid) {
                return true;
            }
            // Counted after the check, so when i is 6 the count reaches 7 and the loop ends with
            // indexes 0 to 6 checked.
            count++;
            // only the first seven fields are checked when the primary plan is used
            if (count == 7 && insuranceAccoutInfoCb.isChecked()) {
                break;
            }
        }

        return false;
    }

    /**
     * Same rules as validateTextField without recording anything: empty always fails, the ZIP
     * needs five characters and the phone needs fourteen.
     */
    private boolean isTextFieldInvalid(EditText editText) {
        if (editText.getText().toString().isEmpty()) {
            return true;
        } else if (editText == insinfoZip) {
            return (editText.getText().length() < 5);
        } else {
            return (editText == insinfoPhonenumber && (editText.getText().length() < 14));
        }
    }

    /**
     * Any other spinner is always valid here.
     */
    private boolean isGenderInvalid(Spinner spinner) {
        if (spinner == insInfoGenderSpinner) {
            return (spinner.getSelectedItem().equals(genderArray[0]));
        }
        return false;
    }

    /**
     * Disables the form, fills mInsuranceInfoMap from the inputs and posts it with the auth token;
     * the observer shows a dialog and re-enables the form.
     */
    private void saveInsurance() {
        disableForm();
        // Holder keys are put as explicit nulls so the same keys are sent in both cases.
        if (insuranceAccoutInfoCb.isChecked()) {
            mInsuranceInfoMap.put("insurance_firstName", null);
            mInsuranceInfoMap.put("insurance_lastName", null);
            mInsuranceInfoMap.put("insurance_birthdate", null);
            mInsuranceInfoMap.put("insurance_gender", null);
            mInsuranceInfoMap.put("insurance_street", null);
            mInsuranceInfoMap.put("insurance_city", null);
            mInsuranceInfoMap.put("insurance_state", null);
            mInsuranceInfoMap.put("insurance_zipcode", null);
            mInsuranceInfoMap.put("insurance_contact_number", null);
        } else {
            mInsuranceInfoMap.put("insurance_firstName", insinfoFirstname.getText().toString());
            mInsuranceInfoMap.put("insurance_lastName", insinfoLastname.getText().toString());

            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Converts display form to the sent form, e.g. "03/07/1990" becomes "1990-03-07".
                // On a parse failure the key keeps whatever value the map already had.
                mInsuranceInfoMap.put("insurance_birthdate", format.format(Objects.requireNonNull(dateFormat.parse(insinfoDob.getText().toString()))));
            } catch (ParseException e) {
                Log.d("Error: ", e.toString());
            }


            // Only the male and female labels map to "M" and "F"; any other selection leaves
            // insurance_gender as it was in the map.
            if (insInfoGenderSpinner.getSelectedItem().equals(getString(R.string.male))) {
                mInsuranceInfoMap.put("insurance_gender", "M");
            }
            if (insInfoGenderSpinner.getSelectedItem().equals(getString(R.string.female))) {
                mInsuranceInfoMap.put("insurance_gender", "F");
            }

            mInsuranceInfoMap.put("insurance_street", insinfoStreet.getText().toString());
            mInsuranceInfoMap.put("insurance_city", insinfoCity.getText().toString());
            mInsuranceInfoMap.put("insurance_state", insinfoState.getText().toString());
            mInsuranceInfoMap.put("insurance_zipcode", insinfoZip.getText().toString());
            // Strips the display formatting, e.g. "(123) 456-7890" becomes "123) 456-7890", then
            // "123456-7890", then "1234567890".
            mInsuranceInfoMap.put("insurance_contact_number", insinfoPhonenumber.getText().toString()
                    .replace("(", "")
                    .replace(") ", "")
                    .replace("-", ""));
        }
        mInsuranceInfoMap.put("health_insurance_provider", insinfoInsuranceProvider.getText().toString());
        mInsuranceInfoMap.put("health_insurance_member_id", insinfoMemberid.getText().toString());
        mInsuranceInfoMap.put("health_insurance_grp_number", insinfoPlanGroupNumber.getText().toString());
        mInsuranceInfoMap.put("health_insurance_grp_name", insinfoPlanGroupName.getText().toString());
        mInsuranceInfoMap.put("rx_bin", insinfoRxbin.getText().toString());
        mInsuranceInfoMap.put("rx_PCN", insinfoRxpcn.getText().toString());
        mInsuranceInfoMap.put("rx_grp", insinfoRxgrp.getText().toString());
        // Stored as a Boolean, unlike the string values above.
        mInsuranceInfoMap.put("same_as_primary", insuranceAccoutInfoCb.isChecked());

        Log.d("dada", new Gson().toJson(mInsuranceInfoMap));
        MapQueryViewModel insuranceViewModel = new MapQueryViewModel();
        insuranceViewModel.load("Token " + sessionManager.getLoginAuthToken(), mInsuranceInfoMap, errorDialogManager);
        insuranceViewModel.getResult().observe(this, insuranceInfo -> {
            noInternetDialog.dismiss();
            // A success text in the response is treated as success. Otherwise the error field of
            // the response is shown as the dialog message. A null result only re-enables the form.
            if (insuranceInfo != null) {
                if (insuranceInfo.getSuccess() != null) {
                    errorDialogManager.showDialog(getString(R.string.insurance_information_update_success_message), "InsuranceInformationActivity", new InsuranceInfoFinishListener(InsuranceInformationActivity.this));
                } else {
                    errorDialogManager.showDialog(insuranceInfo.getError(), "InsuranceInformationActivity", null);
                }
            }
            enableForm();
        });
    }

    /**
     * Opens a date picker on today, or on the date already in the field, and writes the chosen
     * date back in MM/dd/yyyy form.
     */
    private void showDatePicker() {
        ViewUtils.hideKeyboardFromActivity(InsuranceInformationActivity.this);

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, so one is added; for month 2, day 7, year 1990
            // this builds "3/7/1990", which the parse and format below pad to "03/07/1990".
            String s = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year1;

            try {
                Date date = dateFormat.parse(s);
                if (date != null) {
                    insinfoDob.setText(dateFormat.format(date));
                }
            } catch (ParseException e) {
                Log.d("Error: ", e.toString());
            }
        }, year, month, day);

        if (!TextUtils.isEmpty(insinfoDob.getText().toString())) {
            try {
                // Reads the field by fixed positions of MM/dd/yyyy: for "03/07/1990" the year is
                // 1990, the month 3 minus 1 gives 2, and the day is 7. Text that is too short or
                // not numeric throws and is only logged.
                datePickerDialog.getDatePicker().updateDate(Integer.parseInt(insinfoDob.getText().toString().substring(6, 10)), Integer.parseInt(insinfoDob.getText().toString().substring(0, 2)) - 1, Integer.parseInt(insinfoDob.getText().toString().substring(3, 5)));
            } catch (Exception e) {
                Log.d("Error: ", e.toString());
            }
        }
        // Stops the picker from offering dates after now.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }


    /**
     * The plan-holder block is hidden while the checkbox is ticked and shown otherwise.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            llayoutPrimaryPlanHolder.setVisibility(View.GONE);
        } else {
            llayoutPrimaryPlanHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the gender spinner from genderArray and keeps mSelectedGender in step with the chosen
     * position.
     */
    private void setupGenderSpinner() {
        ArrayAdapter mGenderAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, genderArray);
        mGenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        insInfoGenderSpinner.setAdapter(mGenderAdapter);
        insInfoGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mSelectedGender = genderArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Position 9 and position 15 both hold the birth date field and its layout, so both lists have
     * eighteen entries and stay paired by index.
     */
    private void collectFormViews() {
        formFields.add(insinfoInsuranceProvider);
        formFields.add(insinfoMemberid);
        formFields.add(insinfoPlanGroupNumber);
        formFields.add(insinfoPlanGroupName);
        formFields.add(insinfoRxbin);
        formFields.add(insinfoRxpcn);
        formFields.add(insinfoRxgrp);
        formFields.add(insinfoFirstname);
        formFields.add(insinfoLastname);
        formFields.add(insinfoDob);
        formFields.add(insinfoStreet);
        formFields.add(insinfoCity);
        formFields.add(insinfoState);
        formFields.add(insinfoZip);
        formFields.add(insinfoPhonenumber);
        formFields.add(insinfoDob);
        formFields.add(insInfoGenderSpinner);
        formFields.add(insInfoRelationshipSpinner);

        layoutFields.add(insinfoInputLayoutInsuranceProvider);
        layoutFields.add(insinfoInputLayoutMemberid);
        layoutFields.add(insinfoInputLayoutPlanGroupnumber);
        layoutFields.add(insinfoInputLayoutPlanGroupname);
        layoutFields.add(insinfoInputLayoutRxbin);
        layoutFields.add(insinfoInputLayoutRxpcn);
        layoutFields.add(insinfoInputLayoutRxgrp);
        layoutFields.add(insinfoInputLayoutFirstname);
        layoutFields.add(insinfoInputLayoutLastname);
        layoutFields.add(insinfoInputLayoutDob);
        layoutFields.add(insinfoInputLayoutStreet);
        layoutFields.add(insinfoInputLayoutCity);
        layoutFields.add(insinfoInputLayoutState);
        layoutFields.add(insinfoInputLayoutZip);
        layoutFields.add(insinfoInputLayoutPhonenumber);
        layoutFields.add(insinfoInputLayoutDob);
        layoutFields.add(ltGenderSpinner);
        layoutFields.add(ltRelationShipSpinner);
    }

    /**
     * Shows the holder block and fills it from the record. A null or non-binary gender leaves the
     * spinner where it is; "m" selects position 2 and "f" position 1.
     */
    private void fillForm(InsuranceInfo insuranceInfo) {
        llayoutPrimaryPlanHolder.setVisibility(View.VISIBLE);

        insinfoFirstname.setText(insuranceInfo.getInsuranceFirstName());
        insinfoLastname.setText(insuranceInfo.getInsuranceLastName());
        if (insuranceInfo.getInsuranceBirthdate() != null) {
            insinfoDob.setText(HealthUtils.convertDateFormat(insuranceInfo.getInsuranceBirthdate()));
        }
        if (insuranceInfo.getInsuranceGender() != null && !insuranceInfo.getInsuranceGender().equalsIgnoreCase(getString(R.string.non_binary))) {
            mSelectedGender = insuranceInfo.getInsuranceGender();
            if (mSelectedGender.equalsIgnoreCase("m")) {
                insInfoGenderSpinner.setSelection(2);
            } else if (mSelectedGender.equalsIgnoreCase("f")) {
                insInfoGenderSpinner.setSelection(1);
            }
        } else {
            mSelectedGender = getString(R.string.select_gender);
        }
        insinfoStreet.setText(insuranceInfo.getInsuranceStreet());
        insinfoCity.setText(insuranceInfo.getInsuranceCity());
        HealthUtils.setStateText(insinfoState, insuranceInfo.getInsuranceState());
        insinfoZip.setText(insuranceInfo.getInsuranceZipcode());

        String phone = insuranceInfo.getInsuranceContactNumber();
        if (phone != null) {
            // A number longer than nine characters with no "(" is given display form by four
            // inserts: "1234567890" becomes "(1234567890", "(123)4567890", "(123) 4567890", then
            // "(123) 456-7890".
            if (phone.length() > 9) {
                if (!phone.contains("(")) {
                    StringBuilder newPhone = new StringBuilder(phone);
                    newPhone.insert(0, '(');
                    newPhone.insert(4, ')');
                    newPhone.insert(5, ' ');
                    newPhone.insert(9, '-');
                    phone = newPhone.toString();
                }
            }
        }
        insinfoPhonenumber.setText(phone);
    }

    /**
     * Fills the relationship spinner from its resource array; its selection is neither validated
     * nor sent in saveInsurance.
     */
    private void setupRelationShipSpinner() {
        ArrayAdapter mGenderAdapter = new ArrayAdapter<>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.relationship_items));
        mGenderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        insInfoRelationshipSpinner.setAdapter(mGenderAdapter);
        insInfoRelationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Walks every entry of formFields, whatever the checkbox state, collecting bad wrapper layouts
     * and messages, then shakes each collected view. A dialog appears only when a message was
     * added, which happens only for a short phone number.
     */
    private void validateForm() {
        StringBuilder errorMessage = new StringBuilder();
        List<View> errorFields = new ArrayList<>();
        for (int i = 0; i < formFields.size(); i++) {
            if (formFields.get(i) instanceof EditText) {
                validateTextField(i, (EditText) formFields.get(i), errorFields, errorMessage);
            } else if (formFields.get(i) instanceof Spinner) {
                validateSpinner(i, (Spinner) formFields.get(i), errorFields);
            }
        }

        for (View view : errorFields) {
            view.startAnimation(shakeAnimator.getAnimation());
        }

        String message = errorMessage.toString();
        if (!message.isEmpty()) {
            errorDialogManager.showDialog(message, "ConsultationSummaryActivity", null);
        }
    }

    /**
     * Lets HealthUtils pick a state into the state field; the callback hides the keyboard.
     */
    private void showStatePicker() {
        HealthUtils.showStatePicker(
                this,
                insinfoState,
                dialog -> ViewUtils.hideKeyboardFromActivity(InsuranceInformationActivity.this)
        );
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * One watcher serves all inputs, so the change is passed to ViewUtils.formatPhoneNumber only
     * when the changed text's hash matches the phone field's current text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.hashCode() == insinfoPhonenumber.getText().hashCode()) {
            ViewUtils.formatPhoneNumber(insinfoPhonenumber, start);
        }
    }

    /**
     * Closes the screen with the same slide-out animation as the header back arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /**
     * Puts the cursor at the end of the text when an input gains focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            if (hasFocus) {
                editText.setSelection(editText.getText().length());
            }
        }
    }

    /**
     * The header arrow closes the screen; the state field opens the state picker. Save first runs
     * the quick check, runs the full marking pass only if a field fails, and otherwise saves at
     * once or after the no-internet dialog's retry.
     */
    @OnClick({R.id.consultation_img, R.id.ins_info_save_bt, R.id.insinfo_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consultation_img:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.ins_info_save_bt:
                if (hasInvalidFields()) {
                    validateForm();
                } else if (noInternetDialog.isNetworkAvailable()) {
                    saveInsurance();
                } else {
                    noInternetDialog.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            saveInsurance();
                        }

                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }
                    });
                }
                break;
            case R.id.insinfo_state:
                showStatePicker();
                break;
        }
    }

}
