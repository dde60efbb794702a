package com.raldafen.connectsdk.frozenmountain;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import com.raldafen.connectsdk.configuration.VideoConnectSettings;

import app.model.RequestCallback;
import app.model.ProviderStatus;
import app.model.SystemSetting;
import app.model.SystemSettings;

import app.net.api.http.ContextUtil;
import app.net.http.HttpRequest;

import app.media.a1;
import app.media.b_2;
import app.media.c8;
import app.media.f5;
import app.media.f8;
import app.media.g4;
import app.media.g_2;
import app.media.h8;
import app.media.ia;
import app.media.jf;
import app.media.l4;
import app.media.na;
import app.media.o7;
import f.d3.oh.f_2;
import app.media.p7;
import app.media.s7;
import app.media.t4;
import app.media.u6;
import app.sdp.h_2;
import app.media.v1;
import app.media.wg;
import app.media.x7;
import app.media.y1;
import app.bayeux.z1;

import g.b.g.c_2;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Drives one visit. init loads the system settings, enterRoom reports the waiting room, provider
 * status is then polled until the provider is ready, and only after that does local media start
 * and the conference join.
 */
public class VideoRoomSession {

    private final AtomicBoolean localMediaStarted = new AtomicBoolean(false);
    private final c_2<RemoteCandidateEvent> remoteCandidates = g.b.g.a.<RemoteCandidateEvent>f().b();
    private final c_2<y1> connectionStates = g.b.g.a.<y1>f().b();
    /**
     * Keyed by the remote client's key from client.b(). Weak keys let an entry go once nothing
     * else holds that key.
     */
    private final WeakHashMap<String, UserInfo> peerMetadata = new WeakHashMap<>();
    private final Context context;
    private RequestCallback listener;
    private FrozenMountainConnection signal;
    private VideoConnectSettings configuration;
    private int appointmentId;
    private RelativeLayout containerLayout;
    private String websyncUrl;
    private String webrtcSessionIdPrefix;
    private u6[] iceServers;
    private int frameRate;
    private int videoWidth, videoHeight;
    private int audioBitrate, videoBitrate;
    private b_2 audioFactory;
    private OverlayVideoView videoLayout;
    private MediaPipelineFactory mediaPipeline;
    private String localStreamId;

    public VideoRoomSession(Activity activity, RequestCallback listener) {
        this.context = activity;
        this.listener = listener;
        f8.l(new f_2(h8.Debug));
    }

    /**
     * Reads webrtcSessionIdPrefix from the system settings. If that setting has not arrived yet,
     * the id starts with "null". Example: prefix "room" and appointment 42 give "room_42".
     */
    private void buildStreamId(int appointmentId) {
        this.localStreamId = this.webrtcSessionIdPrefix + "_" + appointmentId;
    }

    private void startLocalMedia() {
        // The flag is set only after the whole join chain succeeds, so it blocks a second start
        // only from then on.
        if (!isLocalMediaStarted()) {
            f8.c("isLocalMediaStarted...");
            buildStreamId(appointmentId);
            joinConference(createLocalMediaStarter(containerLayout));
        }
    }

