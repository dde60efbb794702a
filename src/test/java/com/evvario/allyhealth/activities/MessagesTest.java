package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.server.StandInServer;

/** The Messages tab against the stand-in's threads: provider conversations, the support case, system notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MessagesTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /** Opens the Inbox tab and the thread whose row shows the text. */
    private static MessageChatActivity openThread(DashboardActivity dashboard, String row) throws InterruptedException {
        dashboard.getBottomNavigation().setSelectedItemId(102);
        StandIn.tapRow(dashboard.getWindow().getDecorView(), row);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MessageChatActivity.class, next).setup().get();
    }

    private static void reply(MessageChatActivity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.enter_message_text)).setText(text);
        chat.findViewById(R.id.send_chat_message).performClick();
        assertTrue(text, StandIn.await(() -> StandIn.withText(chat.chatRecyclerView, text) != null));
    }

    /** Back from the thread: it finishes and the dashboard under it resumes, as Android does. */
    private static void goBack(MessageChatActivity chat, DashboardActivity dashboard) {
        chat.findViewById(R.id.back_message_chat).performClick();
        assertTrue(chat.isFinishing());
        ReflectionHelpers.callInstanceMethod(Activity.class, dashboard, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, dashboard, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
    }

    /** The dot on the Inbox tab, or null when none is shown. */
    private static View badge(DashboardActivity dashboard) {
        ViewGroup tab = dashboard.getBottomNavigation().findViewById(102);
        View dot = tab.getChildCount() == 3 ? tab.getChildAt(2).findViewById(R.id.batchCount) : null;
        return dot != null && dot.getVisibility() == View.VISIBLE ? dot : null;
    }

    @Test
    public void aProviderConversationShowsItsMessagesAndTakesAReply() throws Exception {
        DashboardActivity jane = StandIn.logIn("jane.doe", "Sunrise#2024");
        MessageChatActivity chat = openThread(jane, "Dr. Maya Chen");
        View thread = chat.chatRecyclerView;
        assertTrue(StandIn.await(() -> StandIn.withText(thread, "Glad to hear it. Keep the same routine until our video visit.") != null));
        assertNotNull(StandIn.withText(thread, "Better, thank you. I fall asleep faster now."));
        reply(chat, "See you on Thursday.");

        goBack(chat, jane);
        View root = jane.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(root, "See you on Thursday.") != null));
    }

    @Test
    public void readingTheSupportCaseClearsTheInboxBadge() throws Exception {
        DashboardActivity jane = StandIn.logIn("jane.doe", "Sunrise#2024");
        // The dot that the count puts on the Inbox tab is not there when the count answers before
        // the tabs are built, or after a later branding answer rebuilds them; the Inbox counts again
        // when the member comes back from a thread.
        goBack(openThread(jane, "Dr. Maya Chen"), jane);
        assertTrue(StandIn.await(() -> badge(jane) != null));
        MessageChatActivity chat = openThread(jane, "Thanks Jane, we asked your plan to reissue the card. It should arrive within a week.");
        assertTrue(StandIn.await(() -> StandIn.withText(chat.chatRecyclerView, "My wallet card shows the wrong group number.") != null));
        reply(chat, "Thank you!");
        // The thread marks the case read once its messages have loaded; the dashboard counts what
        // the stand-in has when it comes back.
        assertTrue(StandIn.await(() -> !server.memberData("jane.doe", "_support_cases").contains("\"unread_status\":true")));

        goBack(chat, jane);
        assertTrue(StandIn.await(() -> badge(jane) == null));
    }

    @Test
    public void aClosedConversationAndTheSystemNotificationsTakeNoReply() throws Exception {
        DashboardActivity jane = StandIn.logIn("jane.doe", "Sunrise#2024");
        MessageChatActivity closed = openThread(jane, "Dr. Luis Ortega");
        assertTrue(StandIn.await(() -> closed.tvNotAllowedToReplay.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, closed.replayLayout.getVisibility());

        goBack(closed, jane);
        MessageChatActivity system = openThread(jane, "System notifications");
        assertNotNull(StandIn.withText(system.chatRecyclerView, "Your video visit with Dr. Maya Chen is scheduled."));
        assertEquals(View.GONE, system.replayLayout.getVisibility());
    }
}
