/*
 * Builds the counselor screen in onCreate: cached FAQs from the local database, the plan-year
 * line, two fixed bulleted lists, and a header that fades as the page scrolls. With the network up
 * it loads the network FAQs and the visit costs at once. Offline, it shows the no-connection
 * dialog, whose primary button retries both loads and whose secondary button falls back to the
 * cached FAQs. faqsLoaded is passed to the FAQ adapter and is true only when the list shown is the
 * network one. The visit-cost record feeds both the plan-year text and the booking started by the
 * schedule button.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.BulletedListAdapter;
import com.evvario.allyhealth.adapters.FaqAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.curved_header.ui.StickyScrollView;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.callback.ActionListener;
import app.health.model.FaqItem;
import app.viewmodel2.TagQueryViewModel;
import care.visitcost.VisitCost;
import care.visitcost.VisitCostResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Talk-to-a-counselor screen. It shows two fixed bulleted sections, the plan year, the national
 * suicide helpline and an FAQ list, and starts a counselor visit. The FAQ list comes from the
 * network, with the counselor FAQs cached on the device as the offline fallback.
 */
public class TalkToCounselorActivity extends BaseActivity {
    @BindView(R.id.counselor_header)
    TextView counselorHeader;
    @BindView(R.id.viewAllFAQ)
    TextView viewAllFAQ;
    @BindView(R.id.tv_national_suicide_helpline)
    TextView tvNationalSuicideHelpline;
    @BindView(R.id.scheduleAVisitBt)
    Button scheduleAVisitBt;
    @BindView(R.id.back_talkcounselor)
    RelativeLayout backTalkcounselor;
    @BindView(R.id.plan_year_tv)
    TextView planYearTv;
    @BindView(R.id.dash_linear_collapsing_img)
    ImageView dashLinearCollapsingImg;
    @BindView(R.id.dash_linear_collapsing_t1)
    TextView dashLinearCollapsingT1;
    @BindView(R.id.wellness_faq_recyclerview)
    RecyclerView faqRecyclerView;
    @BindView(R.id.counselor_list_items1)
    RecyclerView counselorBulletListItems1;
    @BindView(R.id.counselor_list_items2)
    RecyclerView counselorBulletListItems2;
    @BindView(R.id.talkToCounsellorStickyScrollView)
    StickyScrollView talkToCounsellorStickyScrollView;

    /**
     * Parallel lists filled by populateSections and handed to the two bulleted lists.
     */
    ArrayList<Integer> section1Icons = new ArrayList<>();
    ArrayList<String> section1Texts = new ArrayList<>();
    ArrayList<Integer> section2Icons = new ArrayList<>();
    ArrayList<String> section2Texts = new ArrayList<>();
    /**
     * Holds the intent most recently started from a click; each click replaces it.
     */
    Intent pendingIntent;
    List<FaqItem> faqItems = new ArrayList<>();
    /**
     * The size of the cached counselor FAQ list, read once in onCreate; loadFaqs compares the
     * network list against it.
     */
    private int faqCount;
    private boolean faqsLoaded = false;
    private ErrorDialogManager tokenHelper;
    /**
     * From the raldafen_subscription extra, false when absent. When false, the schedule button
     * shows the physician-unavailable dialog instead of booking.
     */
    private boolean raldafenSubscribed;
    private NoInternetDialog connectionHelper;
    private AppPreferences session;
    /**
     * The first visit-cost record. It stays null until loadCopay succeeds, and until then the
     * booking screen receives null as co_pay.
     */
    private VisitCost copayInfo;

