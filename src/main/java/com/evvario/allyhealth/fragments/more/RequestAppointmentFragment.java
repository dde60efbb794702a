/*
 * Shows the patient's requested appointments and lets each row be cancelled, reminded to its
 * provider or confirmed. onCreateView binds the views and creates the session store and dialogs,
 * then loads the list from the patient API, either at once or from the offline dialog's retry. Row
 * actions arrive by name in onIndexNamed. Confirming copies the row's details into fields and
 * checks the behavioural history, then either books at once or waits for the history screen's
 * result in onActivityResult. Booking reads the payment cost and opens the payment screen when it
 * is above zero, or the confirmation screen otherwise, and it stores session values for the
 * consultation. Cancel and remind both go through sendAppointmentAction, whose result leads to a
 * dialog, a toast or a return to the dashboard.
 */
package com.evvario.allyhealth.fragments.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AppointmentConfirmationActivity;
import com.evvario.allyhealth.activities.Appointments;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.PaymentActivity;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.adapters.RequestedAppointmentAdapter;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.callback.IndexListener;
import app.health.model.Condition;
import app.patient.PatientApiClient;
import app.provider.model.AppointmentRequest;
import app.provider.model.PatientResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is passed to RequestedAppointmentAdapter as its listener argument. onIndexNamed
 * routes the named row actions, and onIndexSelected is left empty.
 */
public class RequestAppointmentFragment extends Fragment implements IndexListener {
    @BindView(R.id.upcoming_appointments_recyclerview)
    RecyclerView upcomingAppointmentsRecyclerview;
    @BindView(R.id.noRequestedAppointmentTv1)
    TextView noRequestedAppointmentTv1;
    @BindView(R.id.ltNoAppointments)
    LinearLayout ltNoAppointment;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, after which the
     * four bound view fields are null.
     */
    Unbinder unbinder;
    private RequestedAppointmentAdapter adapter;
    /**
     * The list is cleared and refilled in place on each load, and this same instance is given to
     * the adapter when the adapter is created. Every position handled below is an index into it.
     */
    private final List<AppointmentRequest> appointments = new ArrayList<>();
    /**
     * Host activity cast in onCreateView. It is used for the requested count, the tab title,
     * transitions and finishing.
     */
    private Appointments activity;
    PreferenceStore session;
    /**
     * Replaced with a new CacheViewModel on every confirmAppointment call.
     */
    private CacheViewModel appointmentRepo;
    /**
     * Row index held while the behavioural history screen is open. onActivityResult reads it back when request
     * code 101 returns.
     */
    private int pendingPosition;

    ErrorDialogManager dialogHelper;
    /**
     * Network check and offline dialog. Each request path dismisses it when its result arrives, so
     * it must exist before loadAppointments first runs.
     */
    NoInternetDialog connectionGuard;
    Call<PatientResponse> appointmentCall;
    String comingFromPushFlag = "comingFromPushFragOpen";

    /**
     * Boxed Integer so that it can be null when the chosen appointment has no provider, and it
     * goes into the booking intents as it is.
     */
    Integer providerId;
    /**
     * Copied from the chosen appointment in confirmAppointment and sent on by bookAppointment. A
     * field is set to null when the current appointment has no availability (timeslot) or
     * no provider (providerId and the three provider fields).
     */
    String doctorName, timeslot, chiefComplaint, speciality, doctorImage;


    /**
     * CancelConfirmListener keeps this fragment and the id, so the cancel is sent only from the
     * dialog's primary action.
     */
    private void showCancelConfirmation(int appointmentId) {
        dialogHelper.showDialog(
                getString(R.string.cancel_appointment_request_confirmation_msg),
                "RequestAppointmentCancel",
                new CancelConfirmListener(RequestAppointmentFragment.this, appointmentId)
        );

    }

