/*
 * Collects an appointment request for a provider (preferred date, time slot, reason, contact
 * number, and phone or video method), checks it, and submits it. One TextWatcher serves all three
 * text fields: each edit may fetch reason suggestions over Retrofit, may reformat the phone
 * number, and always refreshes the submit button's look. Submitting builds a nested map, sends it
 * through CacheViewModel, and observes the result. A non-null result flips the ViewFlipper to its
 * next screen and blocks the back key. PreferenceStore supplies the token, patient id and state
 * code, and it keeps the last reason and phone number between visits.
 */
package com.evvario.allyhealth.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.patient.PatientApiClient;
import app.provider.model.ChiefComplaintResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestAnAppointmentActivity extends SecureApiActivity implements TextWatcher {
    /**
     * Outer request payload; submitAppointment puts appointmentData under the single key
     * "appointment".
     */
    private final HashMap<String, Object> requestBody = new HashMap<>();
    /**
     * Inner appointment fields, refilled on each submit; keys written earlier stay in place and
     * are overwritten.
     */
    private final HashMap<String, Object> appointmentData = new HashMap<>();
    /**
     * Backing list for reasonAdapter, cleared and refilled from each successful suggestion
     * response.
     */
    private final List<String> reasonSuggestions = new ArrayList<>();
    /**
     * Rebuilt on every successful suggestion fetch instead of being reused.
     */
    ArrayAdapter<String> reasonAdapter;
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.preferredDateEt)
    EditText preferredDateEt;
    @BindView(R.id.idealTimeSpinner)
    Spinner idealTimeSpinner;
    @BindView(R.id.reasonEt)
    AutoCompleteTextView reasonEt;
    @BindView(R.id.contactNumberEt)
    EditText contactNumberEt;
    @BindView(R.id.audioCallIconIV)
    ImageView audioCallIconIV;
    @BindView(R.id.lt_audio_call)
    FrameLayout lt_audio_call;
    @BindView(R.id.lt_video_call)
    FrameLayout lt_video_call;
    @BindView(R.id.videoCallIconIV)
    ImageView videoCallIconIV;
    @BindView(R.id.submitBt)
    Button submitBt;
    @BindView(R.id.submitPB)
    ProgressBar submitPB;
    @BindView(R.id.et_progress_bar)
    ProgressBar etProgressBar;
    @BindView(R.id.reasonTextInputLayout)
    TextInputLayout reasonTextInputLayout;
    @BindView(R.id.contactNumberTextInputLayout)
    TextInputLayout contactNumberTextInputLayout;
    @BindView(R.id.preferredDateTextInputLayout)
    TextInputLayout preferredDateTextInputLayout;
    @BindView(R.id.ltIdealTime)
    LinearLayout ltIdealTime;
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    @BindView(R.id.moveToHomeBt)
    Button moveToHomeBt;
    /**
     * Starting year, month and day for the date picker, copied from the earliest allowed date each
     * time the picker opens; the month is 0-based.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Either "phone" or "video"; set to "phone" in onCreate, so the non-null check in validation
     * passes from the start.
     */
    private String appointmentMethod;
    /**
     * Read from the "providerId" extra; stays 0 when the intent has no extras.
     */
    private int providerId;
    /**
     * Holds the chosen entry of timeOptions; index 0 stands for "not chosen yet" in both
     * validation methods.
     */
    private String selectedTime;
    private PreferenceStore session;
    private NoInternetDialog connectionChecker;
    private ErrorDialogManager sessionExpiryHandler;
    /**
     * Spinner entries loaded from R.array.preferred_time; entry 0 is the placeholder.
     */
    private String[] timeOptions;
    /**
     * Set once a request succeeds; after that, onBackPressed does nothing, so the user must leave
     * through moveToHomeBt.
     */
    boolean appointmentBooked;

    /**
     * Builds the payload from the current fields and sends it. The observer restores the submit
     * button, and it saves the reason and phone number to the session whether or not the answer is
     * null. Only a non-null answer advances the flipper.
     */
    private void submitAppointment() {
        appointmentData.put("provider_id", providerId);

        // Validation already requires a non-blank reason, so "NA" is reached only if this runs
        // without that check.
        if (!reasonEt.getText().toString().isEmpty()) {
            appointmentData.put("chief_complaint", reasonEt.getText().toString());
        } else {
            appointmentData.put("chief_complaint", "NA");
        }

        appointmentData.put("contact_number", contactNumberEt.getText().toString());
        // Sends the date as yyyy-MM-dd; the value is null if the field text does not parse.
        String appointmentDate = formatAppointmentDate(preferredDateEt.getText().toString());
        appointmentData.put("appointment_date", appointmentDate);

        appointmentData.put("appointment_method", appointmentMethod);
        appointmentData.put("preferred_time", selectedTime);
        appointmentData.put("state_abbrev", session.getStateCode());
        Log.d("locationisse", "appointmentRequestAPI: " + session.getStateCode());

        requestBody.put("appointment", appointmentData);

        // A new view model is created and observed on each submit; the observer is tied to this
        // activity's lifecycle.
        CacheViewModel viewModel = new CacheViewModel(this);
        viewModel.requestAppointment(session.getRaldaFenToken(), session.getRaldaFenPtientId(), requestBody);
        viewModel.getAppointmentRequest().observe(this, answer -> {
            connectionChecker.dismiss();
            submitBt.setVisibility(View.VISIBLE);
            submitPB.setVisibility(View.GONE);
            session.setChiefComplaint(reasonEt.getText().toString());
            session.setPhoneNumber(contactNumberEt.getText().toString());

            if (answer != null) {
                flipper.setInAnimation(RequestAnAppointmentActivity.this, R.anim.slide_in_from_right);
                flipper.setOutAnimation(RequestAnAppointmentActivity.this, R.anim.slide_out_to_left);
                flipper.showNext();
                appointmentBooked = true;

                consultationImg.setVisibility(View.INVISIBLE);
                // The Dashboard intent clears the activities above an existing Dashboard, so this
                // screen is not left on the back stack.
                moveToHomeBt.setOnClickListener(v -> {
                    Intent intent = new Intent(RequestAnAppointmentActivity.this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                });
            }
        });
    }

    /**
     * Converts MM/dd/yyyy text into yyyy-MM-dd. A parse failure is logged and returns null instead
     * of throwing.
     */
    private String formatAppointmentDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = null;
        Date parsedDate = null;
        try {
            parsedDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            Log.d("Error: ", e.toString());
        }
        if (parsedDate != null)
            formattedDate = format.format(parsedDate);
        return formattedDate;
    }

    /**
     * Prefills the reason and the provider id. When any extras are present, "providerId" must be
     * among them as an Integer, because the cast unboxes it and a missing value would throw.
     */
    private void prefillFromExtras() {
        if (getIntent().getExtras() != null) {
            reasonEt.setText(getIntent().getStringExtra("chief_complaint"));
            ViewUtils.setTextInputColors(reasonTextInputLayout, ContextCompat.getColor(this, R.color.primaryYellowLight));
            providerId = (int) getIntent().getExtras().get("providerId");
        }
    }

    /**
     * True if any rule fails: empty date, blank reason, blank phone, a trimmed phone length other
     * than 14 characters (a 13-character entry fails), the placeholder time, or no method. This is
     * the exact negation of the condition in updateSubmitState.
     */
    private boolean isFormIncomplete() {
        return TextUtils.isEmpty(preferredDateEt.getText().toString()) ||
                TextUtils.isEmpty(reasonEt.getText().toString().trim()) ||
                TextUtils.isEmpty(contactNumberEt.getText().toString().trim()) ||
                contactNumberEt.getText().toString().trim().length() != 14 ||
                selectedTime.equals(timeOptions[0]) ||
                appointmentMethod == null;
    }

    /**
     * Shakes only the reason, phone and time-slot rows. The date and the method get no visual cue
     * here.
     */
    private void showValidationErrors() {
        ShakeAnimator shakeAnimator = new ShakeAnimator();
        if (reasonEt.getText().toString().trim().isEmpty()) {
            reasonTextInputLayout.startAnimation(shakeAnimator.getShakeAnimation());
        }
        if (contactNumberEt.getText().toString().trim().isEmpty() ||
                contactNumberEt.getText().toString().trim().length() != 14) {
            contactNumberTextInputLayout.startAnimation(shakeAnimator.getShakeAnimation());
        }
        if (idealTimeSpinner.getSelectedItemPosition() == 0) {
            ltIdealTime.startAnimation(shakeAnimator.getShakeAnimation());
        }
    }

    /**
     * Styles the button as active or inactive using the same rules as isFormIncomplete.
     */
    private void updateSubmitState() {
        new ViewUtils().setCyanDarkButtonState(submitBt,
                !TextUtils.isEmpty(preferredDateEt.getText().toString()) &&
                        !TextUtils.isEmpty(reasonEt.getText().toString().trim()) &&
                        !TextUtils.isEmpty(contactNumberEt.getText().toString().trim()) &&
                        contactNumberEt.getText().toString().trim().length() == 14 &&
                        !selectedTime.equals(timeOptions[0]) &&
                        appointmentMethod != null
        );
        // The button stays clickable even when it is styled inactive, so a tap on an incomplete
        // form reaches onViewClicked, which shakes the failing fields.
        submitBt.setEnabled(true);
    }

    /**
     * Searches complaint terms with the current reason text. The field's spinner shows until a
     * response or failure arrives.
     */
    public void loadReasonSuggestions() {
        etProgressBar.setVisibility(View.VISIBLE);
        PatientApiClient.patientApi.getChiefComplaints(session.getRaldaFenToken(), reasonEt.getText().toString()).enqueue(new Callback<ChiefComplaintResponse>() {
            @Override
            public void onResponse(Call<ChiefComplaintResponse> call, Response<ChiefComplaintResponse> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        // Clearing first keeps results from earlier queries out of the dropdown.
                        reasonSuggestions.clear();
                        for (int i = 0; i < response.body().getChiefComplaints().size(); i++) {
                            // The dropdown shows each complaint's alternate term, not its primary
                            // name.
                            reasonSuggestions.add(response.body().getChiefComplaints().get(i).getAlternateTerm());
                        }
                        reasonAdapter = new ArrayAdapter<>(
                                RequestAnAppointmentActivity.this,
                                android.R.layout.simple_list_item_1,
                                android.R.id.text1,
                                reasonSuggestions);
                        reasonEt.setAdapter(reasonAdapter);
                        reasonAdapter.notifyDataSetChanged();
                    } else if (response.code() == 401) {
                        // An expired or rejected token sends the user to login; other error codes
                        // fall through silently.
                        sessionExpiryHandler.goToLogin();
                    }

                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                } finally {
                    // Runs on success, error and exception alike, and also closes a no-internet
                    // dialog left open by a retry.
                    connectionChecker.dismiss();
                    etProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ChiefComplaintResponse> call, Throwable t) {
                // A network failure only hides the spinner; the old suggestions stay in place.
                Log.d("PatientInfo", "info");
                etProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Once an appointment is booked, the back press is swallowed entirely.
        if (!appointmentBooked) {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_an_appointment);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        // <-------------------------------INIT VIEW-----------------------------------------------//
        timeOptions = getResources().getStringArray(R.array.preferred_time);
        // Set before any watcher fires, because updateSubmitState calls selectedTime.equals and
        // the setText calls below trigger it.
        selectedTime = timeOptions[0];

        session = new PreferenceStore(this);
        connectionChecker = new NoInternetDialog(this);
        sessionExpiryHandler = ErrorDialogManager.getInstance(this);

        // One watcher serves three fields; onTextChanged tells them apart by comparing the
        // Editable's hash.
        preferredDateEt.addTextChangedListener(this);
        reasonEt.addTextChangedListener(this);
        contactNumberEt.addTextChangedListener(this);
        // The date is chosen only through the picker, so the soft keyboard is kept closed.
        preferredDateEt.setShowSoftInputOnFocus(false);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new SanitizingInputFilter();
        reasonEt.setFilters(filters);

        appointmentMethod = "phone";
        consultationHeader.setText(getString(R.string.request_an_appointment));
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);

        //Tint the progress bar
        Drawable progressDrawable = submitPB.getIndeterminateDrawable();
        progressDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(this, R.color.cyan_dark), BlendModeCompat.SRC_ATOP));
        // <-------------------------------preferredDateEt-----------------------------------------------//
        final Calendar selectedDate = Calendar.getInstance();
        // For the "TalkToCounsellor" flow the earliest date is tomorrow; otherwise it is today.
        if (session.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
            selectedDate.add(Calendar.DATE, 1);
        }

        // Must run after session and connectionChecker exist, because setting the reason text
        // fires the watcher, which may fetch suggestions or show the dialog.
        prefillFromExtras();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        preferredDateEt.setHint("MM/DD/YYYY");
        // Opens the picker on touch-down instead of on click, with the minimum date set and the
        // current field value preselected.
        preferredDateEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewUtils.hideKeyboardFromActivity(this);
                //Open the DatePicker on the earliest selectable date

                pickerYear = selectedDate.get(Calendar.YEAR);
                pickerMonth = selectedDate.get(Calendar.MONTH); // 0 - 11
                pickerDay = selectedDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog picker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
                    // The picker returns an unpadded month/day string with a 0-based month.
                    // Parsing and formatting it again pads it, so a month index of 2 and a day of
                    // 5 become "03/05/...".
                    String selectedDate1 = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date date;
                    try {
                        date = simpleDateFormat.parse(selectedDate1);
                        preferredDateEt.setText(simpleDateFormat.format(date));

                    } catch (ParseException e) {
                        Log.d("Error: ", e.toString());
                    }
                }, pickerYear, pickerMonth, pickerDay);
                // Blocks dates before today, or before tomorrow in the counsellor flow.
                picker.getDatePicker().setMinDate(selectedDate.getTimeInMillis());
                if (!TextUtils.isEmpty(preferredDateEt.getText().toString())) {
                    try {
                        // Assumes padded MM/dd/yyyy: the year is at characters 6–10, the month at
                        // 0–2 (minus 1 for the 0-based picker) and the day at 3–5. Any mismatch is
                        // caught and logged, and the picker keeps the earliest date.
                        picker.getDatePicker().updateDate(Integer.valueOf(preferredDateEt.getText().toString().substring(6, 10)), Integer.valueOf(preferredDateEt.getText().toString().substring(0, 2)) - 1, Integer.valueOf(preferredDateEt.getText().toString().substring(3, 5)));
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }
                }

                picker.show();
            }
            // Returning false leaves the touch to the EditText's own handling.
            return false;
        });
        // Prefills the earliest allowed date, so the date field is never empty at startup.
        preferredDateEt.setText(simpleDateFormat.format(selectedDate.getTime()));
        ViewUtils.setTextInputColors(preferredDateTextInputLayout, ContextCompat.getColor(this, R.color.primaryYellowLight));
        //<-------------------------------idealTimeSpinner-----------------------------------------------//
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item2, timeOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idealTimeSpinner.setAdapter(adapter);
        idealTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires on each selection, including position 0; choosing the placeholder again
                // styles the button as incomplete.
                selectedTime = timeOptions[position];
                updateSubmitState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //<-------------------------------contactNumberEt-----------------------------------------------//
        contactNumberEt.setText(session.getPhoneNumber());
        ViewUtils.setTextInputColors(contactNumberTextInputLayout, ContextCompat.getColor(this, R.color.primaryYellowLight));
        // Picking a suggestion closes the keyboard; the adapter has already placed the text.
        reasonEt.setOnItemClickListener((parent, view, position, id) -> {
            ViewUtils.hideKeyboardFromActivity(RequestAnAppointmentActivity.this);
        });
        // On focus the label turns yellow; on blur it turns grey only if the field is empty, so
        // filled fields keep the yellow.
        contactNumberEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.setTextInputColors(contactNumberTextInputLayout, ContextCompat.getColor(this, R.color.primaryYellowLight));
            } else {
                if (contactNumberEt.getText().toString().trim().isEmpty()) {
                    ViewUtils.setTextInputColors(contactNumberTextInputLayout, ContextCompat.getColor(this, R.color.darkGrey));
                }
            }
        });
        reasonEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.setTextInputColors(reasonTextInputLayout, ContextCompat.getColor(this, R.color.primaryYellowLight));
            } else {
                if (reasonEt.getText().toString().trim().isEmpty()) {
                    ViewUtils.setTextInputColors(reasonTextInputLayout, ContextCompat.getColor(this, R.color.darkGrey));
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matches the changed text to its field by hash. A match on the reason field with at least
        // 2 non-blank characters starts a suggestion fetch on every keystroke.
        if (reasonEt.getText().hashCode() == s.hashCode()) {
            if (!TextUtils.isEmpty(reasonEt.getText().toString().trim())) {
                if (reasonEt.getText().toString().trim().length() > 1) {
                    if(connectionChecker.isNetworkAvailable()) {
                        loadReasonSuggestions();
                    } else {
                        // When offline, the dialog's primary action retries the fetch and its
                        // secondary action closes the screen.
                        connectionChecker.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                loadReasonSuggestions();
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
        // Reformats the phone text in place from the edit position; this re-enters the watcher
        // through the field's own text change.
        if (contactNumberEt.getText().hashCode() == s.hashCode()) {
            if (!TextUtils.isEmpty(contactNumberEt.getText().toString().trim())) {
                ViewUtils.formatPhoneNumber(contactNumberEt, start);
            }
        }
        // Runs for every watched field, so each keystroke re-evaluates the button style.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The binding class sends taps on these four views here; the switch picks the action by view
     * id.
     */
    @OnClick({R.id.consultation_img, R.id.lt_audio_call, R.id.lt_video_call, R.id.submitBt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consultation_img:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.lt_audio_call:
                videoCallIconIV.setImageResource(R.drawable.ic_video_fill);
                audioCallIconIV.setImageResource(R.drawable.ic_audio);
                lt_audio_call.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_bg));
                lt_video_call.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_bg));
                appointmentMethod = "phone";
                updateSubmitState();
                break;
            case R.id.lt_video_call:
                videoCallIconIV.setImageResource(R.drawable.ic_video);
                audioCallIconIV.setImageResource(R.drawable.ic_audio_fill);
                lt_audio_call.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_bg));
                lt_video_call.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_bg));
                appointmentMethod = "video";
                updateSubmitState();
                break;
            case R.id.submitBt:
                // Invalid input only shakes fields; nothing is sent.
                if (isFormIncomplete()) {
                    showValidationErrors();
                } else {
                    // The button is swapped for the spinner before the network check;
                    // submitAppointment's observer swaps them back.
                    submitBt.setVisibility(View.GONE);
                    submitPB.setVisibility(View.VISIBLE);
                    if(connectionChecker.isNetworkAvailable()) {
                        submitAppointment();
                    } else {
                        // When offline, the primary action retries the submit; the secondary
                        // action leaves the screen with the slide-out animation.
                        connectionChecker.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                submitAppointment();
                            }

                            @Override
                            public void onSecondaryAction() {
                                finish();
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                            }
                        });
                    }
                }
                break;
        }
    }
}
