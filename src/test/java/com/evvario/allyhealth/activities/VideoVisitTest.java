package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

/** Jane's video visit: the booked screen's video room, and the browser link of a visit whose provider waits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class VideoVisitTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    private JsonObject janesVisit() {
        return server.patientRecord(5001).getAsJsonArray("upcoming_appointments").get(0).getAsJsonObject();
    }

    /** What was logged under the tag (the room's requests log their URL and answer, its callbacks their outcome). */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void theBookedVisitReadsTheRoomsSettingsAndEndsInTheCodesErrorBranch() throws Exception {
        StandIn.logIn("jane.doe", "Sunrise#2024");
        // The booking left its visit type in the session and opens the booked screen so.
        new PreferenceStore(RuntimeEnvironment.getApplication()).setAppointmentType("Video");
        Intent booked = new Intent(RuntimeEnvironment.getApplication(), VideoCallingActivity.class)
                .putExtra("appoimentId", 8101).putExtra("appointmentBookedNow", true)
                .putExtra("appointmentBookedProviderName", "Dr. Maya Chen").putExtra("Speciality", "Behavioral Health")
                .putExtra("appointmentBookedTimeslot", janesVisit().get("start_date").getAsString())
                .putExtra("appointmentBookedproviderID", 301);
        VideoCallingActivity screen = Robolectric.buildActivity(VideoCallingActivity.class, booked).setup().get();
        assertEquals(screen.getString(R.string.confirmed), ((TextView) screen.findViewById(R.id.consultation_header)).getText().toString());

        // The settings come over HTTPS from the room's base URL setting; the waiting room's URL, whose
        // parameters the SDK fills in with a blank format, is no URL, and the room ends there.
        assertTrue(StandIn.await(() -> logged("RESPONSE CODE").contains("200")
                && logged("Error").contains("Error entering the room, please verify the userId and/or appointment")));
        assertEquals(List.of(server.baseUrls().get("VideoRoomBaseUrl") + "/api/v1/system_settings"), logged("URL"));
        assertTrue(logged("EnteredWaitingRoom").isEmpty());
    }

    @Test
    public void aVisitWhoseProviderWaitsOpensItsRoomInTheBrowser() throws Exception {
        janesVisit().addProperty("provider_ready", true);
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        StandIn.tapRow(dashboard.rvUpcomingAppointmentBanner, dashboard.getString(R.string.provider_is_waiting, "Dr. Maya Chen"));
        Intent join = StandIn.nextScreen(dashboard);
        assertEquals(CameraMicrophoneActivity.class.getName(), join.getComponent().getClassName());

        CameraMicrophoneActivity screen = Robolectric.buildActivity(CameraMicrophoneActivity.class, join).setup().get();
        screen.findViewById(R.id.tv_start_the_Call).performClick();
        Intent browser = StandIn.nextScreen(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("com.android.chrome", browser.getPackage());
        assertEquals(server.baseUrls().get("RaldaFenBaseUrl") + "video_visits/8101?post_consultation_url="
                + "https%3A%2F%2Flinks.example%2Fopenandroidapp", browser.getDataString());
    }
}
