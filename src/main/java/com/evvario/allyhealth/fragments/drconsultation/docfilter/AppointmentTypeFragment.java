/*
 * A two-checkbox fragment that records whether a phone or a video appointment was chosen. Checking
 * one box stores its label and unchecks the other, so at most one box stays checked, and
 * selectedType goes back to null only when both are clear. onCreateView binds the views, registers
 * the listener, restores the choice from the arguments and lets a tap on either row toggle its
 * box.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;

public class AppointmentTypeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private String selectedType;

    public AppointmentTypeFragment() {
    }

    /**
     * "Phone", "Video" or null when nothing was chosen.
     */
    public String getSelectedType() {
        return selectedType;
    }

    @BindView(R.id.phone_appointment_type)
    CheckBox phoneAppointmentType;
    @BindView(R.id.video_appointment_type)
    CheckBox videoAppointmentType;

    @BindView(R.id.lt_phone)
    RelativeLayout ltPhone;
    @BindView(R.id.lt_video)
    RelativeLayout ltVideo;

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // An uncheck only clears selectedType once both boxes are unchecked; the false callbacks from
        // the setChecked(false) calls below land here while the other box is checked and change nothing.
        if(isChecked) {
            // The box that fired decides which label is stored.
            if(compoundButton.getId() == R.id.phone_appointment_type){
                selectedType = "Phone";
                videoAppointmentType.setChecked(false);
            } else if(compoundButton.getId() == R.id.video_appointment_type) {
                selectedType = "Video";
                phoneAppointmentType.setChecked(false);
            }
        } else if(!phoneAppointmentType.isChecked() && !videoAppointmentType.isChecked()) {
            selectedType = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointment_type_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Listeners are set before the restore below, so setChecked(true) there runs
        // onCheckedChanged and unchecks the other box.
        phoneAppointmentType.setOnCheckedChangeListener(this);
        videoAppointmentType.setOnCheckedChangeListener(this);
        if(getArguments() != null) {
            // When arguments exist, the key's value replaces selectedType, and a missing key gives
            // null.
            selectedType = getArguments().getString("selectedAppointmentType", null);
        }
        if(selectedType != null) {
            // Any other string checks neither box but still stays in selectedType.
            if(selectedType.equals("Phone")) {
                phoneAppointmentType.setChecked(true);
            } else if(selectedType.equals("Video")) {
                videoAppointmentType.setChecked(true);
            }
        }

        // A tap on the whole row flips the box, so it goes through onCheckedChanged just like a
        // direct tap.
        ltPhone.setOnClickListener( v ->phoneAppointmentType.setChecked(!phoneAppointmentType.isChecked()));
        ltVideo.setOnClickListener( v -> videoAppointmentType.setChecked(!videoAppointmentType.isChecked()));
        return view;
    }
}
