/*
 * Connects GetStartedMedBillRedActivity's annotated fields to views in the given layout and routes
 * clicks on the submit button and back area to its onViewClicked. The constructor fills the fields
 * and listeners; unbind reverses both and may run only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class GetStartedMedBillRedActivity_ViewBinding implements Unbinder {
  private GetStartedMedBillRedActivity target;

  private View viewSubmitBt;

  private View viewBackRl;

  public GetStartedMedBillRedActivity_ViewBinding(final GetStartedMedBillRedActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a renamed id
    // fails here rather than as a later null.
    view = Utils.findRequiredView(source, R.id.submitBt, "field 'submitBt' and method 'onViewClicked'");
    target.submitBt = Utils.castView(view, R.id.submitBt, "field 'submitBt'", Button.class);
    viewSubmitBt = view;
    // The debouncing listener drops a repeat click that arrives before it re-arms, which limits
    // double submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backRl, "field 'backRl' and method 'onViewClicked'");
    target.backRl = Utils.castView(view, R.id.backRl, "field 'backRl'", RelativeLayout.class);
    viewBackRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", CustomEditText.class);
    target.submitPb = Utils.findRequiredViewAsType(source, R.id.submitPb, "field 'submitPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    GetStartedMedBillRedActivity target = this.target;
    // Clearing target first makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitBt = null;
    target.backRl = null;
    target.emailEt = null;
    target.submitPb = null;

    // Listeners are removed so the views stop holding the inner classes that reference the
    // activity.
    viewSubmitBt.setOnClickListener(null);
    viewSubmitBt = null;
    viewBackRl.setOnClickListener(null);
    viewBackRl = null;
  }
}
