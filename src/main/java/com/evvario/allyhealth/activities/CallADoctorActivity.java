/*
 * Builds the talk-to-a-doctor screen. It shows four bulleted lists of string resources and a copay
 * label filled from a visit-cost request. A FAQ list shows server data or falls back to FAQs
 * cached in a local database, and a button starts a consultation when the launch intent marks the
 * user as subscribed. onCreate reads the cached FAQs and their count first, then loads FAQs and
 * copay at once if a network is available. Otherwise it shows NoInternetDialog, whose primary
 * action retries those loads and whose secondary action shows the cache. Scrolling fades the
 * header image and title.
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
import android.widget.LinearLayout;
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
import care.visitcost.VisitCost;
import care.visitcost.VisitCostResponse;
import app.viewmodel2.RecordListViewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CallADoctorActivity extends BaseActivity {
    @BindView(R.id.navigation)
    RelativeLayout navigation;

    @BindView(R.id.startconsultation)
    Button startconsultation;

    @BindView(R.id.call_doc_header)
    TextView callDocHeader;

    @BindView(R.id.wellness_help_text)
    TextView wellnessHelpText;
    @BindView(R.id.callDocStickyScrollView)
    StickyScrollView callDocStickyScrollView;

    @BindView(R.id.content_call_a_doc_item_layout1)
    LinearLayout contentCallADocItemLayout1;

    @BindView(R.id.call_a_doc_text1)
    TextView callADocText1;

    @BindView(R.id.call_doc_list_items1)
    RecyclerView callDocListItems1;

    @BindView(R.id.content_call_a_doc_item_layout2)
    LinearLayout contentCallADocItemLayout2;

    @BindView(R.id.content_call_a_doc_text2)
    TextView contentCallADocText2;

    @BindView(R.id.call_doc_list_items2)
    RecyclerView callDocListItems2;

    @BindView(R.id.content_call_a_doc_text3)
    TextView contentCallADocText3;

    @BindView(R.id.call_doc_list_items3)
    RecyclerView callDocListItems3;

    @BindView(R.id.call_doc_list_items4)
    RecyclerView callDocListItems4;

    @BindView(R.id.viewAllFAQ)
    TextView viewAllFAQ;

    @BindView(R.id.back_call_doc)
    RelativeLayout backCallDoc;

    @BindView(R.id.faq_card)
    LinearLayout faqCard;

    @BindView(R.id.dash_linear_collapsing_img)
    ImageView dashLinearCollapsingImg;

    @BindView(R.id.tv_copay)
    TextView tv_copay;

    @BindView(R.id.call_a_doc_faq_recyclerview)
    RecyclerView callADocFaqRecyclerview;

    BulletedListAdapter sectionAdapter;

    LinearLayoutManager listLayoutManager;

    FaqAdapter faqAdapter;

    /**
     * Parallel lists for section 1: icon i pairs with text i, so both lists must grow together;
     * sections 2 to 4 follow the same rule.
     */
    ArrayList<Integer> section1Icons = new ArrayList<>();

    ArrayList<String> section1Texts = new ArrayList<>();
    ArrayList<Integer> section2Icons = new ArrayList<>();


    ArrayList<String> section2Texts = new ArrayList<>();
    ArrayList<Integer> section3Icons = new ArrayList<>();

    ArrayList<String> section3Texts = new ArrayList<>();
    ArrayList<Integer> section4Icons = new ArrayList<>();

    ArrayList<String> section4Texts = new ArrayList<>();
    /**
     * Reused by each click that opens a screen; it holds the most recent launch intent.
     */
    Intent pendingIntent;

    /**
     * FAQs read from the local database in onCreate; they are shown when the server list matches
     * the cached count or when the user takes the offline action.
     */
    List<FaqItem> faqItems = new ArrayList<>();
    /**
     * Size of the cached list, compared with the server list's size to decide which list to
     * display.
     */
    private int faqCount;
    /**
     * Passed to FaqAdapter: true while server data is shown, false when the cached list is shown.
     */
    private boolean faqsLoaded = false;
    private ErrorDialogManager tokenHelper;
    FaqDatabaseHelper recordStore;
    /**
     * Read from the raldafen_subscription extra, default false; it decides whether
     * startconsultation opens a consultation.
     */
    private boolean raldafenSubscribed;
    private NoInternetDialog connectionHelper;
    private AppPreferences session;
    /**
     * First visit-cost record from the server. It stays null until a successful, non-empty
     * response arrives, and it is passed as the co_pay extra even if still null.
     */
    private VisitCost copayInfo;

    /**
     * Loads copay info.
     */
    private void loadCopay() {
        // Sends a signature for a GET with no body alongside the token, for the account in the
        // account_id extra. The call is asynchronous, so the label changes whenever the callback
        // fires.
        String sigHash = new SignatureHasher("GET", null).toString();
        final Call<VisitCostResponse> call = ApiClient.api.getOpportunityCost("token " + new AppPreferences(this).getLoginAuthToken(),
                sigHash, getIntent().getStringExtra("account_id"));
        call.enqueue(new Callback<VisitCostResponse>() {
            @Override
            public void onResponse(Call<VisitCostResponse> call, Response<VisitCostResponse> response) {
                // Only a successful response with at least one record changes anything. The first
                // record wins, and the label becomes a dollar sign, the value formatted by
                // HealthUtils.formatNumber, then " Copay".
                if(response.isSuccessful()) {
                    if (response.body() != null && response.body().getRecords() != null
                            && !response.body().getRecords().isEmpty()) {
                        copayInfo = response.body().getRecords().get(0);
                        tv_copay.setText("$" + HealthUtils.formatNumber(copayInfo.getMedicalVisitCoPay()) + " Copay");
                    }
                }
            }

            // A failed call leaves the label and copayInfo as they were.
            @Override
            public void onFailure(Call<VisitCostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Loads FAQs.
     */
    private void loadFaqs() {
        // Set before the request so that a server list reaches the adapter marked as loaded.
        faqsLoaded = true;
        String authToken = session.getLoginAuthToken();

        final RecordListViewModel recordList = new RecordListViewModel();
        // The token and the dialog manager go to the view model. The result arrives later through
        // the LiveData observed below, which is tied to this activity's lifecycle.
        recordList.load("Token " + authToken, tokenHelper);

        recordList.getResult().observe(this, faqs -> {
            callADocFaqRecyclerview.setHasFixedSize(true);
            listLayoutManager = new LinearLayoutManager(CallADoctorActivity.this, LinearLayoutManager.VERTICAL, false);
            callADocFaqRecyclerview.setLayoutManager(listLayoutManager);
            if (faqs != null) {
                // A server list whose size differs from the cached count, or an empty one, is
                // displayed. A list of equal size shows the cached faqItems with the flag cleared.
                // With 8 cached FAQs, a server list of 10 is shown, while a server list of 8 shows
                // the cache.
                if (faqs.size() != faqCount || faqs.isEmpty()) {
                    faqAdapter = new FaqAdapter(this, 6, faqs, faqsLoaded);
                    callADocFaqRecyclerview.setAdapter(faqAdapter);
                } else {
                    faqsLoaded = false;
                    faqAdapter = new FaqAdapter(this, 6, faqItems, faqsLoaded);
                    callADocFaqRecyclerview.setAdapter(faqAdapter);
                }
            }
            // Runs for every result, null included, and closes the no-network dialog if it was
            // opened before a retry.
            connectionHelper.dismiss();
        });
    }

    /**
     * Appends nine entries to section 1, nine to section 2, three to section 3 and three to
     * section 4, all with the same square bullet. Because it appends rather than replaces, it must
     * run only once; onCreate calls it.
     */
    private void populateSections() {
        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext1));
        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext2));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext3));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext4));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext5));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext6));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext7));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext8));

        section1Icons.add(R.drawable.square_bullet);
        section1Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext9));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext10));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext11));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext12));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext13));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext14));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext15));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext16));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext17));

        section2Icons.add(R.drawable.square_bullet);
        section2Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext18));

        section3Icons.add(R.drawable.square_bullet);
        section3Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext19));

        section3Icons.add(R.drawable.square_bullet);
        section3Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext20));

        section3Icons.add(R.drawable.square_bullet);
        section3Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext21));

        section4Icons.add(R.drawable.square_bullet);
        section4Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext22));

        section4Icons.add(R.drawable.square_bullet);
        section4Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext23));

        section4Icons.add(R.drawable.square_bullet);
        section4Texts.add(getResources().getString(R.string.content_call_a_doc_itemtext24));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_adoctor);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ButterKnife.bind(this);
        // session, the database helper and the dialog manager must exist before loadFaqs and
        // loadCopay, which use them.
        session = new AppPreferences(this);
        recordStore = new FaqDatabaseHelper(this);
        tokenHelper = ErrorDialogManager.getInstance(this);
        raldafenSubscribed = getIntent().getBooleanExtra("raldafen_subscription", false);
        // The cache and its count are read before any network load, because loadFaqs compares
        // against faqCount and the offline path shows faqItems.
        faqItems = recordStore.getDoctorFaqs();
        faqCount = faqItems.size();

        connectionHelper = new NoInternetDialog(this);
        // With a connection both loads start at once; without one, the dialog's primary action
        // retries them and the secondary action falls back to the cache.
        if (connectionHelper.isNetworkAvailable()) {
            loadFaqs();
            loadCopay();
        } else {
            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadFaqs();
                    loadCopay();
                }



                @Override
                public void onSecondaryAction() {
                    faqsLoaded = false;
                    // With no cached FAQs there is nothing to show offline, so only a short toast
                    // appears.
                    if (faqCount != 0) {
                        callADocFaqRecyclerview.setHasFixedSize(true);
                        listLayoutManager = new LinearLayoutManager(CallADoctorActivity.this, LinearLayoutManager.VERTICAL, false);
                        callADocFaqRecyclerview.setLayoutManager(listLayoutManager);
                        faqAdapter = new FaqAdapter(CallADoctorActivity.this, 6, faqItems, faqsLoaded);
                        callADocFaqRecyclerview.setAdapter(faqAdapter);
                    } else {
                        Toast.makeText(CallADoctorActivity.this, "no net connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Each RecyclerView gets a new LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time; the field keeps only the last one.
        populateSections();
        callDocListItems1.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        callDocListItems1.setLayoutManager(listLayoutManager);
        sectionAdapter = new BulletedListAdapter(section1Icons, section1Texts);
        callDocListItems1.setAdapter(sectionAdapter);

        callDocListItems2.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        callDocListItems2.setLayoutManager(listLayoutManager);
        sectionAdapter = new BulletedListAdapter(section2Icons, section2Texts);
        callDocListItems2.setAdapter(sectionAdapter);

        callDocListItems3.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        callDocListItems3.setLayoutManager(listLayoutManager);
        sectionAdapter = new BulletedListAdapter(section3Icons, section3Texts);
        callDocListItems3.setAdapter(sectionAdapter);

        callDocListItems4.setHasFixedSize(true);
        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        callDocListItems4.setLayoutManager(listLayoutManager);
        sectionAdapter = new BulletedListAdapter(section4Icons, section4Texts);
        callDocListItems4.setAdapter(sectionAdapter);

        // View.setOnScrollChangeListener exists from API 23, hence the version check; older
        // devices get no fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callDocStickyScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // The alpha falls five times as fast as the scroll. Take content 2000 px tall in a
                // 1000 px viewport with no padding: the maximum distance is 1000, scrollY 100
                // gives 1 - 500/1000 = 0.5, scrollY 200 gives 0, and further scrolling drives the
                // value below zero.
                float scrollValue = scrollY * 5;
                int scrollMaxDistance = Math.max(0, callDocStickyScrollView.getChildAt(0).getHeight() - (callDocStickyScrollView.getHeight() - callDocStickyScrollView.getPaddingBottom() - callDocStickyScrollView.getPaddingTop()));
                float valueBgImg = 1 - scrollValue / scrollMaxDistance;
                dashLinearCollapsingImg.setAlpha(valueBgImg);
                callDocHeader.setAlpha(valueBgImg);
            });
        }

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
    }

    @OnClick({R.id.back_call_doc, R.id.startconsultation, R.id.viewAllFAQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.startconsultation:
                // Unsubscribed users get the physician-unavailable dialog through HealthUtils
                // instead of a consultation.
                if (raldafenSubscribed) {
                    session.setWhoseCallingConsultation("TalkToDoctor");
                    // Disables the button and re-enables it 2000 ms later on the current thread's
                    // looper, so repeated taps within that window cannot start several
                    // consultation screens.
                    startconsultation.setEnabled(false);
                    pendingIntent = new Intent(CallADoctorActivity.this, StartConsultation.class);
                    pendingIntent.putExtra("account_id", getIntent().getStringExtra("account_id"));
                    pendingIntent.putExtra("co_pay", copayInfo);
                    new Handler(Looper.myLooper()).postDelayed(() -> {
                        startconsultation.setEnabled(true);
                    }, 2000);
                    pendingIntent.putExtra("more_key", false);
                    startActivity(pendingIntent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                } else {
                    HealthUtils.showPhysicianUnavailable(tokenHelper);
                }
                break;

            case R.id.viewAllFAQ:
                // Uses the same two-second lock as the consultation button, and passes doctorfaq
                // under the faq key to FAQActivity.
                viewAllFAQ.setEnabled(false);
                pendingIntent = new Intent(this, FAQActivity.class);
                pendingIntent.putExtra("faq", "doctorfaq");
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    viewAllFAQ.setEnabled(true);
                }, 2000);
                startActivity(pendingIntent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;

            case R.id.back_call_doc:
                // The header back control finishes directly, without calling super.onBackPressed.
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
        }
    }
}
