/*
 * Binds FragSignupAuthorize's two buttons and sends their clicks to onViewClicked. It keeps
 * private references to the buttons so that unbind can detach the listeners after clearing the
 * fragment's fields.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragSignupAuthorize_ViewBinding implements Unbinder {
  private FragSignupAuthorize target;

  private View authorizeButtonView;

  private View skipButtonView;

  public FragSignupAuthorize_ViewBinding(FragSignupAuthorize target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.authorize_permission_book_appt_bt, "field 'authorizePermissionBookApptBt' and method 'onViewClicked'");
    // castView checks that the found view really is a Button and fails naming the field if it is
    // not.
    target.authorizePermissionBookApptBt = Utils.castView(view, R.id.authorize_permission_book_appt_bt, "field 'authorizePermissionBookApptBt'", Button.class);
    authorizeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip_permission_book_appt_bt, "field 'skipPermissionBookApptBt' and method 'onViewClicked'");
    target.skipPermissionBookApptBt = Utils.castView(view, R.id.skip_permission_book_appt_bt, "field 'skipPermissionBookApptBt'", Button.class);
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragSignupAuthorize target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorizePermissionBookApptBt = null;
    target.skipPermissionBookApptBt = null;

    authorizeButtonView.setOnClickListener(null);
    authorizeButtonView = null;
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
  }
}
