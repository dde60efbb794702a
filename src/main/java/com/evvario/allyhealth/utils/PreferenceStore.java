package com.evvario.allyhealth.utils;

import android.content.Context;

/**
 * The name most of the app uses for the "AllyHealth" preference file; every member lives in
 * AppPreferences.
 */
public class PreferenceStore extends AppPreferences {

    public PreferenceStore(Context context) {
        super(context);
    }
}
