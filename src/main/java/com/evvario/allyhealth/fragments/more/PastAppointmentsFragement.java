/*
 * Lists the user's completed appointments and links each one to its consultation summary, its
 * claim form and, where any exist, its medical record PDFs. onCreateView starts a patient API
 * request. When that request returns completed appointments, the fragment loads the document list
 * through a cache view model and keeps only PDFs. It then groups them by the appointment id
 * embedded in each file name and builds one has-records flag per appointment before handing the
 * list and flags to the adapter. Taps come back through onIndexNamed, which uses the same
 * appointmentItems index. appointmentItems, recordsByAppointment and hasRecordsFlags are shared by
 * these steps and must stay in step.
 */
package com.evvario.allyhealth.fragments.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.Appointments;
import com.evvario.allyhealth.activities.ConsultationSummaryActivity;
import com.evvario.allyhealth.activities.MedicalRecordsActivity;
import com.evvario.allyhealth.adapters.PastAppointmentsAdapter;
import com.evvario.allyhealth.utils.PreferenceStore;

import app.provider.model.AppointmentDetails;
import app.provider.model.PatientResponse;
import app.health.model.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import app.callback.IndexListener;
import app.patient.PatientApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.cache.viewmodel.CacheViewModel;

public class PastAppointmentsFragement extends Fragment implements IndexListener {


    PastAppointmentsAdapter appointmentsAdapter;
    @BindView(R.id.past_appointments_recyclerview)
    RecyclerView pastAppointmentsRecyclerview;
    @BindView(R.id.noPastAppointmentTv)
    TextView noPastAppointmentTv;
    @BindView(R.id.pastAppointmentPB)
    ProgressBar pastAppointmentPB;
    PreferenceStore userSession;
    PatientResponse appointmentResponse;
    /**
     * Holds document records, not appointments. After fetchAppointments the list is sorted newest
     * first and contains only PDFs.
     */
    List<Document> appointments;
    Appointments appointmentsActivity;
    @BindView(R.id.ltNoAppointments)
    LinearLayout ltNoAppointment;

