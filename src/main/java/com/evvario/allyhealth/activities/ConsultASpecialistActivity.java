/*
 * Shows a collapsing-header screen that lists specialists from ConsultationConfig in one
 * RecyclerView and specialist FAQs in a second. In onCreate the locally stored FAQs are read first
 * and their count is kept in cachedSpecialistCount. With a connection, or after the user picks the
 * no-network dialog's primary action, loadFaqs observes an ItemListViewModel and fills the FAQ
 * list from the server result, falling back to the stored FAQs when the two counts match. The
 * dialog's secondary action shows the stored FAQs at once, or a toast when none are stored. An
 * app-bar offset listener fades the header image and title as the bar collapses.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.FaqAdapter;
import com.evvario.allyhealth.adapters.SpecialistAdapter;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.health.model.FaqItem;
import app.viewmodel2.ItemListViewModel;

import java.util.ArrayList;
import java.util.List;

public class ConsultASpecialistActivity extends AppCompatActivity {
     FaqAdapter faqAdapter;
     SpecialistAdapter specialistAdapter;
    @BindView(R.id.coodinator)
    CoordinatorLayout coodinator;
    @BindView(R.id.app_bar)
   AppBarLayout appBar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.dash_linear_collapsing_img)
    ImageView dashLinearCollapsingImg;
    @BindView(R.id.dash_linear_collapsing_t1)
    TextView dashLinearCollapsingT1;
    @BindView(R.id.back_cons_specialist)
    RelativeLayout backConsSpecialist;
    @BindView(R.id.consult_specialist_header)
    TextView consultSpecialistHeader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cons_specialist_text1)
    TextView consSpecialistText1;
    @BindView(R.id.check_icon_linear_layout)
    LinearLayout checkIconLinearLayout;
    @BindView(R.id.card1_text1)
    TextView card1Text1;
    @BindView(R.id.card1_no1)
    TextView card1No1;
    @BindView(R.id.card1_no1_text)
    TextView card1No1Text;
    @BindView(R.id.card1_no2)
    TextView card1No2;
    @BindView(R.id.card1_no2_text)
    TextView card1No2Text;
    @BindView(R.id.card1_no3)
    TextView card1No3;
    @BindView(R.id.card1_no3_text)
    TextView card1No3Text;
    @BindView(R.id.card1_no4)
    TextView card1No4;
    @BindView(R.id.card1_no4_text)
    TextView card1No4Text;
    @BindView(R.id.consult_specialist_card1)
    RelativeLayout consultSpecialistCard1;
    @BindView(R.id.consult_specialist_recycler)
    RecyclerView consultSpecialistRecycler;
    @BindView(R.id.consult_specialist_rec_card)
    LinearLayout consultSpecialistRecCard;
    @BindView(R.id.consult_specialist_faqrecyclerview)
    RecyclerView consultSpecialistFaqRecyclerview;
    @BindView(R.id.faq_card)
    LinearLayout faqCard;
    @BindView(R.id.wellness_help_text)
    TextView wellnessHelpText;
    @BindView(R.id.choose_specialist)
    Button chooseSpecialist;
    @BindView(R.id.navigation)
    RelativeLayout navigation;
    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.viewAllFAQ)
    TextView viewAllFAQ;
    /**
     * Shared by both lists: onCreate first gives it to the specialist RecyclerView, then each FAQ
     * path replaces it with a new manager for the FAQ RecyclerView, so the field holds only the
     * most recent one.
     */
    LinearLayoutManager faqLayoutManager;
    FaqDatabaseHelper specialistStorage;
    /**
     * Holds the stored FAQ items from FaqDatabaseHelper.getSpecialistFaqs(), not specialists; the
     * specialist rows come from ConsultationConfig instead.
     */
    List<FaqItem> specialists= new ArrayList<>();
    private ErrorDialogManager dialogHelper;
    private NoInternetDialog networkHelper;
    /**
     * Passed into every FaqAdapter built here; set true when a server load is started and false
     * whenever the stored FAQs are shown.
     */
    private boolean hasNetwork=false;
    /**
     * Size of the stored FAQ list at creation; loadFaqs compares each server result's size against
     * it to choose which list to show.
     */
    private int cachedSpecialistCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult__specialist);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout;
        // every view field is null before this call.
        ButterKnife.bind(this);
        dialogHelper = ErrorDialogManager.getInstance(this);

        consultSpecialistRecycler.setHasFixedSize(true);
        faqLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        consultSpecialistRecycler.setLayoutManager(faqLayoutManager);
        specialistAdapter = new SpecialistAdapter(ConsultationConfig.getInstance().buildSpecialistList(this));
        consultSpecialistRecycler.setAdapter(specialistAdapter);
        specialistStorage = new FaqDatabaseHelper(this);
        // Read before the network check so both the offline branch and loadFaqs can fall back to
        // the stored items.
        specialists = specialistStorage.getSpecialistFaqs();
        cachedSpecialistCount= specialists.size();
        networkHelper = new NoInternetDialog(this);
        if (networkHelper.isNetworkAvailable()) {
            hasNetwork=true;
            loadFaqs();
        }
        else {
                // Without a connection the dialog decides: the primary action goes straight to
                // loadFaqs without checking the network again, the secondary one shows offline
                // data.
                networkHelper.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        hasNetwork=true;
                        loadFaqs();
                    }

                    @Override
                    public void onSecondaryAction() {
                        hasNetwork=false;
                        // An empty store leaves nothing to show offline, so only a toast appears
                        // and the FAQ RecyclerView gets no adapter.
                        if(cachedSpecialistCount!=0) {
                            consultSpecialistFaqRecyclerview.setHasFixedSize(true);
                            faqLayoutManager = new LinearLayoutManager(ConsultASpecialistActivity.this, LinearLayoutManager.VERTICAL, false);
                            consultSpecialistFaqRecyclerview.setLayoutManager(faqLayoutManager);
                            faqAdapter = new FaqAdapter(ConsultASpecialistActivity.this, 2, specialists,hasNetwork);
                            consultSpecialistFaqRecyclerview.setAdapter(faqAdapter);
                        }
                        else {
                            Toast.makeText(ConsultASpecialistActivity.this, "no net connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        }
        // Every scroll of the app bar passes the current vertical offset to updateHeaderAlpha.
        appBar.addOnOffsetChangedListener((appBarLayout, i) -> updateHeaderAlpha(appBarLayout, i));
    }
    @OnClick({R.id.back_cons_specialist, R.id.choose_specialist,R.id.viewAllFAQ})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_cons_specialist: {
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            }
            case R.id.choose_specialist:{
                break;
            }
            case R.id.viewAllFAQ: {
                // Disabled for two seconds so repeated taps cannot start FAQActivity more than
                // once; the Handler on the current looper re-enables it after the delay.
                viewAllFAQ.setEnabled(false);
                Intent in = new Intent(this, FAQActivity.class);
                in.putExtra("faq", "specialistfaq");
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    viewAllFAQ.setEnabled(true);
                }, 2000);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            }
        }
    }
    /**
     * Starts a new ItemListViewModel load with the stored login token prefixed by "Token ", and
     * registers an observer, owned by this activity, that renders each published result into the
     * FAQ list; load errors go to dialogHelper.
     */
    private void loadFaqs(){
        String authToken = new AppPreferences(this).getLoginAuthToken();
        ItemListViewModel model1 =
                new ItemListViewModel();
        model1.load("Token " + authToken, dialogHelper);
        model1.getResult().observe(this,healthAdventureList -> {
            consultSpecialistFaqRecyclerview.setHasFixedSize(true);
            faqLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            consultSpecialistFaqRecyclerview.setLayoutManager(faqLayoutManager);
            // A null result leaves the FAQ list with its new layout manager but no new adapter.
            if (healthAdventureList!=null) {

                // A non-empty result of the cached size falls back to the locally stored FAQs
                if(healthAdventureList.size()!=cachedSpecialistCount || healthAdventureList.isEmpty()) {
                    faqAdapter = new FaqAdapter(ConsultASpecialistActivity.this, 2, healthAdventureList,hasNetwork);
                    consultSpecialistFaqRecyclerview.setAdapter(faqAdapter);
                }
                else{
                    // Example: with 5 stored FAQs, a server list of 7 takes the branch above,
                    // while a list of exactly 5 lands here and shows the stored items with
                    // hasNetwork cleared; an empty server list always takes the branch above, even
                    // when nothing is stored.
                    hasNetwork=false;
                    faqAdapter = new FaqAdapter(ConsultASpecialistActivity.this, 2, specialists,hasNetwork);
                    consultSpecialistFaqRecyclerview.setAdapter(faqAdapter);
                }

            }
        });
        // Called right after the load is started, without waiting for a result, and also on the
        // connected path where show was never called.
        networkHelper.dismiss();
    }
    /**
     * Fully collapsed, where the offset's magnitude equals the total scroll range, hides the
     * header image and title; fully expanded, offset 0, shows them; in between, alpha falls by
     * 0.003 per pixel of scroll.
     */
    private void updateHeaderAlpha(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            dashLinearCollapsingImg.setAlpha(0f);
            consultSpecialistHeader.setAlpha(0f);
        } else  if(verticalOffset == 0){
            dashLinearCollapsingImg.setAlpha(1f);
            consultSpecialistHeader.setAlpha(1f);
        } else {
            // The offset is negative while collapsing, so dividing by -1000 gives a positive
            // fraction; for example an offset of -100 gives 1 - 0.1 * 3 = 0.7.
            float scale = 1f - (float)verticalOffset / -1000f * 3f;
            dashLinearCollapsingImg.setAlpha(scale);
            consultSpecialistHeader.setAlpha(scale);
        }
    }
}
