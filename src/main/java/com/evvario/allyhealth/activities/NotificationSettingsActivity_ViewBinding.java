/*
 * ButterKnife-style binder that attaches NotificationSettingsActivity to its inflated layout. The
 * constructor finds each required view in the source tree by id, casts it to the declared widget
 * type and stores it in the activity's field. It also routes clicks on the back arrow and the
 * all-subscriptions-off text to the activity's single onViewClicked handler. unbind() reverses
 * this by clearing every field and removing both listeners, and it must run at most once per
 * binder.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

/**
 * Holds the activity while bound; null after unbind, which is also how a repeated unbind is
 * detected.
 */
public class NotificationSettingsActivity_ViewBinding implements Unbinder {
  private NotificationSettingsActivity target;

  /**
   * Kept only so unbind can detach the click listener set on the back arrow.
   */
  private View backView;

  /**
   * Kept only so unbind can detach the click listener set on the all-subscriptions-off text.
   */
  private View subscriptionsOffTextView;

  public NotificationSettingsActivity_ViewBinding(final NotificationSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description string names the field and
    // method in that error, so a layout missing this view breaks binding immediately.
    view = Utils.findRequiredView(source, R.id.notifications_activity_back, "field 'notificationsActivityBack' and method 'onViewClicked'");
    target.notificationsActivityBack = Utils.castView(view, R.id.notifications_activity_back, "field 'notificationsActivityBack'", ImageView.class);
    backView = view;
    // The debouncing listener drops repeated taps that arrive before the current one is handled.
    // Both clickable views share onViewClicked, which must tell them apart by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.notificationsActivityName = Utils.findRequiredViewAsType(source, R.id.notifications_activity_name, "field 'notificationsActivityName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.all_subscriptions_off_text, "field 'allSubscriptionsOffText' and method 'onViewClicked'");
    target.allSubscriptionsOffText = Utils.castView(view, R.id.all_subscriptions_off_text, "field 'allSubscriptionsOffText'", TextView.class);
    subscriptionsOffTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Five rows each bind a label, a ToggleButton and its container layout. None get listeners
    // here, so toggle behaviour is set up by the activity itself.
    target.subToggleButton1Text = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button1_text, "field 'subToggleButton1Text'", TextView.class);
    target.subToggleButton1 = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button1, "field 'subToggleButton1'", ToggleButton.class);
    target.llayoutToggle1 = Utils.findRequiredViewAsType(source, R.id.llayout_toggle1, "field 'llayoutToggle1'", LinearLayout.class);
    target.subToggleButton2Text = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button2_text, "field 'subToggleButton2Text'", TextView.class);
    target.subToggleButton2 = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button2, "field 'subToggleButton2'", ToggleButton.class);
    target.llayoutToggle2 = Utils.findRequiredViewAsType(source, R.id.llayout_toggle2, "field 'llayoutToggle2'", LinearLayout.class);
    target.subToggleButton3Text = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button3_text, "field 'subToggleButton3Text'", TextView.class);
    target.subToggleButton3 = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button3, "field 'subToggleButton3'", ToggleButton.class);
    target.llayoutToggle3 = Utils.findRequiredViewAsType(source, R.id.llayout_toggle3, "field 'llayoutToggle3'", LinearLayout.class);
    target.subToggleButton4Text = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button4_text, "field 'subToggleButton4Text'", TextView.class);
    target.subToggleButton4 = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button4, "field 'subToggleButton4'", ToggleButton.class);
    target.llayoutToggle4 = Utils.findRequiredViewAsType(source, R.id.llayout_toggle4, "field 'llayoutToggle4'", LinearLayout.class);
    target.subToggleButton5Text = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button5_text, "field 'subToggleButton5Text'", TextView.class);
    target.subToggleButton5 = Utils.findRequiredViewAsType(source, R.id.sub_toggle_button5, "field 'subToggleButton5'", ToggleButton.class);
    target.llayoutToggle5 = Utils.findRequiredViewAsType(source, R.id.llayout_toggle5, "field 'llayoutToggle5'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationSettingsActivity target = this.target;
    // Calling unbind a second time throws instead of silently running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its own reference before clearing fields, so it does not keep the activity
    // reachable afterwards.
    this.target = null;

    target.notificationsActivityBack = null;
    target.notificationsActivityName = null;
    target.allSubscriptionsOffText = null;
    target.subToggleButton1Text = null;
    target.subToggleButton1 = null;
    target.llayoutToggle1 = null;
    target.subToggleButton2Text = null;
    target.subToggleButton2 = null;
    target.llayoutToggle2 = null;
    target.subToggleButton3Text = null;
    target.subToggleButton3 = null;
    target.llayoutToggle3 = null;
    target.subToggleButton4Text = null;
    target.subToggleButton4 = null;
    target.llayoutToggle4 = null;
    target.subToggleButton5Text = null;
    target.subToggleButton5 = null;
    target.llayoutToggle5 = null;

    // Removing the listeners stops the anonymous classes, which capture target, from calling into
    // the activity after unbinding.
    backView.setOnClickListener(null);
    backView = null;
    subscriptionsOffTextView.setOnClickListener(null);
    subscriptionsOffTextView = null;
  }
}
