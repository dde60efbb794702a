package com.evvario.allyhealth.fragments.drconsultation.scheduleappointment;

import androidx.fragment.app.Fragment;

import com.evvario.allyhealth.fragments.drconsultation.FragChooseDoctorListScreen;

/**
 * The provider step of a doctor visit: the provider list in doctor mode, with no gender
 * preference (only the counselor flow carries one from the behavioral history). A chosen
 * provider continues to AboutDoctorActivity, as in the counselor flow.
 */
public class FragSelectYourDoctor extends FragChooseDoctorListScreen {

    public static Fragment newInstance() {
        return new FragSelectYourDoctor();
    }
}
