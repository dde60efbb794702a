/*
 * Collects a family member's details in a form, validates them and sends them to the account
 * service, either as a new member or as an update to an existing one. onCreate binds the views,
 * wires the spinners, date picker, text watchers and focus listeners, and prefills the form from a
 * Member in the intent when one is given. Pressing submit runs hasMissingRequiredFields. If it
 * fails, showValidationErrors shakes the bad inputs; if it passes, the network gate leads to
 * submitNewMember or submitUpdateMember, which rebuild requestParams and observe the view model's
 * result. A confirmed success dialog then reloads the account details, stores them and finishes
 * with RESULT_OK.
 */
package com.evvario.allyhealth.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.AlphanumericInputFilter;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.AppPreferences;

import app.viewmodel2.DetailViewModel;
import app.account.Member;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own checkbox, text and focus listener for several fields, so each callback first
 * works out which view fired before acting.
 */
public class AddFamilyMemberActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {

    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header_cancel_opt)
    ImageView consultationHeaderCancelOpt;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.add_dependent_state)
    CustomEditText addDependentState;
    @BindView(R.id.add_dependent_firstname)
    TextInputEditText addDependentFirstname;
    @BindView(R.id.add_dependent_input_layout_firstname)
    TextInputLayout addDependentInputLayoutFirstname;
    @BindView(R.id.add_dependent_lastname)
    CustomEditText addDependentLastname;
    @BindView(R.id.add_dependent_input_layout_lastname)
    TextInputLayout addDependentInputLayoutLastname;
    @BindView(R.id.add_dependent_gender_spinner)
    Spinner addDependentGenderSpinner;
    @BindView(R.id.add_dependent_relationship_spinner)
    Spinner addDependentRelationshipSpinner;
    @BindView(R.id.add_dependent_email)
    CustomEditText addDependentEmail;
    @BindView(R.id.add_dependent_input_layout_email)
    TextInputLayout addDependentInputLayoutEmail;
    @BindView(R.id.add_dependent_username)
    EditText addDependentUsername;
    @BindView(R.id.add_dependent_input_layout_username)
    TextInputLayout addDependentInputLayoutUsername;
    @BindView(R.id.add_dependent_phonenumber)
    EditText addDependentPhonenumber;
    @BindView(R.id.add_dependent_input_layout_phnumber)
    TextInputLayout addDependentInputLayoutPhnumber;
    @BindView(R.id.iv_date_picker)
    ImageView ivDatePicker;
    @BindView(R.id.add_dependent_dob)
    EditText addDependentDob;
    @BindView(R.id.add_dependent_input_layout_dob)
    TextInputLayout addDependentInputLayoutDob;
    @BindView(R.id.lt_gender)
    LinearLayout ltGender;
    @BindView(R.id.lt_relationship)
    LinearLayout ltRelationship;
    @BindView(R.id.add_dependent_address_checkbox)
    CheckBox addDependentAddressCheckbox;
    @BindView(R.id.add_dependent_street)
    CustomEditText addDependentStreet;
    @BindView(R.id.add_dependent_input_layout_street)
    TextInputLayout addDependentInputLayoutStreet;
    @BindView(R.id.add_dependent_city)
    CustomEditText addDependentCity;
    @BindView(R.id.add_dependent_input_layout_city)
    TextInputLayout addDependentInputLayoutCity;
    @BindView(R.id.add_dependent_zip)
    EditText addDependentZip;
    @BindView(R.id.add_dependent_input_layout_zip)
    TextInputLayout addDependentInputLayoutZip;
    @BindView(R.id.add_dependent_input_layout_state)
    TextInputLayout addDependentInputLayoutState;
    @BindView(R.id.add_dep_add_family_member)
    Button addDepAddFamilyMember;
    @BindView(R.id.nsv_content)
    NestedScrollView nsvContent;
    @BindView(R.id.add_dep_add_family_member_progress_bar)
    ProgressBar addDepAddFamilyMemberProgressBar;
    /**
     * Checks connectivity before network calls; when offline its dialog either retries the pending
     * action or closes the screen.
     */
    private NoInternetDialog authGate;
    @BindView(R.id.add_dependent_address_llayout)
    LinearLayout addDependentAddressLlayout;
    @BindView(R.id.pb_username_check)
    ProgressBar pbUsernameCheck;
    /**
     * Sent as is_enrolled; true only when the form was started with one of the two Member extras.
     */
    private boolean isEnrolled;
    /**
     * Supplies the primary member's address and account id for the request, and stores the
     * refreshed account details after a successful save.
     */
    private FaqDatabaseHelper userSession;
    /**
     * Read from the "isUpdate" extra after populateFromDependent but before applyDependentMember,
     * so prefilling in edit mode skips the username availability check and can lock the username
     * field.
     */
    private boolean isUpdate;
    private String dateText;
    /**
     * The relationship spinner's label, sent to the server exactly as shown.
     */
    private String relationshipValue;
    /**
     * Only set in edit mode from the edited member; for a new member null is put into the request.
     */
    private String subscriberId;
    /**
     * The member being completed or edited; when it is non-null and the address checkbox is
     * ticked, its stored address is sent instead of the primary member's.
     */
    private Member dependentMember;
    /**
     * One of "F", "M", "U", or the placeholder text while nothing is chosen.
     */
    private String genderValue;
    /**
     * The MM/dd/yyyy format shown in the date field, used both to parse typed or picked dates and
     * to format them back.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Set by hasMissingRequiredFields and reused by showValidationErrors, so the check has to run
     * before the error display.
     */
    private int requiredFieldCount;
    /**
     * Index-aligned with requiredLayoutIds: entry i here is the field, entry i there is the view
     * shaken when it is blank.
     */
    private ArrayList<Integer> requiredFieldIds;
    private ArrayList<Integer> requiredLayoutIds;
    /**
     * Cleared and refilled by collectRequestParams on each submission; observeAccountResult later
     * reads its "birthdate" entry.
     */
    private final HashMap<String, Object> requestParams = new HashMap<>();
    private AppPreferences tokenStore;

    private ErrorDialogManager dialogHelper;

    /**
     * Checks one field and records the view to shake. A blank field uses the layout at the same
     * index i; the other rules add specific ids, the date rule adding the EditText itself rather
     * than its layout. Only the phone rule adds a dialog message.
     */
    private void validateEditText(EditText et, List<Integer> invalidInputs, int i, StringBuilder validationMsg) {
        if (et.getText().toString().trim().isEmpty()) {
            // Blank is tested first, so an empty phone field is shaken without the invalid-number
            // message.
            invalidInputs.add(requiredLayoutIds.get(i));
        } else if (et == addDependentPhonenumber && et.getText().toString().length() < 14) {
            validationMsg.append(getString(R.string.invalid_phone_number_message));
            invalidInputs.add(addDependentInputLayoutPhnumber.getId());
        } else if (et == addDependentZip && et.getText().length() < 5) {
            invalidInputs.add(addDependentInputLayoutZip.getId());
        } else if (et == addDependentDob && !ThemeUtils.isBeforeToday(addDependentDob.getText().toString().trim())) {
            invalidInputs.add(addDependentDob.getId());
        } else if (et == addDependentUsername && addDependentInputLayoutUsername.isErrorEnabled()) {
            invalidInputs.add(addDependentInputLayoutUsername.getId());
        }
    }

    /**
     * Entry 0 of each string array is the placeholder. A spinner still on it adds a message and
     * shakes the spinner's wrapper layout.
     */
    private void validateSpinner(Spinner spinner, List<Integer> invalidInputs, StringBuilder validationMsg) {
        if (spinner == addDependentGenderSpinner && spinner.getSelectedItem().equals(getResources().getStringArray(R.array.gender_items)[0])) {
            validationMsg.append(getString(R.string.select_gender_message));
            invalidInputs.add(ltGender.getId());
        } else if (spinner == addDependentRelationshipSpinner && spinner.getSelectedItem().equals(getResources().getStringArray(R.array.relationship_items)[0])) {
            validationMsg.append(getString(R.string.select_relationship_message));
            invalidInputs.add(ltRelationship.getId());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus moves the cursor to the end of the text. Leaving the email field with text
        // the pattern rejects only shakes its layout; submission checks email just for being
        // non-empty.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            if (hasFocus) {
                editText.setSelection(editText.getText().length());
            } else {
                if (editText == addDependentEmail && !isEmailValid()) {
                    addDependentInputLayoutEmail.startAnimation(new ShakeAnimator().getAnimation());
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Formats the phone as it is typed, inserts slashes into the birth date, and validates or
     * looks up the username; the username branch is skipped in edit mode.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The changed field is identified by comparing the hash of its text
        if (s.hashCode() == addDependentPhonenumber.getText().hashCode()) {
            ViewUtils.formatPhoneNumber(addDependentPhonenumber, start);
        } else if (s.hashCode() == addDependentDob.getText().hashCode()) {
            String dob = addDependentDob.getText().toString();
            int length = addDependentDob.getText().length();
            // A trailing space stops any slash insertion, leaving the text as it is.
            if (dob.endsWith(" ")) {
                return;
            }
            // Typing 1, 2, 3 gives "123" with the change at index 2, so a slash goes before the
            // last character: "12/3". The setText call runs this method again, but with length 4
            // and start 0, so it does not loop.
            if (length == 3 && !dob.contains("/") && start == 2) {
                StringBuilder dobString = new StringBuilder(dob);
                dobString.insert(dob.length() - 1, "/");
                addDependentDob.setText(dobString.toString());
                addDependentDob.setSelection(addDependentDob.getText().length());
            }

            // Continuing to "12/345" puts the change at index 5, giving "12/34/5"; the nested call
            // sees length 7 and does nothing.
            if (length == 6 && dob.contains("/") && start == 5) {
                StringBuilder dobString = new StringBuilder(dob);
                dobString.insert(dob.length() - 1, "/");
                addDependentDob.setText(dobString.toString());
                addDependentDob.setSelection(addDependentDob.getText().length());
            }
        } else if (!isUpdate && s.hashCode() == addDependentUsername.getText().hashCode()) {
            final String username = addDependentUsername.getText().toString().trim();
            // Both sides of the first comparison measure the same text, so the error appears when
            // the raw length is under 6 or over 50.
            if (addDependentUsername.getText().length() <= addDependentUsername.length()
                    && addDependentUsername.length() < 6 || addDependentUsername.length() > 50) {
                addDependentInputLayoutUsername.setErrorEnabled(true);
                // Raw text longer than its trimmed form means leading or trailing whitespace,
                // which gets its own message.
                if (addDependentUsername.getText().length() > username.length()) {
                    addDependentInputLayoutUsername.setError(getString(R.string.username_whitespace_error));
                } else {
                    addDependentInputLayoutUsername.setError(getString(R.string.invalid_username_error));
                }
            } else {
                // A username of acceptable length is checked with the server right away, or after
                // the offline dialog's retry; choosing to leave closes the screen.
                if (authGate.isNetworkAvailable()) {
                    checkUsernameAvailable(username, addDependentInputLayoutUsername);
                } else {
                    authGate.show(new app.callback.ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            checkUsernameAvailable(username, addDependentInputLayoutUsername);
                        }

                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * The order matters: the two lists pair up by index, and the four address fields come last so
     * computeRequiredCount can drop them by shrinking the count. Spinners are included, and the
     * EditText-only loops skip them.
     */
    private void initRequiredIds() {
        requiredFieldIds.add(addDependentFirstname.getId());
        requiredFieldIds.add(addDependentLastname.getId());
        requiredFieldIds.add(addDependentEmail.getId());
        requiredFieldIds.add(addDependentUsername.getId());
        requiredFieldIds.add(addDependentGenderSpinner.getId());
        requiredFieldIds.add(addDependentRelationshipSpinner.getId());
        requiredFieldIds.add(addDependentDob.getId());
        requiredFieldIds.add(addDependentPhonenumber.getId());
        requiredFieldIds.add(addDependentStreet.getId());
        requiredFieldIds.add(addDependentCity.getId());
        requiredFieldIds.add(addDependentState.getId());
        requiredFieldIds.add(addDependentZip.getId());

        requiredLayoutIds.add(addDependentInputLayoutFirstname.getId());
        requiredLayoutIds.add(addDependentInputLayoutLastname.getId());
        requiredLayoutIds.add(addDependentInputLayoutEmail.getId());
        requiredLayoutIds.add(addDependentInputLayoutUsername.getId());
        requiredLayoutIds.add(ltGender.getId());
        requiredLayoutIds.add(ltRelationship.getId());
        requiredLayoutIds.add(addDependentInputLayoutDob.getId());
        requiredLayoutIds.add(addDependentInputLayoutPhnumber.getId());
        requiredLayoutIds.add(addDependentInputLayoutStreet.getId());
        requiredLayoutIds.add(addDependentInputLayoutCity.getId());
        requiredLayoutIds.add(addDependentInputLayoutState.getId());
        requiredLayoutIds.add(addDependentInputLayoutZip.getId());
    }

    /**
     * Builds the body for both create and update. With the checkbox ticked, the address comes from
     * the member passed in, or else from the stored primary member; unticked, it comes from the
     * four typed fields.
     */
    private void collectRequestParams() {
        requestParams.clear();

        if (addDependentAddressCheckbox.isChecked()) {
            if (dependentMember != null) {
                requestParams.put("city", dependentMember.getCity());
                requestParams.put("state", dependentMember.getState());
                requestParams.put("zipcode", dependentMember.getZipcode());
                requestParams.put("street", dependentMember.getStreet());
            } else {
                requestParams.put("city", userSession.getPrimaryDependentMember().getPrimary().getCity());
                requestParams.put("state", userSession.getPrimaryDependentMember().getPrimary().getState());
                requestParams.put("zipcode", userSession.getPrimaryDependentMember().getPrimary().getZipcode());
                requestParams.put("street", userSession.getPrimaryDependentMember().getPrimary().getStreet());
            }
        } else {
            requestParams.put("city", addDependentCity.getText().toString());
            requestParams.put("state", addDependentState.getText().toString());
            requestParams.put("zipcode", addDependentZip.getText().toString());
            requestParams.put("street", addDependentStreet.getText().toString());
        }

        // Email is trimmed and lowercased; names are sent untrimmed.
        requestParams.put("email", addDependentEmail.getText().toString().trim().toLowerCase());
        // Removing "(", ") " and "-" turns "(123) 456-7890" into "1234567890", the ten digits the
        // server expects.
        requestParams.put("contact_number", addDependentPhonenumber.getText().toString().replace("(", "").replace(") ", "").replace("-", ""));
        requestParams.put("gender", genderValue);
        requestParams.put("relationship", relationshipValue);
        requestParams.put("firstName", addDependentFirstname.getText().toString());
        requestParams.put("username", addDependentUsername.getText().toString().trim());
        requestParams.put("lastName", addDependentLastname.getText().toString());
        requestParams.put("subscriber_id", subscriberId);
        // Server date format; the birth date is reparsed from the MM/dd/yyyy field text into this
        // yyyy-MM-dd form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDate;
        String birthDateString = null;
        try {
            birthDate = dateFormat.parse(addDependentDob.getText().toString());
            if (birthDate != null) {
                birthDateString = sdf.format(birthDate);
            }
        } catch (ParseException e) {
            // On a parse failure birthdate is put as null rather than left out.
            Log.d("Error: ", e.toString());
        }
        requestParams.put("birthdate", birthDateString);
        requestParams.put("is_enrolled", isEnrolled);
        // The account id always comes from the primary member, in both create and update.
        requestParams.put("accountId", userSession.getPrimaryDependentMember().getPrimary().getAccountId());
    }

    /**
     * Ticked means reuse an existing address: the address block is hidden, which also makes
     * computeRequiredCount leave the four address fields out of validation.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            addDependentAddressLlayout.setVisibility(View.GONE);
        } else {
            addDependentAddressLlayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_member);
        // Locked to portrait, so no rotation recreates the form mid-entry.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        dialogHelper = ErrorDialogManager.getInstance(this);
        authGate = new NoInternetDialog(this);
        tokenStore = new AppPreferences(this);
        userSession = new FaqDatabaseHelper(this);
        requiredFieldIds = new ArrayList<>();
        requiredLayoutIds = new ArrayList<>();
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);
        genderValue = getString(R.string.select_gender);
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        consultationHeader.setText(getString(R.string.add_family_member));
        addDependentAddressCheckbox.setOnCheckedChangeListener(this);
        // Ticked after the listener is attached, so the address block starts hidden.
        addDependentAddressCheckbox.setChecked(true);
        final InputFilter[] filter = new InputFilter[1];
        filter[0] = new AlphanumericInputFilter();
        // The username field accepts input only through AlphanumericInputFilter.
        addDependentUsername.setFilters(filter);

        // The launching intent has to carry extras; with none, requireNonNull throws and the
        // screen fails to open.
        if (Objects.requireNonNull(getIntent().getExtras()).get("notRegDependentMember") != null) {
            dependentMember = (Member) getIntent().getExtras().getSerializable("notRegDependentMember");
            isEnrolled = true;
            // Runs before the text watchers are attached further down, so this prefill triggers no
            // phone formatting or username lookup, and the phone number is shown as stored.
            populateFromDependent();
        } else {
            addDependentLastname.setEnabled(true);
            addDependentFirstname.setEnabled(true);
            addDependentUsername.setEnabled(true);
            addDependentEmail.setEnabled(true);
            addDependentPhonenumber.setEnabled(true);
            isEnrolled = false;
        }

        // Both spinners use string arrays whose first entry is the placeholder that the validators
        // compare against.
        ArrayAdapter<String> gender = new ArrayAdapter<>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.gender_items));
        gender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addDependentGenderSpinner.setAdapter(gender);
        addDependentGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                onGenderSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> relationship = new ArrayAdapter<>(this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.relationship_items));
        relationship.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addDependentRelationshipSpinner.setAdapter(relationship);
        addDependentRelationshipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                onRelationshipSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ivDatePicker.setOnClickListener(this::onDateFieldClicked);
        addDependentDob.setOnClickListener(this::onDateFieldClicked);

        initRequiredIds();
        // Only EditText fields get the shared text watcher and focus listener; the spinner ids in
        // the same list are skipped.
        for (final int id : requiredFieldIds) {
            if (findViewById(id) instanceof EditText) {
                EditText editText = findViewById(id);
                editText.addTextChangedListener(this);
                editText.setOnFocusChangeListener(this);
                // The visible-password variation is given to the plain text fields only; phone,
                // zip, date and email keep their own input types from the layout.
                if (editText != addDependentPhonenumber && editText != addDependentZip &&
                        editText != addDependentDob &&
                        editText != addDependentEmail) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // The font is set after setInputType because a password variation makes the field
                // switch to a monospace typeface.
                editText.setTypeface(ResourcesCompat.getFont(this, R.font.elliotsans_regular));
            }
        }

        // Done on the phone keyboard hides the keyboard and moves focus and scroll to the address
        // checkbox.
        addDependentPhonenumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ViewUtils.hideKeyboardFromActivity(this);
                addDependentAddressCheckbox.requestFocus();
                new ViewUtils().scrollToView(nsvContent, addDependentAddressCheckbox);
                addDependentPhonenumber.clearFocus();
                return true;
            }
            return false;
        });

        isUpdate = getIntent().getBooleanExtra("isUpdate", false);

        // Edit mode: prefills everything, unticks the address checkbox, records the subscriber id
        // and switches the header and button text to update wording.
        if (getIntent().getSerializableExtra("dependentMemberDetails") != null) {
            dependentMember = (Member) getIntent().getSerializableExtra("dependentMemberDetails");
            applyDependentMember(dependentMember);
            isEnrolled = true;
            subscriberId = dependentMember.getSubscriberId();
            consultationHeader.setText(getString(R.string.edit_family_number));
            addDepAddFamilyMember.setText(getString(R.string.update_family_number));
        }

        // Restores the same navigation bar colour that setLoading(false) uses.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
    }

    /**
     * Number of fields to validate; the four address fields are skipped while the address layout is hidden.
     */
    private int computeRequiredCount() {
        return addDependentAddressLlayout.getVisibility() == View.VISIBLE ? requiredFieldIds.size() : requiredFieldIds.size() - 4;
    }

    /**
     * Handles the result of both create and update. A success message may set the consent flag and
     * opens the confirmation dialog; an error goes to handleAccountError. In both cases loading
     * ends, fields are re-enabled and the offline dialog is closed.
     */
    private void observeAccountResult(app.viewmodel2.AccountQueryViewModel viewModel) {
        viewModel.getResult().observe(this, response -> {
            if (response != null) {
                if (response.getSuccess() != null) {
                    String getBirthdate = requestParams.get("birthdate").toString();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Only an age strictly over 18 sets the flag, so exactly 18 does not;
                        // below API 26 the check is skipped entirely.
                        if (Integer.parseInt(ThemeUtils.yearsSince(getBirthdate)) > 18) {
                            tokenStore.setCheckConsent(true);
                        }
                    }
                    // The success text is passed on; confirming that dialog reloads the account
                    // and closes this screen.
                    showServerError(response.getSuccess());
                } else {
                    handleAccountError(response);
                }
            }
            setLoading(false);
            enableRequiredFields();
            authGate.dismiss();
        });
    }

    /**
     * Stops at the first failing field among the first requiredFieldCount ids, using the same
     * rules as the validators. The username error flag fails the check whichever EditText is being
     * examined.
     */
    private boolean hasMissingRequiredFields() {
        requiredFieldCount = computeRequiredCount();
        for (int i = 0; i < requiredFieldCount; i++) {
            if (findViewById(requiredFieldIds.get(i)) instanceof EditText) {
                EditText editText = findViewById(requiredFieldIds.get(i));
                if (editText.getText().toString().trim().isEmpty()
                        || (editText == addDependentPhonenumber && editText.getText().toString().trim().length() < 14)
                        || (editText == addDependentZip && editText.getText().toString().trim().length() < 5)
                        || (editText == addDependentDob && !ThemeUtils.isBeforeToday(addDependentDob.getText().toString().trim()))
                        || (addDependentInputLayoutUsername.isErrorEnabled())) {
                    return true;
                }
            } else if (findViewById(requiredFieldIds.get(i)) instanceof Spinner) {
                Spinner spinner = findViewById(requiredFieldIds.get(i));
                if ((spinner == addDependentGenderSpinner
                        && spinner.getSelectedItem().equals(getResources().getStringArray(R.array.gender_items)[0]))
                        || (spinner == addDependentRelationshipSpinner && spinner.getSelectedItem().equals(getResources().getStringArray(R.array.relationship_items)[0]))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive match: a local part of word characters, "-" or "+" with optional dotted
     * segments, then "@", a domain with optional dotted parts, and a final dot-suffix of at least
     * two letters.
     */
    private boolean isEmailValid() {
        String email = addDependentEmail.getText().toString();
        Pattern emailPattern = Pattern.compile("^[\\w-+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$", Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }

    private void onDateFieldClicked(View view) {
        showDatePicker();
    }

    /**
     * The slide-out transition matches the one used by the header back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /**
     * Positions 1 to 3 map to the codes "F", "M" and "U"; position 0 and anything else fall back
     * to the placeholder, which validation rejects. setGenderFromCode does the reverse mapping.
     */
    private void onGenderSelected(int position) {
        switch (position) {
            case 0:
            default:
                genderValue = getString(R.string.select_gender);
                break;
            case 1:
                genderValue = "F";
                break;
            case 2:
                genderValue = "M";
                break;
            case 3:
                genderValue = "U";
                break;
        }
    }

    private void onRelationshipSelected(int position) {
        relationshipValue = getResources().getStringArray(R.array.relationship_items)[position];
    }

    /**
     * Prefills the form for editing. The phone is reformatted, gender and relationship are chosen
     * from the stored codes and labels, and the checkbox is unticked so the prefilled address is
     * visible and is sent.
     */
    private void applyDependentMember(Member member) {
        if (member == null) return;
        fillFields(member);
        setPhoneText(member);
        setGenderFromCode(member);
        // Relationship labels match without regard to case; with no match the spinner stays on the
        // placeholder and validation will block submission.
        for (int i = 0; i < getResources().getStringArray(R.array.relationship_items).length; i++) {
            if (getResources().getStringArray(R.array.relationship_items)[i].equalsIgnoreCase(member.getRelationship())) {
                addDependentRelationshipSpinner.setSelection(i);
                break;
            }
        }
        addDependentDob.setText(ThemeUtils.convertDateFormat(member.getBirthdate()));
        addDependentAddressCheckbox.setChecked(false);
        // In edit mode an existing username is locked, and its error state is cleared so
        // hasMissingRequiredFields does not fail on it.
        if (isUpdate && !addDependentUsername.getText().toString().trim().isEmpty()) {
            addDependentUsername.setEnabled(false);
            addDependentInputLayoutUsername.setErrorEnabled(false);
        }
    }

    /**
     * Opens a date picker limited to today. It starts at a fixed default, or at the date already
     * in the field, read by position as MM (0-2), dd (3-5) and yyyy (6-10). An unreadable field is
     * logged and the default is kept.
     */
    private void showDatePicker() {
        ViewUtils.hideKeyboardFromActivity(this);
        Calendar c = Calendar.getInstance();
        c.set(1979, Calendar.DECEMBER, 1);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth1) -> {
            // The picker gives a zero-based month and unpadded numbers; parsing and reformatting
            // turns month index 2, day 5 into "03/05/..." so the substring positions above still
            // line up.
            dateText = (monthOfYear + 1) + "/" + dayOfMonth1 + "/" + year1;
            Date date;
            try {
                date = dateFormat.parse(dateText);
                if (date != null) {
                    addDependentDob.setText(dateFormat.format(date));
                }
            } catch (ParseException e) {
                Log.d("Error: ", e.toString());
            }
        }, year, month, dayOfMonth);
        if (!TextUtils.isEmpty(addDependentDob.getText().toString())) {
            try {
                datePickerDialog.getDatePicker().updateDate(
                        Integer.parseInt(addDependentDob.getText().toString().substring(6, 10)),
                        Integer.parseInt(addDependentDob.getText().toString().substring(0, 2)) - 1,
                        Integer.parseInt(addDependentDob.getText().toString().substring(3, 5)));
            } catch (Exception e) {
                Log.d("Error: ", e.toString());
            }
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // Applied again so the limit holds even when the field was empty.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @OnClick({R.id.add_dep_add_family_member, R.id.consultation_img, R.id.add_dependent_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_dep_add_family_member:
                // The check has to run first because it sets requiredFieldCount, which
                // showValidationErrors relies on.
                if (!hasMissingRequiredFields()) {
                    if (!isUpdate) {
                        ensureAuthThenSubmitNew();
                    } else if (dependentMember != null) {
                        ensureAuthThenSubmitUpdate();
                    }
                } else {
                    showValidationErrors();
                }
                break;
            case R.id.consultation_img:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.add_dependent_state:
                openStatePicker();
                break;
        }
    }

    /**
     * Prefills a member who is not yet registered. The birth date is converted from yyyy-MM-dd to
     * MM/dd/yyyy, and an unparseable value leaves the field empty. The address is not filled
     * because the ticked checkbox makes collectRequestParams send dependentMember's own address.
     */
    private void populateFromDependent() {
        addDependentFirstname.setText(dependentMember.getFirstName());
        addDependentLastname.setText(dependentMember.getLastName());
        addDependentEmail.setText(dependentMember.getEmail());
        addDependentUsername.setText(dependentMember.getUsername());
        addDependentPhonenumber.setText(dependentMember.getContactNumber());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDate = null;
        try {
            birthDate = sdf.parse(dependentMember.getBirthdate());
        } catch (ParseException e) {
            Log.d("Error: ", e.toString());
        }
        String birthDateString = null;
        if (birthDate != null) {
            birthDateString = dateFormat.format(birthDate);
        }
        addDependentDob.setText(birthDateString);
    }

    /**
     * Ten raw digits such as "1234567890" become "(123) 456-7890": "(" at 0, ")" at 4, a space at
     * 5 and "-" at 9, each index counted after the earlier inserts. Values that already contain
     * "(", or have nine characters or fewer, are shown unchanged.
     */
    private void setPhoneText(Member detail) {
        String phone = detail.getContactNumber();
        if (phone != null && phone.length() > 9 && !phone.contains("(")) {
            StringBuilder phoneNumberBuilder = new StringBuilder(phone);
            phoneNumberBuilder.insert(0, '(');
            phoneNumberBuilder.insert(4, ')');
            phoneNumberBuilder.insert(5, ' ');
            phoneNumberBuilder.insert(9, '-');
            phone = phoneNumberBuilder.toString();
        }
        addDependentPhonenumber.setText(phone);
    }

    /**
     * Only "M", "F" and "U" move the spinner; any other code leaves the current selection.
     */
    private void setGenderFromCode(Member detail) {
        if (detail.getGender() != null) {
            switch (detail.getGender()) {
                case "M":
                    addDependentGenderSpinner.setSelection(2);
                    break;
                case "F":
                    addDependentGenderSpinner.setSelection(1);
                    break;
                case "U":
                    addDependentGenderSpinner.setSelection(3);
                    break;
            }
        }
    }

    private void fillFields(Member detail) {
        addDependentFirstname.setText(detail.getFirstName());
        addDependentLastname.setText(detail.getLastName());
        addDependentEmail.setText(detail.getEmail());
        addDependentUsername.setText(detail.getUsername());
        addDependentStreet.setText(detail.getStreet());
        addDependentCity.setText(detail.getCity());
        // The state goes through ThemeUtils instead of setText, in step with the state picker that
        // fills the same field.
        ThemeUtils.setStateText(addDependentState, detail.getState());
        addDependentZip.setText(detail.getZipcode());
    }

    /**
     * Posts the username with a signature computed from the method and params. 200 clears the
     * error and 409 marks the name as taken. 500 or 502 shows a technical-difficulties dialog and
     * clears the error, and any other code also clears it. A network failure only hides the
     * progress spinner, leaving the previous error state.
     */
    public void checkUsernameAvailable(String username, final TextInputLayout usernameCPM) {
        pbUsernameCheck.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("only_allyhealth", true);
        String signature = new com.evvario.allyhealth.utils.network.SignatureHasher("POST", params).toString();
        com.evvario.allyhealth.utils.network.ApiClient.api.verifyRealtimeUser(signature, params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    usernameCPM.setErrorEnabled(false);
                } else if (response.code() == 409) {
                    usernameCPM.setError(getString(R.string.username_already_exists));
                    usernameCPM.setErrorEnabled(true);
                } else if (response.code() == 500 || response.code() == 502) {
                    dialogHelper.showDialog(dialogHelper.getContext().getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    usernameCPM.setErrorEnabled(false);
                } else {
                    usernameCPM.setErrorEnabled(false);
                }
                if (pbUsernameCheck != null) {
                    pbUsernameCheck.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (pbUsernameCheck != null) {
                    pbUsernameCheck.setVisibility(View.GONE);
                }
                Log.d("Error: ", t.toString());
            }
        });
    }

    /**
     * Shakes every failing field, not just the first. A dialog appears only when a message was
     * added, which happens for the phone, gender and relationship rules; other failures only
     * shake.
     */
    private void showValidationErrors() {
        List<Integer> invalidInputs = new ArrayList<>();
        StringBuilder validationMsg = new StringBuilder();
        for (int i = 0; i < requiredFieldCount; i++) {
            View view = findViewById(requiredFieldIds.get(i));
            if (view instanceof EditText) {
                validateEditText(findViewById(requiredFieldIds.get(i)), invalidInputs, i, validationMsg);
            } else if (view instanceof Spinner) {
                validateSpinner((Spinner) view, invalidInputs, validationMsg);
            }
        }

        ShakeAnimator shakeAnimator = new ShakeAnimator();

        for (int inputId : invalidInputs) {
            findViewById(inputId).startAnimation(shakeAnimator.getAnimation());
        }
        String msg = validationMsg.toString();
        if (!msg.isEmpty()) {
            dialogHelper.showDialog(msg, ConsultationSummaryActivity.class.getSimpleName(), null);
        }
    }

    /**
     * Checks the error text first, then the detail text, and falls back to a generic message. A
     * few known server messages are replaced with clearer wording; any other text is shown as
     * received, and an empty error shows the generic text.
     */
    private void handleAccountError(app.health.model.ApiResponse response) {
        if (response.getError() != null) {
            String message = response.getError();
            if (message.isEmpty()) {
                dialogHelper.showDialog(getString(R.string.something_went_wrong_error), "TechnicalDifficultiesError", null);
            } else {
                if (message.equalsIgnoreCase("Oops!! Please complete ALL fields to add your family member")) {
                    dialogHelper.showDialog("Please complete all fields to add your family member.", "TechnicalDifficultiesError", null);
                } else if (message.equalsIgnoreCase("INVALID_EMAIL_ADDRESS")) {
                    dialogHelper.showDialog("Invalid email address.", "TechnicalDifficultiesError", null);
                } else if (message.equalsIgnoreCase("contact_number must be 10 characters")) {
                    dialogHelper.showDialog("Contact number must be 10 characters", "TechnicalDifficultiesError", null);
                } else if (message.equalsIgnoreCase("Username already exists.please use different username")) {
                    dialogHelper.showDialog("Username already exists. Please use a different username.", "TechnicalDifficultiesError", null);
                } else {
                    dialogHelper.showDialog(response.getError(), "TechnicalDifficultiesError", null);
                }
            }
        } else if (response.getDetail() != null) {
            String message = response.getDetail();
            if (message.equalsIgnoreCase("Oops!! Please complete ALL fields to add your family member")) {
                dialogHelper.showDialog("Please complete all fields to add your family member.", "TechnicalDifficultiesError", null);
            } else if (message.equalsIgnoreCase("This account has already been registered. If you have forgotten your username or password, please select the appropriate links for support.")) {
                dialogHelper.showDialog("This username has already been taken. Please choose different username.", "TechnicalDifficultiesError", null);
            } else if (message.equalsIgnoreCase("Username already exists.please use different username")) {
                dialogHelper.showDialog("Username already exists. Please use a different username.", "TechnicalDifficultiesError", null);
            } else {
                dialogHelper.showDialog(response.getDetail(), "TechnicalDifficultiesError", null);
            }
        } else {
            dialogHelper.showDialog(getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
        }
    }

    private void openStatePicker() {
        // The keyboard is hidden when the state picker dialog closes.
        ThemeUtils.showStatePicker(this, addDependentState, dialog -> ViewUtils.hideKeyboardFromActivity(this));
    }

    /**
     * Swaps the submit button for the progress bar while a request runs, and switches the
     * navigation bar colour with it.
     */
    private void setLoading(boolean isLoading) {
        addDepAddFamilyMemberProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        addDepAddFamilyMember.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        getWindow().setNavigationBarColor(isLoading
                ? ContextCompat.getColor(this, R.color.white)
                : ContextCompat.getColor(this, R.color.cyan_dark));
    }

    /**
     * The order matters: fields are locked and the params are built before the request goes out.
     * Each submission creates a new view model and observer.
     */
    private void submitNewMember() {
        disableRequiredFields();
        setLoading(true);
        collectRequestParams();
        app.viewmodel2.AccountQueryViewModel viewModel = new app.viewmodel2.AccountQueryViewModel();
        viewModel.createFamily("Token " + tokenStore.getLoginAuthToken(), requestParams, this);
        observeAccountResult(viewModel);
    }

    /**
     * Submits at once when online; otherwise the offline dialog either retries the submission or
     * closes the screen.
     */
    private void ensureAuthThenSubmitNew() {
        if (authGate.isNetworkAvailable()) {
            submitNewMember();
        } else {
            authGate.show(new app.callback.ActionListener() {
                @Override
                public void onPrimaryAction() {
                    submitNewMember();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Same gate as for a new member, applied to the update request.
     */
    private void ensureAuthThenSubmitUpdate() {
        if (dependentMember == null) return;
        if (authGate.isNetworkAvailable()) {
            submitUpdateMember();
        } else {
            authGate.show(new app.callback.ActionListener() {
                @Override
                public void onPrimaryAction() {
                    submitUpdateMember();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * A registered member is updated by record id; an unregistered one is addressed by username
     * instead, with the other argument left null.
     */
    private void submitUpdateMember() {
        disableRequiredFields();
        setLoading(true);
        collectRequestParams();
        app.viewmodel2.AccountQueryViewModel viewModel = new app.viewmodel2.AccountQueryViewModel();
        if (dependentMember != null) {
            if (dependentMember.getRegistered()) {
                viewModel.updateDependent("Token " + tokenStore.getLoginAuthToken(), dependentMember.getRecordId().toString(), null, requestParams, this);
            } else {
                viewModel.updateDependent("Token " + tokenStore.getLoginAuthToken(), null, dependentMember.getUsername(), requestParams, this);
            }
        }
        observeAccountResult(viewModel);
    }

    /**
     * Reloads the account, stores the primary member, dependents and parent, and returns RESULT_OK
     * with isDependentAdded so the caller can refresh. A null result only closes the dialogs and
     * leaves the screen open.
     */
    private void fetchDetailAndFinish() {
        DetailViewModel viewModel = new DetailViewModel();
        viewModel.load("Token " + tokenStore.getLoginAuthToken(), dialogHelper);
        viewModel.getResult().observe(this, detailResponse -> {
            if (detailResponse != null) {
                userSession.savePrimaryDependentMember(detailResponse.getPrimary(), detailResponse.getDependents(), detailResponse.getParent());
                authGate.dismiss();
                dialogHelper.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("isDependentAdded", true);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                authGate.dismiss();
                dialogHelper.dismiss();
            }
        });
    }

    /**
     * Shows the given message with a primary action that reloads the details and finishes, going
     * through the offline gate first; the secondary action does nothing.
     */
    private void showServerError(String message) {
        dialogHelper.showDialog(message, AddFamilyMemberActivity.class.getSimpleName(), new app.callback.ActionListener() {
            @Override
            public void onPrimaryAction() {
                if (authGate.isNetworkAvailable()) {
                    fetchDetailAndFinish();
                } else {
                    authGate.show(new app.callback.ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            fetchDetailAndFinish();
                        }

                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onSecondaryAction() {
            }
        });
    }

    /**
     * Covers all twelve fields, including hidden address fields. enableRequiredFields re-enables
     * them, except a username that stays locked while editing.
     */
    private void disableRequiredFields() {
        for (int id : requiredFieldIds) {
            findViewById(id).setEnabled(false);
        }
    }

    /**
     * The username stays locked when the edited member has a non-blank stored username, the same
     * rule applyDependentMember applies from the field text.
     */
    private void enableRequiredFields() {
        for (int id : requiredFieldIds) {
            findViewById(id).setEnabled(true);
        }
        if (isUpdate && dependentMember != null && dependentMember.getUsername() != null
                && !dependentMember.getUsername().trim().isEmpty()) {
            addDependentUsername.setEnabled(false);
        }
    }

}
