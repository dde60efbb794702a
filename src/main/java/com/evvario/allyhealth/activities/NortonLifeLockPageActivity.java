/*
 * Shows a fixed information page with a collapsing header, three lists and buttons that dial a
 * number or open web pages. onCreate inflates the layout and binds the annotated fields before
 * anything uses them. It then attaches an app bar listener that shows or hides the header text.
 * Next it fills each RecyclerView from lists built in code, and last it wires the click handlers.
 * Apart from the bound views, the methods share no state, and nothing is loaded from the network.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.BulletAdapter;
import com.evvario.allyhealth.adapters.CoBrandingFeatureAdapter;
import com.evvario.allyhealth.adapters.KeyFeatureAdapter;
import com.evvario.allyhealth.utils.AppBarStateListener;
import com.evvario.allyhealth.utils.HealthUtils;

import app.health.model.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields below are package-private so the generated NortonLifeLockPageActivity_ViewBinding can
 * assign them directly.
 */
public class NortonLifeLockPageActivity extends BaseActivity {


    @BindView(R.id.rv_green_bullet)
    RecyclerView rvGreenBullet;
    @BindView(R.id.rv_key_feature)
    RecyclerView rvKeyFeature;
    @BindView(R.id.dash_linear_collapsing_life)
    LinearLayout dashLinearCollapsing;
    @BindView(R.id.dash_linear_collapsing_t2)
    TextView tvNortonHeaderText;
    @BindView(R.id.app_bar_life)
    AppBarLayout appBar;
    @BindView(R.id.rv_norton_feature)
    RecyclerView rvNortonFeature;
    @BindView(R.id.rl_call_dialer)
    RelativeLayout rlCallDialer;
    @BindView(R.id.rl_norton_web)
    RelativeLayout rlNortonWeb;
    @BindView(R.id.tv_start_here_first_time)
    TextView tvStartHereNortonFirstTime;
    @BindView(R.id.tv_norton_login)
    TextView tvNortonLogin;
    @BindView(R.id.iv_back)
    ImageView ivBack;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norton_life_lock);
        // Must follow setContentView because the binding looks views up in the inflated layout,
        // and every field below stays null until it runs.
        ButterKnife.bind(this);

        /*
          Collapsing Toolbar
         */

        appBar.addOnOffsetChangedListener(new AppBarStateListener() {



            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {

                // Logs each app bar state name under a fixed tag, which is useful when tracing
                // expand and collapse transitions.
                Log.d("STATEaddw",state.name());
                String value = String.valueOf(dashLinearCollapsing.getAlpha());

                // EXPANDED shows the header text and COLLAPSED hides it. Any other state leaves
                // the visibility as it was last set.
                if(state.name().equals("EXPANDED") || value.equals(1.0f)) {
                    tvNortonHeaderText.setVisibility(View.VISIBLE);
                }else if (state.name().equals("COLLAPSED")){

                    tvNortonHeaderText.setVisibility(View.GONE);
                }
                }

            // Left empty, so only app bar state changes affect the header and scrolling does
            // nothing here.
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });

        // The back icon reuses the activity's normal back handling, not a custom transition.
        ivBack.setOnClickListener(view -> {
            onBackPressed();
        });

        setupGreenBulletList();
        setupKeyFeatureList();
        setupNortonFeatureList();

        rlCallDialer.setOnClickListener(view -> {
            // The phone number is passed as a literal string to HealthUtils.dialPhone.
            HealthUtils.dialPhone(this,"800-607-9174");
        });

        // The web row and the login text build the same ACTION_VIEW intent, so either one opens
        // the same page in whatever app handles the link.
        rlNortonWeb.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.my.norton.com")));
        });

        tvNortonLogin.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.my.norton.com")));
        });

        // This link goes to a different page on the same site.
        tvStartHereNortonFirstTime.setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://my.norton.com/extspa/llonboard/idv/eb")));
        });
    }

    /**
     * Three fixed labels go into a two-column grid, so the first two share a row and the third
     * sits alone on the second row.
     */
    private void setupGreenBulletList() {
        List<String> bulletData = new ArrayList<>();
        bulletData.add("Online Privacy");
        bulletData.add("Device Security");
        bulletData.add("Identify theft protection");

        RecyclerView.LayoutManager layoutManager
                = new GridLayoutManager(this, 2);

        BulletAdapter bulletAdapter = new BulletAdapter(this, bulletData);

        rvGreenBullet.setLayoutManager(layoutManager);
        rvGreenBullet.setAdapter(bulletAdapter);
    }

    /**
     * The first entry comes from a string resource and the other four are literals, all shown in a
     * single vertical list.
     */
    private void setupKeyFeatureList() {
        List<String> bulletData = new ArrayList<>();
        bulletData.add(getString(R.string.our_key_feature_combine));
        bulletData.add("LifeLock Identity Protection");
        bulletData.add("Norton Device Security");
        bulletData.add("Norton Online Privacy");
        bulletData.add("Service & Support");

        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(this);

        KeyFeatureAdapter keyFeatureAdapter = new KeyFeatureAdapter(this, bulletData);
        rvKeyFeature.setLayoutManager(layoutManager);
        rvKeyFeature.setAdapter(keyFeatureAdapter);
    }

    /**
     * Builds four Topic entries, each with a title, a drawable id, a one-line description, three
     * sub-bullet strings and a hex colour string. They are added in the same order as the last
     * four key-feature entries.
     */
    private void setupNortonFeatureList() {

        // sending data to adapter.
        List<String> lifeLockIdentity = new ArrayList<>();
        lifeLockIdentity.add("Proprietary LifeLock Identity Alert System");
        lifeLockIdentity.add("Financial protection and credit tools");
        lifeLockIdentity.add("Preventative lock & freeze dashboard");


        List<String> nortonDevice = new ArrayList<>();
        nortonDevice.add("Antivirus, malware, ransomware and hacking protection");
        nortonDevice.add("Parental Controls");
        nortonDevice.add("Password manager");

        List<String> nortonOnlinePrivacy = new ArrayList<>();
        nortonOnlinePrivacy.add("Secure VPN - PC, Mac, and mobile");
        nortonOnlinePrivacy.add("Privacy Monitor ");
        nortonOnlinePrivacy.add("Reduced pre-approved credit card offers");

        List<String> serviceSupport = new ArrayList<>();
        serviceSupport.add("Restoration and remediation services");
        serviceSupport.add("Dedicated employee benefits phone line and email support");
        serviceSupport.add("Million Dollar protection Package***");

        // The list order decides the display order in CoBrandingFeatureAdapter.
        List<Topic> topicList = new ArrayList<>();
        topicList.add(new Topic(getString(R.string.life_lock_identity),R.drawable.finger_print,"Monitors for fraudulent use of personal information and alerts to possible threats",lifeLockIdentity,"#0066E7"));
        topicList.add(new Topic("Norton Device Security",R.drawable.monitor,"Established protection for online personal devices",nortonDevice,"#641D38"));
        topicList.add(new Topic("Norton Online Privacy",R.drawable.online_privacy,"Helps protect personal information from public view or exploitation",nortonOnlinePrivacy,"#00797D"));
        topicList.add(new Topic("Service & Support",R.drawable.paid_icon,"Full-service support for peace of mind",serviceSupport,"#FB715D"));



        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(this);

        rvNortonFeature.setLayoutManager(layoutManager);
        CoBrandingFeatureAdapter featureAdapter = new CoBrandingFeatureAdapter(this,topicList);
        rvNortonFeature.setAdapter(featureAdapter);
    }
}
