/*
 * Runs the onboarding walkthrough: a LiquidPager of fragment pages with a TabLayout dot indicator,
 * a skip link, and a forward arrow that appears on the page at index 2. Both the skip link and the
 * arrow store the walkthrough flag and replace the task with LoginActivity. onCreate must bind
 * views and create session before setupPager and setupButtons run, because both use them.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cuberto.liquid_swipe.LiquidPager;
import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.dashboardmessages.WalkthroughAdapter;
import com.evvario.allyhealth.utils.AppPreferences;

/**
 * This activity shows the walkthrough screens.
 */
public class BnWalkActivity extends BaseActivity {

    @BindView(R.id.my_pager)
    LiquidPager liquidPager;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tabDots)
    TabLayout dotIndicator;
    @BindView(R.id.iv_forward_arrow)
    ImageView ivForwardArrow;
    WalkthroughAdapter pagerAdapter;
    private AppPreferences session;

    /**
     * Page shown first; setupPager applies it before the change listener is attached.
     */
    int currentPage = 0;

    private void setupPager() {
        pagerAdapter = new WalkthroughAdapter(getSupportFragmentManager());
        liquidPager.setAdapter(pagerAdapter);
        // With autoRefresh true, the dots stay in step when the adapter's page set changes.
        dotIndicator.setupWithViewPager(liquidPager, true);
        liquidPager.setCurrentItem(currentPage);
        // Added after setCurrentItem, so the initial selection fires no callback and the arrow's
        // first visibility comes from the layout.
        liquidPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Only page index 2 shows the arrow; every other page hides it.
                        if (position == 2) {
                            ivForwardArrow.setVisibility(View.VISIBLE);
                        } else {
                            ivForwardArrow.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }


                });


    }

    /**
     * Sets up walkthrough buttons navigate events
     */
    private void setupButtons() {
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before leaving. NEW_TASK with CLEAR_TASK removes this
                // activity and everything below it, so back from login cannot return to the
                // walkthrough.
                session.setWalkThrough(true);
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            }
        });
        ivForwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.setWalkThrough(true);
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back steps to the previous page, and only on the first page falls through to the default
        // handling.
        if (liquidPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            liquidPager.setCurrentItem(liquidPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bn_walk_through);
        ButterKnife.bind(this);
        session = new AppPreferences(this);
        setupPager();
        setupButtons();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
