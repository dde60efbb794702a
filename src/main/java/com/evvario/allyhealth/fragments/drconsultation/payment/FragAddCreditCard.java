/*
 * Collects card, expiry, billing address and coupon input for a doctor consultation payment, posts
 * the card, and on success opens the appointment confirmation screen. onCreateView binds the views
 * and registers this fragment as the text watcher for nine fields and as the checkbox listener.
 * After that, every keystroke runs onTextChanged, which inserts separators, picks a card logo,
 * enables or disables the continue button and chooses which form section is passed first to
 * setTabSelection. A continue click checks expiry and zip, then submitCreditCard builds a nested
 * parameter map and observes the save result. stateCode is shared by the spinner listener, the
 * enablement checks and the request.
 */
package com.evvario.allyhealth.fragments.drconsultation.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AppointmentConfirmationActivity;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.provider.model.PatientUser;
import app.cache.viewmodel.CacheViewModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own listener for text changes, checkbox toggles and editor actions, so each
 * callback works out what changed from its arguments or by re-reading the fields.
 */
public class FragAddCreditCard extends Fragment implements TextWatcher, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    /**
     * These view fields are assigned by FragAddCreditCard_ViewBinding when ButterKnife.bind runs
     * in onCreateView, and set back to null by its unbind, so they are usable only between those
     * two calls.
     */
    @BindView(R.id.card_no)
    EditText cardNo;
    @BindView(R.id.input_layout_card_no)
    TextInputLayout inputLayoutCardNo;
    @BindView(R.id.security_code)
    EditText securityCode;
    @BindView(R.id.input_layout_security_code)
    TextInputLayout inputLayoutSecurityCode;
    @BindView(R.id.expirydate)
    EditText expirydate;
    @BindView(R.id.input_layout_expirydate)
    TextInputLayout inputLayoutExpirydate;
    @BindView(R.id.llayout_security_expiry)
    LinearLayout llayoutSecurityExpiry;
    @BindView(R.id.zip)
    EditText zip;
    @BindView(R.id.input_layout_zip)
    TextInputLayout inputLayoutZip;
    @BindView(R.id.card_name)
    CustomEditText cardname;
    @BindView(R.id.input_layout_cardname)
    TextInputLayout inputlayoutcardname;
    @BindView(R.id.biiling_main_address_same_cb)
    CheckBox billingMainAddressSameCb;
    @BindView(R.id.enter_coupon_code_et)
    CustomEditText enterCouponCodeEt;
    @BindView(R.id.input_layout_enter_coupon_code)
    TextInputLayout inputLayoutEnterCouponCode;
    @BindView(R.id.add_coupon_code_bt)
    Button addCouponCodeBt;
    @BindView(R.id.continue_add_card_bt)
    Button continueAddCardBt;
    @BindView(R.id.add_credit_card_progress_bar)
    ProgressBar addCreditCardProgressBar;
    @BindView(R.id.billing_street_address1)
    CustomEditText billingStreetAddress1;
    @BindView(R.id.input_layout_billing_street_address1)
    TextInputLayout inputLayoutBillingStreetAddress1;
    @BindView(R.id.billing_street_address2)
    CustomEditText billingStreetAddress2;
    @BindView(R.id.input_layout_billing_street_address2)
    TextInputLayout inputLayoutBillingStreetAddress2;
    @BindView(R.id.billing_city)
    CustomEditText billingCity;
    @BindView(R.id.input_layout_billing_city)
    TextInputLayout inputLayoutBillingCity;
    @BindView(R.id.billingStateSpinner)
    Spinner billingStateSpinner;
    @BindView(R.id.iv_credit_card_logo)
    ImageView ivCreditCardLogo;
    @BindView(R.id.llayout_billing_address)
    LinearLayout llayoutBillingAddress;
    @BindView(R.id.llayout_add_credit_card_details)
    LinearLayout llayoutAddCreditCardDetails;
    @BindView(R.id.rlayout_coupon_code)
    RelativeLayout rlayoutCouponCode;
    @BindView(R.id.drConsulationAmountTv)
    TextView drConsulationAmountTv;

    /**
     * Used only to enable or disable the continue button and to order the three form sections.
     */
    private final ViewUtils viewStateManager = new ViewUtils();
    /**
     * The appointment values from the constructor are not used by the form; submitCreditCard
     * forwards them as extras to the confirmation activity after a successful save.
     */
    private final int providerId;
    private final String timeSlot;
    private final String consultationAmount;
    private final String doctorName;
    private final String doctorImage;
    private final String speciality;
    private final String chiefComplaint;
    private final String appointmentId;
    /**
     * Checks network availability and shows the retry dialog; it is dismissed after every save
     * response, whether or not the dialog was shown.
     */
    private NoInternetDialog loginManager;
    private AppPreferences userSession;
    /**
     * Holds the selected state's code, or the select_code string while no real state is picked;
     * the enablement checks compare against that string to decide whether a state was chosen.
     */
    private String stateCode;
    /**
     * Parallel to the state_name array shown in the spinner and indexed by the same position, so
     * both arrays must list states in the same order and the code array must be at least as long.
     */
    private String[] stateCodes;

    public FragAddCreditCard(int providerId, String timeSlot, String consultationAmount, String doctorName,
                             String doctorImage, String speciality, String chiefComplaint, String appointmentId) {
        this.providerId = providerId;
        this.timeSlot = timeSlot;
        this.consultationAmount = consultationAmount;
        this.doctorName = doctorName;
        this.doctorImage = doctorImage;
        this.speciality = speciality;
        this.chiefComplaint = chiefComplaint;
        this.appointmentId = appointmentId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_credit_card, container, false);
        // Must run before any bound field is touched; every later line here reads the fields it
        // fills.
        ButterKnife.bind(this, view);
        loginManager = new NoInternetDialog(getActivity());
        userSession = new AppPreferences(getActivity());

        // Tints the indeterminate progress drawable with the primary yellow colour, using SRC_ATOP
        // so that only the drawable's own pixels are coloured.
        addCreditCardProgressBar.getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getContext(), R.color.primaryYellow), BlendModeCompat.SRC_ATOP)
        );

        drConsulationAmountTv.setText(consultationAmount);

        // Starts from the select_code string so that the "no state chosen" comparisons have a
        // value before the spinner reports a selection.
        stateCode = getString(R.string.select_code);

        //add textchange listener
        cardNo.addTextChangedListener(this);
        // All nine fields share one watcher, and onTextChanged re-checks the whole form no matter
        // which field changed.
        securityCode.addTextChangedListener(this);
        expirydate.addTextChangedListener(this);
        zip.addTextChangedListener(this);
        cardname.addTextChangedListener(this);
        billingStreetAddress1.addTextChangedListener(this);
        billingStreetAddress2.addTextChangedListener(this);
        billingCity.addTextChangedListener(this);
        enterCouponCodeEt.addTextChangedListener(this);

        //add checkbox listener
        billingMainAddressSameCb.setOnCheckedChangeListener(this);

        //get state data
        String[] states = getActivity().getResources().getStringArray(R.array.state_name);
        stateCodes = getActivity().getResources().getStringArray(R.array.state_code);

        //Creating the ArrayAdapter instance having the state list
        ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, states);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Setting the ArrayAdapter data on the Spinner
        billingStateSpinner.setAdapter(aa);
        billingStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen spinner row to its code by position.
                stateCode = stateCodes[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // format card number and pick the credit card logo from it
        if (cardNo.getText().hashCode() == s.hashCode()) {
            if (!TextUtils.isEmpty(cardNo.getText().toString())) {
                String cardnumber = cardNo.getText().toString();
                int length = cardNo.getText().length();
                // After the fifth character a dash goes before it: "12345" becomes "1234-5".
                // setText re-enters this callback, where the length is now 6, so no second insert
                // happens; setSelection keeps the cursor at the end.
                if (length == 5) {
                    if (!cardnumber.contains("-")) {
                        cardNo.setText(new StringBuilder(cardnumber).insert(length - 1, "-").toString());
                        cardNo.setSelection(cardNo.getText().length());
                    }
                }
                // Adds the second and third group dashes: "1234-56789" (10 characters) becomes
                // "1234-5678-9", and "1234-5678-90123" (15) becomes "1234-5678-9012-3". The
                // last-character test skips the insert when a dash is already at index 14.
                if (length == 10 || (length == 15 && cardnumber.charAt(length - 1) != '-')) {
                    cardNo.setText(new StringBuilder(cardnumber).insert(length - 1, "-").toString());
                    cardNo.setSelection(cardNo.getText().length());
                }
                // The digits are tested against the prefix patterns in order with dashes removed,
                // and the first match sets the logo. If nothing matches, the previously set logo
                // stays.
                if (matchesPattern("^4[0-9]{6,}$", cardNo.getText().toString().trim().replace("-", ""))) {
                    ivCreditCardLogo.setImageResource(R.drawable.visa_card);
                } else if (matchesPattern("^5[1-5][0-9]{5,}|222[1-9][0-9]{3,}|22[3-9][0-9]{4,}|2[3-6][0-9]{5,}|27[01][0-9]{4,}|2720[0-9]{3,}$", cardNo.getText().toString().trim().replace("-", ""))) {
                    ivCreditCardLogo.setImageResource(R.drawable.master_card);
                } else if (matchesPattern("^3[47][0-9]{5,}$", cardNo.getText().toString().trim().replace("-", ""))) {
                    ivCreditCardLogo.setImageResource(R.drawable.ic_american_express_logo);
                } else if (matchesPattern("^6(?:011|5[0-9]{2})[0-9]{3,}$", cardNo.getText().toString().trim().replace("-", ""))) {
                    ivCreditCardLogo.setImageResource(R.drawable.ic_discover_logo);
                }
            } else {
                // Resource id 0 clears the logo once the card field is emptied.
                ivCreditCardLogo.setImageResource(0);
            }
        }

        // format expiry date
        if (!TextUtils.isEmpty(expirydate.getText().toString())) {
            String st = expirydate.getText().toString();
            int length = expirydate.getText().length();
            // With three characters and no slash, a slash goes before the last digit: "122"
            // becomes "12/2", giving the MM/YY shape that submitCreditCard and isExpiryValid split
            // at indexes 2 and 3.
            if (length == 3) {
                if (!st.contains("/")) {
                    expirydate.setText(new StringBuilder(st).insert(length - 1, "/").toString());
                    expirydate.setSelection(expirydate.getText().length());
                }
            }
        }

        //check form is empty or not
        if (TextUtils.isEmpty(cardNo.getText().toString()) || TextUtils.isEmpty(securityCode.getText().toString()) || TextUtils.isEmpty(expirydate.getText().toString()) || TextUtils.isEmpty(zip.getText().toString()) || TextUtils.isEmpty(cardname.getText().toString())) {
            viewStateManager.setSignupButtonState(continueAddCardBt, false);
        } else {
            if (billingMainAddressSameCb.isChecked()) {
                viewStateManager.setSignupButtonState(continueAddCardBt, true);
            } else {
                viewStateManager.setSignupButtonState(continueAddCardBt,
                        !TextUtils.isEmpty(billingStreetAddress1.getText().toString()) &&
                                !stateCode.equals(getString(R.string.select_code)) &&
                                !TextUtils.isEmpty(billingCity.getText().toString()) &&
                                !TextUtils.isEmpty(zip.getText().toString()));
            }
        }

        //set tab selection
        if (TextUtils.isEmpty(billingStreetAddress1.getText().toString()) && stateCode.equals(getString(R.string.select_code)) && TextUtils.isEmpty(billingCity.getText().toString()) && TextUtils.isEmpty(zip.getText().toString())) {
            // With the card fields also empty, the order changes only if a coupon has been typed,
            // and then the coupon section goes first; otherwise the previous order stays.
            if (TextUtils.isEmpty(cardNo.getText().toString()) && TextUtils.isEmpty(securityCode.getText().toString()) && TextUtils.isEmpty(expirydate.getText().toString()) && TextUtils.isEmpty(zip.getText().toString()) && TextUtils.isEmpty(cardname.getText().toString())) {
                if (!TextUtils.isEmpty(enterCouponCodeEt.getText().toString())) {
                    viewStateManager.setTabSelection(rlayoutCouponCode, llayoutBillingAddress, llayoutAddCreditCardDetails);
                }

            } else {
                viewStateManager.setTabSelection(llayoutAddCreditCardDetails, llayoutBillingAddress, rlayoutCouponCode);
            }
        } else {
            // Any billing input puts the billing section first, even when card fields are also
            // being filled.
            viewStateManager.setTabSelection(llayoutBillingAddress, llayoutAddCreditCardDetails, rlayoutCouponCode);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

    /**
     * Compiles the pattern on every call and uses matches(), so the whole input must fit the
     * pattern, not just a prefix of it.
     */
    public boolean matchesPattern(String patternString, String input) {
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //set button enable and disable on adding check box
        if (billingMainAddressSameCb.isChecked()) {
            llayoutBillingAddress.setVisibility(View.GONE);
            viewStateManager.setSignupButtonState(continueAddCardBt, !(TextUtils.isEmpty(cardNo.getText().toString()) || TextUtils.isEmpty(securityCode.getText().toString()) || TextUtils.isEmpty(expirydate.getText().toString()) || TextUtils.isEmpty(zip.getText().toString()) || TextUtils.isEmpty(cardname.getText().toString())));
        } else {
            viewStateManager.setSignupButtonState(continueAddCardBt, !(TextUtils.isEmpty(billingStreetAddress1.getText().toString()) || TextUtils.isEmpty(billingCity.getText().toString()) || stateCode.equals(getString(R.string.select_code)) || TextUtils.isEmpty(cardNo.getText().toString()) || TextUtils.isEmpty(securityCode.getText().toString()) || TextUtils.isEmpty(expirydate.getText().toString()) || TextUtils.isEmpty(cardname.getText().toString()) || TextUtils.isEmpty(zip.getText().toString())));
            llayoutBillingAddress.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Moves focus along card number, security code, expiry and zip when the keyboard's Next
        // action fires; returning true consumes the action, and false leaves other fields and
        // actions to default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v == cardNo) {
                securityCode.requestFocus();
                return true;
            } else if (v == securityCode) {
                expirydate.requestFocus();
                return true;
            } else if (v == expirydate) {
                zip.requestFocus();
                return true;
            }
        }
        return false;
    }


    @OnClick({R.id.add_coupon_code_bt, R.id.continue_add_card_bt})
    public void onViewClicked(View view) {
        // The same handler is bound to both buttons by the view binding; only the continue button
        // has a case here.
        switch (view.getId()) {
            case R.id.continue_add_card_bt:
                //form is valid or not
                if (isFormValid()) {
                    // Submits at once when online; otherwise the dialog's primary action retries
                    // the submit and its secondary action closes the hosting activity.
                    if (loginManager.isNetworkAvailable()) {
                        submitCreditCard();
                    } else {
                        loginManager.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                submitCreditCard();
                            }

                            @Override
                            public void onSecondaryAction() {
                                getActivity().finish();
                            }
                        });
                    }

                } else {
                    ShakeAnimator shakeAnimator = new ShakeAnimator();
                    // Shakes only the first failing field: expiry is checked before zip, so a bad
                    // expiry hides a short zip until it is corrected.
                    if (!isExpiryValid()) {
                        inputLayoutExpirydate.startAnimation(shakeAnimator.getShakeAnimation());
                    } else if (zip.getText().length() < 5) {
                        inputLayoutZip.startAnimation(shakeAnimator.getShakeAnimation());
                    }
                }
                break;
        }

    }

    // submit card details to API
    private void submitCreditCard() {
        // Swapping the button for the progress bar blocks a second submit until the response
        // arrives and restores the button.
        addCreditCardProgressBar.setVisibility(View.VISIBLE);
        continueAddCardBt.setVisibility(View.GONE);
        PatientUser patientUser = userSession.getFamilyMembers();
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> billingData = new HashMap<>();
        if (!billingMainAddressSameCb.isChecked()) {
            billingData.put("address1", billingStreetAddress1.getText().toString());
            if (billingStreetAddress2 != null) {
                billingData.put("address2", billingStreetAddress2.getText().toString());
            }
            billingData.put("state_abbrev", stateCode);
            billingData.put("city", billingCity.getText().toString());
        } else {
            // With the checkbox on, the address comes from the stored patient profile; a missing
            // profile sends no address or city, yet the stored state code is still sent.
            if (patientUser != null) {
                billingData.put("address1", patientUser.getAddress1());
                billingData.put("address2", patientUser.getAddress2());
                billingData.put("city", patientUser.getCity());
            }
            billingData.put("state_abbrev", userSession.getStateCode());
        }
        // Zip and cardholder name always come from the form, whichever address source was used.
        billingData.put("zip", zip.getText().toString());
        billingData.put("name", cardname.getText().toString());
        HashMap<String, String> cardData = new HashMap<>();
        // The card number is sent as typed, dashes included.
        cardData.put("card_number", cardNo.getText().toString());
        cardData.put("cvv", securityCode.getText().toString());
        // Splits "MM/YY" by position: "08/27" gives month "08" and year "27"; isFormValid has
        // already checked this shape before the submit runs.
        cardData.put("expiration_month", expirydate.getText().toString().substring(0, 2));
        cardData.put("expiration_year", expirydate.getText().toString().substring(3));
        HashMap<String, Object> data = new HashMap<>();
        data.put("billing_data", billingData);
        data.put("card_data", cardData);
        params.put("credit_card", data);
        String access_token = userSession.getRaldaFenToken();
        int patient_id = userSession.getRaldaFenPtientId();
        CacheViewModel drConsultViewModel = new CacheViewModel(getActivity());
        drConsultViewModel.postCreditCard(access_token, patient_id, params, getActivity());
        // The observer is tied to this fragment's lifecycle, so it stops receiving results once
        // the fragment is destroyed. A non-null response means the card was saved; null means the
        // save failed.
        drConsultViewModel.getSavedCreditCard().observe(this, response -> {
            if (response != null) {
                loginManager.dismiss();
                Toast.makeText(getActivity(), getString(R.string.credit_card_added_msg), Toast.LENGTH_SHORT).show();
                addCreditCardProgressBar.setVisibility(View.GONE);
                continueAddCardBt.setVisibility(View.VISIBLE);
                // Passes the appointment details from the constructor on to the confirmation
                // screen under the extra keys shown.
                Intent intent = new Intent(getActivity(), AppointmentConfirmationActivity.class)
                        .putExtra("providerId", providerId)
                        .putExtra("timeSloat", timeSlot)
                        .putExtra("doctorImage", doctorImage)
                        .putExtra("doctorName", doctorName)
                        .putExtra("consultationAmount", consultationAmount)
                        .putExtra("Speciality", speciality)
                        .putExtra("chief_complaint", chiefComplaint)
                        .putExtra("appointmentId", appointmentId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            } else {
                loginManager.dismiss();
                addCreditCardProgressBar.setVisibility(View.GONE);
                continueAddCardBt.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getString(R.string.enter_correct_details_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //check form is valid or not
    private boolean isFormValid() {
        // Valid means a parseable, unexpired MM/YY expiry and a zip of exactly five characters.
        return isExpiryValid()
                && zip.getText().length() == 5;
    }

    private boolean isExpiryValid() {
        String enteredDate = expirydate.getText().toString();
        boolean isValidExpiry = false;
        try {
            // Reads characters 0–1 as the month and everything from index 3 as a two-digit year
            // offset from 2000: "08/27" gives month 8 and year 2027.
            int enteredMonth = Integer.parseInt(enteredDate.substring(0, 2));
            int enteredYear = Integer.parseInt(enteredDate.substring(3)) + 2000;
            Calendar c = Calendar.getInstance();
            // Requires at least five characters, a month of at most 12, and a year not before the
            // current calendar year. Only the year is compared with the current date.
            if (enteredDate.length() >= 5 && enteredMonth <= 12 && enteredYear >= c.get(Calendar.YEAR)) {
                isValidExpiry = true;
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
        return isValidExpiry;
    }

}
