/*
 * Hosts the consultation screens in one fragment container, under a header with a cancel icon and
 * a six-step progress bar. onCreate reads the launch extras to open either the step flow, starting
 * at patient info, or a single pharmacy, medical-history or behavioral-history screen with the bar
 * hidden. Screens shown through onTabSelected or showFragment replace one another in the
 * container, and updateHeader redraws the header and bar. The copay, selected pharmacy and
 * pharmacy details are held here behind getters and setters. The copay comes from an extra or from
 * a background request.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.drconsultation.FragBehavioralHistory;
import com.evvario.allyhealth.fragments.drconsultation.FragDefaultPharmacy;
import com.evvario.allyhealth.fragments.drconsultation.FragFilterPharmacy;
import com.evvario.allyhealth.fragments.drconsultation.FragMedicalHistory;
import com.evvario.allyhealth.fragments.drconsultation.FragPatientInfo;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.AppPreferences;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import care.visitcost.VisitCost;
import care.visitcost.VisitCostResponse;
import app.model.pharmacy.Pharmacy;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartConsultation extends SecureApiActivity implements FragmentTabListener {
    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.consultation_header_cancel_opt)
    ImageView consultationHeaderCancelOpt;
    @BindView(R.id.startconslt_custom_action_bar)
    ConstraintLayout startconsltCustomActionBar;
    @BindView(R.id.step1)
    View step1;
    @BindView(R.id.step2)
    View step2;
    @BindView(R.id.step3)
    View step3;
    @BindView(R.id.step4)
    View step4;
    @BindView(R.id.step5)
    View step5;
    @BindView(R.id.step6)
    View step6;
    @BindView(R.id.consultation_fragment)
    FrameLayout consultationFragment;
    @BindView(R.id.llayoutcontainssteps)
    LinearLayout llayoutcontainssteps;

    /**
     * Null until the co_pay extra or the first fetched record arrives, so getCoPay can return null
     * before then.
     */
    private VisitCost coPay;
    /**
     * Holds the index from the last onTabSelected, which showFragment reads to decide back-stack
     * use. It stays 0 for screens shown directly from onCreate.
     */
    private int fragmentIndex;

    private Pharmacy selectedPharmacy;

    private Intent nextIntent;
    private String pharmacyDetails;
    private ErrorDialogManager dialogHelper;

    /**
     * Wired only in the step flow; the single-screen modes leave the icon without a click handler.
     * The dialog is given this screen's name and a listener built around this activity.
     */
    private void setupCancelClick() {
        consultationHeaderCancelOpt.setOnClickListener(view ->
                dialogHelper.showDialog(getString(R.string.cancel_consultation_confirmation_message),
                        "StartConsultation", new StartConsultationListener(this)));
    }

    /**
     * Sends a GET whose signature is built with no body, along with the stored auth token as
     * "token <value>" and the account_id extra. Only a successful response with at least one
     * record sets coPay, to the first record. An error, an empty list or a network failure leaves
     * it unchanged, and nothing is shown to the user.
     */
    private void fetchCoPay() {
        SignatureHasher hasher = new SignatureHasher("GET", null);
        Call<VisitCostResponse> request = ApiClient.api.getOpportunityCost("token " + new AppPreferences(this).getLoginAuthToken(),
                hasher.toString(),
                getIntent().getStringExtra("account_id"));
        request.enqueue(new Callback<VisitCostResponse>() {
            @Override
            public void onResponse(Call<VisitCostResponse> call, Response<VisitCostResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getRecords() != null && !response.body().getRecords().isEmpty()) {
                    coPay = response.body().getRecords().get(0);
                }
            }

            @Override
            public void onFailure(Call<VisitCostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Does not call finish. With CLEAR_TOP, if a dashboard instance is already in this task, every
     * activity above it is removed, this one included.
     */
    final void returnToDashboard() {
        nextIntent = new Intent(StartConsultation.this, DashboardActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onTabSelected(Fragment fragmentInstance, int index) {
        this.fragmentIndex = index;
        showFragment(fragmentInstance, "defaultTag");
    }

    public VisitCost getCoPay() {
        return coPay;
    }

    public Pharmacy getSelectedPharmacy() {
        return this.selectedPharmacy;
    }

    public String getPharmacyDetails() {
        return this.pharmacyDetails;
    }

    /**
     * The addToBackStack(null) step runs only for a nonzero index and a fragment the manager does not yet hold.
     */
    void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.consultation_fragment, fragment, tag);

        // Because the first screen is never stacked, back from it is not a pop to an empty
        // container. The contains check stops a fragment the manager already holds from being
        // stacked a second time.
        if (fragmentIndex != 0 && !fragmentManager.getFragments().contains(fragment)) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public void setSelectedPharmacy(Pharmacy selectedPharmacy) {
        this.selectedPharmacy = selectedPharmacy;
    }

    public void setPharmacyDetails(String pharmacyDetails) {
        this.pharmacyDetails = pharmacyDetails;
    }

    /**
     * showCancel controls the step bar and showHeaderCancelOpt controls the cancel icon. A hidden
     * icon is INVISIBLE, so it still takes up its layout space.
     */
    public void updateHeader(String title, boolean showCancel, int activeStep, boolean showHeaderCancelOpt) {
        consultationHeader.setText(title);
        if (showHeaderCancelOpt) {
            consultationHeaderCancelOpt.setVisibility(View.VISIBLE);
        } else {
            consultationHeaderCancelOpt.setVisibility(View.INVISIBLE);
        }

        if (!showCancel) {
            llayoutcontainssteps.setVisibility(View.GONE);
        } else {

            // activeStep 0 hides the bar even when showCancel is true.
            llayoutcontainssteps.setVisibility(activeStep == 0 ? View.GONE : View.VISIBLE);

            View[] views = {step1, step2, step3, step4, step5, step6};
            // For activeStep 1 to 6, the active step is tinted yellow and the next one grey;
            // earlier tints stay as they were. For 3, step3 turns yellow and step4 grey; for 6,
            // only step6 changes. A value above 6 would index past the six-element array.
            if (activeStep > 0) {
                views[activeStep - 1].setBackgroundTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(
                                this,
                                R.color.primaryYellowLight)));
                if (activeStep < 6) {
                    views[activeStep].setBackgroundTintList(ColorStateList.valueOf(
                            ContextCompat.getColor(
                                    this,
                                    R.color.greyish)));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finds patient info by its class-name tag, which only the step-flow start uses; screens
        // shown under defaultTag are never found here.
        FragPatientInfo fragPatientInfo =
                (FragPatientInfo) getSupportFragmentManager().findFragmentByTag(FragPatientInfo.class.getSimpleName());
        // On the first step, back goes to the dashboard instead of popping; everywhere else the
        // normal back-stack pop applies.
        if (fragPatientInfo != null && fragPatientInfo.isVisible()) {
            returnToDashboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_consultation);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);


        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);

        FragPatientInfo fragPatientInfo = new FragPatientInfo();
        dialogHelper = ErrorDialogManager.getInstance(this);

        final NoInternetDialog noInternetDialog = new NoInternetDialog(this);
        // A co_pay extra skips the request. Otherwise the fetch runs now, or later from the
        // no-internet dialog's primary action; the secondary action leaves coPay null.
        if (getIntent().getSerializableExtra("co_pay") == null) {
            if (noInternetDialog.isNetworkAvailable()) {
                fetchCoPay();
            } else {
                noInternetDialog.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        fetchCoPay();
                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });
            }

        } else {
            coPay = (VisitCost) getIntent().getSerializableExtra("co_pay");
        }

        // The mode extras are tested in this order and the first true one wins; if none is true,
        // the step flow opens. getExtras() is read directly, so this activity expects to be
        // launched with extras.
        if (getIntent().getExtras().getBoolean("more_key")) {
            Pharmacy pharmacy = (Pharmacy) getIntent().getExtras().getSerializable("selected_pharmacy");
            if (pharmacy != null) {
                // An existing pharmacy opens its default-pharmacy screen and is stored as the
                // selection; without one, the filter screen opens.
                onTabSelected(FragDefaultPharmacy.newInstance(null, pharmacy, true), 0);
                setSelectedPharmacy(pharmacy);
            } else {
                onTabSelected(FragFilterPharmacy.newInstance(true), 0);
            }
            llayoutcontainssteps.setVisibility(View.GONE);
            consultationHeader.setText(getString(R.string.my_pharmacy));
        } else if (getIntent().getExtras().getBoolean("more_medical_history_key")) {

            showFragment(FragMedicalHistory.newInstance(true), "defaultTag");
            llayoutcontainssteps.setVisibility(View.GONE);
            consultationHeader.setText(getString(R.string.medical_history));
        } else if (getIntent().getExtras().getBoolean("more_behavioral_history_key")) {

            if (getIntent().getExtras().getBoolean("from_request_appointment_page")) {
                showFragment(FragBehavioralHistory.newInstance(true, true), "defaultTag");
            } else {
                showFragment(FragBehavioralHistory.newInstance(true), "defaultTag");
            }
            llayoutcontainssteps.setVisibility(View.GONE);
            consultationHeader.setText(getString(R.string.behavioral_history));
        } else {
            // Tagged with the class name so onBackPressed can find it.
            showFragment(fragPatientInfo, FragPatientInfo.class.getSimpleName());
            setupCancelClick();
        }

        // The on-screen back arrow follows the same rules as the system back button.
        consultationImg.setOnClickListener(v -> onBackPressed());
    }

}
