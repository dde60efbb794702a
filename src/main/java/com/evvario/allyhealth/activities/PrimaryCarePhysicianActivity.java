/*
 * Lets the user view, add, update or delete a primary care physician that is kept in
 * AppPreferences and on the server. onCreate reads the stored physician and sets hasExistingPcp.
 * configureLayout uses that flag and the "from" extra to choose the starting page, and fillForm
 * pre-fills the form. Typing more than two characters in the search box queries providers through
 * CacheViewModel, and picking a suggestion loads that provider into the form. Saving validates the
 * fields, then adds or updates from a nested map payload. storePhysician keeps preferences,
 * hasExistingPcp and pcpId in step after each result. collectFieldIds must run before
 * bindListeners, because bindListeners iterates fieldIds.
 */
package com.evvario.allyhealth.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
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
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import d.d.a.g.booking.provider.PcpResponse;
import d.d.a.g.booking.provider.ProviderListResponse;
import d.d.a.g.booking.provider.ProviderSummary;
import d.d.a.g.booking.provider.Provider;
import d.d.a.g.booking.provider.ProviderResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses a two-page ViewFlipper. One page summarizes the stored physician and has edit and delete
 * icons; the other is a form used for both adding and updating. The onIntroPage flag lets the back
 * arrow either flip back or close the screen.
 */
public class PrimaryCarePhysicianActivity extends SecureApiActivity {

    @BindView(R.id.accdetails_street)
    CustomEditText etStreet;

    @BindView(R.id.accdetails_address2)
    CustomEditText etAddress2;

    @BindView(R.id.accdetails_city)
    CustomEditText etCity;

    @BindView(R.id.accdetails_state)
    CustomEditText etState;

    @BindView(R.id.accdetails_zip)
    EditText etZip;

    @BindView(R.id.accdetails_firstname)
    CustomEditText etFirstname;

    @BindView(R.id.accdetails_middlename)
    CustomEditText etMiddleName;

    @BindView(R.id.accdetails_lastname)
    CustomEditText etLastname;

    @BindView(R.id.accdetails_practice)
    CustomEditText etPractice;

    @BindView(R.id.accdetails_username)
    CustomEditText etUsername;

    @BindView(R.id.accdetails_email)
    CustomEditText etEmail;

    @BindView(R.id.accdetails_contactnumber)
    EditText etContactNumber;

    @BindView(R.id.accdetails_cell)
    EditText etCell;

    @BindView(R.id.accdetails_dob)
    CustomEditText etDob;

    @BindView(R.id.accdetails_fax)
    EditText etFax;

    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it.
     */
    Unbinder unbinder;

    @BindView(R.id.accdetails_input_layout_firstname)
    TextInputLayout inputLayoutFirstname;
    @BindView(R.id.accdetails_input_layout_lastname)
    TextInputLayout inputLayoutLastname;
    @BindView(R.id.accdetails_input_layout_street)
    TextInputLayout inputLayoutStreet;
    @BindView(R.id.atv_search_physician)
    AutoCompleteTextView atvSearchPhysician;

    @BindView(R.id.ll_address_2)
    TextInputLayout ltAddress2;

    @BindView(R.id.ll_cell)
    TextInputLayout ltCell;

    @BindView(R.id.accdetails_input_layout_contactnumber)
    TextInputLayout ltContactNumber;

    @BindView(R.id.ll_dob)
    ConstraintLayout ltDob;

    @BindView(R.id.ll_email)
    LinearLayout ltEmail;

    @BindView(R.id.ll_fax)
    TextInputLayout ltFax;

    @BindView(R.id.ll_gender)
    TextInputLayout ltGender;

    @BindView(R.id.ll_middle_name)
    TextInputLayout ltMiddleName;

    @BindView(R.id.ll_practice)
    TextInputLayout ltPractice;

    @BindView(R.id.ll_state)
    TextInputLayout ltState;

    @BindView(R.id.ll_username)
    LinearLayout ltUsername;

    @BindView(R.id.pb__search_physician)
    ProgressBar pbSearchPhysician;

