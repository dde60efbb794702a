/*
 * Shows up to five notification toggles, with their count and labels chosen by the
 * notificationNumber extra (3, 4 or 5). Only mode 4 talks to the server. loadSubscriptions fills
 * subscriptionParams and the toggles from the fetched settings. After that, each toggle change
 * records its key and calls checkNetworkThenSync, which sends the whole map through
 * updateSubscriptions or first shows a no-network dialog. The bulk on/off text flips the toggles,
 * and in mode 4 it keeps allSubscriptionsOn and its label in step with them.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.viewmodel2.AccountViewModel;

import java.util.HashMap;

public class NotificationSettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.notifications_activity_name)
    TextView notificationsActivityName;
    @BindView(R.id.notifications_activity_back)
    ImageView notificationsActivityBack;
    @BindView(R.id.llayout_toggle1)
    LinearLayout llayoutToggle1;
    @BindView(R.id.sub_toggle_button1)
    ToggleButton subToggleButton1;
    @BindView(R.id.sub_toggle_button1_text)
    TextView subToggleButton1Text;
    @BindView(R.id.llayout_toggle2)
    LinearLayout llayoutToggle2;
    @BindView(R.id.sub_toggle_button2)
    ToggleButton subToggleButton2;
    @BindView(R.id.sub_toggle_button2_text)
    TextView subToggleButton2Text;
    @BindView(R.id.llayout_toggle3)
    LinearLayout llayoutToggle3;
    @BindView(R.id.sub_toggle_button3)
    ToggleButton subToggleButton3;
    @BindView(R.id.sub_toggle_button3_text)
    TextView subToggleButton3Text;
    @BindView(R.id.llayout_toggle4)
    LinearLayout llayoutToggle4;
    @BindView(R.id.sub_toggle_button4)
    ToggleButton subToggleButton4;
    @BindView(R.id.sub_toggle_button4_text)
    TextView subToggleButton4Text;
    @BindView(R.id.llayout_toggle5)
    LinearLayout llayoutToggle5;
    @BindView(R.id.sub_toggle_button5)
    ToggleButton subToggleButton5;
    @BindView(R.id.sub_toggle_button5_text)
    TextView subToggleButton5Text;
    @BindView(R.id.all_subscriptions_off_text)
    TextView allSubscriptionsOffText;
    /**
     * Comes from the intent extra and is 0 when there are no extras. Values other than 3, 4 and 5
     * keep the layout's own labels and never sync.
     */
    private int notificationNumber;
    /**
     * True only when all four mode-4 toggles are checked. It decides whether the bulk text turns
     * them all on or all off.
     */
    private boolean allSubscriptionsOn;
    String turnOnText;
    String turnOffText;
    /**
     * Replaced by a new AccountViewModel on every load and every update, and each new instance
     * gets its own observer.
     */
    private AccountViewModel notificationRepository;
    /**
     * Holds "id" plus the four boolean keys below, and the whole map is passed to
     * updatePushNotificationDetail. It stays empty until the load callback fills it.
     */
    private final HashMap<String, Object> subscriptionParams = new HashMap<>();
    String productUpdateKey = "productUpdate";
    String alertsRemindersKey = "alerts_reminders";
    String appointmentRemindersKey = "appointment_reminders_updates";
    String messageAlertsKey = "message_alerts";


    private AppPreferences sessionManager;
    private ErrorDialogManager preferences;
    private NoInternetDialog networkChecker;

    /**
     * With a connection, the update is sent at once. Without one, a dialog lets the user retry,
     * and the retry sends without checking the network again, or the user can close the screen.
     */
    private void checkNetworkThenSync() {
        boolean connected = networkChecker.isNetworkAvailable();
        if (connected){
            updateSubscriptions();
        }else {
            networkChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    updateSubscriptions();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }


    }

    private void loadSubscriptions() {
        notificationRepository = new AccountViewModel();
        // The auth header is "Token " followed by the stored login token, and the
        // ErrorDialogManager goes along with the request.
        notificationRepository.getPushNotificationList(
                "Token " + sessionManager.getLoginAuthToken(), preferences
        );

        // The observer is tied to this activity's lifecycle, so results that arrive after it is
        // destroyed are not delivered.
        notificationRepository.getStatusResult().observe(this, allSubscriptionsData -> {
            if(notificationNumber == 4) {
                if (allSubscriptionsData != null) {
                    subscriptionParams.put("id", allSubscriptionsData.getId());
                    subscriptionParams.put(productUpdateKey, allSubscriptionsData.getProductUpdate());
                    subscriptionParams.put(alertsRemindersKey, allSubscriptionsData.getAlertsReminders());
                    subscriptionParams.put(appointmentRemindersKey, allSubscriptionsData.getAppointmentRemindersUpdates());
                    subscriptionParams.put(messageAlertsKey, allSubscriptionsData.getMessageAlerts());
                    // setChecked calls onCheckedChanged only when the state really changes. If the
                    // listeners are already registered at that point, each such change rewrites
                    // its key and starts a sync.
                    subToggleButton1.setChecked(allSubscriptionsData.getProductUpdate());
                    subToggleButton2.setChecked(allSubscriptionsData.getAlertsReminders());
                    subToggleButton3.setChecked(allSubscriptionsData.getAppointmentRemindersUpdates());
                    subToggleButton4.setChecked(allSubscriptionsData.getMessageAlerts());
                    if (allSubscriptionsData.getProductUpdate() && allSubscriptionsData.getAlertsReminders() && allSubscriptionsData.getAppointmentRemindersUpdates() &&
                            allSubscriptionsData.getMessageAlerts()) {
                        allSubscriptionsOn = true;
                    } else {
                        allSubscriptionsOn = false;
                    }
                    if (allSubscriptionsOn) {
                        allSubscriptionsOffText.setText(turnOffText);
                    } else {
                        allSubscriptionsOffText.setText(turnOnText);
                    }
                } else {
                    // With no data, the map gets id 0 and all false, and the toggles are left as
                    // they are. Because 0 is an Integer, a later change still sends an update with
                    // id 0.
                    subscriptionParams.put("id", 0);
                    subscriptionParams.put(productUpdateKey, false);
                    subscriptionParams.put(alertsRemindersKey, false);
                    subscriptionParams.put(appointmentRemindersKey, false);
                    subscriptionParams.put(messageAlertsKey, false);
                }
            }


        });


    }

    private void updateSubscriptions() {
        // Before the load callback runs, the map has no "id", so get returns null, the instanceof
        // check fails, and nothing is sent.
        if (subscriptionParams.get("id") instanceof Integer) {


            notificationRepository = new AccountViewModel();
            notificationRepository.updatePushNotificationDetail(
                    "Token " + sessionManager.getLoginAuthToken(),
                    (Integer) subscriptionParams.get("id"),
                    subscriptionParams,
                    preferences
            );

            notificationRepository.getStatusResult().observe(this, allSubscriptionsData -> {

                // The dialog is dismissed on every result, whether or not it was shown.
                networkChecker.dismiss();

                // Only a null result is reported, as a short toast. A successful result changes
                // nothing on screen.
                if (allSubscriptionsData == null) {


                    Toast.makeText(this, getString(R.string.something_went_wrong_error), Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        // These three helpers must exist before loadSubscriptions runs below, because it reads
        // sessionManager and preferences.
        networkChecker = new NoInternetDialog(this);

        sessionManager = new AppPreferences(this);

        preferences = ErrorDialogManager.getInstance(this);

        turnOnText = getString(R.string.turn_on_subscriptions);
        turnOffText = getString(R.string.turn_off_subscriptions);

        // Without extras, the title and labels stay as the layout defines them, and mode 0 never
        // loads or syncs.
        if(getIntent().getExtras() != null){
            String notificationType = getIntent().getExtras().getString("notificationType");
            notificationNumber = getIntent().getExtras().getInt("notificationNumber");
            notificationsActivityName.setText(notificationType);
            String thirdToggleText = getString(R.string.appointment_reminders_nd_updates);
            String secondToggleText = getString(R.string.personalized_alerts_and_reminders);
            String fourthToggleText = getString(R.string.new_message_alerts);
            // Mode 3 hides toggles 4 and 5 and reuses the alerts, appointment and message labels
            // on toggles 1 to 3. It has no server load.
            if(notificationNumber == 3){
                llayoutToggle4.setVisibility(View.GONE);
                llayoutToggle5.setVisibility(View.GONE);
                subToggleButton1Text.setText(secondToggleText);
                subToggleButton2Text.setText(thirdToggleText);
                subToggleButton3Text.setText(fourthToggleText);
            }else if (notificationNumber == 4){
                llayoutToggle5.setVisibility(View.GONE);
                subToggleButton1Text.setText(getString(R.string.product_updates));
                subToggleButton2Text.setText(secondToggleText);
                subToggleButton3Text.setText(thirdToggleText);
                subToggleButton4Text.setText(fourthToggleText);

                loadSubscriptions();

            }else if (notificationNumber == 5){
                subToggleButton1Text.setText(getString(R.string.monthly_newsletters));
                subToggleButton2Text.setText(getString(R.string.product_and_allyhealth_updates));
                subToggleButton3Text.setText(secondToggleText);
                subToggleButton4Text.setText(thirdToggleText);
                subToggleButton5Text.setText(fourthToggleText);


            }
        }

        // Registered after the labels are set. The handler itself ignores every mode except 4.
        subToggleButton1.setOnCheckedChangeListener(this);
        subToggleButton2.setOnCheckedChangeListener(this);
        subToggleButton3.setOnCheckedChangeListener(this);
        subToggleButton4.setOnCheckedChangeListener(this);
        subToggleButton5.setOnCheckedChangeListener(this);



    }


    @OnClick({R.id.all_subscriptions_off_text, R.id.notifications_activity_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.all_subscriptions_off_text:
                // Modes 3 and 5 only switch their toggles off and leave the label alone. Mode 4
                // flips the toggles both ways based on allSubscriptionsOn.
                if(notificationNumber != 3){
                    if(notificationNumber == 4) {
                        if (!allSubscriptionsOn) {
                            // Each toggle that actually changes fires onCheckedChanged, and so a
                            // separate sync. For example, with toggles 1 and 3 off and 2 and 4 on,
                            // this sends two updates.
                            subToggleButton1.setChecked(true);
                            subToggleButton2.setChecked(true);
                            subToggleButton3.setChecked(true);
                            subToggleButton4.setChecked(true);
                            // Set again after the loop of setChecked calls, so the final label
                            // does not depend on what each handler set along the way.
                            allSubscriptionsOffText.setText(turnOffText);
                            allSubscriptionsOn = true;
                        } else {
                            subToggleButton1.setChecked(false);
                            subToggleButton2.setChecked(false);
                            subToggleButton3.setChecked(false);
                            subToggleButton4.setChecked(false);
                            allSubscriptionsOffText.setText(turnOnText);
                            allSubscriptionsOn = false;

                        }

                    }else if (notificationNumber == 5){
                        subToggleButton1.setChecked(false);
                        subToggleButton2.setChecked(false);
                        subToggleButton3.setChecked(false);
                        subToggleButton4.setChecked(false);
                        subToggleButton5.setChecked(false);
                    }
                }else {
                    subToggleButton1.setChecked(false);
                    subToggleButton2.setChecked(false);
                    subToggleButton3.setChecked(false);
                }

                break;
            case R.id.notifications_activity_back:
                finish();
                // Applied right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Outside mode 4, toggles change only on screen, and nothing is stored or sent.
        if(notificationNumber == 4) {
            switch (compoundButton.getId()) {
                case R.id.sub_toggle_button1:
                    subscriptionParams.put(productUpdateKey,isChecked);
                    // The label and flag change only at the extremes: all four checked offers
                    // turn-off, and all four unchecked offers turn-on. With three on and the flag
                    // false, checking the fourth sets the flag to true. Mixed states keep the
                    // previous label.
                    if (isChecked && subToggleButton2.isChecked() && subToggleButton3.isChecked() && subToggleButton4.isChecked()) {
                        allSubscriptionsOffText.setText(turnOffText);
                        allSubscriptionsOn = true;
                    } else if (!isChecked && !subToggleButton2.isChecked() && !subToggleButton3.isChecked() && !subToggleButton4.isChecked()) {
                        allSubscriptionsOffText.setText(turnOnText);
                        allSubscriptionsOn = false;
                    }
                    break;

                case R.id.sub_toggle_button2:
                    subscriptionParams.put(alertsRemindersKey,isChecked);
                    if (isChecked && subToggleButton1.isChecked() && subToggleButton3.isChecked() && subToggleButton4.isChecked()) {
                        allSubscriptionsOffText.setText(turnOffText);

                        allSubscriptionsOn = true;

                    } else if (!isChecked && !subToggleButton1.isChecked() && !subToggleButton3.isChecked() && !subToggleButton4.isChecked()) {

                        allSubscriptionsOffText.setText(turnOnText);
                        allSubscriptionsOn = false;
                    }
                    break;
                case R.id.sub_toggle_button3:
                    subscriptionParams.put(appointmentRemindersKey,isChecked);
                    if (isChecked && subToggleButton2.isChecked() && subToggleButton1.isChecked() && subToggleButton4.isChecked()) {
                        allSubscriptionsOffText.setText(turnOffText);

                        allSubscriptionsOn = true;

                    } else if (!isChecked && !subToggleButton2.isChecked() && !subToggleButton1.isChecked() && !subToggleButton4.isChecked()) {

                        allSubscriptionsOffText.setText(turnOnText);

                        allSubscriptionsOn = false;
                    }
                    break;
                case R.id.sub_toggle_button4:
                    subscriptionParams.put(messageAlertsKey,isChecked);
                    if (isChecked && subToggleButton2.isChecked() && subToggleButton3.isChecked() && subToggleButton1.isChecked()) {
                        allSubscriptionsOffText.setText(turnOffText);

                        allSubscriptionsOn = true;

                    } else if (!isChecked && !subToggleButton2.isChecked() && !subToggleButton3.isChecked() && !subToggleButton1.isChecked()) {
                        allSubscriptionsOffText.setText(turnOnText);
                        allSubscriptionsOn = false;
                    }
                    break;
            }
            // Runs after every toggle change in mode 4, and it also runs for a toggle id that none
            // of the cases match.
            checkNetworkThenSync();
        }
    }
}
