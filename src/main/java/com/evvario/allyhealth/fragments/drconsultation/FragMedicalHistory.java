/*
 * Runs the medical-history step of a consultation: four yes/no sections (medications, allergies,
 * conditions, procedures) backed by server lists, plus pediatric or pregnancy questions chosen by
 * the stored age and gender. onCreateView picks the visible question block and attaches text
 * watchers. Once the network check passes, it loads the saved health profile and the four lists
 * through CacheViewModel. Button clicks, text changes and load callbacks all write the answer map
 * and section flags, then call updateNextButtonState to color Next. Next validates per age band,
 * and saveAfterSessionCheck posts the nested request map. On success the activity finishes in edit
 * mode; otherwise a pharmacy screen opens.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.MedicalHistoryDetailsListActivity;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.health.model2.Allergy;
import app.condition.MedicalCondition;
import app.medication.Medication;
import app.model.history.procedure.Surgery;
import app.model.pharmacy.Pharmacy;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * One instance serves as the TextWatcher for the weight, diet, last-shot, birth-complication and
 * menstrual-cycle fields. Every edit in any of them runs the same onTextChanged, which rereads all
 * of those fields, not only the one that changed.
 */
public class FragMedicalHistory extends Fragment implements TextWatcher {
    /**
     * The numbered Yes/No pairs map to the four list sections through onViewClicked: b1
     * medications, b2 allergies, b3 pre-existing conditions, b4 medical procedures, opened with
     * request codes 11 to 14 in that order.
     */
    @BindView(R.id.med_his_no_b1)
    Button medHisNoB1;
    @BindView(R.id.med_his_yes_b1)
    Button medHisYesB1;

    @BindView(R.id.med_his_no_b2)
    Button medHisNoB2;
    @BindView(R.id.med_his_yes_b2)
    Button medHisYesB2;

    @BindView(R.id.med_his_no_b3)
    Button medHisNoB3;
    @BindView(R.id.med_his_yes_b3)
    Button medHisYesB3;

    @BindView(R.id.med_his_no_b4)
    Button medHisNoB4;
    @BindView(R.id.med_his_yes_b4)
    Button medHisYesB4;

    /**
     * Shown in place of Next while a save is in flight; the failure path of saveMedicalHistory
     * hides it again and restores Next.
     */
    @BindView(R.id.medicalHisProgressBar)
    ProgressBar medicalHisProgressBar;

    /**
     * Tapping a list row opens MedicalHistoryDetailsListActivity with the matching loaded list and
     * the request code of its section.
     */
    @BindView(R.id.medicationListDetailsItemRlayout)
    RelativeLayout medicationListDetailsItemRlayout;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;
    @BindView(R.id.allergiesListDetailsItemRlayout)
    RelativeLayout allergiesListDetailsItemRlayout;
    @BindView(R.id.preExistingCondListDetailsItemRlayout)
    RelativeLayout preExistingCondListDetailsItemRlayout;
    @BindView(R.id.medicalProcedureListDetailsItemRlayout)
    RelativeLayout medicalProcedureListDetailsItemRlayout;
    /**
     * Empty-state rows for each section; the load callbacks and observeMedicalHistory pass them to
     * setTabSelection together with the matching list row.
     */
    @BindView(R.id.noMedicationsRlayout)
    RelativeLayout noMedicationsRlayout;
    @BindView(R.id.noAllergiesRlayout)
    RelativeLayout noAllergiesRlayout;
    @BindView(R.id.noPreExistingCondRlayout)
    RelativeLayout noPreExistingCondRlayout;
    @BindView(R.id.noMedicalProcedureRlayout)
    RelativeLayout noMedicalProcedureRlayout;
    /**
     * Summary labels: allergies and procedures show the first returned item's name, medications
     * and conditions show the last one.
     */
    @BindView(R.id.lastMedicationNameTv)
    TextView lastMedicationNameTv;
    @BindView(R.id.lastAllergiesNameTv)
    TextView lastAllergiesNameTv;
    @BindView(R.id.lastPreExistingCondNameTv)
    TextView lastPreExistingCondNameTv;
    @BindView(R.id.lastMedicalProcedureNameTv)
    TextView lastMedicalProcedureNameTv;
    /**
     * onActivityResult and the load callbacks pass this pair to setTabSelection in opposite
     * orders, before and after a reload.
     */
    @BindView(R.id.refreshingMedHistoryRLayout)
    RelativeLayout refreshingMedHistoryRLayout;
    @BindView(R.id.refreshedMedHistoryRLayout)
    RelativeLayout refreshedMedHistoryRLayout;
    @BindView(R.id.refreshingMedHisProgressBar)
    ProgressBar refreshingMedHisProgressBar;
    /**
     * Filled by observeMedicalHistory in MM/dd/yyyy form from the newer of two server timestamps.
     */
    @BindView(R.id.tvLastUpdatedDate)
    TextView tvLastUpdatedDate;
    /**
     * Yes/No pairs for the pediatric questions; onViewClicked stores Boolean.TRUE or Boolean.FALSE
     * under the matching answers key and passes the chosen button first to
     * setMedicalHistoryChoice.
     */
    @BindView(R.id.yes_birth_compilation_bt)
    Button yesBirthCompilationBt;
    @BindView(R.id.no_birth_compilation_bt)
    Button noBirthCompilationBt;
    @BindView(R.id.yes_childcare_outside_home_bt)
    Button yesChildcareOutsideHomeBt;
    @BindView(R.id.no_childcare_outside_home_bt)
    Button noChildcareOutsideHomeBt;
    @BindView(R.id.yes_immunization_up_to_date_bt)
    Button yesImmunizationUpToDateBt;
    @BindView(R.id.no_immunization_up_to_date_bt)
    Button noImmunizationUpToDateBt;
    @BindView(R.id.yes_siblings_bt)
    Button yesSiblingsBt;
    @BindView(R.id.no_siblings_bt)
    Button noSiblingsBt;
    @BindView(R.id.yes_smoking_exposure_bt)
    Button yesSmokingExposureBt;
    @BindView(R.id.no_smoking_exposure_bt)
    Button noSmokingExposureBt;
    /**
     * Labelled with R.string.save in edit mode. It is hidden while a save runs and shown again on
     * failure or once the pharmacy lookup answers.
     */
    @BindView(R.id.next)
    Button next;
    /**
     * Last-shot explanation block: shown when immunization is answered No and hidden on Yes, both
     * from a click and from the loaded pediatric profile.
     */
    @BindView(R.id.immunizationUpToDateExplanationLlayout)
    LinearLayout immunizationUpToDateExplanationLlayout;
    /**
     * Birth-complication explanation block: shown on Yes and hidden on No, both from a click and
     * from the loaded profile.
     */
    @BindView(R.id.birthCompilationExplanationLlayout)
    LinearLayout birthCompilationExplanationLlayout;
    @BindView(R.id.preexistingCondQuestionLlayout)
    RelativeLayout preexistingCondQuestionLlayout;
    @BindView(R.id.allergyQuestionLlayout)
    RelativeLayout allergyQuestionLlayout;
    @BindView(R.id.medicationQuestionLlayout)
    RelativeLayout medicationQuestionLlayout;
    @BindView(R.id.medicalProcedureQuestionLlayout)
    RelativeLayout medicalProcedureQuestionLlayout;
    /**
     * Pediatric question block, made visible for ages 0 to 12 in onCreateView.
     * questionAgeTHirteenPlusFemale is made visible for any other age when the gender is Female,
     * F, U or Non-binary.
     */
    @BindView(R.id.questionAgeZeroToTwo)
    RelativeLayout questionAgeZeroToTwo;
    @BindView(R.id.questionAgeTHirteenPlusFemale)
    RelativeLayout questionAgeTHirteenPlusFemale;
    /**
     * Free-text inputs; onCreateView attaches this fragment to each as TextWatcher, except that
     * the diet field gets it only while extraQuestion7Rlayout is visible.
     */
    @BindView(R.id.enterCurrentWtLbsEt)
    CustomEditText enterCurrentWtLbsEt;
    @BindView(R.id.currentDietExplanationEt)
    CustomEditText currentDietExplanationEt;
    @BindView(R.id.lastShotExplanationET)
    CustomEditText lastShotExplanationET;
    @BindView(R.id.birthCompilationExplanationET)
    CustomEditText birthCompilationExplanationET;
    @BindView(R.id.yes_breast_feeding_fem_bt)
    Button yesBreastFeedingFemBt;
    @BindView(R.id.no_breast_feeding_fem_bt)
    Button noBreastFeedingFemBt;
    @BindView(R.id.yes_pregnant_bt)
    Button yesPregnantBt;
    @BindView(R.id.no_pregnant_bt)
    Button noPregnantBt;
    /**
     * Filled by the date picker opened from its touch listener; for the gender band onCreateView
     * turns off the soft keyboard and cursor for it.
     */
    @BindView(R.id.menstrual_cycle_et)
    CustomEditText menstrualCycleEt;
    @BindView(R.id.tvQuestion4)
    TextView siblingsQuestion;
    @BindView(R.id.tvQuestion5)
    TextView smokingExposureQuestion;
    @BindView(R.id.tvQuestion6)
    TextView currentWtLbsQuestion;
    @BindView(R.id.tvQuestion7)
    TextView currentDietQuestion;
    @BindView(R.id.tvQuestion11)
    TextView isBreastFeedingQuestion;
    @BindView(R.id.tvQuestion12)
    TextView isPregnantQuestion;
    @BindView(R.id.tvQuestion1)
    TextView immunizationUptoDateQuestion;
    @BindView(R.id.tvQuestion0)
    TextView birthCompilationQuestion;
    @BindView(R.id.tvQuestion2)
    TextView childcareOutsideHomeQuestion;
    @BindView(R.id.schedule_nsv)
    NestedScrollView nestedScrollViewMedicalHistory;
    /**
     * For ages 2 to 12 onCreateView hides extraQuestion1Rlayout and extraQuestion7Rlayout; the
     * current-diet watcher is attached only when extraQuestion7Rlayout is visible.
     */
    @BindView(R.id.extraQuestion1Rlayout)
    RelativeLayout extraQuestion1Rlayout;
    @BindView(R.id.extraQuestion7Rlayout)
    RelativeLayout extraQuestion7Rlayout;
    @BindView(R.id.extraQuestion15Rlayout)
    RelativeLayout extraQuestion15Rlayout;
    @BindView(R.id.extraQuestion16Rlayout)
    RelativeLayout extraQuestion16Rlayout;

