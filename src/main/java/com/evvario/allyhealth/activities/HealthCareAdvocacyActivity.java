/*
 * Shows a screen with a fixed horizontal feature list and two server-loaded parts: a featured
 * reviewer card and a vertical list of FAQ entries with a locally cached copy. onCreate reads the
 * cache and records its size. It then either starts both loads at once or asks through the offline
 * dialog, whose secondary action shows the cache instead. Each load creates a view model, starts
 * it with the stored token, observes its result on this activity and dismisses the offline dialog
 * when a result arrives. hasNetwork and cachedCount are shared across these paths and decide what
 * the FAQ adapter receives, while a scroll listener fades the header.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.FaqAdapter;
import com.evvario.allyhealth.adapters.HealthcareAdvAdapter;
import com.evvario.allyhealth.utils.curved_header.ui.StickyScrollView;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.viewmodel2.NoteListViewModel;
import app.viewmodel2.TagListViewModel;
import app.health.model.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class HealthCareAdvocacyActivity extends SecureApiActivity {

    @BindView(R.id.dash_linear_collapsing_img)
    ImageView dashLinearCollapsingImg;
    @BindView(R.id.personalHealthStickyScrollView)
    StickyScrollView personalHealthStickyScrollView;
    @BindView(R.id.healthcare_adv_text1)
    TextView healthcareAdvText1;
    @BindView(R.id.check_icon_linear_layout)
    LinearLayout checkIconLinearLayout;
    @BindView(R.id.content_health_wellness_card2)
    RelativeLayout contentHealthWellnessCard2;
    @BindView(R.id.healthcare_adv_recyclerview)
    RecyclerView healthcareAdvRecyclerview;
    @BindView(R.id.faq_card)
    LinearLayout faqCard;
    @BindView(R.id.wellness_help_text)
    TextView wellnessHelpText;
    @BindView(R.id.dash_linear_collapsing_t1)
    TextView dashLinearCollapsingT1;
    @BindView(R.id.back_healthcare_adv)
    RelativeLayout backHealthCareAdv;
    @BindView(R.id.healthcare_adv_header)
    TextView healthCareAdvHeader;
    @BindView(R.id.healthcare_adv_toprecyclerview)
    RecyclerView healthcareAdvTopRecyclerview;
    @BindView(R.id.health_care_adv_person_name)
    TextView healthCareAdvPersonName;
    @BindView(R.id.health_are_adv_person_review)
    TextView healthAreAdvPersonReview;
    @BindView(R.id.health_care_adv_person_pic)
    ImageView healthCareAdvPersonPic;
    @BindView(R.id.viewAllFAQ)
    TextView viewAllFAQ;
    FaqAdapter professionalAdapter;
    /**
     * Reused by several methods, and each assignment replaces the last, so it refers only to
     * whichever list was set up most recently.
     */
    LinearLayoutManager layoutManager;
    HealthcareAdvAdapter featureAdapter;
    // Helpers
    private NoInternetDialog networkHelper;
    private ErrorDialogManager errorHandler;
    /**
     * Paired by index with featureMessages.
     */
    private final ArrayList<String> featureTitles = new ArrayList<>();
    private final ArrayList<String> featureMessages = new ArrayList<>();
    FaqDatabaseHelper professionalCache;
    /**
     * Starts empty but is replaced in onCreate by the cached entries. It is shown whenever the
     * server list matches the cache in size.
     */
    List<FaqItem> professionals = new ArrayList<>();
    /**
     * Taken once in onCreate and not updated when server data arrives.
     */
    private int cachedCount;
    /**
     * Passed to FaqAdapter as its last argument. It is set true when loads start, and false for
     * the offline fallback or when the cached list is shown.
     */
    private boolean hasNetwork = false;

    /**
     * Handles the back view and the FAQ link; going back finishes with the same right slide as the
     * other screens.
     */
    @OnClick({R.id.back_healthcare_adv, R.id.viewAllFAQ})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_healthcare_adv) {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        } else if (id == R.id.viewAllFAQ) {
            // The link is disabled before the next screen starts and re-enabled 2000 ms later on
            // the main looper, since clicks run on the main thread. Taps within those two seconds
            // do nothing.
            viewAllFAQ.setEnabled(false);
            Intent faqIntent = new Intent(this, FAQActivity.class);
            faqIntent.putExtra("faq", "healthcareadvfaq");
            // Re-enable the button after a short delay to block double taps
            new Handler(Looper.myLooper()).postDelayed(() -> viewAllFAQ.setEnabled(true), 2000);

            startActivity(faqIntent);


            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);

        }
    }

    // ===============================================================================================================
    //  ON CREATE
    // ===============================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health_care__advocacy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Butterknife
        ButterKnife.bind(this);

        // Helpers
        errorHandler = ErrorDialogManager.getInstance(this);
        // The cache is read before any network check, so cachedCount is known to both the offline
        // fallback and loadProfessionals.
        professionalCache = new FaqDatabaseHelper(this);
        professionals = professionalCache.getHealthcareAdvFaqs();
        cachedCount = professionals.size();
        networkHelper = new NoInternetDialog(this);

        // With a connection both loads start at once. Without one, the primary action starts them
        // with no re-check, and the secondary action uses the cache.
        if (networkHelper.isNetworkAvailable()) {
            hasNetwork = true;
            loadFeaturedPerson();
            loadProfessionals();

        } else {
            networkHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    hasNetwork = true;
                    loadFeaturedPerson();
                    loadProfessionals();

                }

                @Override
                public void onSecondaryAction() {
                    hasNetwork = false;
                    // Offline: fall back to the cached list if there is one
                    if (cachedCount != 0) {
                        // With an empty cache, the else branch only shows a toast, and the list
                        // gets no layout manager or adapter.
                        healthcareAdvRecyclerview.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(HealthCareAdvocacyActivity.this, LinearLayoutManager.VERTICAL, false);
                        healthcareAdvRecyclerview.setLayoutManager(layoutManager);
                        professionalAdapter = new FaqAdapter(HealthCareAdvocacyActivity.this, 4, professionals, hasNetwork);
                        healthcareAdvRecyclerview.setAdapter(professionalAdapter);
                    } else Toast.makeText(HealthCareAdvocacyActivity.this, "no net connection", Toast.LENGTH_SHORT).show();


                }
            });
        }

        // The feature list needs no network, so it is built on every path, even while the offline
        // dialog is waiting for a choice.
        setupFeatureList();

        // Fade the header out as the content scrolls up
        personalHealthStickyScrollView.setOnScrollChangeListener(
                (StickyScrollView.OnScrollChangeListener) (view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    // How far the content can scroll: the child's height minus the scroll view's
                    // inner height, clamped at 0.
                    float maxsHeight = Math.max(0,
                            personalHealthStickyScrollView.getChildAt(0).getHeight()
                                    - (personalHealthStickyScrollView.getHeight() - personalHealthStickyScrollView.getPaddingBottom()
                                    - personalHealthStickyScrollView.getPaddingTop())
                    );
                    // The fade is ten times faster than the scroll. With maxsHeight 2000, scrollY
                    // 100 gives 1 - 1000/2000 = 0.5 and scrollY 200 gives 0. The int product is
                    // divided by a float, so the division is done in floating point.
                    float alphaValue = 1 - (scrollY * 10) / maxsHeight;

                    // The image and header get the same alpha; the other header text keeps its
                    // own.
                    dashLinearCollapsingImg.setAlpha(alphaValue);
                    healthCareAdvHeader.setAlpha(alphaValue);

                });

    }

    /**
     * Starts the FAQ list load and fills the vertical list when the observed result arrives.
     */
    private void loadProfessionals() {
        String accessToken = new PreferenceStore(this).getLoginAuthToken();
        TagListViewModel tagListViewModel = new TagListViewModel();
        tagListViewModel.load("Token " + accessToken, errorHandler);
        tagListViewModel.getResult().observe(this, list2 -> {

            {
                // The layout manager is set on every result, even a null one, before the list is
                // checked.
                healthcareAdvRecyclerview.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                healthcareAdvRecyclerview.setLayoutManager(layoutManager);
                // A null result leaves the list without an adapter. Otherwise the result is
                // compared with cachedCount. With 5 cached, a result of 5 shows the cached entries
                // and sets hasNetwork false, while a result of 6 shows the new list with
                // hasNetwork still true. An empty result never shows the cache.
                if (list2 != null) {
                    // Same size as the cache: show the cached list
                    if (list2.size() == cachedCount && !list2.isEmpty()) {
                        hasNetwork = false;
                        professionalAdapter = new FaqAdapter(HealthCareAdvocacyActivity.this, 4, professionals, hasNetwork);
                        healthcareAdvRecyclerview.setAdapter(professionalAdapter);
                    } else {

                        professionalAdapter = new FaqAdapter(HealthCareAdvocacyActivity.this, 4, list2, hasNetwork);
                        healthcareAdvRecyclerview.setAdapter(professionalAdapter);

                    }
                }
            }
            // Dismissed for every result, including null, because this load may have started from
            // the offline dialog's retry.
            networkHelper.dismiss();
        });
    }

    /**
     * Fills the reviewer card from the first entry only; a null or empty result leaves the card as
     * laid out.
     */
    private void loadFeaturedPerson() {
        String accessToken = new PreferenceStore(this).getLoginAuthToken();
        NoteListViewModel noteListViewModel2 = new NoteListViewModel();
        noteListViewModel2.load("Token " + accessToken, errorHandler);
        noteListViewModel2.getResult().observe(this, list -> {
            // Only the first entry is used. Its image is given to Glide as the picture source.
            if (list != null && !list.isEmpty()) {
                healthCareAdvPersonName.setText(list.get(0).getReviewerName());
                healthAreAdvPersonReview.setText(list.get(0).getDescription());
                Glide.with(HealthCareAdvocacyActivity.this)
                        .load(list.get(0).getImage())
                        .into(healthCareAdvPersonPic);
            }
            // Whichever load reports first closes the dialog; the second dismiss finds it already
            // closed.
            networkHelper.dismiss();
        });
    }

    /**
     * Builds the two fixed feature items from string resources. Titles and messages are added in
     * matching order because the adapter receives them as parallel lists.
     */
    private void setupFeatureList() {
        //Adding titles
        featureTitles.add(getString(R.string.find_professional));
        featureTitles.add(getString(R.string.schedule_appointments));

        //Adding messages
        featureMessages.add(getString(R.string.healthcare_advocacy_message_1));
        featureMessages.add(getString(R.string.healthcare_advocacy_message_2));
        healthcareAdvTopRecyclerview.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        healthcareAdvTopRecyclerview.setLayoutManager(layoutManager);
        featureAdapter = new HealthcareAdvAdapter(featureTitles, featureMessages);
        healthcareAdvTopRecyclerview.setAdapter(featureAdapter);
    }
}