    /**
     * Maps an appointment id to its documents. Only ids with at least one document get a key, and
     * having a key is what makes a flag true.
     */
    private final HashMap<Integer, List<Document>> recordsByAppointment = new HashMap<>();
    List<AppointmentDetails> appointmentItems = new ArrayList<>();
    /**
     * Has one entry per appointmentItems position, in the same order, and is passed to the adapter
     * with that list.
     */
    List<Boolean> hasRecordsFlags = new ArrayList<>();

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void groupRecordsByAppointment() {
        recordsByAppointment.clear();
        for(Document doc : appointments) {
            String docName = doc.getDocumentName();
            // Names without an underscore cannot carry an id and are skipped.
            if(!docName.contains("_"))
                continue;

            // The appointment id sits between the first and second underscore of the document name
            int underscoreIndex = docName.indexOf("_") + 1;
            // Example: "note_42_scan.pdf" gives underscoreIndex 5, and the text up to the next
            // underscore is "42", so the document is filed under id 42. With only one underscore,
            // as in "note_42.pdf", indexOf returns -1 and substring throws. A part that is not a
            // number makes parseInt throw. In both cases the exception is logged and the document
            // is left out.
            try {
                String appStr = docName.substring(underscoreIndex, docName.indexOf("_", underscoreIndex));
            // The first document for an id creates its list and later ones are appended, so the
            // newest-first order from the sort is kept.
            if(recordsByAppointment.get( Integer.parseInt(appStr)) == null) {
                List<Document> records = new ArrayList<>();
                records.add(doc);
                recordsByAppointment.put(Integer.parseInt(appStr), records);
            }
            else{
                List<Document> records = recordsByAppointment.get(Integer.parseInt(appStr));
                if(records != null){
                    records.add(doc);
                }
            }}catch (Exception e){
                Log.d("error",e.getMessage());
            }

        }
        // Flags are rebuilt here because they depend on the grouping just made.
        updateHasRecordsFlags();
    }
    private void fetchAppointments() {
        CacheViewModel _cacheViewModel = new CacheViewModel(getActivity());
        _cacheViewModel.loadDocumentList(userSession.getRaldaFenToken(),userSession.getRaldaFenPtientId());
        _cacheViewModel.getDocumentList().observe(this, sucessResponse -> {
            // When there are no documents, the appointments are listed without records.
            if(sucessResponse!=null && sucessResponse.getDocuments()!=null && !sucessResponse.getDocuments().isEmpty()){
                appointments= sucessResponse.getDocuments();
                // Compares the second element to the first, so the newest upload date comes first.
                // The PDF filter below keeps this order.
                Collections.sort(appointments, (obj1, obj2) -> obj2.parseUploadDate().compareTo(obj1.parseUploadDate()));
                // Only documents whose mime type contains "pdf" remain.
                appointments = appointments.stream().filter(appointment -> appointment.getMimeType().contains("pdf")).
                        collect(Collectors.toList());
            } else if (pastAppointmentPB != null && pastAppointmentsRecyclerview != null) {
                appointments = new ArrayList<>();
            } else {
                return;
            }
            groupRecordsByAppointment();
            // Uses the appointmentItems field set by fetchPastAppointments, which has to run
            // before this.
            setupAdapter(appointmentItems);
            pastAppointmentPB.setVisibility(View.GONE);
        });

    }
    /**
     * Builds a new adapter on each call instead of updating the existing one.
     */
    private void setupAdapter(List<AppointmentDetails> appointmentItems) {
        appointmentsAdapter = new PastAppointmentsAdapter(appointmentItems, getActivity(), this,hasRecordsFlags);
        pastAppointmentsRecyclerview.setAdapter(appointmentsAdapter);
    }
    private void updateHasRecordsFlags() {
        hasRecordsFlags.clear();
        for (AppointmentDetails appointment : appointmentItems) {
            // Example: appointment ids [7, 9] with documents only under 9 give the flags [false,
            // true].
            hasRecordsFlags.add(recordsByAppointment.get(appointment.getId()) != null);
        }
    }
    public void fetchPastAppointments() {

        PatientApiClient.patientApi.getPatient(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId()).enqueue(new Callback<PatientResponse>() {
            @Override
            public void onResponse(Call<PatientResponse> call, Response<PatientResponse> response) {
                // Only status 200 counts as success; any other status shows the empty state.
                if (response.code() == 200) {

                    // The catch covers a missing body or profile, which then also shows the empty
                    // state.
                    try {
                        pastAppointmentsRecyclerview.setVisibility(View.VISIBLE);
                        appointmentResponse = response.body();
                        appointmentItems = appointmentResponse.getPatientProfile().getCompletedAppointments();

                        // Documents are loaded only when there is at least one completed
                        // appointment. The spinner stays visible until that load finishes.
                        if (!appointmentItems.isEmpty()) {
                            ltNoAppointment.setVisibility(View.GONE);
                            fetchAppointments();

                        } else {
                            ltNoAppointment.setVisibility(View.VISIBLE);
                            pastAppointmentPB.setVisibility(View.GONE);

                            ltNoAppointment.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                        if (pastAppointmentPB != null && ltNoAppointment != null) {
                            pastAppointmentPB.setVisibility(View.GONE);
                            ltNoAppointment.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pastAppointmentPB != null && ltNoAppointment != null) {
                        pastAppointmentPB.setVisibility(View.GONE);

                        ltNoAppointment.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(Call<PatientResponse> call, Throwable t) {
                // A request failure shows the empty state. The null checks skip this when the view
                // has already been unbound.
                if (ltNoAppointment != null && pastAppointmentPB != null) {
                    ltNoAppointment.setVisibility(View.VISIBLE);
                    pastAppointmentPB.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_past_appoitments, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Tints the spinner with the cyan_dark color.
        pastAppointmentPB.getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getContext(), R.color.cyan_dark), BlendModeCompat.SRC_ATOP));
        userSession = new PreferenceStore(getActivity());
        // Requires the host activity to be Appointments; any other host makes this cast throw.
        appointmentsActivity = ( (Appointments) getActivity());
        pastAppointmentsRecyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pastAppointmentsRecyclerview.setLayoutManager(layoutManager);
        // Starts the loading chain each time the view is created.
        fetchPastAppointments();


        return view;
    }

    /**
     * Position-only selection is not used; taps arrive through onIndexNamed.
     */
    @Override
    public void onIndexSelected(int index) {

    }

    /**
     * index is a position in appointmentItems. The name is compared ignoring case, and an
     * unrecognized name does nothing.
     */
    @Override
    public void onIndexNamed(int index, String name) {
        if(name.equalsIgnoreCase("consultationSummary")) {
            Intent intent = new Intent(getActivity(), ConsultationSummaryActivity.class);
            intent.putExtra("consultationSummaryId", appointmentItems.get(index).getId());
            startActivity(intent);
            appointmentsActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

        }
        else if(name.equalsIgnoreCase("claimsForm")) {
            // The claim form URL is sent to the same activity as the summary, under a different
            // extra key.
            Intent intent = new Intent(getActivity(), ConsultationSummaryActivity.class);
            intent.putExtra("web_view_data", appointmentItems.get(index).getClaimFormUrl());
            startActivity(intent);
            appointmentsActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }

        else if(name.equalsIgnoreCase("notes")){
            int appointmentId = appointmentItems.get(index).getId();
            // This is null when the appointment has no grouped documents.
            List<Document> notes = recordsByAppointment.get(appointmentId);
            Gson gson = new Gson();
            Intent moveMedicalRecords = new Intent(getActivity(), MedicalRecordsActivity.class);
            // The list is passed as a JSON string, because it travels inside the intent.
            moveMedicalRecords.putExtra("recordList", gson.toJson(notes));
            startActivity(moveMedicalRecords);
            appointmentsActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

        }
    }
}
