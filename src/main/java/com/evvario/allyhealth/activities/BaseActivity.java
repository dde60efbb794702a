package com.evvario.allyhealth.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's screens. clientId and clientSecret are the ICY (WPO external API)
 * subscription key and passcode that the ICY calls send with every request.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String ICY_CLIENT_ID = "ICY_CLIENT_ID";
    public static final String ICY_CLIENT_SECRET = "ICY_CLIENT_SECRET";

    protected String clientId = ICY_CLIENT_ID;
    protected String clientSecret = ICY_CLIENT_SECRET;
}
