/*
 * Connects a patient information fragment to its layout. The constructor looks up each view by
 * resource id under the given root, writes it into the fragment's field, and attaches a click
 * handler to the location field and the next button. Those two views are kept in this object so
 * unbind can detach their listeners. The expected sequence is one construction after inflation and
 * at most one unbind, which nulls every field it filled and drops the fragment reference.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class FragPatientInfo_ViewBinding implements Unbinder {
  /**
   * Fragment being filled. It becomes null after unbind, which makes a second unbind throw.
   */
  private FragPatientInfo target;

  /**
   * Held only so unbind can clear this view's click listener, which captures the fragment.
   */
  private View yourLocationView;

  private View nextButtonView;

  public FragPatientInfo_ViewBinding(final FragPatientInfo target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing under source or the view has another class. The
    // quoted text identifies the field in that error.
    target.patientInfoT1 = Utils.findRequiredViewAsType(source, R.id.patient_info_t1, "field 'patientInfoT1'", TextView.class);
    target.inputLayoutLocation = Utils.findRequiredViewAsType(source, R.id.input_layout_location, "field 'inputLayoutLocation'", TextInputLayout.class);
    View view;
    // The location field is an editable text view that also reacts to clicks. Fetching it untyped
    // first lets one reference serve the cast field, the listener and yourLocationView.
    view = Utils.findRequiredView(source, R.id.your_location, "field 'yourLocation' and method 'onViewClicked'");
    target.yourLocation = Utils.castView(view, R.id.your_location, "field 'yourLocation'", CustomEditText.class);
    yourLocationView = view;
    // Debouncing ignores clicks arriving before a reset posted to the main thread has run, so a
    // burst of taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both listeners call one method, so onViewClicked has to branch on the id of v to
        // separate the location field from the next button.
        target.onViewClicked(v);
      }
    });
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.inputLayoutPhonenumber = Utils.findRequiredViewAsType(source, R.id.input_layout_phonenumber, "field 'inputLayoutPhonenumber'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onViewClicked'");
    target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lbl_per_diem_a = Utils.findRequiredViewAsType(source, R.id.lbl_per_diem_a, "field 'lbl_per_diem_a'", TextView.class);
    target.lbl_per_diem_b = Utils.findRequiredViewAsType(source, R.id.lbl_per_diem_b, "field 'lbl_per_diem_b'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvNationalSuicideHelpline = Utils.findRequiredViewAsType(source, R.id.tv_national_suicide_helpline, "field 'tvNationalSuicideHelpline'", TextView.class);
    target.ltProvideTypeA = Utils.findRequiredViewAsType(source, R.id.lt_provide_type_a, "field 'ltProvideTypeA'", FrameLayout.class);
    target.ltProvideTypeB = Utils.findRequiredViewAsType(source, R.id.lt_provide_type_b, "field 'ltProvideTypeB'", FrameLayout.class);
    target.lblTypeA = Utils.findRequiredViewAsType(source, R.id.lbl_type_a, "field 'lblTypeA'", TextView.class);
    target.lblProviderType = Utils.findRequiredViewAsType(source, R.id.lbl_provider_type, "field 'lblProviderType'", TextView.class);
    target.lblTypeB = Utils.findRequiredViewAsType(source, R.id.lbl_type_b, "field 'lblTypeB'", TextView.class);
    target.lblTypeDescriptionA = Utils.findRequiredViewAsType(source, R.id.lbl_type_description_a, "field 'lblTypeDescriptionA'", TextView.class);
    target.lblTypeDescriptionB = Utils.findRequiredViewAsType(source, R.id.lbl_type_description_b, "field 'lblTypeDescriptionB'", TextView.class);
    target.ivCheckA = Utils.findRequiredViewAsType(source, R.id.iv_check_a, "field 'ivCheckA'", ImageView.class);
    target.ivCheckB = Utils.findRequiredViewAsType(source, R.id.iv_check_b, "field 'ivCheckB'", ImageView.class);
    target.iv_view_more = Utils.findRequiredViewAsType(source, R.id.iv_view_more, "field 'iv_view_more'", ImageView.class);
    // The recycler view is only looked up here. Its adapter and layout manager are not set in this
    // class.
    target.rv_dependents = Utils.findRequiredViewAsType(source, R.id.rv_dependents, "field 'rv_dependents'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragPatientInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means the guard above rejects any later call.
    this.target = null;

    target.patientInfoT1 = null;
    target.inputLayoutLocation = null;
    target.yourLocation = null;
    target.phoneNumber = null;
    target.inputLayoutPhonenumber = null;
    target.nextButton = null;
    target.lbl_per_diem_a = null;
    target.lbl_per_diem_b = null;
    target.progressBar = null;
    target.tvNationalSuicideHelpline = null;
    target.ltProvideTypeA = null;
    target.ltProvideTypeB = null;
    target.lblTypeA = null;
    target.lblProviderType = null;
    target.lblTypeB = null;
    target.lblTypeDescriptionA = null;
    target.lblTypeDescriptionB = null;
    target.ivCheckA = null;
    target.ivCheckB = null;
    target.iv_view_more = null;
    target.rv_dependents = null;

    // Detaching the listeners ends each view's hold on the fragment through the captured target.
    // Without this, a view kept after the fragment is gone would keep the fragment reachable.
    yourLocationView.setOnClickListener(null);
    yourLocationView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
