/*
 * Drives the Messages tab's help sheet under Robolectric against the StandInServer that is started
 * before each test. Each test logs a member in with openHelpSheet, taps one of the sheet's cards
 * with openCard or StandIn.tapRow, and builds the next screen from the intent the dashboard
 * started. Assertions check both what the screens show and what the server recorded: ICY users and
 * conversations, UCMS call-back requests, and the state of the video-call request. openHelpSheet
 * must run first, because it sets helpSheet, which sheet(), openCard and the video helpers all
 * read.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.activities.icy.IcyChatMessage;
import com.evvario.allyhealth.activities.icy.IcySpecialistDetailsActivity;
import com.evvario.allyhealth.activities.ucms.UcmsServiceActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.network.ucms.UcmsClient;
import stubs.server.StandInServer;

/**
 * The "How can we help you?" sheet of the Messages tab and the coach services it offers, against
 * the stand-in's ICY (S3, over TLS with the app's client certificate), UCMS (S4) and video
 * platform: coach messaging, "Have us call you" and the instant video call with a counselor.
 */
@RunWith(RobolectricTestRunner.class)
public class CoachServicesTest {

    /**
     * Handle from StandIn.start; tests read the ICY, member, call-back and video data it records
     * to check what the app actually sent.
     */
    private StandInServer server;
    /** The help sheet that the last openHelpSheet opened. */
    private Dialog helpSheet;

    /**
     * Runs before every test, so each test has a server handle before it logs anyone in.
     */
    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /** Logs in and opens the sheet with the Messages tab's new-message button; returns the dashboard. */
    private DashboardActivity openHelpSheet(String username, String password) throws InterruptedException {
        DashboardActivity dashboard = StandIn.logIn(username, password);
        // Tab 102 is the one DashboardTest's tabs() lists as Inbox or Messages; its new-message
        // button only exists once that tab's view is built, hence the wait before the click.
        dashboard.getBottomNavigation().setSelectedItemId(102);
        assertTrue(StandIn.await(() -> dashboard.findViewById(R.id.message_module_new_message) != null));
        dashboard.findViewById(R.id.message_module_new_message).performClick();
        // The sheet is a Dialog, so it is taken as the latest dialog right after the click and
        // kept in a field for sheet() and the tests to search.
        helpSheet = ShadowDialog.getLatestDialog();
        // The phone card is shown even to a member who is refused coach messaging (see the second
        // test), so waiting for it means the sheet has loaded before any test looks for the other
        // cards.
        assertTrue(StandIn.await(() -> StandIn.withText(sheet(), "Call us by phone") != null));
        return dashboard;
    }

    /**
     * Root view of the sheet's window, searched by withText and tapRow; it needs helpSheet set by
     * openHelpSheet, or the call throws a NullPointerException.
     */
    private View sheet() {
        return helpSheet.getWindow().getDecorView();
    }

