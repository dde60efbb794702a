/*
 * Connects the appointment confirmation screen's views to the fields of an
 * AppointmentConfirmationActivity through ButterKnife, and releases them on unbind. The
 * constructor resolves each id in source, checks the view's class and assigns the field. The
 * confirm button, consultation image and header cancel image also get a debouncing click listener
 * that calls the activity's onViewClicked. Those three views are stored here because unbind must
 * detach their listeners after it nulls every bound field. unbind may run once; the binder keeps
 * its target only until then.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;

public class AppointmentConfirmationActivity_ViewBinding implements Unbinder {
  private AppointmentConfirmationActivity target;

  /**
   * Each saved view is non-null from the end of the constructor until unbind and carries one
   * listener that unbind removes.
   */
  private View confirmButtonView;

  private View consultationImgView;

  private View consultationHeaderCancelOptView;

  /**
   * A missing id or a view of the wrong class stops binding with an exception naming the field, so
   * every id here must exist in the activity's layout.
   */
  public AppointmentConfirmationActivity_ViewBinding(
      final AppointmentConfirmationActivity target, View source) {
    this.target = target;

    View view;
    target.docPic = Utils.findRequiredViewAsType(source, R.id.doc_pic, "field 'docPic'", ImageView.class);
    target.docName = Utils.findRequiredViewAsType(source, R.id.doc_name, "field 'docName'", TextView.class);
    target.docDescription = Utils.findRequiredViewAsType(source, R.id.doc_description, "field 'docDescription'",
        TextView.class);
    // Several fields differ from their ids: docCallTypeImg uses appointment_type, ltPhoneNumber
    // and ltVideo use lt_audio_call and lt_video_call, specificDocDetailsLlayout uses root_layout,
    // tvFirstName uses tv_name, ivUpdatePCP and ivDeletePCP use iv_edit and iv_delete, and
    // cbShareInfo uses cb_share_info_query; renaming either side needs the other to follow.
    target.docCallTypeImg = Utils.findRequiredViewAsType(source, R.id.appointment_type, "field 'docCallTypeImg'", ImageView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.inputLayoutPhonenumber = Utils.findRequiredViewAsType(source, R.id.input_layout_phonenumber, "field 'inputLayoutPhonenumber'", TextInputLayout.class);
    target.preferredMethodConsultationLLayout = Utils.findRequiredViewAsType(source, R.id.preferredMethodConsultationLLayout, "field 'preferredMethodConsultationLLayout'", LinearLayout.class);
    target.ltPhoneNumber = Utils.findRequiredViewAsType(source, R.id.lt_audio_call, "field 'ltPhoneNumber'", FrameLayout.class);
    target.ltVideo = Utils.findRequiredViewAsType(source, R.id.lt_video_call, "field 'ltVideo'", FrameLayout.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", TextView.class);
    target.confirmationSpinnerHeading = Utils.findRequiredViewAsType(source, R.id.confirmation_spinner_heading, "field 'confirmationSpinnerHeading'", TextView.class);
    target.confirmationSpinner = Utils.findRequiredViewAsType(source, R.id.confirmation_spinner, "field 'confirmationSpinner'", Spinner.class);
    // Bound without a class, so this field stays a plain View and any view type with this id is
    // accepted.
    target.lineBelowConfirmationSpinner = Utils.findRequiredView(source, R.id.line_below_confirmation_spinner, "field 'lineBelowConfirmationSpinner'");
    target.raldafenTermsCondCheckbox = Utils.findRequiredViewAsType(source, R.id.raldafen_terms_cond_checkbox, "field 'raldafenTermsCondCheckbox'", CheckBox.class);
    target.raldafenPolicyCheckbox = Utils.findRequiredViewAsType(source, R.id.raldafen_policy_checkbox, "field 'raldafenPolicyCheckbox'", CheckBox.class);
    // findRequiredView followed by castView keeps the raw view so unbind can later remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onViewClicked'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button, "field 'confirmButton'", Button.class);
    confirmButtonView = view;
    // A rapid double tap on confirm reaches onViewClicked once; all three listeners share that
    // handler, which must branch on v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'consultationImg' and method 'onViewClicked'");
    target.consultationImg = Utils.castView(view, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
    consultationImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt' and method 'onViewClicked'");
    target.consultationHeaderCancelOpt = Utils.castView(view, R.id.consultation_header_cancel_opt, "field 'consultationHeaderCancelOpt'", ImageView.class);
    consultationHeaderCancelOptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.startconsltCustomActionBar = Utils.findRequiredViewAsType(source, R.id.startconslt_custom_action_bar, "field 'startconsltCustomActionBar'", ConstraintLayout.class);
    target.btProgressBar = Utils.findRequiredViewAsType(source, R.id.bt_progress_bar, "field 'btProgressBar'", ProgressBar.class);
    target.firstAvailableTextLlayout = Utils.findRequiredViewAsType(source, R.id.first_available_text_llayout, "field 'firstAvailableTextLlayout'", LinearLayout.class);
    // The root_layout view must be a CardView, the type this field is declared with.
    target.specificDocDetailsLlayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'specificDocDetailsLlayout'", CardView.class);
    target.callFromFirstAvailableTv = Utils.findRequiredViewAsType(source, R.id.call_from_first_available_tv, "field 'callFromFirstAvailableTv'", TextView.class);
    target.ltCategory = Utils.findRequiredViewAsType(source, R.id.ltCategory, "field 'ltCategory'", LinearLayout.class);
    target.audioCallIconIV = Utils.findRequiredViewAsType(source, R.id.audioCallIconIV, "field 'audioCallIconIV'", ImageView.class);
    target.videoCallIconIV = Utils.findRequiredViewAsType(source, R.id.videoCallIconIV, "field 'videoCallIconIV'", ImageView.class);
    target.reasonEt = Utils.findRequiredViewAsType(source, R.id.reasonEt, "field 'reasonEt'", EditText.class);
    // Looked up as a LinearLayout, so the view with this id must be a LinearLayout or one of its
    // subclasses.
    target.reasonTextInputLayout = Utils.findRequiredViewAsType(source, R.id.reasonTextInputLayout, "field 'reasonTextInputLayout'", LinearLayout.class);
    target.ltPcpIntro = Utils.findRequiredViewAsType(source, R.id.lt_pcp_intro, "field 'ltPcpIntro'", ConstraintLayout.class);
    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFirstName'", TextView.class);
    target.tvAddPCP = Utils.findRequiredViewAsType(source, R.id.tv_add_pcp, "field 'tvAddPCP'", TextView.class);
    target.ivUpdatePCP = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'ivUpdatePCP'", ImageView.class);
    target.ivDeletePCP = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDeletePCP'", ImageView.class);
    target.tvPractice = Utils.findRequiredViewAsType(source, R.id.tv_practice, "field 'tvPractice'", TextView.class);
    target.ltPcpDetails = Utils.findRequiredViewAsType(source, R.id.lt_pcp_details, "field 'ltPcpDetails'", ConstraintLayout.class);
    target.cbShareInfo = Utils.findRequiredViewAsType(source, R.id.cb_share_info_query, "field 'cbShareInfo'", CheckBox.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
  }

  /**
   * this.target is cleared before the fields are, so a second call finds it null and throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    AppointmentConfirmationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is set back to null, so after unbind the activity keeps
    // no view references and reading these fields gives null.
    target.docPic = null;
    target.docName = null;
    target.docDescription = null;
    target.docCallTypeImg = null;
    target.tv_date = null;
    target.tv_time = null;
    target.phoneNumber = null;
    target.inputLayoutPhonenumber = null;
    target.preferredMethodConsultationLLayout = null;
    target.ltPhoneNumber = null;
    target.ltVideo = null;
    target.payment = null;
    target.confirmationSpinnerHeading = null;
    target.confirmationSpinner = null;
    target.lineBelowConfirmationSpinner = null;
    target.raldafenTermsCondCheckbox = null;
    target.raldafenPolicyCheckbox = null;
    target.confirmButton = null;
    target.consultationImg = null;
    target.consultationHeader = null;
    target.consultationHeaderCancelOpt = null;
    target.startconsltCustomActionBar = null;
    target.btProgressBar = null;
    target.firstAvailableTextLlayout = null;
    target.specificDocDetailsLlayout = null;
    target.callFromFirstAvailableTv = null;
    target.ltCategory = null;
    target.audioCallIconIV = null;
    target.videoCallIconIV = null;
    target.reasonEt = null;
    target.reasonTextInputLayout = null;
    target.ltPcpIntro = null;
    target.tvFirstName = null;
    target.tvAddPCP = null;
    target.ivUpdatePCP = null;
    target.ivDeletePCP = null;
    target.tvPractice = null;
    target.ltPcpDetails = null;
    target.cbShareInfo = null;
    target.tvLocation = null;

    // Detaching each listener stops a click that arrives after unbind from calling onViewClicked
    // on an activity whose view fields are now null.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    consultationImgView.setOnClickListener(null);
    consultationImgView = null;
    consultationHeaderCancelOptView.setOnClickListener(null);
    consultationHeaderCancelOptView = null;
  }
}
