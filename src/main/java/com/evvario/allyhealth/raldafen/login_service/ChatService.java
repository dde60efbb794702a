/*
 * Service that hands the same ChatBinder instance to every client that binds. When it is started
 * instead of bound, it only logs the start id and intent. ChatBinder declares no members of its
 * own.
 */
package com.evvario.allyhealth.raldafen.login_service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class ChatService extends Service {
    private final IBinder binder = new ChatBinder();

    public ChatService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // Do not restart the service if it gets killed.
        return START_NOT_STICKY;
    }

    public class ChatBinder extends Binder {
    }
}