    private void pollProviderStatus() {
        HttpRequest.HttpRequestBuilder postCaseBuilder = new HttpRequest.HttpRequestBuilder();
        postCaseBuilder.asGet(configuration.getBaseUrl() + "/api/v1/patients/{patient_id}/appointments/{appointment_id}/provider_status");
        postCaseBuilder.addUrlParam("patient_id", String.valueOf(configuration.getUserId()));
        postCaseBuilder.addUrlParam("appointment_id", String.valueOf(appointmentId));
        postCaseBuilder.addHeader("Authorization", String.format("Bearer %s", configuration.getApiToken()));
        postCaseBuilder.setContentType("application/json; charset=utf-8");
        HttpRequest request = postCaseBuilder.build();

        // new Handler() binds to the Looper of the thread that runs this method, so that thread
        // must have one.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Inside the lambda, "this" would mean the session, so the Runnable is captured
                // here to repost or cancel itself.
                Runnable runnableReference = this;
                request.execute(response -> {
                    f8.c("Code:" + response.getStatusCode() + " -- Body:" + response.getBody());
                    if (response.getStatusCode() == 200) {

                        // If the parse yields null (for example, an empty body), nothing is
                        // reposted or reported, and polling ends.
                        ProviderStatus providerStatus = new Gson().fromJson(response.getBody(), ProviderStatus.class);

                        if (providerStatus != null) {
                            if (providerStatus.getProviderStatus()) {
                                if (listener != null)
                                    listener.onStart();
                                startLocalMedia();
                                // Removes only pending posts of this runnable. The run in progress
                                // is not affected.
                                handler.removeCallbacks(runnableReference);
                            } else {
                                // Provider not ready yet: ask again later
                                handler.postDelayed(runnableReference, TimeUnit.SECONDS.toMillis(15));
                            }
                        }
                    } else {
                        if (listener != null)
                            listener.onResult(response.getStatusCode(), "Error entering the room, please verify the userId and/or appointment");
                        handler.removeCallbacks(runnableReference);
                    }
                });
            }
        });
    }

    private void loadSystemSettings() {
        HttpRequest.HttpRequestBuilder postCaseBuilder = new HttpRequest.HttpRequestBuilder();
        postCaseBuilder.asGet(configuration.getBaseUrl() + "/api/v1/system_settings");
        postCaseBuilder.addHeader("Authorization", String.format("Bearer %s", configuration.getApiToken()));
        postCaseBuilder.setContentType("application/json; charset=utf-8");
        HttpRequest request = postCaseBuilder.build();

        // One-element arrays so the lambda can write to them. Locals captured by a lambda must be
        // effectively final.
        String[] turnAddresses = {null};
        String[] stunAddresses = {null};
        String[] turnUsernames = {null};
        String[] turnPasswords = {null};

        request.execute(response -> {
            if (response.getStatusCode() == 200) {

                SystemSettings settings = new Gson().fromJson(response.getBody(), SystemSettings.class);

                // Unknown names are ignored. A name repeated later in the list overwrites the
                // earlier value.
                for (SystemSetting setting : settings.getSettings()) {
                    switch (setting.getName()) {
                        case "icelink_license_key":
                            x7.s(setting.getValue().toString());
                            break;
                        case "webrtc_session_id_prefix":
                            webrtcSessionIdPrefix = setting.getValue().toString();
                            break;
                        case "websync_url":
                            websyncUrl = setting.getValue().toString();
                            break;
                        case "webrtc_video_frame_rate":
                            // The value must print as a plain integer, or Integer.valueOf throws
                            // inside this callback.
                            frameRate = Integer.valueOf(setting.getValue().toString());
                            break;
                        case "webrtc_video_width":
                            videoWidth = Integer.valueOf(setting.getValue().toString());
                            break;
                        case "webrtc_video_height":
                            videoHeight = Integer.valueOf(setting.getValue().toString());
                            break;
                        case "webrtc_video_bitrate":
                            videoBitrate = Integer.valueOf(setting.getValue().toString());
                            break;
                        case "webrtc_audio_bitrate":
                            audioBitrate = Integer.valueOf(setting.getValue().toString());
                            break;
                        case "turn_addresses":
                            // Only the first address is used. An empty list throws
                            // IndexOutOfBoundsException.
                            turnAddresses[0] = ((ArrayList) setting.getValue()).get(0).toString();
                            break;
                        case "stun_addresses":
                            stunAddresses[0] = ((ArrayList) setting.getValue()).get(0).toString();
                            break;
                        case "turn_password":
                            turnPasswords[0] = setting.getValue().toString();
                            break;
                        case "turn_username":
                            turnUsernames[0] = setting.getValue().toString();
                            break;
                    }
                }
                // Slot 0 is the STUN server and slot 1 is TURN with credentials. A missing setting
                // leaves null in its place. If the request is not 200, iceServers stays unset.
                iceServers = new u6[]{
                        new u6(stunAddresses[0]),
                        new u6(turnAddresses[0], turnUsernames[0], turnPasswords[0])
                };
            }
        });
    }

    /**
     * On 200, onStart fires here and fires again when the provider is ready, so the listener sees
     * it twice.
     */
    private void enterWaitingRoom() {
        HttpRequest.HttpRequestBuilder postCaseBuilder = new HttpRequest.HttpRequestBuilder();
        postCaseBuilder.asPut(configuration.getBaseUrl() + "/api/v1/patients/{patient_id}/appointments/{appointment_id}/entered_waiting_room");
        postCaseBuilder.addUrlParam("patient_id", String.valueOf(configuration.getUserId()));
        postCaseBuilder.addUrlParam("appointment_id", String.valueOf(appointmentId));
        postCaseBuilder.addHeader("Authorization", String.format("Bearer %s", configuration.getApiToken()));
        postCaseBuilder.setContentType("application/json; charset=utf-8");

        postCaseBuilder.build().execute(response -> {
            if (response.getStatusCode() == 200) {
                if (listener != null)
                    listener.onStart();

                pollProviderStatus();
            } else {
                if (listener != null)
                    listener.onResult(response.getStatusCode(), "Error entering the room, please verify the userId and/or appointment");
            }
        });
    }

    /**
     * Runs later, inside joinConference. On x86 no AudioMediaFactory is made, and audioFactory
     * stays null.
     */
    private f5<g4<c8>> createLocalMediaStarter(RelativeLayout containerLayout) {

        return () -> {

            // No echo cancellation on x86 devices
            if (!l4.a(ia.e().d(), g_2.X86)) {
                audioFactory = new AudioMediaFactory();
            }

            mediaPipeline = new ContainedVideoView(context, false, false, false, audioFactory, videoWidth, videoHeight, frameRate);
            View view = (View) mediaPipeline.E0();
            // The view is attached later, on the UI thread. videoLayout only exists after that,
            // and createConference depends on it.
            d.b.c.a.b_2.b(ContextUtil.toActivity(containerLayout)).runOnUiThread(() -> attachVideoView(containerLayout, view));
            return mediaPipeline.b0();
        };
    }

    /**
     * Called once per remote client. Audio and video both share the local mediaPipeline.
     */
    private v1 createConference(f.d3.yh.g_2 client) {

        VideoCallSession videoCallSession = new VideoCallSession(context, false, false, false, audioFactory);

        UserInfo userInfo = getOrCreatePeerMetadata(client);

        // Peers named "recording-bot" get no view and do not trigger onFinish.
        if (userInfo != null && !userInfo.getUsername().equalsIgnoreCase("recording-bot")) {
            videoLayout.bindView(videoCallSession.getViewId(),
                    (View) videoCallSession.getView(),
                    userInfo.getUsername());

            if (listener != null)
                listener.onFinish();
        }

        a1 audioSession = new a1(mediaPipeline, videoCallSession);
        wg videoSession = new wg(mediaPipeline, videoCallSession);

        v1 connection = new v1(new jf[]{audioSession, videoSession});

        // Uses the servers from loadSystemSettings, so init must have completed first.
        connection.t0(iceServers);

        // Closing drops the view, Failing shows reconnecting, and Failed hands the client and
        // connection to the signal.
        connection.H((t4<v1>) c -> {
            y1 connectionState = c.b0();
            f8.j("ON STATE CHANGE " + connectionState);
            connectionStates.c(connectionState);

            if (connectionState == y1.Closing) {
                removeView(videoCallSession);
            } else if (connectionState == y1.Failing) {
                hideView(videoCallSession);
            } else if (connectionState == y1.Failed) {
                restartSignal(client, c);
            }
        });

        connection.F((c, candidate) -> {
            f8.j("ON REMOTE " + c.b0() + " " + c.a0());
            remoteCandidates.c(RemoteCandidateEvent.builder()
                    .setConnectionState(c.b0())
                    .setSignallingState(c.a0())
                    .setHost("host".equalsIgnoreCase(userInfo.getUserType()))
                    .build());
        });

        // Apply the configured bitrates to the local session description
        connection.E((c, sessionDescription) -> {
            // Only audio and video kinds get a bitrate. A zero or unset bitrate adds nothing.
            for (f.d3.uh.a0 mediaDescription : sessionDescription.d().i()) {
                String kind = mediaDescription.r().b();
                int bitrate = 0;
                if (kind.equals(f.d3.uh.e0.c())) {
                    bitrate = audioBitrate;
                } else if (kind.equals(f.d3.uh.e0.f())) {
                    bitrate = videoBitrate;
                }
                if (bitrate > 0) {
                    mediaDescription.a(new f.d3.uh.g_2(h_2.a(), bitrate));
                }
            }
        });

        return connection;
    }

    /**
     * Peers with no userMetadata, or with empty JSON, default to username "doctor" and type
     * "host". The result is cached per key.
     */
    private UserInfo getOrCreatePeerMetadata(f.d3.yh.g_2 client) {
        synchronized (peerMetadata) {
            UserInfo userInfo = peerMetadata.get(client.b());

            if (userInfo == null) {
                if (client != null && client.a() != null && client.a().get("userMetadata") != null) {

                    String json = ((z1) client.a().get("userMetadata")).o();

                    if (!json.isEmpty()) {
                        f8.c("Json:" + json);

                        userInfo = UserInfo.fromJson(json);
                    } else {
                        userInfo = new UserInfo("doctor", "host");
                    }
                } else {
                    userInfo = new UserInfo("doctor", "host");
                }
                peerMetadata.put(client.b(), userInfo);
            }

            return userInfo;
        }
    }

    private String getStreamId() {
        return localStreamId;
    }

    /**
     * The local view spans the full width and half the height, stacked vertically at the bottom.
     */
    private void attachVideoView(RelativeLayout containerLayout, View view) {

        videoLayout = new OverlayVideoView(containerLayout);

        videoLayout.addView(view);

        videoLayout.setOrientation(p7.Vertical);
        videoLayout.setGravity(o7.Bottom);
        videoLayout.setDisplay(s7.Block);
        videoLayout.setHeightRatio(0.5);
        videoLayout.setWidthRatio(1.0);
    }

    private boolean isLocalMediaStarted() {
        return localMediaStarted.get();
    }

    /**
     * websyncUrl goes in as clientId and the stream id as clientSecret.
     */
    private g4<Object> startSignal() {
        signal = new FrozenMountainSignal(websyncUrl, getStreamId(), null, client -> createConference(client));
        return signal.join();
    }

    /**
     * Order: start media, then join the signal. The flag is set only on success. Errors are logged
     * and never reach the listener.
     */
    private g4<Object> joinConference(f5<g4<c8>> mediaStarter) {
        return na.w(mediaStarter)
                .l(request -> startSignal(),
                        error -> f8.d("Could not start local media", error))
                .i(requestChain -> localMediaStarted.set(true))
                .h(error -> f8.d("Could not join conference.", error));
    }

    private void removeView(VideoCallSession videoCallSession) {
        // Releases only while the view is still bound, so a repeated Closing does not release
        // twice.
        if (videoLayout.findView(videoCallSession.getViewId()) != null) {
            videoLayout.removeView(videoCallSession.getViewId());
            videoCallSession.release();
        }
    }

    private void restartSignal(f.d3.yh.g_2 client, v1 c) {
        signal.onEvent(client, c);
    }

    private void hideView(VideoCallSession videoCallSession) {
        // Keeps the view slot but releases the session. It releases only while the view is bound.
        if (videoLayout.findView(videoCallSession.getViewId()) != null) {
            videoLayout.showReconnecting(videoCallSession.getViewId());
            videoCallSession.release();
        }
    }

    /**
     * Needs configuration from init. The lock covers only these two field writes.
     */
    public synchronized void enterRoom(int appointmentId, RelativeLayout containerLayout) {
        this.appointmentId = appointmentId;
        this.containerLayout = containerLayout;
        enterWaitingRoom();
    }

    public void init(VideoConnectSettings configuration) {
        this.configuration = configuration;
        loadSystemSettings();
    }
}