    @BindView(R.id.fl_search)
    FrameLayout ltSearch;
    @BindView(R.id.ll_pcp_intro)
    ConstraintLayout ltPcpIntro;
    @BindView(R.id.ll_pcp_details)
    ConstraintLayout ltPcpDetails;
    @BindView(R.id.ll_info_details)
    LinearLayout ltDetailsContent;
    @BindView(R.id.jap_pay_vf)
    ViewFlipper flipper;
    @BindView(R.id.iv_pcp_back)
    ImageView ivBack;
    @BindView(R.id.iv_edit_pcp)
    ImageView ivUpdatePCP;
    @BindView(R.id.iv_remove_pcp)
    ImageView ivDeletePCP;
    @BindView(R.id.tv_first_name)
    TextView tvFirstName;
    @BindView(R.id.tv_practice)
    TextView tvPractice;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_add_pcp)
    TextView tvAddPCP;

    @BindView(R.id.tv_getcarenow_header)
    TextView tvHeader;

    @BindView(R.id.rl_content_form)
    RelativeLayout ltContentForm;
    @BindView(R.id.nsv_content)
    NestedScrollView nsvContent;
    @BindView(R.id.pb_save)
    ProgressBar pbSave;
    /**
     * Created on the first non-empty search result and reused afterwards, so the dropdown adapter
     * is set only once.
     */
    private ArrayAdapter<String> searchAdapter;
    /**
     * Server id of the stored physician, or zero when none is stored. Update and delete requests
     * target this id, and storePhysician keeps it current.
     */
    private int pcpId;
    /**
     * True when a physician is stored. It makes savePhysician update rather than add, and it
     * decides whether the edit and delete icons get handlers.
     */
    private boolean hasExistingPcp;

    /**
     * The two lists are parallel: the field at position i in fieldIds is reported through the
     * layout at position i in layoutIds, so both must be filled in the same order.
     */
    private final ArrayList<Integer> fieldIds = new ArrayList<>();
    private final ArrayList<Integer> layoutIds = new ArrayList<>();
    /**
     * When an edit field gains focus, the cursor moves to the end of its text, so typing appends
     * wherever the tap landed.
     */
    private final View.OnFocusChangeListener focusListener = (view, hasFocus) -> {
        if (view instanceof EditText && hasFocus) {
            EditText editText = (EditText) view;
            editText.setSelection(editText.getText().length());
        }
    };
    /** The index in state_code of the given abbreviation, ignoring case, or -1. */
    private int stateCodeIndex(String abbrev) {
        // Callers use the returned index directly in state_name, so state_code and state_name must
        // list states in the same order.
        String[] codes = getResources().getStringArray(R.array.state_code);
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equalsIgnoreCase(abbrev)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One watcher is shared by many fields. It finds the field that changed by checking whether
     * the changed text is the same object as each phone field's current text, checked in the order
     * contact, fax, cell. Text from any other field matches none of them and is left unformatted.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The start offset of the change is passed to the formatter along with the field that
            // changed.
            if (s == etContactNumber.getText()) {
                ViewUtils.formatPhoneNumber(etContactNumber, start);
            } else if (s == etFax.getText()) {
                ViewUtils.formatPhoneNumber(etFax, start);
            } else if (s == etCell.getText()) {
                ViewUtils.formatPhoneNumber(etCell, start);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Starts true and is set false only by the edit icon. So when configureLayout opens straight
     * on the form, the first back tap closes the screen rather than flipping.
     */
    boolean onIntroPage = true;
    /**
     * Holds one label per search result, as "fullname, location". When the adapter is first
     * created, it is backed by this same list.
     */
    List<String> suggestionLabels = new ArrayList<>();
    private List<ProviderSummary> searchResults = new ArrayList<>();
    private AppPreferences userSession;
    private NoInternetDialog loginGate;
    private ErrorDialogManager dialogHelper;
    /**
     * Passed to the success dialogs after an add or update. Its primary action closes the screen
     * and its secondary action does nothing.
     */
    ActionListener finishCallback = new ActionListener() {
        @Override
        public void onPrimaryAction() {
            onBackPressed();
        }

        @Override
        public void onSecondaryAction() {

        }
    };

    /**
     * Stores the caller code under the "from" extra. configureLayout checks for 102 to show the
     * intro page, and the back arrow checks for 101 to close the screen instead of flipping.
     */
    public static Intent createIntent(Context context, int from) {
        Intent i = new Intent(context, PrimaryCarePhysicianActivity.class);
        i.putExtra("from", from);
        return i;

    }

    /**
     * Lists the required fields (first name, last name, practice, city, state, phone and fax),
     * each paired with its input layout. Calling it twice would duplicate every entry and every
     * watcher bindListeners adds from it.
     */
    private void collectFieldIds() {
        fieldIds.add(R.id.accdetails_firstname);
        fieldIds.add(R.id.accdetails_lastname);
        fieldIds.add(R.id.accdetails_practice);
        fieldIds.add(R.id.accdetails_city);
        fieldIds.add(R.id.accdetails_state);
        fieldIds.add(R.id.accdetails_contactnumber);
        fieldIds.add(R.id.accdetails_fax);

        layoutIds.add(R.id.accdetails_input_layout_firstname);
        layoutIds.add(R.id.accdetails_input_layout_lastname);
        layoutIds.add(R.id.accdetails_input_layout_practice);
        layoutIds.add(R.id.accdetails_input_layout_city);
        layoutIds.add(R.id.accdetails_input_layout_state);
        layoutIds.add(R.id.accdetails_input_layout_contactnumber);
        layoutIds.add(R.id.accdetails_input_layout_fax);
    }

    /**
     * Copies a provider into the form fields. A null provider leaves the form untouched, which
     * covers onCreate when no physician is stored. It also runs after a search pick, so a pick
     * overwrites the listed fields the user had typed.
     */
    private void fillForm(Provider pcp) {

        if (pcp != null) {
            etFirstname.setText(pcp.getFirstName());
            etLastname.setText(pcp.getLastName());
            etMiddleName.setText(pcp.getMiddleName());
            etEmail.setText(pcp.getEmail());

            etPractice.setText(pcp.getPractice());
            etContactNumber.setText(pcp.getPhone());

            etCell.setText(pcp.getCell());
            etFax.setText(pcp.getFax());

            etStreet.setText(pcp.getAddress1());
            etAddress2.setText(pcp.getAddress2());
            etCity.setText(pcp.getCity());
            // The abbreviation takes priority. For example, if it matches state_code[5] ignoring
            // case, the field shows state_name[5]; an unknown abbreviation leaves the state field
            // unchanged.
            if (pcp.getStateAbbrev() != null && !pcp.getStateAbbrev().isEmpty()) {

                int i = stateCodeIndex(pcp.getStateAbbrev());
                if (i >= 0) {
                    etState.setText(getResources().getStringArray(R.array.state_name)[i]);
                }
            } else if (pcp.getStateId() > 0) {
                etState.setText(getResources().getStringArray(R.array.state_name)[pcp.getStateId() - 1]);
            }
            etZip.setText(pcp.getZip());
        }
    }

    /**
     * Reads hasExistingPcp and dialogHelper, so onCreate must set both before calling it. It
     * iterates fieldIds, so collectFieldIds must run first.
     */
    private void bindListeners() {

        etContactNumber.addTextChangedListener(textWatcher);
        etFax.addTextChangedListener(textWatcher);
        etCell.addTextChangedListener(textWatcher);

        etFirstname.setOnFocusChangeListener(focusListener);
        etMiddleName.setOnFocusChangeListener(focusListener);
        etLastname.setOnFocusChangeListener(focusListener);
        etPractice.setOnFocusChangeListener(focusListener);
        etEmail.setOnFocusChangeListener(focusListener);

        etContactNumber.setOnFocusChangeListener(focusListener);
        etCell.setOnFocusChangeListener(focusListener);
        etFax.setOnFocusChangeListener(focusListener);
        etStreet.setOnFocusChangeListener(focusListener);
        etAddress2.setOnFocusChangeListener(focusListener);

        etCity.setOnFocusChangeListener(focusListener);
        etZip.setOnFocusChangeListener(focusListener);
        // State is chosen from a picker rather than typed. The keyboard is hidden in the callback
        // handed to the picker.
        etState.setOnClickListener(v -> HealthUtils.showStatePicker(PrimaryCarePhysicianActivity.this, etState, dialogInterface -> ViewUtils.hideKeyboardFromActivity(PrimaryCarePhysicianActivity.this)));
        // Validation runs first. If any field fails, the failing fields are scrolled to and shaken
        // and no request is sent.
        btnSave.setOnClickListener(v -> {
            if (!hasInvalidInput()) {
                savePhysician();
            } else {
                showInvalidFields();
            }
        });

        // The delete and edit icons sit on the intro page. They only get handlers when a physician
        // was stored at start-up.
        if (hasExistingPcp) {
            // This tap only shows a confirmation dialog tagged "delete_pcp" and sends no request
            // itself.
            ivDeletePCP.setOnClickListener(v -> dialogHelper.showDialog(getString(R.string.delete_pcp_confirmation_message),
                    "delete_pcp", new PrimaryCarePhysicianListener(this)));

            // Flips from the intro page to the form with a right-to-left slide and sets the
            // navigation bar to dark cyan. The back arrow reverses both steps.
            ivUpdatePCP.setOnClickListener(v -> {
                onIntroPage = false;
                flipper.setInAnimation(this, R.anim.slide_in_from_right);
                flipper.setOutAnimation(this, R.anim.slide_out_to_left);
                flipper.showNext();
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
            });
        }

        // Each id in fieldIds must resolve to an EditText in this layout, or the cast fails.
        for (Integer fieldId : fieldIds) {

            ((EditText) findViewById(fieldId)).addTextChangedListener(textWatcher);
        }

        etEmail.addTextChangedListener(textWatcher);
        etCell.addTextChangedListener(textWatcher);

    }

    /**
     * Sends a search on each text change once the query is longer than two characters. For
     * example, "ab" sends nothing, while "abc" and every later keystroke each send a request.
     */
    private void setupSearch() {

        atvSearchPhysician.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                if (charSequence.length() > 2)
                    searchPhysicians(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setFilters replaces any filters set in the layout, leaving the sanitizing filter as the
        // only one. Input filters apply before the watcher sees the text.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new SanitizingInputFilter();
        atvSearchPhysician.setFilters(filters);

        // The clicked label's position in suggestionLabels is used as an index into searchResults.
        // suggestionLabels must therefore be built in the same order as searchResults.
        atvSearchPhysician.setOnItemClickListener((adapterView, view, index, l) ->
        {
            // The adapter item at the clicked position is a label, and its index in
            // suggestionLabels picks the matching ProviderSummary. Because the lookup is by text,
            // two identical labels both resolve to the first match.
            loadPhysicianDetails(searchResults.get(suggestionLabels.indexOf(searchAdapter.getItem(index))).getId());

        });

    }

    /**
     * Shapes the form for physician data: it hides username, date of birth and gender, relabels
     * the phone and street fields, and shows practice, middle name, cell, address 2 and fax. It
     * then picks the starting flipper page.
     */
    private void configureLayout() {
        ltUsername.setVisibility(View.GONE);
        ltDob.setVisibility(View.GONE);

        ltGender.setVisibility(View.GONE);
        ltContactNumber.setHint(getString(R.string.phone));
        inputLayoutStreet.setHint(getString(R.string.address_1));

        ltPractice.setVisibility(View.VISIBLE);
        ltMiddleName.setVisibility(View.VISIBLE);

        ltCell.setVisibility(View.VISIBLE);

        ltAddress2.setVisibility(View.VISIBLE);
        ltFax.setVisibility(View.VISIBLE);

        if (hasExistingPcp) {
            // With a stored physician, only caller code 102 starts on the intro page. Any other
            // code jumps straight to the form, still in update mode.
            if (getIntent().getIntExtra("from", 0) == 102) {

                ltPcpIntro.setVisibility(View.VISIBLE);
                ltPcpDetails.setVisibility(View.VISIBLE);
                tvFirstName.setText(userSession.getPrimaryCarePhysician().getFirstName() + " " + userSession.getPrimaryCarePhysician().getLastName());
                tvPractice.setText(userSession.getPrimaryCarePhysician().getPractice());
                // The summary reads "City, StateName". Here a positive stateId wins over the
                // abbreviation, the reverse of fillForm; for example, stateId 3 shows
                // state_name[2].
                if (userSession.getPrimaryCarePhysician().getStateId() > 0) {

                    tvLocation.setText(userSession.getPrimaryCarePhysician().getCity() + ", " + getResources().getStringArray(R.array.state_name)[userSession.getPrimaryCarePhysician().getStateId() - 1]);
                } else if (userSession.getPrimaryCarePhysician().getStateAbbrev() != null) {
                    // As in fillForm, the abbreviation is matched against state_code ignoring case.
                    int idx = stateCodeIndex(userSession.getPrimaryCarePhysician().getStateAbbrev());
                    tvLocation.setText(userSession.getPrimaryCarePhysician().getCity() + ", " + getResources().getStringArray(R.array.state_name)[idx]);
                }
            } else {
                flipper.showNext();
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));

            }
            btnSave.setText(getString(R.string.update_primary_care_physician));
        } else {

            // With no stored physician, the screen always opens on the form in add mode with the
            // form's navigation bar colour.
            btnSave.setText(getString(R.string.add_primary_care_physician));
            flipper.showNext();
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
        }

    }

    /**
     * Applies the same checks as hasInvalidInput, but collects every failing layout instead of
     * stopping at the first. Required fields come first in list order, then email, then cell.
     */
    private void showInvalidFields() {

        List<Integer> invalidFields = new ArrayList<>();
        for (int i = 0; i < fieldIds.size(); i++) {
            EditText et = findViewById(fieldIds.get(i));
            if (et.getText().toString().trim().isEmpty() || (et == etContactNumber && et.getText().toString().trim().length() < 14) || (et == etFax && et.getText().toString().trim().length() < 14)) {
                invalidFields.add(layoutIds.get(i));
            }
        }

        if (!etEmail.getText().toString().trim().isEmpty() && !ViewUtils.isValidEmail(etEmail.getText().toString().trim()))
            invalidFields.add(ltEmail.getId());

        if (!etCell.getText().toString().trim().isEmpty() && etCell.getText().toString().trim().length() < 14)
            invalidFields.add(ltCell.getId());

        // The list is non-empty here, because the save button calls this only after
        // hasInvalidInput found a failure under identical checks. The view scrolls to the first
        // failing layout.
        nsvContent.smoothScrollTo(0, findViewById(invalidFields.get(0)).getTop());
        for (Integer id : invalidFields
        ) {
            findViewById(id).startAnimation(new ShakeAnimator().createAnimation());
        }
    }

    /**
     * Swaps the save button for a progress bar while a request is out, so it cannot be tapped
     * again, then swaps back. The navigation bar is white while saving and dark cyan afterwards.
     */
    private void setSaving(boolean status) {
        pbSave.setVisibility(status ? View.VISIBLE : View.GONE);
        btnSave.setVisibility(status ? View.GONE : View.VISIBLE);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, status ? R.color.white : R.color.cyan_dark));
    }

    /**
     * A response stores its physician and id. A null response clears the stored physician, sets
     * the flag false and resets the id to zero. So a second save after a successful add sends an
     * update for the new id.
     */
    private void storePhysician(PcpResponse response) {
        if (response != null) {
            userSession.setPrimaryCarePhysician(response.getPcp());
            hasExistingPcp = true;

            pcpId = response.getPcp().getId();
        } else {
            userSession.clearPrimaryCarePhysician();
            hasExistingPcp = false;
            pcpId = 0;
        }

    }

    /**
     * Posts the form as a new physician. A non-null result is parsed, stored and confirmed with a
     * dialog that closes the screen; a null result only ends the saving state. The offline dialog
     * is dismissed either way, since its retry action also leads here.
     */
    private void addPhysician() {
        setSaving(true);
        CacheViewModel cacheViewModel = new CacheViewModel(this);
        cacheViewModel.postPrimaryCarePhysician(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId(), buildPayload());

        cacheViewModel.getPcpCreation().observe(this, result -> {

            if (result != null) {
                Gson gson = new Gson();
                PcpResponse response = gson.fromJson(result, PcpResponse.class);
                storePhysician(response);
                dialogHelper.showDialog(getString(R.string.physician_added_success), AccountDetailsActivity.class.getSimpleName(), finishCallback);
            }
            setSaving(false);
            loginGate.dismiss();
        });
    }

    /**
     * Disables the save button while the delete for pcpId is pending. A non-null result clears the
     * stored physician and closes the screen. Either way the button is re-enabled and the helper's
     * dialogs are dismissed.
     */
    private void deletePhysician() {
        btnSave.setEnabled(false);
        CacheViewModel cacheViewModel = new CacheViewModel(this);
        cacheViewModel.deletePrimaryCarePhysician(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId(), pcpId);
        cacheViewModel.getPcpDeletion().observe(this, result -> {
            if (result != null) {
                storePhysician(null);
                onBackPressed();
            }
            btnSave.setEnabled(true);
            loginGate.dismiss();
            dialogHelper.dismissDialogs();
        });
    }

    /**
     * Hides the keyboard and clears focus from the search box, then fetches the full provider by
     * id and hands it to fillForm. A null result or response leaves the form as it was.
     */
    private void loadPhysicianDetails(String id) {
        ViewUtils.hideKeyboardFromActivity(this);
        atvSearchPhysician.clearFocus();
        CacheViewModel cacheViewModel = new CacheViewModel(this);
        cacheViewModel.loadPcpProvider(userSession.getRaldaFenToken(), id);
        cacheViewModel.getPcpProvider().observe(this, result -> {
            if (result != null) {
                Gson gson = new Gson();
                ProviderResponse response = gson.fromJson(result, ProviderResponse.class);
                if (response != null) {

                    fillForm(response.getProvider());
                }
            }
        });
    }

    /**
     * Shows the search spinner and requests matching providers. Non-empty results replace the
     * suggestions in result order; an empty list keeps the previous suggestions. The first results
     * create the adapter and open the dropdown, and later ones refill the adapter and re-filter it
     * against the current text.
     */
    private void searchPhysicians(String query) {
        pbSearchPhysician.setVisibility(View.VISIBLE);
        CacheViewModel cacheViewModel = new CacheViewModel(this);
        cacheViewModel.searchPcpProvider(userSession.getRaldaFenToken(), query);
        cacheViewModel.getPcpSearch().observe(this, result -> {
            if (result != null) {
                Gson gson = new Gson();
                ProviderListResponse response = gson.fromJson(result, ProviderListResponse.class);
                if (response != null && !response.getProviders().isEmpty()) {
                    suggestionLabels.clear();
                    searchResults.clear();
                    // The list is replaced by the response's list rather than filled, so the clear
                    // above only empties the old list.
                    searchResults = response.getProviders();

                    for (ProviderSummary summary : searchResults
                    ) {
                        suggestionLabels.add(summary.getFullname() + ", " + summary.getLocation());
                    }

                    if (searchAdapter == null) {
                        searchAdapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_list_item_1, android.R.id.text1,
                                suggestionLabels);
                        atvSearchPhysician.setAdapter(searchAdapter);
                        atvSearchPhysician.showDropDown();
                    } else {
                        searchAdapter.clear();
                        searchAdapter.addAll(suggestionLabels);
                        searchAdapter.getFilter().filter(atvSearchPhysician.getText());
                    }
                }
            }
            // The spinner is hidden whatever the outcome, including a null result.
            pbSearchPhysician.setVisibility(View.GONE);
        });
    }

    /**
     * Follows the same flow as addPhysician, but sends the form as an update to pcpId and shows
     * the update message.
     */
    private void updatePhysician() {
        setSaving(true);
        CacheViewModel cacheViewModel = new CacheViewModel(this);
        cacheViewModel.updatePrimaryCarePhysician(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId(), pcpId, buildPayload());

        cacheViewModel.getPcpUpdate().observe(this, result -> {

            if (result != null) {
                Gson gson = new Gson();
                PcpResponse response = gson.fromJson(result, PcpResponse.class);
                storePhysician(response);
                dialogHelper.showDialog(getString(R.string.physician_updated_success), AccountDetailsActivity.class.getSimpleName(), finishCallback);

            }
            setSaving(false);
            loginGate.dismiss();

        });
    }

    /**
     * Builds {"pcp": {...}} from the trimmed fields, so optional blank fields are sent as empty
     * strings. country_code is always "US".
     */
    private Map<String, Map<String, String>> buildPayload() {
        Map<String, Map<String, String>> body = new HashMap<>();
        Map<String, String> pcpMap = new HashMap<>();
        pcpMap.put("first_name", etFirstname.getText().toString().trim());

        pcpMap.put("last_name", etLastname.getText().toString().trim());

        pcpMap.put("middle_name", etMiddleName.getText().toString().trim());
        pcpMap.put("practice", etPractice.getText().toString().trim());
        pcpMap.put("email", etEmail.getText().toString().trim());

        pcpMap.put("address1", etStreet.getText().toString().trim());
        pcpMap.put("address2", etAddress2.getText().toString().trim());

        pcpMap.put("city", etCity.getText().toString().trim());
        // The state text is matched against state_name ignoring case and sent as the code at the
        // same index. For example, a match at state_name[7] sends state_code[7]; with no match
        // this null stays.
        pcpMap.put("state_abbrev", null);
        for (int stateIndex = 0; stateIndex < getResources().getStringArray(R.array.state_name).length; stateIndex++) {
            if (etState.getText().toString().trim().equalsIgnoreCase(getResources().getStringArray(R.array.state_name)[stateIndex])) {
                pcpMap.put("state_abbrev", getResources().getStringArray(R.array.state_code)[stateIndex]);
                break;
            }

        }

        pcpMap.put("country_code", "US");
        pcpMap.put("zip", etZip.getText().toString().trim());

        pcpMap.put("phone", etContactNumber.getText().toString().trim());
        pcpMap.put("cell", etCell.getText().toString().trim());
        pcpMap.put("fax", etFax.getText().toString().trim());
        body.put("pcp", pcpMap);
        return body;
    }

    /**
     * Package-visible entry point that sends the delete. It sends at once when online; offline, it
     * shows the no-internet dialog, whose primary action retries.
     */
    final void confirmDelete() {
        if (loginGate.isNetworkAvailable())
            deletePhysician();
        else loginGate.show(new ActionListener() {
            @Override
            public void onPrimaryAction() {
                deletePhysician();
            }

            @Override
            public void onSecondaryAction() {

            }


        });
    }

    /**
     * Updates when a physician is stored and adds otherwise. Offline, the dialog's primary action
     * checks hasExistingPcp when it runs, not when the dialog is shown.
     */
    private void savePhysician() {
        if (loginGate.isNetworkAvailable())
            if (hasExistingPcp)
                updatePhysician();
            else addPhysician();
        else {
            loginGate.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    if (hasExistingPcp)
                        updatePhysician();
                    else addPhysician();
                }

                @Override
                public void onSecondaryAction() {

                }


            });
        }
    }

    /**
     * Returns true at the first failure. Required fields fail when blank after trimming. Phone and
     * fax also fail when shorter than 14 characters, so a 10-character entry fails. Email and cell
     * are checked only when filled in.
     */
    private boolean hasInvalidInput() {
        for (Integer fieldId : fieldIds) {
            EditText et = findViewById(fieldId);
            if (et.getText().toString().trim().isEmpty())
                return true;
            else if (et == etContactNumber && et.getText().toString().trim().length() < 14)
                return true;
            else if (et == etFax && et.getText().toString().trim().length() < 14)
                return true;
        }
        if (!etEmail.getText().toString().trim().isEmpty() && !ViewUtils.isValidEmail(etEmail.getText().toString().trim()))
            return true;

        return !etCell.getText().toString().trim().isEmpty() && etCell.getText().toString().trim().length() < 14;
    }

    /**
     * Views are bound first, then preferences and dialogs, then hasExistingPcp is set, because
     * configureLayout and bindListeners read it. collectFieldIds must precede bindListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_care_physician);
        unbinder = ButterKnife.bind(this);
        userSession = new AppPreferences(this);
        loginGate = new NoInternetDialog(this);
        tvHeader.setText(getString(R.string.primary_care_physician));
        ivBack.setImageResource(R.drawable.back_arrow_get_care_now);
        dialogHelper = ErrorDialogManager.getInstance(this);
        hasExistingPcp = userSession.getPrimaryCarePhysician() != null;
        ivBack.setOnClickListener(v -> {
            // Closes the screen from the intro page, or always when opened with caller code 101.
            // Otherwise it flips from the form back to the intro page with a reverse slide and
            // restores the white navigation bar.
            if (onIntroPage || getIntent().getIntExtra("from", 0) == 101)
                onBackPressed();
            else {
                onIntroPage = true;

                ViewUtils.hideKeyboardFromActivity(this);
                flipper.setInAnimation(this, R.anim.slide_in_from_left);
                flipper.setOutAnimation(this, R.anim.slide_out_to_right);
                flipper.showPrevious();
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));
            }
        });
        configureLayout();
        fillForm(userSession.getPrimaryCarePhysician());
        if (hasExistingPcp)
            pcpId = userSession.getPrimaryCarePhysician().getId();
        collectFieldIds();
        bindListeners();
        setupSearch();
    }

    /**
     * Finishes without calling super and plays a slide-right exit animation. The success dialogs
     * and the delete path also close the screen through here.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /**
     * Releases the ButterKnife view bindings made in onCreate, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
