/*
 * Shows FAQs in a vertical RecyclerView: either one category read from the local FAQ database, or
 * the general list, which may come from the server. onCreate binds the views, creates the database
 * helper and error-dialog manager, then reads the "faq" intent extra. A non-empty value goes to
 * showFaqsByCategory; otherwise loadFaqs reads the local general list, checks the network and
 * either fetches from the server or shows a dialog. The connected flag and faqCount are shared
 * state set in loadFaqs and read when each FaqAdapter is built. Both back paths finish the
 * activity with the same slide-out animation.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.viewmodel2.SessionListViewModel;
import app.callback.ActionListener;
import app.health.model.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends AppCompatActivity {
    @BindView(R.id.faq_back)
    ImageView faqBack;
    @BindView(R.id.faq_header)
    TextView faqHeader;
    @BindView(R.id.rlayout_faq_actionbar)
    RelativeLayout rlayoutFaqActionbar;
    @BindView(R.id.more_faq_recycler)
    RecyclerView moreFaqRecycler;
    /**
     * Replaced by a new instance whenever the shown list changes; no code updates an existing
     * adapter's data.
     */
    FaqAdapter faqAdapter;
    FaqDatabaseHelper faqRepository;

    LinearLayoutManager layoutManager;
    /**
     * Local general FAQs, filled by loadFaqs and shown when the user declines the connection
     * dialog or when the server returns the same count.
     */
    List<FaqItem> allFaqs = new ArrayList<>();
    List<FaqItem> doctorFaqs = new ArrayList<>();
    List<FaqItem> healthcareAdvFaqs = new ArrayList<>();
    List<FaqItem> counsellorFaqs = new ArrayList<>();
    List<FaqItem> specialistFaqs = new ArrayList<>();
    List<FaqItem> expertFaqs = new ArrayList<>();
    List<FaqItem> wellnessFaqs = new ArrayList<>();
    List<FaqItem> medReductionFaqs = new ArrayList<>();

    /**
     * Passed to every FaqAdapter; set true before a server fetch and false when local data is
     * shown. On the category path loadFaqs never runs, so it keeps its initial false.
     */
    private boolean connected = false;
    private NoInternetDialog connectivityChecker;
    /**
     * Size of allFaqs at load time; compared with the server result and used to decide whether
     * anything local can be shown offline.
     */
    private int faqCount;
    private ErrorDialogManager prefsHelper;

    /**
     * Loads the list with "Token " plus the stored login token and shows the result each time the
     * LiveData emits; observing with this ties updates to the activity lifecycle.
     */
    private void fetchFaqsFromServer() {
        String authToken = new AppPreferences(this).getLoginAuthToken();

        SessionListViewModel viewModel = new SessionListViewModel();
        viewModel.load("Token " + authToken, prefsHelper);
        viewModel.getResult().observe(this, sessionItems -> {

            // The layout manager is set inside the callback, so the recycler has none until the
            // first result arrives.
            moreFaqRecycler.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            moreFaqRecycler.setLayoutManager(layoutManager);
            // A null result leaves the recycler without an adapter, but the dialog is still
            // dismissed below.
            if (sessionItems != null) {
                // Same number of entries as the local copy: show the local FAQs instead
                if (sessionItems.size() == faqCount && !sessionItems.isEmpty()) {
                    // The adapter treats this list as offline data; for example 20 local and 20
                    // server items shows allFaqs, while 20 local and 21 server items shows the
                    // server list.
                    connected = false;
                    faqAdapter = new FaqAdapter(this, 13, allFaqs, connected);
                    moreFaqRecycler.setAdapter(faqAdapter);
                } else {
                    // Also reached for an empty server list, which then shows nothing even when
                    // local FAQs exist.
                    faqAdapter = new FaqAdapter(this, 13, sessionItems, connected);
                    moreFaqRecycler.setAdapter(faqAdapter);
                }
            }
            // Only loadFaqs leads here, and it sets connectivityChecker first, so the field is
            // non-null.
            connectivityChecker.dismiss();
        });
    }

    /**
     * Each known key reads its category from the local database and installs an adapter with its
     * own mode number. Keys match case-sensitively ("medReductionFaq" is mixed case, unlike the
     * others), and an unknown key leaves the list without an adapter. No network check happens on
     * this path.
     */
    private void showFaqsByCategory(String category) {
        switch (category) {
            case "doctorfaq":
                doctorFaqs = faqRepository.getDoctorFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 7, doctorFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
            case "healthcareadvfaq":
                healthcareAdvFaqs = faqRepository.getHealthcareAdvFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 8, healthcareAdvFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
            case "counsellorfaq":
                counsellorFaqs = faqRepository.getCounsellorFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 9, counsellorFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
            case "specialistfaq":
                specialistFaqs = faqRepository.getSpecialistFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 10, specialistFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
            case "expertfaq":
                expertFaqs = faqRepository.getExpertFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 11, expertFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
            case "wellnessfaq":
                wellnessFaqs = faqRepository.getWellnessFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 12, wellnessFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
            case "medReductionFaq":
                medReductionFaqs = faqRepository.getMedReductionFaqs();
                moreFaqRecycler.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                moreFaqRecycler.setLayoutManager(layoutManager);
                faqAdapter = new FaqAdapter(this, 15, medReductionFaqs, connected);
                moreFaqRecycler.setAdapter(faqAdapter);
                break;
        }
    }

    private void loadFaqs() {
        // allFaqs and faqCount must be set before fetchFaqsFromServer or the offline branch, since
        // both compare against them.
        allFaqs = faqRepository.getMoreFaqs();
        faqCount = allFaqs.size();

        // Kept as a field so the fetch callback can dismiss it.
        connectivityChecker = new NoInternetDialog(this);
        if (connectivityChecker.isNetworkAvailable()) {
            connected = true;
            fetchFaqsFromServer();
        } else {

            // With no network, the dialog lets the user retry the fetch or continue with local
            // data.
            connectivityChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    // The retry fetches without checking the network again.
                    connected = true;
                    fetchFaqsFromServer(); // fetch live FAQs
                }

                @Override
                public void onSecondaryAction() {
                    connected = false;
                    // With zero local FAQs there is nothing to show offline, so only a toast
                    // appears.
                    if (faqCount != 0) {
                        moreFaqRecycler.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(FAQActivity.this, RecyclerView.VERTICAL, false);
                        moreFaqRecycler.setLayoutManager(layoutManager);
                        faqAdapter = new FaqAdapter(FAQActivity.this, 13, allFaqs, connected);
                        moreFaqRecycler.setAdapter(faqAdapter);
                    } else {
                        Toast.makeText(FAQActivity.this, "no net connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // overridePendingTransition is called right after finish so the slide-out animation
        // replaces the default transition.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Portrait orientation is forced at runtime.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding must follow setContentView so the views exist, and precede any method below that
        // touches moreFaqRecycler.
        ButterKnife.bind(this);
        faqRepository = new FaqDatabaseHelper(this);
        prefsHelper = ErrorDialogManager.getInstance(this);
        // TextUtils.isEmpty treats both a missing extra (null) and "" as empty, which routes to
        // loadFaqs.
        String faqType = getIntent().getStringExtra("faq");

        if (!TextUtils.isEmpty(faqType)) {
            showFaqsByCategory(faqType);
        } else {
            loadFaqs();
        }

    }

    @OnClick(R.id.faq_back)
    public void onViewClicked() {
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }
}
