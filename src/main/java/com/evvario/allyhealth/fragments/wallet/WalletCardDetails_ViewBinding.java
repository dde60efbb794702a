/*
 * Connects WalletCardDetails' annotated view fields to the views of an inflated layout and clears
 * them again. The constructor, reached through ButterKnife.bind, looks up each id in the source
 * view, requires it to exist with the given type, and stores it on the target. unbind nulls the
 * same fields and drops the target, and only one unbind per binding is allowed.
 */
package com.evvario.allyhealth.fragments.wallet;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class WalletCardDetails_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; null after unbind, which marks the bindings as cleared.
   */
  private WalletCardDetails target;

  /**
   * Each lookup fails if the id is absent or the view has a different class, and the quoted field
   * name goes into that failure's message.
   */
  public WalletCardDetails_ViewBinding(WalletCardDetails target, View source) {
    this.target = target;

    target.etMemberFirstName = Utils.findRequiredViewAsType(source, R.id.etMemberFirstName, "field 'etMemberFirstName'", CustomEditText.class);
    target.etMemberLastName = Utils.findRequiredViewAsType(source, R.id.etMemberLastName, "field 'etMemberLastName'", CustomEditText.class);
    target.etCustomerSupportName = Utils.findRequiredViewAsType(source, R.id.etContactSupportName, "field 'etCustomerSupportName'", CustomEditText.class);
    target.etGroupId = Utils.findRequiredViewAsType(source, R.id.etGroupId, "field 'etGroupId'", CustomEditText.class);
    target.etMemberId = Utils.findRequiredViewAsType(source, R.id.etMemberId, "field 'etMemberId'", CustomEditText.class);
    target.etSupportPhone = Utils.findRequiredViewAsType(source, R.id.etSupportPhone, "field 'etSupportPhone'", EditText.class);
    target.etSupportMail = Utils.findRequiredViewAsType(source, R.id.etSupportMail, "field 'etSupportMail'", CustomEditText.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.atvProviderType = Utils.findRequiredViewAsType(source, R.id.atvProviderType, "field 'atvProviderType'", AutoCompleteTextView.class);
    target.spCardType = Utils.findRequiredViewAsType(source, R.id.spCardType, "field 'spCardType'", Spinner.class);
    target.llProviderType = Utils.findRequiredViewAsType(source, R.id.llProviderType, "field 'llProviderType'", LinearLayout.class);
    target.llCardType = Utils.findRequiredViewAsType(source, R.id.llCardType, "field 'llCardType'", LinearLayout.class);
    target.llSupportPhone = Utils.findRequiredViewAsType(source, R.id.llSupportPhone, "field 'llSupportPhone'", LinearLayout.class);
    target.llSupportMail = Utils.findRequiredViewAsType(source, R.id.llSupportMail, "field 'llSupportMail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WalletCardDetails target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the fragment.
    this.target = null;

    target.etMemberFirstName = null;
    target.etMemberLastName = null;
    target.etCustomerSupportName = null;
    target.etGroupId = null;
    target.etMemberId = null;
    target.etSupportPhone = null;
    target.etSupportMail = null;
    target.btnNext = null;
    target.atvProviderType = null;
    target.spCardType = null;
    target.llProviderType = null;
    target.llCardType = null;
    target.llSupportPhone = null;
    target.llSupportMail = null;
  }
}
