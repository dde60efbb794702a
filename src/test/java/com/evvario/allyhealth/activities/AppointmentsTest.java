/*
 * Drives the appointments screen, the dashboard's visit card and the booked-visit screen under
 * Robolectric against a StandInServer, then reads the patient record back over HTTP to check that
 * each change reached the server. Each test logs in, waits with StandIn.await for asynchronous
 * loads, and acts through list rows, swipe layouts, popup menus and dialogs. It then asserts
 * toasts, started intents and server state. The helpers patient() and upcoming() need a prior
 * login, because they take the patient id and token from the session PreferenceStore. Tests idle
 * the main looper after a dialog click so that the work the click posted runs before the next
 * check.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import stubs.server.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.member.model.MemberProfileResponse;
import app.patient.PatientApiClient;

/** Appointments from the More tab against the stand-in: upcoming visits, requests and past visits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AppointmentsTest {

    /**
     * The server started before each test, which tests use to seed patient records and read member
     * data.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Starting the server in @Before gives every test its own instance through the server
        // field.
        server = StandIn.start();
    }

    /** Dashboard → More → Appointments, as the member opens it. */
    private static Appointments openAppointments(String username, String password) throws Exception {
        // Logging in yields the dashboard activity whose bottom navigation and rows are driven
        // next.
        DashboardActivity dashboard = StandIn.logIn(username, password);
        // Selects the navigation item with id 104 so that the row tapped next is present in the
        // dashboard's view tree.
        dashboard.getBottomNavigation().setSelectedItemId(104);
        StandIn.tapRow(dashboard.getWindow().getDecorView(), "Appointments");
        // nextScreen gives the intent the tap started, and setup() runs create, start and resume,
        // so the list loads begin before the caller waits on them.
        return Robolectric.buildActivity(Appointments.class, StandIn.nextScreen(dashboard)).setup().get();
    }

    /**
     * Fails the test when no alert dialog is showing, since there would be nothing to confirm.
     */
    private static void confirm() throws InterruptedException {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, so the caller's next assertion sees its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cancels the list's first upcoming visit through its swipe-revealed action and confirms. */
    private static void cancelFirstRow(View root) throws InterruptedException {
        ((SwipeRevealLayout) root.findViewById(R.id.swipe_reveal_layout)).open(false);
        // findViewById on the line above returns the first swipe layout in the tree, so the first
        // row is revealed without animation and its cancel action can be tapped.
        StandIn.tapRow(root, "Cancel appointment");
        confirm();
    }

    @Test
    public void cancellingAnUpcomingVisitRemovesItAtTheStandIn() throws Exception {
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        View root = screen.getWindow().getDecorView();
        // The list fills asynchronously, so the test waits for the first visit's row before
        // swiping.
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Dr. Maya Chen") != null));
        cancelFirstRow(root);
        // The toast shows only after the cancel request has answered, so it marks the server round
        // trip as done.
        assertTrue(StandIn.await(() -> "We have e-mailed you the cancellation of your appointment.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(StandIn.withText(root, "Dr. Maya Chen"));

        // A second screen built without an intent loads the list from the server again rather than
        // reusing the first screen's rows.
        Appointments again = Robolectric.buildActivity(Appointments.class).setup().get();
        View againRoot = again.getWindow().getDecorView();
        // Waiting for the other visit to show proves the reloaded list has arrived, so the absence
        // check below is not passing on an empty list.
        assertTrue(StandIn.await(() -> StandIn.withText(againRoot, "Dr. Priya Nair") != null));
        assertNull(StandIn.withText(againRoot, "Dr. Maya Chen"));
    }

    @Test
    public void aVisitCancelledJustBeforeTheMemberLeavesIsStillNoticedToTheAccountApi() throws Exception {
        // Only the login is needed here, because the screen is built straight from the session
        // instead of through the dashboard.
        StandIn.logIn("jane.doe", "Sunrise#2024");
        // The controller is kept so the test can drive the screen's lifecycle itself later.
        ActivityController<Appointments> screen = Robolectric.buildActivity(Appointments.class).setup();
        View root = screen.get().getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Dr. Maya Chen") != null));
        ((SwipeRevealLayout) root.findViewById(R.id.swipe_reveal_layout)).open(false);
        StandIn.tapRow(root, "Cancel appointment");
        // Idling lets the tap's confirmation dialog show before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive click is made without idling, so the handler's request has not yet run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's handler asks the patient API to cancel; the member leaves before it answers.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The screen is destroyed while the cancel request is still in flight.
        screen.pause().stop().destroy();
        // The notice is recorded under the member's data, so the test waits until that entry
        // exists.
        assertTrue(StandIn.await(() -> server.memberData("jane.doe", "_appointment_notices") != null));
        assertTrue(server.memberData("jane.doe", "_appointment_notices").contains("\"appointment_id\":\"8101\""));
        // Besides the notice, the visit is gone from the server's upcoming list.
        assertNull(upcoming(8101));
    }

    @Test
    public void cancellingFromTheDashboardsVisitCardRemovesItsCalendarEvent() throws Exception {
        // Both calendar permissions are granted so that deleting the device event is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // With notifications off the dashboard's services tab lists the visits with their menus.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Logging in leaves the test on the dashboard, where the visit cards are listed.
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        // The event that the booked screen's "Add to calendar" put in the device calendar.
        new AppPreferences(dashboard).saveCalendarEvent(8101, 42);
        // Another booked visit's event, which the cancel leaves in place.
        new AppPreferences(dashboard).saveCalendarEvent(8102, 43);
        // The card is looked up in the dashboard's own view tree, not in a separate appointments
        // screen.
        View root = dashboard.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Dr. Maya Chen") != null));
        ((View) StandIn.withText(root, "Dr. Maya Chen").getParent()).findViewById(R.id.dot_menu3).performClick();
        // The latest popup menu is the one the card's three-dot button opened.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called directly with the cancel item instead of clicking inside the
        // popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cancel_appointment));
        confirm();
        // The URI of event 42, the event saved for visit 8101.
        Uri event = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 42);
        // The shadow content resolver records each deleted URI, so the test waits until this one
        // appears.
        assertTrue(StandIn.await(() -> shadowOf(dashboard.getContentResolver()).getDeletedUris().contains(event)));
        // A removed mapping reads back as 0, while the other visit's mapping keeps its event 43.
        assertEquals(0, new AppPreferences(dashboard).getCalendarEvent(8101));
        assertEquals(43, new AppPreferences(dashboard).getCalendarEvent(8102));
        // The visit itself is also gone from the server's upcoming list.
        assertNull(upcoming(8101));
    }

    @Test
    public void switchingAVisitToPhoneMakesItAPhoneVisitAtTheStandIn() throws Exception {
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        View root = screen.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Dr. Maya Chen") != null));
        // The first row's "Switch to phone" action is tapped, then confirmed.
        StandIn.tapRow(root, "Switch to phone");
        confirm();
        // The test waits until the server lists the visit with appointment_by set to phone.
        assertTrue(StandIn.await(() -> "phone".equals(upcoming(8101).get("appointment_by").getAsString())));
        // The server also records a call-in number for the switched visit.
        assertEquals("5035550101", upcoming(8101).get("customer_call_in_number").getAsString());
    }

    @Test
    public void theBookedVisitsCallBackNumberIsChangedFromTheBookedScreen() throws Exception {
        StandIn.logIn("jane.doe", "Sunrise#2024");
        // The session store is opened on the application context, which the booked screen reads as
        // well.
        PreferenceStore session = new PreferenceStore(RuntimeEnvironment.getApplication());
        // The booking left its visit type in the session and opened the booked screen so; the
        // screen's rating reads the contact id of the record that sign-up looked up.
        session.setAppointmentType("Phone");
        // Only the contact id is set in the parsed profile, as that is the field the rating reads.
        session.setSignupBean(new Gson().fromJson("{\"record\": {\"contact_Id\": \"C-1001\"}}", MemberProfileResponse.class));
        // The extra keys are spelled exactly as the booked screen reads them, including
        // "appoimentId".
        Intent booked = new Intent(RuntimeEnvironment.getApplication(), VideoCallingActivity.class)
                .putExtra("appoimentId", 8102).putExtra("appointmentBookedNow", true)
                .putExtra("appointmentBookedProviderName", "Dr. Priya Nair").putExtra("Speciality", "Family Medicine")
                .putExtra("appointmentBookedTimeslot", upcoming(8102).get("start_date").getAsString())
                .putExtra("appointmentBookedproviderID", 303);
        VideoCallingActivity screen = Robolectric.buildActivity(VideoCallingActivity.class, booked).setup().get();
        // Tapping the shown number opens the edit dialog.
        screen.findViewById(R.id.tvUserPhoneNumber).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.etCustomQuantity);
        // Nine digits are entered one character per append, as typing would enter them.
        for (char digit : "503555017".toCharArray()) {
            number.append(String.valueOf(digit));
        }
        dialog.findViewById(R.id.btnOk).performClick();
        // Nine digits are rejected with the invalid-number toast, and the dialog stays open for
        // another try.
        assertEquals(screen.getString(R.string.invalid_phone_number_message), ShadowToast.getTextOfLatestToast());
        // A tenth digit makes the number acceptable.
        number.append("7");
        dialog.findViewById(R.id.btnOk).performClick();
        // The screen shows the ten digits formatted as (503) 555-0177, while the server stores
        // them bare.
        assertTrue(StandIn.await(() -> "(503) 555-0177".contentEquals(((TextView) screen.findViewById(R.id.tvUserPhoneNumber)).getText())));
        assertEquals("5035550177", upcoming(8102).get("customer_call_in_number").getAsString());
    }

    @Test
    public void aRequestIsRemindedAndAnotherAcceptedAndCancelledAtTheStandIn() throws Exception {
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        View root = screen.getWindow().getDecorView();
        // Tab index 1 lists the requested appointments.
        screen.appoitmentsTablayout.getTabAt(1).select();
        StandIn.tapRow(root, "Remind provider");
        // The reminder dialog appears asynchronously, so the test waits for it before reading its
        // message.
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The expected message is the string resource formatted with the provider's name.
        assertEquals(screen.getString(R.string.remind_provider_msg, "Dr. Maya Chen"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Confirming the reminder finishes the screen.
        assertTrue(screen.isFinishing());

        // A new screen is built to continue with the remaining request.
        Appointments again = Robolectric.buildActivity(Appointments.class).setup().get();
        View againRoot = again.getWindow().getDecorView();
        again.appoitmentsTablayout.getTabAt(1).select();
        // The test waits for the request row before tapping its actions.
        assertTrue(StandIn.await(() -> StandIn.withText(againRoot, "Dr. Ana Ruiz") != null));
        // Accepting her proposed time: Jane's behavioral history has an active condition and the
        // cost check leaves nothing to pay, so the request goes on to the confirmation.
        StandIn.tapRow(againRoot, again.getString(R.string.confirm_appointment));
        // Accepting the proposed time starts the confirmation screen, and its intent is captured
        // here.
        Intent accepted = StandIn.nextScreen(again);
        assertEquals(AppointmentConfirmationActivity.class.getName(), accepted.getComponent().getClassName());
        // The confirmation receives the request's id under the "appointmentId" extra.
        assertEquals(8302, accepted.getIntExtra("appointmentId", 0));
        // The request's menu offers cancelling it.
        ((View) StandIn.withText(againRoot, "Dr. Ana Ruiz").getParent()).findViewById(R.id.tv_three_dot).performClick();
        // This popup comes from the request row's tv_three_dot button.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cancel_appointment));
        confirm();
        // The cancelled-request toast marks the server answer.
        assertTrue(StandIn.await(() -> again.getString(R.string.requested_appointment_cancelled_message).equals(ShadowToast.getTextOfLatestToast())));
        // After the cancel the screen starts the dashboard.
        assertEquals(DashboardActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Of the requests, one remains on the server after the cancel.
        assertEquals(1, patient().getAsJsonArray("requested_appointments").size());
    }

    @Test
    public void aPastVisitOpensItsConsultationSummaryAndNotes() throws Exception {
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        // Tab index 2 lists the past visits.
        screen.appoitmentsTablayout.getTabAt(2).select();
        View root = screen.getWindow().getDecorView();
        StandIn.tapRow(root, "Consultation summary");
        Intent summary = StandIn.nextScreen(screen);
        assertEquals(ConsultationSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The summary screen is built from the captured intent so its PDF loads.
        ConsultationSummaryActivity pdf = Robolectric.buildActivity(ConsultationSummaryActivity.class, summary).setup().get();
        // The one-page PDF the stand-in wrote from the visit.
        PDFView view = pdf.findViewById(R.id.consultation_summary_pdf_view);
        // The PDF renders asynchronously, so the test waits until its single page is counted.
        assertTrue(StandIn.await(() -> view.getPageCount() == 1));
        assertEquals(pdf.getString(R.string.consultation_summary), ((TextView) pdf.findViewById(R.id.consultation_header)).getText().toString());

        // The same past-visits view is used again to tap the Notes action.
        StandIn.tapRow(root, "Notes");
        Intent notes = StandIn.nextScreen(screen);
        assertEquals(MedicalRecordsActivity.class.getName(), notes.getComponent().getClassName());
        // The records are passed as a string extra that contains the note's file name.
        assertTrue(notes.getStringExtra("recordList").contains("note_8001_care-plan.pdf"));
    }

    @Test
    public void aPastVisitWithAClaimFormOpensIt() throws Exception {
        // The claim URL is added to the first completed visit before the screen opens, so the
        // loaded list includes it.
        server.patientRecord(5001).getAsJsonArray("completed_appointments").get(0).getAsJsonObject()
                .addProperty("claim_form_url", "https://claims.example.com/8001.pdf");
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        screen.appoitmentsTablayout.getTabAt(2).select();
        StandIn.tapRow(screen.getWindow().getDecorView(), screen.getString(R.string.claims_form));
        Intent claim = StandIn.nextScreen(screen);
        assertEquals(ConsultationSummaryActivity.class.getName(), claim.getComponent().getClassName());
        // The claim form opens in the summary screen, with its URL passed as web_view_data.
        assertEquals("https://claims.example.com/8001.pdf", claim.getStringExtra("web_view_data"));
    }

    @Test
    public void cancellingASecondVisitWithoutReloadingCancelsThatVisit() throws Exception {
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        View root = screen.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Dr. Maya Chen") != null));
        cancelFirstRow(root);
        // Waiting for both the server and the row to drop the first visit makes the next cancel
        // act on the second visit.
        assertTrue(StandIn.await(() -> upcoming(8101) == null && StandIn.withText(root, "Dr. Maya Chen") == null));
        // Dr. Priya Nair's visit, now the first row of the same list.
        cancelFirstRow(root);
        // The second visit is removed at the server without the list being reloaded.
        assertTrue(StandIn.await(() -> upcoming(8102) == null));
    }

    @Test
    public void aPastVisitWithoutRecordsIsStillListed() throws Exception {
        // An empty documents array is seeded so the past visit has no records.
        server.patientRecord(5001).add("_documents", new JsonArray());
        Appointments screen = openAppointments("jane.doe", "Sunrise#2024");
        screen.appoitmentsTablayout.getTabAt(2).select();
        View root = screen.getWindow().getDecorView();
        // The past visit still shows even though it has no records.
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Dr. Luis Ortega") != null));
        // The progress bar is gone, so loading finished even with no documents.
        assertEquals(View.GONE, root.findViewById(R.id.pastAppointmentPB).getVisibility());
    }

    /** The patient record as the stand-in holds it now, read with the app's token. */
    private static JsonObject patient() {
        // The patient id and token come from the session that the login filled.
        PreferenceStore session = new PreferenceStore(RuntimeEnvironment.getApplication());
        try {
            // The request URL is the Retrofit client's base URL, then the patients path, then the
            // session's patient id.
            HttpURLConnection get = (HttpURLConnection) new URL(PatientApiClient.retrofit.baseUrl()
                    + "api/v2/patients/" + session.getRaldaFenPtientId()).openConnection();
            // The session token is sent as the Authorization header exactly as stored.
            get.setRequestProperty("Authorization", session.getRaldaFenToken());
            // try-with-resources closes the response reader once it has been parsed.
            try (InputStreamReader body = new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8)) {
                // Only the nested patient_profile object is returned, and that is where the
                // appointment arrays live.
                return JsonParser.parseReader(body).getAsJsonObject().getAsJsonObject("patient_profile");
            }
        } catch (IOException e) {
            // Wrapping the error leaves patient() and upcoming() without checked exceptions, so
            // they can be called inside the lambdas given to StandIn.await.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Each call fetches the record anew and scans upcoming_appointments for a matching id.
     */
    private static JsonObject upcoming(int id) {
        for (JsonElement visit : patient().getAsJsonArray("upcoming_appointments")) {
            if (visit.getAsJsonObject().get("id").getAsInt() == id) {
                return visit.getAsJsonObject();
            }
        }
        // Null means no upcoming visit has that id, which tests use to assert that a cancel took
        // effect.
        return null;
    }
}
