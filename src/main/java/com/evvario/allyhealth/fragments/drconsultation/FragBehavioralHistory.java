/*
 * Shows a behavioral health questionnaire inside the StartConsultation activity, fills it from the
 * patient's saved history and sends the answers back to the server. onCreateView resets every
 * answer to null and calls loadHistory, whose callback sets the toggles, buttons and fields and
 * takes over the saved Condition lists. From then on the toggle, click and text listeners keep the
 * answers and conditionAnswers maps and the three Condition lists in step, and
 * updateNextButtonState re-checks the form after each change. The next button runs submitHistory,
 * which builds the behavioral_history payload. Once it is saved, the fragment either moves on
 * through proceedToPharmacy or finishes the activity, depending on the static flags set by
 * newInstance.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.health.model.Condition;
import app.model.pharmacy.Pharmacy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FragBehavioralHistory extends Fragment implements CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * Static, so the latest newInstance call sets it for every instance of this fragment. True
     * relabels the next button Save, and after a save the fragment either stays on the form or
     * finishes instead of going on to the pharmacy step.
     */
    private static boolean isEditMode;
    /**
     * Read only in edit mode. True finishes the activity with RESULT_OK after a successful save,
     * and false leaves the form open with the button restored. Only the two-argument newInstance
     * sets it, so the one-argument form keeps whatever an earlier call left.
     */
    private static boolean finishOnSave;
    private final ViewUtils buttonStateHelper = new ViewUtils();
    /**
     * Body of the behavioral_history object. submitHistory fills it under the literal JSON keys
     * the server receives, and requestBody wraps it as its only entry.
     */
    private final HashMap<String, Object> historyPayload = new HashMap<>();
    private final HashMap<String, Object> requestBody = new HashMap<>();
    /**
     * Answers to the reason toggles, the Other text, the hospital questions and the counselling
     * choice. A null value means unanswered. Reason values are Boolean, the date, duration and
     * explanation hold the field text, and the preference holds one of the three preference
     * labels.
     */
    private final HashMap<String, Object> answers = new HashMap<>();
    /**
     * Holds the own-condition toggles under the keys ending in 2 and the family history toggles
     * under the keys ending in 4, each null until set. updateNextButtonState never reads this map,
     * so these answers do not affect the next button.
     */
    private final HashMap<String, Object> conditionAnswers = new HashMap<>();
    @BindView(R.id.inputLayoutOtherBHealthReasons)
    TextInputLayout inputLayoutOtherBHealthReasons;
    @BindView(R.id.calenderPickerHospitalizied)
    ImageView calenderPickerHospitalizied;
    @BindView(R.id.inputLayoutHospitalizedDate)
    TextInputLayout inputLayoutHospitalizedDate;
    @BindView(R.id.inputLayoutHospitalizedDuration)
    TextInputLayout inputLayoutHospitalizedDuration;
    @BindView(R.id.emotionalProblemBHealthReasonsTB)
    ToggleButton emotionalProblemBHealthReasonsTB;
    @BindView(R.id.substanceAbuseBhealthRaasonsTB)
    ToggleButton substanceAbuseBhealthRaasonsTB;
    @BindView(R.id.relationshipIssueBHealthReasonsTB)
    ToggleButton relationshipIssueBHealthReasonsTB;
    @BindView(R.id.otherBHealthReasonsTB)
    ToggleButton otherBHealthReasonsTB;
    @BindView(R.id.otherBHealthReasonsET)
    CustomEditText otherBHealthReasonsET;
    @BindView(R.id.alcoholDependenceBHealthConditionTB)
    ToggleButton alcoholDependenceBHealthConditionTB;
    @BindView(R.id.emotionalProblemBHealthCondTB)
    ToggleButton emotionalProblemBHealthCondTB;
    @BindView(R.id.anxityBHealthCondTB)
    ToggleButton anxityBHealthCondTB;
    @BindView(R.id.panicAttackBHealthCondTB)
    ToggleButton panicAttackBHealthCondTB;
    @BindView(R.id.bipolarDisorderBHealthCondTB)
    ToggleButton bipolarDisorderBHealthCondTB;
    @BindView(R.id.schizophreniaBHealthCondTB)
    ToggleButton schizophreniaBHealthCondTB;
    @BindView(R.id.depressionBHealthCondTB)
    ToggleButton depressionBHealthCondTB;
    @BindView(R.id.substanceAbuseBHealthCondTB)
    ToggleButton substanceAbuseBHealthCondTB;
    @BindView(R.id.alcoholDependenceBFamilyHistoryTBt)
    ToggleButton alcoholDependenceBFamilyHistoryTBt;
    @BindView(R.id.OCDBFamilyHistoryTB)
    ToggleButton ocdbfamilyhistorytb;
    @BindView(R.id.bipolarDisorderBFamilyHistoryTB)
    ToggleButton bipolarDisorderBFamilyHistoryTB;
    @BindView(R.id.schizophreniaBFamilyHistoryTB)
    ToggleButton schizophreniaBFamilyHistoryTB;
    @BindView(R.id.depressionBFamilyHistoryTB)
    ToggleButton depressionBFamilyHistoryTB;
    @BindView(R.id.substanceAbuseBFamilyHistoryTB)
    ToggleButton substanceAbuseBFamilyHistoryTB;
    @BindView(R.id.isHospitalizedDescriptionLLayout)
    RelativeLayout isHospitalizedDescriptionLLayout;
    @BindView(R.id.basicInfoHealthText1)
    TextView basicInfoHealthText1;
    @BindView(R.id.rlayoutTransparentBt)
    View rlayoutTransparentBt;
    @BindView(R.id.endSeperator)
    View endSeperator;
    @BindView(R.id.endSeperator5)
    View endSeperator5;
    @BindView(R.id.substanceAbuseBHealthCondLLayout)
    LinearLayout substanceAbuseBHealthCondLLayout;
    @BindView(R.id.depressionBHealthCondLLayout)
    LinearLayout depressionBHealthCondLLayout;
    @BindView(R.id.schizophreniaBHealthCondLLayout)
    LinearLayout schizophreniaBHealthCondLLayout;
    @BindView(R.id.schizophreniaBFamilyHistoryLLayout)
    LinearLayout schizophreniaBFamilyHistoryLLayout;
    @BindView(R.id.bipolarDisorderBHealthCondLLayout)
    LinearLayout bipolarDisorderBHealthCondLLayout;
    @BindView(R.id.bipolarDisorderBFamilyHistoryLLayout)
    LinearLayout bipolarDisorderBFamilyHistoryLLayout;
    @BindView(R.id.panicAttackBHealthCondLLayout)
    LinearLayout panicAttackBHealthCondLLayout;
    @BindView(R.id.emotionalProblemBHealthCondLLayout)
    LinearLayout emotionalProblemBHealthCondLLayout;
    @BindView(R.id.alcoholDependenceBHealthConditionLLayout)
    LinearLayout alcoholDependenceBHealthConditionLLayout;
    @BindView(R.id.OCDBFamilyHistoryLLayout)
    LinearLayout ocdbfamilyhistoryllayout;
    @BindView(R.id.depressionBFamilyHistoryLLayout)
    LinearLayout depressionBFamilyHistoryLLayout;
    @BindView(R.id.substanceAbuseBFamilyHistoryLLayout)
    LinearLayout substanceAbuseBFamilyHistoryLLayout;
    @BindView(R.id.alcoholDependenceBFamilyHistoryLLayout)
    LinearLayout alcoholDependenceBFamilyHistoryLLayout;
    @BindView(R.id.anxityBHealthCondLLayout)
    LinearLayout anxityBHealthCondLLayout;
    @BindView(R.id.scrollbarlist)
    ScrollView scrollbarlist;
    @BindView(R.id.questionlist)
    LinearLayout questionlist;
    @BindView(R.id.history1)
    LinearLayout history1;
    @BindView(R.id.behavioralQuestion1)
    TextView behavioralQuestion1;
    @BindView(R.id.behavioralQuestion2)
    TextView behavioralQuestion2;
    @BindView(R.id.behavioralQuestion3)
    TextView behavioralQuestion3;
    @BindView(R.id.behavioralQuestion4)
    TextView behavioralQuestion4;
    @BindView(R.id.behavioralHisProgressBar)
    ProgressBar behavioralHisProgressBar;
    @BindView(R.id.basicInfoHealthText2)
    TextView basicInfoHealthText2;
    @BindView(R.id.isHospitalizedYesBT)
    Button isHospitalizedYesBT;
    @BindView(R.id.isHospitalizedNoBt)
    Button isHospitalizedNoBt;
    @BindView(R.id.familyHospitalizedYesBT)
    Button familyHospitalizedYesBT;
    @BindView(R.id.familyHospitalizedNoBT)
    Button familyHospitalizedNoBT;
    @BindView(R.id.noCounsellingPreferenceBt)
    Button noCounsellingPreferenceBt;
    @BindView(R.id.femaleCounsellingPreferenceBt)
    Button femaleCounsellingPreferenceBt;
    @BindView(R.id.maleCounsellingPreferenceBt)
    Button maleCounsellingPreferenceBt;
    @BindView(R.id.behavioralHistoryNextBt)
    Button behavioralHistoryNextBt;
    @BindView(R.id.hospitalizedDAteEt)
    CustomEditText hospitalizedDAteEt;
    @BindView(R.id.refreshingMedHistoryRLayout)
    RelativeLayout refreshingMedHistoryRLayout;
    @BindView(R.id.rLayutOtherBHealthReasons)
    RelativeLayout rLayutOtherBHealthReasons;
    @BindView(R.id.otherBHealthReasonsLLayout)
    LinearLayout otherBHealthReasonsLLayout;
    @BindView(R.id.relationshipIssueBHealthReasonsLLayout)
    LinearLayout relationshipIssueBHealthReasonsLLayout;
    @BindView(R.id.substanceAbuseBhealthRaasonsLlayout)
    LinearLayout substanceAbuseBhealthRaasonsLlayout;
    @BindView(R.id.emotionalProblemBHealthReasonsLlayout)
    LinearLayout emotionalProblemBHealthReasonsLlayout;
    @BindView(R.id.hospitalizedDurationEt)
    CustomEditText hospitalizedDurationEt;
    /**
     * Local map keys that are never sent. The server sees only the labels below, inside Condition
     * objects, and the literal keys written in submitHistory.
     */
    String emotionalProblemKey1 = "EmotionalProblem1";
    String substanceAbuseKey1 = "SubstanceAbuse1";
    String relationshipIssueKey1 = "RelationshipIssue1";
    String otherKey1 = "Other1";
    String otherExplanationKey1 = "OtherEXplanation1";
    String hospitalizedKey = "Hospitalized";
    String hospitalizedDateKey = "HospitalizedDate";
    String hospitalizedDurationKey = "HospitalizedDuration";
    String familyHospitalizedKey = "FamilyMemberHospitalized";
    String counselingPreferenceKey = "CounsellorPreference";
    String alcoholDependenceKey2 = "AlcoholDependence2";
    /**
     * Every use pairs this key with ocdLabel, and it holds the state of
     * emotionalProblemBHealthCondTB. So that toggle reads and writes the OCD condition entry.
     */
    String emotionalProblemKey2 = "EmotionalProblem2";
    String anxietyKey2 = "Anxity2";
    String panicAttacksKey2 = "PanicAttacks2";
    String bipolarDisorderKey2 = "BipolarDisorder2";
    String schizophreniaKey2 = "Schizophrenia2";
    String depressionKey2 = "Depression2";
    String substanceAbuseKey2 = "SubstanceAbuse2";
    String alcoholDependenceKey4 = "AlcoholDependence4";
    String ocdKey4 = "OCD4";
    String bipolarDisorderKey4 = "BipolarDisorder4";
    String schizophreniaKey4 = "Schizophrenia4";
    String depressionKey4 = "Depression4";
    String substanceAbuseKey4 = "SubstanceAbuse4";
    /**
     * Used both to show dates and to parse the typed or picked date, which toApiDate turns into
     * yyyy-MM-dd for the server. A complete value is ten characters long, which is why
     * onTextChanged treats a size of 10 as finished.
     */
    String datePattern = "MM/dd/yyyy";
    /**
     * These three labels are sent unchanged as counseling_preference and compared with the saved
     * value in loadHistory. A saved value that matches none of them leaves the preference
     * unanswered.
     */
    String noPreferenceLabel = "No Preference";
    String femaleLabel = "Female";
    String maleLabel = "Male";
    /**
     * Condition names sent to the server. loadHistory and replaceCondition match saved entries
     * with equals, and onCheckedChanged matches them with contains. Changing a label therefore
     * stops earlier saved entries under the old name from being found.
     */
    String emotionalProblemLabel = "Emotional Problem";
    String substanceAbuseLabel = "Substance Abuse";
    String relationshipIssueLabel = "Relationship Issue";
    String otherLabel = "Other";
    String alcoholDependenceLabel = "Alcohol Dependence";
    String ocdLabel = "Obsessive Compulsive Disorder (OCD)";
    String anxietyLabel = "Anxiety";
    String panicAttacksLabel = "Panic Attacks";
    String bipolarDisorderLabel = "Bipolar Disorder";
    String schizophreniaLabel = "Schizophrenia";
    String depressionLabel = "Depression";
    Unbinder unbinder;
    /**
     * Checks the network, shows the retry dialog when offline, and is dismissed once a load or
     * save result arrives.
     */
    private NoInternetDialog progressHelper;
    /**
     * Supplies the token and patient id passed with every request, and stores the chosen pharmacy
     * id after a save.
     */
    private PreferenceStore userSession;
    /**
     * Replaced by a new CacheViewModel in each load, save and pharmacy request, so each observer
     * watches its own instance.
     */
    private CacheViewModel behavioralApi;
    private View rootView;
    /**
     * Host activity, cast once in onCreateView. It is used for the header, the navigation bar
     * tint, finishing and the selected pharmacy.
     */
    private StartConsultation consultationActivity;
    /**
     * These three lists start empty and are replaced by the server's lists in loadHistory. After
     * that, the toggles and submitHistory edit those same list objects, and each toggle change
     * leaves exactly one entry for its label.
     */
    private List<Condition> healthReasons = new ArrayList<>();
    private List<Condition> conditionList = new ArrayList<>();
    private List<Condition> familyHistoryList = new ArrayList<>();
    /**
     * Start date for the picker, copied from the shared Calendar each time the date field is
     * clicked.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;

    /**
     * Sets the static edit flag before the fragment is created; finishOnSave keeps its previous
     * value.
     */
    public static Fragment newInstance(boolean isEditMode) {
        FragBehavioralHistory.isEditMode = isEditMode;
        return new FragBehavioralHistory();
    }

    /**
     * Used when the caller also decides whether a successful edit-mode save should close the
     * activity.
     */
    public static Fragment newInstance(boolean isEditMode, boolean finishOnSave) {
        FragBehavioralHistory.isEditMode = isEditMode;
        FragBehavioralHistory.finishOnSave = finishOnSave;
        return new FragBehavioralHistory();
    }

    /**
     * Turns the current answers into the behavioral_history request and saves it. The button is
     * hidden and the progress bar shown first, so it cannot be tapped again while the request is
     * out. Each result path below, or proceedToPharmacy later, shows the button again, except the
     * path that finishes the activity.
     */
    private void submitHistory() {
        behavioralHistoryNextBt.setVisibility(View.GONE);
        behavioralHisProgressBar.setVisibility(View.VISIBLE);
        buttonStateHelper.setNavigationBarTint(consultationActivity, false);
        //Send health reasons
        if (!healthReasons.isEmpty()) {
            // If the list already has entries, each reason with a Boolean answer replaces any
            // entry of the same name with that answer. If the list is empty, each reason still
            // unanswered is appended as false. The conditions and family history blocks below
            // follow the same rule.
            if (answers.get(emotionalProblemKey1) instanceof Boolean) {
                // Example: a saved list [Emotional Problem=false, Other=false] with the toggle now
                // on becomes [Other=false, Emotional Problem=true]. replaceCondition drops the old
                // entry and appends the new one at the end.
                replaceCondition(healthReasons, emotionalProblemLabel, (Boolean) answers.get(emotionalProblemKey1));
            }
            if (answers.get(substanceAbuseKey1) instanceof Boolean) {
                replaceCondition(healthReasons, substanceAbuseLabel, (Boolean) answers.get(substanceAbuseKey1));
            }
            if (answers.get(relationshipIssueKey1) instanceof Boolean) {
                replaceCondition(healthReasons, relationshipIssueLabel, (Boolean) answers.get(relationshipIssueKey1));
            }
            if (answers.get(otherKey1) instanceof Boolean) {
                replaceCondition(healthReasons, otherLabel, (Boolean) answers.get(otherKey1));
            }
        } else {
            // In this branch only null answers add an entry, so with nothing loaded and nothing
            // toggled all four reasons are sent as false. An answered reason adds nothing here.
            if (answers.get(emotionalProblemKey1) == null) {
                healthReasons.add(new Condition(emotionalProblemLabel, false));
            }
            if (answers.get(substanceAbuseKey1) == null) {
                healthReasons.add(new Condition(substanceAbuseLabel, false));
            }
            if (answers.get(relationshipIssueKey1) == null) {
                healthReasons.add(new Condition(relationshipIssueLabel, false));
            }
            if (answers.get(otherKey1) == null) {
                healthReasons.add(new Condition(otherLabel, false));
            }
        }
        historyPayload.put("behavioral_health_reasons", healthReasons);
        //Send other reason description
        if ((answers.get(otherKey1) instanceof Boolean) && ((Boolean) answers.get(otherKey1))) {
            // The explanation is sent only while Other is answered true. Switching the Other
            // toggle off clears it, and onTextChanged stores null for an empty field.
            historyPayload.put("behavioral_health_description", answers.get(otherExplanationKey1));
        } else {
            historyPayload.put("behavioral_health_description", null);
        }
        //Send conditions list
        if (!conditionList.isEmpty()) {
            // Same merge as the reasons above, for the eight own-condition toggles. The answer
            // under emotionalProblemKey2 goes into the ocdLabel entry.
            if (conditionAnswers.get(alcoholDependenceKey2) instanceof Boolean) {
                replaceCondition(conditionList, alcoholDependenceLabel, (Boolean) conditionAnswers.get(alcoholDependenceKey2));
            }
            if (conditionAnswers.get(emotionalProblemKey2) instanceof Boolean) {
                replaceCondition(conditionList, ocdLabel, (Boolean) conditionAnswers.get(emotionalProblemKey2));
            }
            if (conditionAnswers.get(anxietyKey2) instanceof Boolean) {
                replaceCondition(conditionList, anxietyLabel, (Boolean) conditionAnswers.get(anxietyKey2));
            }
            if (conditionAnswers.get(panicAttacksKey2) instanceof Boolean) {
                replaceCondition(conditionList, panicAttacksLabel, (Boolean) conditionAnswers.get(panicAttacksKey2));
            }
            if (conditionAnswers.get(bipolarDisorderKey2) instanceof Boolean) {
                replaceCondition(conditionList, bipolarDisorderLabel, (Boolean) conditionAnswers.get(bipolarDisorderKey2));
            }
            if (conditionAnswers.get(schizophreniaKey2) instanceof Boolean) {
                replaceCondition(conditionList, schizophreniaLabel, (Boolean) conditionAnswers.get(schizophreniaKey2));
            }
            if (conditionAnswers.get(depressionKey2) instanceof Boolean) {
                replaceCondition(conditionList, depressionLabel, (Boolean) conditionAnswers.get(depressionKey2));
            }
            if (conditionAnswers.get(substanceAbuseKey2) instanceof Boolean) {
                replaceCondition(conditionList, substanceAbuseLabel, (Boolean) conditionAnswers.get(substanceAbuseKey2));
            }
        } else {
            // Unanswered conditions are added as false, at most eight entries.
            if (conditionAnswers.get(alcoholDependenceKey2) == null) {
                conditionList.add(new Condition(alcoholDependenceLabel, false));
            }
            if (conditionAnswers.get(emotionalProblemKey2) == null) {
                conditionList.add(new Condition(ocdLabel, false));
            }
            if (conditionAnswers.get(anxietyKey2) == null) {
                conditionList.add(new Condition(anxietyLabel, false));
            }
            if (conditionAnswers.get(panicAttacksKey2) == null) {
                conditionList.add(new Condition(panicAttacksLabel, false));
            }
            if (conditionAnswers.get(bipolarDisorderKey2) == null) {
                conditionList.add(new Condition(bipolarDisorderLabel, false));
            }
            if (conditionAnswers.get(schizophreniaKey2) == null) {
                conditionList.add(new Condition(schizophreniaLabel, false));
            }
            if (conditionAnswers.get(depressionKey2) == null) {
                conditionList.add(new Condition(depressionLabel, false));
            }
            if (conditionAnswers.get(substanceAbuseKey2) == null) {
                conditionList.add(new Condition(substanceAbuseLabel, false));
            }
        }
        historyPayload.put("behavioral_mconditions", conditionList);
        //Send family history
        if (!familyHistoryList.isEmpty()) {
            // Family history uses the key-4 answers of the same conditionAnswers map, with six
            // labels.
            if (conditionAnswers.get(alcoholDependenceKey4) instanceof Boolean) {
                replaceCondition(familyHistoryList, alcoholDependenceLabel, (Boolean) conditionAnswers.get(alcoholDependenceKey4));
            }
            if (conditionAnswers.get(ocdKey4) instanceof Boolean) {
                replaceCondition(familyHistoryList, ocdLabel, (Boolean) conditionAnswers.get(ocdKey4));
            }
            if (conditionAnswers.get(bipolarDisorderKey4) instanceof Boolean) {
                replaceCondition(familyHistoryList, bipolarDisorderLabel, (Boolean) conditionAnswers.get(bipolarDisorderKey4));
            }
            if (conditionAnswers.get(schizophreniaKey4) instanceof Boolean) {
                replaceCondition(familyHistoryList, schizophreniaLabel, (Boolean) conditionAnswers.get(schizophreniaKey4));
            }
            if (conditionAnswers.get(depressionKey4) instanceof Boolean) {
                replaceCondition(familyHistoryList, depressionLabel, (Boolean) conditionAnswers.get(depressionKey4));
            }
            if (conditionAnswers.get(substanceAbuseKey4) instanceof Boolean) {
                replaceCondition(familyHistoryList, substanceAbuseLabel, (Boolean) conditionAnswers.get(substanceAbuseKey4));
            }
        } else {
            if (conditionAnswers.get(alcoholDependenceKey4) == null) {
                familyHistoryList.add(new Condition(alcoholDependenceLabel, false));
            }
            if (conditionAnswers.get(ocdKey4) == null) {
                familyHistoryList.add(new Condition(ocdLabel, false));
            }
            if (conditionAnswers.get(bipolarDisorderKey4) == null) {
                familyHistoryList.add(new Condition(bipolarDisorderLabel, false));
            }
            if (conditionAnswers.get(schizophreniaKey4) == null) {
                familyHistoryList.add(new Condition(schizophreniaLabel, false));
            }
            if (conditionAnswers.get(depressionKey4) == null) {
                familyHistoryList.add(new Condition(depressionLabel, false));
            }
            if (conditionAnswers.get(substanceAbuseKey4) == null) {
                familyHistoryList.add(new Condition(substanceAbuseLabel, false));
            }
        }
        historyPayload.put("behavioral_family_history", familyHistoryList);
        //send is hospitalized
        historyPayload.put("hospitalized", answers.get(hospitalizedKey));
        //send conditional hospital data
        if ((answers.get(hospitalizedKey) instanceof Boolean) && ((Boolean) answers.get(hospitalizedKey))) {
            // Reached only when hospitalized is true. The stored date is the field text in
            // MM/dd/yyyy and is converted here, so 03/07/2021 becomes 2021-03-07. Text that does
            // not parse is sent as null, because toApiDate returns null. toString needs both
            // answers non-null, and updateNextButtonState checks exactly that before it passes
            // true with a Yes answer.
            historyPayload.put("hospitalized_date", toApiDate(answers.get(hospitalizedDateKey).toString()));
            historyPayload.put("hospitalized_duration", answers.get(hospitalizedDurationKey).toString());
        } else {
            // A No answer, or no answer, sends both hospital fields as null, so any values typed
            // before switching to No are dropped.
            historyPayload.put("hospitalized_date", null);
            historyPayload.put("hospitalized_duration", null);
        }
        //send is anyone in the family hospitalized
        historyPayload.put("family_hospitalized", answers.get(familyHospitalizedKey));
        //send counselling preference
        historyPayload.put("counseling_preference", answers.get(counselingPreferenceKey));
        //submit request
        requestBody.put("behavioral_history", historyPayload);
        Log.d("dada", new Gson().toJson(requestBody.keySet()));
        // A new CacheViewModel is created here, so this observer is attached to a fresh result
        // source rather than the one loadHistory observes.
        behavioralApi = new CacheViewModel(getActivity());
        behavioralApi.createPatientHistory(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId(), requestBody);
        behavioralApi.getPatientHistory().observe(this, response -> {
            // A non-null result counts as saved. A null result counts as a failure: the button
            // comes back and a toast shows the invalid_date_message string.
            if (response != null) {
                progressHelper.dismiss();
                // In the consultation flow the fragment continues to the pharmacy step, which
                // shows the button again when its own request returns.
                if (!isEditMode) {
                    //proceed when behavioral history is saved
                    proceedToPharmacy();
                } else {
                    // Edit mode either closes with RESULT_OK for the caller to read, or stays on
                    // the form with the button restored.
                    if (finishOnSave) {
                        Intent returnIntent = new Intent();
                        requireActivity().setResult(Activity.RESULT_OK, returnIntent);
                        requireActivity().finish();
                    } else {
                        behavioralHistoryNextBt.setVisibility(View.VISIBLE);
                        behavioralHisProgressBar.setVisibility(View.GONE);
                        buttonStateHelper.setNavigationBarTint(consultationActivity, true);
                    }
                }
            } else {
                behavioralHistoryNextBt.setVisibility(View.VISIBLE);
                behavioralHisProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.invalid_date_message), Toast.LENGTH_SHORT).show();
                progressHelper.dismiss();
                buttonStateHelper.setNavigationBarTint(consultationActivity, true);
            }
        });
    }

    /**
     * Fetches the saved history and copies it into the toggles, buttons, fields and answer maps.
     * The callback observes with the view lifecycle owner, so it stops when the view is destroyed.
     * Every branch, the error path included, ends by re-checking the next button, dismissing the
     * network dialog and hiding the refreshing overlay.
     */
    private void loadHistory() {
        behavioralApi = new CacheViewModel(getActivity());
        behavioralApi.loadPatientHistory(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId());
        behavioralApi.getPatientHistory().observe(getViewLifecycleOwner(), response -> {
            // The rest of the history is read only when the reasons list is non-null. A history
            // without that list leaves the form blank and shows no error toast.
            if (response != null && response.getBehavioralHistory() != null) {
                if (response.getBehavioralHistory().getBehavioralHealthReasons() != null) {
                    //Get health reasons
                    healthReasons = response.getBehavioralHistory().getBehavioralHealthReasons();
                    // The server list replaces the local one, so later toggle and submit edits
                    // change the loaded entries. Matching uses equals against each label, and
                    // entries under other names stay in the list untouched and are sent back as
                    // they came.
                    for (int i = 0; i < healthReasons.size(); i++) {
                        if (healthReasons.get(i).getCondition().equals(emotionalProblemLabel)) {
                            answers.put(emotionalProblemKey1, healthReasons.get(i).getActive());
                            emotionalProblemBHealthReasonsTB.setChecked(healthReasons.get(i).getActive());
                        }
                        if (healthReasons.get(i).getCondition().equals(substanceAbuseLabel)) {
                            answers.put(substanceAbuseKey1, healthReasons.get(i).getActive());
                            substanceAbuseBhealthRaasonsTB.setChecked(healthReasons.get(i).getActive());
                        }
                        if (healthReasons.get(i).getCondition().equals(relationshipIssueLabel)) {
                            answers.put(relationshipIssueKey1, healthReasons.get(i).getActive());
                            relationshipIssueBHealthReasonsTB.setChecked(healthReasons.get(i).getActive());
                        }
                        if (healthReasons.get(i).getCondition().equals(otherLabel)) {
                            answers.put(otherKey1, healthReasons.get(i).getActive());
                            // The description is kept and shown in the field only when Other was
                            // saved as true; otherwise the explanation answer is cleared.
                            if (TRUE.equals(healthReasons.get(i).getActive())) {
                                answers.put(otherExplanationKey1, response.getBehavioralHistory().getDescription());
                                otherBHealthReasonsET.setText(response.getBehavioralHistory().getDescription());
                            } else {
                                answers.put(otherExplanationKey1, null);
                            }
                            otherBHealthReasonsTB.setChecked(healthReasons.get(i).getActive());
                        }
                    }
                    //Get conditions list
                    conditionList = response.getBehavioralHistory().getBehavioralConditions();
                    // Saved conditions fill the eight own-condition toggles. The ocdLabel entry
                    // sets emotionalProblemBHealthCondTB and the emotionalProblemKey2 answer.
                    for (int i = 0; i < conditionList.size(); i++) {
                        if (conditionList.get(i).getCondition().equals(alcoholDependenceLabel)) {
                            conditionAnswers.put(alcoholDependenceKey2, conditionList.get(i).getActive());
                            alcoholDependenceBHealthConditionTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(ocdLabel)) {
                            conditionAnswers.put(emotionalProblemKey2, conditionList.get(i).getActive());
                            emotionalProblemBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(anxietyLabel)) {
                            conditionAnswers.put(anxietyKey2, conditionList.get(i).getActive());
                            anxityBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(panicAttacksLabel)) {
                            conditionAnswers.put(panicAttacksKey2, conditionList.get(i).getActive());
                            panicAttackBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(bipolarDisorderLabel)) {
                            conditionAnswers.put(bipolarDisorderKey2, conditionList.get(i).getActive());
                            bipolarDisorderBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(schizophreniaLabel)) {
                            conditionAnswers.put(schizophreniaKey2, conditionList.get(i).getActive());
                            schizophreniaBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(depressionLabel)) {
                            conditionAnswers.put(depressionKey2, conditionList.get(i).getActive());
                            depressionBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                        if (conditionList.get(i).getCondition().equals(substanceAbuseLabel)) {
                            conditionAnswers.put(substanceAbuseKey2, conditionList.get(i).getActive());
                            substanceAbuseBHealthCondTB.setChecked(conditionList.get(i).getActive());
                        }
                    }
                    //Get family history
                    familyHistoryList = response.getBehavioralHistory().getBehavioralFamilyHistory();
                    // Family history fills the six key-4 answers and toggles the same way.
                    for (int i = 0; i < familyHistoryList.size(); i++) {
                        if (familyHistoryList.get(i).getCondition().equals(alcoholDependenceLabel)) {
                            conditionAnswers.put(alcoholDependenceKey4, familyHistoryList.get(i).getActive());
                            alcoholDependenceBFamilyHistoryTBt.setChecked(familyHistoryList.get(i).getActive());
                        }
                        if (familyHistoryList.get(i).getCondition().equals(ocdLabel)) {
                            conditionAnswers.put(ocdKey4, familyHistoryList.get(i).getActive());
                            ocdbfamilyhistorytb.setChecked(familyHistoryList.get(i).getActive());
                        }
                        if (familyHistoryList.get(i).getCondition().equals(bipolarDisorderLabel)) {
                            conditionAnswers.put(bipolarDisorderKey4, familyHistoryList.get(i).getActive());
                            bipolarDisorderBFamilyHistoryTB.setChecked(familyHistoryList.get(i).getActive());
                        }
                        if (familyHistoryList.get(i).getCondition().equals(schizophreniaLabel)) {
                            conditionAnswers.put(schizophreniaKey4, familyHistoryList.get(i).getActive());
                            schizophreniaBFamilyHistoryTB.setChecked(familyHistoryList.get(i).getActive());
                        }
                        if (familyHistoryList.get(i).getCondition().equals(depressionLabel)) {
                            conditionAnswers.put(depressionKey4, familyHistoryList.get(i).getActive());
                            depressionBFamilyHistoryTB.setChecked(familyHistoryList.get(i).getActive());
                        }
                        if (familyHistoryList.get(i).getCondition().equals(substanceAbuseLabel)) {
                            conditionAnswers.put(substanceAbuseKey4, familyHistoryList.get(i).getActive());
                            substanceAbuseBFamilyHistoryTB.setChecked(familyHistoryList.get(i).getActive());
                        }
                    }
                    // TRUE.equals avoids unboxing a null. A null hospitalized value matches
                    // neither branch, so the question stays unanswered and updateNextButtonState
                    // stays on its first branch.
                    if (TRUE.equals(response.getBehavioralHistory().getHospitalized())) {
                        answers.put(hospitalizedKey, TRUE);
                        // Date and duration are kept as the server's strings. A null becomes a
                        // null answer, which, with a Yes answer, keeps the next button off until
                        // the fields are filled.
                        answers.put(hospitalizedDateKey, response.getBehavioralHistory().getHospitalizedDate() != null ? response.getBehavioralHistory().getHospitalizedDate().toString() : null);
                        answers.put(hospitalizedDurationKey, response.getBehavioralHistory().getHospitalizedDuration() != null ? response.getBehavioralHistory().getHospitalizedDuration().toString() : null);
                        isHospitalizedDescriptionLLayout.setVisibility(View.VISIBLE);
                        buttonStateHelper.setMedicalHistoryChoice(isHospitalizedYesBT, isHospitalizedNoBt, null, null, null, true);
                        //populate date if hospitalized
                        if (response.getBehavioralHistory().getHospitalizedDate() != null) {
                            // The field shows the server's yyyy-MM-dd date as MM/dd/yyyy, for
                            // example 2021-03-07 as 03/07/2021. If the text watcher is attached by
                            // then, this setText also runs onTextChanged, which stores the shown
                            // text as the date answer in place of the server string.
                            hospitalizedDAteEt.setText(toDisplayDate(response.getBehavioralHistory().getHospitalizedDate().toString()));
                        }
                        if (response.getBehavioralHistory().getHospitalizedDuration() != null) {
                            hospitalizedDurationEt.setText(response.getBehavioralHistory().getHospitalizedDuration().toString());
                        }
                    } else if (FALSE.equals(response.getBehavioralHistory().getHospitalized())) {
                        // A saved No clears and hides the hospital details, as the No button does.
                        answers.put(hospitalizedKey, FALSE);
                        answers.put(hospitalizedDateKey, null);
                        answers.put(hospitalizedDurationKey, null);
                        isHospitalizedDescriptionLLayout.setVisibility(View.GONE);
                        buttonStateHelper.setMedicalHistoryChoice(isHospitalizedNoBt, isHospitalizedYesBT, null, null, null, true);
                    }
                    //hospitalized family
                    if (TRUE.equals(response.getBehavioralHistory().getFamilyHospitalized())) {
                        answers.put(familyHospitalizedKey, TRUE);
                        buttonStateHelper.setMedicalHistoryChoice(familyHospitalizedYesBT, familyHospitalizedNoBT, null, null, null, true);
                    } else {
                        // Any value other than TRUE, null included, lands here, so this question
                        // is answered after every load that reaches this point.
                        answers.put(familyHospitalizedKey, FALSE);
                        buttonStateHelper.setMedicalHistoryChoice(familyHospitalizedNoBT, familyHospitalizedYesBT, null, null, null, true);
                    }
                    //counselling preference
                    if (response.getBehavioralHistory().getCounselingPreference() != null) {
                        // The saved value is compared by toString with the three labels; anything
                        // else leaves the preference null.
                        if (response.getBehavioralHistory().getCounselingPreference().toString().equals(noPreferenceLabel)) {
                            answers.put(counselingPreferenceKey, noPreferenceLabel);
                            buttonStateHelper.setMedicalHistoryChoice(noCounsellingPreferenceBt, femaleCounsellingPreferenceBt, maleCounsellingPreferenceBt, null, null, true);
                        } else if (response.getBehavioralHistory().getCounselingPreference().toString().equals(femaleLabel)) {
                            answers.put(counselingPreferenceKey, femaleLabel);
                            buttonStateHelper.setMedicalHistoryChoice(femaleCounsellingPreferenceBt, noCounsellingPreferenceBt, maleCounsellingPreferenceBt, null, null, true);
                        } else if (response.getBehavioralHistory().getCounselingPreference().toString().equals(maleLabel)) {
                            answers.put(counselingPreferenceKey, maleLabel);
                            buttonStateHelper.setMedicalHistoryChoice(maleCounsellingPreferenceBt, femaleCounsellingPreferenceBt, noCounsellingPreferenceBt, null, null, true);
                        }
                    }
                }
            } else {
                // Shown when the response, or its behavioral history, is null.
                Toast.makeText(getActivity(), getString(R.string.behavioral_details_error), Toast.LENGTH_SHORT).show();
            }
            //enable button if editing is complete
            updateNextButtonState();
            progressHelper.dismiss();
            refreshingMedHistoryRLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Handles the answer buttons and the next button. Each answer button stores its value and
     * passes the chosen button first to setMedicalHistoryChoice, followed by the other buttons of
     * the same question. The button state is re-checked after every click, including a click on
     * next.
     */
    @OnClick({R.id.isHospitalizedYesBT, R.id.isHospitalizedNoBt,
            R.id.familyHospitalizedYesBT, R.id.familyHospitalizedNoBT,
            R.id.noCounsellingPreferenceBt, R.id.femaleCounsellingPreferenceBt, R.id.maleCounsellingPreferenceBt,
            R.id.behavioralHistoryNextBt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.familyHospitalizedYesBT:
                answers.put(familyHospitalizedKey, TRUE);
                buttonStateHelper.setMedicalHistoryChoice(familyHospitalizedYesBT, familyHospitalizedNoBT, null, null, null, true);
                break;
            case R.id.familyHospitalizedNoBT:
                answers.put(familyHospitalizedKey, FALSE);
                buttonStateHelper.setMedicalHistoryChoice(familyHospitalizedNoBT, familyHospitalizedYesBT, null, null, null, true);
                break;
            case R.id.noCounsellingPreferenceBt:
                answers.put(counselingPreferenceKey, noPreferenceLabel);
                buttonStateHelper.setMedicalHistoryChoice(noCounsellingPreferenceBt, femaleCounsellingPreferenceBt, maleCounsellingPreferenceBt, null, null, true);
                break;
            case R.id.femaleCounsellingPreferenceBt:
                answers.put(counselingPreferenceKey, femaleLabel);
                buttonStateHelper.setMedicalHistoryChoice(femaleCounsellingPreferenceBt, noCounsellingPreferenceBt, maleCounsellingPreferenceBt, null, null, true);
                break;
            case R.id.maleCounsellingPreferenceBt:
                answers.put(counselingPreferenceKey, maleLabel);
                buttonStateHelper.setMedicalHistoryChoice(maleCounsellingPreferenceBt, femaleCounsellingPreferenceBt, noCounsellingPreferenceBt, null, null, true);
                break;
            case R.id.isHospitalizedNoBt:
                answers.put(hospitalizedKey, FALSE);
                // No clears the stored date and duration but not the text in the fields. Because
                // Yes does not read the fields, choosing Yes later keeps them null until a field's
                // text changes again.
                answers.put(hospitalizedDateKey, null);
                answers.put(hospitalizedDurationKey, null);
                isHospitalizedDescriptionLLayout.setVisibility(View.GONE);
                buttonStateHelper.setMedicalHistoryChoice(isHospitalizedNoBt, isHospitalizedYesBT, null, null, null, true);
                break;
            case R.id.isHospitalizedYesBT:
                answers.put(hospitalizedKey, TRUE);
                // Focus is requested for the dummyView before the hidden date and duration fields
                // are shown.
                rootView.findViewById(R.id.dummyView).requestFocus();
                isHospitalizedDescriptionLLayout.setVisibility(View.VISIBLE);
                buttonStateHelper.setMedicalHistoryChoice(isHospitalizedYesBT, isHospitalizedNoBt, null, null, null, true);
                break;
            case R.id.behavioralHistoryNextBt:
                onNextClicked();
                break;
        }
        //update next bt state
        updateNextButtonState();
    }

    /**
     * Submits right away when online. Otherwise the dialog's primary action calls submitHistory
     * without checking the network again, and its secondary action finishes the activity.
     */
    private void onNextClicked() {
        //check for internet connection
        if (progressHelper.isNetworkAvailable()) {
            submitHistory();
        } else {
            progressHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    submitHistory();
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    //convert api date to display date
    private String toDisplayDate(String date) {
        // Converts yyyy-MM-dd to MM/dd/yyyy, for example 2021-03-07 to 03/07/2021, and logs and
        // returns null when the text does not parse. Both formats use the default locale.
        DateFormat displayDateFormat = new SimpleDateFormat(datePattern);
        DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return displayDateFormat.format(apiDateFormat.parse(date));
        } catch (ParseException e) {
            Log.d("Error: ", e.toString());
            return null;
        }
    }

    /**
     * Inverse of toDisplayDate: 03/07/2021 becomes 2021-03-07, and partial text such as 03/0 fails
     * to parse and gives null. SimpleDateFormat is lenient by default, so a complete but
     * out-of-range date such as 13/01/2021 rolls over to 2022-01-01 instead of failing.
     */
    private String toApiDate(String date) {
        DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat displayDateFormat = new SimpleDateFormat(datePattern);
        try {
            return apiDateFormat.format(displayDateFormat.parse(date));
        } catch (ParseException e) {
            Log.d("Error: ", e.toString());
            return null;
        }
    }

    /**
     * Removes every entry whose name equals the label, then appends one new entry, so the label
     * ends up exactly once and last. Iterating from the end keeps the indexes of unvisited entries
     * from shifting after a removal, and label.equals tolerates entries with a null name. Example:
     * [A, B, A] replaced with A gives [B, A(new)].
     */
    private void replaceCondition(List<Condition> list, String label, Boolean active) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (label.equals(list.get(i).getCondition())) {
                list.remove(i);
            }
        }
        list.add(new Condition(label, active));
    }

    /**
     * ButterKnife bindings are released together with the view. The bound fields must not be used
     * after this, and onCreateView binds them again for a new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Builds the view, sets up edit or consultation mode, resets all answers, starts loading the
     * saved history and registers every listener and the back key handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_behavioral_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Keeps the keyboard hidden when the screen opens and stops the window from resizing or
        // panning for it.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The host must be StartConsultation, or this cast fails. proceedToPharmacy also needs the
        // host to implement FragmentTabListener.
        consultationActivity = (StartConsultation) getActivity();
        // Edit mode relabels the next button Save and passes different header arguments from those
        // of the consultation flow.
        if (isEditMode) {
            behavioralHistoryNextBt.setText(getString(R.string.save));
            consultationActivity.updateHeader(getString(R.string.behavioral_history), false, 0, false);
        } else {
            consultationActivity.updateHeader(getString(R.string.behavioral_history), true, 3, true);
        }
        userSession = new PreferenceStore(getActivity());
        // Tints the spinning progress drawable with primaryYellow.
        behavioralHisProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(consultationActivity, R.color.primaryYellow), BlendModeCompat.SRC_ATOP));
        //initialize custom dialog helper
        progressHelper = new NoInternetDialog(getActivity());
        //start with no answers
        answers.put(emotionalProblemKey1, null);
        // HashMap.get also returns null for absent keys, so these puts do not change what the
        // checks read. They matter when the view is created again for the same fragment: they
        // clear the earlier answers, while the Condition lists keep their entries.
        answers.put(substanceAbuseKey1, null);
        answers.put(relationshipIssueKey1, null);
        answers.put(otherKey1, null);
        answers.put(otherExplanationKey1, null);
        answers.put(hospitalizedKey, null);
        answers.put(hospitalizedDateKey, null);
        answers.put(hospitalizedDurationKey, null);
        answers.put(familyHospitalizedKey, null);
        answers.put(counselingPreferenceKey, null);
        conditionAnswers.put(alcoholDependenceKey2, null);
        conditionAnswers.put(emotionalProblemKey2, null);
        conditionAnswers.put(anxietyKey2, null);
        conditionAnswers.put(panicAttacksKey2, null);
        conditionAnswers.put(bipolarDisorderKey2, null);
        conditionAnswers.put(schizophreniaKey2, null);
        conditionAnswers.put(depressionKey2, null);
        conditionAnswers.put(substanceAbuseKey2, null);
        conditionAnswers.put(alcoholDependenceKey4, null);
        conditionAnswers.put(ocdKey4, null);
        conditionAnswers.put(bipolarDisorderKey4, null);
        conditionAnswers.put(schizophreniaKey4, null);
        conditionAnswers.put(depressionKey4, null);
        conditionAnswers.put(substanceAbuseKey4, null);
        //load existing history
        if (progressHelper.isNetworkAvailable()) {
            // Loads at once when online. Offline, the dialog either retries the load or finishes
            // the activity.
            loadHistory();
        } else {
            progressHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadHistory();
                }

                @Override
                public void onSecondaryAction() {
                    consultationActivity.finish();
                }
            });
        }
        //health reasons
        emotionalProblemBHealthReasonsTB.setOnCheckedChangeListener(this);
        // This fragment handles all eighteen toggles in onCheckedChanged, which switches on the
        // view id.
        substanceAbuseBhealthRaasonsTB.setOnCheckedChangeListener(this);
        relationshipIssueBHealthReasonsTB.setOnCheckedChangeListener(this);
        otherBHealthReasonsTB.setOnCheckedChangeListener(this);
        //conditions listed
        alcoholDependenceBHealthConditionTB.setOnCheckedChangeListener(this);
        emotionalProblemBHealthCondTB.setOnCheckedChangeListener(this);
        anxityBHealthCondTB.setOnCheckedChangeListener(this);
        panicAttackBHealthCondTB.setOnCheckedChangeListener(this);
        bipolarDisorderBHealthCondTB.setOnCheckedChangeListener(this);
        schizophreniaBHealthCondTB.setOnCheckedChangeListener(this);
        depressionBHealthCondTB.setOnCheckedChangeListener(this);
        substanceAbuseBHealthCondTB.setOnCheckedChangeListener(this);
        //family history
        alcoholDependenceBFamilyHistoryTBt.setOnCheckedChangeListener(this);
        ocdbfamilyhistorytb.setOnCheckedChangeListener(this);
        bipolarDisorderBFamilyHistoryTB.setOnCheckedChangeListener(this);
        schizophreniaBFamilyHistoryTB.setOnCheckedChangeListener(this);
        depressionBFamilyHistoryTB.setOnCheckedChangeListener(this);
        substanceAbuseBFamilyHistoryTB.setOnCheckedChangeListener(this);
        //text change listeners
        otherBHealthReasonsET.addTextChangedListener(this);
        // All three fields share this fragment as their watcher, so a change in any one makes
        // onTextChanged re-read all three.
        hospitalizedDurationEt.addTextChangedListener(this);
        hospitalizedDAteEt.addTextChangedListener(this);
        //calender picker
        final Calendar c = Calendar.getInstance();
        // Every opening of the picker shares the Calendar c. It starts at today, and each pick
        // overwrites it, so the next opening starts on the last picked date. Month values are
        // zero-based in both Calendar and DatePickerDialog, so they pass through unchanged.
        hospitalizedDAteEt.setOnClickListener(view -> {
            buttonStateHelper.hideKeyboardFromView(getActivity(), hospitalizedDAteEt);
            pickerYear = c.get(Calendar.YEAR);
            pickerMonth = c.get(Calendar.MONTH);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);
            //launch calender picker
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    (view1, year, month, dayOfMonth) -> {
                        // Formats the pick as MM/dd/yyyy, which is ten characters. The text
                        // watcher then clears the date error and stores the value.
                        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                        c.set(year, month, dayOfMonth);
                        String formattedDate = sdf.format(c.getTime());
                        hospitalizedDAteEt.setText(formattedDate);
                        hospitalizedDAteEt.setSelection(hospitalizedDAteEt.getText().length());
                    }, pickerYear, pickerMonth, pickerDay);
            // Dates after the current moment cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });
        //handle back pressed event
        rootView.setFocusableInTouchMode(true);
        // The root view must be focusable and focused for its OnKeyListener to receive key events;
        // while a child holds focus, keys go to that child instead.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back sets RESULT_CANCELED and finishes the activity in either mode, and
                // returning true stops the default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent returnIntent = new Intent();
                    requireActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
                    requireActivity().finish();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Asks for the patient's current pharmacy after a save in the consultation flow. If there is
     * one, it opens FragDefaultPharmacy with the counselling answer and that pharmacy, passing 4.
     * It also stores the pharmacy on the activity and its id in the session. If there is none, it
     * opens FragFilterPharmacy, passing 11. Every branch, a null response included, shows the next
     * button again.
     */
    private void proceedToPharmacy() {
        // The host must implement FragmentTabListener, or this cast fails.
        FragmentTabListener fragmentTabListener = (FragmentTabListener) getActivity();
        behavioralApi = new CacheViewModel(getActivity());
        behavioralApi.loadCurrentPharmacy(userSession.getRaldaFenToken(), userSession.getRaldaFenPtientId());
        behavioralApi.getCurrentPharmacy().observe(this, response -> {
            if (response != null) {
                if (response.getPharmacy() != null) {
                    behavioralHistoryNextBt.setVisibility(View.VISIBLE);
                    behavioralHisProgressBar.setVisibility(View.GONE);
                    buttonStateHelper.setNavigationBarTint(consultationActivity, true);
                    Pharmacy pharmacy = response.getPharmacy();
                    // The counselling preference is passed on as the raw Object from the answers
                    // map.
                    fragmentTabListener.onTabSelected(FragDefaultPharmacy.newInstance(answers.get(counselingPreferenceKey), pharmacy, false), 4);
                    consultationActivity.setSelectedPharmacy(pharmacy);
                    userSession.setPatientPharmacyId(pharmacy.getId());
                } else {
                    behavioralHistoryNextBt.setVisibility(View.VISIBLE);
                    behavioralHisProgressBar.setVisibility(View.GONE);
                    buttonStateHelper.setNavigationBarTint(consultationActivity, true);
                    fragmentTabListener.onTabSelected(FragFilterPharmacy.newInstance(false), 11);
                }
            } else {
                behavioralHistoryNextBt.setVisibility(View.VISIBLE);
                behavioralHisProgressBar.setVisibility(View.GONE);
                buttonStateHelper.setNavigationBarTint(consultationActivity, true);
            }
        });
    }

    /**
     * Decides the next button state from the answers map. The button is off when no reason is
     * answered, when any of the hospital, family or counselling questions is unanswered, when all
     * four reasons are answered No, or when Other is Yes without text. Otherwise it is on when
     * hospitalized is No or both date and duration hold text. Any non-empty date text counts, not
     * only a full ten-character one. The navigation bar tint follows the same result.
     */
    private void updateNextButtonState() {
        if ((answers.get(emotionalProblemKey1) == null && answers.get(substanceAbuseKey1) == null && answers.get(relationshipIssueKey1) == null && answers.get(otherKey1) == null) ||
                answers.get(hospitalizedKey) == null || answers.get(familyHospitalizedKey) == null || answers.get(counselingPreferenceKey) == null) {
            buttonStateHelper.setYellowButtonState(behavioralHistoryNextBt, false);
            buttonStateHelper.setNavigationBarTint(consultationActivity, false);
        } else if (
                (answers.get(emotionalProblemKey1) instanceof Boolean && !((Boolean) answers.get(emotionalProblemKey1))) &&
                        (answers.get(substanceAbuseKey1) instanceof Boolean && !((Boolean) answers.get(substanceAbuseKey1))) &&
                        (answers.get(relationshipIssueKey1) instanceof Boolean && !((Boolean) answers.get(relationshipIssueKey1))) &&
                        (answers.get(otherKey1) instanceof Boolean && !((Boolean) answers.get(otherKey1)))) {
            buttonStateHelper.setYellowButtonState(behavioralHistoryNextBt, false);
            buttonStateHelper.setNavigationBarTint(consultationActivity, false);
        } else if (
                (answers.get(otherKey1) instanceof Boolean && ((Boolean) answers.get(otherKey1))) &&
                        (answers.get(otherExplanationKey1) == null)) {
            buttonStateHelper.setYellowButtonState(behavioralHistoryNextBt, false);
            buttonStateHelper.setNavigationBarTint(consultationActivity, false);
        } else {
            // Example: Emotional Problem Yes, hospitalized Yes, date 03/07/2021 and no duration
            // gives false; typing 3 into the duration field makes it true.
            buttonStateHelper.setYellowButtonState(behavioralHistoryNextBt,
                    (answers.get(hospitalizedKey) instanceof Boolean && !((Boolean) answers.get(hospitalizedKey))) ||
                            ((answers.get(hospitalizedDateKey) != null && answers.get(hospitalizedDurationKey) != null)));
            buttonStateHelper.setNavigationBarTint(consultationActivity, (answers.get(hospitalizedKey) instanceof Boolean && !((Boolean) answers.get(hospitalizedKey))) ||
                    ((answers.get(hospitalizedDateKey) != null && answers.get(hospitalizedDurationKey) != null)));
        }
    }

    /**
     * Stores the toggle's state and replaces its Condition in the matching list. The loop removes
     * every entry whose name contains the label, a looser match than the equals used by
     * replaceCondition. It steps i back after each removal, because the next entry shifts into the
     * removed slot. The new entry is appended, so it becomes the last one. Example:
     * [Anxiety=false, Depression=true] after switching Anxiety on becomes [Depression=true,
     * Anxiety=true].
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.emotionalProblemBHealthReasonsTB:
                answers.put(emotionalProblemKey1, emotionalProblemBHealthReasonsTB.isChecked());
                for (int i = 0; i < healthReasons.size(); i++) {
                    if (healthReasons.get(i).getCondition().contains(emotionalProblemLabel)) {
                        healthReasons.remove(i--);
                    }
                }
                healthReasons.add(new Condition(emotionalProblemLabel, (Boolean) answers.get(emotionalProblemKey1)));
                break;
            case R.id.substanceAbuseBhealthRaasonsTB:
                answers.put(substanceAbuseKey1, substanceAbuseBhealthRaasonsTB.isChecked());
                for (int i = 0; i < healthReasons.size(); i++) {
                    if (healthReasons.get(i).getCondition().contains(substanceAbuseLabel)) {
                        healthReasons.remove(i--);
                    }
                }
                healthReasons.add(new Condition(substanceAbuseLabel, (Boolean) answers.get(substanceAbuseKey1)));
                break;
            case R.id.relationshipIssueBHealthReasonsTB:
                answers.put(relationshipIssueKey1, relationshipIssueBHealthReasonsTB.isChecked());
                for (int i = 0; i < healthReasons.size(); i++) {
                    if (healthReasons.get(i).getCondition().contains(relationshipIssueLabel)) {
                        healthReasons.remove(i--);
                    }
                }
                healthReasons.add(new Condition(relationshipIssueLabel, (Boolean) answers.get(relationshipIssueKey1)));
                break;
            case R.id.otherBHealthReasonsTB:
                // Other also shows or hides the explanation field. Switching it off clears the
                // stored explanation but leaves the typed text in the field, so switching it on
                // again keeps the explanation null until that text changes.
                if (otherBHealthReasonsTB.isChecked()) {
                    rLayutOtherBHealthReasons.setVisibility(View.VISIBLE);
                    answers.put(otherKey1, true);
                } else {
                    rLayutOtherBHealthReasons.setVisibility(View.GONE);
                    answers.put(otherKey1, false);
                    answers.put(otherExplanationKey1, null);
                }
                for (int i = 0; i < healthReasons.size(); i++) {
                    if (healthReasons.get(i).getCondition().contains(otherLabel)) {
                        healthReasons.remove(i--);
                    }
                }
                healthReasons.add(new Condition(otherLabel, (Boolean) answers.get(otherKey1)));
                break;
            case R.id.alcoholDependenceBHealthConditionTB:
                conditionAnswers.put(alcoholDependenceKey2, alcoholDependenceBHealthConditionTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(alcoholDependenceLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(alcoholDependenceLabel, (Boolean) conditionAnswers.get(alcoholDependenceKey2)));
                break;
            case R.id.emotionalProblemBHealthCondTB:
                // This toggle writes the ocdLabel entry under emotionalProblemKey2.
                conditionAnswers.put(emotionalProblemKey2, emotionalProblemBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(ocdLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(ocdLabel, (Boolean) conditionAnswers.get(emotionalProblemKey2)));
                break;
            case R.id.anxityBHealthCondTB:
                conditionAnswers.put(anxietyKey2, anxityBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(anxietyLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(anxietyLabel, (Boolean) conditionAnswers.get(anxietyKey2)));
                break;
            case R.id.panicAttackBHealthCondTB:
                conditionAnswers.put(panicAttacksKey2, panicAttackBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(panicAttacksLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(panicAttacksLabel, (Boolean) conditionAnswers.get(panicAttacksKey2)));
                break;
            case R.id.bipolarDisorderBHealthCondTB:
                conditionAnswers.put(bipolarDisorderKey2, bipolarDisorderBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(bipolarDisorderLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(bipolarDisorderLabel, (Boolean) conditionAnswers.get(bipolarDisorderKey2)));
                break;
            case R.id.schizophreniaBHealthCondTB:
                conditionAnswers.put(schizophreniaKey2, schizophreniaBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(schizophreniaLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(schizophreniaLabel, (Boolean) conditionAnswers.get(schizophreniaKey2)));
                break;
            case R.id.depressionBHealthCondTB:
                conditionAnswers.put(depressionKey2, depressionBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(depressionLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(depressionLabel, (Boolean) conditionAnswers.get(depressionKey2)));
                break;
            case R.id.substanceAbuseBHealthCondTB:
                conditionAnswers.put(substanceAbuseKey2, substanceAbuseBHealthCondTB.isChecked());
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getCondition().contains(substanceAbuseLabel)) {
                        conditionList.remove(i--);
                    }
                }
                conditionList.add(new Condition(substanceAbuseLabel, (Boolean) conditionAnswers.get(substanceAbuseKey2)));
                break;
            case R.id.alcoholDependenceBFamilyHistoryTBt:
                // Family toggles use the key-4 answers in conditionAnswers and edit
                // familyHistoryList.
                conditionAnswers.put(alcoholDependenceKey4, alcoholDependenceBFamilyHistoryTBt.isChecked());
                for (int i = 0; i < familyHistoryList.size(); i++) {
                    if (familyHistoryList.get(i).getCondition().contains(alcoholDependenceLabel)) {
                        familyHistoryList.remove(i--);
                    }
                }
                familyHistoryList.add(new Condition(alcoholDependenceLabel, (Boolean) conditionAnswers.get(alcoholDependenceKey4)));
                break;
            case R.id.OCDBFamilyHistoryTB:
                conditionAnswers.put(ocdKey4, ocdbfamilyhistorytb.isChecked());
                for (int i = 0; i < familyHistoryList.size(); i++) {
                    if (familyHistoryList.get(i).getCondition().contains(ocdLabel)) {
                        familyHistoryList.remove(i--);
                    }
                }
                familyHistoryList.add(new Condition(ocdLabel, (Boolean) conditionAnswers.get(ocdKey4)));
                break;
            case R.id.bipolarDisorderBFamilyHistoryTB:
                conditionAnswers.put(bipolarDisorderKey4, bipolarDisorderBFamilyHistoryTB.isChecked());
                for (int i = 0; i < familyHistoryList.size(); i++) {
                    if (familyHistoryList.get(i).getCondition().contains(bipolarDisorderLabel)) {
                        familyHistoryList.remove(i--);
                    }
                }
                familyHistoryList.add(new Condition(bipolarDisorderLabel, (Boolean) conditionAnswers.get(bipolarDisorderKey4)));
                break;
            case R.id.schizophreniaBFamilyHistoryTB:
                conditionAnswers.put(schizophreniaKey4, schizophreniaBFamilyHistoryTB.isChecked());
                for (int i = 0; i < familyHistoryList.size(); i++) {
                    if (familyHistoryList.get(i).getCondition().contains(schizophreniaLabel)) {
                        familyHistoryList.remove(i--);
                    }
                }
                familyHistoryList.add(new Condition(schizophreniaLabel, (Boolean) conditionAnswers.get(schizophreniaKey4)));
                break;
            case R.id.depressionBFamilyHistoryTB:
                conditionAnswers.put(depressionKey4, depressionBFamilyHistoryTB.isChecked());
                for (int i = 0; i < familyHistoryList.size(); i++) {
                    if (familyHistoryList.get(i).getCondition().contains(depressionLabel)) {
                        familyHistoryList.remove(i--);
                    }
                }
                familyHistoryList.add(new Condition(depressionLabel, (Boolean) conditionAnswers.get(depressionKey4)));
                break;
            case R.id.substanceAbuseBFamilyHistoryTB:
                conditionAnswers.put(substanceAbuseKey4, substanceAbuseBFamilyHistoryTB.isChecked());
                for (int i = 0; i < familyHistoryList.size(); i++) {
                    if (familyHistoryList.get(i).getCondition().contains(substanceAbuseLabel)) {
                        familyHistoryList.remove(i--);
                    }
                }
                familyHistoryList.add(new Condition(substanceAbuseLabel, (Boolean) conditionAnswers.get(substanceAbuseKey4)));
                break;
        }
        // Runs after every toggle. The condition and family toggles never change its result,
        // because updateNextButtonState reads only the answers map.
        updateNextButtonState();
    }

    /**
     * Not used; all handling is in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs for edits in any of the three watched fields and re-reads all of them. Empty text
     * stores null in each case, which updateNextButtonState treats as unanswered.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //monitor text change on other reason field
        if (otherBHealthReasonsET.getText().toString().length() > 0) {
            answers.put(otherExplanationKey1, otherBHealthReasonsET.getText().toString());
        } else {
            answers.put(otherExplanationKey1, null);
        }
        //validate date
        if (hospitalizedDAteEt.getText().toString().length() > 0) {
            String dateText = hospitalizedDAteEt.getText().toString();
            int size = hospitalizedDAteEt.getText().length();
            // The error shows for 2 to 9 characters or more than 10. A single character leaves the
            // error state as it was, and exactly 10 clears it.
            if (size != 10) {
                if (size > 1) {
                    inputLayoutHospitalizedDate.setErrorEnabled(true);
                    inputLayoutHospitalizedDate.setError(getString(R.string.invalid_date_message));
                }
            }
            if (size == 10) {
                inputLayoutHospitalizedDate.setErrorEnabled(false);
            }
            //skip when the text ends with a space
            if (dateText.endsWith(" ")) {
                // Returning here skips storing the date and the duration and skips the button
                // check for this change.
                return;
            }
            //auto fill slashes
            if (size == 3 && !dateText.contains("/") && start == 2) {
                // Inserts a slash before the character just typed: typing 0, 3, 1 gives 031 with
                // start 2, which becomes 03/1. The setText call runs this method again with start
                // 0, which matches neither insertion rule, so it does not loop. The outer call
                // then stores the new text.
                hospitalizedDAteEt.setText(new StringBuilder(dateText).insert(dateText.length() - 1, "/").toString());
                hospitalizedDAteEt.setSelection(hospitalizedDAteEt.getText().length());
            }
            if (size == 6 && dateText.contains("/") && start == 5) {
                // Second slash: 03/072 typed at start 5 becomes 03/07/2, which reaches 03/07/2021
                // once the year is complete.
                hospitalizedDAteEt.setText(new StringBuilder(dateText).insert(dateText.length() - 1, "/").toString());
                hospitalizedDAteEt.setSelection(hospitalizedDAteEt.getText().length());
            }
            // Stores whatever the field holds, partial or not; the format is checked only at
            // submit, by toApiDate.
            answers.put(hospitalizedDateKey, hospitalizedDAteEt.getText().toString());
        } else {
            answers.put(hospitalizedDateKey, null);
        }
        //monitor text change on duration field
        if (hospitalizedDurationEt.getText().toString().length() > 0) {
            // Duration is kept as the raw text and sent as a string.
            answers.put(hospitalizedDurationKey, hospitalizedDurationEt.getText().toString());
        } else {
            answers.put(hospitalizedDurationKey, null);
        }
        updateNextButtonState();
    }

    /**
     * Not used; all handling is in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