    /**
     * Marks the row selected, then loads the counters. The first active condition books the
     * appointment at once. If none is active, the behavioural history screen opens with request
     * code 101 and booking resumes in onActivityResult.
     */
    private void confirmAppointment(int index) {
        // The fields are overwritten on every call. A row without a provider therefore clears the
        // provider values left by an earlier row rather than keeping them.
        if(appointments.get(index)!=null){
             chiefComplaint = appointments.get(index).getChiefComplaint();
             if(appointments.get(index).getPhysAvailability()!=null){
                  timeslot =appointments.get(index).getPhysAvailability().getStartDate();
             } else {
                  timeslot = null;
             }
             if(appointments.get(index).getProvider()!=null){
                  providerId =appointments.get(index).getProviderId();
                  doctorName = appointments.get(index).getProvider().getFullname();
                  speciality = appointments.get(index).getProvider().getSpecialty();
                  doctorImage = appointments.get(index).getProvider().getPhotoUrl();

             } else {
                  providerId = null;
                  doctorName = null;
                  speciality = null;
                  doctorImage = null;
             }

        }
        // The row shows as selected while the history loads. bookAppointment and the
        // RESULT_CANCELED branch of onActivityResult clear the selection again.
        appointments.get(index).setSelected(true);
        adapter.notifyDataSetChanged();
        appointmentRepo = new CacheViewModel(getActivity());
        appointmentRepo.loadPatientHistory(this.session.getRaldaFenToken(), this.session.getRaldaFenPtientId());
        // The observer is tied to the view lifecycle, so it stops receiving updates once the view
        // is destroyed.
        appointmentRepo.getPatientHistory().observe(this.getViewLifecycleOwner(), counterModelResource -> {

                // With an empty reasons list the observer returns early. The row stays selected,
                // nothing is booked and no history screen opens.
                if (counterModelResource.getBehavioralHistory().getBehavioralHealthReasons().size() <= 0) {
                    return;
                }
                List<Condition> response = counterModelResource.getBehavioralHistory().getBehavioralHealthReasons();
                // Example: with reasons [inactive, active], i=0 is neither active nor last, and
                // i=1 is active, so the row is booked and the loop returns. With [inactive,
                // inactive], i=1 is the last index, so the history screen opens. Only the last
                // index can launch it, so it opens at most once per emission.
                for (int i = 0; i <= response.size() - 1; i++) {
                    if (response.get(i).getActive()) {
                        bookAppointment(index);
                        return;
                    } else if (response.size()-1==i) {


                        // Saved before launching because onActivityResult gets only the request
                        // code and result, not the row.
                        pendingPosition = index;
                        Intent startBehavHistory = new Intent(requireContext(), StartConsultation.class);
                        startBehavHistory.putExtra("more_behavioral_history_key", true);
                        startBehavHistory.putExtra("from_request_appointment_page", true);
                        // The request code 101 must match the one checked in onActivityResult.
                        startActivityForResult(startBehavHistory, 101);
                    }


                }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bindings nulls the view fields, which is why the network callbacks below
        // check views for null.
        unbinder.unbind();
    }

    /**
     * Fetches patient info and refreshes the requested list. Only a 200 status with a body, a
     * profile and its requested list fills the list; any other reply or a call failure shows the
     * empty-state layout. View fields are null-checked because the bindings may be cleared before
     * the reply arrives.
     */
    public void loadAppointments() {
        // There is no null check here, so this method expects the view to be bound when it is
        // called.
        progressBar.setVisibility(View.VISIBLE);
        appointmentCall = PatientApiClient.patientApi.getPatient(session.getRaldaFenToken(), session.getRaldaFenPtientId());
        appointmentCall.enqueue(new Callback<PatientResponse>() {
            @Override
            public void onResponse(Call<PatientResponse> call, Response<PatientResponse> response) {
                if (response.code() == 200&& response.body()!=null && response.body().getPatientProfile() != null
                        && response.body().getPatientProfile().getRequestedAppointments() != null) {

                    // Clearing and adding in place keeps the list object that the adapter already
                    // holds.
                    appointments.clear();
                    appointments.addAll(response.body().getPatientProfile().getRequestedAppointments());
                    // The requested count is updated only for a non-empty list. An empty list
                    // leaves the count as it was and shows the empty-state layout.
                    if (!appointments.isEmpty()) {
                        if (activity != null) {
                            activity.setRequestedCount(appointments.size());
                        }
                        // The adapter is built on the first non-empty reply, and only if the
                        // recycler view is still bound. Later replies go to replaceRequests on the
                        // existing adapter.
                        if (adapter == null && upcomingAppointmentsRecyclerview != null) {

                            adapter = new RequestedAppointmentAdapter(appointments, RequestAppointmentFragment.this);

                            upcomingAppointmentsRecyclerview.setAdapter(adapter);
                            upcomingAppointmentsRecyclerview.setLayoutManager(new LinearLayoutManager(activity));

                        } else if (adapter != null) {
                            adapter.replaceRequests(appointments);

                        }





                    } else {
                        if (ltNoAppointment != null) {
                            ltNoAppointment.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (ltNoAppointment != null) {
                        ltNoAppointment.setVisibility(View.VISIBLE);
                    }
                }
                // Dismissed after every response, successful or not, so an offline dialog that led
                // to this retry closes.
                connectionGuard.dismiss();
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PatientResponse> call, Throwable t) {
                Log.d("PatientInfo", "info");
                // Both views must still be bound for the empty-state layout to be shown.
                if (ltNoAppointment != null && progressBar != null) {
                    ltNoAppointment.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                connectionGuard.dismiss();
            }

        });
    }

    /**
     * Requests the payment cost for the provider type held in the session and observes it with the
     * fragment itself as lifecycle owner. The extras come from the fields set by the latest
     * confirmAppointment call, so booking must follow it, including when it resumes from
     * onActivityResult.
     */
    public void bookAppointment(int index) {
        CacheViewModel repo = new CacheViewModel(getContext());
        repo.checkPaymentCosts(this.session.getRaldaFenToken(), this.session.getRaldaFenPtientId(), this.session.getProviderTypeId());
        repo.getPaymentCosts().observe(RequestAppointmentFragment.this,
                drafts -> {


                    // A null result changes nothing but dismissing the dialog, and the row stays
                    // selected.
                    if (drafts != null) {
                        //Continue to Payment
                        if (drafts.getAmount() > 0) {
                            // An amount above zero opens PaymentActivity with the amount as plain
                            // text. Zero or less opens the confirmation screen with the amount
                            // prefixed by "$".
                            appointments.get(index).setSelected(false);
                            adapter.notifyDataSetChanged();
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("providerId", providerId);
                            intent.putExtra("timeslot", timeslot);
                            // The payment screen always gets an empty category text from here.
                            intent.putExtra("categoryText", "");
                            intent.putExtra("consultationAmount", String.valueOf(drafts.getAmount()));
                            intent.putExtra("appointmentBookedNow", true);
                            intent.putExtra("appointmentBookedProviderName", doctorName);
                            intent.putExtra("chief_complaint", chiefComplaint);
                            intent.putExtra("Speciality", speciality);
                            intent.putExtra("doctorImage", doctorImage);
                            intent.putExtra("appointmentId", appointments.get(index).getId());
                            startActivity(intent);
                        }
                        //Confirm Booking
                        else {
                            appointments.get(index).setSelected(false);
                            adapter.notifyDataSetChanged();
                            // The extra keys differ from the payment intent ("timeSloat" and
                            // "doctorName" here, "timeslot" and "appointmentBookedProviderName"
                            // there). A change to either key must match the screen that reads it.
                            startActivity(new Intent(getActivity(), AppointmentConfirmationActivity.class).putExtra("providerId", providerId)
                                    .putExtra("timeSloat", timeslot)
                                    .putExtra("doctorName", doctorName)
                                    .putExtra("consultationAmount", "$" + String.valueOf(drafts.getAmount()))
                                    .putExtra("Speciality", speciality)
                                    .putExtra("chief_complaint", chiefComplaint)
                                    .putExtra("comingsoon", "comingsoon1")
                                    .putExtra("doctorImage", doctorImage)
                                    .putExtra("appointmentId", appointments.get(index).getId())
                            );
                            // The slide transition is applied on the host activity right after
                            // starting the confirmation screen.
                            activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                        }
                        //Whose Going For Consultaion
                        session.setWhoseCallingConsultation("TalkToCounsellor");
                        // The provider type stored here replaces the one checkPaymentCosts was called
                        // with above.
                        session.setProviderTypeId(appointments.get(index).getProviderTypeId());
                        //Selecting State
                        if (appointments.get(index).getStateId() > 0) {
                            // State ids start at 1. Id 1 reads index 0 of state_code and id 5
                            // reads index 4, while an id of 0 or below leaves the stored state
                            // code unchanged.
                            String stateCode = getResources().getStringArray(R.array.state_code)[appointments.get(index).getStateId() - 1];
                            session.setStateCode(stateCode);
                        }
                        //Selecting AppointmentType
                        if (appointments.get(index).getAppointmentMethodId() == 1) {
                            // Method ids 1, 2 and 3 map to these three strings. Any other id
                            // leaves the stored appointment type as it was.
                            session.setAppointmentType("Video");
                        } else if (appointments.get(index).getAppointmentMethodId() == 2) {
                            session.setAppointmentType("Phone");
                        } else if (appointments.get(index).getAppointmentMethodId() == 3) {
                            session.setAppointmentType("Choose appointment type");
                        }
                    }
                    // Runs for both null and non-null results.
                    connectionGuard.dismiss();
                }
        );
    }

    /**
     * doctorName is used only in the "remind" message, so cancel callers pass null. Any action
     * other than "remind" is handled as a cancel in both the success and error branches.
     */
    public void sendAppointmentAction(String action, int appointmentId, String doctorName) {
        CacheViewModel repo = new CacheViewModel(getContext());
        repo.updateAppointmentRequest(session.getRaldaFenToken(), session.getRaldaFenPtientId(), appointmentId, action);
        repo.getAppointmentRequestUpdate().observe(RequestAppointmentFragment.this,
                group -> {
                    // Dismissed first so the offline dialog is gone before any dialog or toast
                    // below appears.
                    connectionGuard.dismiss();
                    if (group != null) {
                        if (action.equals("remind")) {
                            // The reminder message is formatted with the provider name, and
                            // RequestAppointmentCallback receives this fragment.
                            dialogHelper.showDialog(
                                    getString(R.string.remind_provider_msg, doctorName),
                                    "RequestAppointmentReminder",
                                    new RequestAppointmentCallback(RequestAppointmentFragment.this));
                        } else {
                            // A successful cancel does not reload the list. If the host is
                            // present, it updates the tab title, finishes the host and starts
                            // DashboardActivity with NEW_TASK and CLEAR_TOP.
                            Toast.makeText(getActivity(), getString(R.string.requested_appointment_cancelled_message), Toast.LENGTH_SHORT).show();
                            if (activity != null) {
                                activity.setRequestedTabTitle();
                                activity.finish();
                                Intent requestedAppointmentIntent = new Intent(activity, DashboardActivity.class);
                                requestedAppointmentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(requestedAppointmentIntent);
                            }
                        }
                    } else {
                        // A null result shows an error toast chosen by action.
                        if (action.equals("remind")) {
                            Toast.makeText(activity, getString(R.string.remind_provider_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, getString(R.string.cancel_appointment_request_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101: returning from the behavioural history screen
        if (requestCode == 101 && pendingPosition > -1
                && resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK books the saved row, and the return skips the cancel check. Result
            // codes other than OK and CANCELED do nothing.
            bookAppointment(pendingPosition);
            return;
        }
        if (requestCode == 101 && pendingPosition > -1
                && resultCode == Activity.RESULT_CANCELED) {
            // RESULT_CANCELED clears the selection set in confirmAppointment.
            appointments.get(pendingPosition).setSelected(false);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onIndexNamed(int position, String indexName) {
        // Names are compared case-insensitively, and names other than the three handled here are
        // ignored.
        if (indexName.equalsIgnoreCase("cancel")) {
            showCancelConfirmation(
                    appointments.get(position).getId()
            );
        }
        //Remind Provider
        else if (indexName.equalsIgnoreCase("remind_provider")) {

            // The reminder needs the row's provider full name for its message.
            if (connectionGuard.isNetworkAvailable()) {
                sendAppointmentAction("remind",
                        appointments.get(position).getId(),
                        appointments.get(position).getProvider().getFullname());
            } else {
                // The retry resends the reminder without rechecking the network. The secondary
                // action finishes the host.
                connectionGuard.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        sendAppointmentAction("remind",
                                appointments.get(position).getId(),
                                appointments.get(position).getProvider().getFullname());
                    }

                    @Override
                    public void onSecondaryAction() {
                        activity.finish();
                    }
                });
            }

        }
        //Confirm Appointment
        else if (indexName.equalsIgnoreCase("confirm_appointment")) {
            // Confirming the row starts the history check and booking flow.
            confirmAppointment(position);
        }
    }

    @Override
    public void onIndexSelected(int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_upcoming_appointments, container, false);
        // The views are bound before any of them is touched below.
        unbinder = ButterKnife.bind(this, view);
        Log.d("Push","request appointment fragment ");
        // The host must be an Appointments activity, or the cast throws ClassCastException.
        activity = (Appointments) getActivity();
        // Created before loadAppointments, because every request reads its token and patient id.
        session = new PreferenceStore(getActivity());
        noRequestedAppointmentTv1.setText(getString(R.string.no_requested_appointments));
        dialogHelper = ErrorDialogManager.getInstance(getContext());
        // Created before loadAppointments, because its callbacks dismiss this dialog.
        connectionGuard = new NoInternetDialog(getActivity());
        if (connectionGuard.isNetworkAvailable()) {
            loadAppointments();
        } else {
            // Offline: the primary action retries the load and the secondary action finishes the
            // host.
            connectionGuard.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadAppointments();
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
