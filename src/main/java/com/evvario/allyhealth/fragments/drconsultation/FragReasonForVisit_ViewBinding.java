/*
 * ButterKnife view binding for FragReasonForVisit. The constructor looks up each bound view by id,
 * checks its type and assigns it into the fragment, and routes clicks on next_button and
 * camera_layout to onViewClicked through debouncing listeners. unbind nulls those fields and
 * detaches both listeners, and it can run only once per binding.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;

public class FragReasonForVisit_ViewBinding implements Unbinder {
  private FragReasonForVisit target;

  /**
   * Held so that unbind can remove the click listeners it attached.
   */
  private View nextButtonView;
  private View cameraLayoutView;

  public FragReasonForVisit_ViewBinding(final FragReasonForVisit target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.reasonForVisitT1 = Utils.findRequiredViewAsType(source, R.id.reason_for_visit_t1, "field 'reasonForVisitT1'", TextView.class);
    target.reasonForVisitCameraText = Utils.findRequiredViewAsType(source, R.id.reason_for_visit_camera_text, "field 'reasonForVisitCameraText'", TextView.class);
    target.entersymptom = Utils.findRequiredViewAsType(source, R.id.entersymptom, "field 'entersymptom'", AutoCompleteTextView.class);
    target.inputLayoutEntersymptom = Utils.findRequiredViewAsType(source, R.id.input_layout_entersymptom, "field 'inputLayoutEntersymptom'", TextInputLayout.class);
    // One lookup serves both the nextButton field and the click handler.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // debounced, so a fast double tap on Next calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        }
      });
    target.etProgressBar = Utils.findRequiredViewAsType(source, R.id.et_progress_bar, "field 'etProgressBar'", ProgressBar.class);
    target.pbUploading = Utils.findRequiredViewAsType(source, R.id.pbUploading, "field 'pbUploading'", ProgressBar.class);
    target.nextImageRlayout = Utils.findRequiredViewAsType(source, R.id.next_image_llayout, "field 'nextImageRlayout'", LinearLayout.class);
    target.iv_info = Utils.findRequiredViewAsType(source, R.id.iv_info, "field 'iv_info'", ImageView.class);
    target.iv_close_info = Utils.findRequiredViewAsType(source, R.id.iv_close_info, "field 'iv_close_info'", ImageView.class);
    target.lt_upload_reason = Utils.findRequiredViewAsType(source, R.id.lt_upload_reason, "field 'lt_upload_reason'", FrameLayout.class);
    target.hsvImageViewer = Utils.findRequiredViewAsType(source, R.id.hsvImageViewer, "field 'hsvImageViewer'", HorizontalScrollView.class);
    target.lt_upload_photo = Utils.findRequiredViewAsType(source, R.id.lt_upload_photo, "field 'lt_upload_photo'", FrameLayout.class);
    target.root_layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", RelativeLayout.class);
    // camera_layout has no field in the fragment, only this click binding.
    view = Utils.findRequiredView(source, R.id.camera_layout, "method 'onViewClicked'");
    cameraLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
        }
      });
  }

  @Override
  public void unbind() {
    FragReasonForVisit target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reasonForVisitT1 = null;
    target.reasonForVisitCameraText = null;
    target.entersymptom = null;
    target.inputLayoutEntersymptom = null;
    target.nextButton = null;
    target.etProgressBar = null;
    target.pbUploading = null;
    target.nextImageRlayout = null;
    target.iv_info = null;
    target.iv_close_info = null;
    target.lt_upload_reason = null;
    target.hsvImageViewer = null;
    target.lt_upload_photo = null;
    target.root_layout = null;

    // Detaching the listeners stops them from holding a reference to the fragment after its view
    // is gone.
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    cameraLayoutView.setOnClickListener(null);
    cameraLayoutView = null;
  }
}
