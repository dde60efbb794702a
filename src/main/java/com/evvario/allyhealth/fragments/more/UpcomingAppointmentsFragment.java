/*
 * Shows the patient's scheduled appointments in a list and lets the user cancel one or switch it
 * to a phone appointment. onCreateView binds the views, builds the dialogs and preferences, then
 * starts a load through ensureSessionThenLoad. Each successful load replaces appointments,
 * rebuilds appointmentIds and installs a new adapter. Row actions arrive in onIndexNamed: for a
 * cancel it stores the chosen appointment's id and details in fields, and cancelAppointment and
 * sendCancellationDetails read those fields later, so a cancel must be selected before it is
 * confirmed. A switch goes through switchToPhoneAppointment, which reloads the list once a result
 * arrives.
 */
package com.evvario.allyhealth.fragments.more;

import android.os.Bundle;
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

import app.callback.ActionListener;
import app.callback.IndexListener;
import app.visit.model.Appointment;
import app.visit.model.AppointmentList;
import app.patient.PatientApiClient;
import app.viewmodel2.AccountViewModel;
import app.cache.viewmodel.CacheViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.UpcomingAppointmentsAdapter2;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpcomingAppointmentsFragment extends Fragment implements IndexListener {
    private UpcomingAppointmentsAdapter2 adapter;
    @BindView(R.id.upcoming_appointments_recyclerview)
    RecyclerView upcomingAppointmentsRecyclerview;
    @BindView(R.id.noRequestedAppointmentTv1)
    TextView noRequestedAppointmentTv1;
    @BindView(R.id.ltNoAppointments)
    LinearLayout ltNoAppointment;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private Unbinder unbinder;
    /**
     * Id of the row chosen for cancelling. It is set in onIndexNamed and read by cancelAppointment
     * and sendCancellationDetails, and it stays 0 until a cancel has been chosen.
     */
    private int appointmentId;
    /**
     * Holds the appointment ids in the same order as appointments, is rebuilt on every successful
     * load and drops a cancelled row's id with the row. A row position therefore indexes both
     * lists alike and must be in range for both.
     */
    private final List<Integer> appointmentIds = new ArrayList<>();
    /**
     * These three fields are captured together with appointmentId when a cancel is chosen, and
     * they are reported after the server confirms it.
     */
    private String appointmentStartDate;
    private String providerName;
    private String appointmentBy;
    private BottomSheetDialog cancelDialog;
    /**
     * Reused across cancellations. Every call to sendCancellationDetails puts the same five keys,
     * so values from an earlier cancellation are always overwritten.
     */
    private final HashMap<String, Object> requestParams = new HashMap<>();
    /**
     * Package-private so the cancel listeners in this package can check the network and show the
     * retry dialog. It is also dismissed after loads and requests finish.
     */
    NoInternetDialog buttonStateHelper;
    /**
     * Package-private because UpcomingCancelRetryListener dismisses its dialogs directly.
     */
    ErrorDialogManager confirmDialog;
    private PreferenceStore userPreferences;
    /**
     * Starts empty, so the adapter installed in onCreateView shows no rows until the first load
     * replaces this list.
     */
    private List<Appointment> appointments = new ArrayList<>();


    /**
     * Loads at once when the network is available. Otherwise it shows the no-connection dialog:
     * confirming retries the load without a second check, and cancelling calls finish() on getActivity().
     */
    private void ensureSessionThenLoad() {
        if (buttonStateHelper.isNetworkAvailable()) {
            loadAppointments();
        } else {
            buttonStateHelper.show(new ActionListener() {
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
    }

    /**
     * Reports a confirmed cancellation. It builds requestParams from the fields captured in
     * onIndexNamed, sends them with a "Token " prefixed auth token, and shows the returned success
     * text as a toast.
     */
    private void sendCancellationDetails() {
        // A null provider name is sent as an empty string, and the other values go out unchanged.
        // appointment_detail is the start date passed through AgeCalculator.formatAppointmentDate.
        if (providerName != null) {
            requestParams.put("provider_name", providerName);
            requestParams.put("appointment_start_date", appointmentStartDate);
            requestParams.put("appointment_detail", AgeCalculator.formatAppointmentDate(appointmentStartDate));
        } else {
            requestParams.put("provider_name", "");
            requestParams.put("appointment_start_date", appointmentStartDate);
            requestParams.put("appointment_detail", AgeCalculator.formatAppointmentDate(appointmentStartDate));
        }

        requestParams.put("appointment_id", String.valueOf(appointmentId));
        requestParams.put("appointment_by", appointmentBy);
        // A fresh view model is created for each report, so the observer below attaches to this
        // request's result only.
        AccountViewModel accountViewModel = new AccountViewModel();
        accountViewModel.cancelAppointment("Token " + userPreferences.getLoginAuthToken(), requestParams, confirmDialog);
        // Observed with this fragment as lifecycle owner. A toast appears only when a non-null
        // response carries a non-null success value, and the "" + turns that value into text.
        accountViewModel.getRecordResult().observe(this, accountApiResponse -> {
            if (accountApiResponse != null) {
                if (accountApiResponse.getSuccess() != null)


                    Toast.makeText(getActivity(), "" + accountApiResponse.getSuccess(),
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Initiate an adapter
     *
     * @param appointments the appointments to display in the RecyclerView
     */
    private void setupAdapter(List<Appointment> appointments) {
        // The adapter receives this fragment, which implements IndexListener, alongside the list
        // and the activity.
        adapter = new UpcomingAppointmentsAdapter2(appointments, this, getActivity());
        upcomingAppointmentsRecyclerview.setAdapter(adapter);
    }

    /**
     * Sends the switch request for one appointment with the stored token, patient id and phone
     * number. Any emitted result dismisses both dialogs, and only a non-null result triggers a
     * reload of the list.
     */
    private void switchToPhoneAppointment(String raldaFenToken,
                                          int raldaFenPtientId,
                                          Integer appointmentId,
                                          String phoneNumber) {

        CacheViewModel cacheViewModel = new CacheViewModel(getContext());
        cacheViewModel.switchToPhone(raldaFenToken, raldaFenPtientId, appointmentId, phoneNumber);
        cacheViewModel.getSwitchToPhoneResult().observe(this, switchToPhoneAppointmentResponse -> {
            if (switchToPhoneAppointmentResponse != null) {
                ensureSessionThenLoad();
            }

            buttonStateHelper.dismiss();
            confirmDialog.dismissDialogs();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The position is used only to remove the row. The server is sent the appointmentId field, so
     * onIndexNamed must have stored the matching id first. The call is queued asynchronously.
     */
    public void cancelAppointment(final int position) {
        PatientApiClient.patientApi.cancelAppointment(
                userPreferences.getRaldaFenToken(),
                userPreferences.getRaldaFenPtientId(),
                appointmentId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only HTTP 204 counts as a success. Any other code leaves the list unchanged and
                // just dismisses the dialogs.
                if (response.code() == 204) {
                    adapter.removeItem(position);
                    // The id is removed at the same index as the row, which keeps both lists
                    // aligned. With an int argument this is List.remove(int), so ids [7, 9, 12]
                    // with position 1 become [7, 12].
                    appointmentIds.remove(position);
                    adapter.notifyDataSetChanged();
                    cancelDialog.dismiss();
                    // The screen may be gone by now; the cancellation is still reported below.
                    if (isAdded())
                        Toast.makeText(getActivity(),
                                getString(R.string.appointment_cancel_success_msg), Toast.LENGTH_SHORT).show();

                    // Runs after the row is removed and still reads the details captured when the
                    // cancel was chosen.
                    sendCancellationDetails();
                }

                buttonStateHelper.dismiss();
                confirmDialog.dismissDialogs();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                buttonStateHelper.dismiss();
                confirmDialog.dismissDialogs();
            }
        });
    }

    /**
     * Fetches scheduled appointments on the io scheduler and handles the results on the main
     * thread. Errors show the empty-state layout, and both completion and error hide the progress
     * bar.
     */
    public void loadAppointments() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        PatientApiClient.patientApi.getScheduledAppointments(userPreferences.getRaldaFenToken(),
                        userPreferences.getRaldaFenPtientId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<AppointmentList>>() {
                    @Override
                    public void onError(Throwable th) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);

                        if (ltNoAppointment != null)
                            ltNoAppointment.setVisibility(View.VISIBLE);

                        buttonStateHelper.dismiss();
                    }

                    @Override
                    public void onCompleted() {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);

                        buttonStateHelper.dismiss();
                    }

                    @Override
                    public void onNext(Response<AppointmentList> response) {
                        // The screen was left (its views unbound) before the answer came.
                        if (ltNoAppointment == null)
                            return;
                        // An unsuccessful response leaves the list, ids and adapter as they were.
                        // A successful response with a null body still reinstalls the adapter with
                        // the previous appointments.
                        if (response.isSuccessful()) {
                            //Initiate an AppointmentList Pojo with appointmentlist response
                            AppointmentList appointmentsResponse = response.body();
                            if (appointmentsResponse != null) {
                                appointments = appointmentsResponse.getAppointments();
                                if (!appointments.isEmpty()) {
                                    ltNoAppointment.setVisibility(View.GONE);
                                } else {
                                    ltNoAppointment.setVisibility(View.VISIBLE);
                                }

                                // Cleared and refilled in response order, so appointmentIds.get(i)
                                // is the id of appointments.get(i). For example, rows with ids 4
                                // and 8 give [4, 8].
                                appointmentIds.clear();
                                for (int i = 0; i < appointmentsResponse.getAppointments().size(); i++) {
                                    appointmentIds.add(appointmentsResponse.getAppointments().get(i).getId());
                                }
                            }
                            // A new adapter replaces the old one on every successful load instead
                            // of updating it.
                            setupAdapter(appointments);
                            buttonStateHelper.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onIndexNamed(int position, String value) {
        if (value.equalsIgnoreCase("cancel")) {
            appointmentId = appointmentIds.get(position);
            providerName = appointments.get(position).getProvider().getFullName();
            appointmentStartDate = appointments.get(position).getStartDate();
            appointmentBy = appointments.get(position).getAppointmentBy();
            confirmDialog.showConfirmation(
                    getString(R.string.cancel_appointment_confirmation_msg),
                    "FragmentDashServices", new UpcomingCancelConfirmListener(this, position));
        } else if (value.equalsIgnoreCase("switch")) {
            confirmDialog.showConfirmation(
                    getString(R.string.switch_appointment_confirmation_msg),
                    "SwitchToPhoneAppointment",
                    new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            // Without a network, the no-connection dialog appears. Its confirm
                            // retries the switch without checking again, and its cancel dismisses
                            // the confirmation dialogs.
                            if (buttonStateHelper.isNetworkAvailable()) {

                                switchToPhoneAppointment(userPreferences.getRaldaFenToken(),
                                        userPreferences.getRaldaFenPtientId(),
                                        appointments.get(position).getId(),
                                        userPreferences.getPhoneNumber());
                            } else {
                                buttonStateHelper.show(
                                        new ActionListener() {
                                            @Override
                                            public void onPrimaryAction() {
                                                switchToPhoneAppointment(userPreferences.getRaldaFenToken(),
                                                        userPreferences.getRaldaFenPtientId(),
                                                        appointments.get(position).getId(),
                                                        userPreferences.getPhoneNumber());
                                            }

                                            @Override
                                            public void onSecondaryAction() {
                                                confirmDialog.dismissDialogs();
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onSecondaryAction() {

                        }
                    });

        }
    }

    @Override
    public void onIndexSelected(int position) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_upcoming_appointments, container, false);
        unbinder = ButterKnife.bind(this, view);
        buttonStateHelper = new NoInternetDialog(getActivity());
        confirmDialog = ErrorDialogManager.getInstance(getContext());
        userPreferences = new PreferenceStore(getActivity());
        cancelDialog = new BottomSheetDialog(getActivity());
        upcomingAppointmentsRecyclerview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        upcomingAppointmentsRecyclerview.setLayoutManager(linearLayoutManager);

        setupAdapter(appointments);
        ensureSessionThenLoad();
        return view;
    }
}
