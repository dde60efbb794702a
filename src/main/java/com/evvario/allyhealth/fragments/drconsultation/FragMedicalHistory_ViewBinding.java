/*
 * Connects a medical-history form's widgets to a FragMedicalHistory instance. The constructor
 * finds each widget in the inflated layout by resource ID, casts it to the type the fragment field
 * declares, and stores it in that field. It also attaches a debounced click listener to each list
 * row, each yes/no answer button and the next button. All 27 clickable views forward their clicks
 * to the same target.onViewClicked(View), so the view passed in is the only thing that tells the
 * calls apart. The constructor needs a view hierarchy that already holds every ID. unbind may run
 * once: it clears each field the constructor set, detaches each listener it added, and rejects a
 * second call.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

/**
 * Holds the bound fragment plus a private reference to each view that received a listener. unbind
 * needs those references because it nulls the fragment's own fields for the same views before it
 * removes the listeners.
 */
public class FragMedicalHistory_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads a null here as proof that unbind has
   * already run.
   */
  private FragMedicalHistory target;

  /**
   * Written once in the constructor and read once in unbind. The fragment's field for this row is
   * already null when unbind detaches the listener, so this copy is the only way left to reach the
   * view.
   */
  private View viewMedicationListDetailsItemRlayout;

  private View viewAllergiesListDetailsItemRlayout;

  private View viewPreExistingCondListDetailsItemRlayout;

  private View viewMedicalProcedureListDetailsItemRlayout;

  /**
   * This field and each later view* field follow the same rule as the row fields above: one mirror
   * for each button that got a listener, used only to detach it.
   */
  private View viewYesBirthCompilationBt;

  private View viewNoBirthCompilationBt;

  private View viewYesChildcareOutsideHomeBt;

  private View viewNoChildcareOutsideHomeBt;

  private View viewYesImmunizationUpToDateBt;

  private View viewNoImmunizationUpToDateBt;

  private View viewYesSiblingsBt;

  private View viewNoSiblingsBt;

  private View viewYesSmokingExposureBt;

  private View viewNoSmokingExposureBt;

  /**
   * The numbered pairs B1 to B4 answer the medication, allergy, pre-existing condition and medical
   * procedure questions. That order comes from the question TextView bound just before each pair
   * in the constructor.
   */
  private View viewMedHisYesB1;

  private View viewMedHisNoB1;

  private View viewMedHisYesB2;

  private View viewMedHisNoB2;

  private View viewMedHisYesB3;

  private View viewMedHisNoB3;

  private View viewMedHisYesB4;

  private View viewMedHisNoB4;

  /**
   * Mirrors the next button, the one click target that is neither a list row nor a yes/no answer.
   */
  private View viewNext;

  /**
   * The last four mirrors belong to the breast-feeding and pregnancy answer buttons, which are
   * bound near the end of the constructor with the female-specific questions.
   */
  private View viewYesBreastFeedingFemBt;

  private View viewNoBreastFeedingFemBt;

  private View viewYesPregnantBt;

  private View viewNoPregnantBt;

  /**
   * Requires that source contains every resource ID below. A missing ID, or a view of a different
   * class, throws IllegalStateException whose message includes the quoted field description. Any
   * views bound before the failure stay assigned on target. The target parameter is final because
   * each anonymous listener captures it directly.
   */
  public FragMedicalHistory_ViewBinding(final FragMedicalHistory target, View source) {
    // Stored for unbind. The listeners below call the captured parameter, not this field, so
    // clearing this field later does not cut them off from the fragment.
    this.target = target;

    // Reused for each clickable view. It carries the found view from the lookup to the cast, the
    // mirror field and the listener, and the next clickable view overwrites it.
    View view;
    // Views without listeners are found and cast in one call, because no untyped copy of them is
    // needed afterwards.
    target.noMedicationsRlayout = Utils.findRequiredViewAsType(source, R.id.no_medications_rlayout, "field 'noMedicationsRlayout'", RelativeLayout.class);
    // Clickable views are first fetched as plain View. The same object can then be cast into the
    // fragment's typed field and also kept untyped for removing its listener.
    view = Utils.findRequiredView(source, R.id.medicationListDetailsItemRlayout, "field 'medicationListDetailsItemRlayout' and method 'onViewClicked'");
    // castView checks the view against RelativeLayout and throws IllegalStateException at bind
    // time, so a ClassCastException does not surface later inside the fragment.
    target.medicationListDetailsItemRlayout = Utils.castView(view, R.id.medicationListDetailsItemRlayout, "field 'medicationListDetailsItemRlayout'", RelativeLayout.class);
    viewMedicationListDetailsItemRlayout = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. It drops any
    // click that arrives before the reset posted after the last accepted click has run. A fast
    // double tap on this row, or taps on two of these views in the same moment, therefore reach
    // the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each of the 27 listeners makes this same call. Only the view argument differs between
        // this row's click and the clicks of the other targets.
        target.onViewClicked(v);
      }
    });
    // Name text for the medication row, bound without a listener.
    target.lastMedicationNameTv = Utils.findRequiredViewAsType(source, R.id.last_medication_name_tv, "field 'lastMedicationNameTv'", TextView.class);
    // Allergies repeat the medication pattern: an empty-state layout, a name TextView and a
    // clickable row with its own mirror field.
    target.noAllergiesRlayout = Utils.findRequiredViewAsType(source, R.id.no_allergies_rlayout, "field 'noAllergiesRlayout'", RelativeLayout.class);
    target.lastAllergiesNameTv = Utils.findRequiredViewAsType(source, R.id.last_allergies_name_tv, "field 'lastAllergiesNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allergiesListDetailsItemRlayout, "field 'allergiesListDetailsItemRlayout' and method 'onViewClicked'");
    target.allergiesListDetailsItemRlayout = Utils.castView(view, R.id.allergiesListDetailsItemRlayout, "field 'allergiesListDetailsItemRlayout'", RelativeLayout.class);
    viewAllergiesListDetailsItemRlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Pre-existing conditions and, below, medical procedures follow the same three-view pattern.
    // Each row gets its own listener instance, but every instance calls the same handler.
    target.noPreExistingCondRlayout = Utils.findRequiredViewAsType(source, R.id.no_preExistingCond_rlayout, "field 'noPreExistingCondRlayout'", RelativeLayout.class);
    target.lastPreExistingCondNameTv = Utils.findRequiredViewAsType(source, R.id.last_preExistingCond_name_tv, "field 'lastPreExistingCondNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preExistingCondListDetailsItemRlayout, "field 'preExistingCondListDetailsItemRlayout' and method 'onViewClicked'");
    target.preExistingCondListDetailsItemRlayout = Utils.castView(view, R.id.preExistingCondListDetailsItemRlayout, "field 'preExistingCondListDetailsItemRlayout'", RelativeLayout.class);
    viewPreExistingCondListDetailsItemRlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.noMedicalProcedureRlayout = Utils.findRequiredViewAsType(source, R.id.no_medicalProcedure_rlayout, "field 'noMedicalProcedureRlayout'", RelativeLayout.class);
    target.lastMedicalProcedureNameTv = Utils.findRequiredViewAsType(source, R.id.last_medicalProcedure_name_tv, "field 'lastMedicalProcedureNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.medicalProcedureListDetailsItemRlayout, "field 'medicalProcedureListDetailsItemRlayout' and method 'onViewClicked'");
    target.medicalProcedureListDetailsItemRlayout = Utils.castView(view, R.id.medicalProcedureListDetailsItemRlayout, "field 'medicalProcedureListDetailsItemRlayout'", RelativeLayout.class);
    viewMedicalProcedureListDetailsItemRlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two refresh layouts and their progress bar get no listeners. This class only binds them;
    // it never shows or hides them.
    target.refreshedMedHistoryRLayout = Utils.findRequiredViewAsType(source, R.id.refreshedMedHistoryRLayout, "field 'refreshedMedHistoryRLayout'", RelativeLayout.class);
    target.refreshingMedHistoryRLayout = Utils.findRequiredViewAsType(source, R.id.refreshingMedHistoryRLayout, "field 'refreshingMedHistoryRLayout'", RelativeLayout.class);
    target.refreshingMedHisProgressBar = Utils.findRequiredViewAsType(source, R.id.refreshingMedHisProgressBar, "field 'refreshingMedHisProgressBar'", ProgressBar.class);
    // Each yes/no question from here on binds its question TextView first, then the yes button,
    // then the no button. Each button gets its own listener and mirror field.
    target.birthCompilationQuestion = Utils.findRequiredViewAsType(source, R.id.birth_compilation_question, "field 'birthCompilationQuestion'", TextView.class);
    // Yes and no are separate Button views with separate required lookups, so both IDs must exist
    // in the layout even if the fragment later hides one.
    view = Utils.findRequiredView(source, R.id.yes_birth_compilation_bt, "field 'yesBirthCompilationBt' and method 'onViewClicked'");
    target.yesBirthCompilationBt = Utils.castView(view, R.id.yes_birth_compilation_bt, "field 'yesBirthCompilationBt'", Button.class);
    viewYesBirthCompilationBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_birth_compilation_bt, "field 'noBirthCompilationBt' and method 'onViewClicked'");
    target.noBirthCompilationBt = Utils.castView(view, R.id.no_birth_compilation_bt, "field 'noBirthCompilationBt'", Button.class);
    viewNoBirthCompilationBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Unlike most containers here, this one is cast to LinearLayout. Changing it to another
    // container class in the layout would make this lookup throw.
    target.birthCompilationExplanationLlayout = Utils.findRequiredViewAsType(source, R.id.birth_compilation_explanation_llayout, "field 'birthCompilationExplanationLlayout'", LinearLayout.class);
    // The extraQuestion containers are numbered 1, 5, 7, 10, 15, 16 and 17. Each is looked up by
    // its own ID, so the gaps change nothing in this class.
    target.extraQuestion1Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion1Rlayout, "field 'extraQuestion1Rlayout'", RelativeLayout.class);
    target.childcareOutsideHomeQuestion = Utils.findRequiredViewAsType(source, R.id.childcare_outside_home_question, "field 'childcareOutsideHomeQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_childcare_outside_home_bt, "field 'yesChildcareOutsideHomeBt' and method 'onViewClicked'");
    target.yesChildcareOutsideHomeBt = Utils.castView(view, R.id.yes_childcare_outside_home_bt, "field 'yesChildcareOutsideHomeBt'", Button.class);
    viewYesChildcareOutsideHomeBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The no button gets a listener instance of its own, distinct from the yes button's, though
    // both forward to the same handler.
    view = Utils.findRequiredView(source, R.id.no_childcare_outside_home_bt, "field 'noChildcareOutsideHomeBt' and method 'onViewClicked'");
    target.noChildcareOutsideHomeBt = Utils.castView(view, R.id.no_childcare_outside_home_bt, "field 'noChildcareOutsideHomeBt'", Button.class);
    viewNoChildcareOutsideHomeBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.extraQuestion5Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion5Rlayout, "field 'extraQuestion5Rlayout'", RelativeLayout.class);
    target.currentDietQuestion = Utils.findRequiredViewAsType(source, R.id.current_diet_question, "field 'currentDietQuestion'", TextView.class);
    // Cast to the app's CustomEditText, so a plain EditText declared at this ID would fail the
    // cast. The current diet question has free-text input and no answer buttons.
    target.currentDietExplanationEt = Utils.findRequiredViewAsType(source, R.id.current_diet_explanation_et, "field 'currentDietExplanationEt'", CustomEditText.class);
    target.extraQuestion7Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion7Rlayout, "field 'extraQuestion7Rlayout'", RelativeLayout.class);
    // The immunization question has a yes/no pair here plus a text field, lastShotExplanationET,
    // whose container is bound near the end of the constructor.
    target.immunizationUptoDateQuestion = Utils.findRequiredViewAsType(source, R.id.immunization_upto_date_question, "field 'immunizationUptoDateQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_immunization_up_to_date_bt, "field 'yesImmunizationUpToDateBt' and method 'onViewClicked'");
    target.yesImmunizationUpToDateBt = Utils.castView(view, R.id.yes_immunization_up_to_date_bt, "field 'yesImmunizationUpToDateBt'", Button.class);
    viewYesImmunizationUpToDateBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_immunization_up_to_date_bt, "field 'noImmunizationUpToDateBt' and method 'onViewClicked'");
    target.noImmunizationUpToDateBt = Utils.castView(view, R.id.no_immunization_up_to_date_bt, "field 'noImmunizationUpToDateBt'", Button.class);
    viewNoImmunizationUpToDateBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.extraQuestion10Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion10Rlayout, "field 'extraQuestion10Rlayout'", RelativeLayout.class);
    // Siblings and, further down, smoking exposure repeat the yes/no pattern, each with its
    // container layout bound just before the question's TextView.
    target.siblingsQuestion = Utils.findRequiredViewAsType(source, R.id.siblings_question, "field 'siblingsQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_siblings_bt, "field 'yesSiblingsBt' and method 'onViewClicked'");
    target.yesSiblingsBt = Utils.castView(view, R.id.yes_siblings_bt, "field 'yesSiblingsBt'", Button.class);
    viewYesSiblingsBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_siblings_bt, "field 'noSiblingsBt' and method 'onViewClicked'");
    target.noSiblingsBt = Utils.castView(view, R.id.no_siblings_bt, "field 'noSiblingsBt'", Button.class);
    viewNoSiblingsBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.extraQuestion15Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion15Rlayout, "field 'extraQuestion15Rlayout'", RelativeLayout.class);
    target.smokingExposureQuestion = Utils.findRequiredViewAsType(source, R.id.smoking_exposure_question, "field 'smokingExposureQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_smoking_exposure_bt, "field 'yesSmokingExposureBt' and method 'onViewClicked'");
    target.yesSmokingExposureBt = Utils.castView(view, R.id.yes_smoking_exposure_bt, "field 'yesSmokingExposureBt'", Button.class);
    viewYesSmokingExposureBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_smoking_exposure_bt, "field 'noSmokingExposureBt' and method 'onViewClicked'");
    target.noSmokingExposureBt = Utils.castView(view, R.id.no_smoking_exposure_bt, "field 'noSmokingExposureBt'", Button.class);
    viewNoSmokingExposureBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Current weight uses free-text input with no listener, so this class never reads or checks
    // the entered value.
    target.extraQuestion16Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion16Rlayout, "field 'extraQuestion16Rlayout'", RelativeLayout.class);
    target.currentWtLbsQuestion = Utils.findRequiredViewAsType(source, R.id.current_wt_lbs_question, "field 'currentWtLbsQuestion'", TextView.class);
    target.enterCurrentWtLbsEt = Utils.findRequiredViewAsType(source, R.id.enter_current_wt_lbs_et, "field 'enterCurrentWtLbsEt'", CustomEditText.class);
    target.extraQuestion17Rlayout = Utils.findRequiredViewAsType(source, R.id.extraQuestion17Rlayout, "field 'extraQuestion17Rlayout'", RelativeLayout.class);
    // Cast to RelativeLayout. Which questions sit inside it is decided by the layout file, not by
    // anything in this class.
    target.questionAgeZeroToTwo = Utils.findRequiredViewAsType(source, R.id.questionAgeZeroToTwo, "field 'questionAgeZeroToTwo'", RelativeLayout.class);
    // The four numbered pairs follow this order: medication with B1, allergy with B2, pre-existing
    // condition with B3 and medical procedure with B4. The container for each pair is bound after
    // its no button.
    target.medicationQuestion = Utils.findRequiredViewAsType(source, R.id.medication_question, "field 'medicationQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.med_his_yes_b1, "field 'medHisYesB1' and method 'onViewClicked'");
    target.medHisYesB1 = Utils.castView(view, R.id.med_his_yes_b1, "field 'medHisYesB1'", Button.class);
    viewMedHisYesB1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.med_his_no_b1, "field 'medHisNoB1' and method 'onViewClicked'");
    target.medHisNoB1 = Utils.castView(view, R.id.med_his_no_b1, "field 'medHisNoB1'", Button.class);
    viewMedHisNoB1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cast to RelativeLayout, so the view at medication_question_llayout must be a RelativeLayout
    // or binding throws.
    target.medicationQuestionLlayout = Utils.findRequiredViewAsType(source, R.id.medication_question_llayout, "field 'medicationQuestionLlayout'", RelativeLayout.class);
    target.allergyQuestion = Utils.findRequiredViewAsType(source, R.id.allergy_question, "field 'allergyQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.med_his_yes_b2, "field 'medHisYesB2' and method 'onViewClicked'");
    target.medHisYesB2 = Utils.castView(view, R.id.med_his_yes_b2, "field 'medHisYesB2'", Button.class);
    viewMedHisYesB2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.med_his_no_b2, "field 'medHisNoB2' and method 'onViewClicked'");
    target.medHisNoB2 = Utils.castView(view, R.id.med_his_no_b2, "field 'medHisNoB2'", Button.class);
    viewMedHisNoB2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.allergyQuestionLlayout = Utils.findRequiredViewAsType(source, R.id.allergy_question_llayout, "field 'allergyQuestionLlayout'", RelativeLayout.class);
    target.preexistingCondQuestion = Utils.findRequiredViewAsType(source, R.id.preexisting_cond_question, "field 'preexistingCondQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.med_his_yes_b3, "field 'medHisYesB3' and method 'onViewClicked'");
    target.medHisYesB3 = Utils.castView(view, R.id.med_his_yes_b3, "field 'medHisYesB3'", Button.class);
    viewMedHisYesB3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.med_his_no_b3, "field 'medHisNoB3' and method 'onViewClicked'");
    target.medHisNoB3 = Utils.castView(view, R.id.med_his_no_b3, "field 'medHisNoB3'", Button.class);
    viewMedHisNoB3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.preexistingCondQuestionLlayout = Utils.findRequiredViewAsType(source, R.id.preexisting_cond_question_llayout, "field 'preexistingCondQuestionLlayout'", RelativeLayout.class);
    target.medicalProcedureQuestion = Utils.findRequiredViewAsType(source, R.id.medical_procedure_question, "field 'medicalProcedureQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.med_his_yes_b4, "field 'medHisYesB4' and method 'onViewClicked'");
    target.medHisYesB4 = Utils.castView(view, R.id.med_his_yes_b4, "field 'medHisYesB4'", Button.class);
    viewMedHisYesB4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.med_his_no_b4, "field 'medHisNoB4' and method 'onViewClicked'");
    target.medHisNoB4 = Utils.castView(view, R.id.med_his_no_b4, "field 'medHisNoB4'", Button.class);
    viewMedHisNoB4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.medicalProcedureQuestionLlayout = Utils.findRequiredViewAsType(source, R.id.medical_procedure_question_llayout, "field 'medicalProcedureQuestionLlayout'", RelativeLayout.class);
    // The scroll container is bound without a listener.
    target.nestedScrollViewMedicalHistory = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view_medical_history, "field 'nestedScrollViewMedicalHistory'", NestedScrollView.class);
    // The next button shares the debounce flag with every answer button. A tap here is dropped if
    // it lands before the reset from an accepted answer tap has run, and the reverse also holds.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A second progress bar, bound separately from refreshingMedHisProgressBar earlier in the
    // constructor.
    target.medicalHisProgressBar = Utils.findRequiredViewAsType(source, R.id.medical_his_progressBar, "field 'medicalHisProgressBar'", ProgressBar.class);
    // birthCompilationExplanationET is bound long after its container
    // birthCompilationExplanationLlayout. Each lookup is independent of the others, so the order
    // of these lines has no effect on the result.
    target.birthCompilationExplanationET = Utils.findRequiredViewAsType(source, R.id.birth_compilation_explanation_ET, "field 'birthCompilationExplanationET'", CustomEditText.class);
    // The female-specific questions follow: breast-feeding and pregnancy each have a yes/no pair,
    // then a menstrual cycle text field.
    target.isBreastFeedingQuestion = Utils.findRequiredViewAsType(source, R.id.is_breast_feeding_question, "field 'isBreastFeedingQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_breast_feeding_fem_bt, "field 'yesBreastFeedingFemBt' and method 'onViewClicked'");
    target.yesBreastFeedingFemBt = Utils.castView(view, R.id.yes_breast_feeding_fem_bt, "field 'yesBreastFeedingFemBt'", Button.class);
    viewYesBreastFeedingFemBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_breast_feeding_fem_bt, "field 'noBreastFeedingFemBt' and method 'onViewClicked'");
    target.noBreastFeedingFemBt = Utils.castView(view, R.id.no_breast_feeding_fem_bt, "field 'noBreastFeedingFemBt'", Button.class);
    viewNoBreastFeedingFemBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each of extraFemQuestion1, 2 and 3 is bound right after the controls of its own question.
    target.extraFemQuestion1Rlayout = Utils.findRequiredViewAsType(source, R.id.extraFemQuestion1Rlayout, "field 'extraFemQuestion1Rlayout'", RelativeLayout.class);
    target.isPregnantQuestion = Utils.findRequiredViewAsType(source, R.id.is_pregnant_question, "field 'isPregnantQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yes_pregnant_bt, "field 'yesPregnantBt' and method 'onViewClicked'");
    target.yesPregnantBt = Utils.castView(view, R.id.yes_pregnant_bt, "field 'yesPregnantBt'", Button.class);
    viewYesPregnantBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_pregnant_bt, "field 'noPregnantBt' and method 'onViewClicked'");
    target.noPregnantBt = Utils.castView(view, R.id.no_pregnant_bt, "field 'noPregnantBt'", Button.class);
    viewNoPregnantBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.extraFemQuestion2Rlayout = Utils.findRequiredViewAsType(source, R.id.extraFemQuestion2Rlayout, "field 'extraFemQuestion2Rlayout'", RelativeLayout.class);
    target.questionAgeTHirteenPlusFemale = Utils.findRequiredViewAsType(source, R.id.questionAgeTHirteenPlusFemale, "field 'questionAgeTHirteenPlusFemale'", RelativeLayout.class);
    target.menstrualCycleEt = Utils.findRequiredViewAsType(source, R.id.menstrual_cycle_Et, "field 'menstrualCycleEt'", CustomEditText.class);
    target.extraFemQuestion3Rlayout = Utils.findRequiredViewAsType(source, R.id.extraFemQuestion3Rlayout, "field 'extraFemQuestion3Rlayout'", RelativeLayout.class);
    // The last three lookups attach no listener. The constructor ends after tvLastUpdatedDate
    // without setting text or visibility on any view.
    target.lastShotExplanationET = Utils.findRequiredViewAsType(source, R.id.last_shot_explanation_ET, "field 'lastShotExplanationET'", CustomEditText.class);
    target.immunizationUpToDateExplanationLlayout = Utils.findRequiredViewAsType(source, R.id.immunization_up_to_date_explanation_llayout, "field 'immunizationUpToDateExplanationLlayout'", LinearLayout.class);
    target.tvLastUpdatedDate = Utils.findRequiredViewAsType(source, R.id.tvLastUpdatedDate, "field 'tvLastUpdatedDate'", TextView.class);
  }

  /**
   * Runs in three stages: it rejects a repeat call, nulls each field it set on the fragment, then
   * detaches and drops the 27 listeners. The listeners captured the constructor's target
   * parameter, not this.target, so clearing the field alone would leave every clickable view still
   * holding the fragment.
   */
  @Override
  public void unbind() {
    // Copied to a local so the fragment's fields can still be nulled through it after this.target
    // is cleared.
    FragMedicalHistory target = this.target;
    // A second call finds null here and throws IllegalStateException, so each binding must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field is touched, so any later call hits the guard above.
    this.target = null;

    // Nulls all 77 fields assigned in the constructor, typed buttons and rows included. Once this
    // block finishes, the fragment holds no reference to a bound view.
    target.noMedicationsRlayout = null;
    target.medicationListDetailsItemRlayout = null;
    target.lastMedicationNameTv = null;
    target.noAllergiesRlayout = null;
    target.lastAllergiesNameTv = null;
    target.allergiesListDetailsItemRlayout = null;
    target.noPreExistingCondRlayout = null;
    target.lastPreExistingCondNameTv = null;
    target.preExistingCondListDetailsItemRlayout = null;
    target.noMedicalProcedureRlayout = null;
    target.lastMedicalProcedureNameTv = null;
    target.medicalProcedureListDetailsItemRlayout = null;
    target.refreshedMedHistoryRLayout = null;
    target.refreshingMedHistoryRLayout = null;
    target.refreshingMedHisProgressBar = null;
    target.birthCompilationQuestion = null;
    target.yesBirthCompilationBt = null;
    target.noBirthCompilationBt = null;
    target.birthCompilationExplanationLlayout = null;
    target.extraQuestion1Rlayout = null;
    target.childcareOutsideHomeQuestion = null;
    target.yesChildcareOutsideHomeBt = null;
    target.noChildcareOutsideHomeBt = null;
    target.extraQuestion5Rlayout = null;
    target.currentDietQuestion = null;
    target.currentDietExplanationEt = null;
    target.extraQuestion7Rlayout = null;
    target.immunizationUptoDateQuestion = null;
    target.yesImmunizationUpToDateBt = null;
    target.noImmunizationUpToDateBt = null;
    target.extraQuestion10Rlayout = null;
    target.siblingsQuestion = null;
    target.yesSiblingsBt = null;
    target.noSiblingsBt = null;
    target.extraQuestion15Rlayout = null;
    target.smokingExposureQuestion = null;
    target.yesSmokingExposureBt = null;
    target.noSmokingExposureBt = null;
    target.extraQuestion16Rlayout = null;
    target.currentWtLbsQuestion = null;
    target.enterCurrentWtLbsEt = null;
    target.extraQuestion17Rlayout = null;
    target.questionAgeZeroToTwo = null;
    target.medicationQuestion = null;
    target.medHisYesB1 = null;
    target.medHisNoB1 = null;
    target.medicationQuestionLlayout = null;
    target.allergyQuestion = null;
    target.medHisYesB2 = null;
    target.medHisNoB2 = null;
    target.allergyQuestionLlayout = null;
    target.preexistingCondQuestion = null;
    target.medHisYesB3 = null;
    target.medHisNoB3 = null;
    target.preexistingCondQuestionLlayout = null;
    target.medicalProcedureQuestion = null;
    target.medHisYesB4 = null;
    target.medHisNoB4 = null;
    target.medicalProcedureQuestionLlayout = null;
    target.nestedScrollViewMedicalHistory = null;
    target.next = null;
    target.medicalHisProgressBar = null;
    target.birthCompilationExplanationET = null;
    target.isBreastFeedingQuestion = null;
    target.yesBreastFeedingFemBt = null;
    target.noBreastFeedingFemBt = null;
    target.extraFemQuestion1Rlayout = null;
    target.isPregnantQuestion = null;
    target.yesPregnantBt = null;
    target.noPregnantBt = null;
    target.extraFemQuestion2Rlayout = null;
    target.questionAgeTHirteenPlusFemale = null;
    target.menstrualCycleEt = null;
    target.extraFemQuestion3Rlayout = null;
    target.lastShotExplanationET = null;
    target.immunizationUpToDateExplanationLlayout = null;
    target.tvLastUpdatedDate = null;

    // Listener removal goes through the mirror fields because the fragment's fields were nulled
    // above. setOnClickListener(null) drops the anonymous listener, and with it the listener's
    // captured fragment reference.
    viewMedicationListDetailsItemRlayout.setOnClickListener(null);
    // Nulling the mirror releases this binding's own hold on the view, so no view stays referenced
    // once its listener is gone.
    viewMedicationListDetailsItemRlayout = null;
    viewAllergiesListDetailsItemRlayout.setOnClickListener(null);
    viewAllergiesListDetailsItemRlayout = null;
    viewPreExistingCondListDetailsItemRlayout.setOnClickListener(null);
    viewPreExistingCondListDetailsItemRlayout = null;
    viewMedicalProcedureListDetailsItemRlayout.setOnClickListener(null);
    viewMedicalProcedureListDetailsItemRlayout = null;
    viewYesBirthCompilationBt.setOnClickListener(null);
    viewYesBirthCompilationBt = null;
    viewNoBirthCompilationBt.setOnClickListener(null);
    viewNoBirthCompilationBt = null;
    viewYesChildcareOutsideHomeBt.setOnClickListener(null);
    viewYesChildcareOutsideHomeBt = null;
    viewNoChildcareOutsideHomeBt.setOnClickListener(null);
    viewNoChildcareOutsideHomeBt = null;
    viewYesImmunizationUpToDateBt.setOnClickListener(null);
    viewYesImmunizationUpToDateBt = null;
    viewNoImmunizationUpToDateBt.setOnClickListener(null);
    viewNoImmunizationUpToDateBt = null;
    viewYesSiblingsBt.setOnClickListener(null);
    viewYesSiblingsBt = null;
    viewNoSiblingsBt.setOnClickListener(null);
    viewNoSiblingsBt = null;
    viewYesSmokingExposureBt.setOnClickListener(null);
    viewYesSmokingExposureBt = null;
    viewNoSmokingExposureBt.setOnClickListener(null);
    viewNoSmokingExposureBt = null;
    viewMedHisYesB1.setOnClickListener(null);
    viewMedHisYesB1 = null;
    viewMedHisNoB1.setOnClickListener(null);
    viewMedHisNoB1 = null;
    viewMedHisYesB2.setOnClickListener(null);
    viewMedHisYesB2 = null;
    viewMedHisNoB2.setOnClickListener(null);
    viewMedHisNoB2 = null;
    viewMedHisYesB3.setOnClickListener(null);
    viewMedHisYesB3 = null;
    viewMedHisNoB3.setOnClickListener(null);
    viewMedHisNoB3 = null;
    viewMedHisYesB4.setOnClickListener(null);
    viewMedHisYesB4 = null;
    viewMedHisNoB4.setOnClickListener(null);
    viewMedHisNoB4 = null;
    // The next button is detached like the others, so a tap that reaches it after this point finds
    // no listener.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewYesBreastFeedingFemBt.setOnClickListener(null);
    viewYesBreastFeedingFemBt = null;
    viewNoBreastFeedingFemBt.setOnClickListener(null);
    viewNoBreastFeedingFemBt = null;
    viewYesPregnantBt.setOnClickListener(null);
    viewYesPregnantBt = null;
    // The last pair is detached. After this, the binding holds no references, and the null target
    // left by the guard is its only remaining state.
    viewNoPregnantBt.setOnClickListener(null);
    viewNoPregnantBt = null;
  }
}
