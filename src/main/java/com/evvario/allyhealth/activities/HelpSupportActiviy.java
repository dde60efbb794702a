/*
 * Shows a two-tab help screen. A ViewPager2 is fed by SupportPagerAdapter and uses
 * ZoomOutPageTransformer as its page transformer, and a TabLayout linked to it takes its labels
 * from two string resources. The system back steps to the previous page and leaves only from the
 * first page, while the header's back view leaves at once.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.SupportPagerAdapter;
import com.evvario.allyhealth.utils.ZoomOutPageTransformer;

public class HelpSupportActiviy extends SecureApiActivity {
    SupportPagerAdapter pagerAdapter;
    @BindView(R.id.help_support_tablayout)
    TabLayout helpSupportTablayout;
    @BindView(R.id.help_support_viewpager)
    ViewPager2 helpSupportViewpager;
    @BindView(R.id.tv_header)
    TextView tvHeader;

    /**
     * Leaves directly, whatever page is showing.
     */
    @OnClick(R.id.help_support_back)
    public void onViewClicked() {
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }


    @Override
    public void onBackPressed() {
        // Only page 0 finishes the screen with the right-slide animation; on the second page, back
        // returns to the first.
        if(helpSupportViewpager.getCurrentItem() == 0) {
            super.onBackPressed();
            finish();
            // Slide out to the right
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        }
        else {
            // Go back one page instead of leaving
            helpSupportViewpager.setCurrentItem(helpSupportViewpager.getCurrentItem()-1);
        }
    }

    // ===============================================================================================================
    //  ON CREATE
    // ===============================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support_activiy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Butterknife
        ButterKnife.bind(this);
        helpSupportViewpager.setPageTransformer(new ZoomOutPageTransformer());

        // The page count of 2 must not exceed the two titles below, because the mediator indexes
        // titles by page position.
        pagerAdapter = new SupportPagerAdapter(this, 2);
        helpSupportViewpager.setAdapter(pagerAdapter);

        helpSupportTablayout.setTabTextColors(ContextCompat.getColor(this,R.color.lightgrey),ContextCompat.getColor(this,R.color.primaryYellow));
        final String[] titles = new String[]{getString(R.string.message),getString(R.string.call)};

       // attach keeps the tabs and pager in step for both tab taps and swipes, and names each tab
       // from titles.
       new TabLayoutMediator(helpSupportTablayout, helpSupportViewpager, (tab, position) -> tab.setText(titles[position])).attach();
    }
}
