package com.evvario.allyhealth.utils.constant;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context so code without
 * an Activity (network clients, helpers) can reach preferences and resources.
 */
public class AllyHealthApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }
}
