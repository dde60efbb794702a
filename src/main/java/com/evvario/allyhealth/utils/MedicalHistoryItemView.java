/*
 * Row view for one medical history entry. The constructor inflates the layout and looks up the
 * text and delete views. One of the bind methods then fills the texts for an allergy, condition,
 * medication or surgery. It also wires the delete icon to the matching ResultListener callback
 * with that entry, so the listener is called on every delete click.
 */
package com.evvario.allyhealth.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvario.allyhealth.R;

import app.callback.ResultListener;
import app.health.model2.Allergy;
import app.medication.Medication;
import app.condition.MedicalCondition;
import app.model.history.procedure.Surgery;

public class MedicalHistoryItemView extends LinearLayout {
    TextView nameText, detailText;
    ImageView deleteButton;
    ResultListener listener;

    public MedicalHistoryItemView(Context context, ResultListener listener) {
        super(context);

        this.listener = listener;
        // Must run before any bind method, since every bind method writes to the views looked up
        // here.
        initViews();
    }

    public void bindAllergy(Allergy allergy) {
        nameText.setText("Allergy: " + allergy.getName());
        detailText.setText("Reaction: " + allergy.getReaction() + " ,Severity: " + allergy.getSeverity());

        deleteButton.setOnClickListener(v -> {
            listener.onDeleteAllergy(allergy);
        });
    }

    void initViews(){
        // Inflates with this as the root, so the layout's views become children of this
        // LinearLayout and findViewById can reach them.
        inflate(getContext(), R.layout.medical_history_dynamicview, this);
        nameText = findViewById(R.id.problem_name);
        detailText = findViewById(R.id.problem_dosage);
        TextView severityTextView = findViewById(R.id.problem_severity_text);
        TextView severityDetailTextView = findViewById(R.id.problem_severity);
        deleteButton = findViewById(R.id.delete_image);
    }

    public void bindCondition(MedicalCondition medicalCondition){
        nameText.setText("Medical Condition: " + medicalCondition.getCondition());

        deleteButton.setOnClickListener(v -> {
            listener.onDeleteCondition(medicalCondition);
        });

    }

    public void bindMedication(Medication medication, String frequency) {
        nameText.setText("Medication: " + medication.getName());

        // Frequency always appears, followed by a newline, and dosage is added only when
        // non-empty. For example, frequency Daily with dosage 10 mg shows Frequency: Daily, then
        // Dosage: 10 mg on the next line.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("Frequency: ").append(frequency).append("\n");

        if (medication.getDosage() != null && !medication.getDosage().isEmpty()) {
            stringBuilder.append("Dosage: ").append(medication.getDosage());
        }

        detailText.setText(stringBuilder.toString());

        deleteButton.setOnClickListener(v -> {
            listener.onDeleteMedication(medication);
        });
    }

    public void bindSurgery(Surgery surgery) {
        nameText.setText("Surgery or Procedure: " + surgery.getName());
        detailText.setText("Surgery Year: " + surgery.getSurgeryYear());

        deleteButton.setOnClickListener(v -> {
            listener.onDeleteSurgery(surgery);
        });
    }
}
