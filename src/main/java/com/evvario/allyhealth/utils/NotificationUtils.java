/*
 * Reports whether the user currently allows this app to post notifications, using
 * NotificationManagerCompat for the given context.
 */
package com.evvario.allyhealth.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    public static boolean areNotificationsEnabled(Context mContext) {
        return NotificationManagerCompat.from(mContext).areNotificationsEnabled();
    }
}
