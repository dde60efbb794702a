/*
 * Shows the appointments screen as a three-page ViewPager2 with tabs labelled Upcoming, Requested
 * and History, and picks the starting page from launch intent extras. ButterKnife.bind in onCreate
 * fills the view fields before anything uses them. The back and schedule buttons reach
 * onViewClicked through the binding. Two public setters can relabel the Requested tab at index 1
 * later, with or without a count.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.adapters.AppointmentsPagerAdapter;
import com.evvario.allyhealth.utils.AppPreferences;

import app.provider.model.AppointmentRequest;

public class Appointments extends BaseActivity {
    @BindView(R.id.appointments_viewpager)
    ViewPager2 appointmentsViewpager;

    @BindView(R.id.appoitments_tablayout)
    TabLayout appoitmentsTablayout;
    AppointmentsPagerAdapter pagerAdapter;

    @BindView(R.id.ltRecords)
    LinearLayout ltRecords;
    private AppPreferences session;
    @BindView(R.id.medical_history_header)
    TextView tvHeader;

    /**
     * Restores the plain Requested label; the null check skips the call when tab 1 does not exist,
     * as before the mediator attaches in onCreate.
     */
    public void setRequestedTabTitle() {
        String titleString = getString(R.string.requested);
        if (appoitmentsTablayout.getTabAt(1) !=null)
            appoitmentsTablayout.getTabAt(1).setText(titleString);
    }

    /**
     * Fills the requested_num format string with count and renders it as HTML, so markup in the
     * resource shows styled; API 24 and above use the flagged fromHtml overload, older versions
     * the single-argument one.
     */
    public void setRequestedCount(int count) {
        if (appoitmentsTablayout.getTabAt(1) !=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                appoitmentsTablayout.getTabAt(1).setText(Html.fromHtml(getString(R.string.requested_num, count), Html.FROM_HTML_MODE_LEGACY));
            else
                appoitmentsTablayout.getTabAt(1).setText(Html.fromHtml(getString(R.string.requested_num, count)));
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then the transition-aware finish, plays the right-slide
        // exit animation and sets RESULT_OK with an empty intent.
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        Intent pendingIntent = new Intent();
        setResult(RESULT_OK, pendingIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointments);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        session = new AppPreferences(this);
        // The page count 3 must match the three entries in tabTitles, because the mediator indexes
        // that array by page position.
        pagerAdapter = new AppointmentsPagerAdapter(this, 3);
        appointmentsViewpager.setAdapter(pagerAdapter);

        final String[] tabTitles = {getString(R.string.upcoming), getString(R.string.requested), getString(R.string.history)};

        new TabLayoutMediator(appoitmentsTablayout, appointmentsViewpager,
                (tab, position) -> tab.setText(tabTitles[position])).attach();

        // A launch extra equal to the AppointmentRequest simple class name, ignoring case, opens
        // Requested (index 1); otherwise the presence of pastAppointment alone opens History
        // (index 2); with neither, the pager stays on Upcoming.
        if (getIntent().hasExtra("comingFromPushFragOpen") && getIntent().getStringExtra("comingFromPushFragOpen").equalsIgnoreCase(AppointmentRequest.class.getSimpleName())) {
            appointmentsViewpager.setCurrentItem(1);
        } else if (getIntent().hasExtra("pastAppointment")) {
            appointmentsViewpager.setCurrentItem(2);
        }

        // Tapping the records row opens MedicalRecordsActivity on top of this screen with the
        // right-slide animation.
        ltRecords.setOnClickListener(v -> {
                    Intent k = new Intent(this, MedicalRecordsActivity.class);
                    startActivity(k);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
        );
    }

    @OnClick({R.id.appointments_back, R.id.schedule_new_appointment})
    public void onViewClicked(View view) {
        // The back button finishes here without setting a result, unlike onBackPressed.
        switch (view.getId()) {
            case R.id.appointments_back:
                ActivityCompat.finishAfterTransition(this);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;

            case R.id.schedule_new_appointment:
                // Stores TalkToDoctor as the consultation caller in preferences before
                // StartConsultation opens, and passes more_key as false.
                session.setWhoseCallingConsultation("TalkToDoctor");
                Intent intent = new Intent(this, StartConsultation.class);
                intent.putExtra("more_key", false);
                this.startActivity(intent);
                break;
        }
    }
}