    @BindView(R.id.preExistingCondQuestion)
    TextView preexistingCondQuestion;
    @BindView(R.id.medicationQuestion)
    TextView medicationQuestion;

    @BindView(R.id.allergyQuestion)
    TextView allergyQuestion;


    @BindView(R.id.extraFemQuestion1Rlayout)
    RelativeLayout extraFemQuestion1Rlayout;
    @BindView(R.id.extraFemQuestion2Rlayout)
    RelativeLayout extraFemQuestion2Rlayout;
    @BindView(R.id.extraFemQuestion3Rlayout)
    RelativeLayout extraFemQuestion3Rlayout;
    @BindView(R.id.medicalProcedureQuestion)
    TextView medicalProcedureQuestion;


    @BindView(R.id.extraQuestion17Rlayout)
    RelativeLayout extraQuestion17Rlayout;
    @BindView(R.id.extraQuestion5Rlayout)
    RelativeLayout extraQuestion5Rlayout;
    @BindView(R.id.extraQuestion10Rlayout)
    RelativeLayout extraQuestion10Rlayout;

    /**
     * Latest items from each list load. Next refuses to save while a section is answered Yes but
     * its list is empty, and the row clicks pass these lists to the details activity as
     * Serializable extras.
     */
    private final List<Medication> medicationItems = new ArrayList<>();
    private final List<Allergy> allergyItems = new ArrayList<>();
    private final List<MedicalCondition> conditionItems = new ArrayList<>();
    private final List<Surgery> procedureItems = new ArrayList<>();
    /**
     * Shared across row clicks, so each intent built from it carries every list extra put into it
     * so far, not only the one for the tapped row.
     */
    private final Bundle extrasBundle = new Bundle();
    /**
     * Static, so newInstance sets it before the constructor runs and every instance reads the same
     * value. True turns Next into Save and finishes the activity after a successful save.
     */
    private static boolean isEditMode;
    /**
     * Host activity, cast in onCreateView; used for the header, the navigation bar color and
     * storing the chosen pharmacy.
     */
    private StartConsultation consultationActivity;
    /**
     * Source of the token and patient id passed to every CacheViewModel call, and of the age and
     * gender read in onCreateView.
     */
    private AppPreferences patientProfile;
    /**
     * Selected flags record a Yes for each section and are sent as the medical_history booleans.
     * Yes buttons and non-empty loads set them true; No buttons, empty loads and a No in the
     * loaded profile set them false.
     */
    private boolean medicationsSelected;
    private boolean allergiesSelected;
    private boolean conditionsSelected;
    private boolean proceduresSelected;
    /**
     * Answered flags become true from a No click, from a non-empty list load, or from a profile
     * whose section is No or empty; nothing here sets them back to false. All four true is one way
     * updateNextButtonState treats the list sections as done.
     */
    private boolean medicationsAnswered;
    private boolean allergiesAnswered;
    private boolean conditionsAnswered;
    private boolean proceduresAnswered;
    /**
     * Network check plus retry dialog; the load and save callbacks call dismiss on it once a
     * response arrives.
     */
    private NoInternetDialog loginChecker;
    private final ViewUtils viewStateHelper = new ViewUtils();
    /**
     * Question answers keyed by the key strings below. A null value counts as unanswered. Yes/no
     * answers are Booleans and typed answers are Strings, with empty text stored as null, except
     * the menstrual cycle, which may be stored as an empty string.
     */
    private final HashMap<String, Object> answers = new HashMap<>();
    /**
     * isoDateFormat parses server timestamps given without zone or fraction; displayDateFormat
     * renders them as MM/dd/yyyy for tvLastUpdatedDate.
     */
    private final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Every load and save method replaces this with a new CacheViewModel before observing. After
     * onCreateView it refers to the instance made last, while each earlier observer stays attached
     * to its own instance's LiveData.
     */
    private CacheViewModel medicalHistoryViewModel;
    /**
     * Reset to today's date each time the menstrual-cycle field is touched, then used as the
     * picker's starting date.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Stored as a String and run through Integer.parseInt at each age check, so a non-numeric
     * value throws NumberFormatException wherever it is tested. The bands used are 0–1, 2–12 and
     * 13 or more.
     */
    private String patientAge;
    private String patientGender;

