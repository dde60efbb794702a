/*
 * Runs a patient's video visit. init loads system settings from the REST API: licence key,
 * signalling URL, stream prefix, ICE servers, video size, frame rate and bitrates. enterRoom
 * records entry to the waiting room, then polls provider status every 15 seconds. Once the
 * provider is ready, it starts local media and joins the signalling channel. Each remote client
 * gets a Connection whose state changes and remote candidates are emitted on serialized subjects
 * and whose video is placed in an overlay layout. Local media reads fields that init's response
 * fills in, so that response has to arrive before the provider is reported ready.
 */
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

import app.media.AudioSession;
import app.media.SessionConfig;
import app.media.RequestChain;
import app.media.ValueSupplier;
import app.media.SctpLog;
import app.media.Promise;
import app.media.Architecture;
import app.media.LogLevel;
import fm.media.PlatformInfo;
import app.media.Element;
import app.media.Equality;
import app.media.ResolvablePromise;
import app.media.LayoutAlignment;
import f.d3.oh.f_2;
import app.media.Orientation;
import app.media.LayoutMode;
import app.media.Callback;
import app.media.Callback2;
import app.media.IceCandidate;
import app.media.SessionDescription;
import app.media.IceServer;
import app.sdp.BandwidthType;
import app.media.Connection;
import app.media.VideoSession;
import app.media.License;
import app.media.ConnectionState3;
import app.bayeux.KeyValueParam;
import app.conference.RemoteClient;
import app.media.sdp.MediaType;
import app.sdp.Bandwidth;
import app.sdp.FormatConfigurator;

