/*
 * Runs the screen shown after an appointment is booked, or while a patient waits for a provider.
 * onCreate reads the intent extras into fields, then makes up to three background calls: a signed
 * rating post, an appointment confirmation, and a request for a session link. It then fills either
 * the confirmed-appointment layout (specific provider or first available, phone or video) or the
 * waiting-room layout, and enters the video room when a token is stored. Later taps reuse those
 * fields to return to the dashboard, edit the phone number through a dialog, or add a calendar
 * event after a permission flow. Network calls are guarded by a NoInternetDialog whose primary
 * action retries the call.
 */
package com.evvario.allyhealth.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.raldafen.connectsdk.configuration.VideoConnectSettings;
import com.raldafen.connectsdk.frozenmountain.VideoRoomSession;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.model.RequestCallback;
import app.viewmodel2.AccountViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoCallingActivity extends SecureApiActivity {

    //binders
    @BindView(R.id.viewContainer)
    RelativeLayout viewContainer;

    @BindView(R.id.appointmentBookedRlayout)
    RelativeLayout appointmentBookedRlayout;

    @BindView(R.id.firstAvailableRlayout)
    RelativeLayout firstAvailableRlayout;

    @BindView(R.id.consultation_img)
    ImageView consultationImg;

    @BindView(R.id.consultation_header_cancel_opt)
    ImageView consultationHeaderCancelOpt;

    @BindView(R.id.docPic)
    ImageView docPic;

    @BindView(R.id.docName)
    TextView docName;

    @BindView(R.id.docDescription)
    TextView docDescription;

    @BindView(R.id.docTimeDate)
    TextView docTimeDate;

    @BindView(R.id.moveToHomeBt)
    Button moveToHomeBt;

    @BindView(R.id.consultation_header)
    TextView consultationHeader;

    @BindView(R.id.specificDocDetailsLlayout)
    LinearLayout specificDocDetailsLlayout;

    @BindView(R.id.choosenDocInfoRlayout)
    RelativeLayout choosenDocInfoRlayout;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.docCallTypeImg)
    ImageView docCallTypeImg;

    @BindView(R.id.firstAvailableCallTypeImg)
    ImageView firstAvailableCallTypeImg;

    @BindView(R.id.tvAllyContactInfo)
    TextView tvAllyContactInfo;

    @BindView(R.id.tvImportantCallMessage)
    TextView tvImportantCallMessage;

    @BindView(R.id.lblContactNumber)
    TextView lblContactNumber;

    @BindView(R.id.tvUserPhoneNumber)
    TextView tvUserPhoneNumber;

    @BindView(R.id.tvAddEvent)
    TextView tvAddEvent;

    @BindView(R.id.waitingRoomRlayout)
    ConstraintLayout waitingRoomRlayout;

    /**
     * Reused by every call to sendAppointmentConfirmation, so a retry overwrites the same keys
     * rather than adding new ones.
     */
    private final HashMap<String, Object> appointmentParams = new HashMap<>();
    private PreferenceStore userSession;
    /**
     * Read from the intent in onCreate with a default of 0; sent in the rating, confirmation,
     * phone update, session link and room calls, and used as the key for the stored calendar
     * event.
     */
    private int appointmentId;
    private String providerName;
    /**
     * appointmentTimeslot must match the pattern parsed in onCreate for the calendar time to be
     * right; it is set only when a provider name extra is present.
     */
    private String providerImageUrl, appointmentTimeslot;
    /**
     * Stays 0 unless the provider extras are present; 0 selects the first-available layout in
     * onCreate.
     */
    private int providerId;
    private boolean audioCall;
    /**
     * When true, onCreate requests and opens the session link straight away.
     */
    private boolean providerReady = false;
    /**
     * When true, onCreate sends the confirmation and shows the confirmed layout instead of the
     * waiting room.
     */
    private boolean appointmentBooked;
    /**
     * Set after the first permission request and never reset, so every later tap without
     * permission goes to the explanation dialog.
     */
    private boolean permissionRequested;
    /**
     * Created only in the specific-provider branch of onCreate, which is also the only branch that
     * shows tvAddEvent, so addCalendarEvent can rely on it being set.
     */
    private Calendar appointmentCalendar;

    /**
     * Shared by all network calls to check connectivity and show the offline dialog; observers
     * dismiss it when a result arrives.
     */
    private NoInternetDialog networkGate;

    /**
     * Adds a calendar event for the booked appointment to the first calendar the provider returns.
     * Any exception is logged and swallowed. A failed insert shows a retry message. On success the
     * add button is hidden so the event is not added twice, and the event id is stored against
     * appointmentId.
     */
    private void addCalendarEvent() {
        // The query has no projection or filter and only the first row is used; with no calendars
        // the block is skipped and nothing is shown. try-with-resources closes the cursor on every
        // path.
        try (Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long calID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, calID);
                values.put(CalendarContract.Events.TITLE, getString(R.string.calendar_event_title));

                if (audioCall) {
                    values.put(CalendarContract.Events.DESCRIPTION, getString(R.string.calendar_event_audio_appointment, providerName));
                } else {
                    values.put(CalendarContract.Events.DESCRIPTION, getString(R.string.calendar_event_video_appointment, providerName));
                }

                values.put(CalendarContract.Events.ALL_DAY, false);
                // If the timeslot failed to parse in onCreate, the calendar still holds the time
                // it was created, and that time becomes the event start.
                values.put(CalendarContract.Events.DTSTART, appointmentCalendar.getTimeInMillis());
                // The length is given as an RFC 5545 duration of thirty minutes rather than as an
                // end time.
                values.put(CalendarContract.Events.DURATION, "+P30M");
                // The calendar provider requires a time zone on event inserts; the device default
                // is used, so the start instant is shown in local time.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
                if (uri != null) {
                    ErrorDialogManager.getInstance(this).showDialog(getString(R.string.calendar_event_added_successfully), "TechnicalDifficultiesError", null);
                    tvAddEvent.setVisibility(View.GONE);
                    // parseId reads the trailing numeric segment of the returned event URI, which
                    // is the new event's row id.
                    long eventID = ContentUris.parseId(uri);
                    userSession.saveCalendarEvent(appointmentId, eventID);
                } else {
                    Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception thrown by the query or insert, including a security exception if
            // calendar access is missing, is only logged, and the user sees nothing.
            Log.d("Error: ", e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 686 is the request code used by both permission requests in onViewClicked. The two calls
        // ask for the permissions in different orders, but both results must be granted, so the
        // order does not matter here.
        if (requestCode == 686 && grantResults.length > 0) {
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                addCalendarEvent();
            }
        }
    }

    /**
     * Posts a rating for the appointment once per onCreate. The result is not used. contact_id is
     * sent as null when no signup bean is stored.
     */
    private void sendAppointmentRating() {
        HashMap<String, Object> ratingMap = new HashMap<>();
        ratingMap.put("raldafen_id", userSession.getRaldaFenId());
        ratingMap.put("patient_id", userSession.getRaldaFenPtientId());
        ratingMap.put("contact_id", userSession.getSignupBean() != null ? userSession.getSignupBean().getRecord().getContactId() : null);
        ratingMap.put("rating_comment", "New Appointment confirmation rating is added successfully bbb nnn");
        ratingMap.put("rating_star", 4);
        ratingMap.put("appointment_id", String.valueOf(appointmentId));
        ratingMap.put("first_name", userSession.getUserFirstName());
        ratingMap.put("last_name", userSession.getUserLastName());
        Log.d("confirmationappointment", "map: " + ratingMap);
        // The digest is built from ratingMap, so every entry is put before this line, and the same
        // map is sent as the body.
        SignatureHasher hasher = new SignatureHasher("POST", ratingMap);
        String digest = hasher.toString();
        String authorization = "Token " + userSession.getLoginAuthToken();
        ApiClient.api
                .submitAppointmentRating(authorization, digest, ratingMap)
                .enqueue(new Callback<Object>() {

                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The success flag is read and discarded, and failures are ignored, so
                        // this call never changes the screen.
                        response.isSuccessful();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                    }
                });
    }

    /**
     * Package-private rather than private, unlike the other helpers. The number is sent with
     * formatting removed: "(555) 123-4567" becomes "5551234567". The formatted form is what is
     * shown and stored locally.
     */
    final void updatePhoneNumber(final Dialog dialog, final String phoneNumber) {
        CacheViewModel model = new CacheViewModel(this);
        model.updateAppointmentPhoneNumber(userSession.getRaldaFenToken(),
                userSession.getRaldaFenPtientId(),
                appointmentId,
                phoneNumber.replace("(", "")
                        .replace(") ", "")
                        .replace("-", ""));
        // A new view model and observer are created on each call; the observer is tied to this
        // activity's lifecycle.
        model.getPhoneNumberUpdate()
                .observe(this, contactInfo -> {
                    if (contactInfo != null) {
                        tvUserPhoneNumber.setText(phoneNumber);
                        userSession.setPhoneNumber(phoneNumber);
                        Toast.makeText(this, getString(R.string.phone_number_update_success_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                    // Both outcomes dismiss the offline dialog, even if it was never shown, and
                    // close the edit dialog, so a failed update requires reopening the dialog.
                    networkGate.dismiss();
                    dialog.cancel();
                });
    }

    /**
     * Fills the shared map and sends it with the login token. When no provider name extra was
     * given (first-available bookings), the three provider fields are sent as empty strings.
     */
    private void sendAppointmentConfirmation() {
        if (providerName != null) {
            appointmentParams.put("provider_name", providerName);
            appointmentParams.put("appointment_start_date", appointmentTimeslot);
            // Uses the same helper that fills tvTime, so the server receives the time text shown
            // on screen.
            appointmentParams.put("appointment_detail", AgeCalculator.formatAppointmentTime(appointmentTimeslot));
        } else {
            appointmentParams.put("provider_name", "");
            appointmentParams.put("appointment_start_date", "");
            appointmentParams.put("appointment_detail", "");
        }
        appointmentParams.put("appointment_id", String.valueOf(appointmentId));
        appointmentParams.put("appointment_by", userSession.getAppointmentType());
        AccountViewModel viewModel = new AccountViewModel();
        // The result arrives through getRecordResult, not through this call's return value.
        viewModel.scheduleAppointment(("Token " + userSession.getLoginAuthToken()), appointmentParams, this);
        viewModel.getRecordResult()
                .observe(this, annotations -> {
                    // The gate is dismissed for any result, but a toast appears only when the
                    // response has a success value, which is shown as text.
                    networkGate.dismiss();
                    if (annotations != null && annotations.getSuccess() != null) {
                        Toast.makeText(this, annotations.getSuccess() + "", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Used only for video appointments: it hides the three phone-related views that
     * showPhoneCallInstructions makes visible, and swaps in the video message with a cyan link.
     */
    private void showVideoCallInstructions() {
        tvAllyContactInfo.setVisibility(View.GONE);
        lblContactNumber.setVisibility(View.GONE);
        tvUserPhoneNumber.setVisibility(View.GONE);
        tvImportantCallMessage.setText(HealthUtils.appointmentLink(this, getString(R.string.important_video_call_message), getColor(R.color.cyan)));
    }

    /**
     * Reuses a generic single-input dialog layout, relabelled for phone entry. It cannot be
     * cancelled by touch or back, so only Update or Cancel closes it.
     */
    private void showPhoneNumberDialog() {
        Dialog dialog;
        Button okButton;
        EditText phoneInput;
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_custom_quantity_input);
        TextView tv = dialog.findViewById(R.id.textView3);
        phoneInput = dialog.findViewById(R.id.etCustomQuantity);
        okButton = dialog.findViewById(R.id.btnOk);
        Button cancelButton = dialog.findViewById(R.id.btnCancel);
        tv.setBackgroundColor(ContextCompat.getColor(this, R.color.bluish));
        tv.setText(getString(R.string.update_phone_number));
        phoneInput.setHint(null);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reformats the field after each change, given the offset where the edit began, so
                // the text keeps the bracketed pattern checked below.
                ViewUtils.formatPhoneNumber(phoneInput, start);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        okButton.setText(getString(R.string.update));
        okButton.setImeOptions(EditorInfo.IME_ACTION_DONE);
        okButton.setOnClickListener(v -> {
            String phoneNumber = phoneInput.getText().toString();
            // A valid entry is exactly 14 characters, as in "(555) 123-4567": 10 digits plus
            // brackets, a space and a dash. The all-zero number is rejected after the same
            // stripping used when sending.
            if (phoneNumber.length() != 14 || phoneNumber.replace("(", "").replace(") ", "").replace("-", "").equals("0000000000")) {
                Toast.makeText(this, getString(R.string.invalid_phone_number_message), Toast.LENGTH_SHORT).show();
            } else {
                // When offline, the gate is shown with a listener that holds this dialog and the
                // number, so the update can be retried later.
                if (networkGate.isNetworkAvailable()) {
                    updatePhoneNumber(dialog, phoneNumber);
                } else {
                    networkGate.show(new VideoCallingDialogListener(this, dialog, phoneNumber));
                }
            }
        });
        // Cancel closes without sending anything; the field's text is lost because each call
        // builds a new dialog.
        cancelButton.setOnClickListener(v -> dialog.cancel());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The link range 29 to 41 is fixed against the string resource, so any change to that text, or
     * a translation, moves the link onto other characters.
     */
    private void showAudioCallInstructions() {
        SpannableString spannableString = new SpannableString(getString(R.string.audio_appointment_message));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the contacts app to save the support number
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, "Care Point");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, "5550100199");
                // Opens the contacts insert screen with a name and number filled in; the user
                // confirms the save there.
                startActivityForResult(intent, 1);
            }
        };

        // Set the clickable span on the specific portion of the text
        spannableString.setSpan(clickableSpan, 29, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Change the color of the clickable text
        ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(Color.BLUE);
        // Uses the same range as the clickable span, so the coloured text matches the tapped area.
        spannableString.setSpan(blueForegroundColorSpan, 29, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Set the text to the TextView
        tvAllyContactInfo.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, and the
        // link does nothing.
        tvAllyContactInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called after showAudioCallInstructions for phone appointments; it makes the contact info and
     * phone number visible and sets the phone-call message.
     */
    private void showPhoneCallInstructions() {
        lblContactNumber.setVisibility(View.VISIBLE);
        tvUserPhoneNumber.setVisibility(View.VISIBLE);
        tvAllyContactInfo.setVisibility(View.VISIBLE);
        tvImportantCallMessage.setText(HealthUtils.appointmentLink(this, getString(R.string.import_phone_call_message), getColor(R.color.cyan)));
    }

    /**
     * Requests a session URL for this appointment, passing a return address. It opens the URL in
     * one named browser package and, if that app is absent, in a second one. A null result opens
     * nothing.
     */
    private void openVideoCallLink() {
        CacheViewModel viewModel = new CacheViewModel(this);
        viewModel.loadAppointmentSession(userSession.getRaldaFenToken(), appointmentId, "https://dynamic.carepoint.example/openandroidapp/");
        viewModel.getAppointmentSession()
                .observe(this, uriAddressCache -> {
                    if (uriAddressCache != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriAddressCache.getUrl()));
                        // NEW_TASK starts the browser in its own task, separate from this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // The Chrome browser is not installed, try another way
                            intent.setPackage("com.amazon.cloud9");
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * super is not called. The dashboard is started with CLEAR_TASK, which removes this activity,
     * and its extra tells the dashboard not to reload the user profile.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(this, DashboardActivity.class);
        in.putExtra("callUserProfileAPIDashboard", false);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound right after setContentView; userSession is created before
        // sendAppointmentRating, which reads from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vodeo_calling);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //binding the variables
        ButterKnife.bind(this);

        consultationImg.setImageResource(R.drawable.home);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) consultationImg.getLayoutParams();
        // Converts 4 dp to pixels for this screen, e.g. 8 px at a density of 2.0.
        layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        consultationImg.setLayoutParams(layoutParams);

        userSession = new PreferenceStore(this);
        networkGate = new NoInternetDialog(this);
        int elationPatientId = userSession.getRaldaFenPtientId();
        // Defaults to 0 when the extra is absent, and that 0 is then sent in every call below.
        appointmentId = getIntent().getIntExtra("appoimentId", 0);

        // Sent on every creation, before the booking extras are read; only appointmentId is needed
        // at this point.
        sendAppointmentRating();
        String specialityType = getIntent().getStringExtra("Speciality");
        if (specificDocDetailsLlayout != null)
            specificDocDetailsLlayout.setVisibility(View.VISIBLE);
        docDescription.setText(specialityType);
        // Missing flags keep their field defaults of false; present values are cast as Boolean.
        if (getIntent().getExtras().get("providerReadyKey") != null) {
            providerReady = (Boolean) getIntent().getExtras().get("providerReadyKey");
        }
        if (getIntent().getExtras().get("appointmentBookedNow") != null) {
            appointmentBooked = (Boolean) getIntent().getExtras().get("appointmentBookedNow");
        }

        if (providerReady) {
            if (networkGate.isNetworkAvailable()) {
                openVideoCallLink();
            } else {
                // Offline: the primary action retries opening the link and the secondary action
                // closes the screen.
                networkGate.show(new ActionListener() {

                    @Override
                    public void onPrimaryAction() {
                        openVideoCallLink();
                    }

                    @Override
                    public void onSecondaryAction() {
                        finish();
                    }

                });
            }
        }

        // The timeslot and provider id are read only when a provider name is present, so
        // first-available bookings leave them null and 0.
        if (getIntent().getExtras().get("appointmentBookedProviderName") != null) {
            providerName = getIntent().getExtras().get("appointmentBookedProviderName").toString();
            appointmentTimeslot = getIntent().getExtras().get("appointmentBookedTimeslot").toString();
            if (getIntent().getExtras().get("appointmentBookedProviderImg") != null) {
                providerImageUrl = getIntent().getExtras().get("appointmentBookedProviderImg").toString();
            }
            providerId = ((int) getIntent().getExtras().get("appointmentBookedproviderID"));
        }

        // A booked appointment always shows the confirmed layout, whether or not the confirmation
        // call has been sent yet.
        if (appointmentBooked) {
            if (networkGate.isNetworkAvailable()) {
                sendAppointmentConfirmation();
            } else {
                networkGate.show(new ActionListener() {

                    @Override
                    public void onPrimaryAction() {
                        sendAppointmentConfirmation();
                    }

                    @Override
                    public void onSecondaryAction() {
                        finish();
                    }
                });
            }
            consultationHeader.setText(getString(R.string.confirmed));
            appointmentBookedRlayout.setVisibility(View.VISIBLE);
            waitingRoomRlayout.setVisibility(View.GONE);
            // Specific doctor appointment booked
            if (providerId != 0) {
                tvAddEvent.setVisibility(View.VISIBLE);
                choosenDocInfoRlayout.setVisibility(View.VISIBLE);
                choosenDocInfoRlayout.setBackgroundResource(R.drawable.darkgrey_border);
                // Crops to the centre with rounded corners of radius 100 px; the placeholder shows
                // until the image loads, and also when providerImageUrl is null.
                RequestOptions options = ((RequestOptions) new RequestOptions().centerCrop().placeholder(R.drawable.default_user_image)).transform(new RoundedCorners(100));
                Glide.with(this).load(providerImageUrl)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(docPic);
                docName.setText(providerName);
                docTimeDate.setText(AgeCalculator.formatDate(appointmentTimeslot));
                tvTime.setText(AgeCalculator.formatAppointmentTime(appointmentTimeslot));
                // Expects a timestamp with milliseconds and a numeric offset, such as
                // yyyy-MM-ddTHH:mm:ss.SSS followed by -0500.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                appointmentCalendar = Calendar.getInstance();
                // A parse failure is only logged and leaves the calendar at the current time.
                try {
                    appointmentCalendar.setTime(format.parse(appointmentTimeslot));
                } catch (ParseException e) {
                    Log.d("Error: ", e.toString());
                }
                // If contact mode type is audio call
                if (userSession.getAppointmentType()
                        .equals("Phone")) {
                    docCallTypeImg.setImageResource(R.drawable.audiocall_yellow_icon);
                    tvUserPhoneNumber.setText(userSession.getPhoneNumber());
                    showAudioCallInstructions();
                    showPhoneCallInstructions();
                    // Read by addCalendarEvent to choose the event description.
                    audioCall = true;
                } else {
                    docCallTypeImg.setImageResource(R.drawable.videocall_yellow_icon);
                    showVideoCallInstructions();
                    audioCall = false;
                }
            }
            // First available appointment booked
            else {
                // First-available bookings have no provider details or fixed time, so the calendar
                // button is hidden and addCalendarEvent cannot be reached.
                firstAvailableRlayout.setVisibility(View.VISIBLE);
                firstAvailableRlayout.setBackgroundResource(R.drawable.darkgrey_border);
                // If contact mode type is audio call
                if (userSession.getAppointmentType()
                        .equals("Phone")) {
                    firstAvailableCallTypeImg.setImageResource(R.drawable.audiocall_yellow_icon);
                    tvUserPhoneNumber.setText(userSession.getPhoneNumber());
                    showAudioCallInstructions();
                    showPhoneCallInstructions();
                } else {
                    firstAvailableCallTypeImg.setImageResource(R.drawable.videocall_yellow_icon);
                    showVideoCallInstructions();
                }
                tvAddEvent.setVisibility(View.GONE);
            }
        } else {
            // Without a booking the screen is the waiting room, and the confirmed layout is
            // hidden.
            consultationHeader.setText(getString(R.string.waiting_room));
            waitingRoomRlayout.setVisibility(View.VISIBLE);
            appointmentBookedRlayout.setVisibility(View.GONE);
        }

        // The video room is entered only when an RaldaFen token exists, using the patient id read at
        // the start of onCreate. The callbacks only log.
        if (userSession.getRaldaFenToken() != null) {
            VideoConnectSettings.Builder builder = VideoConnectSettings.newBuilder();
            builder.setBaseUrl(userSession.getVideoRoomBaseUrl());
            // Removes a leading "Bearer " only: "Bearer abc" becomes "abc", and a token without
            // the prefix is passed unchanged.
            builder.setRaldafenApiToken(userSession.getRaldaFenToken().replaceFirst("^Bearer ", ""));
            builder.setUserId(elationPatientId);
            VideoConnectSettings broadCasterSettings = builder.build();
            VideoRoomSession mVideoRoom = new VideoRoomSession(this, new RequestCallback() {
                @Override
                public void onStart() {
                    Log.d("EnteredWaitingRoom", "EnteredWaitingRoom");
                }

                @Override
                public void onResult(int code, String message) {
                    Log.d("Error", message);
                }

                @Override
                public void onFinish() {
                    Log.d("StartingSession", "StartingSession");
                }
            });
            // The settings must be applied before enterRoom, which places the room's views inside
            // viewContainer.
            mVideoRoom.init(broadCasterSettings);
            mVideoRoom.enterRoom(appointmentId, viewContainer);
        }
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
    }

    @OnClick({R.id.moveToHomeBt, R.id.consultation_img, R.id.tvUserPhoneNumber, R.id.tvAddEvent})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.moveToHomeBt:
            case R.id.consultation_img:
                Intent in = new Intent(this, DashboardActivity.class);
                // Unlike onBackPressed, this passes appointment_confirm so the dashboard knows it
                // was opened from a confirmation.
                in.putExtra("appointment_confirm", true);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.tvUserPhoneNumber: {
                showPhoneNumberDialog();
                break;
            }
            case R.id.tvAddEvent: {
                // Both calendar permissions are needed. The first tap without them triggers a
                // system request, whose result is handled in onRequestPermissionsResult. Any later
                // tap shows an explanation dialog instead.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    addCalendarEvent();
                } else if (!permissionRequested) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 686);
                    permissionRequested = true;
                } else {
                    ErrorDialogManager.getInstance(this).showDialog(getString(R.string.grant_access_to_calendar), "FragAddCardPermission", new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            // When no rationale should be shown for either permission, another
                            // request would not prompt the user, so the app settings page is
                            // opened instead. Otherwise the request is repeated with code 686.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(VideoCallingActivity.this, Manifest.permission.READ_CALENDAR) && !ActivityCompat.shouldShowRequestPermissionRationale(VideoCallingActivity.this, Manifest.permission.WRITE_CALENDAR)) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", VideoCallingActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            } else {
                                ActivityCompat.requestPermissions(VideoCallingActivity.this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 686);
                            }
                        }

                        @Override
                        public void onSecondaryAction() {
                        }
                    });
                }
                break;
            }
        }
    }
}