    /**
     * Request maps kept as fields, so a second save reuses the same maps and keeps any keys an
     * earlier save put in them.
     */
    HashMap<String, Object> birthHistoryFields = new HashMap<>();
    HashMap<String, Object> personalInfo = new HashMap<>();
    HashMap<String, Object> healthHistory = new HashMap<>();
    HashMap<String, Object> medicalHistory = new HashMap<>();
    HashMap<String, Object> requestBody = new HashMap<>();
    /**
     * Keys into answers: the typed-text keys are filled by onTextChanged, and the yes/no keys by
     * button clicks or the loaded profile.
     */
    String birthCompilationsKey = "birthCompilationsProblem";
    String birthCompilationExplanationKey = "birthCompilationsProblemExplanation";
    String childCareOutsideHomeKey = "childCareOutsideHome";
    String immunizationUpToDateKey = "immunizationUpToDate";
    String lastShotKey = "LastShot";
    String hasSiblingsKey = "hasSiblings";
    String smokingExposureKey = "smokingExposureProblem";
    String currentWeightKey = "currentWeight";
    String currentDietKey = "currentDiet";
    String femaleGender = "Female";
    String pregnantKey = "isPregnant";
    String breastFeedingKey = "isBreastFeedingFemale";
    String menstrualCycleKey = "menstrualCycle";
    String fillAllDetailsMessage = "Fill All details";
    /**
     * Intent extra telling MedicalHistoryDetailsListActivity which section to show: medications,
     * allergies, pre-existing conditions or medical procedures.
     */
    String questionExtraKey = "whichQuestionCalling";
    String medicationsKey = "medications";
    String allergiesKey = "allergies";
    String lastShotLabel = "Last shot";
    /**
     * Skipped flags are set only by observeMedicalHistory, when the saved profile says No or has
     * an empty list for that section. All four true is the second way updateNextButtonState
     * accepts the list sections.
     */
    private boolean medicationsSkipped = false;
    private boolean allergiesSkipped = false;
    private boolean conditionsSkipped = false;
    private boolean proceduresSkipped = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Ignores which field changed: it rereads weight, diet, menstrual cycle, last shot and
     * birth-complication explanation and stores each under its key, with empty text becoming null.
     * It then recomputes the Next state.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(enterCurrentWtLbsEt.getText().toString())) {
            answers.put(currentWeightKey, enterCurrentWtLbsEt.getText().toString());
        } else {
            answers.put(currentWeightKey, null);
        }
        // The outer if has no braces but guards the whole inner if/else, so while the diet field
        // is hidden its stored answer is left untouched.
        if (currentDietExplanationEt.getVisibility() == View.VISIBLE)
            if (!TextUtils.isEmpty(currentDietExplanationEt.getText().toString())) {
                answers.put(currentDietKey, currentDietExplanationEt.getText().toString());
            } else {
                answers.put(currentDietKey, null);
            }
        // The menstrual-cycle block runs only while the gender band's question group is visible;
        // its slash logic relies on start, which comes from whichever watched field fired the
        // change.
        if (questionAgeTHirteenPlusFemale.getVisibility() == View.VISIBLE) {
            String dateInput = menstrualCycleEt.getText().toString();
            int days = menstrualCycleEt.getText().length();

            // A trailing space ends the call here, so the last-shot and birth-explanation updates
            // and the Next recomputation are skipped for that change.
            if (dateInput.endsWith(" ")) {
                return;
            }
            // Inserts a slash before the last character. Typing 1, 2, 3 gives "123" with start 2,
            // which becomes "12/3". The setText call re-enters this method, but the new length 4
            // matches neither branch.
            if (days == 3 && !dateInput.contains("/")) {
                if (start == 2) {
                    dateInput = new StringBuilder(dateInput).insert(dateInput.length() - 1, "/").toString();
                    menstrualCycleEt.setText(dateInput);
                    menstrualCycleEt.setSelection(menstrualCycleEt.getText().length());
                }
            }
            // Second slash: "12/345" (length 6, start 5) becomes "12/34/5". The re-entrant call
            // sees length 7 and just stores it.
            if (days == 6 && dateInput.contains("/")) {
                if (start == 5) {
                    dateInput = new StringBuilder(dateInput).insert(dateInput.length() - 1, "/").toString();
                    menstrualCycleEt.setText(dateInput);
                    menstrualCycleEt.setSelection(menstrualCycleEt.getText().length());
                }
            }
            // Stored even when empty; updateNextButtonState treats an empty string like a missing
            // answer for this key.
            answers.put(menstrualCycleKey, menstrualCycleEt.getText().toString());
        }
        if (lastShotExplanationET.getText().toString().length() > 0) {
            answers.put(lastShotKey, lastShotExplanationET.getText().toString());
        } else {
            answers.put(lastShotKey, null);
        }
        if (birthCompilationExplanationET.getText().toString().length() > 0) {
            answers.put(birthCompilationExplanationKey, birthCompilationExplanationET.getText().toString());
        } else {
            answers.put(birthCompilationExplanationKey, null);
        }
        updateNextButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Sets the static edit flag and returns a new fragment with no arguments, so the flag is the
     * only state passed in.
     */
    public static Fragment newInstance(boolean isEdit) {
        isEditMode = isEdit;
        return new FragMedicalHistory();
    }

    /**
     * Colors Next and the navigation bar from the same boolean. The list sections are done when
     * all four Answered flags or all four Skipped flags are true; then the age band decides. Ages
     * 0–1 need seven pediatric answers, and ages 2–12 need five (no birth complications or diet).
     * Ages 13 and up with gender F, Female, U or Non-binary need breastfeeding, pregnancy and a
     * non-empty cycle date; everyone else passes.
     */
    private void updateNextButtonState() {
        if ((medicationsAnswered && allergiesAnswered && conditionsAnswered && proceduresAnswered) || (medicationsSkipped && allergiesSkipped && conditionsSkipped && proceduresSkipped)) {
            // Example: age "1" with all lists done, weight "20" and diet text, but smoking
            // exposure still null, passes false to both calls.
            if (Integer.parseInt(patientAge) >= 0 && Integer.parseInt(patientAge) < 2) {
                viewStateHelper.setYellowButtonState(next, answers.get(birthCompilationsKey) != null && answers.get(childCareOutsideHomeKey) != null && answers.get(immunizationUpToDateKey) != null && answers.get(hasSiblingsKey) != null && answers.get(smokingExposureKey) != null && answers.get(currentWeightKey) != null && answers.get(currentDietKey) != null);
                viewStateHelper.setNavigationBarTint(consultationActivity, !(answers.get(birthCompilationsKey) == null || answers.get(childCareOutsideHomeKey) == null || answers.get(immunizationUpToDateKey) == null || answers.get(hasSiblingsKey) == null || answers.get(smokingExposureKey) == null || answers.get(currentWeightKey) == null || answers.get(currentDietKey) == null));

            } else if (Integer.parseInt(patientAge) >= 2 && Integer.parseInt(patientAge) <= 12) {
                viewStateHelper.setYellowButtonState(next, answers.get(childCareOutsideHomeKey) != null && answers.get(immunizationUpToDateKey) != null && answers.get(hasSiblingsKey) != null && answers.get(smokingExposureKey) != null && answers.get(currentWeightKey) != null);
                viewStateHelper.setNavigationBarTint(consultationActivity, !(answers.get(childCareOutsideHomeKey) == null || answers.get(immunizationUpToDateKey) == null || answers.get(hasSiblingsKey) == null || answers.get(smokingExposureKey) == null || answers.get(currentWeightKey) == null));

            } else if (Integer.parseInt(patientAge) >= 13 && (patientGender.equals("F") || patientGender.equals(femaleGender) || patientGender.equals("U") || patientGender.equals("Non-binary"))) {
                viewStateHelper.setYellowButtonState(next, answers.get(breastFeedingKey) != null && answers.get(pregnantKey) != null && answers.get(menstrualCycleKey) != null && !Objects.equals(answers.get(menstrualCycleKey), ""));
                viewStateHelper.setNavigationBarTint(consultationActivity, !(answers.get(breastFeedingKey) == null || answers.get(pregnantKey) == null || answers.get(menstrualCycleKey) == null || Objects.equals(answers.get(menstrualCycleKey), "")));
            } else {
                viewStateHelper.setYellowButtonState(next, true);
                viewStateHelper.setNavigationBarTint(consultationActivity, true);
            }
        } else if (Integer.parseInt(patientAge) >= 0 && Integer.parseInt(patientAge) < 2) {
            if (answers.get(birthCompilationsKey) != null && answers.get(childCareOutsideHomeKey) != null && answers.get(immunizationUpToDateKey) != null && answers.get(hasSiblingsKey) != null && answers.get(smokingExposureKey) != null && answers.get(currentWeightKey) != null && answers.get(currentDietKey) != null) {
                viewStateHelper.setYellowButtonState(next, (medicationsAnswered && allergiesAnswered && conditionsAnswered && proceduresAnswered) || (medicationsSkipped && allergiesSkipped && conditionsSkipped && proceduresSkipped));
                viewStateHelper.setNavigationBarTint(consultationActivity, (medicationsAnswered && allergiesAnswered && conditionsAnswered && proceduresAnswered) || (medicationsSkipped && allergiesSkipped && conditionsSkipped && proceduresSkipped));
            } else if (Integer.parseInt(patientAge) >= 2 && Integer.parseInt(patientAge) <= 12) {
                viewStateHelper.setYellowButtonState(next, (medicationsAnswered && allergiesAnswered && conditionsAnswered && proceduresAnswered) || (medicationsSkipped && allergiesSkipped && conditionsSkipped && proceduresSkipped));
                viewStateHelper.setNavigationBarTint(consultationActivity, (medicationsAnswered && allergiesAnswered && conditionsAnswered && proceduresAnswered) || (medicationsSkipped && allergiesSkipped && conditionsSkipped && proceduresSkipped));
            } else if (Integer.parseInt(patientAge) >= 13 && (patientGender.equals("F") || patientGender.equals(femaleGender) || patientGender.equals("U") || patientGender.equals("Non-binary"))) {
                viewStateHelper.setYellowButtonState(next, answers.get(breastFeedingKey) != null && answers.get(pregnantKey) != null && answers.get(menstrualCycleKey) != null && !answers.get(menstrualCycleKey).equals(""));
                viewStateHelper.setNavigationBarTint(consultationActivity, !(answers.get(breastFeedingKey) == null || answers.get(pregnantKey) == null || answers.get(menstrualCycleKey) == null || answers.get(menstrualCycleKey).equals("")));
            }
        } else {
            viewStateHelper.setYellowButtonState(next, false);
            viewStateHelper.setNavigationBarTint(consultationActivity, false);

        }
    }

    /**
     * Saves at once when the network is available. Otherwise the dialog's primary action runs the
     * save without checking again, and its secondary action finishes the host activity.
     */
    private void saveAfterSessionCheck() {
        if (loginChecker.isNetworkAvailable()) {
            saveMedicalHistory();
        } else {
            loginChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    saveMedicalHistory();
                }

                @Override
                public void onSecondaryAction() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }


    /**
     * Called after a successful first-time save; requests the patient's current pharmacy. When one
     * exists it opens FragDefaultPharmacy via tab 4 and stores the pharmacy on the activity and
     * its id in preferences; otherwise it opens FragFilterPharmacy via tab 11. Any non-null
     * response shows Next again and turns the navigation bar yellow.
     */
    private void observePharmacySelection() {
        // Casting the host activity throws ClassCastException if it does not implement
        // FragmentTabListener; a null activity just skips the tab switch below.
        FragmentTabListener tabListener = (FragmentTabListener) getActivity();
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.loadCurrentPharmacy(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId());
        // Observed with the fragment itself as lifecycle owner, unlike the loaders, which use the
        // view lifecycle.
        medicalHistoryViewModel.getCurrentPharmacy().observe(this, resp ->
        {
            if (resp != null) {
                if (resp.getPharmacy() != null) {
                    next.setVisibility(View.VISIBLE);
                    Pharmacy Pharmacy = resp.getPharmacy();
                    if (tabListener != null) {
                        tabListener.onTabSelected(FragDefaultPharmacy.newInstance(null, Pharmacy, false), 4);
                    }
                    consultationActivity.setSelectedPharmacy(Pharmacy);
                    // The pharmacy id is narrowed with intValue() before being stored in
                    // preferences.
                    patientProfile.setPatientPharmacyId(Pharmacy.getId().intValue());
                } else {
                    next.setVisibility(View.VISIBLE);
                    if (tabListener != null) {
                        tabListener.onTabSelected(FragFilterPharmacy.newInstance(false), 11);
                    }
                }
                consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.primaryYellow));
            }
        });
    }

    /**
     * Applies the saved health profile to the form. For each list section, Yes with a non-empty
     * list marks it selected. Anything else presses the No button, sets Selected false and sets
     * both Answered and Skipped true. A null section value leaves that section's state untouched.
     * Pediatric and personal answers then fill the answers map and buttons, and the Next state is
     * recomputed.
     */
    private void observeMedicalHistory() {
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.loadHealthConditions(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId(), getActivity());
        medicalHistoryViewModel.getHealthProfile().observe(getViewLifecycleOwner(), resp -> {
            if (resp != null)
                try {
                    if (resp.getHasMedicalConditions() != null) {
                        // Values are compared to the text of R.string.yes, so a Yes registers only
                        // when the server value equals that resource string and the list is
                        // non-empty.
                        if (resp.getHasMedicalConditions().equals(getString(R.string.yes)) && !resp.getHealthConditions().isEmpty()) {
                            viewStateHelper.setTabSelection(null, preExistingCondListDetailsItemRlayout, noPreExistingCondRlayout);
                            conditionsSelected = true;
                            // Shows whichever is later: the first condition's last-updated
                            // timestamp or the profile's updatedAt. A ParseException or null here
                            // jumps to the catch block and skips everything after it.
                            Date checkDate = isoDateFormat.parse(resp.getHealthConditions().get(0).getMedicalCondition().getLastUpdatedDate());
                            Date lastDate = isoDateFormat.parse(resp.getPersonalInfo().getUpdatedAt());
                            String finalDateStr = checkDate.after(lastDate) ? displayDateFormat.format(checkDate) : displayDateFormat.format(lastDate);
                            tvLastUpdatedDate.setText(finalDateStr);
                        } else {
                            viewStateHelper.setMedicalHistoryChoice(medHisNoB3, medHisYesB3, null, null, null, false);
                            viewStateHelper.setTabSelection(null, noPreExistingCondRlayout, preExistingCondListDetailsItemRlayout);
                            conditionsSelected = false;
                            conditionsAnswered = true;
                            conditionsSkipped = true;
                            // Without conditions only the profile's updatedAt is shown.
                            Date lastUpdateTime = isoDateFormat.parse(resp.getPersonalInfo().getUpdatedAt());
                            tvLastUpdatedDate.setText(displayDateFormat.format(lastUpdateTime));
                        }
                    }
                    if (resp.getHadSurgeries() != null) {
                        if (resp.getHadSurgeries().equals(getString(R.string.yes)) && !resp.getSurgeriesTaken().isEmpty()) {
                            viewStateHelper.setTabSelection(null, medicalProcedureListDetailsItemRlayout, noMedicalProcedureRlayout);
                            proceduresSelected = true;
                        } else {
                            viewStateHelper.setTabSelection(null, noMedicalProcedureRlayout, medicalProcedureListDetailsItemRlayout);
                            viewStateHelper.setMedicalHistoryChoice(medHisNoB4, medHisYesB4, null, null, null, false);
                            proceduresSelected = false;
                            proceduresAnswered = true;
                            proceduresSkipped = true;
                        }
                    }
                    if (resp.getIsTakingMedication() != null) {
                        if (resp.getIsTakingMedication().equals(getString(R.string.yes)) && !resp.getEvrMedications().isEmpty()) {
                            viewStateHelper.setTabSelection(null, medicationListDetailsItemRlayout, noMedicationsRlayout);

                            resp.getEvrMedications().isEmpty();
                            medicationsSelected = true;

                        } else {
                            viewStateHelper.setMedicalHistoryChoice(medHisNoB1, medHisYesB1, null, null, null, false);
                            viewStateHelper.setTabSelection(null, noMedicationsRlayout, medicationListDetailsItemRlayout);
                            medicationsSelected = false;
                            medicationsAnswered = true;
                            medicationsSkipped = true;
                        }
                    }
                    // Unlike the other sections, this one also needs the allergy list itself to be
                    // non-null before either branch runs.
                    if (resp.getAllergies() != null && resp.getHasAllergies() != null) {
                        if (resp.getHasAllergies().equals(getString(R.string.yes)) && !resp.getAllergies().isEmpty()) {
                            viewStateHelper.setTabSelection(null, allergiesListDetailsItemRlayout, noAllergiesRlayout);
                            resp.getEvrMedications().isEmpty();
                            allergiesSelected = true;
                        } else {
                            viewStateHelper.setMedicalHistoryChoice(medHisNoB2, medHisYesB2, null, null, null, false);
                            viewStateHelper.setTabSelection(null, noAllergiesRlayout, allergiesListDetailsItemRlayout);
                            allergiesSelected = false;
                            allergiesAnswered = true;
                            allergiesSkipped = true;
                        }
                    }
                    // Pediatric values are compared to R.string.no; any other non-null value is
                    // taken as Yes.
                    if (resp.getPediatricProfile() != null) {
                        if (resp.getPediatricProfile().getBirthComplications() != null) {
                            if (resp.getPediatricProfile().getBirthComplications().equals(getString(R.string.no))) {
                                birthCompilationExplanationLlayout.setVisibility(View.GONE);
                                viewStateHelper.setMedicalHistoryChoice(noBirthCompilationBt, yesBirthCompilationBt, null, null, null, true);
                                answers.put(birthCompilationsKey, Boolean.FALSE);
                            } else {
                                answers.put(birthCompilationsKey, Boolean.TRUE);
                                birthCompilationExplanationLlayout.setVisibility(View.VISIBLE);
                                // The watchers were attached in onCreateView before this load
                                // started, so setText fires onTextChanged and the explanation also
                                // lands in answers.
                                birthCompilationExplanationET.setText(resp.getPediatricProfile().getBirthComplicationsExplanation());
                                viewStateHelper.setMedicalHistoryChoice(yesBirthCompilationBt, noBirthCompilationBt, null, null, null, true);
                            }
                        }
                        if (resp.getPediatricProfile().getChildcareOutsideHome() != null) {
                            if (resp.getPediatricProfile().getChildcareOutsideHome().equals(getString(R.string.no))) {
                                viewStateHelper.setMedicalHistoryChoice(noChildcareOutsideHomeBt, yesChildcareOutsideHomeBt, null, null, null, true);
                                answers.put(childCareOutsideHomeKey, Boolean.FALSE);
                            } else {
                                viewStateHelper.setMedicalHistoryChoice(yesChildcareOutsideHomeBt, noChildcareOutsideHomeBt, null, null, null, true);
                                answers.put(childCareOutsideHomeKey, Boolean.TRUE);
                            }
                        }
                        if (resp.getPediatricProfile().getImmunizationUpToDate() != null) {
                            if (resp.getPediatricProfile().getImmunizationUpToDate().equals(getString(R.string.no))) {
                                immunizationUpToDateExplanationLlayout.setVisibility(View.VISIBLE);
                                lastShotExplanationET.setText(resp.getPediatricProfile().getLastShot());
                                viewStateHelper.setMedicalHistoryChoice(noImmunizationUpToDateBt, yesImmunizationUpToDateBt, null, null, null, true);
                                answers.put(immunizationUpToDateKey, Boolean.FALSE);
                            } else {
                                immunizationUpToDateExplanationLlayout.setVisibility(View.GONE);
                                viewStateHelper.setMedicalHistoryChoice(yesImmunizationUpToDateBt, noImmunizationUpToDateBt, null, null, null, true);
                                answers.put(immunizationUpToDateKey, Boolean.TRUE);
                            }
                        }
                        if (resp.getPediatricProfile().getSiblings() != null) {
                            if (resp.getPediatricProfile().getSiblings().equals(getString(R.string.no))) {
                                viewStateHelper.setMedicalHistoryChoice(noSiblingsBt, yesSiblingsBt, null, null, null, true);
                                answers.put(hasSiblingsKey, Boolean.FALSE);
                            } else {
                                viewStateHelper.setMedicalHistoryChoice(yesSiblingsBt, noSiblingsBt, null, null, null, true);
                                answers.put(hasSiblingsKey, Boolean.TRUE);
                            }
                        }
                        if (resp.getPediatricProfile().getSmokingExposure() != null) {
                            if (resp.getPediatricProfile().getSmokingExposure().equals(getString(R.string.no))) {
                                viewStateHelper.setMedicalHistoryChoice(noSmokingExposureBt, yesSmokingExposureBt, null, null, null, true);
                                answers.put(smokingExposureKey, Boolean.FALSE);
                            } else {
                                viewStateHelper.setMedicalHistoryChoice(yesSmokingExposureBt, noSmokingExposureBt, null, null, null, true);
                                answers.put(smokingExposureKey, Boolean.TRUE);
                            }
                        }
                    }
                    // getPersonalInfo is dereferenced without a null check. A null there throws
                    // into the catch, skipping the Next recomputation and the dialog dismiss
                    // below.
                    if (resp.getPersonalInfo().getIsBreastFeeding() != null) {
                        // Only a value equal to Boolean.FALSE counts as No; any other non-null
                        // value counts as Yes.
                        if (Boolean.FALSE.equals(resp.getPersonalInfo().getIsBreastFeeding())) {
                            viewStateHelper.setMedicalHistoryChoice(noBreastFeedingFemBt, yesBreastFeedingFemBt, null, null, null, true);
                            answers.put(breastFeedingKey, Boolean.FALSE);
                        } else {
                            viewStateHelper.setMedicalHistoryChoice(yesBreastFeedingFemBt, noBreastFeedingFemBt, null, null, null, true);
                            answers.put(breastFeedingKey, Boolean.TRUE);
                        }
                    }
                    if (resp.getPersonalInfo().getIsPregnant() != null) {
                        if (Boolean.FALSE.equals(resp.getPersonalInfo().getIsPregnant())) {
                            viewStateHelper.setMedicalHistoryChoice(noPregnantBt, yesPregnantBt, null, null, null, true);
                            answers.put(pregnantKey, Boolean.FALSE);
                        } else {
                            viewStateHelper.setMedicalHistoryChoice(yesPregnantBt, noPregnantBt, null, null, null, true);
                            answers.put(pregnantKey, Boolean.TRUE);
                        }
                    }
                    if (resp.getPersonalInfo().getMenstrualCycle() != null) {
                        menstrualCycleEt.setText(resp.getPersonalInfo().getMenstrualCycle().toString());
                        answers.put(menstrualCycleKey, resp.getPersonalInfo().getMenstrualCycle().toString());
                    }
                    // Diet and weight go in through setText, so the text watchers store them. The
                    // diet watcher exists only when its question is visible; otherwise diet stays
                    // out of answers.
                    if (resp.getPediatricProfile() != null) {
                        currentDietExplanationEt.setText(resp.getPediatricProfile().getCurrentDiet());
                        enterCurrentWtLbsEt.setText(resp.getPediatricProfile().getCurrentWeight());
                    }
                    updateNextButtonState();
                    loginChecker.dismiss();
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                }
        });
    }


    /**
     * Builds requestBody as health_history holding medical_history (the four Selected flags) plus
     * pediatric_profile for ages 0–12, or personal_information for the gender band at other ages,
     * and posts it. The (Boolean) casts unbox answers directly, so they rely on Next having
     * confirmed those keys are non-null.
     */
    private void saveMedicalHistory() {
        medicalHistory.put(medicationsKey, medicationsSelected);
        medicalHistory.put(allergiesKey, allergiesSelected);
        medicalHistory.put("medical_conditions", conditionsSelected);
        medicalHistory.put("surgeries", proceduresSelected);
        healthHistory.put("medical_history", medicalHistory);
        if (Integer.parseInt(patientAge) >= 0 && Integer.parseInt(patientAge) < 2) {
            birthHistoryFields.put("Birth complications", answers.get(birthCompilationsKey));
            // Explanation and last shot are filled only when they apply; otherwise the key is put
            // with a null value.
            if ((Boolean) answers.get(birthCompilationsKey)) {
                birthHistoryFields.put("Birth complications explanation", answers.get(birthCompilationExplanationKey));
            } else {
                birthHistoryFields.put("Birth complications explanation", null);
            }
            birthHistoryFields.put("Childcare outside home", answers.get(childCareOutsideHomeKey));
            birthHistoryFields.put("Current Diet", answers.get(currentDietKey));
            birthHistoryFields.put("Immunization up to date?", answers.get(immunizationUpToDateKey));
            if (!((Boolean) answers.get(immunizationUpToDateKey))) {
                birthHistoryFields.put(lastShotLabel, answers.get(lastShotKey));
            } else {
                birthHistoryFields.put(lastShotLabel, null);
            }
            birthHistoryFields.put("Siblings", answers.get(hasSiblingsKey));
            birthHistoryFields.put("Smoking exposure", answers.get(smokingExposureKey));
            // Weight text must parse as an int: "20" becomes 20, while "20.5" throws
            // NumberFormatException before the request is sent.
            birthHistoryFields.put("Current weight in lbs.", Integer.parseInt(answers.get(currentWeightKey).toString()));
            healthHistory.put("pediatric_profile", birthHistoryFields);
        } else if (Integer.parseInt(patientAge) >= 2 && Integer.parseInt(patientAge) <= 12) {
            birthHistoryFields.put("Childcare outside home", answers.get(childCareOutsideHomeKey));
            birthHistoryFields.put("Immunization up to date?", answers.get(immunizationUpToDateKey));
            if (!((Boolean) answers.get(immunizationUpToDateKey))) {
                birthHistoryFields.put(lastShotLabel, answers.get(lastShotKey));
            } else {
                birthHistoryFields.put(lastShotLabel, null);
            }
            birthHistoryFields.put("Siblings", answers.get(hasSiblingsKey));
            birthHistoryFields.put("Smoking exposure", answers.get(smokingExposureKey));
            birthHistoryFields.put("Current weight in lbs.", Integer.parseInt(answers.get(currentWeightKey).toString()));
            healthHistory.put("pediatric_profile", birthHistoryFields);
        } else {
            // Patients at these ages outside this gender set send only medical_history.
            if (patientGender.equals(femaleGender) || patientGender.equalsIgnoreCase("F") || patientGender.equals("U") || patientGender.equals("Non-binary")) {
                personalInfo.put("is_breast_feeding", answers.get(breastFeedingKey));
                personalInfo.put("is_pregnant", answers.get(pregnantKey));
                // The cycle date is read from the field itself, not from answers.
                personalInfo.put("menstrual_cycle", menstrualCycleEt.getText().toString());
                healthHistory.put("personal_information", personalInfo);
            }
        }


        requestBody.put("health_history", healthHistory);
        // Logs the full request body as JSON.
        Log.d("health_history", new Gson().toJson(requestBody));

        // postHealthHistory's result is delivered through getHealthProfile on this new instance,
        // and a non-null value is treated as success.
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.postHealthHistory(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId(), requestBody);
        medicalHistoryViewModel.getHealthProfile().observe(this, result -> {
            if (result != null) {
                loginChecker.dismiss();
                // In edit mode the host activity closes; otherwise the flow continues to the
                // pharmacy lookup.
                if (isEditMode && getActivity() != null) {
                    getActivity().finish();
                } else {
                    observePharmacySelection();
                }
            } else {
                // Failure restores Next, hides the progress bar, turns the navigation bar yellow
                // and shows an error toast.
                loginChecker.dismiss();
                next.setVisibility(View.VISIBLE);
                medicalHisProgressBar.setVisibility(View.GONE);
                consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.primaryYellow));
                Toast.makeText(getActivity(), getString(R.string.update_medical_history_error), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Releases the ButterKnife bindings; the bound view fields must not be used after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Fetches the patient's allergies. A non-empty result replaces allergyItems, shows the list
     * row with the first allergy's name, and sets Answered and Selected. An empty result shows the
     * empty row and clears Selected, but leaves Answered and allergyItems as they were. A null
     * result only dismisses the dialog. With isRefresh the reload indicator is switched back at
     * the end.
     */
    public void loadAllergies(boolean isRefresh) {
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.loadPatientAllergies(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId());
        medicalHistoryViewModel.getPatientAllergies().observe(getViewLifecycleOwner(), resp ->
        {
            if (resp != null) {
                if (!resp.getAllergies().isEmpty()) {
                    allergyItems.clear();
                    allergyItems.addAll(resp.getAllergies());
                    allergiesListDetailsItemRlayout.setVisibility(View.VISIBLE);
                    noAllergiesRlayout.setVisibility(View.GONE);
                    lastAllergiesNameTv.setText(resp.getAllergies().get(0).getName());
                    allergiesAnswered = true;
                    allergiesSelected = true;
                } else {
                    viewStateHelper.setTabSelection(null, noAllergiesRlayout, allergiesListDetailsItemRlayout);
                    allergiesSelected = false;
                }
                loginChecker.dismiss();
                updateNextButtonState();
            } else {
                loginChecker.dismiss();
            }
            if (isRefresh) {
                viewStateHelper.setTabSelection(null, refreshedMedHistoryRLayout, refreshingMedHistoryRLayout);
            }
        });
    }

    /**
     * Same flow for conditions, but each entry is unwrapped through getMedicalCondition before
     * being stored, and the label shows the last condition; with three entries it uses index 2.
     */
    public void loadConditions(boolean isRefresh) {
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.loadMedicalConditions(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId());
        medicalHistoryViewModel.getMedicalConditions().observe(getViewLifecycleOwner(), resp ->
        {
            if (resp != null) {
                if (!resp.getMedicalConditions().isEmpty()) {
                    conditionItems.clear();
                    for (int i = 0; i < resp.getMedicalConditions().size(); i++) {
                        conditionItems.add(resp.getMedicalConditions().get(i).getMedicalCondition());
                    }
                    preExistingCondListDetailsItemRlayout.setVisibility(View.VISIBLE);
                    noPreExistingCondRlayout.setVisibility(View.GONE);
                    lastPreExistingCondNameTv.setText(resp.getMedicalConditions().get(resp.getMedicalConditions().size() - 1).getMedicalCondition().getCondition());
                    conditionsAnswered = true;
                    conditionsSelected = true;
                } else {
                    viewStateHelper.setTabSelection(null, noPreExistingCondRlayout, preExistingCondListDetailsItemRlayout);
                    conditionsSelected = false;
                }
                loginChecker.dismiss();
                updateNextButtonState();
            } else {
                loginChecker.dismiss();
            }
            if (isRefresh) {
                viewStateHelper.setTabSelection(null, refreshedMedHistoryRLayout, refreshingMedHistoryRLayout);
            }
        });
    }

    /**
     * Same pattern as loadAllergies, but the label shows the last medication. This observer is
     * bound to the view's lifecycle.
     */
    public void loadMedications(boolean isRefresh) {
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.loadMedicationList(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId());
        // The non-empty check comes before get, so size() - 1 is at least 0 when the label is set.
        medicalHistoryViewModel.getMedicationList().observe(getViewLifecycleOwner(), resp ->
        {
            if (resp != null) {
                if (!resp.getMedications().isEmpty()) {
                    medicationItems.clear();
                    medicationItems.addAll(resp.getMedications());
                    medicationListDetailsItemRlayout.setVisibility(View.VISIBLE);
                    noMedicationsRlayout.setVisibility(View.GONE);
                    lastMedicationNameTv.setText(resp.getMedications().get(resp.getMedications().size() - 1).getName());
                    medicationsAnswered = true;
                    medicationsSelected = true;
                } else {
                    viewStateHelper.setTabSelection(null, noMedicationsRlayout, medicationListDetailsItemRlayout);
                    medicationsSelected = false;
                }
                loginChecker.dismiss();
                updateNextButtonState();
            } else {
                loginChecker.dismiss();
            }
            if (isRefresh) {
                viewStateHelper.setTabSelection(null, refreshedMedHistoryRLayout, refreshingMedHistoryRLayout);
            }
        });
    }

    /**
     * Same flow for procedures, with the first item's name as label. Unlike the other loaders, it
     * switches the reload indicator back on every emission, whatever isRefresh is.
     */
    public void loadProcedures(boolean isRefresh) {
        medicalHistoryViewModel = new CacheViewModel(getActivity());
        medicalHistoryViewModel.loadPatientSurgeries(patientProfile.getRaldaFenToken(), patientProfile.getRaldaFenPtientId());
        medicalHistoryViewModel.getPatientSurgeries().observe(getViewLifecycleOwner(), resp ->
        {
            if (resp != null) {
                if (!resp.getSurgeries().isEmpty()) {
                    procedureItems.clear();
                    procedureItems.addAll(resp.getSurgeries());
                    medicalProcedureListDetailsItemRlayout.setVisibility(View.VISIBLE);
                    noMedicalProcedureRlayout.setVisibility(View.GONE);
                    lastMedicalProcedureNameTv.setText(resp.getSurgeries().get(0).getName());
                    proceduresAnswered = true;
                    proceduresSelected = true;
                } else {
                    viewStateHelper.setTabSelection(null, noMedicalProcedureRlayout, medicalProcedureListDetailsItemRlayout);
                    proceduresSelected = false;
                }
                loginChecker.dismiss();
                updateNextButtonState();
            } else {
                loginChecker.dismiss();
            }
            viewStateHelper.setTabSelection(null, refreshedMedHistoryRLayout, refreshingMedHistoryRLayout);
        });
    }

    /**
     * Handles clicks by view id. Question buttons store a Boolean in answers, pass the chosen
     * button first to setMedicalHistoryChoice and recompute Next. List rows and Yes buttons open
     * the details activity with request codes 11 to 14. No buttons close a section, and Next
     * validates and saves.
     */
    @OnClick
    public void onViewClicked(View view) {
        Intent i;
        switch (view.getId()) {
            // Birth complications No hides the explanation block but leaves earlier explanation
            // text in answers; saveMedicalHistory then sends the explanation as null because the
            // flag is false.
            case R.id.no_birth_compilation_bt:
                answers.put(birthCompilationsKey, Boolean.FALSE);
                birthCompilationExplanationLlayout.setVisibility(View.GONE);
                viewStateHelper.setMedicalHistoryChoice(noBirthCompilationBt, yesBirthCompilationBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.yes_birth_compilation_bt:
                answers.put(birthCompilationsKey, Boolean.TRUE);
                birthCompilationExplanationLlayout.setVisibility(View.VISIBLE);
                viewStateHelper.setMedicalHistoryChoice(yesBirthCompilationBt, noBirthCompilationBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.no_breast_feeding_fem_bt:
                answers.put(breastFeedingKey, Boolean.FALSE);
                viewStateHelper.setMedicalHistoryChoice(noBreastFeedingFemBt, yesBreastFeedingFemBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.yes_breast_feeding_fem_bt:
                answers.put(breastFeedingKey, Boolean.TRUE);
                viewStateHelper.setMedicalHistoryChoice(yesBreastFeedingFemBt, noBreastFeedingFemBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.no_pregnant_bt:
                answers.put(pregnantKey, Boolean.FALSE);
                viewStateHelper.setMedicalHistoryChoice(noPregnantBt, yesPregnantBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.yes_pregnant_bt:
                answers.put(pregnantKey, Boolean.TRUE);
                viewStateHelper.setMedicalHistoryChoice(yesPregnantBt, noPregnantBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.no_smoking_exposure_bt:
                answers.put(smokingExposureKey, Boolean.FALSE);
                viewStateHelper.setMedicalHistoryChoice(noSmokingExposureBt, yesSmokingExposureBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.yes_smoking_exposure_bt:
                answers.put(smokingExposureKey, Boolean.TRUE);
                viewStateHelper.setMedicalHistoryChoice(yesSmokingExposureBt, noSmokingExposureBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.yes_siblings_bt:
                answers.put(hasSiblingsKey, Boolean.TRUE);
                viewStateHelper.setMedicalHistoryChoice(yesSiblingsBt, noSiblingsBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.no_siblings_bt:
                answers.put(hasSiblingsKey, Boolean.FALSE);
                viewStateHelper.setMedicalHistoryChoice(noSiblingsBt, yesSiblingsBt, null, null, null, true);
                updateNextButtonState();
                break;
            // Immunization Yes hides the last-shot block; saveMedicalHistory then sends the last
            // shot as null.
            case R.id.yes_immunization_up_to_date_bt:
                immunizationUpToDateExplanationLlayout.setVisibility(View.GONE);
                answers.put(immunizationUpToDateKey, Boolean.TRUE);
                viewStateHelper.setMedicalHistoryChoice(yesImmunizationUpToDateBt, noImmunizationUpToDateBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.no_immunization_up_to_date_bt:
                immunizationUpToDateExplanationLlayout.setVisibility(View.VISIBLE);
                answers.put(immunizationUpToDateKey, Boolean.FALSE);
                viewStateHelper.setMedicalHistoryChoice(noImmunizationUpToDateBt, yesImmunizationUpToDateBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.no_childcare_outside_home_bt:
                answers.put(childCareOutsideHomeKey, Boolean.FALSE);
                viewStateHelper.setMedicalHistoryChoice(noChildcareOutsideHomeBt, yesChildcareOutsideHomeBt, null, null, null, true);
                updateNextButtonState();
                break;
            case R.id.yes_childcare_outside_home_bt:
                answers.put(childCareOutsideHomeKey, Boolean.TRUE);
                viewStateHelper.setMedicalHistoryChoice(yesChildcareOutsideHomeBt, noChildcareOutsideHomeBt, null, null, null, true);
                updateNextButtonState();
                break;
            // First rejects any section answered Yes whose list is still empty; for example,
            // medicationsSelected true with medicationItems empty shows the fill-details toast.
            // Then each age band checks its required answers. Every accepting path hides Next,
            // shows the progress bar, whitens the navigation bar and calls saveAfterSessionCheck.
            case R.id.next:
                if ((medicationsSelected && medicationItems.isEmpty()) || (allergiesSelected && allergyItems.isEmpty()) || (conditionsSelected && conditionItems.isEmpty()) || (proceduresSelected && procedureItems.isEmpty())) {
                    Toast.makeText(getActivity(), fillAllDetailsMessage, Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(patientAge) >= 0 && Integer.parseInt(patientAge) < 2) {
                        if (answers.get(birthCompilationsKey) != null && answers.get(childCareOutsideHomeKey) != null && answers.get(immunizationUpToDateKey) != null && answers.get(hasSiblingsKey) != null && answers.get(smokingExposureKey) != null && answers.get(currentWeightKey) != null && answers.get(currentDietKey) != null) {
                            // For ages 0–1, immunization No needs a last shot and birth
                            // complications Yes needs an explanation, each with its own error
                            // toast. Example: immunization false with last shot null gives
                            // empty_last_shot_error before the birth check is reached.
                            if (!(Boolean) answers.get(immunizationUpToDateKey)) {
                                if (answers.get(lastShotKey) != null) {
                                    if ((Boolean) answers.get(birthCompilationsKey)) {
                                        if (answers.get(birthCompilationExplanationKey) != null) {
                                            next.setVisibility(View.GONE);
                                            medicalHisProgressBar.setVisibility(View.VISIBLE);
                                            consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));

                                            saveAfterSessionCheck();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.empty_birth_compilation_error), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        next.setVisibility(View.GONE);
                                        medicalHisProgressBar.setVisibility(View.VISIBLE);
                                        consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));

                                        saveAfterSessionCheck();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.empty_last_shot_error), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if ((Boolean) answers.get(birthCompilationsKey)) {
                                    if (answers.get(birthCompilationExplanationKey) != null) {
                                        next.setVisibility(View.GONE);
                                        medicalHisProgressBar.setVisibility(View.VISIBLE);
                                        saveAfterSessionCheck();
                                        consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.empty_birth_compilation_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    next.setVisibility(View.GONE);
                                    consultationActivity.getWindow()
                                            .setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));
                                    medicalHisProgressBar.setVisibility(View.VISIBLE);
                                    saveAfterSessionCheck();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), fillAllDetailsMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (Integer.parseInt(patientAge) >= 2 && Integer.parseInt(patientAge) <= 12) {
                        if (answers.get(childCareOutsideHomeKey) != null && answers.get(immunizationUpToDateKey) != null && answers.get(hasSiblingsKey) != null && answers.get(smokingExposureKey) != null && answers.get(currentWeightKey) != null) {
                            if ((Boolean) answers.get(immunizationUpToDateKey)) {
                                next.setVisibility(View.GONE);
                                consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));
                                medicalHisProgressBar.setVisibility(View.VISIBLE);
                                saveAfterSessionCheck();
                            } else {
                                if (answers.get(lastShotKey) != null) {
                                    next.setVisibility(View.GONE);
                                    consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));
                                    medicalHisProgressBar.setVisibility(View.VISIBLE);
                                    saveAfterSessionCheck();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.empty_last_shot_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), fillAllDetailsMessage, Toast.LENGTH_SHORT).show();
                        }
                    } else if (Integer.parseInt(patientAge) >= 13 && patientGender.equals(femaleGender)) {
                        if (answers.get(pregnantKey) != null && answers.get(breastFeedingKey) != null && answers.get(menstrualCycleKey) != null && !answers.get(menstrualCycleKey).equals("")) {
                            next.setVisibility(View.GONE);
                            consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));
                            medicalHisProgressBar.setVisibility(View.VISIBLE);
                            saveAfterSessionCheck();
                        }
                    } else {
                        next.setVisibility(View.GONE);
                        consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));
                        medicalHisProgressBar.setVisibility(View.VISIBLE);
                        saveAfterSessionCheck();
                    }
                }
                break;
            // Passes the loaded list as a Serializable extra; the fields are ArrayLists, which
            // implement Serializable, so the cast holds.
            case R.id.medicationListDetailsItemRlayout:
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, medicationsKey);
                extrasBundle.putSerializable("medicationListDetails", (Serializable) medicationItems);
                i.putExtras(extrasBundle);
                startActivityForResult(i, 11);
                break;

            case R.id.allergiesListDetailsItemRlayout:
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, allergiesKey);
                extrasBundle.putSerializable("allergiesListDetails", (Serializable) allergyItems);
                i.putExtras(extrasBundle);
                startActivityForResult(i, 12);
                break;

            case R.id.preExistingCondListDetailsItemRlayout:
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, "pre-existing conditions");
                extrasBundle.putSerializable("pre-existingMedicalCondListDetails", (Serializable) conditionItems);
                i.putExtras(extrasBundle);
                startActivityForResult(i, 13);
                break;

            case R.id.medicalProcedureListDetailsItemRlayout:
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, "medical procedures");
                extrasBundle.putSerializable("medicalProceduresListDetails", (Serializable) procedureItems);
                i.putExtras(extrasBundle);
                startActivityForResult(i, 14);
                break;
            // Yes records the choice and opens the details activity with no list extra. Answered
            // is not set here; it is set later by a non-empty load or a No click.
            case R.id.med_his_yes_b1:
                medicationsSelected = true;
                updateNextButtonState();
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, medicationsKey);
                startActivityForResult(i, 11);
                break;
            case R.id.med_his_yes_b2:
                allergiesSelected = true;
                updateNextButtonState();
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, allergiesKey);
                startActivityForResult(i, 12);
                break;
            case R.id.med_his_yes_b3:
                conditionsSelected = true;
                updateNextButtonState();
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, "pre-existing conditions");
                startActivityForResult(i, 13);
                break;
            case R.id.med_his_yes_b4:
                proceduresSelected = true;
                updateNextButtonState();
                i = new Intent(getActivity(), MedicalHistoryDetailsListActivity.class);
                i.putExtra(questionExtraKey, "medical procedures");
                startActivityForResult(i, 14);
                break;
            // No marks the section answered and unselected. Skipped is left as the loaded profile
            // set it.
            case R.id.med_his_no_b1:
                medicationsSelected = false;
                medicationsAnswered = true;
                viewStateHelper.setMedicalHistoryChoice(medHisNoB1, medHisYesB1, null, null, null, false);
                updateNextButtonState();
                break;
            case R.id.med_his_no_b2:
                allergiesSelected = false;
                allergiesAnswered = true;
                viewStateHelper.setMedicalHistoryChoice(medHisNoB2, medHisYesB2, null, null, null, false);
                updateNextButtonState();
                break;
            case R.id.med_his_no_b3:
                conditionsSelected = false;
                conditionsAnswered = true;
                viewStateHelper.setMedicalHistoryChoice(medHisNoB3, medHisYesB3, null, null, null, false);
                updateNextButtonState();
                break;
            case R.id.med_his_no_b4:
                proceduresSelected = false;
                proceduresAnswered = true;
                viewStateHelper.setMedicalHistoryChoice(medHisNoB4, medHisYesB4, null, null, null, false);
                updateNextButtonState();
                break;

        }
    }


    /**
     * Runs for every returning activity, whatever the result code. It first shows the reload
     * indicator, then reloads the list matching the request code; for codes other than 11–14 no
     * loader runs, so nothing switches the indicator back. Offline, the dialog's primary action
     * retries and its secondary action finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        viewStateHelper.setTabSelection(null, refreshingMedHistoryRLayout, refreshedMedHistoryRLayout);
        if (requestCode == 11) {
            if (loginChecker.isNetworkAvailable()) {
                loadMedications(true);
            } else {
                loginChecker.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        loadMedications(true);
                    }

                    @Override
                    public void onSecondaryAction() {
                        getActivity().finish();
                    }
                });
            }
        } else if (requestCode == 12) {
            if (loginChecker.isNetworkAvailable()) {
                loadAllergies(true);
            } else {
                loginChecker.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        loadAllergies(true);
                    }

                    @Override
                    public void onSecondaryAction() {
                        getActivity().finish();
                    }
                });
            }
        } else if (requestCode == 13) {
            if (loginChecker.isNetworkAvailable()) {
                // Conditions also reapply the whole saved profile, which refreshes the
                // last-updated date along with the section flags.
                observeMedicalHistory();
                loadConditions(true);
            } else {
                loginChecker.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        observeMedicalHistory();
                        loadConditions(true);
                    }

                    @Override
                    public void onSecondaryAction() {
                        getActivity().finish();
                    }
                });
            }
        } else if (requestCode == 14) {
            if (loginChecker.isNetworkAvailable()) {
                loadProcedures(true);
            } else {
                loginChecker.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        loadProcedures(true);
                    }

                    @Override
                    public void onSecondaryAction() {
                        getActivity().finish();
                    }
                });
            }
        }
    }

    /**
     * Inflates and binds the layout. When hosted by an activity, it sets the header, tints both
     * progress bars, reads age and gender and shows one question block. It then attaches the text
     * watchers and the date-picker touch handler, creates the network dialog, and starts the
     * profile load and the four list loads, either directly or from the dialog's retry.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_medical_history, container, false);
        unbinder = ButterKnife.bind(this, view);

        consultationActivity = (StartConsultation) getActivity();
        if (consultationActivity != null) {
            // Edit mode relabels Next as Save and calls updateHeader with false, 0, false instead
            // of true, 3, true.
            if (isEditMode) {
                next.setText(getString(R.string.save));
                consultationActivity.updateHeader(getString(R.string.medical_history), false, 0, false);
            } else
                consultationActivity.updateHeader(getString(R.string.medical_history), true, 3, true);

            // One SRC_ATOP filter in primaryYellow tints both indeterminate progress drawables.
            ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(consultationActivity, R.color.primaryYellow), BlendModeCompat.SRC_ATOP);
            //changing the color of progress bar
            medicalHisProgressBar.getIndeterminateDrawable().setColorFilter(colorFilter);
            // Must exist before the loads started below, which read its token and patient id.
            patientProfile = new AppPreferences(getActivity());
            refreshingMedHisProgressBar.getIndeterminateDrawable().setColorFilter(colorFilter);
            viewStateHelper.setTabSelection(null, refreshingMedHistoryRLayout, refreshedMedHistoryRLayout);
            patientAge = patientProfile.getPatientAge();
            Log.d("printagetocheck", "onCreateView: " + patientAge);
            patientGender = patientProfile.getPatientGender();
            // Seeds the band's keys with null, marking them unanswered. For ages 2–12 the
            // birth-complication, explanation and diet keys are left out, and
            // extraQuestion1Rlayout and extraQuestion7Rlayout are hidden.
            if (Integer.parseInt(patientAge) >= 0 && Integer.parseInt(patientAge) < 2) {
                questionAgeZeroToTwo.setVisibility(View.VISIBLE);
                questionAgeTHirteenPlusFemale.setVisibility(View.GONE);
                answers.put(birthCompilationsKey, null);
                answers.put(birthCompilationExplanationKey, null);
                answers.put(childCareOutsideHomeKey, null);
                answers.put(immunizationUpToDateKey, null);
                answers.put(lastShotKey, null);
                answers.put(hasSiblingsKey, null);
                answers.put(smokingExposureKey, null);
                answers.put(currentWeightKey, null);
                answers.put(currentDietKey, null);
            } else if (Integer.parseInt(patientAge) >= 2 && Integer.parseInt(patientAge) <= 12) {
                questionAgeZeroToTwo.setVisibility(View.VISIBLE);
                questionAgeTHirteenPlusFemale.setVisibility(View.GONE);
                extraQuestion1Rlayout.setVisibility(View.GONE);
                extraQuestion7Rlayout.setVisibility(View.GONE);
                answers.put(childCareOutsideHomeKey, null);
                answers.put(immunizationUpToDateKey, null);
                answers.put(lastShotKey, null);
                answers.put(hasSiblingsKey, null);
                answers.put(smokingExposureKey, null);
                answers.put(currentWeightKey, null);
            } else if (patientGender.equals(femaleGender) || patientGender.equals("F") || patientGender.equals("U") || patientGender.equals("Non-binary")) {
                questionAgeTHirteenPlusFemale.setVisibility(View.VISIBLE);
                questionAgeZeroToTwo.setVisibility(View.GONE);
                menstrualCycleEt.addTextChangedListener(this);
                menstrualCycleEt.setShowSoftInputOnFocus(false);
                menstrualCycleEt.setCursorVisible(false);
                answers.put(pregnantKey, null);
                answers.put(breastFeedingKey, null);
                answers.put(menstrualCycleKey, null);
            } else {
                questionAgeTHirteenPlusFemale.setVisibility(View.GONE);
                questionAgeZeroToTwo.setVisibility(View.GONE);
            }
        }


        // Weight, last-shot and birth-explanation watchers are attached for every band. The diet
        // watcher is attached only when extraQuestion7Rlayout is visible, which onCreateView
        // prevents for ages 2–12.
        enterCurrentWtLbsEt.addTextChangedListener(this);
        if (extraQuestion7Rlayout.getVisibility() == View.VISIBLE) {
            currentDietExplanationEt.addTextChangedListener(this);
        }
        lastShotExplanationET.addTextChangedListener(this);
        birthCompilationExplanationET.addTextChangedListener(this);
        // Consumes every touch by returning true. On ACTION_DOWN it hides the keyboard and opens a
        // date picker starting at today, or at the date already in the field.
        menstrualCycleEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                viewStateHelper.hideKeyboardFromView(consultationActivity, menstrualCycleEt);
                Calendar cal = Calendar.getInstance();
                pickerYear = cal.get(Calendar.YEAR);
                pickerMonth = cal.get(Calendar.MONTH);
                pickerDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
                    // DatePicker months are zero-based, so month < 9 means a displayed month of 1
                    // to 9, which gets zero-padded; day <= 9 pads the day. Example: month 2, day 5
                    // gives "03/05/" plus the year. The four branches cover every month/day
                    // combination, and the setText fires onTextChanged, which stores the date
                    // while the gender block is visible.
                    if (month < 9 && day > 9) {
                        menstrualCycleEt.setText("0" + (month + 1) + "/" + day + "/" + year);
                    } else if (month >= 9 && day <= 9) {
                        menstrualCycleEt.setText((month + 1) + "/0" + day + "/" + year);
                    } else if (month < 9 && day <= 9) {
                        menstrualCycleEt.setText("0" + (month + 1) + "/0" + day + "/" + year);
                    } else if (month >= 9 && day > 9) {
                        menstrualCycleEt.setText((month + 1) + "/" + day + "/" + year);
                    }
                }, pickerYear, pickerMonth, pickerDay);
                if (!TextUtils.isEmpty(menstrualCycleEt.getText().toString())) {
                    try {
                        // Reads MM/dd/yyyy at fixed positions 0–2, 3–5 and 6–10 and subtracts 1
                        // from the month for the picker. Shorter or non-numeric text throws, is
                        // logged, and the picker stays on today.
                        int month =
                                Integer.valueOf(menstrualCycleEt.getText().toString().substring(0, 2)) - 1;
                        int day = Integer.valueOf(menstrualCycleEt.getText().toString().substring(3, 5));
                        int year = Integer.valueOf(menstrualCycleEt.getText().toString().substring(6, 10));
                        datePickerDialog.getDatePicker().updateDate(year, month, day);

                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }

                }
                // Future dates cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
            return true;
        });
        // Created after the listeners and before any load, because the load callbacks call dismiss
        // on it.
        loginChecker = new NoInternetDialog(getActivity());
        // Offline, the dialog's primary action starts the same five loads without rechecking, and
        // its secondary action finishes the host activity.
        if (loginChecker.isNetworkAvailable()) {
            observeMedicalHistory();
            loadMedications(false);
            loadAllergies(false);
            loadConditions(false);
            loadProcedures(false);
        } else {
            loginChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    observeMedicalHistory();
                    loadMedications(false);
                    loadAllergies(false);
                    loadConditions(false);
                    loadProcedures(false);
                }

                @Override
                public void onSecondaryAction() {
                    if (consultationActivity != null) {
                        consultationActivity.finish();
                    }
                }
            });
        }

        // Starts the navigation bar white; the save and pharmacy paths later switch it to
        // primaryYellow or white.
        consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.white));


        return view;
    }
}
