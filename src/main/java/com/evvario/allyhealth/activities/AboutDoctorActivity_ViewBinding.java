/*
 * Connects AboutDoctorActivity's annotated fields and click handler to views in a given root view.
 * The constructor looks up the profile picture, name and specialty views, failing if any is
 * missing, and routes debounced clicks on the consultation image to onViewClicked; unbind reverses
 * all of it once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class AboutDoctorActivity_ViewBinding implements Unbinder {
  private AboutDoctorActivity target;

  /**
   * Kept here because the activity has no field for this view, yet unbind must still reach it to
   * drop its listener.
   */
  private View consultationImgView;

  public AboutDoctorActivity_ViewBinding(final AboutDoctorActivity target, View source) {
    this.target = target;

    View view;
    target.aboutDoctorProfilePicture = Utils.findRequiredViewAsType(source, R.id.about_doctor_profile_picture, "field 'aboutDoctorProfilePicture'", ImageView.class);
    target.aboutDoctorName = Utils.findRequiredViewAsType(source, R.id.about_doctor_name, "field 'aboutDoctorName'", TextView.class);
    target.aboutDoctorSpeciality = Utils.findRequiredViewAsType(source, R.id.about_doctor_speciality, "field 'aboutDoctorSpeciality'", TextView.class);
    view = Utils.findRequiredView(source, R.id.consultation_img, "method 'onViewClicked'");
    consultationImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AboutDoctorActivity target = this.target;
    // A second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutDoctorProfilePicture = null;
    target.aboutDoctorName = null;
    target.aboutDoctorSpeciality = null;

    consultationImgView.setOnClickListener(null);
    consultationImgView = null;
  }
}
