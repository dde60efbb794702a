/*
 * Runs the settings screen, which holds notification, account, biometrics and about rows plus a
 * logout button. onCreate binds the layout through ButterKnife and builds the helpers that later
 * steps share: the no-internet dialog, the preferences, the logout view model and the error dialog
 * manager. Clicks on the nine bound rows and buttons all arrive in onViewClicked, which either
 * opens another screen or, for logout, asks for confirmation, checks the network and calls logout.
 * logout freezes those rows, sends the auth and push tokens through the view model, and on any
 * result wipes preferences and restarts at the login screen in a fresh task. onResume rebuilds the
 * biometrics row every time the screen comes back to the front.
 */
package com.evvario.allyhealth.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dx.dxloadingbutton.lib.LoadingButton;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.viewmodel2.TripleQueryViewModel;
import app.callback.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SecureApiActivity
{
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.consultation_img)
    ImageView settingsBack;
    @BindView(R.id.notification_settings_text)
    TextView notificationSettingsText;
    @BindView(R.id.email_setttings)
    TextView emailSetttings;
    @BindView(R.id.email_setttings_content)
    TextView emailSetttingsContent;
    @BindView(R.id.settings_content_arrow1)
    ImageView settingsContentArrow1;
    @BindView(R.id.push_notification)
    TextView pushNotification;
    @BindView(R.id.push_notofications_content)
    TextView pushNotoficationsContent;
    @BindView(R.id.settings_content_arrow2)
    ImageView settingsContentArrow2;
    @BindView(R.id.sms_setttings)
    TextView smsSetttings;
    @BindView(R.id.sms_setttings_content)
    TextView smsSetttingsContent;
    @BindView(R.id.settings_content_arrow3)
    ImageView settingsContentArrow3;
    @BindView(R.id.acount_settings_text)
    TextView acountSettingsText;
    @BindView(R.id.your_email)
    TextView yourEmail;
    @BindView(R.id.email_content)
    TextView emailContent;
    @BindView(R.id.your_password)
    TextView yourPassword;
    @BindView(R.id.about_allyhealth_text)
    TextView aboutAllyhealthText;
    @BindView(R.id.learn_allyhealth)
    TextView learnAllyhealth;
    @BindView(R.id.settings_content_arrow5)
    ImageView settingsContentArrow5;
    @BindView(R.id.terms_service)
    TextView termsService;
    @BindView(R.id.settings_content_arrow6)
    ImageView settingsContentArrow6;
    @BindView(R.id.privacy_policy)
    TextView privacyPolicy;
    @BindView(R.id.settings_content_arrow7)
    ImageView settingsContentArrow7;
    @BindView(R.id.settings_logout)
    LoadingButton settingsLogout;
    @BindView(R.id.rlayout_email_settings)
    RelativeLayout rlayoutEmailSettings;
    @BindView(R.id.rlayout_push_settings)
    RelativeLayout rlayoutPushSettings;
    @BindView(R.id.rlayout_sms_settings)
    RelativeLayout rlayoutSmsSettings;
    @BindView(R.id.rlayout_change_password)
    RelativeLayout rlayoutChangePassword;
    @BindView(R.id.rLayoutLearnAllyhealth)
    RelativeLayout rLayoutLearnAllyhealth;
    @BindView(R.id.rLayoutTermsService)
    RelativeLayout rLayoutTermsService;
    @BindView(R.id.rLayoutPrivacyPolicy)
    RelativeLayout rLayoutPrivacyPolicy;
    @BindView(R.id.tvVersionCode)
    TextView tvVersionCode;
    @BindView(R.id.tv_touch_id)
    TextView tvTouchID;
    @BindView(R.id.lt_touch_id)
    RelativeLayout ltTouchId;
    /**
     * Shared by every navigation branch; each branch overwrites it with a new Intent before
     * starting it, so no extras carry over between clicks.
     */
    private Intent intent;
    /**
     * Created once in onCreate and used only by logout, which both loads through it and observes
     * its result.
     */
    private TripleQueryViewModel logoutRepository;
    /**
     * Used for the network check before logout, for the retry dialog when offline, and is
     * dismissed once logout has navigated away.
     */
    private NoInternetDialog sessionGuard;
    private ErrorDialogManager dialogHelper;
    private AppPreferences userPreferences;
    /**
     * Extra keys under which the three notification rows pass their label and their number to
     * NotificationSettingsActivity.
     */
    String notificationTypeExtra="notificationType",notificationNumberExtra="notificationNumber";
    String userEmail;
    /**
     * Filled lazily by collectViews on the first logout and never cleared, so it holds the same
     * nine views for the rest of the activity's life.
     */
    private final List<View> disableableViews = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setup layout
        setContentView(R.layout.activity_settings);
        // Locks this screen to portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // bind views
        ButterKnife.bind(this);

        // These lines read fields that ButterKnife.bind(this) has just filled; bind has to come
        // after setContentView, or the required-view lookups in SettingsActivity_ViewBinding would
        // throw because the ids are not in the window yet.
        consultationHeader.setText(R.string.settings);
        // The header comes from a shared layout whose ids say consultation, so the title and the
        // back arrow image are set here for this screen.
        settingsBack.setImageResource(R.drawable.back_arrow_get_care_now);

        // dialog
        sessionGuard = new NoInternetDialog(this);
        // sp
        userPreferences = new AppPreferences(this);
        // view models
        logoutRepository = new TripleQueryViewModel();
        // user email
        userEmail = getIntent().getStringExtra("userProfileMail");
        // If the caller sent no "userProfileMail" extra, userEmail is null and the TextView just
        // shows empty text.
        emailContent.setText(userEmail);
        // Kept in a field because the logout confirmation and the logout call both use this same
        // manager.
        dialogHelper=ErrorDialogManager.getInstance(this);
        tvVersionCode.setText(ThemeUtils.getVersionLabel(this));
    }

    /**
     * Runs the logout sequence in three steps: freeze the clickable views, call the logout API,
     * then clear local data and restart at login once a result arrives. It can run more than once,
     * since the no-internet dialog's retry also calls it.
     */
    private void logout()
    {
        // 1- disable views
        if (disableableViews.isEmpty())
        {
            // Guarded by isEmpty so a second call, such as a retry, does not add the same nine
            // views again.
            collectViews();
        }

        // Disabling before the network call stops the user from opening another screen or tapping
        // logout again while the request is running.
        disableViews();

        // create token header
        String token = "Token " + new AppPreferences(getApplicationContext()).getLoginAuthToken();
        // call api
        logoutRepository.load(token, "a", userPreferences.getFirebaseToken(), dialogHelper);

        //Subscribe to result
        logoutRepository.getResult().observe(this, l ->
        {
            /* we don't need to check for errors here as we will proceed with following steps regardless
             *  of them */

            /*
             * 2- delete local data
             */
            ThemeUtils.resetPreferences(SettingsActivity.this);
            /*
             * 3- navigate to login screen
             */
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // back from the login screen cannot return to settings after the data has been wiped.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            // Hides the no-internet dialog in case this logout came from its retry action.
            sessionGuard.dismiss();
        });

    }

    /**
     * disables views so user won't mess with other views
     */
    private void disableViews()
    {
        // Only sets enabled to false; nothing in this class enables the views again, since a
        // finished logout always leaves the screen.
        for (View view : disableableViews)
        {
            view.setEnabled(false);
        }
    }

    /**
     * collects views into a list to easily disable them
     */
    private void collectViews()
    {
        // These are exactly the nine views wired to onViewClicked, so every action that click
        // handler can take is blocked; the biometrics row is not in the list.
        disableableViews.add(settingsBack);
        disableableViews.add(settingsLogout);
        disableableViews.add(rlayoutEmailSettings);
        disableableViews.add(rlayoutPushSettings);
        disableableViews.add(rlayoutSmsSettings);
        disableableViews.add(rlayoutChangePassword);
        disableableViews.add(rLayoutLearnAllyhealth);
        disableableViews.add(rLayoutPrivacyPolicy);
        disableableViews.add(rLayoutTermsService);
    }


    @Override
    public void onBackPressed () {
      // The framework's back handling already finishes the activity; the explicit finish keeps it
      // paired with the same slide animation that other exits from this screen use.
      super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_right);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so the row shows up, hides or changes label
        // when enrollment or the saved choice changes while the user is away. The row is shown
        // both when biometrics work and when none are enrolled, so the user can be sent to enroll.
        if (BiometricManager.from(this).canAuthenticate(15) == BiometricManager.BIOMETRIC_SUCCESS || BiometricManager.from(this).canAuthenticate(15) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            ltTouchId.setVisibility(View.VISIBLE);
            // Example: with the saved secure-touch flag true the label is the disable text
            // followed by the biometrics text; with it false the enable text comes first.
            tvTouchID.setText(userPreferences.getSecureTouch() ? getString(R.string.disable_whitespace)+getString(R.string.biometrics) : getString(R.string.enable_whitespace)+getString(R.string.biometrics));
            ltTouchId.setOnClickListener(v -> {
                // The capability is asked again at click time, since the user may have enrolled
                // after the row was built in onResume.
                if (BiometricManager.from(this).canAuthenticate(15) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                    // With nothing enrolled, an error dialog explains this and
                    // BiometricEnrollListener handles what the user picks, instead of opening the
                    // setup screen.
                    ErrorDialogManager.getInstance(this).showDialog(getString(R.string.no_biometrics_message), "BiometricsNotEnrolled", new BiometricEnrollListener(this));
                } else {
                    startActivity(new Intent(this, TouchIDActivity.class));
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
            });
        } else {
            // GONE also removes the row from layout, so the rows below it move up.
            ltTouchId.setVisibility(View.GONE);
        }
    }

    /**
     * The listed ids match the nine views that the view binding wires to this method, so a new
     * clickable row needs its id here and its view in collectViews.
     */
    @OnClick({R.id.consultation_img, R.id.settings_logout, R.id.rlayout_email_settings, R.id.rlayout_push_settings, R.id.rlayout_sms_settings, R.id.rlayout_change_password, R.id.rLayoutLearnAllyhealth, R.id.rLayoutTermsService, R.id.rLayoutPrivacyPolicy})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.consultation_img:
                finish();
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_right);
                break;
            case R.id.settings_logout:
              // Logout first asks for confirmation; only the primary action goes on, and the
              // secondary action does nothing here.
              dialogHelper.showDialog(getString(R.string.logout_confirmation_message), "Logout", new ActionListener() {
                  @Override
                  public void onPrimaryAction() {
                    // Online, the logout starts at once; offline, the no-internet dialog is shown
                    // and its primary action retries the logout without checking the network
                    // again.
                    if (sessionGuard.isNetworkAvailable()) {
                        //Logout call
                        logout();
                        // Starts the button's loading state after the request is sent; the
                        // disabled button keeps showing it until the login screen replaces this
                        // one.
                        settingsLogout.startLoading();
      
                    } else {
                        sessionGuard.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                logout();
                            }
  
                            @Override
                            public void onSecondaryAction() {
                                  // Choosing the dialog's secondary action while offline closes
                                  // the settings screen instead of logging out.
                                  finish();
                            }
                        });
                    }
                  }
  
                  @Override
                  public void onSecondaryAction() {
                
                  }
              });

                break;
            // The email, push and SMS rows all open NotificationSettingsActivity and differ only
            // in the label and number put under the two extra keys; for example the email row
            // sends "Email Settings" with 5.
            case R.id.rlayout_email_settings:
                intent = new Intent(this, NotificationSettingsActivity.class);
                intent.putExtra(notificationTypeExtra,"Email Settings");
                intent.putExtra(notificationNumberExtra,5);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_right);
                break;
            case R.id.rlayout_push_settings:
                intent = new Intent(this, NotificationSettingsActivity.class);
                intent.putExtra(notificationTypeExtra,"Push Notifications");
                intent.putExtra(notificationNumberExtra,4);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_right);
                break;
            case R.id.rlayout_sms_settings:
                intent = new Intent(this, NotificationSettingsActivity.class);
                intent.putExtra(notificationTypeExtra,"SMS Settings");
                intent.putExtra(notificationNumberExtra,3);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_right);
                break;
            case R.id.rlayout_change_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_right);
                break;
            case R.id.rLayoutLearnAllyhealth:
                // This row and the two below hand a fixed web address to ACTION_VIEW, so the
                // system opens the page in whatever app handles web links, and no slide animation
                // is applied.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.careportal.example/who-we-are/"));
                startActivity(intent);
                break;
            case R.id.rLayoutTermsService:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.careportal.example/terms-and-conditions/"));
                startActivity(intent);
                break;
            case R.id.rLayoutPrivacyPolicy:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.careportal.example/privacy-policy/"));
                startActivity(intent);
                break;

        }
    }
}