    /** Taps a card of the sheet and builds the screen it opens. */
    private <T extends android.app.Activity> T openCard(DashboardActivity dashboard, String card, Class<T> screen)
            throws InterruptedException {
        StandIn.tapRow(sheet(), card);
        // The class check makes the test fail early if the card started another screen; only then
        // is the activity built and taken through setup().
        Intent next = StandIn.nextScreen(dashboard);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theSheetRegistersTheMemberForCoachMessagingAndShowsTheCardsHerFeaturesAllow() throws Exception {
        openHelpSheet("jane.doe", "Sunrise#2024");
        assertNotNull(StandIn.withText(sheet(), "Hi Jane, how can we help you?"));
        for (String card : new String[] {"Message a mental health coach", "Have us call you", "Call us by video"}) {
            assertNotNull(card, StandIn.withText(sheet(), card));
        }
        // Opening the sheet alone registers the member with ICY: the server's users data gets her
        // e-mail and phone, and the member record stores wpo_email as a JSON string, hence the
        // escaped quotes in the expected value.
        assertTrue(server.icyData("users").contains("\"email\":\"jane.doe@example.com\",\"phoneNumber\":\"+15035550101\""));
        assertEquals("\"jane.doe@example.com\"", server.memberData("jane.doe", "wpo_email"));
    }

    @Test
    public void aPhoneNumberThatIcyAlreadyHasIsRefusedAndOnlyThePhoneCardOffered() throws Exception {
        // This member's phone number is already known to ICY, so registration is refused with that
        // alert, the coach card is left out and no wpo_email is stored; the sheet still opens,
        // because openHelpSheet only waits for the phone card.
        openHelpSheet("sam.doe", "Kite#Blue7");
        assertEquals("Phone number already exists", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(StandIn.withText(sheet(), "Message a mental health coach"));
        assertNull(server.memberData("sam.doe", "wpo_email"));
    }

    @Test
    public void aFirstMessageToACoachStartsAConversationThatTheMemberContinuesAndCloses() throws Exception {
        DashboardActivity dashboard = openHelpSheet("jane.doe", "Sunrise#2024");
        // One test covers the whole ICY flow, because the conversation the first message creates
        // is what the Messages tab's coach page later lists and the chat screen continues.
        IcySpecialistDetailsActivity coaches = openCard(dashboard, "Message a mental health coach", IcySpecialistDetailsActivity.class);
        View list = coaches.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(list, "Ben Okafor") != null));
        RecyclerView rows = coaches.findViewById(R.id.rv_specialist_);
        // Scrolling far down reaches the end of the list; the wait, labelled second page, only
        // passes once the adapter holds 10 rows after more coaches are appended.
        rows.scrollBy(0, 5000);
        assertTrue("second page", StandIn.await(() -> rows.getAdapter().getItemCount() == 10));

        // Scrolls back to the top so the first coach's row is laid out again before tapRow
        // searches for its text.
        rows.scrollToPosition(0);
        StandIn.tapRow(list, "Ben Okafor");
        // Tapping a coach opens a send dialog; subject and message are typed into it, and sending
        // finishes the coach list screen.
        View send = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) send.findViewById(R.id.et_subject)).setText("Sleep");
        ((EditText) send.findViewById(R.id.et_message_text)).setText("I have trouble sleeping since my new job.");
        send.findViewById(R.id.bt_send).performClick();
        assertTrue(StandIn.await(coaches::isFinishing));
        // The server's conversation record must name provider 202, written as a JSON string value.
        assertTrue(server.icyData("conversations").contains("\"ProviderID\":\"202\""));

        // The Messages tab's coach page continues the conversation.
        ((ViewPager2) dashboard.findViewById(R.id.message_module_pager)).setCurrentItem(1);
        // The conversation row is found by the first message's text; tapping it makes the
        // dashboard start the chat screen.
        StandIn.tapRow(dashboard.getWindow().getDecorView(), "I have trouble sleeping since my new job.");
        Intent next = StandIn.nextScreen(dashboard);
        IcyChatMessage chat = Robolectric.buildActivity(IcyChatMessage.class, next).setup().get();
        View thread = chat.getWindow().getDecorView();
        // Searches go only to the chat list, so the second message counts as found once it is
        // shown in the thread, not while it is still in the input field.
        View messages = chat.findViewById(R.id.chat_recyclerView);
        assertTrue(StandIn.await(() -> StandIn.withText(messages, "I have trouble sleeping since my new job.") != null));
        ((EditText) chat.findViewById(R.id.enter_message_text)).setText("Mostly I wake up at 4 am.");
        chat.findViewById(R.id.send_chat_message).performClick();
        assertTrue(StandIn.await(() -> {
            // Each poll advances the main looper by 5 seconds of scheduled time, so work the chat
            // screen posts with a delay gets to run between checks.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            return StandIn.withText(messages, "Mostly I wake up at 4 am.") != null;
        }));

        StandIn.tapRow(thread, "End conversation");
        assertTrue(StandIn.await(chat::isFinishing));
        // A new chat screen is built from the same intent to load the thread afresh; it must show
        // the ended notice and hide layout_, the part used for typing new messages.
        IcyChatMessage ended = Robolectric.buildActivity(IcyChatMessage.class, next).setup().get();
        assertTrue(StandIn.await(() -> StandIn.withText(ended.getWindow().getDecorView(), "This conversation has ended.") != null));
        assertEquals(View.GONE, ended.findViewById(R.id.layout_).getVisibility());
    }

    /** Picks the service on "Have us call you" and goes on to its request form. */
    private static void chooseService(UcmsServiceActivity callBack, String service) throws InterruptedException {
        // Selects the service row, proceeds, then waits for the description field so the caller
        // can fill in the request form.
        StandIn.tapRow(callBack.getWindow().getDecorView(), service);
        callBack.findViewById(R.id.tv_proceed).performClick();
        assertTrue(StandIn.await(() -> callBack.findViewById(R.id.et_describe_issue) != null));
    }

    @Test
    public void aCallBackRequestIsSentWithTheMembersDetails() throws Exception {
        DashboardActivity dashboard = openHelpSheet("jane.doe", "Sunrise#2024");
        UcmsServiceActivity callBack = openCard(dashboard, "Have us call you", UcmsServiceActivity.class);
        chooseService(callBack, "Elder care");
        // The form comes prefilled from the member's data; here the e-mail field is checked
        // against her address.
        assertEquals("jane.doe@example.com", ((EditText) callBack.findViewById(R.id.et_email)).getText().toString());
        ((EditText) callBack.findViewById(R.id.et_describe_issue)).setText("Help finding care for my father");
        // Tapping the voice-mail switch makes the request carry canLeaveMessage Yes, as asserted
        // below.
        callBack.findViewById(R.id.sw_voice_mail).performClick();
        callBack.findViewById(R.id.bt_have_use_call_you).performClick();
        assertTrue(StandIn.await(() -> StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "We received your request and will contact you soon.") != null));
        // contains matches the raw JSON text, so the body must hold exactly this run of fields in
        // this order, from firstName through canLeaveMessage, with numbers unquoted and the date
        // as day-month-year.
        assertTrue(server.callBackRequests().contains("\"firstName\":\"Jane\",\"lastName\":\"Doe\",\"emailAddress\":\"jane.doe@example.com\","
                + "\"dateOfBirth\":\"12-03-1984\",\"phoneNumber\":\"+15035550101\",\"country\":\"US\",\"clientServiceId\":2,"
                + "\"notes\":\"Help finding care for my father\",\"companyId\":4401,\"canLeaveMessage\":\"Yes\""));
        // The confirmation dialog's button closes the form screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_login_pg_bt).performClick();
        assertTrue(callBack.isFinishing());
    }

    @Test
    public void aCallBackRequestSentJustBeforeTheMemberLeavesIsStillReceived() throws Exception {
        DashboardActivity dashboard = openHelpSheet("jane.doe", "Sunrise#2024");
        StandIn.tapRow(sheet(), "Have us call you");
        // The controller is kept so the test can drive the activity through pause, stop and
        // destroy right after the request is sent.
        ActivityController<UcmsServiceActivity> screen = Robolectric.buildActivity(UcmsServiceActivity.class, StandIn.nextScreen(dashboard)).setup();
        UcmsServiceActivity callBack = screen.get();
        chooseService(callBack, "Elder care");
        ((EditText) callBack.findViewById(R.id.et_describe_issue)).setText("Help finding care for my father");
        callBack.findViewById(R.id.bt_have_use_call_you).performClick();
        // Back before the service answers.
        callBack.onBackPressed();
        screen.pause().stop().destroy();
        // The UCMS Retrofit client's OkHttp dispatcher is read so the wait ends only when no call
        // is in flight and the main looper has no work left; the server's record is checked after
        // that.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) UcmsClient.retrofit.callFactory()).dispatcher();
        assertTrue(StandIn.await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));
        assertTrue(server.callBackRequests().contains("\"notes\":\"Help finding care for my father\""));
    }

    @Test
    public void aCallBackRequestGoesToTheNumberTheMemberTyped() throws Exception {
        DashboardActivity dashboard = openHelpSheet("jane.doe", "Sunrise#2024");
        UcmsServiceActivity callBack = openCard(dashboard, "Have us call you", UcmsServiceActivity.class);
        chooseService(callBack, "Elder care");
        ((EditText) callBack.findViewById(R.id.et_phone_number)).setText("(503) 555-0199");
        ((EditText) callBack.findViewById(R.id.et_describe_issue)).setText("Help finding care for my father");
        callBack.findViewById(R.id.bt_have_use_call_you).performClick();
        // The record is polled, because the request is sent asynchronously after the tap.
        assertTrue(StandIn.await(() -> server.callBackRequests().contains("\"phoneNumber\":\"+15035550199\"")));
    }

    @Test
    public void aCallBackRequestWithoutADescriptionOrEmailIsNotSent() throws Exception {
        DashboardActivity dashboard = openHelpSheet("jane.doe", "Sunrise#2024");
        UcmsServiceActivity callBack = openCard(dashboard, "Have us call you", UcmsServiceActivity.class);
        chooseService(callBack, "Legal consultation");
        // Right after choosing a service, with the description still empty, the call button is
        // disabled.
        assertFalse(callBack.findViewById(R.id.bt_have_use_call_you).isEnabled());

        // Spaces count as filled on the screen; the service refuses the trimmed, empty address.
        ((EditText) callBack.findViewById(R.id.et_email)).setText("   ");
        ((EditText) callBack.findViewById(R.id.et_describe_issue)).setText("A question about my lease");
        callBack.findViewById(R.id.bt_have_use_call_you).performClick();
        assertTrue(StandIn.await(() -> StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "This request cannot be processed right now.") != null));
        // The refusal comes back from the service, and nothing is recorded: the call-back list
        // prints as an empty JSON array.
        assertEquals("[]", server.callBackRequests());
    }

    /** From the sheet's video card through its confirmation to the call screen's intent, its permissions granted. */
    private Intent videoCallIntent() throws InterruptedException {
        // The video card first shows a confirmation dialog; its button starts the call screen, and
        // the intent is returned unbuilt so callers can change permissions or server state before
        // setup.
        DashboardActivity dashboard = openHelpSheet("jane.doe", "Sunrise#2024");
        StandIn.tapRow(sheet(), "Call us by video");
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_login_pg_bt).performClick();
        Intent next = StandIn.nextScreen(dashboard);
        // Granting all four permissions up front lets startVideoCall connect without a prompt;
        // startVideoCallAskingForPermissions denies them again after taking the intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return next;
    }

    /** The call screen opened from the sheet's video card, connected. */
    private InstantVideoCallActivity startVideoCall() throws InterruptedException {
        InstantVideoCallActivity call = Robolectric.buildActivity(InstantVideoCallActivity.class, videoCallIntent()).setup().get();
        // The connecting text is the sign that the screen joined and is waiting for a counselor.
        assertTrue(StandIn.await(() -> StandIn.withText(call.getWindow().getDecorView(), "We are connecting you to a provider…") != null));
        return call;
    }

    /** The call screen opened on a first call, while the system still asks for the camera and microphone. */
    private InstantVideoCallActivity startVideoCallAskingForPermissions() throws InterruptedException {
        Intent next = videoCallIntent();
        // Denying after the intent is taken means the screen's setup finds no permissions and
        // requests them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(InstantVideoCallActivity.class, next).setup().get();
    }

    @Test
    public void aFirstCallJoinsItsSessionOnlyOnceTheCameraAndMicrophoneAreGranted() throws Exception {
        InstantVideoCallActivity call = startVideoCallAskingForPermissions();
        // The screen must have requested permissions with request code 234, which the test later
        // passes back.
        assertEquals(234, shadowOf(call).getLastRequestedPermission().requestCode);
        // The real sleep and the idle give background work time to reach the server, so an empty
        // parties list shows the screen has not joined while the request is open.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.videoRequest("jane.doe@example.com").contains("\"parties\":[]"));

        // The member allows both; the storage permissions, not in the manifest, a device refuses unasked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Hands back a mixed result array for the screen's own request while the application now
        // holds camera and microphone; the screen must then connect and the member must appear in
        // the session's parties.
        call.onRequestPermissionsResult(234, shadowOf(call).getLastRequestedPermission().requestedPermissions, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(StandIn.await(() -> StandIn.withText(call.getWindow().getDecorView(), "We are connecting you to a provider…") != null));
        assertTrue(server.videoRequest("jane.doe@example.com").contains("\"parties\":[\"member\"]"));
    }

    @Test
    public void theMuteVideoAndCameraButtonsTappedBeforeTheCallConnectsDoNothing() throws Exception {
        InstantVideoCallActivity call = startVideoCallAskingForPermissions();
        // Tapped while the permission request is still open and no session exists, the mic, video
        // and camera-switch buttons must not close the screen.
        call.findViewById(R.id.iv_mic).performClick();
        call.findViewById(R.id.iv_video).performClick();
        call.findViewById(R.id.iv_camera_revers).performClick();
        assertFalse(call.isFinishing());
    }

    @Test
    public void anInstantVideoCallConnectsToTheCounselorAndHangsUp() throws Exception {
        InstantVideoCallActivity call = startVideoCall();
        android.view.ViewGroup counselor = call.findViewById(R.id.subscriber_container);
        // Before an answer the counselor's container has no child views; answerVideoCall makes the
        // server add her stream, which the screen shows as one child while hiding the tv_num
        // countdown.
        assertEquals(0, counselor.getChildCount());
        server.answerVideoCall("jane.doe@example.com");
        assertTrue(StandIn.await(() -> counselor.getChildCount() == 1));
        assertEquals(View.GONE, call.findViewById(R.id.tv_num).getVisibility());
        assertTrue(server.videoRequest("jane.doe@example.com").contains("\"parties\":[\"member\",\"Dana Brooks, LPC\"]"));

        // Ending the call asks for confirmation; once confirmed the screen finishes and the member
        // leaves the parties list while the counselor stays in it.
        call.findViewById(R.id.iv_call_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_login_pg_bt).performClick();
        assertTrue(call.isFinishing());
        assertTrue(StandIn.await(() -> server.videoRequest("jane.doe@example.com").contains("\"parties\":[\"Dana Brooks, LPC\"]")));
    }

    @Test
    public void aCounselorWhoAnsweredBeforeTheCallScreenConnectedIsShownWithoutACountdown() throws Exception {
        // The counselor answers after the intent is built but before the screen's setup, so her
        // stream already exists when the screen joins.
        Intent next = videoCallIntent();
        // Her stream is in the session before the member's own stream is published.
        server.answerVideoCall("jane.doe@example.com");
        InstantVideoCallActivity call = Robolectric.buildActivity(InstantVideoCallActivity.class, next).setup().get();
        android.view.ViewGroup counselor = call.findViewById(R.id.subscriber_container);
        assertTrue(StandIn.await(() -> counselor.getChildCount() == 1));
        // The member's own stream is made too, and 2 minutes later the call still goes on.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals(View.GONE, call.findViewById(R.id.tv_num).getVisibility());
        // Whatever dialog is latest must not show the unable-to-connect text, and tv_num stays
        // hidden.
        assertNull(StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), call.getString(R.string.unable_to_connect)));
    }

    @Test
    public void aCallLeftBeforeTheCounselorAnswersOffersNoFailedCallAfterwards() throws Exception {
        // The call is left and its screen destroyed before any answer, then 121 seconds of
        // main-looper time pass, so a timeout the screen scheduled would have run by the check.
        ActivityController<InstantVideoCallActivity> screen = Robolectric.buildActivity(InstantVideoCallActivity.class, videoCallIntent()).setup();
        InstantVideoCallActivity call = screen.get();
        assertTrue(StandIn.await(() -> StandIn.withText(call.getWindow().getDecorView(), "We are connecting you to a provider…") != null));
        call.findViewById(R.id.iv_call_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_login_pg_bt).performClick();
        assertTrue(StandIn.await(call::isFinishing));
        screen.pause().stop().destroy();
        // The 2 minutes the call screen waited for her pass after it is gone.
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertNull(StandIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), call.getString(R.string.unable_to_connect)));
    }

    @Test
    public void hangingUpBeforeTheCounselorAnswersCancelsTheRequest() throws Exception {
        InstantVideoCallActivity call = startVideoCall();
        call.findViewById(R.id.iv_call_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_login_pg_bt).performClick();
        assertTrue(StandIn.await(call::isFinishing));
        // Confirming the hang-up marks the request Cancelled; a later answer from the counselor
        // then joins no one, so the parties list stays empty.
        assertTrue(server.videoRequest("jane.doe@example.com").contains("\"status\":\"Cancelled\""));
        server.answerVideoCall("jane.doe@example.com");
        assertTrue(StandIn.await(() -> server.videoRequest("jane.doe@example.com").contains("\"parties\":[]")));
    }
}
