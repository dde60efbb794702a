/*
 * Lists medical record documents and opens one in ConsultationSummaryActivity when it is tapped.
 * With no "recordList" extra, loadRecords fetches the document list through CacheViewModel using
 * PreferenceStore credentials and sorts it newest first. With the extra, Gson parses the JSON into
 * records. Both paths end in loadRecordDetails, which fetches each document's data separately,
 * copies it into the matching records and rebuilds the adapter. Without network, the
 * NoInternetDialog's primary action retries and its secondary action closes the screen.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.MedicalRecordsAdapter;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.callback.IndexListener;
import app.health.model.Document;
import app.cache.viewmodel.CacheViewModel;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's IndexListener, so taps on a row arrive in onIndexSelected with that row's
 * index in records.
 */
public class MedicalRecordsActivity extends AppCompatActivity implements IndexListener {

    @BindView(R.id.appointments_back)
    ImageView ivBackArrow;
    @BindView(R.id.rvMedicalRecords)
    RecyclerView rvMedicalRecords;
    @BindView(R.id.ltNoRecord)
    LinearLayout ltNoRecord;
    @BindView(R.id.medical_history_header)
    TextView medicalHistoryHeader;
    @BindView(R.id.ltProgress)
    RelativeLayout ltProgress;

    PreferenceStore userSession;
    /**
     * Null until one of the two load paths fills it. Detail callbacks then update it in place, and
     * the adapter is given this same list.
     */
    List<Document> records;

    NoInternetDialog loginGate;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishes through ActivityCompat so any shared-element exit transition can run, then
        // applies the slide-out animation.
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_medical_records);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        loginGate = new NoInternetDialog(this);

        userSession = new PreferenceStore(this);

        ivBackArrow.setImageResource(R.drawable.back_arrow_get_care_now);
        ivBackArrow.setOnClickListener(v -> onBackPressed());

        rvMedicalRecords.setLayoutManager(new LinearLayoutManager(this));

        // Whether this extra is present decides the path: fetch the full list, or show the records
        // passed in under the notes header.
        String recordsList = getIntent().getStringExtra("recordList");

        if (recordsList == null) {
            // Any newline in the title string becomes a space before it is set as the header text.
            medicalHistoryHeader.setText(getString(R.string.medical_records).replace("\n", " "));

            if (loginGate.isNetworkAvailable()) {
                loadRecords();
            } else {
                loginGate.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        loadRecords();
                    }

                    @Override
                    public void onSecondaryAction() {
                        finish();
                    }
                });
            }

        } else {
            medicalHistoryHeader.setText(getString(R.string.notes));
            Gson gson = new Gson();
            Type type = new TypeToken<List<Document>>() {
            }.getType();
            // Gson can return null here, for example for an empty string, which is why the next
            // check tests for null as well as empty.
            records = gson.fromJson(recordsList, type);

            // The progress overlay is shown before the branch. Each branch below either leaves it
            // on for loadRecordDetails or hides it again.
            ltProgress.setVisibility(View.VISIBLE);

            if (records != null && !records.isEmpty()) {

                if (loginGate.isNetworkAvailable()) {
                    loadRecordDetails();
                } else {
                    ltProgress.setVisibility(View.GONE);
                    loginGate.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            ltProgress.setVisibility(View.VISIBLE);
                            loadRecordDetails();
                        }

                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }
                    });
                }
            } else {
                ltNoRecord.setVisibility(View.VISIBLE);
                ltProgress.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public void onIndexSelected(int index) {
        // Assumes records is filled and the index comes from the current adapter.
        Document record = records.get(index);
        Intent intent = new Intent(this, ConsultationSummaryActivity.class);
        // The record's data is stored through putSecret rather than in the intent; the intent
        // carries only the MIME type.
        userSession.putSecret(record.getData());
        intent.putExtra("recordMimeType", record.getMimeType());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onIndexNamed(int index, String name) {

    }

    private void loadRecords() {
        ltProgress.setVisibility(View.VISIBLE);
        CacheViewModel viewModel = new CacheViewModel(this);
        // Both the list request and each detail request use the token and patient id read from
        // PreferenceStore.
        viewModel.loadDocumentList(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId());
        viewModel.getDocumentList().observe(this, result -> {
                    if (result != null) {
                        if (result.getDocuments() != null && !result.getDocuments().isEmpty()) {
                            ltNoRecord.setVisibility(View.GONE);
                            records = result.getDocuments();

                            //sorting based on documents upload date
                            Collections.sort(records, (document1, document2) -> document2.parseUploadDate().compareTo(document1.parseUploadDate()));

                            // Details are requested only after sorting, so each callback's
                            // position refers to the sorted order.
                            loadRecordDetails();
                        } else {
                            ltNoRecord.setVisibility(View.VISIBLE);
                            ltProgress.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    private void loadRecordDetails() {
        // One CacheViewModel and observer per record, so the detail requests complete
        // independently and in any order.
        for (int index = 0; index < records.size(); index++) {
            final int position = index;
            Document record = records.get(index);
            CacheViewModel linksViewModel = new CacheViewModel(this);
            linksViewModel.loadDocument(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId(), record.getId());

            linksViewModel.getDocument().observe(this, recardDetail -> {
                if (recardDetail != null) {
                    for (int i = 0; i < records.size(); i++) {
                        // Copies the fetched data into every record whose id matches, rather than
                        // relying on the loop position.
                        if (recardDetail.getId() == records.get(i).getId()) {
                            records.get(i).setData(recardDetail.getData());
                        }
                    }
                    // The adapter is rebuilt after every detail arrives, so the list refreshes as
                    // each record's data comes in.
                    rvMedicalRecords.setAdapter(new MedicalRecordsAdapter(records, this));
                } else {
                    Toast.makeText(this, getString(R.string.something_went_wrong_error), Toast.LENGTH_SHORT).show();
                }

                // Hides the progress overlay when the callback for the last index fires. For
                // example, with 3 records that is position 2, whether or not positions 0 and 1
                // have already reported.
                if (position == records.size() - 1) {
                    ltProgress.setVisibility(View.GONE);
                }
            });
        }
    }

}
