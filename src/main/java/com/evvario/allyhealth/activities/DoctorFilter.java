package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.drconsultation.docfilter.AppointmentDateFragment;
import com.evvario.allyhealth.fragments.drconsultation.docfilter.AppointmentTypeFragment;
import com.evvario.allyhealth.fragments.drconsultation.docfilter.SpecialityFilterFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Filters for the provider list of FragChooseDoctorListScreen: appointment type, date and, for a
 * counselor ("Speciality" extra present), the speciality. Apply returns every filter under the
 * keys it came in with; gender and language go back as they came. Back returns nothing, which
 * leaves the list's filters unchanged.
 */
public class DoctorFilter extends BaseActivity {

    private AppointmentTypeFragment typeFragment;
    private AppointmentDateFragment dateFragment;
    private SpecialityFilterFragment specialityFragment;
    private String appointmentType;
    private String appointmentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_filter);
        Intent intent = getIntent();
        appointmentType = intent.getStringExtra("Appointment Type");
        appointmentDate = intent.getStringExtra("Appointment Date");

        typeFragment = new AppointmentTypeFragment();
        Bundle typeArgs = new Bundle();
        typeArgs.putString("selectedAppointmentType", appointmentType);
        typeFragment.setArguments(typeArgs);
        dateFragment = new AppointmentDateFragment();

        TabLayout tabs = findViewById(R.id.doctor_filter_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.filter_appointment_type));
        tabs.addTab(tabs.newTab().setText(R.string.filter_appointment_date));
        if (intent.hasExtra("Speciality")) {
            specialityFragment = new SpecialityFilterFragment();
            Bundle specialityArgs = new Bundle();
            // The list screen's "unset" is -1, the fragment's is 0.
            int specialityId = intent.getIntExtra("Speciality", -1);
            specialityArgs.putInt("Speciality", specialityId == -1 ? 0 : specialityId);
            specialityFragment.setArguments(specialityArgs);
            tabs.addTab(tabs.newTab().setText(R.string.filter_speciality));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showPage(0);

        findViewById(R.id.doctor_filter_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.doctor_filter_apply).setOnClickListener(this::apply);
    }

    /**
     * The page fragments are kept, so a choice survives switching tabs.
     */
    private void showPage(int position) {
        Fragment page = position == 0 ? typeFragment : position == 1 ? dateFragment : specialityFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.doctor_filter_container, page).commit();
    }

    private void apply(View view) {
        Intent data = new Intent();
        // The type page opens first with the list screen's value, so its choice is sent as it is,
        // none included. A page never opened keeps the value the list screen sent.
        data.putExtra("Appointment Type", typeFragment.getSelectedType());
        data.putExtra("Appointment Date", dateFragment.getSelectedDate() != null ? dateFragment.getSelectedDate() : appointmentDate);
        data.putExtra("Language", getIntent().getIntExtra("Language", -1));
        data.putExtra("gender", getIntent().getStringExtra("gender"));
        if (specialityFragment != null) {
            int specialityId = specialityFragment.getSpecialityId();
            data.putExtra("Speciality", specialityId != 0 ? specialityId : getIntent().getIntExtra("Speciality", -1));
        }
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }
}
