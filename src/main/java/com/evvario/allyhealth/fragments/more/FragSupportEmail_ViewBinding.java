/*
 * Binds FragSupportEmail's five text-input views, its send button and its progress bar by id, and
 * routes the send button's clicks to onViewClicked. unbind undoes all of this. The binding must be
 * made after the layout is inflated and released once before the views go away. Afterwards each
 * bound field is null.
 */
package com.evvario.allyhealth.fragments.more;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class FragSupportEmail_ViewBinding implements Unbinder {
  private FragSupportEmail target;

  /**
   * Only the send button gets a listener, so it is the one view kept for unbind to clear.
   */
  private View clickableView;

  public FragSupportEmail_ViewBinding(final FragSupportEmail target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with a message naming the quoted field if the id is missing or the view
    // has another type.
    target.supportFirstname = Utils.findRequiredViewAsType(source, R.id.support_firstname, "field 'supportFirstname'", CustomEditText.class);
    target.inputLayoutSupportFirstname = Utils.findRequiredViewAsType(source, R.id.input_layout_support_firstname, "field 'inputLayoutSupportFirstname'", TextInputLayout.class);
    target.supportEmail = Utils.findRequiredViewAsType(source, R.id.support_email, "field 'supportEmail'", CustomEditText.class);
    target.inputLayoutSupportEmail = Utils.findRequiredViewAsType(source, R.id.input_layout_support_email, "field 'inputLayoutSupportEmail'", TextInputLayout.class);
    target.supportMessage = Utils.findRequiredViewAsType(source, R.id.support_message, "field 'supportMessage'", CustomEditText.class);
    // The send button is fetched untyped, cast separately and then kept, because it serves as both
    // a field and a click source.
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'onViewClicked'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", Button.class);
    clickableView = view;
    // The debouncing listener ignores a second click while one is being handled. This adds to the
    // fragment hiding the button during a send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.customerSupportProgressBar = Utils.findRequiredViewAsType(source, R.id.customer_support_progress_bar, "field 'customerSupportProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragSupportEmail target = this.target;
    // A second unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supportFirstname = null;
    target.inputLayoutSupportFirstname = null;
    target.supportEmail = null;
    target.inputLayoutSupportEmail = null;
    target.supportMessage = null;
    target.sendButton = null;
    target.customerSupportProgressBar = null;

    // Removing the listener breaks the last link from the button to the fragment.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
