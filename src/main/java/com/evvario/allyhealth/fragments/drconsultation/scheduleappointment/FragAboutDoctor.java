/*
 * Shows a provider's profile and next free slot, then sends the user either to a request form or
 * to a scheduling tab. onCreateView takes a ProviderSummary from the arguments or the host intent,
 * fills the date and time views from it, and calls fetchAvailability. fetchAvailability loads an
 * AvailabilityResponse asynchronously and, on success, calls populateDetails, which builds
 * parallel heading and description lists for the RecyclerView adapter. A spinner stays visible and
 * the schedule button hidden until the request ends, whether it succeeds or fails. The button's
 * action depends on whether the summary has a status: with none it opens a request screen,
 * otherwise it passes the loaded response to FragScheduleAppointment through the tab listener.
 */
package com.evvario.allyhealth.fragments.drconsultation.scheduleappointment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AboutDoctorActivity;
import com.evvario.allyhealth.activities.RequestAnAppointmentActivity;
import com.evvario.allyhealth.adapters.AboutDoctorAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.FragmentTabListener;
import app.patient.PatientApiClient;
import app.provider.model.ProviderSummary;
import d.d.a.g.f0.appointment.AvailabilityResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragAboutDoctor extends Fragment {

    Unbinder unbinder;
    /**
     * Host callback that switches to the scheduling tab in onViewClicked.
     */
    FragmentTabListener tabListener;
    public static FragAboutDoctor newInstance(ProviderSummary providerSummary) {

        FragAboutDoctor fragment = new FragAboutDoctor();
        Bundle args = new Bundle();
        // The summary is stored under "Speciality". onCreateView reads it from here first, and
        // falls back to the host activity's intent extra of the same key.
        args.putSerializable("Speciality", providerSummary);

        fragment.setArguments(args);
        return fragment;
    }
    @BindView(R.id.about_doctor_recycler_view)
    RecyclerView aboutDoctorRecyclerView;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_available_by_request)
    TextView tv_available_by_request;
    @BindView(R.id.lt_appointment_date)
    LinearLayout lt_appointment_date;
    @BindView(R.id.lt_available_time)
    LinearLayout lt_available_time;
    @BindView(R.id.lt_appointment_time)
    LinearLayout lt_appointment_time;
    @BindView(R.id.progress_bar_schedule_appt)
    ProgressBar progressBarScheduleAppt;
    @BindView(R.id.schedule_appointment)
    Button scheduleAppointment;
    private AppPreferences appPreferences;
    private ProviderSummary providerSummary;
    /**
     * Starts as an empty instance and is replaced by the response body on a 200 reply;
     * populateDetails and the scheduling branch both read it.
     */
    private AvailabilityResponse availabilityResponse;
    private int providerId;
    /**
     * One scratch buffer shared by every joined list in populateDetails, so each use resets it
     * with setLength(0) first.
     */
    private final StringBuilder textBuilder = new StringBuilder();
    /**
     * Parallel lists: entry i of headings labels entry i of descriptions, and the adapter receives
     * both together.
     */
    ArrayList<String> headings = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    LinearLayoutManager layoutManager;
    AboutDoctorAdapter adapter;

    /**
     * Copied from the summary and passed to the scheduling fragment under the "specialist" key.
     */
    private String specialist=null;

    public FragAboutDoctor() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_about_doctor, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Whatever getContext() returns must implement FragmentTabListener, or this cast throws
        // ClassCastException.
        tabListener = (FragmentTabListener) getContext();
        availabilityResponse =new AvailabilityResponse();
        appPreferences = new AppPreferences(getActivity());
        if (this.getActivity() != null) {
            providerSummary = getArguments() != null ? (ProviderSummary) getArguments().getSerializable("Speciality") : null;
            if (providerSummary == null)
                providerSummary = (ProviderSummary) this.getActivity().getIntent().getSerializableExtra("Speciality");
            if (providerSummary != null) {
                specialist = providerSummary.getSpecialty();


                // The date and time labels are filled only when the summary has both a status and
                // a next available date; otherwise they keep their layout text.
                if (providerSummary.getStatus() != null && providerSummary.getNextApptAvailableDate() != null) {
                    tv_date.setText(AgeCalculator.formatDate(providerSummary.getNextApptAvailableDate()));
                    tv_time.setText(AgeCalculator.formatTime(providerSummary.getNextApptAvailableDate()));
                }


                // Kept for both branches of onViewClicked.
                providerId = providerSummary.getId();
                // A null status selects the request flow: the time row is hidden and the button is
                // relabelled, matching the branch taken in onViewClicked.
                if (providerSummary.getStatus() == null) {
                    lt_available_time.setVisibility(View.GONE);
                    scheduleAppointment.setText(getString(R.string.request_an_appointment));
                }
            }
        }
        // The lists are fields and outlive the view, so clearing them stops a recreated view from
        // showing every section twice.
        headings.clear();
        descriptions.clear();
        // Retrofit delivers the callback on the main thread after this method returns, so the
        // loading state set on the next lines is always applied before the callback ends it.
        fetchAvailability(providerSummary.getId(), providerSummary.getNextApptAvailableDate());
        progressBarScheduleAppt.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));
        progressBarScheduleAppt.setVisibility(View.VISIBLE);
        scheduleAppointment.setVisibility(View.GONE);
        // The navigation bar stays white while loading and turns primaryYellow once loading ends.
        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.white));
        return view;
    }
    /**
     * Sections are added in a fixed order: about me, specialities, location, licensed states,
     * languages. Each is added only when its text is non-null or its list is non-empty.
     */
    private void populateDetails() {

        RequestOptions requestOptions = new RequestOptions().centerCrop()
                .error(R.drawable.default_user_image)
                .transform(new RoundedCorners(100));

        // Copies the summary's photo URL into the loaded details.
        availabilityResponse.getProviderDetails().setPhotoUrlAbsolute(providerSummary.getPhotoUrlAbsolute());

        if (availabilityResponse.getProviderDetails().getAboutMe() != null) {

            descriptions.add(availabilityResponse.getProviderDetails().getAboutMe());
            headings.add(getString(R.string.about_me));
        }
        if (!availabilityResponse.getProviderDetails().getSpecialties().isEmpty()) {
            textBuilder.setLength(0);
            int listSize = availabilityResponse.getProviderDetails().getSpecialties().size();
            // Joins names as "A, B and C": " and " goes after the second-to-last name, nothing
            // after the last, and ", " after the others; a single name is written alone.
            for (int i = 0; i < listSize; i++) {
                textBuilder.append(availabilityResponse.getProviderDetails().getSpecialties().get(i).getName());
                if (listSize > 1) {
                    if (i == listSize - 2) {
                        textBuilder.append(" and ");
                    } else if (i == listSize - 1) {
                    } else {
                        textBuilder.append(", ");
                    }
                }
            }
            descriptions.add(textBuilder.toString());
            headings.add(getString(R.string.specialities));

        }
        if (availabilityResponse.getProviderDetails().getLocation() != null) {
            descriptions.add(availabilityResponse.getProviderDetails().getLocation());
            headings.add(getString(R.string.location));
        }

        if (!availabilityResponse.getProviderDetails().getLicensedStates().isEmpty()) {
            textBuilder.setLength(0);
            int listSize = availabilityResponse.getProviderDetails().getLicensedStates().size();
            // Same joining rule with fewer branches. For two states X and Y, i=0 matches the first
            // test and gives "X and Y". For one state, neither test matches.
            for (int i = 0; i < listSize; i++) {
                textBuilder.append(availabilityResponse.getProviderDetails().getLicensedStates().get(i).getState());
                if (listSize > 1 && i == listSize - 2) {
                    textBuilder.append(" and ");
                } else if (i != listSize - 1) {
                    textBuilder.append(", ");
                }
            }
            descriptions.add(textBuilder.toString());
            headings.add(getString(R.string.licensed_states));
        }
        if (!availabilityResponse.getProviderDetails().getLanguages().isEmpty()) {
            textBuilder.setLength(0);
            int listSize = availabilityResponse.getProviderDetails().getLanguages().size();
            for (int i = 0; i < listSize; i++) {
                textBuilder.append(availabilityResponse.getProviderDetails().getLanguages().get(i).getName());
                if (listSize > 1 && i == listSize - 2) {
                    textBuilder.append(" and ");
                } else if (i != listSize - 1) {
                    textBuilder.append(", ");
                }
            }

            // Only the languages entry gets a trailing newline.
            descriptions.add(textBuilder + "\n");
            headings.add(getString(R.string.languages_spoken));
        }
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        adapter = new AboutDoctorAdapter(headings, descriptions);
        // The view can be null if the reply arrives after unbind; the lists are still filled, but
        // nothing is shown.
        if (aboutDoctorRecyclerView != null) {
            aboutDoctorRecyclerView.setHasFixedSize(true); //Size not Changing
            aboutDoctorRecyclerView.setAdapter(adapter);
            aboutDoctorRecyclerView.setLayoutManager(layoutManager);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks that arrive after this see null view fields, which endLoading checks for.
        unbinder.unbind();
    }

    /**
     * Normalises selectedDate to yyyy-MM-dd before requesting the profile. DateFormat.parse reads
     * only a leading date and ignores trailing text. If parsing fails, the error is logged and
     * strDate stays null, which is passed to the request unchanged.
     */
    public void fetchAvailability(int providerId, String selectedDate) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = null;

        try {
            Date dateObj = df.parse(selectedDate);
            if (dateObj != null)
                strDate = df.format(dateObj);

        } catch (Exception ex) {
            Log.d("Error: ", ex.toString());
        }

        // The token and provider type come from AppPreferences, which onCreateView creates before
        // calling this method.
        PatientApiClient.patientApi.getProviderProfile(appPreferences.getRaldaFenToken(), providerId, strDate, appPreferences.getProviderTypeId()).enqueue(new Callback<AvailabilityResponse>() {
            @Override
            public void onResponse(Call<AvailabilityResponse> call, Response<AvailabilityResponse> response) {
                // Only an exact 200 counts as success; any other code ends loading without filling
                // the details.
                if (response.code() == 200) {

                    availabilityResponse = response.body();

                    // Any exception here, such as one caused by released views or a detached
                    // activity, is logged and the rest of the block is skipped.
                    try {
                        progressBarScheduleAppt.setVisibility(View.GONE);
                        scheduleAppointment.setVisibility(View.VISIBLE);
                        getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.primaryYellow));

                        populateDetails();

                    } catch (Exception ex) {
                        Log.d("Error: ", ex.toString());
                    }

                } else {
                    // The views may already be null after unbind.
                    endLoading();
                }
            }

            @Override
            public void onFailure(Call<AvailabilityResponse> call, Throwable t) {
                // On network failure the error is logged and the loading state ends.
                Log.d("Error: ", t.toString());
                endLoading();
            }
        });
    }

    /** Hides the spinner and shows the button, for views that are still bound. */
    private void endLoading() {
        if (progressBarScheduleAppt != null) {
            progressBarScheduleAppt.setVisibility(View.GONE);
        }
        if (scheduleAppointment != null) {
            scheduleAppointment.setVisibility(View.VISIBLE);
        }
        if (getActivity() != null) {
            getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.primaryYellow));
        }
    }

    @OnClick(R.id.schedule_appointment)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.schedule_appointment:
                // With a null status, RequestAnAppointmentActivity opens with the provider id and
                // the host's chief complaint. Otherwise FragScheduleAppointment is shown on tab 1.
                if( providerSummary.getStatus() == null && getActivity()!=null){
                    Intent intent=new Intent(getActivity(), RequestAnAppointmentActivity.class);
                    intent.putExtra("providerId", providerId);
                    // Casts the host to AboutDoctorActivity; any other host throws
                    // ClassCastException here.
                    intent.putExtra("chief_complaint", ((AboutDoctorActivity) getActivity()).getChiefComplaint());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

                }
                else {
                    // If the profile request has not finished yet, providerProfile is still the
                    // empty instance made in onCreateView.
                    FragScheduleAppointment fragScheduleAppointment = new FragScheduleAppointment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("providerProfile", availabilityResponse);
                    bundle.putInt("providerId", providerId);
                    bundle.putString("specialist", specialist);
                    // availableTime is the date text followed directly by the time text, with no
                    // separator between them.
                    bundle.putString("availableTime", tv_date.getText().toString() + tv_time.getText().toString());
                    fragScheduleAppointment.setArguments(bundle);
                    tabListener.onTabSelected(fragScheduleAppointment, 1);
                }
                break;
        }
    }
}
