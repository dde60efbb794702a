/*
 * When the provider is flagged ready, this screen fetches a video-call session for an appointment
 * and opens its URL in a browser. onCreate reads the appointment id and readiness flag from the
 * launching intent and wires the buttons. The start button checks connectivity, then either
 * launches directly or shows a no-network dialog: its primary action retries the launch and its
 * secondary action closes the screen.
 */
package com.evvario.allyhealth.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;

public class CameraMicrophoneActivity extends SecureApiActivity {

  private int appointmentId;
  private TextView startCallButton;
  private ImageView backButton, closeButton;
  private PreferenceStore sessionManager;
  private NoInternetDialog permissionHelper;
  /**
   * Copied from the providerReadyKey extra. While it is false, the start button does nothing.
   */
  private boolean providerReady = false;
  /**
   * Set before a session request and cleared when its result is observed. Taps made while a
   * request is in flight are ignored.
   */
  private boolean callPending = false;

  private void setupCallButton() {
    startCallButton.setOnClickListener(view -> {
      if (providerReady) {
        // check connectivity
        if (permissionHelper.isNetworkAvailable()) {
          // start call
          launchVideoCall();
        } else {
          // show network dialog
          permissionHelper.show(new ActionListener() {
            @Override
            public void onPrimaryAction() {
              launchVideoCall();
            }

            @Override
            public void onSecondaryAction() {
              finish();
            }
          });
        }
      }
    });
  }

  private void launchVideoCall() {
    if (callPending) {
      return;
    }
    callPending = true;
    // A new view model is made for each launch. Its live data is observed with this activity as
    // lifecycle owner, so the result is delivered only while the screen is at least started.
    CacheViewModel vm = new CacheViewModel(this);
    vm.loadAppointmentSession(sessionManager.getRaldaFenToken(), appointmentId,
        "https://links.example/openandroidapp");
    vm.getAppointmentSession().observe(this, session -> {
      callPending = false;
      if (session != null) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(session.getUrl()));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is first pinned to one browser package. If that package is not installed,
        // startActivity throws and the catch retries with a second package.
        browserIntent.setPackage("com.android.chrome");

        try {
          startActivity(browserIntent);
        } catch (ActivityNotFoundException ex) {
          // Chrome not installed, fall back to the Silk browser
          browserIntent.setPackage("com.amazon.cloud9");
          startActivity(browserIntent);
        }
      }
    });
  }

  @SuppressLint("MissingInflatedId")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_microphone);
    startCallButton = findViewById(R.id.tv_start_the_Call);
    backButton = findViewById(R.id.iv_back);
    closeButton = findViewById(R.id.iv_cross);

    appointmentId = getIntent().getIntExtra("appoimentId", 0);
    sessionManager = new PreferenceStore(this);
    permissionHelper = new NoInternetDialog(this);

    sessionManager.getRaldaFenPtientId();
    appointmentId = getIntent().getIntExtra("appoimentId", 0);
    getIntent().getStringExtra("Speciality");
    // A missing key leaves providerReady false.
    if (getIntent().getExtras().get("providerReadyKey") != null) {
      providerReady = (Boolean) getIntent().getExtras().get("providerReadyKey");
    }

    if (getIntent().getExtras().get("appointmentBookedNow") != null) {
      ((Boolean) getIntent().getExtras().get("appointmentBookedNow")).booleanValue();
    }
    closeButton.setOnClickListener(view -> {
      // Close goes to the dashboard and finishes this screen instead of returning through the back
      // stack.
      Intent showPersonalHealthHistory = new Intent(CameraMicrophoneActivity.this,DashboardActivity.class);
      startActivity(showPersonalHealthHistory);
      finish();
    });

    backButton.setOnClickListener(view -> onBackPressed());

    setupCallButton();
  }
}
