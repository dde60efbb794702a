package com.evvario.allyhealth.activities;

/**
 * Parent of the screens that call the app's APIs; the ICY credentials come from BaseActivity.
 */
public class SecureApiActivity extends BaseActivity {
}