import com.google.gson.internal.$Gson$Preconditions;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoRoomSession {

    /**
     * Set true only after local media and the signal join both succeed.
     */
    private final AtomicBoolean localMediaStarted = new AtomicBoolean(false);
    /**
     * toSerialized lets connection listeners on different threads emit without overlapping onNext
     * calls.
     */
    private final Subject<RemoteCandidateEvent> remoteCandidates = PublishSubject.<RemoteCandidateEvent>create().toSerialized();
    private final Subject<ConnectionState3> connectionStates = PublishSubject.<ConnectionState3>create().toSerialized();
    /**
     * Keyed by the remote client's key from client.getUserId(). Weak keys let an entry go once
     * nothing else holds that key.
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
    private IceServer[] iceServers;
    private int frameRate;
    private int videoWidth, videoHeight;
    private int audioBitrate, videoBitrate;
    private SessionConfig audioFactory;
    private OverlayVideoView videoLayout;
    private MediaPipelineFactory mediaPipeline;
    private String localStreamId;

    public VideoRoomSession(Activity activity, RequestCallback listener) {
        this.context = activity;
        this.listener = listener;
        SctpLog.setHandler(new f_2(LogLevel.Debug));
    }

    private void buildStreamId(int appointmentId) {
        // Example: prefix "room" and appointment 42 give "room_42". If settings have not loaded
        // yet, the prefix is null and Java string concatenation gives "null_42".
        this.localStreamId = this.webrtcSessionIdPrefix + "_" + appointmentId;
    }

    /**
     * The flag only turns true once the whole join chain succeeds. It stops a restart after a
     * successful join, but not a second call made while the first is still in progress.
     */
    private void startLocalMedia() {
        if (!isLocalMediaStarted()) {
            SctpLog.debug("isLocalMediaStarted...");
            buildStreamId(appointmentId);
            joinConference(createLocalMediaStarter(containerLayout));
        }
    }

    private void pollProviderStatus() {
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.asGet(configuration.getBaseUrl() + "/api/v1/patients/{patient_id}/appointments/{appointment_id}/provider_status");
        requestBuilder.addUrlParam("patient_id", String.valueOf(configuration.getUserId()));
        requestBuilder.addUrlParam("appointment_id", String.valueOf(appointmentId));
        requestBuilder.addHeader("Authorization", String.format("Bearer %s", configuration.getRaldafenApiToken()));
        requestBuilder.setContentType("application/json; charset=utf-8");
        HttpRequest request = requestBuilder.build();

        // new Handler() binds to the Looper of the thread running this method, so that thread must
        // have one.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Holds on to this Runnable so the response callback can repost it or remove it as
                // the same task.
                Runnable runnableReference = this;
                request.execute(response -> {
                    SctpLog.debug("Code:" + response.getCode() + " -- Body:" + response.getBody());
                    // 200 with provider ready: notify, start media and stop polling. 200 with
                    // provider not ready: poll again in 15 s. 200 with a null parse: nothing is
                    // reposted, so polling ends. Any other code: report an error and stop.
                    if (response.getCode() == 200) {

                        ProviderStatus providerStatus = new Gson().fromJson(response.getBody(), ProviderStatus.class);

                        if (providerStatus != null) {
                            if (providerStatus.getProviderStatus()) {
                                if (listener != null)
                                    listener.onStart();
                                startLocalMedia();
                                // Drops any delayed repost still queued, so no further polls run.
                                handler.removeCallbacks(runnableReference);
                            } else {
                                // Provider not ready yet: ask again later
                                handler.postDelayed(runnableReference, TimeUnit.SECONDS.toMillis(15));
                            }
                        }
                    } else {
                        if (listener != null)
                            listener.onResult(response.getCode(), "Error entering the room, please verify the userId and/or appointment");
                        handler.removeCallbacks(runnableReference);
                    }
                });
            }
        });
    }

    private void loadSystemSettings() {
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.asGet(configuration.getBaseUrl() + "/api/v1/system_settings");
        requestBuilder.addHeader("Authorization", String.format("Bearer %s", configuration.getRaldafenApiToken()));
        requestBuilder.setContentType("application/json; charset=utf-8");
        HttpRequest request = requestBuilder.build();

        // One-element arrays let the response lambda assign values, because captured locals must
        // be effectively final.
        String[] turnAddresses = {null};
        String[] stunAddresses = {null};
        String[] turnUsernames = {null};
        String[] turnPasswords = {null};

        request.execute(response -> {
            if (response.getCode() == 200) {

                SystemSettings settings = new Gson().fromJson(response.getBody(), SystemSettings.class);

                // Unknown setting names are ignored. Numbers are parsed from the value's string
                // form, and only the first entry of the TURN and STUN lists is used.
                for (SystemSetting setting : settings.getSettings()) {
                    switch (setting.getName()) {
                        case "icelink_license_key":
                            License.setKey(setting.getValue().toString());
                            break;
                        case "webrtc_session_id_prefix":
                            webrtcSessionIdPrefix = setting.getValue().toString();
                            break;
                        case "websync_url":
                            websyncUrl = setting.getValue().toString();
                            break;
                        case "webrtc_video_frame_rate":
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
                // Built only on a 200 response, after every setting is read. A setting absent from
                // the response leaves null in its slot, and on other codes iceServers stays null.
                iceServers = new IceServer[]{
                        new IceServer(stunAddresses[0]),
                        new IceServer(turnAddresses[0], turnUsernames[0], turnPasswords[0])
                };
            }
        });
    }

    /**
     * The listener gets onStart here on success and again from pollProviderStatus once the
     * provider is ready.
     */
    private void enterWaitingRoom() {
        HttpRequest.HttpRequestBuilder requestBuilder = new HttpRequest.HttpRequestBuilder();
        requestBuilder.asPut(configuration.getBaseUrl() + "/api/v1/patients/{patient_id}/appointments/{appointment_id}/entered_waiting_room");
        requestBuilder.addUrlParam("patient_id", String.valueOf(configuration.getUserId()));
        requestBuilder.addUrlParam("appointment_id", String.valueOf(appointmentId));
        requestBuilder.addHeader("Authorization", String.format("Bearer %s", configuration.getRaldafenApiToken()));
        requestBuilder.setContentType("application/json; charset=utf-8");

        requestBuilder.build().execute(response -> {
            if (response.getCode() == 200) {
                if (listener != null)
                    listener.onStart();

                pollProviderStatus();
            } else {
                if (listener != null)
                    listener.onResult(response.getCode(), "Error entering the room, please verify the userId and/or appointment");
            }
        });
    }

    /**
     * The supplier runs later inside joinConference. On x86, audioFactory stays null, so the
     * pipeline is built without an echo canceller.
     */
    private ValueSupplier<Promise<RequestChain>> createLocalMediaStarter(RelativeLayout containerLayout) {

        return () -> {

            // No echo cancellation on x86 devices
            if (!Equality.areEqual(PlatformInfo.getInstance().getArchitecture(), Architecture.X86)) {
                audioFactory = new AudioMediaFactory();
            }

            mediaPipeline = new ContainedVideoView(context, false, false, false, audioFactory, videoWidth, videoHeight, frameRate);
            View view = (View) mediaPipeline.getView();
            // The view is attached later, on the UI thread. videoLayout only exists after that,
            // and createConnection depends on it.
            $Gson$Preconditions.checkNotNull(ContextUtil.toActivity(containerLayout)).runOnUiThread(() -> attachVideoView(containerLayout, view));
            // The promise from processPre starts the join chain in joinConference.
            return mediaPipeline.processPre();
        };
    }

    private Connection createConnection(RemoteClient client) {

        // Each remote client gets its own remote media session, sharing the same audio factory.
        VideoCallSession videoCallSession = new VideoCallSession(context, false, false, false, audioFactory);

        UserInfo userInfo = getOrCreatePeerMetadata(client);

        // A peer named "recording-bot" (case-insensitive) gets no view and triggers no onFinish;
        // its connection is still built.
        if (userInfo != null && !userInfo.getUsername().equalsIgnoreCase("recording-bot")) {
            videoLayout.bindView(videoCallSession.getId(),
                    (View) videoCallSession.getStatus(),
                    userInfo.getUsername());

            if (listener != null)
                listener.onFinish();
        }

        // Both sessions pair the shared local pipeline with this client's remote session.
        AudioSession audioSession = new AudioSession(mediaPipeline, videoCallSession);
        VideoSession videoSession = new VideoSession(mediaPipeline, videoCallSession);

        Connection connection = new Connection(new Element[]{audioSession, videoSession});

        connection.setIceServers(iceServers);

        // Closing removes the peer's view, Failing shows it as reconnecting, and Failed asks the
        // signal to reconnect the client. Every state, these included, is also emitted on
        // connectionStates.
        connection.addStateListener((Callback<Connection>) c -> {
            ConnectionState3 connectionState = c.getState();
            SctpLog.info("ON STATE CHANGE " + connectionState);
            connectionStates.onNext(connectionState);

            if (connectionState == ConnectionState3.Closing) {
                removeView(videoCallSession);
            } else if (connectionState == ConnectionState3.Failing) {
                hideView(videoCallSession);
            } else if (connectionState == ConnectionState3.Failed) {
                reconnectRemoteClient(client, c);
            }
        });

        // The host flag is true when the peer's user type equals "host", ignoring case. userInfo
        // is captured once, when the connection is created.
        connection.addRemoteCandidateListener((Callback2<Connection, IceCandidate>) (c, candidate) -> {
            SctpLog.info("ON REMOTE " + c.getState() + " " + c.getTransport());
            remoteCandidates.onNext(RemoteCandidateEvent.builder()
                    .setConnectionState(c.getState())
                    .setSignallingState(c.getTransport())
                    .setHost("host".equalsIgnoreCase(userInfo.getUserType()))
                    .build());
        });

        // Apply the configured bitrates to the local session description
        connection.addLocalDescriptionListener((Callback2<Connection, SessionDescription>) (c, sessionDescription) -> {
            // Only audio and video sections with a configured bitrate above 0 get an
            // application-specific bandwidth line. Example: audioBitrate 32 adds bandwidth 32 to
            // each audio section, and other media kinds stay at 0 and are left alone.
            for (FormatConfigurator mediaDescription : sessionDescription.getSessionMessage().getMediaDescriptions()) {
                String kind = mediaDescription.getMedia().getType();
                int bitrate = 0;
                if (kind.equals(MediaType.getAudio())) {
                    bitrate = audioBitrate;
                } else if (kind.equals(MediaType.getVideo())) {
                    bitrate = videoBitrate;
                }
                if (bitrate > 0) {
                    mediaDescription.addBandwidth(new Bandwidth(BandwidthType.getApplicationSpecific(), bitrate));
                }
            }
        });

        return connection;
    }

    private UserInfo getOrCreatePeerMetadata(RemoteClient client) {
        // WeakHashMap has no locking of its own, so each lookup and insert is done while holding
        // the map's monitor.
        synchronized (peerMetadata) {
            UserInfo userInfo = peerMetadata.get(client.getUserId());

            if (userInfo == null) {
                // Falls back to a default UserInfo when the client has no states, no userMetadata
                // entry, or an empty JSON string. The result is cached, so later calls for the
                // same user id reuse it.
                if (client != null && client.getStates() != null && client.getStates().get("userMetadata") != null) {

                    String json = ((KeyValueParam) client.getStates().get("userMetadata")).getValue();

                    if (!json.isEmpty()) {
                        SctpLog.debug("Json:" + json);

                        userInfo = UserInfo.fromJson(json);
                    } else {
                        userInfo = new UserInfo("doctor", "host");
                    }
                } else {
                    userInfo = new UserInfo("doctor", "host");
                }
                peerMetadata.put(client.getUserId(), userInfo);
            }

            return userInfo;
        }
    }

    private String getStreamId() {
        return localStreamId;
    }

    private void attachVideoView(RelativeLayout containerLayout, View view) {

        // Each call creates a new overlay and replaces videoLayout, which createConnection,
        // removeView and hideView all use.
        videoLayout = new OverlayVideoView(containerLayout);

        videoLayout.addView(view);

        videoLayout.setOrientation(Orientation.Vertical);
        videoLayout.setGravity(LayoutAlignment.Bottom);
        videoLayout.setDisplay(LayoutMode.Block);
        // The overlay takes the full width and half the height, stacked vertically and aligned to
        // the bottom.
        videoLayout.setHeightRatio(0.5);
        videoLayout.setWidthRatio(1.0);
    }

    private boolean isLocalMediaStarted() {
        return localMediaStarted.get();
    }

    /**
     * The signal connects to websyncUrl and joins the stream id's channel; no user name is given.
     */
    private Promise<Object> startSignal() {
        // Each call replaces the signal field, and reconnectRemoteClient uses whichever signal was
        // set last.
        signal = new FrozenMountainSignal(websyncUrl, getStreamId(), null, client -> createConnection(client));
        return signal.join();
    }

    private Promise<Object> joinConference(ValueSupplier<Promise<RequestChain>> mediaStarter) {
        // The supplier runs first; if it fails, the error is logged as a local media failure. On
        // success, startSignal runs, the flag is set only after it succeeds, and any error in the
        // chain is logged as a join failure.
        return ResolvablePromise.fromCallback(mediaStarter)
                .flatMapCatch(request -> startSignal(),
                        error -> SctpLog.error("Could not start local media", error))
                .then(requestChain -> localMediaStarted.set(true))
                .catchError(error -> SctpLog.error("Could not join conference.", error));
    }

    private void removeView(VideoCallSession videoCallSession) {
        // Acts only while the view is still present, so repeated Closing events for the same peer
        // close its tracks once.
        if (videoLayout.findView(videoCallSession.getId()) != null) {
            videoLayout.removeView(videoCallSession.getId());
            videoCallSession.closeTracks();
        }
    }

    private void reconnectRemoteClient(RemoteClient client, Connection c) {
        signal.reconnectRemoteClient(client, c);
    }

    private void hideView(VideoCallSession videoCallSession) {
        // As with removeView, the tracks are closed only while the view is present, and the view
        // is kept but marked as reconnecting.
        if (videoLayout.findView(videoCallSession.getId()) != null) {
            videoLayout.showReconnecting(videoCallSession.getId());
            videoCallSession.closeTracks();
        }
    }

    /**
     * The lock covers only storing the arguments and sending the request. The response and
     * everything after it run later, outside the lock.
     */
    public synchronized void enterRoom(int appointmentId, RelativeLayout containerLayout) {
        this.appointmentId = appointmentId;
        this.containerLayout = containerLayout;
        enterWaitingRoom();
    }

    /**
     * Returns before the settings arrive, because the request's response fills the fields
     * asynchronously.
     */
    public void init(VideoConnectSettings configuration) {
        this.configuration = configuration;
        loadSystemSettings();
    }
}
