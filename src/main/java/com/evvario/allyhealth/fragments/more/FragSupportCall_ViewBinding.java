/*
 * Binds the call button of FragSupportCall and sends its clicks to onViewClicked, then undoes both
 * on unbind.
 */
package com.evvario.allyhealth.fragments.more;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragSupportCall_ViewBinding implements Unbinder {
  private FragSupportCall target;

  /**
   * Kept so that unbind can remove the click listener, whose anonymous class holds the fragment.
   */
  private View clickableView;

  public FragSupportCall_ViewBinding(final FragSupportCall target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the failure message.
    view = Utils.findRequiredView(source, R.id.callCustomerSupport, "field 'callCustomerSupport' and method 'onViewClicked'");
    target.callCustomerSupport = Utils.castView(view, R.id.callCustomerSupport, "field 'callCustomerSupport'", Button.class);
    clickableView = view;
    // The debouncing listener drops a click that arrives while another is being handled, so a
    // quick double tap opens the dialer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragSupportCall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callCustomerSupport = null;

    // Clearing the listener drops the anonymous class's reference to the fragment. After that, the
    // view no longer keeps the fragment reachable.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
