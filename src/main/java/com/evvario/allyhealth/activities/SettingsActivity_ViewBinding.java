/*
 * Connects the settings layout to SettingsActivity: the constructor looks up each view by id,
 * checks its type and stores it in the activity's matching field, and hooks nine clickable views
 * to onViewClicked. It keeps its own references to those nine views so that unbind can detach
 * their click listeners later. The constructor needs a source view whose layout already holds
 * every id, since each lookup is required and throws when one is missing. unbind clears the
 * activity's fields and the listeners, and may be called only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dx.dxloadingbutton.lib.LoadingButton;
import com.evvario.allyhealth.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this object fills; set to null by unbind, which is also how a second
   * unbind is detected.
   */
  private SettingsActivity target;
  
  /**
   * The nine view fields below hold the views that received click listeners, so unbind can remove
   * those listeners even after the activity's own fields have been cleared.
   */
  private View viewSettingsBack;
  
  private View viewSettingsLogout;
  
  private View viewRlayoutEmailSettings;
  
  private View viewRlayoutPushSettings;
  
  private View viewRlayoutSmsSettings;
  
  private View viewRlayoutChangePassword;
  
  private View viewRLayoutLearnAllyhealth;
  
  private View viewRLayoutTermsService;
  
  private View viewRLayoutPrivacyPolicy;
  
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws IllegalStateException if the id is not in the source layout; the
    // description string names the field and method so the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.consultation_img, "field 'settingsBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws with the field description if
    // the layout uses another type.
    target.settingsBack = Utils.castView(view, R.id.consultation_img, "field 'settingsBack'", ImageView.class);
    this.viewSettingsBack = view;
    // DebouncingOnClickListener drops further clicks until the current one's frame has passed, so
    // a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every wired view hands the clicked view itself to onViewClicked, which tells the cases
        // apart by its id.
        target.onViewClicked(v);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the required lookup and
    // the type check in one call and keeps no extra reference here.
    target.notificationSettingsText = Utils.findRequiredViewAsType(source, R.id.notification_settings_text, "field 'notificationSettingsText'", TextView.class);
    target.emailSetttings = Utils.findRequiredViewAsType(source, R.id.email_setttings, "field 'emailSetttings'", TextView.class);
    target.emailSetttingsContent = Utils.findRequiredViewAsType(source, R.id.email_setttings_content, "field 'emailSetttingsContent'", TextView.class);
    target.settingsContentArrow1 = Utils.findRequiredViewAsType(source, R.id.settings_content_arrow1, "field 'settingsContentArrow1'", ImageView.class);
    target.pushNotification = Utils.findRequiredViewAsType(source, R.id.push_notification, "field 'pushNotification'", TextView.class);
    target.pushNotoficationsContent = Utils.findRequiredViewAsType(source, R.id.push_notofications_content, "field 'pushNotoficationsContent'", TextView.class);
    target.settingsContentArrow2 = Utils.findRequiredViewAsType(source, R.id.settings_content_arrow2, "field 'settingsContentArrow2'", ImageView.class);
    target.smsSetttings = Utils.findRequiredViewAsType(source, R.id.sms_setttings, "field 'smsSetttings'", TextView.class);
    target.smsSetttingsContent = Utils.findRequiredViewAsType(source, R.id.sms_setttings_content, "field 'smsSetttingsContent'", TextView.class);
    target.settingsContentArrow3 = Utils.findRequiredViewAsType(source, R.id.settings_content_arrow3, "field 'settingsContentArrow3'", ImageView.class);
    target.acountSettingsText = Utils.findRequiredViewAsType(source, R.id.acount_settings_text, "field 'acountSettingsText'", TextView.class);
    target.yourEmail = Utils.findRequiredViewAsType(source, R.id.your_email, "field 'yourEmail'", TextView.class);
    target.emailContent = Utils.findRequiredViewAsType(source, R.id.email_content, "field 'emailContent'", TextView.class);
    target.yourPassword = Utils.findRequiredViewAsType(source, R.id.your_password, "field 'yourPassword'", TextView.class);
    target.aboutAllyhealthText = Utils.findRequiredViewAsType(source, R.id.about_allyhealth_text, "field 'aboutAllyhealthText'", TextView.class);
    target.learnAllyhealth = Utils.findRequiredViewAsType(source, R.id.learn_allyhealth, "field 'learnAllyhealth'", TextView.class);
    target.settingsContentArrow5 = Utils.findRequiredViewAsType(source, R.id.settings_content_arrow5, "field 'settingsContentArrow5'", ImageView.class);
    target.termsService = Utils.findRequiredViewAsType(source, R.id.terms_service, "field 'termsService'", TextView.class);
    target.settingsContentArrow6 = Utils.findRequiredViewAsType(source, R.id.settings_content_arrow6, "field 'settingsContentArrow6'", ImageView.class);
    target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'privacyPolicy'", TextView.class);
    target.settingsContentArrow7 = Utils.findRequiredViewAsType(source, R.id.settings_content_arrow7, "field 'settingsContentArrow7'", ImageView.class);
    // The logout button must be a LoadingButton, since the activity later calls startLoading on
    // it.
    view = Utils.findRequiredView(source, R.id.settings_logout, "field 'settingsLogout' and method 'onViewClicked'");
    target.settingsLogout = Utils.castView(view, R.id.settings_logout, "field 'settingsLogout'", LoadingButton.class);
    this.viewSettingsLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The seven blocks from here to the privacy row repeat one pattern: find the required view,
    // cast it into the activity field, keep it locally, and attach a debounced listener that
    // forwards to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rlayout_email_settings, "field 'rlayoutEmailSettings' and method 'onViewClicked'");
    target.rlayoutEmailSettings = Utils.castView(view, R.id.rlayout_email_settings, "field 'rlayoutEmailSettings'", RelativeLayout.class);
    this.viewRlayoutEmailSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_push_settings, "field 'rlayoutPushSettings' and method 'onViewClicked'");
    target.rlayoutPushSettings = Utils.castView(view, R.id.rlayout_push_settings, "field 'rlayoutPushSettings'", RelativeLayout.class);
    this.viewRlayoutPushSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_sms_settings, "field 'rlayoutSmsSettings' and method 'onViewClicked'");
    target.rlayoutSmsSettings = Utils.castView(view, R.id.rlayout_sms_settings, "field 'rlayoutSmsSettings'", RelativeLayout.class);
    this.viewRlayoutSmsSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_change_password, "field 'rlayoutChangePassword' and method 'onViewClicked'");
    target.rlayoutChangePassword = Utils.castView(view, R.id.rlayout_change_password, "field 'rlayoutChangePassword'", RelativeLayout.class);
    this.viewRlayoutChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rLayoutLearnAllyhealth, "field 'rLayoutLearnAllyhealth' and method 'onViewClicked'");
    target.rLayoutLearnAllyhealth = Utils.castView(view, R.id.rLayoutLearnAllyhealth, "field 'rLayoutLearnAllyhealth'", RelativeLayout.class);
    this.viewRLayoutLearnAllyhealth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rLayoutTermsService, "field 'rLayoutTermsService' and method 'onViewClicked'");
    target.rLayoutTermsService = Utils.castView(view, R.id.rLayoutTermsService, "field 'rLayoutTermsService'", RelativeLayout.class);
    this.viewRLayoutTermsService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rLayoutPrivacyPolicy, "field 'rLayoutPrivacyPolicy' and method 'onViewClicked'");
    target.rLayoutPrivacyPolicy = Utils.castView(view, R.id.rLayoutPrivacyPolicy, "field 'rLayoutPrivacyPolicy'", RelativeLayout.class);
    this.viewRLayoutPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The biometrics row and its label are bound without a listener here; the activity sets their
    // click handling itself in onResume.
    target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tvVersionCode, "field 'tvVersionCode'", TextView.class);
    target.tvTouchID = Utils.findRequiredViewAsType(source, R.id.tv_touch_id, "field 'tvTouchID'", TextView.class);
    target.ltTouchId = Utils.findRequiredViewAsType(source, R.id.lt_touch_id, "field 'ltTouchId'", RelativeLayout.class);
    // The header text is bound last, but that does not matter, because nothing reads the fields
    // until the constructor has returned.
    target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
  }
  
  /**
   * Releases the activity and its views: it clears every bound field and detaches the nine
   * listeners, so the views no longer hold references back into the activity.
   */
  @Override
  public void unbind() {
    // Works on a local copy so the field can be cleared first while the fields are still reached
    // through the copy.
    SettingsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    // After this block, any code in the activity that touches a bound field gets a
    // NullPointerException, so unbind belongs after the last use of the views.
    target.settingsBack = null;
    target.notificationSettingsText = null;
    target.emailSetttings = null;
    target.emailSetttingsContent = null;
    target.settingsContentArrow1 = null;
    target.pushNotification = null;
    target.pushNotoficationsContent = null;
    target.settingsContentArrow2 = null;
    target.smsSetttings = null;
    target.smsSetttingsContent = null;
    target.settingsContentArrow3 = null;
    target.acountSettingsText = null;
    target.yourEmail = null;
    target.emailContent = null;
    target.yourPassword = null;
    target.aboutAllyhealthText = null;
    target.learnAllyhealth = null;
    target.settingsContentArrow5 = null;
    target.termsService = null;
    target.settingsContentArrow6 = null;
    target.privacyPolicy = null;
    target.settingsContentArrow7 = null;
    target.settingsLogout = null;
    target.rlayoutEmailSettings = null;
    target.rlayoutPushSettings = null;
    target.rlayoutSmsSettings = null;
    target.rlayoutChangePassword = null;
    target.rLayoutLearnAllyhealth = null;
    target.rLayoutTermsService = null;
    target.rLayoutPrivacyPolicy = null;
    target.tvVersionCode = null;
    target.tvTouchID = null;
    target.ltTouchId = null;
    target.consultationHeader = null;
    // Each listener is set to null before its reference is dropped; the listener is an inner class
    // that captures target, so leaving it on the view would keep the activity reachable.
    this.viewSettingsBack.setOnClickListener(null);
    this.viewSettingsBack = null;
    this.viewSettingsLogout.setOnClickListener(null);
    this.viewSettingsLogout = null;
    this.viewRlayoutEmailSettings.setOnClickListener(null);
    this.viewRlayoutEmailSettings = null;
    this.viewRlayoutPushSettings.setOnClickListener(null);
    this.viewRlayoutPushSettings = null;
    this.viewRlayoutSmsSettings.setOnClickListener(null);
    this.viewRlayoutSmsSettings = null;
    this.viewRlayoutChangePassword.setOnClickListener(null);
    this.viewRlayoutChangePassword = null;
    this.viewRLayoutLearnAllyhealth.setOnClickListener(null);
    this.viewRLayoutLearnAllyhealth = null;
    this.viewRLayoutTermsService.setOnClickListener(null);
    this.viewRLayoutTermsService = null;
    this.viewRLayoutPrivacyPolicy.setOnClickListener(null);
    this.viewRLayoutPrivacyPolicy = null;
  }
}
