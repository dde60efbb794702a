/*
 * Connects FragOtpVerification's annotated fields to views in the inflated layout and routes
 * clicks on the eleven keypad buttons to onViewClicked. The constructor looks up each required
 * view by id and assigns it to the fragment's field. For buttons it also keeps its own reference
 * and attaches a click listener. unbind clears the fragment's fields, then detaches each listener
 * through the kept references. A binding can be unbound only once.
 */
package com.evvario.allyhealth.fragments.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FragOtpVerification_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the binding as already cleared.
   */
  private FragOtpVerification target;

  /**
   * The button views are kept here because unbind nulls the fragment's fields before it removes
   * the listeners.
   */
  private View buttonNo1View;

  private View buttonNo2View;

  private View buttonNo3View;

  private View buttonNo4View;

  private View buttonNo5View;

  private View buttonNo6View;

  private View buttonNo7View;

  private View buttonNo8View;

  private View buttonNo9View;

  private View buttonNo10View;

  private View buttonRemoveView;

  /**
   * Each required lookup fails with an exception naming the field described in its string when the
   * id is missing from the layout, so layout and fields must stay in step.
   */
  public FragOtpVerification_ViewBinding(FragOtpVerification target, View source) {
    this.target = target;

    target.otpResendCodeText = Utils.findRequiredViewAsType(source, R.id.otp_resend_code_text, "field 'otpResendCodeText'", TextView.class);
    target.otpCodeEnterEt = Utils.findRequiredViewAsType(source, R.id.otp_code_enter_et, "field 'otpCodeEnterEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.button_no_1, "field 'buttonNo1' and method 'onViewClicked'");
    target.buttonNo1 = view;
    buttonNo1View = view;
    // ButterKnife's debouncing listener may drop a click that comes right after another. It passes
    // the clicked view through, and onViewClicked chooses the action by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_2, "field 'buttonNo2' and method 'onViewClicked'");
    target.buttonNo2 = view;
    buttonNo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_3, "field 'buttonNo3' and method 'onViewClicked'");
    target.buttonNo3 = view;
    buttonNo3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_4, "field 'buttonNo4' and method 'onViewClicked'");
    target.buttonNo4 = view;
    buttonNo4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_5, "field 'buttonNo5' and method 'onViewClicked'");
    target.buttonNo5 = view;
    buttonNo5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_6, "field 'buttonNo6' and method 'onViewClicked'");
    target.buttonNo6 = view;
    buttonNo6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_7, "field 'buttonNo7' and method 'onViewClicked'");
    target.buttonNo7 = view;
    buttonNo7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_8, "field 'buttonNo8' and method 'onViewClicked'");
    target.buttonNo8 = view;
    buttonNo8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_no_9, "field 'buttonNo9' and method 'onViewClicked'");
    target.buttonNo9 = view;
    buttonNo9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The layout's button_no_0 is stored in the field buttonNo10 and handled as digit "0" by
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.button_no_0, "field 'buttonNo10' and method 'onViewClicked'");
    target.buttonNo10 = view;
    buttonNo10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_remove, "field 'buttonRemove' and method 'onViewClicked'");
    target.buttonRemove = view;
    buttonRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two plain views are looked up last and get no listener.
    target.otpSentText = Utils.findRequiredViewAsType(source, R.id.otp_sent_text, "field 'otpSentText'", TextView.class);
    target.pb_loader = Utils.findRequiredViewAsType(source, R.id.pb_loader, "field 'pb_loader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragOtpVerification target = this.target;
    // A second unbind throws. FragOtpVerification.onDestroyView calls unbind once for each view it
    // creates.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its view is destroyed.
    target.otpResendCodeText = null;
    target.otpCodeEnterEt = null;
    target.buttonNo1 = null;
    target.buttonNo2 = null;
    target.buttonNo3 = null;
    target.buttonNo4 = null;
    target.buttonNo5 = null;
    target.buttonNo6 = null;
    target.buttonNo7 = null;
    target.buttonNo8 = null;
    target.buttonNo9 = null;
    target.buttonNo10 = null;
    target.buttonRemove = null;
    target.otpSentText = null;
    target.pb_loader = null;

    // Removing each listener drops the anonymous listener's reference back to the fragment.
    buttonNo1View.setOnClickListener(null);
    buttonNo1View = null;
    buttonNo2View.setOnClickListener(null);
    buttonNo2View = null;
    buttonNo3View.setOnClickListener(null);
    buttonNo3View = null;
    buttonNo4View.setOnClickListener(null);
    buttonNo4View = null;
    buttonNo5View.setOnClickListener(null);
    buttonNo5View = null;
    buttonNo6View.setOnClickListener(null);
    buttonNo6View = null;
    buttonNo7View.setOnClickListener(null);
    buttonNo7View = null;
    buttonNo8View.setOnClickListener(null);
    buttonNo8View = null;
    buttonNo9View.setOnClickListener(null);
    buttonNo9View = null;
    buttonNo10View.setOnClickListener(null);
    buttonNo10View = null;
    buttonRemoveView.setOnClickListener(null);
    buttonRemoveView = null;
  }
}