    /**
     * Loads the visit costs: the plan-year line shows their free sessions, and the counselor flow
     * shows the therapy costs and free sessions on the patient-info step.
     */
    private void loadCopay() {
        // The signature covers the GET method and no body.
        String sigHash = new SignatureHasher("GET", null).toString();
        final Call<VisitCostResponse> call = ApiClient.api.getOpportunityCost("token " + session.getLoginAuthToken(),
                sigHash, getIntent().getStringExtra("account_id"));
        call.enqueue(new Callback<VisitCostResponse>() {
            @Override
            public void onResponse(Call<VisitCostResponse> call, Response<VisitCostResponse> response) {
                // Only the first record is used. An empty or missing list leaves copayInfo null
                // and the plan-year line without free sessions.
                if (response.isSuccessful() && response.body() != null && response.body().getRecords() != null
                        && !response.body().getRecords().isEmpty()) {
                    copayInfo = response.body().getRecords().get(0);
                    showPlanYear();
                }
            }

            // A failure changes nothing, and the plan-year line keeps the text set in onCreate.
            @Override
            public void onFailure(Call<VisitCostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads the talk-to-a-counselor FAQs. The network list is shown when its size differs from
     * the cached count or when it is empty; at equal sizes the cached list is shown.
     */
    private void loadFaqs() {
        // Set to true before the request, so if the network list is shown it reaches the adapter
        // flagged as loaded.
        faqsLoaded = true;
        final TagQueryViewModel faqList = new TagQueryViewModel();
        faqList.load("Token " + session.getLoginAuthToken(), tokenHelper);

        // Observed with this activity as lifecycle owner, so a result arriving after the screen is
        // destroyed is not delivered.
        faqList.getResult().observe(this, faqs -> {
            if (faqs != null) {
                // With 4 cached FAQs, a network list of 5 is shown. A network list of 4 is
                // replaced by the cached 4 with the flag cleared. An empty network list is shown
                // as empty.
                if (faqs.size() != faqCount || faqs.isEmpty()) {
                    showFaqs(faqs);
                } else {
                    faqsLoaded = false;
                    showFaqs(faqItems);
                }
            }
            // Runs for every result, null included, so the no-connection dialog closes once a
            // retry from it gets an answer.
            connectionHelper.dismiss();
        });
    }

    /**
     * The plan year is the coverage start date the dashboard passes as "date_data"; the free
     * sessions of the visit costs join it once they have loaded.
     */
    private void showPlanYear() {
        // Called twice: first in onCreate without visit costs, then again when loadCopay succeeds,
        // which switches the text to the free-sessions form.
        String planYear = getIntent().getStringExtra("date_data");
        if (planYear == null) {
            planYearTv.setVisibility(View.GONE);
        } else if (copayInfo == null) {
            planYearTv.setText(getString(R.string.plan_year_text, planYear));
        } else {
            planYearTv.setText(getString(R.string.plan_year_free_sessions_text, planYear,
                    HealthUtils.formatNumber(copayInfo.getTotalFreeSessions())));
        }
    }

    /**
     * A new adapter is built on each call, so a later call replaces the list shown; the 5 is
     * passed through to FaqAdapter.
     */
    private void showFaqs(List<FaqItem> faqs) {
        faqRecyclerView.setHasFixedSize(true);
        faqRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        faqRecyclerView.setAdapter(new FaqAdapter(this, 5, faqs, faqsLoaded));
    }

    /**
     * Each icon list must stay the same length as its text list, because the adapter takes them
     * as parallel lists.
     */
    private void populateSections() {
        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getString(R.string.talk_to_counselor_itemtext1));
        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getString(R.string.talk_to_counselor_itemtext2));
        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getString(R.string.talk_to_counselor_itemtext3));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getString(R.string.talk_to_counselor_itemtext4));
        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getString(R.string.talk_to_counselor_itemtext5));
        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getString(R.string.talk_to_counselor_itemtext6));
    }

    /**
     * Fixed size is set because changes to the adapter's contents do not change the RecyclerView's
     * own size.
     */
    private void showSection(RecyclerView list, List<Integer> icons, List<String> texts) {
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new BulletedListAdapter(icons, texts));
    }

    /**
     * Uses the same slide animation as the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_to_counselor);
        // Locked to portrait, so rotating the device does not recreate the screen and repeat the
        // loads.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ButterKnife.bind(this);
        session = new AppPreferences(this);
        tokenHelper = ErrorDialogManager.getInstance(this);
        raldafenSubscribed = getIntent().getBooleanExtra("raldafen_subscription", false);
        // The cached counselor FAQs are read before any network call, so faqCount is fixed before
        // loadFaqs compares against it.
        faqItems = new FaqDatabaseHelper(this).getCounsellorFaqs();
        faqCount = faqItems.size();

        // Shown first without visit costs, so the line appears even if loadCopay fails.
        showPlanYear();
        tvNationalSuicideHelpline.setText(getString(R.string.national_suicide_helpline_text));

        connectionHelper = new NoInternetDialog(this);
        if (connectionHelper.isNetworkAvailable()) {
            loadFaqs();
            loadCopay();
        } else {
            // The primary button retries both loads, and the FAQ result then dismisses this
            // dialog. The secondary button shows the cached FAQs, or a toast when the cache is
            // empty.
            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadFaqs();
                    loadCopay();
                }

                @Override
                public void onSecondaryAction() {
                    // Cleared so the cached list goes to the adapter flagged as not loaded from
                    // the network.
                    faqsLoaded = false;
                    if (faqCount != 0) {
                        showFaqs(faqItems);
                    } else {
                        Toast.makeText(TalkToCounselorActivity.this, "no net connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Runs once per onCreate; a second call would append the same three items to each list
        // again.
        populateSections();
        showSection(counselorBulletListItems1, section1Icons, section1Texts);
        showSection(counselorBulletListItems2, section2Icons, section2Texts);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The scroll listener needs API 23, so on older devices the header stays fully opaque.
            talkToCounsellorStickyScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // The header fades five times faster than the scroll, as on the doctor screen.
                float scrollValue = scrollY * 5;
                // The range is the child's height minus the visible height inside the padding,
                // floored at 0. For example, with content 3000 and view 1000 and no padding, the
                // range is 2000. At scrollY 100 the alpha is 1 - 500/2000 = 0.75, and it reaches 0
                // at scrollY 400.
                int scrollMaxDistance = Math.max(0, talkToCounsellorStickyScrollView.getChildAt(0).getHeight() - (talkToCounsellorStickyScrollView.getHeight() - talkToCounsellorStickyScrollView.getPaddingBottom() - talkToCounsellorStickyScrollView.getPaddingTop()));
                float valueBgImg = 1 - scrollValue / scrollMaxDistance;
                dashLinearCollapsingImg.setAlpha(valueBgImg);
                dashLinearCollapsingT1.setAlpha(valueBgImg);
                counselorHeader.setAlpha(valueBgImg);
            });
        }

        // The navigation bar takes the screen's dark cyan.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
    }

    @OnClick({R.id.back_talkcounselor, R.id.scheduleAVisitBt, R.id.viewAllFAQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scheduleAVisitBt:
                // The counselor visit is the same booking flow as the doctor's, in counsellor mode.
                if (raldafenSubscribed) {
                    // Stored in preferences before starting, so StartConsultation can read which
                    // screen called it.
                    session.setWhoseCallingConsultation("TalkToCounsellor");
                    // The button is disabled for 2000 ms so a double tap cannot open the booking
                    // screen twice; the Handler re-enables it on this thread's looper.
                    scheduleAVisitBt.setEnabled(false);
                    pendingIntent = new Intent(this, StartConsultation.class);
                    pendingIntent.putExtra("account_id", getIntent().getStringExtra("account_id"));
                    // copayInfo is still null if the visit costs have not loaded yet.
                    pendingIntent.putExtra("co_pay", copayInfo);
                    new Handler(Looper.myLooper()).postDelayed(() -> scheduleAVisitBt.setEnabled(true), 2000);
                    pendingIntent.putExtra("more_key", false);
                    startActivity(pendingIntent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                } else {
                    HealthUtils.showPhysicianUnavailable(tokenHelper);
                }
                break;

            case R.id.viewAllFAQ:
                // Same 2000 ms guard as the schedule button, against opening the FAQ screen twice.
                viewAllFAQ.setEnabled(false);
                pendingIntent = new Intent(this, FAQActivity.class);
                pendingIntent.putExtra("faq", "counsellorfaq");
                new Handler(Looper.myLooper()).postDelayed(() -> viewAllFAQ.setEnabled(true), 2000);
                startActivity(pendingIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;

            case R.id.back_talkcounselor:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
        }
    }
}
