/*
 * Shows and edits one category of a patient's medical history: medications, allergies,
 * pre-existing conditions or medical procedures. The category is chosen by a string extra, and the
 * entries passed in the intent are drawn as rows. The floating button opens an add dialog. Its
 * spinners, autocomplete searches and watchers fill the selected* fields, and its confirm handler
 * checks those fields before calling the matching add method. Row delete callbacks open a yes/no
 * dialog and then a delete call. Every add or delete result updates the in-memory list for the
 * category and redraws all of it.
 */
package com.evvario.allyhealth.activities;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.MedicalHistoryItemView;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.patient.PatientApiClient;
import app.callback.ActionListener;
import app.callback.ResultListener;
import app.cache.viewmodel.CacheViewModel;
import app.provider.model.Diagnosis;
import app.health.model2.Allergy;
import app.condition.ClinicalConceptsResult;
import app.condition.MedicalCondition;
import app.medication.Medication;
import app.model.history.procedure.Surgery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

/**
 * The activity passes itself into each MedicalHistoryItemView it builds. Its four ResultListener
 * overrides each open the delete confirmation with the category string for their type.
 */
public class MedicalHistoryDetailsListActivity extends AppCompatActivity implements ResultListener {
    /**
     * Used in onCreate to set the header and empty-state views for the mode, and in the render
     * methods to switch between the row container and the empty-state layout.
     */
    private final ViewUtils viewHelper = new ViewUtils();
    /**
     * Holds the names from the latest non-empty medication or allergy search. It is cleared and
     * refilled in place, and a new adapter then wraps it.
     */
    private final List<String> medicationSuggestions = new ArrayList<>();
    /**
     * Year choices for the procedure spinner. The placeholder sits at index 0, followed by years
     * from the current one down to 1900; the list is rebuilt each time a procedures dialog opens.
     */
    private final List<String> yearOptions = new ArrayList<>();
    private final ShakeAnimator animationProvider = new ShakeAnimator();
    /**
     * Titles of the latest clinical concept search, filled only from a 200 response in
     * searchConditions.
     */
    private final List<String> conditionNames = new ArrayList<>();
    /**
     * Names from loadProcedureNames, offered as suggestions for the procedure field. Validation
     * never checks the typed name against this list.
     */
    final List<String> procedureNames = new ArrayList<>();
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.consultation_header_cancel_opt)
    ImageView consultationHeaderCancelOpt;
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.dynamicViewMedicalHistory)
    LinearLayout dynamicViewMedicalHistory;
    @BindView(R.id.med_his_details_list_negative_state_rlayout)
    RelativeLayout medHisDetailsListNegativeStateRlayout;
    @BindView(R.id.med_his_list_negative_state_img)
    ImageView medHisListNegativeStateImg;
    @BindView(R.id.med_his_negative_state_text1)
    TextView medHisNegativeStateText1;
    @BindView(R.id.med_his_negative_state_text2)
    TextView medHisNegativeStateText2;
    @BindView(R.id.add_medical_history_que_ans)
    FloatingActionButton addMedicalHistoryQueAns;
    /**
     * Checks connectivity before each request and shows the no-internet dialog when offline. The
     * result handlers in this class call dismiss on it whatever the outcome.
     */
    private NoInternetDialog connectionHelper;
    /**
     * Supplies the getRaldaFenToken and getRaldaFenPtientId values sent with the requests.
     */
    private PreferenceStore userPrefs;
    /**
     * Every add, delete, search and load method assigns a new CacheViewModel here before observing
     * that instance's result getter.
     */
    private CacheViewModel repository;
    /**
     * Rebuilt on each showAddDialog call. The add methods dismiss it only after a non-null result,
     * so a failed add leaves it open.
     */
    private Dialog addDialog;
    private AutoCompleteTextView medicationAutoComplete;
    private CustomEditText dosageEditText;
    private AutoCompleteTextView allergyAutoComplete;
    private AutoCompleteTextView conditionAutoComplete;
    private AutoCompleteTextView procedureAutoComplete;
    /**
     * Reassigned by the dialog spinners, both suggestion searches and loadProcedureNames. It
     * therefore refers only to the adapter built most recently.
     */
    private ArrayAdapter<String> spinnerAdapter;
    private String[] shortDosageFrequencies;
    private String[] longDosageFrequencies;
    private String[] severities;
    private ArrayAdapter<String> conditionSuggestionAdapter;
    /**
     * Concepts from the last successful condition search, kept in the same order as
     * conditionNames.
     */
    private List<Diagnosis> conditionSuggestions;
    private ProgressBar conditionProgressBar;
    private Button confirmButton;
    private ProgressBar confirmProgressBar;
    /**
     * Set when the user taps a medication suggestion. Confirm requires it to equal the field text,
     * ignoring case, so editing the text after a tap forces a new pick.
     */
    private String selectedMedication;
    private String selectedAllergy;
    private String selectedCondition;
    /**
     * Concept behind selectedCondition, whose id, snomed and icd10 values addCondition sends.
     * onViewClicked does not clear it, but confirm proceeds only after a fresh tap sets
     * selectedCondition and this field together.
     */
    private Diagnosis selectedConcept;
    private CustomEditText reactionEditText;
    /**
     * Mode string from the intent. Every switch in this class acts only when it is exactly one of
     * medications, allergies, pre-existing conditions or medical procedures.
     */
    private String questionType;
    /**
     * The four lists start empty, and onCreate may replace one of them with the list from the
     * extras. Add and delete results change them in place, and the whole list is then redrawn.
     */
    private List<Medication> medicationList = new ArrayList<>();
    private List<Allergy> allergyList = new ArrayList<>();
    private List<MedicalCondition> conditionList = new ArrayList<>();
    private ErrorDialogManager sessionManager;
    /**
     * These placeholder texts act as sentinels: the confirm handler treats a selection still equal
     * to one of them as missing. onViewClicked restores them before each dialog opens.
     */
    private String selectedDosageTime = "Select Option";
    private String selectedDosageDaily = "Select Option";
    private String selectedSeverity = "Select Severity";
    /**
     * The procedures watcher sets this to the trimmed field text, and addProcedure sends it as the
     * name.
     */
    String selectedProcedure = "Select Medical Procedure";
    private List<Surgery> procedureList = new ArrayList<>();
    private String selectedYear = "Select Year";

    /**
     * Deletes at once when online. Offline, the no-internet dialog's primary action calls
     * deleteAllergy without checking connectivity again, and its secondary action finishes the
     * whole activity.
     */
    private void removeAllergyWhenConnected(Allergy allergy) {
        if (connectionHelper.isNetworkAvailable()) {
            deleteAllergy(allergy);
        } else {
            connectionHelper.show(new ActionListener() {

                @Override
                public void onPrimaryAction() {
                    deleteAllergy(allergy);
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Same connectivity gate as removeAllergyWhenConnected, leading to deleteCondition.
     */
    private void removeConditionWhenConnected(MedicalCondition condition) {
        if (connectionHelper.isNetworkAvailable()) {
            deleteCondition(condition);
        } else {
            connectionHelper.show(new ActionListener() {

                @Override
                public void onPrimaryAction() {
                    deleteCondition(condition);
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Same connectivity gate, leading to deleteMedication. Declining the retry finishes the
     * activity.
     */
    private void removeMedicationWhenConnected(Medication medication) {
        if (connectionHelper.isNetworkAvailable()) {
            deleteMedication(medication);
        } else {
            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    deleteMedication(medication);
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Same connectivity gate, leading to deleteProcedure.
     */
    private void removeProcedureWhenConnected(Surgery procedure) {
        if (connectionHelper.isNetworkAvailable()) {
            deleteProcedure(procedure);
        } else {
            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    deleteProcedure(procedure);
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Builds a fresh add dialog for the current questionType. It binds the dialog's views, shows
     * only the section for that mode, wires the spinners, suggestion searches and confirm handler,
     * and then shows the dialog. Procedure names are fetched only after it is visible.
     */
    private void showAddDialog() {
        addDialog = new Dialog(this, R.style.MessageDialogThemeWhiteCurverRadius);
        addDialog.setContentView(R.layout.add_med_his_que_ans_dialog);

        // The view fields are reassigned from the new dialog, so the add and search methods always
        // read the dialog opened last.
        medicationAutoComplete = addDialog.findViewById(R.id.med_his_enter_medication);
        dosageEditText = addDialog.findViewById(R.id.med_his_dosage);
        allergyAutoComplete = addDialog.findViewById(R.id.med_his_enter_allergy);
        reactionEditText = addDialog.findViewById(R.id.med_his_reaction);
        conditionAutoComplete = addDialog.findViewById(R.id.med_his_enter_condition);
        conditionProgressBar = addDialog.findViewById(R.id.medHisEnterCondPB);
        procedureAutoComplete = addDialog.findViewById(R.id.med_his_med_procedure);
        TextInputLayout medicationInputLayout = addDialog.findViewById(R.id.input_layout_med_his_enter_medication);
        TextInputLayout allergyInputLayout = addDialog.findViewById(R.id.input_layout_med_his_enter_allergy);
        TextInputLayout reactionInputLayout = addDialog.findViewById(R.id.input_layout_med_his_reaction);
        TextInputLayout conditionInputLayout = addDialog.findViewById(R.id.input_layout_med_his_enter_condition);
        Spinner dosageTimeSpinner = addDialog.findViewById(R.id.dosage_frequency_time);
        Spinner dosageDailySpinner = addDialog.findViewById(R.id.dosage_frequency_daily);
        Spinner severitySpinner = addDialog.findViewById(R.id.severity_spinner);
        Spinner yearSpinner = addDialog.findViewById(R.id.year_spinner);
        RelativeLayout medicationQuestionsLayout = addDialog.findViewById(R.id.medication_questions_rlayout);
        RelativeLayout allergyQuestionsLayout = addDialog.findViewById(R.id.allergy_questions_rlayout);
        RelativeLayout conditionQuestionsLayout = addDialog.findViewById(R.id.preexisting_cond_questions_rlayout);
        RelativeLayout procedureQuestionsLayout = addDialog.findViewById(R.id.med_procedure_questions_rlayout);
        confirmButton = addDialog.findViewById(R.id.confirm_add_med_history);
        Button cancelButton = addDialog.findViewById(R.id.ccancel_add_med_history);
        confirmProgressBar = addDialog.findViewById(R.id.confirmAddMedHistoryPBar);
        LinearLayout severityLayout = addDialog.findViewById(R.id.severity_spinner_LL);
        LinearLayout procedureLayout = addDialog.findViewById(R.id.med_his_med_procedure_LL);
        LinearLayout yearLayout = addDialog.findViewById(R.id.year_spinner_LL);

        // Tints the confirm spinner with a fixed color and the condition search spinner with the
        // lightgrey resource, both using SRC_ATOP blending.
        confirmProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));

        conditionProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.lightgrey), BlendModeCompat.SRC_ATOP));

        // One array holding a single SanitizingInputFilter is applied to all four name fields.
        // setFilters replaces any filters already set on each field.
        InputFilter[] editFilters = {new SanitizingInputFilter()};

        medicationAutoComplete.setFocusable(true);
        ViewUtils.toggleKeyboard(this);

        medicationAutoComplete.setFilters(editFilters);
        conditionAutoComplete.setFilters(editFilters);
        allergyAutoComplete.setFilters(editFilters);
        procedureAutoComplete.setFilters(editFilters);

        // Only the section for questionType is made visible, and the other sections keep their
        // layout visibility. An unmatched mode shows no section and wires no spinner.
        switch (questionType) {
            case "medications":
                medicationQuestionsLayout.setVisibility(View.VISIBLE);

                // Dosage spinners. Each selection copies the chosen array entry into its field,
                // and the confirm handler compares that field with the placeholder text.
                spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, shortDosageFrequencies);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dosageTimeSpinner.setAdapter(spinnerAdapter);
                ArrayAdapter<String> dailyFrequencyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, longDosageFrequencies);
                dailyFrequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dosageDailySpinner.setAdapter(dailyFrequencyAdapter);

                dosageTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same array the adapter was built from, so it stays
                        // in range.
                        selectedDosageTime = shortDosageFrequencies[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                dosageDailySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Same copy step for the second dosage spinner, whose adapter is built on
                        // longDosageFrequencies.
                        selectedDosageDaily = longDosageFrequencies[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                break;
            case "allergies":
                allergyQuestionsLayout.setVisibility(View.VISIBLE);
                // The severity spinner uses the app's own item layout with the severities array.
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, severities);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                severitySpinner.setAdapter(spinnerAdapter);
                severitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedSeverity = severities[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            // Conditions need no spinner here; their suggestions come from the text watcher added
            // below.
            case "pre-existing conditions":
                conditionQuestionsLayout.setVisibility(View.VISIBLE);
                break;
            case "medical procedures":
                procedureQuestionsLayout.setVisibility(View.VISIBLE);
                // Cleared first so that reopening a procedures dialog does not append a second run
                // of years.
                yearOptions.clear();
                procedureAutoComplete.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Stores the trimmed text, so a field holding only spaces gives an empty
                        // name that the confirm check rejects.
                        selectedProcedure = procedureAutoComplete.getText().toString().trim();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // If the current year is Y, the list becomes the placeholder followed by Y, Y-1
                // and so on down to 1900. That is Y-1900+2 entries, and position 0 maps back to
                // the placeholder.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                for (int i = currentYear; i >= 1900; i--) {
                    yearOptions.add(String.valueOf(i));
                }
                // The placeholder is inserted after the loop so that it sits at position 0, ahead
                // of the years.
                yearOptions.add(0, "Select Year");
                spinnerAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, yearOptions);
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                yearSpinner.setAdapter(spinnerAdapter);
                yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Picking index 0 restores "Select Year", which blocks confirm.
                        selectedYear = yearOptions.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        }


        // Confirm validates the entry for the current mode. Missing parts shake, and a name not
        // picked from the suggestions shakes and shows a toast. Only a complete entry reaches the
        // add call, and that call is gated on connectivity.
        confirmButton.setOnClickListener(v -> {
            switch (questionType) {
                case "medications":
                    // Example: a name has been typed and both dosage spinners hold values other
                    // than "Select Option". The text must still equal the tapped suggestion,
                    // ignoring case, or the field shakes.
                    if (!TextUtils.isEmpty(medicationAutoComplete.getText().toString()) && !selectedDosageTime.equals("Select Option") && !selectedDosageDaily.equals("Select Option")) {
                        if (selectedMedication != null && selectedMedication.equalsIgnoreCase(medicationAutoComplete.getText().toString())) {
                            if (connectionHelper.isNetworkAvailable()) {
                                addMedication();
                            } else {
                                // Offline, the no-internet dialog is shown with a
                                // MedicalHistoryLoadListener built on this activity, rather than
                                // an inline retry.
                                connectionHelper.show(new MedicalHistoryLoadListener(this));
                            }
                        } else {
                            medicationInputLayout.startAnimation(animationProvider.shake());
                            Toast.makeText(this, getString(R.string.select_medication_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Each missing part shakes on its own, so several fields can shake at
                        // once. The dosage text is never checked.
                        if (TextUtils.isEmpty(medicationAutoComplete.getText().toString())) {
                            medicationInputLayout.startAnimation(animationProvider.shake());
                        }
                        if (selectedDosageTime.equals("Select Option")) {
                            dosageTimeSpinner.startAnimation(animationProvider.shake());
                        }
                        if (selectedDosageDaily.equals("Select Option")) {
                            dosageDailySpinner.startAnimation(animationProvider.shake());
                        }
                    }
                    break;
                case "allergies":
                    // An allergy needs reaction text, a name and a severity other than the
                    // placeholder. The name must also match the tapped allergy suggestion.
                    if (!TextUtils.isEmpty(reactionEditText.getText().toString()) && !TextUtils.isEmpty(allergyAutoComplete.getText().toString()) && !selectedSeverity.equals("Select Severity")) {
                        if (selectedAllergy != null && selectedAllergy.equalsIgnoreCase(allergyAutoComplete.getText().toString())) {
                            if (connectionHelper.isNetworkAvailable()) {
                                addAllergy();
                            } else {
                                // Offline, the no-internet dialog is shown with a
                                // MedicalHistoryRefreshListener built on this activity.
                                connectionHelper.show(new MedicalHistoryRefreshListener(this));
                            }
                        } else {
                            allergyInputLayout.startAnimation(animationProvider.shake());
                            Toast.makeText(this, getString(R.string.select_allergy_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (TextUtils.isEmpty(reactionEditText.getText().toString())) {
                            reactionInputLayout.startAnimation(animationProvider.shake());
                        }
                        if (TextUtils.isEmpty(allergyAutoComplete.getText().toString())) {
                            allergyInputLayout.startAnimation(animationProvider.shake());
                        }
                        if (selectedSeverity.equals("Select Severity")) {
                            severityLayout.startAnimation(animationProvider.shake());
                        }
                    }
                    break;
                case "pre-existing conditions":
                    // Only the name is required. It must match the tapped suggestion, and the same
                    // tap also set selectedConcept.
                    if (!TextUtils.isEmpty(conditionAutoComplete.getText().toString())) {
                        if (selectedCondition != null && selectedCondition.equalsIgnoreCase(conditionAutoComplete.getText().toString())) {
                            if (connectionHelper.isNetworkAvailable()) {
                                addCondition();
                            } else {
                                // Offline, the no-internet dialog is shown with a
                                // MedicalHistoryCreateListener built on this activity.
                                connectionHelper.show(new MedicalHistoryCreateListener(this));
                            }
                        } else {
                            conditionInputLayout.startAnimation(animationProvider.shake());
                            Toast.makeText(this, getString(R.string.select_condition_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (TextUtils.isEmpty(conditionAutoComplete.getText().toString())) {
                            conditionInputLayout.startAnimation(animationProvider.shake());
                        }
                    }
                    break;
                case "medical procedures":
                    // No pick from the suggestions is needed. Any non-empty trimmed text other
                    // than the placeholder passes, as long as a year has been chosen.
                    if (!(selectedProcedure.isEmpty() || selectedProcedure.equalsIgnoreCase("Select Medical Procedure") || selectedYear.equals("Select Year"))) {
                        if (connectionHelper.isNetworkAvailable()) {
                            addProcedure();
                        } else {
                            // Offline, the no-internet dialog is shown with a
                            // MedicalHistoryFilterListener built on this activity.
                            connectionHelper.show(new MedicalHistoryFilterListener(this));
                        }
                    } else {
                        if (selectedProcedure.isEmpty() || selectedProcedure.equalsIgnoreCase("Select Medical Procedure")) {
                            procedureLayout.startAnimation(animationProvider.shake());
                        }
                        if (selectedYear.equals("Select Year")) {
                            yearLayout.startAnimation(animationProvider.shake());
                        }
                    }
                    break;
            }

        });

        // Every non-empty change to the medication text starts a search, so typing several letters
        // sends one request per change.
        medicationAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, as after clearing the field, sends no request.
                if (!TextUtils.isEmpty(medicationAutoComplete.getText().toString())) {
                    if (connectionHelper.isNetworkAvailable()) {
                        searchMedications();
                    } else {
                        connectionHelper.show(new ActionListener() {

                            @Override
                            public void onPrimaryAction() {
                                searchMedications();
                            }

                            @Override
                            public void onSecondaryAction() {
                                // Declining the retry closes the whole activity, not just the add
                                // dialog.
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The tapped name is read from the dropdown adapter, which holds the filtered suggestions.
        medicationAutoComplete.setOnItemClickListener((parent, view, position, id) -> selectedMedication = (String) medicationAutoComplete.getAdapter().getItem(position));

        // Allergy search results are stored in the same suggestion list as medications
        allergyAutoComplete.setOnItemClickListener((parent, view, position, id) -> selectedAllergy = (String) allergyAutoComplete.getAdapter().getItem(position));

        // The picked name's concept, whose codes addCondition sends. conditionNames holds the titles
        // of conditionSuggestions in the same order.
        conditionAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            selectedCondition = (String) conditionAutoComplete.getAdapter().getItem(position);
            // indexOf returns the first match, so if two concepts share a title, the first concept
            // is used.
            selectedConcept = conditionSuggestions.get(conditionNames.indexOf(selectedCondition));
        });

        // Same pattern as the medication watcher, feeding the allergy suggestions through
        // searchAllergies.
        allergyAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(allergyAutoComplete.getText().toString())) {
                    if (connectionHelper.isNetworkAvailable()) {
                        searchAllergies();
                    } else {
                        connectionHelper.show(new ActionListener() {

                            @Override
                            public void onPrimaryAction() {
                                searchAllergies();
                            }

                            @Override
                            public void onSecondaryAction() {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unlike the other two watchers, this one searches on every change, including when the
        // text is empty.
        conditionAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (connectionHelper.isNetworkAvailable()) {
                    searchConditions();
                } else {
                    connectionHelper.show(new ActionListener() {

                        @Override
                        public void onPrimaryAction() {
                            searchConditions();
                        }

                        @Override
                        public void onSecondaryAction() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Cancel dismisses the dialog without a request. The selected* values stay until the next
        // open resets them.
        cancelButton.setOnClickListener(v -> addDialog.dismiss());

        // The dialog is shown before the procedure names load, so the field has no suggestions
        // until that result arrives.
        addDialog.show();
        if (questionType.equals("medical procedures")) {
            if (connectionHelper.isNetworkAvailable()) {
                loadProcedureNames();
            } else {
                connectionHelper.show(new ActionListener() {

                    @Override
                    public void onPrimaryAction() {
                        loadProcedureNames();
                    }

                    @Override
                    public void onSecondaryAction() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Sends the typed allergy name, the selected severity and the reaction. Success appends the
     * returned allergy and redraws; a null result keeps the dialog open and shows an error toast.
     */
    public void addAllergy() {
        // The confirm button is hidden behind the progress bar while the request runs, and
        // restored once a result is handled, whatever the outcome.
        confirmProgressBar.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        HashMap<String, String> allergy = new HashMap<>();
        allergy.put("name", allergyAutoComplete.getText().toString());
        allergy.put("severity", selectedSeverity);
        allergy.put("reaction", reactionEditText.getText().toString());
        HashMap<String, Object> sendReqMap = new HashMap<>();
        // The body is an outer map whose allergy key holds the three string fields.
        sendReqMap.put("allergy", allergy);
        Log.d("dada", new Gson().toJson(sendReqMap));
        repository = new CacheViewModel(this);
        repository.createPatientAllergy(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), sendReqMap);
        // Observed with this activity as lifecycle owner, on the CacheViewModel created just
        // above.
        repository.getCreatedAllergy().observe(this, res -> {
            if (res != null) {
                // The allergy object from the result is appended, not the values typed in the
                // dialog.
                allergyList.add(res.getAllergy());
                renderAllergies(allergyList);
                connectionHelper.dismiss();
                addDialog.dismiss();
            } else {
                connectionHelper.dismiss();
                Toast.makeText(this, getString(R.string.add_allergies_error), Toast.LENGTH_SHORT).show();
            }

            confirmProgressBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Sends the delete for this allergy's id and, on a non-null result, drops it from the local
     * list and redraws.
     */
    public void deleteAllergy(Allergy allergy) {
        // A new repository is used for each delete, and the id comes from the Allergy passed in.
        repository = new CacheViewModel(this);
        repository.deletePatientAllergy(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), allergy.getId());
        // The entry is removed from the list only when a non-null result is emitted.
        repository.getAllergyDeletion().observe(this, res -> {
            connectionHelper.dismiss();
            if (res != null) {
                // List.remove drops the first entry equal to the given allergy. If none matches,
                // the list is unchanged and the redraw shows the same rows.
                allergyList.remove(allergy);
                renderAllergies(allergyList);
            }
        });
    }

    /**
     * Searches allergies by the current field text. When matches come back, their names replace
     * the field's suggestions; an empty match list shows a not-found toast.
     */
    public void searchAllergies() {
        HashMap<String, String> allergy = new HashMap<>();
        // The search term is the raw field text, without trimming.
        allergy.put("term", allergyAutoComplete.getText().toString());
        HashMap<String, Object> sendReqMap = new HashMap<>();
        sendReqMap.put("search", allergy);
        Log.d("dada", new Gson().toJson(sendReqMap));
        repository = new CacheViewModel(this);
        repository.searchAllergies(userPrefs.getRaldaFenToken(), sendReqMap);
        repository.getAllergySearch().observe(this, res -> {
            if (res != null) {
                if (!res.getAllergies().isEmpty()) {
                    // Cleared only when there are matches, so an empty result keeps the previous
                    // suggestions.
                    medicationSuggestions.clear();
                    for (int i = 0; i < res.getAllergies().size(); i++) {
                        medicationSuggestions.add(res.getAllergies().get(i).getName());
                    }
                    // A new adapter is set on every result, so the dropdown reflects the refreshed
                    // list.
                    spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, medicationSuggestions);
                    allergyAutoComplete.setAdapter(spinnerAdapter);
                    spinnerAdapter.notifyDataSetChanged();
                    connectionHelper.dismiss();
                } else {
                    connectionHelper.dismiss();
                    Toast.makeText(this, getString(R.string.allergy_not_found_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                connectionHelper.dismiss();
            }
        });
    }


    /**
     * Asks for confirmation in the signup error dialog layout, with header and message chosen by
     * type. The questionType parameter shadows the field, so the caller's string picks both the
     * texts and the delete path. Only the argument for that type is used; the others may be null.
     */
    public void showDeleteConfirmation(String questionType, Medication medication, Allergy allergy, MedicalCondition condition, Surgery procedure) {
        final Dialog deleteNotes = new Dialog(this);
        deleteNotes.setContentView(R.layout.signup_error_dialog);
        deleteNotes.setTitle("");

        Button deleteNotesBtn = deleteNotes.findViewById(R.id.go_to_login_pg_bt);
        Button cancelBtn = deleteNotes.findViewById(R.id.cancel_bt);
        TextView errorMsg1Tv = deleteNotes.findViewById(R.id.signup_error_text);
        TextView deleteNotesHeader = deleteNotes.findViewById(R.id.error_oops);
        ImageView clearNotesCancelImg = deleteNotes.findViewById(R.id.signup_cancel);
        switch (questionType) {
            case "medications":
                deleteNotesHeader.setText(getString(R.string.delete_medicine));
                errorMsg1Tv.setText(getString(R.string.delete_medicine_confirmation_message));
                break;
            case "allergies":
                deleteNotesHeader.setText(getString(R.string.delete_allergy));
                errorMsg1Tv.setText(getString(R.string.delete_allergy_confirmation_message));
                break;
            case "pre-existing conditions":
                deleteNotesHeader.setText(getString(R.string.delete_condition));
                errorMsg1Tv.setText(getString(R.string.delete_condition_confirmation_message));
                break;
            case "medical procedures":
                deleteNotesHeader.setText(getString(R.string.delete_procedure));
                errorMsg1Tv.setText(getString(R.string.delete_procedure_confirmation_message));
                break;
        }
        // The close icon is hidden, yet a dismiss listener is still attached to it below.
        clearNotesCancelImg.setVisibility(View.GONE);
        deleteNotesBtn.setText(getString(R.string.yes));
        cancelBtn.setText(getString(R.string.no));


        // Yes passes the one relevant item to its connectivity-gated delete, then dismisses this
        // dialog at once, before any result arrives.
        deleteNotesBtn.setOnClickListener(v -> {
            switch (questionType) {
                case "medications":
                    removeMedicationWhenConnected(medication);
                    break;
                case "allergies":
                    removeAllergyWhenConnected(allergy);
                    break;
                case "pre-existing conditions":
                    removeConditionWhenConnected(condition);
                    break;
                case "medical procedures":
                    removeProcedureWhenConnected(procedure);
                    break;

            }
            deleteNotes.dismiss();
        });
        cancelBtn.setOnClickListener(v -> deleteNotes.dismiss());
        clearNotesCancelImg.setOnClickListener(v -> deleteNotes.dismiss());
        deleteNotes.show();
    }


    /**
     * Searches clinical concepts through a direct Retrofit call with the field text. The small
     * progress bar shows while the request runs.
     */
    public void searchConditions() {
        conditionProgressBar.setVisibility(View.VISIBLE);
        Call<ClinicalConceptsResult> call = PatientApiClient.patientApi.searchClinicalConcepts(userPrefs.getRaldaFenToken(),
                conditionAutoComplete.getText().toString());
        // enqueue runs the call off the main thread. Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so these callbacks can update views.
        call.enqueue(new Callback<ClinicalConceptsResult>() {
            @Override
            public void onResponse(Call<ClinicalConceptsResult> call, Response<ClinicalConceptsResult> response) {
                try {
                    // Only HTTP 200 updates the suggestions, and 401 goes to login through
                    // sessionManager. For other codes this method only dismisses connectionHelper.
                    if (response.code() == HTTP_OK) {
                        conditionProgressBar.setVisibility(View.GONE);
                        // A null body throws here and is caught below, leaving the previous
                        // suggestions in place.
                        conditionSuggestions = response.body().getClinicalConcepts();
                        // conditionNames is rebuilt in place, and the new adapter wraps it. The
                        // item click listener reads the tapped name from the adapter.
                        conditionNames.clear();
                        for (int i = 0; i < conditionSuggestions.size(); i++) {
                            conditionNames.add(conditionSuggestions.get(i).getTitle());
                        }
                        conditionSuggestionAdapter = new ArrayAdapter<>(MedicalHistoryDetailsListActivity.this, android.R.layout.simple_list_item_1, android.R.id.text1, conditionNames);
                        conditionAutoComplete.setAdapter(conditionSuggestionAdapter);
                        conditionSuggestionAdapter.notifyDataSetChanged();
                    } else if (response.code() == HTTP_UNAUTHORIZED) {
                        sessionManager.goToLogin();
                    }
                } catch (Exception ex) {
                    // Any exception while reading the body or updating views is only logged.
                    Log.d("Error: ", ex.toString());
                }
                // Runs for every response, whatever its status.
                connectionHelper.dismiss();

            }

            @Override
            public void onFailure(Call<ClinicalConceptsResult> call, Throwable t) {
                Log.d("PatientInfo", "info");
                // A network failure hides the progress bar and leaves the suggestions unchanged.
                conditionProgressBar.setVisibility(View.GONE);
                connectionHelper.dismiss();
            }
        });
    }

    /**
     * Sends the typed condition name with a fixed source and the picked concept's codes. Success
     * appends the returned condition and redraws; a null result keeps the dialog open with a message.
     */
    public void addCondition() {
        // Same button and progress swap as addAllergy, undone in the observer on either outcome.
        confirmProgressBar.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        HashMap<String, String> condition = new HashMap<>();
        condition.put("condition", conditionAutoComplete.getText().toString());
        // The source is always the fixed text "Self Reported".
        condition.put("source", "Self Reported");
        // When reached from confirm, selectedConcept was set together with selectedCondition, so
        // it is non-null. String.valueOf turns the id into text because this map holds strings.
        condition.put("concept_id", String.valueOf(selectedConcept.getConceptId()));
        condition.put("snomed", selectedConcept.getSnomed());
        condition.put("icd10", selectedConcept.getIcd10());
        HashMap<String, Object> sendReqMap = new HashMap<>();
        sendReqMap.put("medical_condition", condition);
        Log.d("dada", new Gson().toJson(sendReqMap));
        repository = new CacheViewModel(this);
        repository.createMedicalCondition(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), sendReqMap);
        // On success, the returned condition is appended and the dialog closes. On a null result,
        // the dialog stays open with a toast.
        repository.getCreatedCondition().observe(this, data -> {
            if (data != null) {
                conditionList.add(data.getMedicalCondition());
                renderConditions(conditionList);
                connectionHelper.dismiss();
                addDialog.dismiss();
            } else {
                connectionHelper.dismiss();
                Toast.makeText(this, getString(R.string.add_condition_error), Toast.LENGTH_SHORT).show();
            }

            confirmProgressBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Deletes by the condition's id and removes it locally on a non-null result.
     */
    public void deleteCondition(MedicalCondition condition) {
        repository = new CacheViewModel(this);
        repository.deleteMedicalCondition(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), condition.getId());
        repository.getConditionDeletion().observe(this, res -> {
            // connectionHelper is dismissed whatever the result, and the local list changes only
            // for a non-null result.
            connectionHelper.dismiss();
            if (res != null) {
                conditionList.remove(condition);
                renderConditions(conditionList);
            }
        });
    }

    /**
     * Deletes by the procedure's id and removes it locally on a non-null result.
     */
    public void deleteProcedure(Surgery procedure) {
        repository = new CacheViewModel(this);
        repository.deletePatientSurgery(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), procedure.getId());
        repository.getSurgeryDeletion().observe(this, res -> {
            // Same handling as deleteCondition: dismiss always, and remove and redraw only on a
            // non-null result.
            connectionHelper.dismiss();
            if (res != null) {
                procedureList.remove(procedure);
                renderProcedures(procedureList);
            }
        });
    }

    /**
     * Sends selectedProcedure and selectedYear under the surgery key. Success appends the returned
     * surgery and redraws; a null result keeps the dialog open with a toast.
     */
    public void addProcedure() {
        confirmProgressBar.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        HashMap<String, String> procedure = new HashMap<>();
        procedure.put("name", selectedProcedure);
        // selectedYear is the year text from yearOptions. For example, position 1 is the current
        // year.
        procedure.put("surgery_year", selectedYear);
        HashMap<String, Object> sendReqMap = new HashMap<>();
        sendReqMap.put("surgery", procedure);
        Log.d("dada", new Gson().toJson(sendReqMap));
        repository = new CacheViewModel(this);
        repository.createPatientSurgery(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), sendReqMap);
        repository.getCreatedSurgery().observe(this, data -> {
            if (data != null) {
                // The surgery object from the result is appended, and the whole procedure list is
                // redrawn.
                procedureList.add(data.getSurgery());
                renderProcedures(procedureList);
                connectionHelper.dismiss();
                addDialog.dismiss();
            } else {
                connectionHelper.dismiss();
                Toast.makeText(this, getString(R.string.add_procedures_error), Toast.LENGTH_SHORT).show();
            }

            confirmProgressBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Fetches procedure names, is called each time a procedures dialog opens, and sets them as the
     * procedure field's suggestions. A null result only dismisses connectionHelper.
     */
    public void loadProcedureNames() {
        repository = new CacheViewModel(this);
        repository.loadSurgeryNames(userPrefs.getRaldaFenToken());
        repository.getSurgeryNames().observe(this, res -> {
            if (res != null) {
                // Cleared before refilling, so repeated loads do not duplicate names.
                procedureNames.clear();
                for (int i = 0; i < res.getSurgeryNames().size(); i++) {
                    procedureNames.add(res.getSurgeryNames().get(i).getName());
                }
                spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, procedureNames);
                procedureAutoComplete.setAdapter(spinnerAdapter);
                // A MedicalHistoryItemSelectedListener built on this activity is attached only
                // after the names arrive.
                procedureAutoComplete.setOnItemSelectedListener(new MedicalHistoryItemSelectedListener(this));
                connectionHelper.dismiss();
            } else {
                connectionHelper.dismiss();
            }
        });
    }

    /**
     * Sends the medication name, the dosage text, a current flag and the combined frequency.
     * Success appends the returned medication and redraws.
     */
    public void addMedication() {
        confirmProgressBar.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        // Values are Objects because current is a boolean while the others are strings.
        HashMap<String, Object> medication = new HashMap<>();
        medication.put("name", medicationAutoComplete.getText().toString());
        medication.put("current", true);
        // Dosage is sent as typed and may be empty, since confirm does not check it.
        medication.put("dosage", dosageEditText.getText().toString());
        // Frequency joins the two spinner texts with one space. For example, selections A and B
        // give "A B".
        medication.put("frequency", selectedDosageTime + " " + selectedDosageDaily);
        HashMap<String, Object> sendReqMap = new HashMap<>();
        sendReqMap.put("medication", medication);
        Log.d("dada", new Gson().toJson(sendReqMap));
        repository = new CacheViewModel(this);
        repository.addMedication(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), sendReqMap);
        repository.getAddedMedication().observe(this, res -> {
            if (res != null) {
                // The medication object from the result is appended, and then the full list is
                // drawn again.
                medicationList.add(res.getMedication());
                renderMedications(medicationList);
                connectionHelper.dismiss();
                addDialog.dismiss();
            } else {
                connectionHelper.dismiss();
                Toast.makeText(this, getString(R.string.add_medication_error), Toast.LENGTH_SHORT).show();
            }

            confirmProgressBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Deletes by the medication's id and removes it locally on a non-null result.
     */
    public void deleteMedication(Medication medication) {
        repository = new CacheViewModel(this);
        // The delete is keyed by the Medication's id, and the local list is changed only after a
        // non-null result.
        repository.deleteMedication(userPrefs.getRaldaFenToken(), userPrefs.getRaldaFenPtientId(), medication.getId());
        repository.getMedicationDeletion().observe(this, res -> {
            connectionHelper.dismiss();
            if (res != null) {
                medicationList.remove(medication);
                renderMedications(medicationList);
            }
        });
    }

    /**
     * Searches medications by the field text and replaces the shared suggestion list with the
     * names found. An empty result shows a not-found toast and keeps the old suggestions.
     */
    public void searchMedications() {
        HashMap<String, String> medication = new HashMap<>();
        medication.put("term", medicationAutoComplete.getText().toString());
        HashMap<String, Object> sendReqMap = new HashMap<>();
        sendReqMap.put("search", medication);
        Log.d("dada", new Gson().toJson(sendReqMap));
        repository = new CacheViewModel(this);
        repository.searchMedications(userPrefs.getRaldaFenToken(), sendReqMap);
        repository.getMedicationSearch().observe(this, res -> {
            if (res != null) {
                if (!res.getMedications().isEmpty()) {
                    // Shares the same list that searchAllergies fills, so the last search of
                    // either kind decides its contents.
                    medicationSuggestions.clear();
                    for (int i = 0; i < res.getMedications().size(); i++) {
                        medicationSuggestions.add(res.getMedications().get(i).getName());
                    }
                    spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, medicationSuggestions);
                    medicationAutoComplete.setAdapter(spinnerAdapter);
                    spinnerAdapter.notifyDataSetChanged();
                    connectionHelper.dismiss();
                } else {
                    connectionHelper.dismiss();
                    Toast.makeText(this, getString(R.string.medication_not_found_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                connectionHelper.dismiss();
            }
        });
    }

    /**
     * ResultListener callback for a surgery row. It passes only the surgery, with the procedures
     * category string.
     */
    @Override
    public void onDeleteSurgery(Surgery procedure) {
        showDeleteConfirmation("medical procedures", null, null, null, procedure);
    }


    /**
     * ResultListener callback for a medication row. It passes only the medication, with the
     * medications category string.
     */
    @Override
    public void onDeleteMedication(Medication medication) {
        showDeleteConfirmation("medications", medication, null, null, null);
    }

    /**
     * Fixes portrait orientation, binds views, and loads the string arrays the dialog spinners
     * use. It then reads the mode and its list from the intent extras and draws that list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_history_list);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        connectionHelper = new NoInternetDialog(this);
        userPrefs = new PreferenceStore(this);
        sessionManager = ErrorDialogManager.getInstance(this);
        // Loaded here because showAddDialog builds its spinner adapters from these arrays and the
        // selection listeners index into them.
        shortDosageFrequencies = getResources().getStringArray(R.array.dosage_frequencies_short);
        longDosageFrequencies = getResources().getStringArray(R.array.dosage_frequencies_long);
        severities = getResources().getStringArray(R.array.severities);

        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);
        // questionType is taken from the whichQuestionCalling extra only when that value is
        // non-null.
        if (getIntent().getExtras().getString("whichQuestionCalling") != null) {
            questionType = getIntent().getExtras().getString("whichQuestionCalling");
        }
        // All four lists are cleared, and then the mode's list extra, if present, replaces the
        // field object entirely.
        medicationList.clear();
        allergyList.clear();
        conditionList.clear();
        procedureList.clear();

        switch (questionType) {
            case "medications":
                viewHelper.setEmptyState(consultationHeader, medHisListNegativeStateImg, medHisNegativeStateText1, "medications");
                Bundle medicationExtras = getIntent().getExtras();
                // When the list extra is present, it becomes medicationList, is drawn, and the
                // empty-state layout is hidden. Otherwise no rows are drawn.
                if (medicationExtras.getSerializable("medicationListDetails") != null) {
                    medicationList = (List<Medication>) medicationExtras.getSerializable("medicationListDetails");
                    renderMedications(medicationList);
                    medHisDetailsListNegativeStateRlayout.setVisibility(View.GONE);
                }
                break;
            case "allergies":
                viewHelper.setEmptyState(consultationHeader, medHisListNegativeStateImg, medHisNegativeStateText1, "allergies");
                Bundle allergyExtras = getIntent().getExtras();
                // Same step for allergies, read from the allergiesListDetails extra.
                if (allergyExtras.getSerializable("allergiesListDetails") != null) {
                    allergyList = (List<Allergy>) allergyExtras.getSerializable("allergiesListDetails");
                    renderAllergies(allergyList);
                    medHisDetailsListNegativeStateRlayout.setVisibility(View.GONE);
                }
                break;
            case "pre-existing conditions":
                viewHelper.setEmptyState(consultationHeader, medHisListNegativeStateImg, medHisNegativeStateText1, "pre-existing conditions");
                Bundle conditionExtras = getIntent().getExtras();
                // Same step for conditions, read from the pre-existingMedicalCondListDetails
                // extra.
                if (conditionExtras.getSerializable("pre-existingMedicalCondListDetails") != null) {
                    conditionList = (List<MedicalCondition>) conditionExtras.getSerializable("pre-existingMedicalCondListDetails");
                    renderConditions(conditionList);
                    medHisDetailsListNegativeStateRlayout.setVisibility(View.GONE);
                }
                break;
            case "medical procedures":
                viewHelper.setEmptyState(consultationHeader, medHisListNegativeStateImg, medHisNegativeStateText1, "medical procedures");
                Bundle procedureExtras = getIntent().getExtras();
                // Same step for procedures, read from the medicalProceduresListDetails extra.
                if (procedureExtras.getSerializable("medicalProceduresListDetails") != null) {
                    procedureList = (List<Surgery>) procedureExtras.getSerializable("medicalProceduresListDetails");
                    renderProcedures(procedureList);
                    medHisDetailsListNegativeStateRlayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The add button resets every selection before building the dialog. The back arrow and close
     * icon both finish the activity.
     */
    @OnClick({R.id.add_medical_history_que_ans, R.id.consultation_header_cancel_opt, R.id.consultation_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_medical_history_que_ans:
                selectedProcedure = null;
                selectedAllergy = null;
                selectedCondition = null;
                selectedMedication = null;
                // Restoring the placeholders means a choice made in an earlier dialog cannot
                // satisfy the new dialog's checks.
                selectedDosageTime = "Select Option";
                selectedDosageDaily = "Select Option";
                selectedSeverity = "Select Severity";
                selectedProcedure = "Select Medical Procedure";
                selectedYear = "Select Year";
                showAddDialog();
                break;
            case R.id.consultation_header_cancel_opt:
            case R.id.consultation_img:
                finish();
                break;
        }
    }

    /**
     * ResultListener callback for a condition row. It passes only the condition, with the
     * pre-existing conditions category string.
     */
    @Override
    public void onDeleteCondition(MedicalCondition condition) {
        showDeleteConfirmation("pre-existing conditions", null, null, condition, null);
    }

    /**
     * ResultListener callback for an allergy row. It passes only the allergy, with the allergies
     * category string.
     */
    @Override
    public void onDeleteAllergy(Allergy allergy) {
        showDeleteConfirmation("allergies", null, allergy, null, null);
    }

    /**
     * Redraws the allergy rows from scratch. It removes all child views, switches to the
     * empty-state layout when the list is empty, and adds one MedicalHistoryItemView per allergy
     * in list order.
     */
    public void renderAllergies(List<Allergy> allergyList2) {
        // setTabSelection gets the row container and then the empty-state layout. When the list is
        // empty, the same pair is passed again in swapped order.
        viewHelper.setTabSelection(null, dynamicViewMedicalHistory, medHisDetailsListNegativeStateRlayout);
        try {
            if (dynamicViewMedicalHistory.getChildCount() > 0)
                dynamicViewMedicalHistory.removeAllViews();
            if (allergyList2.isEmpty()) {
                viewHelper.setTabSelection(null, medHisDetailsListNegativeStateRlayout, dynamicViewMedicalHistory);
            }
            for (int i = 0; i < allergyList2.size(); i++) {
                // Each row gets this activity twice, since the activity is both the Context and
                // the ResultListener whose delete callbacks open the confirmation.
                MedicalHistoryItemView navigationItemView = new MedicalHistoryItemView(this, this);
                navigationItemView.bindAllergy(allergyList2.get(i));
                dynamicViewMedicalHistory.addView(navigationItemView);
            }
        } catch (Exception ex) {
            // An exception while building rows is logged, and the rows added before it stay on
            // screen.
            Log.d("Error: ", ex.toString());
        }
    }

    /**
     * Same steps as renderAllergies, binding each entry with bindCondition.
     */
    public void renderConditions(List<MedicalCondition> conditionList2) {
        viewHelper.setTabSelection(null, dynamicViewMedicalHistory, medHisDetailsListNegativeStateRlayout);
        try {
            if (dynamicViewMedicalHistory.getChildCount() > 0)
                dynamicViewMedicalHistory.removeAllViews();
            if (conditionList2.isEmpty()) {
                viewHelper.setTabSelection(null, medHisDetailsListNegativeStateRlayout, dynamicViewMedicalHistory);
            }
            for (int i = 0; i < conditionList2.size(); i++) {
                MedicalHistoryItemView navigationItemView = new MedicalHistoryItemView(this, this);
                navigationItemView.bindCondition(conditionList2.get(i));
                dynamicViewMedicalHistory.addView(navigationItemView);
            }
        } catch (Exception ex) {
            Log.d("Error: ", ex.toString());
        }
    }

    /**
     * Same steps as renderAllergies, binding each entry with bindSurgery.
     */
    public void renderProcedures(List<Surgery> procedureList2) {
        viewHelper.setTabSelection(null, dynamicViewMedicalHistory, medHisDetailsListNegativeStateRlayout);
        try {
            if (dynamicViewMedicalHistory.getChildCount() > 0)
                dynamicViewMedicalHistory.removeAllViews();
            if (procedureList2.isEmpty()) {
                viewHelper.setTabSelection(null, medHisDetailsListNegativeStateRlayout, dynamicViewMedicalHistory);
            }
            for (int i = 0; i < procedureList2.size(); i++) {
                MedicalHistoryItemView navigationItemView = new MedicalHistoryItemView(this, this);
                navigationItemView.bindSurgery(procedureList2.get(i));
                dynamicViewMedicalHistory.addView(navigationItemView);
            }
        } catch (Exception ex) {
            Log.d("Error: ", ex.toString());
        }
    }

    /**
     * Same steps as renderAllergies, binding each entry with bindMedication.
     */
    public void renderMedications(List<Medication> medicationList2) {
        viewHelper.setTabSelection(null, dynamicViewMedicalHistory, medHisDetailsListNegativeStateRlayout);
        try {
            if (dynamicViewMedicalHistory.getChildCount() > 0)
                dynamicViewMedicalHistory.removeAllViews();
            if (medicationList2.isEmpty()) {
                viewHelper.setTabSelection(null, medHisDetailsListNegativeStateRlayout, dynamicViewMedicalHistory);
            }
            for (int i = 0; i < medicationList2.size(); i++) {
                MedicalHistoryItemView navigationItemView = new MedicalHistoryItemView(this, this);
                // The medication's frequency is passed as a second argument next to the medication
                // itself.
                navigationItemView.bindMedication(medicationList2.get(i), medicationList2.get(i).getFrequency());
                dynamicViewMedicalHistory.addView(navigationItemView);
            }
        } catch (Exception ex) {
            Log.d("Error: ", ex.toString());
        }
    }
}
