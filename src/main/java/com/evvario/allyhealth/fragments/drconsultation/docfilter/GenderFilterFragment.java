/*
 * Declares bindings for two checkboxes, two row layouts and two labels, reusing the phone and
 * video appointment ids: cbFemale takes the phone checkbox id and cbMale the video one.
 * onCheckedChanged has an empty body, so check changes do nothing here.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.evvario.allyhealth.R;

public class GenderFilterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.phone_appointment_type)
    CheckBox cbFemale;
    @BindView(R.id.video_appointment_type)
    CheckBox cbMale;
    @BindView(R.id.lt_phone)
    RelativeLayout ltPhone;
    @BindView(R.id.lt_video)
    RelativeLayout ltVideo;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_video)
    TextView tvVideo;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }
}
