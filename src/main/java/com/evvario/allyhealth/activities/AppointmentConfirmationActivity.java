/*
 * Shows the final confirmation step of a booking, checks that the form is complete, and sends the
 * appointment request. onCreate reads the booking details from the launching Intent and from the
 * shared PreferenceStore, then shapes the form. A reason field appears only when no chief
 * complaint was passed in, and a phone/video picker appears only for the "Choose appointment type"
 * mode. Every input change runs through updateConfirmButtonState, which tints the button and
 * navigation bar. A confirm tap goes through isFormIncomplete to either showValidationErrors or
 * submitAppointment. Each server call builds a fresh CacheViewModel and observes its result,
 * dismissing the no-internet dialog when a response arrives.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.text.HtmlCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import d.d.a.g.booking.provider.Provider;
import app.provider.model.PatientUser;
import app.provider.model.PatientProfile;
import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation screen for an appointment, listening itself to the terms and policy checkboxes so
 * every toggle re-evaluates the confirm button.
 */
public class AppointmentConfirmationActivity extends SecureApiActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Helper used only for its instance methods that tint the confirm button and navigation bar;
     * the static ViewUtils helpers are called on the class directly.
     */
    private final ViewUtils formValidator = new ViewUtils();
    @BindView(R.id.raldafenTermsCondCheckbox)
    CheckBox raldafenTermsCondCheckbox;
    @BindView(R.id.raldafenPolicyCheckbox)
    CheckBox raldafenPolicyCheckbox;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.input_layout_phonenumber)
    TextInputLayout inputLayoutPhonenumber;
    @BindView(R.id.confirmationSpinner)
    Spinner confirmationSpinner;
    @BindView(R.id.btProgressBar)
    ProgressBar btProgressBar;

    @BindView(R.id.startconsltCustomActionBar)
    ConstraintLayout startconsltCustomActionBar;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;

    @BindView(R.id.consultation_img)
    ImageView consultationImg;

    @BindView(R.id.payment)
    TextView payment;

    @BindView(R.id.docPic)
    ImageView docPic;
    @BindView(R.id.ltPcpIntro)
    ConstraintLayout ltPcpIntro;
    @BindView(R.id.ltPcpDetails)
    ConstraintLayout ltPcpDetails;
    @BindView(R.id.docCallTypeImg)
    ImageView docCallTypeImg;
    @BindView(R.id.docName)
    TextView docName;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.firstAvailableTextLlayout)
    LinearLayout firstAvailableTextLlayout;
    @BindView(R.id.callFromFirstAvailableTv)
    TextView callFromFirstAvailableTv;
    @BindView(R.id.cbShareInfo)
    CheckBox cbShareInfo;
    @BindView(R.id.ivDeletePCP)
    ImageView ivDeletePCP;
    @BindView(R.id.ivUpdatePCP)
    ImageView ivUpdatePCP;

    @BindView(R.id.tvAddPCP)
    TextView tvAddPCP;

    @BindView(R.id.tvFirstName)
    TextView tvFirstName;
    @BindView(R.id.tvPractice)
    TextView tvPractice;
    @BindView(R.id.tvLocation)
    TextView tvLocation;
    @BindView(R.id.consultation_header_cancel_opt)
    ImageView consultationHeaderCancelOpt;
    @BindView(R.id.docDescription)
    TextView docDescription;
    @BindView(R.id.confirm_button)
    Button confirmButton;
    @BindView(R.id.specificDocDetailsLlayout)
    CardView specificDocDetailsLlayout;
    @BindView(R.id.confirmationSpinnerHeading)
    TextView confirmationSpinnerHeading;
    @BindView(R.id.lineBelowConfirmationSpinner)
    View lineBelowConfirmationSpinner;
    @BindView(R.id.reasonEt)
    EditText reasonEt;
    @BindView(R.id.reasonTextInputLayout)
    LinearLayout reasonTextInputLayout;

    @BindView(R.id.ltCategory)
    LinearLayout ltCategory;
    @BindView(R.id.preferredMethodConsultationLLayout)
    LinearLayout preferredMethodConsultationLLayout;
    @BindView(R.id.ltPhoneNumber)
    FrameLayout ltPhoneNumber;
    @BindView(R.id.ltVideo)
    FrameLayout ltVideo;
    @BindView(R.id.videoCallIconIV)
    ImageView videoCallIconIV;
    @BindView(R.id.audioCallIconIV)
    ImageView audioCallIconIV;

    /**
     * Class objects
     */

    PreferenceStore bookingSession;
    /**
     * Survey choices from the string array; index 0 is the placeholder that counts as "nothing
     * chosen" in both the button-state and incomplete-form checks.
     */
    String[] confirmationOptions;
    private int providerId;
    private String timeSlot;
    private String doctorImage;
    private String doctorName;
    /**
     * Starts as the choose_one string and is replaced by the spinner's selected entry; sent as
     * survey_answer.
     */
    private String surveyAnswer;
    private String speciality;
    /**
     * Either the non-empty chief_complaint extra or the trimmed reason text, and null while that
     * text is blank; a null value with reasonRequired set blocks submission.
     */
    private String chiefComplaint;
    /**
     * Only meaningful when chooseAppointmentType is true; holds "Phone" or "Video" and is then
     * sent instead of the session's appointment type.
     */
    private String appointmentMethod;
    private NoInternetDialog networkChecker;
    /**
     * Id returned by a successful booking, which cancelAppointment sends back with the "cancel"
     * action; it stays 0 until then.
     */
    private int appointmentId;
    /**
     * Reused as a scratch string for several unrelated texts: header title, spinner heading,
     * first-available message, price and button label.
     */
    private String currentButtonLabel = "";
    private ErrorDialogManager dialogHelper;
    /**
     * Replaced by a new instance on every request, so each observer below is bound to the result
     * of its own request.
     */
    private CacheViewModel appointmentApi;
    private Intent nextIntent;
    /**
     * True when no chief complaint arrived with the Intent, which makes the reason field
     * mandatory.
     */
    private boolean reasonRequired;
    /**
     * True only when the session's appointment type is "Choose appointment type" and a specific
     * provider was picked.
     */
    private boolean chooseAppointmentType;
    /**
     * Zero when no physician is stored.
     */
    private int pcpId;

    /**
     * Sets up the appointment confirmation screen
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: ButterKnife.bind must run after setContentView, and every bound view
        // used below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_confirmation);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        networkChecker = new NoInternetDialog(this);

        bookingSession = new PreferenceStore(this);

        dialogHelper = ErrorDialogManager.getInstance(this);

        confirmationOptions = getResources().getStringArray(R.array.where_would_you_have_gone);
        surveyAnswer = getResources().getString(R.string.choose_one);

        // The header gets the confirmation title; the cancel icon in the header starts hidden.
        currentButtonLabel = getString(R.string.appointment_confirmation);
        consultationHeader.setText(currentButtonLabel);
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);

        currentButtonLabel = getString(R.string.cancel);
        consultationHeaderCancelOpt.setVisibility(View.GONE);

        // Tints the progress bar's spinner drawable with a fixed colour using SRC_ATOP blending.
        btProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));

        // In the "TalkToCounsellor" flow only the spinner heading changes; onResume also skips the
        // primary care physician section for this flow.
        if (bookingSession.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
            currentButtonLabel = getString(R.string.where_would_you_have_gone_query);
            confirmationSpinnerHeading.setText(currentButtonLabel);
        }

        /*
         * Doctor and payment details
         */
        providerId = getIntent().getIntExtra("providerId", 0);
        // Extras are read by exact key, including "timeSloat" and "Speciality"; a missing
        // providerId extra gives 0, which selects the no-specific-provider layout below.
        timeSlot = getIntent().getStringExtra("timeSloat");
        doctorImage = getIntent().getStringExtra("doctorImage");
        doctorName = getIntent().getStringExtra("doctorName");
        String paymentAmount = getIntent().getStringExtra("consultationAmount");
        speciality = getIntent().getStringExtra("Speciality");

        // If the caller already supplied a non-empty complaint, the reason box is hidden and
        // reasonRequired stays false.
        if (getIntent().getStringExtra("chief_complaint") != null && !getIntent().getStringExtra("chief_complaint").equals("")) {
            chiefComplaint = getIntent().getStringExtra("chief_complaint");
            reasonTextInputLayout.setVisibility(View.GONE);
        } else {
            // With no complaint supplied, the user must type one, and the input is passed through
            // SanitizingInputFilter.
            reasonRequired = true;
            reasonTextInputLayout.setVisibility(View.VISIBLE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new SanitizingInputFilter();
            reasonEt.setFilters(filters);
            // Only onTextChanged does work; the other two callbacks are required by TextWatcher.
            reasonEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // A blank entry is stored as null rather than an empty string, so input of
                    // only spaces still counts as missing; text such as " knee pain " is stored as
                    // "knee pain".
                    chiefComplaint = reasonEt.getText().toString().trim().isEmpty() ? null : reasonEt.getText().toString().trim();
                    updateConfirmButtonState();
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        payment.setText(paymentAmount);
        docDescription.setText(speciality);
        // A chosen provider (providerId not 0) shows that doctor's card with photo, name, and the
        // date and time formatted from timeSlot.
        if (providerId != 0) {
            specificDocDetailsLlayout.setVisibility(View.VISIBLE);
            callFromFirstAvailableTv.setVisibility(View.VISIBLE);

            // Centre-crops the photo and rounds its corners, showing the default user image while
            // the picture loads.
            RequestOptions requestOptions = ((RequestOptions) new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.default_user_image))
                    .transform(new RoundedCorners(200));
            Glide.with(this).load(doctorImage).apply(requestOptions).into(docPic);
            docName.setText(doctorName);
            tv_date.setText(AgeCalculator.formatDate(timeSlot));
            tv_time.setText(AgeCalculator.formatTime(timeSlot));

            // The session's appointment type selects the call-type icon; "Choose appointment type"
            // instead shows the phone/video picker.
            if (bookingSession.getAppointmentType().equals("Phone")) {
                docCallTypeImg.setVisibility(View.VISIBLE);
                docCallTypeImg.setImageResource(R.drawable.ic_audio_fill);
            } else if (bookingSession.getAppointmentType().equals("Video")) {
                docCallTypeImg.setVisibility(View.VISIBLE);
                docCallTypeImg.setImageResource(R.drawable.ic_video_fill);
            } else if (bookingSession.getAppointmentType().equals("Choose appointment type")) {
                chooseAppointmentType = true;
                preferredMethodConsultationLLayout.setVisibility(View.VISIBLE);
                docCallTypeImg.setVisibility(View.GONE);
                // For state codes NH, NM and WA the phone tile is hidden and video is preselected;
                // any other state starts with appointmentMethod set to "Phone".
                if (!bookingSession.getStateCode().equalsIgnoreCase("NH") && !bookingSession.getStateCode().equalsIgnoreCase("NM") && !bookingSession.getStateCode().equalsIgnoreCase("WA")) {
                    appointmentMethod = "Phone";
                } else {
                    ltPhoneNumber.setVisibility(View.GONE);
                    ltVideo.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_bg));
                    videoCallIconIV.setImageResource(R.drawable.ic_video);
                    appointmentMethod = "Video";
                }
                // Each tile click swaps icons and backgrounds between the two tiles, records the
                // method and re-evaluates the button.
                ltPhoneNumber.setOnClickListener(view -> {
                    audioCallIconIV.setImageResource(R.drawable.ic_audio);
                    videoCallIconIV.setImageResource(R.drawable.ic_video_fill);
                    ltVideo.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_bg));
                    ltPhoneNumber.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_bg));
                    appointmentMethod = "Phone";
                    updateConfirmButtonState();
                });

                // Mirror of the phone tile handler, selecting video instead.
                ltVideo.setOnClickListener(view -> {
                    videoCallIconIV.setImageResource(R.drawable.ic_video);
                    audioCallIconIV.setImageResource(R.drawable.ic_audio_fill);
                    ltVideo.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_bg));
                    ltPhoneNumber.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_bg));
                    appointmentMethod = "Video";
                    updateConfirmButtonState();
                });
            }
        } else {
            // With no specific provider, the first-available text comes from the session's
            // provider name, worded differently for "Phone" than for any other type.
            firstAvailableTextLlayout.setVisibility(View.GONE);
            if (bookingSession.getAppointmentType().equals("Phone")) {
                currentButtonLabel = getString(R.string.one_step_away_first_available, bookingSession.getProviderName());
            } else {
                currentButtonLabel = getString(R.string.appointment_about_to_start, bookingSession.getProviderName());
            }
            callFromFirstAvailableTv.setText(currentButtonLabel);
        }
        // Prefill order: the phone number saved in the session wins, then the family member's
        // phone; with neither, the field stays empty.
        PatientUser patientUser = bookingSession.getFamilyMembers();
        if (bookingSession.getPhoneNumber() != null) {
            phoneNumber.setText(bookingSession.getPhoneNumber());
        } else if (patientUser.getPhone() != null) {
            phoneNumber.setText(patientUser.getPhone());
        }
        // Prefill formatting runs here, before the formatting TextWatcher is attached. Unformatted
        // numbers of at least 10 characters with no "(" are converted to the 14-character mask the
        // validation expects.
        if (phoneNumber.getText().toString().length() > 9 && !phoneNumber.getText().toString().contains("(")) {
            StringBuilder phoneNumberAppend = new StringBuilder(phoneNumber.getText().toString());
            // Worked example: "5551234567" becomes "(5551234567", then "(555)1234567", then "(555)
            // 1234567", then "(555) 123-4567", which is 14 characters.
            phoneNumberAppend.insert(0, '(').insert(4, ')').insert(5, ' ').insert(9, '-');
            phoneNumber.setText(phoneNumberAppend);
        }
        ViewUtils.setTextInputColors(inputLayoutPhonenumber, (
                ContextCompat.getColor(this, R.color.primaryYellowLight)
        ));

        // The HTML text set here is replaced further down by the spannable version.
        raldafenTermsCondCheckbox.setText(HtmlCompat.fromHtml(getResources()
                .getString(R.string.frag_confirmation_raldafen_termscond_checkbox), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Both checkboxes report to onCheckedChanged on this activity, which only refreshes the
        // button state.
        raldafenTermsCondCheckbox.setOnCheckedChangeListener(this);
        raldafenPolicyCheckbox.setOnCheckedChangeListener(this);

        /*
         * Select survey answer
         */
        ArrayAdapter<String> adptor = new ArrayAdapter<String>(this, R.layout.simple_spinner_item2, confirmationOptions);
        // The spinner uses a custom layout for the closed view and the platform layout for the
        // drop-down list.
        adptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        confirmationSpinner.setAdapter(adptor);
        confirmationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /**
             * Event Listener for event where any item is selected from survey down list
             */
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android reports the initial selection after layout, so this also runs once for
                // position 0 and stores the placeholder text.
                surveyAnswer = confirmationOptions[position];
                updateConfirmButtonState();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The payment amount is loaded at once when online. Offline, the dialog's retry loads it
        // and its other action closes the screen.
        if (networkChecker.isNetworkAvailable()) {
            loadPaymentAmount();
        } else {
            networkChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadPaymentAmount();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }

        // Turns characters 73 to 90 of the terms string into a link, so those fixed offsets must
        // stay within the string resource's text.
        SpannableString ss = new SpannableString(getString(R.string.read_terms_and_conditions));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Cancelling pending input stops the same tap from also arriving as a click that
                // toggles the checkbox.
                textView.cancelPendingInputEvents();
                Intent openUrl = new Intent(Intent.ACTION_VIEW);
                openUrl.setData(Uri.parse("https://www.raldafen.com/informed-consent/"));
                startActivity(openUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is removed; the link is set apart only by the colour span below.
                ds.setUnderlineText(false);
            }
        };
        // Both spans use exclusive bounds, so text typed at either edge would not take the link or
        // colour.
        ss.setSpan(clickableSpan, 73, 90, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.cyan_dark)), 73, 90,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        raldafenTermsCondCheckbox.setText(ss);
        // Pads the text with a leading space and two trailing spaces while keeping the spans of
        // the substituted text.
        CharSequence textToSet = TextUtils.expandTemplate(" ^1  ", ss);
        raldafenTermsCondCheckbox.setText(textToSet);
        // Without LinkMovementMethod the ClickableSpan would never receive taps inside the
        // checkbox text.
        raldafenTermsCondCheckbox.setMovementMethod(LinkMovementMethod.getInstance());

        // The privacy checkbox gets the same link treatment, with offsets counted from the end of
        // its string.
        setupPrivacyPolicyLink();

        // Attached after the prefill above, so programmatic formatting there does not trigger this
        // watcher.
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformats the number as the user types, using the edit's start position to place
                // the cursor.
                ViewUtils.formatPhoneNumber(phoneNumber, start);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state is checked after each edit, once the formatting has been
                // applied.
                updateConfirmButtonState();
            }
        });

        // Sets the initial button and navigation-bar tint from the prefilled values.
        updateConfirmButtonState();
    }

    /**
     * Sets the style of Link in Checkbox for privacy policy
     */
    public void setupPrivacyPolicyLink() {
        // Unlike the terms link, the range here is measured from the end of the string: for a
        // 100-character string the link covers characters 67 to 84.
        SpannableString ss = new SpannableString(getString(R.string.read_privacy_policy));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Keeps the link tap from also toggling the policy checkbox.
                textView.cancelPendingInputEvents();
                Intent openUrl = new Intent(Intent.ACTION_VIEW);
                openUrl.setData(Uri.parse("https://www.raldafen.com/privacy-policy/"));
                startActivity(openUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The string must be at least 33 characters long, or the start offset becomes negative.
        ss.setSpan(clickableSpan, getString(R.string.read_privacy_policy).length() - 33,
                getString(R.string.read_privacy_policy).length() - 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.cyan_dark)),
                getString(R.string.read_privacy_policy).length() - 33,
                getString(R.string.read_privacy_policy).length() - 16,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        raldafenPolicyCheckbox.setText(ss);
        // Same padding as the terms checkbox but with a single trailing space.
        CharSequence textToSet = TextUtils.expandTemplate(" ^1 ", ss);
        raldafenPolicyCheckbox.setText(textToSet);
        raldafenPolicyCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Show/hiding validation errors
     */
    private void showValidationErrors() {
        // Shakes each field that fails the same rules isFormIncomplete checks, so several fields
        // can shake together.
        ShakeAnimator shakeAnimator = new ShakeAnimator();
        // A formatted number is 14 characters, so anything shorter, such as "(555) 123-45" at 12
        // characters, counts as incomplete.
        if (phoneNumber.getText().toString().trim().isEmpty() || phoneNumber.getText().toString().trim().length() < 14) {
            inputLayoutPhonenumber.startAnimation(shakeAnimator.shake());
        }
        // Position 0 is the placeholder entry, so an unchanged spinner is treated as unanswered.
        if (confirmationSpinner.getSelectedItemPosition() == 0) {
            ltCategory.startAnimation(shakeAnimator.shake());
        }
        if (!raldafenTermsCondCheckbox.isChecked()) {
            raldafenTermsCondCheckbox.startAnimation(shakeAnimator.shake());
        }
        if (!raldafenPolicyCheckbox.isChecked()) {
            raldafenPolicyCheckbox.startAnimation(shakeAnimator.shake());
        }
        // The picker and the reason box are checked only when their flags made them part of the
        // form.
        if (chooseAppointmentType && appointmentMethod == null) {
            preferredMethodConsultationLLayout.startAnimation(shakeAnimator.shake());
        }
        if (reasonRequired && chiefComplaint == null) {
            reasonTextInputLayout.startAnimation(shakeAnimator.shake());
        }
        // The haptic tick is forced even if the user turned off touch feedback in system settings.
        confirmButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Manages the UI based on state of PCP
     */
    private void refreshPcpSection() {
        // Called from onResume so the section reflects changes made in
        // PrimaryCarePhysicianActivity or by a delete.
        ltPcpIntro.setVisibility(View.VISIBLE);

        // With no stored physician, only the add link shows; the details block and the share
        // checkbox are hidden.
        if (bookingSession.getPrimaryCarePhysician() == null) {
            tvAddPCP.setVisibility(View.VISIBLE);
            ltPcpDetails.setVisibility(View.GONE);
            cbShareInfo.setVisibility(View.GONE);
            // Adding and updating open the same screen with the same request code.
            tvAddPCP.setOnClickListener(view -> {
                startActivity(PrimaryCarePhysicianActivity.createIntent(this, 101));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            });
        } else {
            Provider provider = bookingSession.getPrimaryCarePhysician();
            // pcpId is the physician id that deletePrimaryCarePhysician sends when the stored physician
            // is removed.
            pcpId = provider.getId();
            // Shows the stored physician's full name, practice and city.
            tvFirstName.setText(provider.getFirstName() + " " + provider.getLastName());
            tvPractice.setText(provider.getPractice());
            tvLocation.setText(provider.getCity());

            tvAddPCP.setVisibility(View.GONE);
            ltPcpDetails.setVisibility(View.VISIBLE);
            cbShareInfo.setVisibility(View.VISIBLE);
            ivUpdatePCP.setOnClickListener(view -> {
                startActivity(PrimaryCarePhysicianActivity.createIntent(this, 101));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            });
            // Deletion first asks for confirmation; the dialog listener tagged "delete_pcp"
            // receives the answer.
            ivDeletePCP.setOnClickListener(view -> {
                dialogHelper.showDialog(getString(R.string.delete_pcp_confirmation_message), "delete_pcp", new AppointmentConfirmationClickListener(this));
            });
        }
    }

    /**
     * Updates the confirm button and navigation bar tint from the state of the form
     */
    private void updateConfirmButtonState() {
        // Four branches cover the combinations of chooseAppointmentType and reasonRequired. Each
        // adds the picker or reason check only when that part of the form applies; the checkboxes,
        // a non-placeholder survey answer and a 14-character phone are always required.
        if (!chooseAppointmentType && !reasonRequired) {
            formValidator.setYellowButtonState(confirmButton, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && phoneNumber.getText().length() == 14);
            formValidator.setNavigationBarTint(this, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && phoneNumber.getText().length() == 14);
        } else if (reasonRequired && chooseAppointmentType)
            {
            // Both flags set: method and reason are both required in addition to the base checks.
            formValidator.setYellowButtonState(confirmButton, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && appointmentMethod != null
                    && chiefComplaint != null
                    && phoneNumber.getText().length() == 14);
            formValidator.setNavigationBarTint(this, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && appointmentMethod != null
                    && chiefComplaint != null
                    && phoneNumber.getText().length() == 14);
        } else if (chooseAppointmentType) {
            // Only the picker applies, so a chosen method is required but no reason.
            formValidator.setYellowButtonState(confirmButton, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && appointmentMethod != null
                    && phoneNumber.getText().length() == 14);
            formValidator.setNavigationBarTint(this, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && appointmentMethod != null
                    && phoneNumber.getText().length() == 14);
        } else {
            // Only reasonRequired is set here, so a non-null complaint is required but no method.
            formValidator.setYellowButtonState(confirmButton, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && chiefComplaint != null
                    && phoneNumber.getText().length() == 14);
            formValidator.setNavigationBarTint(this, raldafenPolicyCheckbox.isChecked()
                    && raldafenTermsCondCheckbox.isChecked()
                    && !confirmationSpinner.getSelectedItem().equals(confirmationOptions[0])
                    && chiefComplaint != null
                    && phoneNumber.getText().length() == 14);
        }
        // The button is left enabled in every case, so a tap on an incomplete form still reaches
        // onViewClicked, where isFormIncomplete decides between shaking the fields and submitting.
        confirmButton.setEnabled(true);
    }

    /**
     * Gets the status of form fields
     */
    private boolean isFormIncomplete() {
        // Returns true if any rule fails: a trimmed phone under 14 characters, the placeholder
        // survey entry, either checkbox unchecked, no method while the picker applies, or no
        // complaint while a reason is required.
        return phoneNumber.getText().toString().trim().isEmpty() || phoneNumber.getText().toString().trim().length() < 14
                || confirmationSpinner.getSelectedItemPosition() == 0
                || !raldafenTermsCondCheckbox.isChecked()
                || !raldafenPolicyCheckbox.isChecked() || (chooseAppointmentType && appointmentMethod == null) || (reasonRequired && chiefComplaint == null);
    }

    /**
     * Deletes the primary care physician on the API
     */
    private void deletePrimaryCarePhysician() {
        // Sends the token, patient id and pcpId, so pcpId must be set by refreshPcpSection before
        // this runs.
        appointmentApi = new CacheViewModel(this);
        appointmentApi.deletePrimaryCarePhysician(bookingSession.getRaldaFenToken(), bookingSession.getRaldaFenPtientId(), pcpId);
        appointmentApi.getPcpDeletion()
                .observe(this, appointmentResponseBean -> {
                    // A null response leaves the stored physician and the section unchanged.
                    if (appointmentResponseBean != null) {
                        bookingSession.clearPrimaryCarePhysician();
                        pcpId = 0;
                        refreshPcpSection();
                    }
                    // Both dialogs are closed whether or not the delete succeeded.
                    networkChecker.dismiss();
                    dialogHelper.dismissDialogs();
                });
    }

    /**
     * Cancels the requested appointment
     */
    final void cancelAppointment() {
        // Requires appointmentId from an earlier successful booking and sends it with the "cancel"
        // action.
        appointmentApi = new CacheViewModel(this);
        appointmentApi.updateAppointmentRequest(bookingSession.getRaldaFenToken(), bookingSession.getRaldaFenPtientId(), appointmentId, "cancel");
        appointmentApi.getAppointmentRequestUpdate()
                .observe(this, linkResponseBean -> {
                    networkChecker.dismiss();
                    // On success the user sees a toast and returns to StartConsultation, and this
                    // screen is finished; a null response only closes the no-internet dialog.
                    if (linkResponseBean != null) {
                        Toast.makeText(this, getString(R.string.requested_appointment_cancelled_message), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(this, StartConsultation.class));
                        finish();
                    }
                });
    }

    /**
     * Closes the current Screen
     */
    final void closeScreen() {
        // Ends this activity without any server call.
        finish();
    }

    /**
     * Deletes the primary care physician once the network is available
     */
    final void deletePrimaryCarePhysicianWhenOnline() {
        // When offline, the retry action deletes and the other action leaves the screen as it is.
        if (networkChecker.isNetworkAvailable()) {
            deletePrimaryCarePhysician();
        } else {
            networkChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    deletePrimaryCarePhysician();
                }

                @Override
                public void onSecondaryAction() {

                }
            });
        }
    }

    /**
     * Makes request to back-end to confirm booking for Appointment
     */
    public void submitAppointment() {
        // The progress bar replaces the confirm button and the form is locked, so it cannot be
        // edited or submitted twice while the request runs.
        btProgressBar.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        formValidator.setNavigationBarTint(this, false);
        disableFormFields();

        Map<String, Object> appointment = new HashMap<>();
        // The request body is a map nested under "appointment"; the method, survey answer and
        // complaint come from fields the form kept up to date.
        appointment.put("provider_type_id", bookingSession.getProviderTypeId());
        appointment.put("state_abbrev", bookingSession.getStateCode());
        appointment.put("customer_call_in_number", phoneNumber.getText().toString());
        // The picker's choice wins when it applied; otherwise the session's appointment type is
        // sent unchanged.
        appointment.put("appointment_method", chooseAppointmentType ? appointmentMethod : bookingSession.getAppointmentType());
        appointment.put("survey_answer", surveyAnswer);
        appointment.put("chief_complaint", chiefComplaint);
        appointment.put("concept_id", 64);
        appointment.put("agrees_to_informed_consent", true);
        appointment.put("agrees_to_privacy_agreement", true);

        // Provider type 2 takes initials from the consent names; every other type uses the patient
        // profile.
        if (bookingSession.getProviderTypeId() == 2) {
            appointment.put("consent_user_initials", buildNameInitials());
        } else {
            appointment.put("consent_user_initials", buildAlternateInitials());
        }

        // pcp_questions is always sent, as an empty object when no physician is stored, and
        // otherwise with the share-info checkbox state.
        JSONObject jsonObject = new JSONObject();
        if (bookingSession.getPrimaryCarePhysician() != null) {
            try {
                jsonObject.put("primary_care_physician", true);
                jsonObject.put("pcp_correct_information", true);
                jsonObject.put("pcp_visit_information", cbShareInfo.isChecked());
            } catch (JSONException e) {
                Log.d("Error: ", e.toString());
            }
        }
        appointment.put("pcp_questions", jsonObject);

        // provider_id and start_time are sent only when a specific provider or a time slot was
        // passed in.
        if (providerId != 0) {
            appointment.put("provider_id", providerId);
        }

        if (timeSlot != null) {
            appointment.put("start_time", AgeCalculator.formatStartTime(timeSlot));
        }

        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("appointment", appointment);

        // The first-name read here discards its result.
        appointmentApi = new CacheViewModel(this);
        bookingSession.getUserFirstName();
        appointmentApi.bookAppointment(bookingSession.getRaldaFenToken(), bookingSession.getRaldaFenPtientId(), requestData, this);
        appointmentApi.getBookedAppointment()
                .observe(this, bookAppointmentResponseBean -> {
                    if (bookAppointmentResponseBean != null) {
                        formValidator.setNavigationBarTint(this, true);
                        // The returned id is kept before the past-time check, so cancelAppointment
                        // can use it even when the slot was rejected.
                        appointmentId = bookAppointmentResponseBean.getAppointment().getId();
                        // A "pastAppointment" start time means the chosen slot can no longer be
                        // booked. The dialog is shown and the rest of this handler is skipped.
                        if (bookAppointmentResponseBean.getAppointment().getStartTime().equalsIgnoreCase("pastAppointment")) {
                            AppointmentConfirmationDialogListener dialogListener = new AppointmentConfirmationDialogListener(this);
                            dialogHelper.showDialog(getString(R.string.sorry_this_appointment_time), "AppointmentConfirmationActivity", dialogListener);
                            return;
                        } else {
                            // On success VideoCallingActivity receives the booking details, with
                            // an empty time slot string instead of null.
                            nextIntent = new Intent(this, VideoCallingActivity.class);
                            nextIntent.putExtra("appoimentId", bookAppointmentResponseBean.getAppointment().getId());
                            nextIntent.putExtra("appointmentBookedNow", true);
                            nextIntent.putExtra("appointmentBookedProviderName", doctorName);
                            nextIntent.putExtra("Speciality", speciality);
                            if (timeSlot != null) {
                                nextIntent.putExtra("appointmentBookedTimeslot", timeSlot);
                            } else {
                                nextIntent.putExtra("appointmentBookedTimeslot", "");
                            }
                            nextIntent.putExtra("appointmentBookedProviderImg", doctorImage);
                            nextIntent.putExtra("appointmentBookedproviderID", providerId);
                            // The number is saved so the next confirmation screen prefills it
                            // ahead of the family member's phone.
                            bookingSession.setPhoneNumber(phoneNumber.getText().toString());
                            startActivity(nextIntent);
                            overridePendingTransition(0, 0);
                            networkChecker.dismiss();
                        }
                    } else {
                        // A null response unlocks the form and restores the navigation bar tint so
                        // the user can try again.
                        enableFormFields();
                        formValidator.setNavigationBarTint(this, true);
                        networkChecker.dismiss();
                    }
                    // Runs after both the success and failure paths; the past-appointment path has
                    // already returned before this point.
                    btProgressBar.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Initials of the Name of the person
     *
     * @return initials of the user
     */
    private String buildNameInitials() {
        // Concatenates the first character of each consent name; for example, names starting with
        // A and B give "AB". Both names must be non-empty for charAt(0) to succeed.
        return String.valueOf(bookingSession.getConsentFirstName().charAt(0)) +
                String.valueOf(bookingSession.getConsentLastName().charAt(0));
    }

    /**
     * Initials of the Name of the person
     *
     * @return initials of the user
     */
    private String buildAlternateInitials() {
        // Same two-letter result built from the stored patient profile; both of its names must be
        // non-empty too.
        PatientProfile patientProfileBean = bookingSession.getPatientProfileBean();
        return String.valueOf(patientProfileBean.getFirstName().charAt(0)) +
                patientProfileBean.getLastName().charAt(0);
    }

    /**
     * OnCheck Listener for checkboxes
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Either checkbox changing only re-evaluates the button; it does not validate.
        updateConfirmButtonState();
    }

    /**
     * OnClick Listener for buttons
     */
    @OnClick({R.id.consultation_header_cancel_opt, R.id.confirm_button, R.id.consultation_img})
    public void onViewClicked(View view) {
        // ButterKnife routes the three bound views here, told apart by view id.
        switch (view.getId()) {
            case R.id.consultation_header_cancel_opt:
                dialogHelper = ErrorDialogManager.getInstance(this);
                // Asks for confirmation before leaving the booking; the secondary action keeps the
                // user on this screen.
                dialogHelper.showDialog(getString(R.string.cancel_consultation_confirmation_message), "AppointmentConfirmationActivity", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        nextIntent = new Intent(AppointmentConfirmationActivity.this, DashboardActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the back stack, so Back from the
                        // dashboard cannot return to this booking.
                        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(nextIntent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });
                break;

            case R.id.confirm_button:
                // An incomplete form only shakes the failing fields. A complete one submits at
                // once when online, or waits for the dialog's retry, where the other action closes
                // the screen.
                if (isFormIncomplete()) {
                    showValidationErrors();
                } else {
                    if (networkChecker.isNetworkAvailable()) {
                        submitAppointment();
                    } else {
                        networkChecker.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                submitAppointment();
                            }

                            @Override
                            public void onSecondaryAction() {
                                finish();
                            }
                        });
                    }
                }
                break;

            case R.id.consultation_img:
                // The back arrow closes this screen without asking.
                finish();
                break;
        }
    }

    /**
     * On Resume Method for AppointmentConfirmationActivity class
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The counsellor flow never shows the physician section; all other flows rebuild it on
        // each resume.
        if (bookingSession.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
            return;
        } else {
            refreshPcpSection();
        }
    }

    /**
     * Loading Payment Amount on Back-End
     */
    private void loadPaymentAmount() {
        // Fetches the cost for the session's provider type and fills in both the price text and
        // the confirm button label.
        appointmentApi = new CacheViewModel(this);
        appointmentApi.checkPaymentCosts(bookingSession.getRaldaFenToken(), bookingSession.getRaldaFenPtientId(), bookingSession.getProviderTypeId());
        appointmentApi.getPaymentCosts()
                .observe(this, paymentResponseBean -> {
                    if (paymentResponseBean != null) {
                        // The price is shown as "$" followed by the cost exactly as returned.
                        currentButtonLabel = "$" + paymentResponseBean.getCost();
                        payment.setText(currentButtonLabel);
                        // The integer part of the cost picks the label: 25 gives the make-payment
                        // label, and 0 gives the plain confirm label.
                        currentButtonLabel = (paymentResponseBean.getCost()).intValue() > 0 ? getString(R.string.make_payment) : getString(R.string.confirm);
                        confirmButton.setText(currentButtonLabel);
                    }
                    // Closes the no-internet dialog, which is showing when this load came from its
                    // retry action.
                    networkChecker.dismiss();
                });
    }

    /**
     * Private method that disables form from being focused or edited
     */
    private void disableFormFields() {
        // Locks the phone, survey, both checkboxes, the header cancel icon and the reason box
        // during submission; enableFormFields reverses exactly this set.
        phoneNumber.setEnabled(false);
        confirmationSpinner.setEnabled(false);
        raldafenTermsCondCheckbox.setEnabled(false);
        raldafenPolicyCheckbox.setEnabled(false);
        consultationHeaderCancelOpt.setEnabled(false);
        reasonEt.setEnabled(false);
    }

    /**
     * Private method that enables form-fields on error occurrence
     */
    private void enableFormFields() {
        // Called only after a failed booking response, restoring the fields that disableFormFields
        // locked.
        phoneNumber.setEnabled(true);
        confirmationSpinner.setEnabled(true);
        raldafenTermsCondCheckbox.setEnabled(true);
        raldafenPolicyCheckbox.setEnabled(true);
        consultationHeaderCancelOpt.setEnabled(true);
        reasonEt.setEnabled(true);
    }
}
