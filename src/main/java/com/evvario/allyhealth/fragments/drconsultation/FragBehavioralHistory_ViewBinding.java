/*
 * Connects the views of a behavioral-history form to a FragBehavioralHistory instance and later
 * disconnects them, following the ButterKnife Unbinder contract. The constructor finds each view
 * by resource id inside the supplied root view and stores it in the matching field on the
 * fragment. For twenty-six of those views it also keeps a private reference and installs a
 * debouncing click listener, and every one of those listeners passes each tap to the fragment's
 * single onViewClicked method. unbind may be called once, after the constructor has finished. It
 * nulls every fragment field the constructor filled, then detaches the listeners through the
 * private references and drops them, so the fragment and the view tree stop referring to each
 * other through this object.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

/**
 * Holds the bound fragment plus one reference for each clickable view. Those references exist so
 * unbind can remove the listeners it attached, because unbind nulls the fragment's own fields
 * before it reaches the listener step.
 */
public class FragBehavioralHistory_ViewBinding implements Unbinder {
    /**
     * Stays non-null from construction until the first unbind call. unbind treats null as its
     * already-cleared marker, so a second call fails instead of running twice.
     */
    private FragBehavioralHistory target;

    /**
     * Each of these twenty-six fields is assigned once in the constructor, right after its view is
     * found, and is read only in unbind. Keep this list in step with the setOnClickListener calls
     * below: a view missing here would keep its listener, and with it the fragment, after
     * unbinding.
     */
    private View viewBehavioralHistoryNextBt;
    private View viewIsHospitalizedYesBT;
    private View viewIsHospitalizedNoBt;
    private View viewFamilyHospitalizedYesBT;
    private View viewFamilyHospitalizedNoBT;
    private View viewNoCounsellingPreferenceBt;
    private View viewMaleCounsellingPreferenceBt;
    private View viewFemaleCounsellingPreferenceBt;
    private View viewEmotionalProblemBHealthReasonsLlayout;
    private View viewSubstanceAbuseBhealthRaasonsLLayout;
    private View viewRelationshipIssueBHealthReasonsLLayout;
    private View viewOtherBHealthReasonsLLayout;
    private View viewAlcoholDependenceBHealthConditionLLayout;
    private View viewEmotionalProblemBHealthCondLLayout;
    private View viewAnxityBHealthCondLLayout;
    private View viewPanicAttackBHealthCondLLayout;
    private View viewBipolarDisorderBHealthCondLLayout;
    private View viewSchizophreniaBHealthCondLLayout;
    private View viewDepressionBHealthCondLLayout;
    private View viewSubstanceAbuseBHealthCondLLayout;
    private View viewAlcoholDependenceBFamilyHistoryLLayout;
    private View viewOcdbFamilyHistoryLLayout;
    private View viewBipolarDisorderBFamilyHistoryLLayout;
    private View viewSchizophreniaBFamilyHistoryLLayout;
    private View viewDepressionBFamilyHistoryLLayout;
    private View viewSubstanceAbuseBFamilyHistoryLLayout;

