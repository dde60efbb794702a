/*
 * Fills the fragment's six view fields from an inflated layout and clears them again. The
 * constructor assigns each field through ButterKnife's required lookup, which throws when an id is
 * missing or its view has another type. unbind nulls the same six fields and can succeed only
 * once.
 */
package com.evvario.allyhealth.fragments.ucms;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class UcmsHaveUsCallYouFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind and then set to null; that null is what marks the bindings as cleared.
   */
  private UcmsHaveUsCallYouFragment target;

  public UcmsHaveUsCallYouFragment_ViewBinding(UcmsHaveUsCallYouFragment target, View source) {
    this.target = target;

    target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etDescribeIssue = Utils.findRequiredViewAsType(source, R.id.et_describe_issue, "field 'etDescribeIssue'", EditText.class);
    target.btHaveUsCallYou = Utils.findRequiredViewAsType(source, R.id.bt_have_use_call_you, "field 'btHaveUsCallYou'", Button.class);
    target.progressBarRequest = Utils.findRequiredViewAsType(source, R.id.progress_bar_request, "field 'progressBarRequest'", ProgressBar.class);
    target.swVoiceMail = Utils.findRequiredViewAsType(source, R.id.sw_voice_mail, "field 'swVoiceMail'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    UcmsHaveUsCallYouFragment target = this.target;
    // A second call throws instead of quietly doing nothing, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmail = null;
    target.etPhoneNumber = null;
    target.etDescribeIssue = null;
    target.btHaveUsCallYou = null;
    target.progressBarRequest = null;
    target.swVoiceMail = null;
  }
}
