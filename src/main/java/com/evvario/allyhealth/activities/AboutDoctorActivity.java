/*
 * Shows a provider's profile header and hosts a scheduling fragment below it. onCreate reads a
 * serialized ProviderSummary and a chief-complaint string from the intent, fills the photo, name
 * and availability line, then places FragAboutDoctor in the container. Later fragments arrive
 * through onTabSelected, which records an index that showFragment uses to decide whether a swap is
 * stacked.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.drconsultation.scheduleappointment.FragAboutDoctor;
import com.evvario.allyhealth.utils.constant.AgeCalculator;

import app.callback.FragmentTabListener;
import app.provider.model.ProviderSummary;

public class AboutDoctorActivity extends AppCompatActivity implements FragmentTabListener {
    @BindView(R.id.about_doctor_profile_picture)
    ImageView aboutDoctorProfilePicture;
    @BindView(R.id.about_doctor_name)
    TextView aboutDoctorName;
    @BindView(R.id.about_doctor_speciality)
    TextView aboutDoctorSpeciality;
    ProviderSummary speciality;

    private String appointmentTime;
    private String chiefComplaint;
    private int fragmentIndex;

    /**
     * Replaces whatever fills the container. The first fragment is shown while fragmentIndex is
     * still 0, so it stays off the back stack and back then leaves the activity instead of
     * emptying the container; later swaps with an index above 0 are stacked.
     */
    private void showFragment(Fragment frag) {
        FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
        fragTran.replace(R.id.schedule_appointment_fragment, frag);
        if (fragmentIndex > 0) {
            fragTran.addToBackStack(null);
        }
        fragTran.commit();
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    /**
     * Always records the index, but only index 1 swaps the fragment in; any other index changes
     * nothing on screen, though it still decides whether a later showFragment call stacks.
     */
    @Override
    public void onTabSelected(Fragment fragment, int fragIndex) {
        this.fragmentIndex = fragIndex;
        if (fragIndex == 1) {
            showFragment(fragment);
        }
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_doctor);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        speciality = (ProviderSummary) intent.getSerializableExtra("Speciality");
        chiefComplaint = intent.getStringExtra("chief_complaint");
        if (speciality != null) {
            RequestOptions requestOptions = new RequestOptions();
            // Centre-crops the photo, rounds it with a 100-pixel corner radius and shows the
            // default user image until loading finishes.
            requestOptions = requestOptions.centerCrop().placeholder(R.drawable.default_user_image).transform(new RoundedCorners(100));
            Glide.with(AboutDoctorActivity.this).load(speciality.getPhotoUrlAbsolute())
                    .apply(requestOptions).into(aboutDoctorProfilePicture);
            aboutDoctorName.setText(speciality.getFullname());

            // Both status and next available date must be present to show a date and time after
            // the specialty; otherwise the by-request text follows it.
            if (speciality.getStatus() != null && speciality.getNextApptAvailableDate() != null) {
                aboutDoctorSpeciality.setText(speciality.getSpecialty() + " " + getString(R.string.available_at_xyz_time, AgeCalculator.formatDate(speciality.getNextApptAvailableDate()), AgeCalculator.formatTime(speciality.getNextApptAvailableDate())));
            } else {
                aboutDoctorSpeciality.setText(speciality.getSpecialty() + " " + getString(R.string.available_by_request));
            }


            // Selecting the text views lets them scroll as a marquee if the layout uses that
            // ellipsize mode.
            aboutDoctorName.setSelected(true);
            aboutDoctorSpeciality.setSelected(true);
            // Stays null when no summary was passed.
            appointmentTime = speciality.getNextApptAvailableDate();
        }
        // Runs even when the summary is null, so the fragment then receives null.
        showFragment(FragAboutDoctor.newInstance(speciality));
    }

    @OnClick(R.id.consultation_img)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.consultation_img:
                onBackPressed();
                break;
        }
    }
}
