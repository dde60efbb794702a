/*
 * Turns each incoming Firebase push into a system notification and keeps the push token current.
 * onMessageReceived reads a title and body. It prefers the data payload and falls back to the
 * notification payload only when the data map is empty. It then posts one notification whose tap
 * target depends on exact body text or, failing that, on the title matched against string
 * resources. Title and body are held in two fields that every message clears before use.
 * onNewToken runs separately and passes each new token to AppPreferences.
 */
package com.evvario.allyhealth.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.Appointments;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.utils.AppPreferences;

import app.provider.model.AppointmentRequest;

import java.util.Map;

public class AllyHealthMessagingService extends FirebaseMessagingService {

    private String messageBody, messageTitle;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Cleared so that a message carrying no body or title shows nothing rather than the text
        // of the previous message handled by this service instance.
        messageBody = null;
        messageTitle = null;
        // Read body and title from the data payload, else from the notification payload
        if (remoteMessage.getData() != null) {
            // Only a non-null but empty result falls back to getNotification().
            if (remoteMessage.getData().size() > 0) {

                // Keys other than body and title are ignored. If the data map holds neither key,
                // both stay null and the message reaches the final else branch with no title or
                // text.
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {

                    String key = entry.getKey();

                    if (key.equals("body")) {

                        messageBody = entry.getValue();
                        Log.d("notification_Data", "onMessageReceived: " + messageBody);

                    } else if (key.equals("title")) {

                        messageTitle = entry.getValue();
                        Log.d("notification_Data", "onMessageReceived: " + messageTitle);

                    }

                }
            } else {
                if (remoteMessage.getNotification() != null) {
                    if (remoteMessage.getNotification().getBody() != null) {
                        messageBody = remoteMessage.getNotification().getBody();
                        Log.d("notification_Data", "onMessageReceived: " + messageBody);
                    }
                    if (remoteMessage.getNotification().getTitle() != null) {
                        messageTitle = remoteMessage.getNotification().getTitle();

                    }
                }
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence channelName = getString(R.string.channel_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one passed to the builder below. Creating a channel
            // that already exists does not change its importance, so this can run again for every
            // message.
            NotificationChannel mChannel = new NotificationChannel("com.evvario.allyhealth.notification", channelName, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.evvario.allyhealth.notification");
        // Small icon, title, text, high priority and auto cancel
        builder.setSmallIcon(R.drawable.ally_silhouette_icon);
        builder.setContentTitle(messageTitle);
        builder.setContentText(messageBody);
        // 1 is NotificationCompat.PRIORITY_HIGH, which Android versions without channels use in
        // place of the channel importance.
        builder.setPriority(1);
        builder.setAutoCancel(true);
        // The first value is a delay: wait 1000 ms, then vibrate for 1000 ms.
        builder.setVibrate(new long[]{1000, 1000});
        Uri sound = Settings.System.DEFAULT_NOTIFICATION_URI;
        builder.setSound(sound);

        // Branches are tried in order: body matches first, case-sensitive, then title matches
        // ignoring case. So a body of Appointment Cancelled wins even if the title is the
        // new-appointment-request string. Each branch uses its own request code and notification
        // id, so a new push of the same kind replaces the one already shown while different kinds
        // stack.
        if (messageBody != null && (messageBody.equals("Your Appointment has scheduled") || messageBody.equals("Appointment Cancelled") ||
                messageBody.equals("Your AllyHealth provider is accepted you appointment. Please log into your computer or app under the correct profile to begin your appointment"))) {

            Intent notificationIntent = new Intent(this, DashboardActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("comingFromPushFragOpen", "Services");

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(DashboardActivity.class);
            taskStackBuilder.addNextIntent(notificationIntent);
            // getActivities starts the intents in array order with the last one on top; here the
            // array holds only the dashboard intent with the Services extra.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 1,
                    new Intent[]{notificationIntent},
                    PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            mNotificationManager.notify(1, builder.build());
        } else if (messageBody != null && (messageBody.equals("Click here to view your message") || messageBody.equals("Message from customer support"))) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // For example, a data payload with body Click here to view your message lands here and
            // opens the dashboard with Messages as the extra, under notification id 2.
            intent.putExtra("comingFromPushFragOpen", "Messages");
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(DashboardActivity.class);
            taskStackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 2, new Intent[]{intent}, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            mNotificationManager.notify(2, builder.build());

        } else if (messageTitle != null && messageTitle.equalsIgnoreCase(getString(R.string.webhook_new_appointment_request))) {
            Intent notificationIntent = new Intent(this, DashboardActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent appointmentsIntent = new Intent(this, Appointments.class);
            appointmentsIntent.putExtra("comingFromPushFragOpen", AppointmentRequest.class.getSimpleName());

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(DashboardActivity.class);
            taskStackBuilder.addNextIntent(appointmentsIntent);
            // The dashboard goes in first and Appointments is started on top of it, so pressing
            // back from Appointments returns to the dashboard. The extra carries the simple class
            // name of AppointmentRequest.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 3,
                    new Intent[]{notificationIntent, appointmentsIntent},
                    PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            mNotificationManager.notify(3, builder.build());
        } else if (messageTitle != null && messageTitle.equalsIgnoreCase(getString(R.string.webhook_rx_sent))) {
            Intent notificationIntent = new Intent(this, DashboardActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("fromPrescriptionPharmacy", true);
            notificationIntent.putExtra("pharmacyDetails", messageBody);

            Intent pharmacyIntent = new Intent(this, DashboardActivity.class);
            pharmacyIntent.putExtra("fromPrescriptionPharmacy", true);
            pharmacyIntent.putExtra("pharmacyDetails", messageBody);

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(DashboardActivity.class);
            taskStackBuilder.addNextIntent(pharmacyIntent);
            // FLAG_UPDATE_CURRENT makes a repeat push replace the extras held by the existing
            // pending intent with request code 5. Without it, the earlier body would stay attached
            // as pharmacyDetails.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 5,
                    new Intent[]{notificationIntent, pharmacyIntent},
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            mNotificationManager.notify(5, builder.build());
        } else {
            // Fallback for any other body or title, including a message with neither; it opens the
            // dashboard on Services like the first branch, but under its own id 4.
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("comingFromPushFragOpen", "Services");

            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(DashboardActivity.class);
            taskStackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 4, new Intent[]{intent}, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);

            mNotificationManager.notify(4, builder.build());
        }

    }

    // Stores the push token handed over by Firebase
    @Override
    public void onNewToken(String s) {
        // Called whenever Firebase issues a new token, independent of any message; the token is
        // logged, then stored through AppPreferences.
        super.onNewToken(s);
        Log.d("PushToken", s);
        AppPreferences appPref = new AppPreferences(this);
        appPref.setFirebaseToken(s);
    }
}
