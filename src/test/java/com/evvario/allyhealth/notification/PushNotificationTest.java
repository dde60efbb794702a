/*
 * Tests that FCM data messages reaching AllyHealthMessagingService post a notification under a
 * known id, and that tapping it starts the screen for that kind of message. setUp starts the
 * StandIn server and a live service before each test. push delivers one message, reads the posted
 * notification back from Robolectric's NotificationManager, and returns the intents its content
 * PendingIntent would start. last picks the intent whose activity ends up on top. The main test
 * then builds the dashboard or Appointments from those intents and waits on StandIn.await for
 * screens that load their data first.
 */
package com.evvario.allyhealth.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.activities.Appointments;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.SplashActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** A push of each kind posts its notification, whose tap opens the screen the message is about. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Kept so the main test can ask which device tokens the server registered for a user.
     */
    private StandInServer server;
    private AllyHealthMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // create() runs the service's onCreate, so onNewToken and onMessageReceived run against
        // the test application's context and its notification manager.
        service = Robolectric.buildService(AllyHealthMessagingService.class).create().get();
    }

    /** Delivers a data message and returns the intents its notification's tap starts. */
    private List<Intent> push(int id, String title, String body) {
        // Only data fields are set and no notification payload, so the service builds the
        // notification itself from title and body.
        service.onMessageReceived(new RemoteMessage.Builder("fcm@example").addData("title", title).addData("body", body).build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The id comes from the service and depends on the message's kind. Scheduled appointment
        // is 1, new message 2, appointment request 3, Rx sent 5, and the unrecognised "Hello" 4. A
        // wrong id fails the assertNotNull below.
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("notification " + id, notification);
        assertEquals(body, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A PendingIntent made over several intents, such as a back stack, records them as a list
        // and leaves getSavedIntents null otherwise; in that case the single saved intent is
        // wrapped in a list.
        return shadowOf(notification.contentIntent).getSavedIntents() == null ? List.of(shadowOf(notification.contentIntent).getSavedIntent())
                : List.of(shadowOf(notification.contentIntent).getSavedIntents());
    }

    /**
     * In a stacked PendingIntent the last intent is the activity shown on top, so its component
     * and extras decide which screen the tap opens.
     */
    private static Intent last(List<Intent> intents) {
        return intents.get(intents.size() - 1);
    }

    @Test
    public void theNewTokenIsSentAtLoginAndEachPushOpensItsScreen() throws Exception {
        // The token arrives before any login, so the assertion below passes only if the login flow
        // sends the token the service received earlier.
        service.onNewToken("fcm-token-7");
        StandIn.logIn("jane.doe", "Sunrise#2024");
        assertTrue(server.deviceTokens("jane.doe").contains("fcm-token-7"));

        Intent scheduled = last(push(1, "Appointment", "Your Appointment has scheduled"));
        assertEquals("Services", scheduled.getStringExtra("comingFromPushFragOpen"));
        // A title the service does not recognise still gets id 4 and falls back to the Services
        // screen.
        assertEquals("Services", last(push(4, "Hello", "Something else")).getStringExtra("comingFromPushFragOpen"));

        Intent message = last(push(2, "New Message", "Click here to view your message"));
        assertEquals(DashboardActivity.class.getName(), message.getComponent().getClassName());
        // The dashboard opens the push's tab once its data has loaded; a branding answer that lands
        // after that rebuilds the tabs on Services, as the code has it.
        org.robolectric.android.controller.ActivityController<DashboardActivity> messages = Robolectric.buildActivity(DashboardActivity.class, message);
        List<androidx.fragment.app.Fragment> shown = new java.util.ArrayList<>();
        // Registered before setup() so the very first fragment resumes are caught. The false flag
        // limits this to fragments in the activity's own manager, not child fragments.
        messages.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(androidx.fragment.app.FragmentManager manager, androidx.fragment.app.Fragment fragment) {
                shown.add(fragment);
            }
        }, false);
        messages.setup();
        // anyMatch rather than the last fragment, because a later rebuild may leave another tab
        // showing after the messages tab was opened.
        assertTrue(StandIn.await(() -> shown.stream().anyMatch(fragment -> fragment instanceof com.evvario.allyhealth.fragments.dashboard.message.MessageModuleFragment)));

        Intent requested = last(push(3, "New Appointment Request", "Dr. Chen proposed a time"));
        assertEquals(Appointments.class.getName(), requested.getComponent().getClassName());
        Appointments appointments = Robolectric.buildActivity(Appointments.class, requested).setup().get();
        // The request push must open the pager on its second page, index 1, not the default first
        // page.
        assertEquals(1, ((ViewPager2) appointments.findViewById(R.id.appointments_viewpager)).getCurrentItem());

        Intent rx = last(push(5, "Rx Sent", "Harbor Pharmacy, 12 Harbor Way"));
        Robolectric.buildActivity(DashboardActivity.class, rx).setup();
        // The bottom sheet appears only after the dashboard's data has loaded, so the test polls
        // for it.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog));
        TextView address = ShadowDialog.getLatestDialog().findViewById(R.id.tvPharmacyAddress);
        // The pharmacy text is the push body placed after a fixed heading and a newline.
        assertEquals("Your Rx has been sent to:\nHarbor Pharmacy, 12 Harbor Way", address.getText().toString());
    }

    @Test
    public void aSecondRxPushOpensItsOwnPharmacy() {
        push(5, "Rx Sent", "Harbor Pharmacy, 12 Harbor Way");
        // Both pushes use id 5, so the second notification replaces the first. Its tap intent must
        // carry the second body in pharmacyDetails, not the first one.
        Intent rx = last(push(5, "Rx Sent", "Bay Pharmacy, 4 Bay Road"));
        assertEquals("Bay Pharmacy, 4 Bay Road", rx.getStringExtra("pharmacyDetails"));
    }

    /**
     * A tapped system-tray push reaches the launcher with its data as extras, and Splash routes it.
     * (Its other routes go through a TaskStackBuilder, which Robolectric doesn't record.)
     */
    @Test
    public void theLauncherRoutesANewMessagePushToTheMessagesTab() {
        // Mimics the launcher intent that a tapped system-tray push delivers, with the data fields
        // copied into extras.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("title", "New Message").putExtra("body", "Click here to view your message");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A new-message push routed through Splash must select the Messages tab.
        assertEquals("Messages", next.getStringExtra("comingFromPushFragOpen"));
        // The splash's own route, 2 s later, starts nothing over it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
