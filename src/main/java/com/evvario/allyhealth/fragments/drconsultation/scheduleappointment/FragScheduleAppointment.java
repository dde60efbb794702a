/*
 * Lets the user pick a consultation date, a time slot and a phone or video mode for one provider,
 * then starts booking. Slots first come from the profile passed in the arguments. Each later
 * change to the date field, whether from setText or the picker, runs fetchTimeSlots, which reloads
 * slots for that date and clears any chosen slot. The fragment is handed to each TimeSlotAdapter
 * as its IndexListener, and consultationMode together with slotSelected decides whether the
 * schedule button is enabled. Booking looks up the payment cost, then opens the payment screen for
 * a positive amount and the confirmation screen otherwise. The host must be an
 * AboutDoctorActivity, since it is cast to that type.
 */
package com.evvario.allyhealth.fragments.drconsultation.scheduleappointment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.callback.IndexListener;
import app.patient.PatientApiClient;
import d.d.a.g.f0.appointment.AvailabilityResponse;
import d.d.a.g.f0.appointment.AvailableHour;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AboutDoctorActivity;
import com.evvario.allyhealth.activities.AppointmentConfirmationActivity;
import com.evvario.allyhealth.activities.PaymentActivity;
import com.evvario.allyhealth.activities.RequestAnAppointmentActivity;
import com.evvario.allyhealth.adapters.TimeSlotAdapter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragScheduleAppointment extends Fragment implements IndexListener, TextWatcher {


    @BindView(R.id.time_slot_heading)
    TextView lblSlot;
    @BindView(R.id.et_appointment_date)
    EditText etAppointmentDate;
    /**
     * Year, zero-based month and day copied from myCalendar on each touch of the date field, used
     * as the picker's starting date.
     */
    int pickerYear;
    int pickerMonth;
    int pickerDay;
    @BindView(R.id.til_appointment_date)
    TextInputLayout til_appointment_date;
    @BindView(R.id.schedule_appointment)
    Button scheduleAppointment;
    @BindView(R.id.time_slot_recylerview)
    RecyclerView timeSlotRecylerview;
    @BindView(R.id.progress_bar_schedule_appt_slots)
    ProgressBar progressBarScheduleApptSlots;
    @BindView(R.id.clickHereToreqTimeTv)
    TextView clickHereToreqTimeTv;
    TimeSlotAdapter timeSlotAdapter;
    /**
     * Provider profile from the arguments; booking reads its provider details for name and image,
     * so it must hold details before bookAppointment runs.
     */
    AvailabilityResponse providerProfile;
    @BindView(R.id.tv_no_slots_available)
    TextView tv_no_slots_available;
    @BindView(R.id.audioCallIconIV)
    ImageView audioCallIconIV;
    @BindView(R.id.videoCallIconIV)
    ImageView videoCallIconIV;
    @BindView(R.id.lt_audio_call)
    FrameLayout lt_audio_call;
    @BindView(R.id.lt_video_call)
    FrameLayout lt_video_call;
    @BindView(R.id.rl_select_item_slot)
    RelativeLayout rlSelectItemSlot;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.lt_preferred_method)
    LinearLayout preferredMethodConsultationLLayout;
    @BindView(R.id.lottie_no_slots)
    LottieAnimationView lottieNoSlots;
    private final ViewUtils uiHelper = new ViewUtils();
    private LinearLayoutManager slotLayoutManager;
    /**
     * Slot list that indexes from onIndexSelected are resolved against; it is replaced whenever a
     * new adapter is built, so positions stay aligned with the adapter's data.
     */
    private List<AvailableHour> timeSlots = new ArrayList<>();
    private int providerId;
    /**
     * Time string of the chosen slot, sent to the next screen; nulled after every slot fetch.
     */
    private String selectedTimeSlot;
    private String availableTime = "";
    Unbinder unbinder;
    private PreferenceStore preferenceManager;
    private NoInternetDialog loadingHelper;
    private AboutDoctorActivity aboutDoctorActivity;
    private String specialist;
    /*
     * slotSelected indicates whether the user has selected a time from
     * the time slots recyclerView
     * */
    private boolean slotSelected;
    /**
     * Either "Phone" or "Video" once the view is created; an empty value counts as no mode chosen
     * in the validity checks.
     */
    private String consultationMode = "";

    /**
     * Hides the button behind the spinner, asks CacheViewModel for the payment cost, and routes on
     * the amount once it is observed.
     */
    private void bookAppointment() {
        scheduleAppointment.setVisibility(View.INVISIBLE);
        progressBarScheduleApptSlots.setVisibility(View.VISIBLE);
        uiHelper.setNavigationBarTint(aboutDoctorActivity, false);
        CacheViewModel cacheViewModel = new CacheViewModel(getActivity());
        cacheViewModel.checkPaymentCosts(preferenceManager.getRaldaFenToken(), preferenceManager.getRaldaFenPtientId(), preferenceManager.getProviderTypeId());
        // The observer is bound to this fragment's lifecycle; it always restores the button and
        // dismisses the dialog, but navigates only when an activity and a non-null cost are both
        // present.
        cacheViewModel.getPaymentCosts().observe(this, weights -> {
            scheduleAppointment.setVisibility(View.VISIBLE);
            uiHelper.setNavigationBarTint(aboutDoctorActivity, true);
            progressBarScheduleApptSlots.setVisibility(View.GONE);
            if (getActivity() != null && weights != null) {
                // An amount above zero needs payment first; zero or less goes straight to
                // confirmation, with the amount shown prefixed by "$".
                if (weights.getAmount() > 0) {
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("providerId", providerId);
                    intent.putExtra("timeslot", selectedTimeSlot);
                    intent.putExtra("categoryText", "");
                    intent.putExtra("consultationAmount", weights.getAmount().toString());
                    intent.putExtra("appointmentBookedNow", true);
                    intent.putExtra("appointmentBookedProviderName", providerProfile.getProviderDetails().getName());
                    intent.putExtra("Speciality", specialist);
                    intent.putExtra("appointmentBookedProviderImg", providerProfile.getProviderDetails().getImage());
                    intent.putExtra("chief_complaint", ((AboutDoctorActivity) getActivity()).getChiefComplaint());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), AppointmentConfirmationActivity.class)
                            .putExtra("providerId", providerId)
                            .putExtra("timeSloat", selectedTimeSlot)
                            .putExtra("doctorImage", providerProfile.getProviderDetails().getImage())
                            .putExtra("doctorName", providerProfile.getProviderDetails().getName())
                            .putExtra("consultationAmount", "$" + weights.getAmount().toString())
                            .putExtra("Speciality", specialist)
                            .putExtra("chief_complaint", ((AboutDoctorActivity) getActivity()).getChiefComplaint()));
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
            }
            loadingHelper.dismiss();
        });
    }

    /**
     * Posting defers the scroll until the current click handling finishes, so the target view's
     * top offset is read afterwards.
     */
    private void scrollToSlotSection() {
        new Handler(Looper.myLooper()).post(() -> scrollView.scrollTo(0, rlSelectItemSlot.getTop()));
    }

    private void scrollToTop() {
        new Handler(Looper.myLooper()).post(() -> scrollView.scrollTo(0, scrollView.getTop()));
    }

    private void scrollToPreferredMethod() {
        new Handler(Looper.myLooper()).post(() -> scrollView.scrollTo(0, preferredMethodConsultationLLayout.getTop()));
    }

    /**
     * True only when a mode is set and a slot has been picked, for example "Video" with
     * slotSelected true; an empty mode or no slot makes it false.
     */
    private boolean isFormValid() {
        return !(consultationMode.isEmpty() || !slotSelected);
    }

    /**
     * Keeps the button style and navigation bar tint in step with the same rule isFormValid uses.
     */
    private void updateScheduleButton() {
        uiHelper.setYellowButtonState(scheduleAppointment, consultationMode.isEmpty() || !slotSelected ? false : true);
        uiHelper.setNavigationBarTint(aboutDoctorActivity, consultationMode.isEmpty() || !slotSelected ? false : true);
    }

    /**
     * After unbind the bound view fields are null, which is why the network callbacks check some
     * of them before use.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Fires on every edit of the date field. When offline it shows the dialog, whose retry
     * refetches and whose other action closes the host activity.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (loadingHelper.isNetworkAvailable()) {
            fetchTimeSlots();
        } else {
            loadingHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    fetchTimeSlots();
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();

                }
            });
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Converts the field's MM/dd/yyyy text to yyyy-MM-dd and requests the provider's availability
     * for that date. Either outcome clears the chosen slot.
     */
    public void fetchTimeSlots() {
        progressBarScheduleApptSlots.setVisibility(View.VISIBLE);
        scheduleAppointment.setVisibility(View.INVISIBLE);
        uiHelper.setNavigationBarTint(aboutDoctorActivity, false);

        @SuppressLint("SimpleDateFormat") DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy");
        @SuppressLint("SimpleDateFormat") DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        String fetchTime = etAppointmentDate.getText().toString();
        Date date = null;
        String formattedIp = null;

        try {
            date = inputFormat.parse(fetchTime);
        } catch (ParseException pe) {
            Log.d("Error: ", pe.toString());
        }
        // If parsing failed, formattedIp stays null and the request is still sent with a null
        // date.
        if (date != null) {
            formattedIp = outputFormat.format(date);
        }

        PatientApiClient.patientApi.getProviderProfile(preferenceManager.getRaldaFenToken(), providerId, formattedIp, preferenceManager.getProviderTypeId()).enqueue(new Callback<AvailabilityResponse>() {
            @Override
            public void onResponse(Call<AvailabilityResponse> call, Response<AvailabilityResponse> response) {
                if (response.code() == 200 && response.body() != null) {
                    try {
                        slotSelected = false;
                        // The profile screen hands on an empty profile when its own request failed;
                        // this answer carries the same provider details, which booking reads.
                        if (providerProfile == null || providerProfile.getProviderDetails() == null) {
                            providerProfile = response.body();
                        }
                        // A new adapter and grid are built from this answer's hours, and timeSlots
                        // is set to the same list so picked indexes match.
                        if (response.body().getAvailability() != null) {

                            slotLayoutManager = new GridLayoutManager(getActivity(), 3);
                            timeSlotRecylerview.setLayoutManager(slotLayoutManager);

                            timeSlotAdapter = new TimeSlotAdapter(getActivity(), response.body().getAvailability().getAvailableHours(), timeSlotRecylerview, FragScheduleAppointment.this);
                            timeSlotRecylerview.setAdapter(timeSlotAdapter);
                            timeSlots = response.body().getAvailability().getAvailableHours();
                            lottieNoSlots.setVisibility(View.GONE);
                            scheduleAppointment.setVisibility(View.VISIBLE);
                            uiHelper.setNavigationBarTint(aboutDoctorActivity, true);
                            tv_no_slots_available.setVisibility(View.GONE);
                            lblSlot.setVisibility(View.VISIBLE);
                        }
                        // An empty hour list switches to the no-slots state, overriding the
                        // visibility just set above; a null availability leaves the screen
                        // unchanged.
                        if (response.body().getAvailability() != null && response.body().getAvailability().getAvailableHours().isEmpty()) {
                            lottieNoSlots.setVisibility(View.VISIBLE);
                            scheduleAppointment.setVisibility(View.GONE);
                            tv_no_slots_available.setVisibility(View.VISIBLE);
                            lblSlot.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }
                    loadingHelper.dismiss();
                } else {
                    loadingHelper.dismiss();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_in_fetching_time_slots, Toast.LENGTH_SHORT).show();
                    }
                }
                // Every response, success or error, clears the chosen slot and greys the
                // button, so the user must pick again.
                selectedTimeSlot = null;
                slotSelected = false;
                // The button is left visible on success but in its off state until the user picks
                // a new slot.
                if (progressBarScheduleApptSlots != null && scheduleAppointment != null) {
                    progressBarScheduleApptSlots.setVisibility(View.GONE);
                    uiHelper.setYellowButtonState(scheduleAppointment, false);
                }
                uiHelper.setNavigationBarTint(aboutDoctorActivity, false);
            }

            // On a transport failure the button is shown again and its state recomputed, which
            // with slotSelected false means it is off.
            @Override
            public void onFailure(Call<AvailabilityResponse> call, Throwable t) {
                Log.d("Error: ", t.toString());
                loadingHelper.dismiss();
                // As after a response, the chosen slot is cleared so the user must pick again.
                selectedTimeSlot = null;
                slotSelected = false;
                if (progressBarScheduleApptSlots != null && scheduleAppointment != null) {
                    progressBarScheduleApptSlots.setVisibility(View.GONE);
                    scheduleAppointment.setVisibility(View.VISIBLE);
                    updateScheduleButton();
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_in_fetching_time_slots, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The index is resolved against timeSlots; an out-of-range index is caught and logged, leaving
     * the previous selection unchanged.
     */
    @Override
    public void onIndexSelected(int index) {
        try {
            selectedTimeSlot = timeSlots.get(index).getTime();
            slotSelected = true;
            updateScheduleButton();
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }

    }

    @Override
    public void onIndexNamed(int index, String name) {

    }

    /**
     * Clicks on the two mode tiles swap icons and backgrounds so exactly one looks selected, then
     * recompute the button.
     */
    @OnClick({R.id.schedule_appointment, R.id.clickHereToreqTimeTv, R.id.lt_audio_call, R.id.lt_video_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lt_audio_call:
                audioCallIconIV.setImageResource(R.drawable.ic_audio);
                videoCallIconIV.setImageResource(R.drawable.ic_video_fill);
                lt_audio_call.setBackground(ContextCompat.getDrawable(aboutDoctorActivity, R.drawable.selected_bg));
                lt_video_call.setBackground(ContextCompat.getDrawable(aboutDoctorActivity, R.drawable.unselected_bg));
                consultationMode = "Phone";
                updateScheduleButton();
                break;
            case R.id.lt_video_call:
                audioCallIconIV.setImageResource(R.drawable.ic_audio_fill);
                videoCallIconIV.setImageResource(R.drawable.ic_video);
                lt_audio_call.setBackground(ContextCompat.getDrawable(aboutDoctorActivity, R.drawable.unselected_bg));
                lt_video_call.setBackground(ContextCompat.getDrawable(aboutDoctorActivity, R.drawable.selected_bg));
                consultationMode = "Video";
                updateScheduleButton();
                break;
            case R.id.clickHereToreqTimeTv:

                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), RequestAnAppointmentActivity.class);
                    intent.putExtra("providerId", providerId);
                    intent.putExtra("chief_complaint", ((AboutDoctorActivity) getActivity()).getChiefComplaint());

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
                break;
            case R.id.schedule_appointment:
                // The mode is stored before validation, so it is saved even when booking is
                // refused.
                preferenceManager.setAppointmentType(consultationMode);
                if (isFormValid()) {

                    if (loadingHelper.isNetworkAvailable()) {
                        bookAppointment();

                    } else {
                        loadingHelper.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                bookAppointment();
                            }

                            @Override
                            public void onSecondaryAction() {
                                getActivity().finish();

                            }
                        });
                    }

                } else {
                    ShakeAnimator shakeAnimator = new ShakeAnimator();
                    // With both missing, both sections shake and the view scrolls to the top;
                    // otherwise only the missing section shakes and is scrolled into view.
                    if (consultationMode.isEmpty() && !slotSelected) {
                            preferredMethodConsultationLLayout.startAnimation(shakeAnimator.getAnimation());
                            rlSelectItemSlot.startAnimation(shakeAnimator.getAnimation());
                            scrollToTop();
                    } else if (consultationMode.isEmpty()) {
                        preferredMethodConsultationLLayout.startAnimation(shakeAnimator.getAnimation());
                        scrollToPreferredMethod();
                    } else if (!slotSelected) {
                        rlSelectItemSlot.startAnimation(shakeAnimator.getAnimation());
                        scrollToSlotSection();
                    }
                }
                break;
        }
    }

    /**
     * Reads the arguments, sets the default mode, applies the consultation-type and state-code
     * rules, builds the slot grid and prefills the date from the host activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_schedule_appointment, container, false);
        unbinder = ButterKnife.bind(this, root);

        Bundle bundle = null;
        if (getArguments() != null) {
            bundle = getArguments();
            providerProfile = (AvailabilityResponse) bundle.getSerializable("providerProfile");
            providerId = bundle.getInt("providerId");
            specialist = bundle.getString("specialist");
            availableTime = bundle.getString("availableTime");
        }
        // Defaults to "Phone"; the NH, NM and WA state codes below hide the audio tile and switch
        // the default to "Video".
        consultationMode = "Phone";
        loadingHelper = new NoInternetDialog(getActivity());
        preferenceManager = new PreferenceStore(getActivity());

        aboutDoctorActivity = (AboutDoctorActivity) getActivity();
        progressBarScheduleApptSlots.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));

        if (preferenceManager.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
            clickHereToreqTimeTv.setVisibility(View.VISIBLE);
        } else if (preferenceManager.getStateCode().equalsIgnoreCase("NH") || preferenceManager.getStateCode().equalsIgnoreCase("NM") || preferenceManager.getStateCode().equalsIgnoreCase("WA")) {

            lt_audio_call.setVisibility(View.GONE);
            videoCallIconIV.setImageResource(R.drawable.ic_video);
            lt_video_call.setBackground(ContextCompat.getDrawable(aboutDoctorActivity, R.drawable.selected_bg));
            consultationMode = "Video";
        }

        if (providerProfile != null && providerProfile.getAvailability() != null && providerProfile.getAvailability().getAvailableHours() != null) {
            timeSlots = providerProfile.getAvailability().getAvailableHours();
        }

        // Registered before the date is prefilled, so the setText below already triggers the first
        // fetch for that date.
        etAppointmentDate.addTextChangedListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        slotLayoutManager = gridLayoutManager;
        timeSlotRecylerview.setLayoutManager(gridLayoutManager);

        TimeSlotAdapter adapter = new TimeSlotAdapter(getActivity(), timeSlots, timeSlotRecylerview, this);
        timeSlotAdapter = adapter;
        timeSlotRecylerview.setAdapter(adapter);

        Calendar myCalendar = Calendar.getInstance();
        if (preferenceManager.getWhoseCallingConsultation().equalsIgnoreCase("TalkToCounsellor")) {
            myCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The two formats convert between the activity's yyyy-MM-dd appointment time and the
        // field's MM/dd/yyyy display.
        @SuppressLint("SimpleDateFormat") DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
        @SuppressLint("SimpleDateFormat") final DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If this parse throws, the rest of the block is skipped, so neither the touch
            // listener nor the initial button update is installed.
            Date date = inputFormat.parse(aboutDoctorActivity.getAppointmentTime());
            etAppointmentDate.setText(outputFormat.format(date));
            ViewUtils.setTextInputColors(til_appointment_date, ContextCompat.getColor(aboutDoctorActivity, R.color.primaryYellowLight));
            // myCalendar now holds the prefilled date; it is not updated after later picks, so the
            // earliest pickable date stays this first date.
            myCalendar.setTime(date);

            etAppointmentDate.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    uiHelper.hideKeyboardFromView(getContext(), etAppointmentDate);
                    pickerYear = myCalendar.get(Calendar.YEAR);
                    pickerMonth = myCalendar.get(Calendar.MONTH);
                    pickerDay = myCalendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog tpd = new DatePickerDialog(getActivity(),
                            (datePicker, year, monthOfYear, dayOfMonth) -> {
                                // Builds an unpadded date from the zero-based month; month index 2
                                // and day 5 give "3/5/" plus the year, and the parse and format
                                // round trip pads it to "03/05/" plus the year.
                                String formattedDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                                try {
                                    Date pickedDate = outputFormat.parse(formattedDate);
                                    etAppointmentDate.setText(outputFormat.format(pickedDate));
                                } catch (ParseException pe) {
                                    Log.d("Error: ", pe.toString());
                                }

                            }, pickerYear, pickerMonth, pickerDay);
                    tpd.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                    if (!TextUtils.isEmpty(etAppointmentDate.getText().toString())) {
                        // Preselect the date shown in the field (MM/dd/yyyy)
                        try {
                            // Relies on the padded MM/dd/yyyy layout: for "03/05/" plus the year,
                            // substring 6 to 10 is the year, 0 to 2 gives month 3, lowered to
                            // zero-based 2, and 3 to 5 gives day 5.
                            tpd.getDatePicker().updateDate(Integer.valueOf(etAppointmentDate.getText().toString().substring(6, 10)),
                                    Integer.valueOf(etAppointmentDate.getText().toString().substring(0, 2)) - 1,
                                    Integer.valueOf(etAppointmentDate.getText().toString().substring(3, 5)));
                        } catch (Exception e) {
                            Log.d("Error: ", e.toString());
                        }
                    } else {
                        tpd.getDatePicker().setMaxDate(System.currentTimeMillis());
                    }
                    tpd.show();
                }
                // Consuming every touch keeps the field's own touch handling from running, so the
                // date changes only through the picker.
                return true;
            });
            updateScheduleButton();

        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
        return root;

    }
}
