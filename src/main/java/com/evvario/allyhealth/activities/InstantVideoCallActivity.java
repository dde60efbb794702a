/*
 * Runs a one-to-one video call over an OpenTok session for a request. onCreate reads the session
 * credentials and request id from the intent, checks camera, microphone and storage permissions,
 * and connects the session only after they pass. On connect it publishes the local camera; once
 * that stream exists a 120-second wait countdown starts, and the first remote stream cancels it
 * and replaces the waiting views with the remote video. A timed-out wait, or ending the call
 * before the remote side has connected, posts the request's status with Retrofit and then leaves
 * through onBackPressed, which also disconnects the session; the listeners share the session,
 * publisher, subscriber, dialog and timer fields.
 */
package com.evvario.allyhealth.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.callback.ActionListener;
import app.network.RetrofitClient;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstantVideoCallActivity extends BaseActivity {
    private Session session;
    private FrameLayout publisherContainer;
    private FrameLayout subscriberContainer;
    private Publisher publisher;
    private Subscriber subscriber;
    /**
     * False until the first system permission request is made; after that checkPermissions shows
     * the app's own dialog instead of asking again.
     */
    private boolean permissionRequested;
    private ErrorDialogManager permissionDialog;
    /**
     * The one dialog built by this class; each new dialog first dismisses the previous one through
     * dismissDialog, so at most one of them is on screen.
     */
    private Dialog dialog;
    /**
     * Taken from the "requestId" extra (0 when absent) and sent with every status report.
     */
    private int requestId = 0;
    /**
     * False means audio (or, for videoMuted, video) is being published; the toolbar buttons flip
     * these together with the publisher.
     */
    private boolean micMuted = false;
    private boolean videoMuted = false;
    /**
     * Order matters: checkPermissions reads indices 0 to 3, and onRequestPermissionsResult treats
     * indices 1 and 2 as camera and microphone.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Seeded from the "requestCount" extra, but startCountdown resets it to 120 before the timer
     * is built, so the wait is always 120 seconds.
     */
    private int remainingSeconds;
    private String apiKey,sessionId,token;
    /**
     * Set once a remote stream has been subscribed; ending the call then just disconnects instead
     * of reporting "Cancelled".
     */
    private boolean subscriberConnected = false;
    /**
     * The progress bar inside the most recent dialog from showErrorDialog.
     */
    private ProgressBar popupProgressBar;
    private AppPreferences sessionManager;
    /**
     * Null until the local stream has been created; cancelled when the remote side joins and in
     * onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * These views are filled by ButterKnife.bind in onCreate and must not be used before it.
     */
    @BindView(R.id.iv_call_end)
    ImageView ivEndCall;
    @BindView(R.id.iv_mic)
    ImageView ivMic;
    @BindView(R.id.iv_camera_revers)
    ImageView ivCameraReverse;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_count_down_message)
    TextView tvCountDownMessage;
    @BindView(R.id.lottie_provider_waiting)
    LottieAnimationView lottieProviderWaiting;
    @BindView(R.id.progress_bar_video)
    ProgressBar progressBarVideoCall;

    private Session.SessionListener sessionListener = new Session.SessionListener() {
        @Override
        public void onConnected(Session session) {
            Log.d("instantvideocallsss", "onConnected: Connected to session: " + session.getSessionId());
            // The publisher is created only here, so publisher stays null until the session
            // connects; the mic, video and camera buttons do nothing until then.
            publisher = new Publisher.Builder(InstantVideoCallActivity.this).build();
            publisher.setPublisherListener(publisherListener);
            // FIT keeps the whole local frame visible inside its container, while the remote view
            // below uses FILL to cover its container.
            publisher.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FIT);
            publisherContainer.addView(publisher.getView());
            // Puts the local preview's GL surface above the remote one so the preview is not
            // hidden behind the full-size video.
            if (publisher.getView() instanceof GLSurfaceView) {
                ((GLSurfaceView) publisher.getView()).setZOrderOnTop(true);
            }
            // Publishing leads to publisherListener.onStreamCreated, which starts the wait
            // countdown.
            session.publish(publisher);
        }

        @Override
        public void onDisconnected(Session session) {
            Log.d("instantvideocallsss", "onDisconnected: Disconnected from session: " + session.getSessionId());
        }

        @Override
        public void onError(Session session, OpentokError opentokError) {
            Log.e("instantvideocallsss", "Session error: " + opentokError.getMessage());
            String errorMessage = opentokError.getMessage();
            // This "Error" dialog has one Okay button, and pressing it leaves the screen.
            showErrorDialog("Error",errorMessage);
        }

        @Override
        public void onStreamDropped(Session session, Stream stream) {
            Log.d("instantvideocallsss", "onStreamDropped: Stream Dropped: " + stream.getStreamId() + " in session: " + session.getSessionId());
            // Acts only when a remote stream was being shown; its loss ends the call by leaving
            // the screen.
            if (subscriber != null) {
                subscriber = null;
                subscriberContainer.removeAllViews();
                onBackPressed();
            }
        }

        @Override
        public void onStreamReceived(Session session, Stream stream) {
            Log.d("instantvideocallsss", "onStreamReceived: New Stream Received " + stream.getStreamId() + " in session: " + session.getSessionId());
            // Only the first remote stream is subscribed; further streams are ignored while a
            // subscriber exists.
            if (subscriber == null) {
               // Stops the wait countdown so its timeout dialog cannot appear after the remote
               // side has joined. It is null while our own stream is not made yet.
               if (countDownTimer != null) countDownTimer.cancel();
                tvNum.setVisibility(View.GONE);
                tvCountDownMessage.setVisibility(View.GONE);
                lottieProviderWaiting.setVisibility(View.GONE);
                // Set here as well as in subscriberListener.onConnected, so ending the call counts
                // as connected as soon as the remote stream arrives.
                subscriberConnected = true;
                subscriber = new Subscriber.Builder(InstantVideoCallActivity.this, stream).build();
                subscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
                subscriber.setSubscriberListener(subscriberListener);
                session.subscribe(subscriber);
                subscriberContainer.addView(subscriber.getView());
            }
        }
    };

    private PublisherKit.PublisherListener publisherListener = new PublisherKit.PublisherListener() {
        @Override
        public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
            Log.d("instantvideocallsss", "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
            // The wait starts once our own stream exists, not when the session connects, and
            // only while no remote stream has been shown.
            if (subscriber == null) startCountdown(getString(R.string.we_are_connecting_to_provider));
        }
        @Override
        public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
            Log.d("instantvideocallsss", "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
            // Losing our own stream ends the call.
            onBackPressed();
        }

        @Override
        public void onError(PublisherKit publisherKit, OpentokError opentokError) {
            Log.e("instantvideocallsss", "PublisherKit onError: " + opentokError.getMessage());
            showErrorDialog("Error",opentokError.getMessage());
        }
        // Shows the waiting views and runs a 120-second timer that updates tvNum once a second
        // and, on expiry, shows the connection-failed dialog.
        private void startCountdown(String message) {
            remainingSeconds = 120;
            tvNum.setVisibility(View.VISIBLE);
            tvCountDownMessage.setText(message);
            lottieProviderWaiting.setVisibility(View.VISIBLE);

            // 120 × 1000L = 120 000 ms total with a 1000 ms tick.
            countDownTimer = new CountDownTimer(remainingSeconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Format and display remaining time
                    NumberFormat twoDigits = new DecimalFormat("00");
                    long hour = (millisUntilFinished / 3600000) % 24;
                    // Example: millisUntilFinished = 95 400 gives min = 95 400 / 60 000 = 1 and
                    // sec = 95 % 60 = 35, shown as "01:35".
                    long min = (millisUntilFinished / 60000) % 60;
                    long sec = (millisUntilFinished / 1000) % 60;
                    tvNum.setText(twoDigits.format(min) + ":" + twoDigits.format(sec));
                    // Counts down alongside the timer, but the display is built from
                    // millisUntilFinished, not from this field.
                    remainingSeconds--;
                }

                @Override
                public void onFinish() {
                    showConnectionFailedDialog();
                }
            }.start();
        }
    };


    SubscriberKit.SubscriberListener subscriberListener = new SubscriberKit.SubscriberListener() {
        @Override
        public void onConnected(SubscriberKit subscriberKit) {
            Log.d("instantvideocallsss", "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
            // Also set in onStreamReceived; repeating it here has no further effect.
            subscriberConnected = true;
        }

        @Override
        public void onDisconnected(SubscriberKit subscriberKit) {
            Log.d("instantvideocallsss", "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
            // The remote side leaving the session ends the call here.
            onBackPressed();
        }
        @Override
        public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
            String errorMessage = opentokError.getMessage();
            Log.e("instantvideocallsss", "SubscriberKit onError: " + errorMessage);
            showErrorDialog("Error",errorMessage);
        }
    };

    /**
     * Offers two ways out after the wait times out; both report "Expired", and the report's
     * callback disconnects and leaves. It cannot be cancelled, so the user must pick one.
     */
    private void showConnectionFailedDialog() {
        dismissDialog();

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_video_call);
        dialog.setTitle("");
        dialog.setCancelable(false);
        Button gotoLoginBt = dialog.findViewById(R.id.go_to_login_pg_bt);
        Button cancelBtn = dialog.findViewById(R.id.cancel_bt);
        TextView error = dialog.findViewById(R.id.error_oops);
        TextView errorMsg = dialog.findViewById(R.id.signup_error_text);
        error.setText(getString(R.string.unable_to_connect));
        errorMsg.setText(R.string.we_apologize_but_we_were);
        // The button with id cancel_bt is the phone option, and go_to_login_pg_bt cancels the
        // call.
        cancelBtn.setText("Call by Phone");
        gotoLoginBt.setText("Cancel Video Call");

        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            // Opens the dialer first, then reports the status like the other button.
            ThemeUtils.dialPhone(this,"555-555-0100");
            // Stays visible until reportCallStatus's response hides it; on network failure the
            // screen closes with it still shown.
            progressBarVideoCall.setVisibility(View.VISIBLE);
            reportCallStatus("Expired",progressBarVideoCall);
        });
        gotoLoginBt.setOnClickListener(v -> {
            dialog.dismiss();
            progressBarVideoCall.setVisibility(View.VISIBLE);
            reportCallStatus("Expired",progressBarVideoCall);
        });
        dialog.show();
    }

    /**
     * Has two modes chosen by title: exactly "Error" gives a single Okay button that leaves the
     * screen; any other title gives a Yes/No confirmation for ending the call.
     */
    private void showErrorDialog(String title,String msg) {
        dismissDialog();
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.signup_error_dialog);
        dialog.setTitle("");
        dialog.setCancelable(false);
        Button gotoLoginBt = dialog.findViewById(R.id.go_to_login_pg_bt);
        popupProgressBar = dialog.findViewById(R.id.progress_bar_pop_up);
        Button cancelBtn = dialog.findViewById(R.id.cancel_bt);
        TextView error = dialog.findViewById(R.id.error_oops);
        TextView errorMsg = dialog.findViewById(R.id.signup_error_text);
        if (title.equals("Error")){
            gotoLoginBt.setText("Okay");
            cancelBtn.setVisibility(View.GONE);
        }else {
            gotoLoginBt.setText("Yes");
            cancelBtn.setText("No");
        }
        errorMsg.setText(msg);
        error.setText(title);
        gotoLoginBt.setOnClickListener(v -> {
            if (title.equals("Error")){
                onBackPressed();
            }else {
                // Hides both buttons so the end action cannot be pressed again while it runs.
                gotoLoginBt.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
                popupProgressBar.setVisibility(View.VISIBLE);
                // With the remote side connected the call is just disconnected and left; otherwise
                // the request is reported as "Cancelled" and that report's callback leaves the
                // screen.
                if (subscriberConnected){
                    session.disconnect();
                    popupProgressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                    onBackPressed();
                }else{
                    reportCallStatus("Cancelled",popupProgressBar);
                }
            }
        });
        // No only closes the dialog; in "Error" mode this button is hidden.
        cancelBtn.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Posts the request status with the account email, passcode, request id and type. Success,
     * error response and network failure all end the same way: disconnect the session if any and
     * leave the screen.
     */
    private void reportCallStatus(String status,ProgressBar progressBar) {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("email",sessionManager.getWpoEmail());
        hashMap.put("passcode", clientSecret);
        hashMap.put("requestId",requestId);
        hashMap.put("requestType","Video");
        hashMap.put("status",status);

        // clientId and clientSecret are not declared in this class.
        RetrofitClient.apiService.updateIMVideoRequestStatus(clientId,hashMap).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()){
                    Log.d("instantvideocallsss", "onResponse: " + response.body());
                    progressBar.setVisibility(View.GONE);
                    // The session can still be null here, because the end-call button works before
                    // permissions are granted.
                    if (session != null) {
                        session.disconnect();
                    }
                    onBackPressed();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    if (session != null) {
                        session.disconnect();
                    }
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (session != null) {
                    session.disconnect();
                }
                onBackPressed();
            }
        });

    }
    /**
     * Starts the session at once if all four permissions are held, asks the system on the first
     * miss, and on later misses shows the app's own explanation dialog.
     */
    private void checkPermissions() {
        if ((ContextCompat.checkSelfPermission(this,permissions[0]) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,permissions[2]) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this,permissions[3]) == PackageManager.PERMISSION_GRANTED)) {
            // Permissions are already granted
            Log.d("instantvideocallsss", "checkForPermissions1");
            initializeSession(apiKey, sessionId, token);
        } else {
            if (!permissionRequested) {
                // If permissions are not granted, request them
                Log.d("instantvideocallsss", "checkForPermissions2");
                // Request code 234 is reused for the repeat request below. The session starts
                // from onRequestPermissionsResult.
                requestPermissions(permissions, 234);
                permissionRequested = true;
            }else {
                //Show Permission dialog
                permissionDialog = ErrorDialogManager.getInstance(this);
                permissionDialog.showDialog(getString(R.string.grant_camera_and_files_access_msg), "FragAddCardPermission",
                        new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                // Only the first three permissions are checked for a rationale. If
                                // the system would still show a prompt for any of them, it asks
                                // again; otherwise it opens this app's system settings page so the
                                // user can grant them there.
                                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(InstantVideoCallActivity.this
                                        , permissions[0]) ||
                                        androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(InstantVideoCallActivity.this
                                        , permissions[1]) ||
                                        androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(InstantVideoCallActivity.this
                                        , permissions[2])) {
                                    androidx.core.app.ActivityCompat.requestPermissions(InstantVideoCallActivity.this, permissions, 234);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }

                            // Dismissing the explanation dialog leaves the call waiting with no
                            // session.
                            @Override
                            public void onSecondaryAction() {

                            }
                        });
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 234 is the code of both requests in checkPermissions; empty results are a request
        // cancelled while another was showing. The call needs the camera and the microphone; the
        // storage permissions are not in the manifest, so a device refuses them. Otherwise
        // checkPermissions shows the app's own dialog.
        if (requestCode == 234 && grantResults.length > 0) {
            if ((grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                initializeSession(apiKey, sessionId, token);
            } else {
                // permissionRequested is already true, so unless every permission is now held this
                // shows the app's dialog instead of asking again.
                checkPermissions();
            }
        }
    }
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Steps through the device cameras; before the session connects there is no publisher, so this
     * does nothing.
     */
    private void switchCamera() {
        if (publisher == null) return;
        publisher.cycleCamera();
    }

    /**
     * Builds a session for the key and id and connects with the token; the result arrives in
     * sessionListener, whose onConnected starts publishing.
     */
    private void initializeSession(String apiKey, String sessionId, String token ) {
        Log.d("instantvideocallsss", "initializeSession");
        session = new Session.Builder(this, apiKey, sessionId).build();
        session.setSessionListener(sessionListener);
        session.connect(token);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity start this screen. requestCount
     * only seeds remainingSeconds.
     */
    public static Intent createIntent(Context context, String apiKey, String sessionId, String token, int requestCount,int requestId) {
        Intent intent = new Intent(context, InstantVideoCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("apiKey", apiKey);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("token", token);
        intent.putExtra("requestCount", requestCount);
        intent.putExtra("requestId", requestId);
        return intent;
    }
    /**
     * Most listeners and dialogs close the call through here, so the session is disconnected
     * whenever the screen is left this way; it may run more than once for one call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (session != null) {
            session.disconnect();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_video_call);
        // Must come before any use of the bound views, including the click listeners set below.
        ButterKnife.bind(this);
        permissionDialog = ErrorDialogManager.getInstance(this);
        Log.d("instantvideocallsss", "onCreate:: ");
        sessionManager = new AppPreferences(this);
        publisherContainer = findViewById(R.id.publisher_container);
        subscriberContainer = findViewById(R.id.subscriber_container);
        //Call end
        ivEndCall.setOnClickListener(v -> showErrorDialog(getString(R.string.video_call),getString(R.string.are_you_sure_you_want)));
        //Mic
        ivMic.setOnClickListener(v -> {
            // micMuted, the icon and the published audio are kept in step. The same holds for
            // videoMuted below. Before the session connects there is no publisher, and nothing
            // changes.
            if (publisher == null) return;
            if (!micMuted){
                micMuted = true;
                ivMic.setImageResource(R.drawable.mick_m);
                publisher.setPublishAudio(false);
            }else {
                micMuted = false;
                ivMic.setImageResource(R.drawable.mike);
                publisher.setPublishAudio(true);
            }
        });
        //Video
        ivVideo.setOnClickListener(v -> {
            if (publisher == null) return;
            if (!videoMuted){
                videoMuted = true;
                ivVideo.setImageResource(R.drawable.camp_m);
                publisher.setPublishVideo(false);
            }else {
                videoMuted = false;
                ivVideo.setImageResource(R.drawable.cam);
                publisher.setPublishVideo(true);
            }
        });
        //Camera Switch
        ivCameraReverse.setOnClickListener(v -> switchCamera());

        if (getIntent() != null){
            apiKey = getIntent().getStringExtra("apiKey");
            sessionId = getIntent().getStringExtra("sessionId");
            token = getIntent().getStringExtra("token");
            // Defaults to 0 when the extra is absent; startCountdown replaces the value anyway.
            remainingSeconds = getIntent().getIntExtra("requestCount",0);
            requestId = getIntent().getIntExtra("requestId",0);
            Log.d("instantvideocallsss", "checkForPermissions");
            // Called last so the credentials above are set before checkPermissions may start the
            // session.
            checkPermissions();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the session when one exists.
        if (session != null) {
            session.onPause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (session != null) {
            session.onResume();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A wait still running would show its timeout dialog for a screen that is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