    /**
     * Binds eagerly: every lookup runs in order against source, which must already contain every
     * listed id. If an id is missing, or a view has the wrong class, the library helper throws
     * IllegalStateException with the quoted description in its message. The constructor then stops
     * partway, with earlier target fields already set and earlier listeners already attached.
     */
    public FragBehavioralHistory_ViewBinding(final FragBehavioralHistory target, View source) {
        // Stored before any lookup so unbind can reach the fragment. The anonymous listeners below
        // capture the final parameter rather than this field, so clearing the field alone would
        // not stop them, which is why unbind removes them separately.
        this.target = target;

        // Scratch variable reused for every clickable view. It carries the untyped lookup result
        // to both castView and the private field, so each such view is looked up only once.
        View view;
        // Looked up as a plain View with no class check, so any view class at that id is accepted;
        // it gets no listener.
        target.rlayoutTransparentBt = Utils.findRequiredView(source, R.id.rlayout_bt_behavioural, "field 'rlayoutTransparentBt'");
        // The description names both the field and onViewClicked, so a missing id is reported as
        // failing both the field and the click binding.
        view = Utils.findRequiredView(source, R.id.behavioralHistoryNextBt, "field 'behavioralHistoryNextBt' and method 'onViewClicked'");
        // castView checks the same object against Button and throws with the field description if
        // it is another class; the id is passed again only for the error text.
        target.behavioralHistoryNextBt = Utils.castView(view, R.id.behavioralHistoryNextBt, "field 'behavioralHistoryNextBt'", Button.class);
        // Kept apart from target.behavioralHistoryNextBt because unbind nulls the fragment's field
        // before it detaches listeners.
        viewBehavioralHistoryNextBt = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and
        // re-enables it by posting to the main thread. When two taps land before that post runs,
        // even on different views of this form, only the first reaches the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            // doClick is the debounced hook: the listener's own onClick calls it only while the
            // shared flag is enabled.
            @Override
            public void doClick(View clickedView) {
                // Every listener in this constructor forwards to this same method and passes the
                // tapped view. Any difference between sources therefore has to be worked out
                // inside onViewClicked from the view it receives.
                target.onViewClicked(clickedView);
            }
        });
        // findRequiredViewAsType does the lookup and the class check in one call. It is used for
        // views that get no listener, since those need no untyped reference kept here.
        target.behavioralHisProgressBar = Utils.findRequiredViewAsType(source, R.id.behavioralHisProgressBar, "field 'behavioralHisProgressBar'", ProgressBar.class);

        // The toggle buttons bound from here on get no listener in this class. For the reason,
        // condition and family-history rows, clicks are instead wired on the LinearLayout fields
        // with matching names further down.
        target.otherBHealthReasonsTB = Utils.findRequiredViewAsType(source, R.id.otherBHealthReasonsTB, "field 'otherBHealthReasonsTB'", ToggleButton.class);
        target.basicInfoHealthText1 = Utils.findRequiredViewAsType(source, R.id.basic_info_health_text1, "field 'basicInfoHealthText1'", TextView.class);
        target.behavioralQuestion1 = Utils.findRequiredViewAsType(source, R.id.Behavioral_question1, "field 'behavioralQuestion1'", TextView.class);
        target.emotionalProblemBHealthReasonsTB = Utils.findRequiredViewAsType(source, R.id.emotionalProblemBHealthReasonsTB, "field 'emotionalProblemBHealthReasonsTB'", ToggleButton.class);
        target.behavioralQuestion2 = Utils.findRequiredViewAsType(source, R.id.Behavioral_question2, "field 'behavioralQuestion2'", TextView.class);
        target.substanceAbuseBhealthRaasonsTB = Utils.findRequiredViewAsType(source, R.id.substanceAbuseBhealthRaasonsTB, "field 'substanceAbuseBhealthRaasonsTB'", ToggleButton.class);
        target.behavioralQuestion3 = Utils.findRequiredViewAsType(source, R.id.Behavioral_question3, "field 'behavioralQuestion3'", TextView.class);
        target.relationshipIssueBHealthReasonsTB = Utils.findRequiredViewAsType(source, R.id.relationshipIssueBHealthReasonsTB, "field 'relationshipIssueBHealthReasonsTB'", ToggleButton.class);
        target.behavioralQuestion4 = Utils.findRequiredViewAsType(source, R.id.Behavioral_question4, "field 'behavioralQuestion4'", TextView.class);
        // Typed as the project's CustomEditText, so the layout must declare that class or a
        // subclass at this id; a plain EditText would fail the cast check.
        target.otherBHealthReasonsET = Utils.findRequiredViewAsType(source, R.id.otherBHealthReasonsET, "field 'otherBHealthReasonsET'", CustomEditText.class);
        target.rLayutOtherBHealthReasons = Utils.findRequiredViewAsType(source, R.id.rLayutOtherBHealthReasons, "field 'rLayutOtherBHealthReasons'", RelativeLayout.class);
        target.inputLayoutOtherBHealthReasons = Utils.findRequiredViewAsType(source, R.id.input_layout_otherBHealthReasons, "field 'inputLayoutOtherBHealthReasons'", TextInputLayout.class);
        // Bound as an untyped View like rlayoutTransparentBt, so the layout may change this
        // separator's class without breaking the binding.
        target.endSeperator = Utils.findRequiredView(source, R.id.end_seperator, "field 'endSeperator'");
        target.basicInfoHealthText2 = Utils.findRequiredViewAsType(source, R.id.basic_info_health_text2, "field 'basicInfoHealthText2'", TextView.class);
        // From here the method alternates between two patterns. Display-only views use
        // findRequiredViewAsType. Views that report taps use findRequiredView, castView, a private
        // copy and setOnClickListener, in that order.
        target.questionlist = Utils.findRequiredViewAsType(source, R.id.questionlist, "field 'questionlist'", LinearLayout.class);
        // The yes and no answers are two separate views with separate listeners, and both arrive
        // at onViewClicked. Nothing in this class links them or keeps track of which one was
        // chosen.
        view = Utils.findRequiredView(source, R.id.isHospitalizedYesBT, "field 'isHospitalizedYesBT' and method 'onViewClicked'");
        target.isHospitalizedYesBT = Utils.castView(view, R.id.isHospitalizedYesBT, "field 'isHospitalizedYesBT'", Button.class);
        viewIsHospitalizedYesBT = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Same four steps as the yes button, with its own private reference so unbind can detach
        // it on its own.
        view = Utils.findRequiredView(source, R.id.isHospitalizedNoBt, "field 'isHospitalizedNoBt' and method 'onViewClicked'");
        target.isHospitalizedNoBt = Utils.castView(view, R.id.isHospitalizedNoBt, "field 'isHospitalizedNoBt'", Button.class);
        viewIsHospitalizedNoBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The date and duration inputs and their TextInputLayout wrappers are only looked up; this
        // class attaches nothing to them.
        target.hospitalizedDAteEt = Utils.findRequiredViewAsType(source, R.id.hospitalizedDAteEt, "field 'hospitalizedDAteEt'", CustomEditText.class);
        target.inputLayoutHospitalizedDate = Utils.findRequiredViewAsType(source, R.id.input_layout_hospitalizedDate, "field 'inputLayoutHospitalizedDate'", TextInputLayout.class);
        target.hospitalizedDurationEt = Utils.findRequiredViewAsType(source, R.id.hospitalizedDurationEt, "field 'hospitalizedDurationEt'", CustomEditText.class);
        target.inputLayoutHospitalizedDuration = Utils.findRequiredViewAsType(source, R.id.input_layout_hospitalizedDuration, "field 'inputLayoutHospitalizedDuration'", TextInputLayout.class);
        // Same yes/no pairing as the hospitalization question above, with its own two listeners
        // and two private references.
        view = Utils.findRequiredView(source, R.id.familyHospitalizedYesBT, "field 'familyHospitalizedYesBT' and method 'onViewClicked'");
        target.familyHospitalizedYesBT = Utils.castView(view, R.id.familyHospitalizedYesBT, "field 'familyHospitalizedYesBT'", Button.class);
        viewFamilyHospitalizedYesBT = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.familyHospitalizedNoBT, "field 'familyHospitalizedNoBT' and method 'onViewClicked'");
        target.familyHospitalizedNoBT = Utils.castView(view, R.id.familyHospitalizedNoBT, "field 'familyHospitalizedNoBT'", Button.class);
        viewFamilyHospitalizedNoBT = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Another untyped separator; like endSeperator, it is stored without a class check.
        target.endSeperator5 = Utils.findRequiredView(source, R.id.end_seperator5, "field 'endSeperator5'");
        // Three counselling-preference buttons, each with its own listener; this class keeps no
        // record of which one is selected.
        view = Utils.findRequiredView(source, R.id.noCounsellingPreferenceBt, "field 'noCounsellingPreferenceBt' and method 'onViewClicked'");
        target.noCounsellingPreferenceBt = Utils.castView(view, R.id.noCounsellingPreferenceBt, "field 'noCounsellingPreferenceBt'", Button.class);
        viewNoCounsellingPreferenceBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.maleCounsellingPreferenceBt, "field 'maleCounsellingPreferenceBt' and method 'onViewClicked'");
        target.maleCounsellingPreferenceBt = Utils.castView(view, R.id.maleCounsellingPreferenceBt, "field 'maleCounsellingPreferenceBt'", Button.class);
        viewMaleCounsellingPreferenceBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The last of the three preference buttons; its private reference is cleared alongside the
        // other two in unbind.
        view = Utils.findRequiredView(source, R.id.femaleCounsellingPreferenceBt, "field 'femaleCounsellingPreferenceBt' and method 'onViewClicked'");
        target.femaleCounsellingPreferenceBt = Utils.castView(view, R.id.femaleCounsellingPreferenceBt, "field 'femaleCounsellingPreferenceBt'", Button.class);
        viewFemaleCounsellingPreferenceBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // These two containers are looked up for the fragment's own use. scrollbarlist must be a
        // ScrollView or a subclass for the cast to pass.
        target.history1 = Utils.findRequiredViewAsType(source, R.id.history1, "field 'history1'", LinearLayout.class);
        target.scrollbarlist = Utils.findRequiredViewAsType(source, R.id.scrollbarlist, "field 'scrollbarlist'", ScrollView.class);
        // From here the clickable views are LinearLayouts rather than buttons, so castView checks
        // against LinearLayout. Declaring one of these rows as another ViewGroup class would fail
        // at bind time.
        view = Utils.findRequiredView(source, R.id.emotionalProblemBHealthReasonsLlayout, "field 'emotionalProblemBHealthReasonsLlayout' and method 'onViewClicked'");
        target.emotionalProblemBHealthReasonsLlayout = Utils.castView(view, R.id.emotionalProblemBHealthReasonsLlayout, "field 'emotionalProblemBHealthReasonsLlayout'", LinearLayout.class);
        viewEmotionalProblemBHealthReasonsLlayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The id and the private field spell the suffix LLayout, while the fragment field and
        // description spell it Llayout. Each name has to match its own declaration exactly as
        // written.
        view = Utils.findRequiredView(source, R.id.substanceAbuseBhealthRaasonsLLayout, "field 'substanceAbuseBhealthRaasonsLlayout' and method 'onViewClicked'");
        target.substanceAbuseBhealthRaasonsLlayout = Utils.castView(view, R.id.substanceAbuseBhealthRaasonsLLayout, "field 'substanceAbuseBhealthRaasonsLlayout'", LinearLayout.class);
        viewSubstanceAbuseBhealthRaasonsLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Same clickable-row pattern; the tap goes to onViewClicked with this layout as the
        // argument, not the toggle button bound earlier.
        view = Utils.findRequiredView(source, R.id.relationshipIssueBHealthReasonsLLayout, "field 'relationshipIssueBHealthReasonsLLayout' and method 'onViewClicked'");
        target.relationshipIssueBHealthReasonsLLayout = Utils.castView(view, R.id.relationshipIssueBHealthReasonsLLayout, "field 'relationshipIssueBHealthReasonsLLayout'", LinearLayout.class);
        viewRelationshipIssueBHealthReasonsLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This row's toggle, otherBHealthReasonsTB, was bound near the top of the constructor
        // rather than next to its layout, unlike the condition and family-history rows that
        // follow.
        view = Utils.findRequiredView(source, R.id.otherBHealthReasonsLLayout, "field 'otherBHealthReasonsLLayout' and method 'onViewClicked'");
        target.otherBHealthReasonsLLayout = Utils.castView(view, R.id.otherBHealthReasonsLLayout, "field 'otherBHealthReasonsLLayout'", LinearLayout.class);
        viewOtherBHealthReasonsLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Each of the eight condition rows from here binds its toggle button first and then its
        // clickable layout. Only the layout of each pair is stored privately and given a listener.
        target.alcoholDependenceBHealthConditionTB = Utils.findRequiredViewAsType(source, R.id.alcoholDependenceBHealthConditionTB, "field 'alcoholDependenceBHealthConditionTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.alcoholDependenceBHealthConditionLLayout, "field 'alcoholDependenceBHealthConditionLLayout' and method 'onViewClicked'");
        target.alcoholDependenceBHealthConditionLLayout = Utils.castView(view, R.id.alcoholDependenceBHealthConditionLLayout, "field 'alcoholDependenceBHealthConditionLLayout'", LinearLayout.class);
        viewAlcoholDependenceBHealthConditionLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.emotionalProblemBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.emotionalProblemBHealthCondTB, "field 'emotionalProblemBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.emotionalProblemBHealthCondLLayout, "field 'emotionalProblemBHealthCondLLayout' and method 'onViewClicked'");
        target.emotionalProblemBHealthCondLLayout = Utils.castView(view, R.id.emotionalProblemBHealthCondLLayout, "field 'emotionalProblemBHealthCondLLayout'", LinearLayout.class);
        viewEmotionalProblemBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Field and id use the spelling anxity; references in the fragment or layout must use the
        // same spelling to bind.
        target.anxityBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.anxityBHealthCondTB, "field 'anxityBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.anxityBHealthCondLLayout, "field 'anxityBHealthCondLLayout' and method 'onViewClicked'");
        target.anxityBHealthCondLLayout = Utils.castView(view, R.id.anxityBHealthCondLLayout, "field 'anxityBHealthCondLLayout'", LinearLayout.class);
        viewAnxityBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.panicAttackBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.panicAttackBHealthCondTB, "field 'panicAttackBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.panicAttackBHealthCondLLayout, "field 'panicAttackBHealthCondLLayout' and method 'onViewClicked'");
        target.panicAttackBHealthCondLLayout = Utils.castView(view, R.id.panicAttackBHealthCondLLayout, "field 'panicAttackBHealthCondLLayout'", LinearLayout.class);
        viewPanicAttackBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.bipolarDisorderBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.bipolarDisorderBHealthCondTB, "field 'bipolarDisorderBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.bipolarDisorderBHealthCondLLayout, "field 'bipolarDisorderBHealthCondLLayout' and method 'onViewClicked'");
        target.bipolarDisorderBHealthCondLLayout = Utils.castView(view, R.id.bipolarDisorderBHealthCondLLayout, "field 'bipolarDisorderBHealthCondLLayout'", LinearLayout.class);
        viewBipolarDisorderBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Same toggle-then-layout pair as the rows above; a tap on the layout, not on the toggle,
        // is what reaches onViewClicked.
        target.schizophreniaBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.schizophreniaBHealthCondTB, "field 'schizophreniaBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.schizophreniaBHealthCondLLayout, "field 'schizophreniaBHealthCondLLayout' and method 'onViewClicked'");
        target.schizophreniaBHealthCondLLayout = Utils.castView(view, R.id.schizophreniaBHealthCondLLayout, "field 'schizophreniaBHealthCondLLayout'", LinearLayout.class);
        viewSchizophreniaBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.depressionBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.depressionBHealthCondTB, "field 'depressionBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.depressionBHealthCondLLayout, "field 'depressionBHealthCondLLayout' and method 'onViewClicked'");
        target.depressionBHealthCondLLayout = Utils.castView(view, R.id.depressionBHealthCondLLayout, "field 'depressionBHealthCondLLayout'", LinearLayout.class);
        viewDepressionBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.substanceAbuseBHealthCondTB = Utils.findRequiredViewAsType(source, R.id.substanceAbuseBHealthCondTB, "field 'substanceAbuseBHealthCondTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.substanceAbuseBHealthCondLLayout, "field 'substanceAbuseBHealthCondLLayout' and method 'onViewClicked'");
        target.substanceAbuseBHealthCondLLayout = Utils.castView(view, R.id.substanceAbuseBHealthCondLLayout, "field 'substanceAbuseBHealthCondLLayout'", LinearLayout.class);
        viewSubstanceAbuseBHealthCondLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The six family-history rows repeat the toggle-then-layout pattern; this first toggle
        // field ends in TBt, the later ones in TB.
        target.alcoholDependenceBFamilyHistoryTBt = Utils.findRequiredViewAsType(source, R.id.alcoholDependenceBFamilyHistoryTBt, "field 'alcoholDependenceBFamilyHistoryTBt'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.alcoholDependenceBFamilyHistoryLLayout, "field 'alcoholDependenceBFamilyHistoryLLayout' and method 'onViewClicked'");
        target.alcoholDependenceBFamilyHistoryLLayout = Utils.castView(view, R.id.alcoholDependenceBFamilyHistoryLLayout, "field 'alcoholDependenceBFamilyHistoryLLayout'", LinearLayout.class);
        viewAlcoholDependenceBFamilyHistoryLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The id is written OCDB… in upper case while both fragment fields are all lower case. The
        // arguments here map one to the other, so renaming either side means changing the matching
        // argument as well.
        target.ocdbfamilyhistorytb = Utils.findRequiredViewAsType(source, R.id.OCDBFamilyHistoryTB, "field 'ocdbfamilyhistorytb'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.OCDBFamilyHistoryLLayout, "field 'ocdbfamilyhistoryllayout' and method 'onViewClicked'");
        target.ocdbfamilyhistoryllayout = Utils.castView(view, R.id.OCDBFamilyHistoryLLayout, "field 'ocdbfamilyhistoryllayout'", LinearLayout.class);
        viewOcdbFamilyHistoryLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.bipolarDisorderBFamilyHistoryTB = Utils.findRequiredViewAsType(source, R.id.bipolarDisorderBFamilyHistoryTB, "field 'bipolarDisorderBFamilyHistoryTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.bipolarDisorderBFamilyHistoryLLayout, "field 'bipolarDisorderBFamilyHistoryLLayout' and method 'onViewClicked'");
        target.bipolarDisorderBFamilyHistoryLLayout = Utils.castView(view, R.id.bipolarDisorderBFamilyHistoryLLayout, "field 'bipolarDisorderBFamilyHistoryLLayout'", LinearLayout.class);
        viewBipolarDisorderBFamilyHistoryLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Same pattern again; its private reference is detached in the same relative position in
        // unbind.
        target.schizophreniaBFamilyHistoryTB = Utils.findRequiredViewAsType(source, R.id.schizophreniaBFamilyHistoryTB, "field 'schizophreniaBFamilyHistoryTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.schizophreniaBFamilyHistoryLLayout, "field 'schizophreniaBFamilyHistoryLLayout' and method 'onViewClicked'");
        target.schizophreniaBFamilyHistoryLLayout = Utils.castView(view, R.id.schizophreniaBFamilyHistoryLLayout, "field 'schizophreniaBFamilyHistoryLLayout'", LinearLayout.class);
        viewSchizophreniaBFamilyHistoryLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.depressionBFamilyHistoryTB = Utils.findRequiredViewAsType(source, R.id.depressionBFamilyHistoryTB, "field 'depressionBFamilyHistoryTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.depressionBFamilyHistoryLLayout, "field 'depressionBFamilyHistoryLLayout' and method 'onViewClicked'");
        target.depressionBFamilyHistoryLLayout = Utils.castView(view, R.id.depressionBFamilyHistoryLLayout, "field 'depressionBFamilyHistoryLLayout'", LinearLayout.class);
        viewDepressionBFamilyHistoryLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The last clickable view bound; its private reference is also the last one cleared in
        // unbind.
        target.substanceAbuseBFamilyHistoryTB = Utils.findRequiredViewAsType(source, R.id.substanceAbuseBFamilyHistoryTB, "field 'substanceAbuseBFamilyHistoryTB'", ToggleButton.class);
        view = Utils.findRequiredView(source, R.id.substanceAbuseBFamilyHistoryLLayout, "field 'substanceAbuseBFamilyHistoryLLayout' and method 'onViewClicked'");
        target.substanceAbuseBFamilyHistoryLLayout = Utils.castView(view, R.id.substanceAbuseBFamilyHistoryLLayout, "field 'substanceAbuseBFamilyHistoryLLayout'", LinearLayout.class);
        viewSubstanceAbuseBFamilyHistoryLLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The final three views, two RelativeLayouts and an ImageView, are display-only and get no
        // listener here.
        target.isHospitalizedDescriptionLLayout = Utils.findRequiredViewAsType(source, R.id.isHospitalizedDescriptionLLayout, "field 'isHospitalizedDescriptionLLayout'", RelativeLayout.class);
        target.refreshingMedHistoryRLayout = Utils.findRequiredViewAsType(source, R.id.refreshingMedHistoryRLayout, "field 'refreshingMedHistoryRLayout'", RelativeLayout.class);
        target.calenderPickerHospitalizied = Utils.findRequiredViewAsType(source, R.id.calender_picker_hospitalizied, "field 'calenderPickerHospitalizied'", ImageView.class);
    }

    /**
     * Call only once per binding, and only after the constructor has completed: it dereferences
     * every private view field without a null check.
     */
    @Override
    public void unbind() {
        // Copied into a local so the field can be cleared first while the fragment is still
        // reachable for the nulling below.
        FragBehavioralHistory target = this.target;
        // A second call finds the null left by the first and throws IllegalStateException instead
        // of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so a later call is refused even if something below fails
        // partway.
        this.target = null;

        // Nulls each fragment field the constructor assigned, in the same order, so the fragment
        // stops referencing views from the released layout. Reading any of these fields after
        // unbind yields null.
        target.rlayoutTransparentBt = null;
        target.behavioralHistoryNextBt = null;
        target.behavioralHisProgressBar = null;
        target.otherBHealthReasonsTB = null;
        target.basicInfoHealthText1 = null;
        target.behavioralQuestion1 = null;
        target.emotionalProblemBHealthReasonsTB = null;
        target.behavioralQuestion2 = null;
        target.substanceAbuseBhealthRaasonsTB = null;
        target.behavioralQuestion3 = null;
        target.relationshipIssueBHealthReasonsTB = null;
        target.behavioralQuestion4 = null;
        target.otherBHealthReasonsET = null;
        target.rLayutOtherBHealthReasons = null;
        target.inputLayoutOtherBHealthReasons = null;
        target.endSeperator = null;
        target.basicInfoHealthText2 = null;
        target.questionlist = null;
        target.isHospitalizedYesBT = null;
        target.isHospitalizedNoBt = null;
        target.hospitalizedDAteEt = null;
        target.inputLayoutHospitalizedDate = null;
        target.hospitalizedDurationEt = null;
        target.inputLayoutHospitalizedDuration = null;
        target.familyHospitalizedYesBT = null;
        target.familyHospitalizedNoBT = null;
        target.endSeperator5 = null;
        target.noCounsellingPreferenceBt = null;
        target.maleCounsellingPreferenceBt = null;
        target.femaleCounsellingPreferenceBt = null;
        target.history1 = null;
        target.scrollbarlist = null;
        target.emotionalProblemBHealthReasonsLlayout = null;
        target.substanceAbuseBhealthRaasonsLlayout = null;
        target.relationshipIssueBHealthReasonsLLayout = null;
        target.otherBHealthReasonsLLayout = null;
        target.alcoholDependenceBHealthConditionTB = null;
        target.alcoholDependenceBHealthConditionLLayout = null;
        target.emotionalProblemBHealthCondTB = null;
        target.emotionalProblemBHealthCondLLayout = null;
        target.anxityBHealthCondTB = null;
        target.anxityBHealthCondLLayout = null;
        target.panicAttackBHealthCondTB = null;
        target.panicAttackBHealthCondLLayout = null;
        target.bipolarDisorderBHealthCondTB = null;
        target.bipolarDisorderBHealthCondLLayout = null;
        target.schizophreniaBHealthCondTB = null;
        target.schizophreniaBHealthCondLLayout = null;
        target.depressionBHealthCondTB = null;
        target.depressionBHealthCondLLayout = null;
        target.substanceAbuseBHealthCondTB = null;
        target.substanceAbuseBHealthCondLLayout = null;
        target.alcoholDependenceBFamilyHistoryTBt = null;
        target.alcoholDependenceBFamilyHistoryLLayout = null;
        target.ocdbfamilyhistorytb = null;
        target.ocdbfamilyhistoryllayout = null;
        target.bipolarDisorderBFamilyHistoryTB = null;
        target.bipolarDisorderBFamilyHistoryLLayout = null;
        target.schizophreniaBFamilyHistoryTB = null;
        target.schizophreniaBFamilyHistoryLLayout = null;
        target.depressionBFamilyHistoryTB = null;
        target.depressionBFamilyHistoryLLayout = null;
        target.substanceAbuseBFamilyHistoryTB = null;
        target.substanceAbuseBFamilyHistoryLLayout = null;
        target.isHospitalizedDescriptionLLayout = null;
        target.refreshingMedHistoryRLayout = null;
        target.calenderPickerHospitalizied = null;

        // Listeners are removed only after the fragment fields are nulled, through the private
        // copies kept for this purpose. Removing them means these views no longer lead to the
        // anonymous listeners that hold the fragment, and later taps do nothing.
        viewBehavioralHistoryNextBt.setOnClickListener(null);
        // Each reference is dropped right after its listener is removed, so this object holds no
        // views once unbind returns.
        viewBehavioralHistoryNextBt = null;
        viewIsHospitalizedYesBT.setOnClickListener(null);
        viewIsHospitalizedYesBT = null;
        viewIsHospitalizedNoBt.setOnClickListener(null);
        viewIsHospitalizedNoBt = null;
        viewFamilyHospitalizedYesBT.setOnClickListener(null);
        viewFamilyHospitalizedYesBT = null;
        viewFamilyHospitalizedNoBT.setOnClickListener(null);
        viewFamilyHospitalizedNoBT = null;
        viewNoCounsellingPreferenceBt.setOnClickListener(null);
        viewNoCounsellingPreferenceBt = null;
        viewMaleCounsellingPreferenceBt.setOnClickListener(null);
        viewMaleCounsellingPreferenceBt = null;
        viewFemaleCounsellingPreferenceBt.setOnClickListener(null);
        viewFemaleCounsellingPreferenceBt = null;
        // The row layouts are detached in the order they were bound: reasons, then conditions,
        // then family history. Each pair of calls touches only its own view, so the order affects
        // nothing else.
        viewEmotionalProblemBHealthReasonsLlayout.setOnClickListener(null);
        viewEmotionalProblemBHealthReasonsLlayout = null;
        viewSubstanceAbuseBhealthRaasonsLLayout.setOnClickListener(null);
        viewSubstanceAbuseBhealthRaasonsLLayout = null;
        viewRelationshipIssueBHealthReasonsLLayout.setOnClickListener(null);
        viewRelationshipIssueBHealthReasonsLLayout = null;
        viewOtherBHealthReasonsLLayout.setOnClickListener(null);
        viewOtherBHealthReasonsLLayout = null;
        viewAlcoholDependenceBHealthConditionLLayout.setOnClickListener(null);
        viewAlcoholDependenceBHealthConditionLLayout = null;
        viewEmotionalProblemBHealthCondLLayout.setOnClickListener(null);
        viewEmotionalProblemBHealthCondLLayout = null;
        viewAnxityBHealthCondLLayout.setOnClickListener(null);
        viewAnxityBHealthCondLLayout = null;
        viewPanicAttackBHealthCondLLayout.setOnClickListener(null);
        viewPanicAttackBHealthCondLLayout = null;
        viewBipolarDisorderBHealthCondLLayout.setOnClickListener(null);
        viewBipolarDisorderBHealthCondLLayout = null;
        viewSchizophreniaBHealthCondLLayout.setOnClickListener(null);
        viewSchizophreniaBHealthCondLLayout = null;
        viewDepressionBHealthCondLLayout.setOnClickListener(null);
        viewDepressionBHealthCondLLayout = null;
        viewSubstanceAbuseBHealthCondLLayout.setOnClickListener(null);
        viewSubstanceAbuseBHealthCondLLayout = null;
        viewAlcoholDependenceBFamilyHistoryLLayout.setOnClickListener(null);
        viewAlcoholDependenceBFamilyHistoryLLayout = null;
        viewOcdbFamilyHistoryLLayout.setOnClickListener(null);
        viewOcdbFamilyHistoryLLayout = null;
        viewBipolarDisorderBFamilyHistoryLLayout.setOnClickListener(null);
        viewBipolarDisorderBFamilyHistoryLLayout = null;
        viewSchizophreniaBFamilyHistoryLLayout.setOnClickListener(null);
        viewSchizophreniaBFamilyHistoryLLayout = null;
        viewDepressionBFamilyHistoryLLayout.setOnClickListener(null);
        viewDepressionBFamilyHistoryLLayout = null;
        // Last pair; by this point every one of the twenty-six listeners set in the constructor
        // has been removed.
        viewSubstanceAbuseBFamilyHistoryLLayout.setOnClickListener(null);
        viewSubstanceAbuseBFamilyHistoryLLayout = null;
    }
}
