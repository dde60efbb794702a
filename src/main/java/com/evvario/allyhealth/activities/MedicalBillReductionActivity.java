/*
 * Shows the medical bill reduction screen: a FAQ list, a header that fades as the page scrolls,
 * and buttons that open the start flow, the full FAQ page or an external portal in Chrome.
 * onCreate first reads the stored FAQs from FaqDatabaseHelper and records their count. If the
 * network is up it fetches FAQs through ProfileListViewModel. Otherwise NoInternetDialog's primary
 * action retries the fetch, and its secondary action falls back to the stored list or a toast. The
 * loggedIn flag set along these paths is handed to every FaqAdapter built here, so it has to be
 * set before loadFaqs or showLocalFaqs runs.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.FaqAdapter;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.curved_header.ui.StickyScrollView;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.health.model.FaqItem;
import app.viewmodel2.ProfileListViewModel;

import java.util.ArrayList;
import java.util.List;

public class MedicalBillReductionActivity extends AppCompatActivity {

    @BindView(R.id.back_med_reduction)
    RelativeLayout backMedReduction;
    @BindView(R.id.med_bill_portal)
    Button medBillPortal;
    @BindView(R.id.dash_linear_collapsing_img)
    ImageView dashLinearCollapsingImg;
    @BindView(R.id.dash_linear_collapsing_t1)
    TextView dashLinearCollapsingT1;
    @BindView(R.id.med_reduction_header)
    TextView medReductionHeader;
    @BindView(R.id.med_reduction_faq_recyclerview)
    RecyclerView medReductionFaqRecyclerview;
    LinearLayoutManager layoutManager;
    /**
     * Starts empty and is replaced in onCreate by the stored FAQs. It is the offline fallback
     * list, and loadFaqs reuses it when the fetched list has the same size.
     */
    List<FaqItem> faqs = new ArrayList<>();
    FaqAdapter faqAdapter;
    FaqDatabaseHelper faqStorage;
    @BindView(R.id.getStartedBt)
    Button getStartedBt;
    @BindView(R.id.medicalBillRedStickySCrollView)
    StickyScrollView medicalBillRedStickySCrollView;
    @BindView(R.id.medBillRedStickyHeader)
    RelativeLayout medBillRedStickyHeader;
    @BindView(R.id.view_all_faqs)
    TextView viewAllFaqs;

    /**
     * Size of the stored FAQ list, captured once in onCreate. Zero means there is no offline
     * fallback, and loadFaqs compares each fetched result's size against it.
     */
    private int faqCount;

    private NoInternetDialog loginGate;

    private ErrorDialogManager prefs;

    /**
     * Passed into each FaqAdapter. It is true on the fetch paths and false on the offline path or
     * when loadFaqs falls back to the stored FAQs.
     */
    private boolean loggedIn = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Same slide animation pair as the forward transitions, so the screen leaves the way it
        // came in.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_bill_reduction);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        loginGate = new NoInternetDialog(this);
        prefs = ErrorDialogManager.getInstance(MedicalBillReductionActivity.this);

        faqStorage = new FaqDatabaseHelper(this);

        // Read before the network check, because both the offline branch and loadFaqs depend on
        // faqs and faqCount already being filled.
        faqs = faqStorage.getMedReductionFaqs();
        faqCount = faqs.size();

        loginGate = new NoInternetDialog(MedicalBillReductionActivity.this);

        if (loginGate.isNetworkAvailable()) {
            loggedIn = true;
            loadFaqs();
        } else {
            loginGate.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loggedIn = true;
                    loadFaqs();
                }

                @Override
                public void onSecondaryAction() {
                    loggedIn = false;
                    // With, say, 5 stored FAQs the offline path shows those 5; with 0 it only
                    // shows a toast and the list stays without an adapter.
                    if (faqCount != 0)
                        showLocalFaqs();
                    else{
                        Toast.makeText(MedicalBillReductionActivity.this, getString(R.string.no_internet_error), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }

        // Fade the header image and title out as the content scrolls up
        medicalBillRedStickySCrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Scrollable distance equals the content height minus the view's inner height, floored
            // at 0. For example, a 2400 px child in a 1600 px view with 100 px top and bottom
            // padding gives 2400 − 1400 = 1000.
            int scrollRange = Math.max(0,
                    medicalBillRedStickySCrollView.getChildAt(0).getHeight() - (medicalBillRedStickySCrollView
                            .getHeight() - medicalBillRedStickySCrollView.getPaddingBottom() - medicalBillRedStickySCrollView
                            .getPaddingTop()));

            // The factor 5 makes the fade finish within the first fifth of the range. With a range
            // of 1000, scrollY 100 gives alpha 0.5 and scrollY 200 gives 0.
            float alpha = 1.0f - (scrollY * 5.0f / scrollRange);
            dashLinearCollapsingImg.setAlpha(alpha);

            medReductionHeader.setAlpha(alpha);

        });
    }

    /**
     * Single dispatcher for the four clickable views; the binding class attaches a debounced
     * listener to each of them that calls this method.
     */
    @OnClick({R.id.back_med_reduction, R.id.getStartedBt, R.id.view_all_faqs, R.id.med_bill_portal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_med_reduction:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.getStartedBt:
                // The button is disabled and re-enabled 2000 ms later on the current looper, so
                // repeated taps in that window cannot start the next screen twice.
                getStartedBt.setEnabled(false);
                Intent startBillReduction = new Intent(MedicalBillReductionActivity.this, GetStartedMedBillRedActivity.class);
                new Handler(Looper.myLooper()).postDelayed(() -> getStartedBt.setEnabled(true), 2000);
                startActivity(startBillReduction);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.view_all_faqs:
                // Same 2-second disable and re-enable guard as the start button.
                viewAllFaqs.setEnabled(false);
                Intent faqPage = new Intent(MedicalBillReductionActivity.this, FAQActivity.class);
                faqPage.putExtra("faq", "medReductionFaq");
                new Handler(Looper.myLooper()).postDelayed(() -> viewAllFaqs.setEnabled(true), 2000);
                startActivity(faqPage);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.med_bill_portal:
                // The portal button has no disable guard; each tap goes straight to
                // HealthUtils.openInChrome.
                HealthUtils.openInChrome(MedicalBillReductionActivity.this, "https://portal.medicalcostadvocate.com/CustomerLogin.aspx");
                break;
        }
    }

    /**
     * Each call builds a new view model and observer tied to this activity's lifecycle. The
     * observer callback sets up the list and dismisses the dialog once the result arrives.
     */
    private void loadFaqs() {
        PreferenceStore sessionStorage = new PreferenceStore(MedicalBillReductionActivity.this);
        String token = sessionStorage.getLoginAuthToken();

        ProfileListViewModel viewModel = new ProfileListViewModel();
        // The stored login token is sent with a "Token " prefix, together with the prefs dialog
        // manager.
        viewModel.load("Token " + token, prefs);

        viewModel.getResult().observe(this, result -> {
            // The layout manager is set up inside the callback, so the list is only configured
            // once a result arrives.
            medReductionFaqRecyclerview.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(MedicalBillReductionActivity.this, RecyclerView.VERTICAL, false);
            medReductionFaqRecyclerview.setLayoutManager(layoutManager);

            if (result != null) {
                // Same non-empty count as the stored FAQs: show the stored ones
                if (result.size() != faqCount || result.isEmpty()) {
                    // Example with 5 stored FAQs: fetching 7 shows the 7 fetched ones; fetching 5
                    // takes the else branch and shows the stored 5 with loggedIn false; fetching
                    // an empty list shows the empty fetched list.
                    faqAdapter = new FaqAdapter(this, 14, result, loggedIn);
                } else {
                    loggedIn = false;
                    faqAdapter = new FaqAdapter(this, 14, faqs, loggedIn);
                }
                medReductionFaqRecyclerview.setAdapter(faqAdapter);
            }

            // Runs for both null and non-null results. On the path where the network was up, the
            // dialog was never shown before this dismiss.
            loginGate.dismiss();

        });
    }

    /**
     * Offline path: same list setup as loadFaqs, but it uses the stored faqs and the loggedIn
     * value its caller set, which is false.
     */
    private void showLocalFaqs(){
        medReductionFaqRecyclerview.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(MedicalBillReductionActivity.this, RecyclerView.VERTICAL, false);
        medReductionFaqRecyclerview.setLayoutManager(layoutManager);
        faqAdapter = new FaqAdapter(this, 14, faqs, loggedIn);
        medReductionFaqRecyclerview.setAdapter(faqAdapter);
    }
}
