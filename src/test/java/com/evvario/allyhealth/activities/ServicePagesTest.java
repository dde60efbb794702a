/*
 * Opens each service information page from the dashboard, or directly where no screen leads to it.
 * It checks the text the page loads from StandInServer and the action it starts: a consultation,
 * an FAQ list, a bill-review request or a support message. open taps a text, checks that the next
 * intent targets the expected class, and builds that activity from it so its extras carry over.
 * shows polls a page for a text. The server is started before each test. The last test points the
 * app's endpoint at a local JDK HttpServer that answers 400, to reach the error path.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.AppPreferences;

import care.visitcost.VisitCost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

/** The service information pages, opened from the dashboard, against the stand-in's FAQs, reviews and visit costs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ServicePagesTest {

    /**
     * Kept so that tests can read the member data the app sent, such as bill requests and support
     * cases.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /** Taps the text on the screen and opens the activity that the tap starts. */
    private static <T extends Activity> T open(Activity from, String text, Class<T> page) throws InterruptedException {
        StandIn.tapRow(from.getWindow().getDecorView(), text);
        Intent next = StandIn.nextScreen(from);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /**
     * Returns the result of the wait instead of asserting, so callers can wrap it in assertTrue.
     */
    private static boolean shows(Activity page, String text) throws InterruptedException {
        return StandIn.await(() -> StandIn.withText(page.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void talkToADoctorShowsTheCopayAndFaqsAndStartsAConsultation() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        CallADoctorActivity doctor = open(dashboard, "Talk to a Doctor", CallADoctorActivity.class);
        assertTrue(shows(doctor, "$0 Copay"));
        assertTrue(shows(doctor, "How soon can I talk to a doctor?"));

        doctor.findViewById(R.id.startconsultation).performClick();
        Intent visit = shadowOf(doctor).getNextStartedActivity();
        assertEquals(StartConsultation.class.getName(), visit.getComponent().getClassName());
        // The consultation intent carries the account id and the visit costs as extras. The copay
        // of 0 is compared with no tolerance.
        assertEquals("ACC-1001", visit.getStringExtra("account_id"));
        assertEquals(0.0, ((VisitCost) visit.getSerializableExtra("co_pay")).getMedicalVisitCoPay(), 0);
        // The page stores its own key for which screen started the consultation; the counselor
        // page stores a different one.
        assertEquals("TalkToDoctor", new AppPreferences(doctor).getWhoseCallingConsultation());

        // The list on the page was kept on the device; "View all FAQs" shows it from there.
        FAQActivity faqs = open(doctor, "View all FAQs", FAQActivity.class);
        // The "faq" extra tells FAQActivity which stored list to show. Here that list has three
        // items.
        assertEquals("doctorfaq", faqs.getIntent().getStringExtra("faq"));
        assertEquals(3, faqs.moreFaqRecycler.getAdapter().getItemCount());
        StandIn.tapRow(faqs.getWindow().getDecorView(), "Can the doctor prescribe medication?");
        assertTrue(shows(faqs, "Yes, when it is medically appropriate the doctor can send a prescription to your pharmacy."));
    }

    @Test
    public void talkToACounselorShowsThePlanYearAndFaqsAndSchedulesACounselorVisit() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        TalkToCounselorActivity counselor = open(dashboard, "Mental Health Support", TalkToCounselorActivity.class);
        // The plan-year line is built from the member's visit costs, including the count of free
        // sessions.
        assertTrue(shows(counselor, "Plan year start date: 2024-01-01. Free sessions this plan year: 6"));
        assertTrue(shows(counselor, "Is my counseling session confidential?"));

        counselor.findViewById(R.id.scheduleAVisitBt).performClick();
        assertEquals(StartConsultation.class.getName(), shadowOf(counselor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TalkToCounsellor", new AppPreferences(counselor).getWhoseCallingConsultation());

        FAQActivity faqs = open(counselor, "View all FAQs", FAQActivity.class);
        assertEquals("counsellorfaq", faqs.getIntent().getStringExtra("faq"));
        assertTrue(shows(faqs, "How long is a session?"));
    }

    @Test
    public void withoutTheTelehealthSubscriptionAVisitIsRefused() throws Exception {
        // This member lacks the telehealth subscription. Starting a consultation shows a Care
        // Coordinators alert and starts no activity.
        DashboardActivity mia = StandIn.logIn("mia.doe", "Puddle#Jump3");
        CallADoctorActivity doctor = open(mia, "Talk to a Doctor", CallADoctorActivity.class);
        doctor.findViewById(R.id.startconsultation).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Care Coordinators"));
        assertNull(shadowOf(doctor).getNextStartedActivity());

        // Another organisation's visit costs: none of its sessions are free.
        ShadowAlertDialog.reset();
        // StandIn is started again before the next member logs in.
        StandIn.start();
        DashboardActivity omar = StandIn.logIn("omar.haddad", "Cedar!Lake42");
        TalkToCounselorActivity counselor = open(omar, "Mental Health Support", TalkToCounselorActivity.class);
        assertTrue(shows(counselor, "Plan year start date: 2025-02-01. Free sessions this plan year: 0"));
        counselor.findViewById(R.id.scheduleAVisitBt).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Care Coordinators"));
        assertNull(shadowOf(counselor).getNextStartedActivity());
    }

    @Test
    public void medicalBillReviewShowsFaqsAndSendsTheRequest() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        MedicalBillReductionActivity bills = open(dashboard, "Medical Bill Review", MedicalBillReductionActivity.class);
        assertTrue(shows(bills, "Which bills can be reviewed?"));

        GetStartedMedBillRedActivity start = open(bills, "Get started", GetStartedMedBillRedActivity.class);
        ((TextView) start.findViewById(R.id.emailEt)).setText("jane.doe@example");
        start.findViewById(R.id.submitBt).performClick();
        assertEquals(start.getString(R.string.invalid_email_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Resetting and idling clear the first dialog, so the later await waits for a new one.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();

        ((TextView) start.findViewById(R.id.emailEt)).setText("jane.doe@mail.example.com");
        start.findViewById(R.id.submitBt).performClick();
        // The request runs asynchronously, so the test waits for the thank-you dialog and then
        // checks that the server recorded the address.
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Thank you! A bill advocate will contact you at jane.doe@mail.example.com within one business day.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.memberData("jane.doe", "_medical_bill_requests").contains("jane.doe@mail.example.com"));
    }

    @Test
    public void healthAdvocacyShowsTheFeaturedReviewAndFaqs() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        // The advocacy page is opened by calling openServiceActivity with its title string instead
        // of tapping a row.
        dashboard.openServiceActivity(dashboard.getString(R.string.personal_health_ally));
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        HealthCareAdvocacyActivity advocacy = Robolectric.buildActivity(HealthCareAdvocacyActivity.class, next).setup().get();
        assertTrue(shows(advocacy, "Maria G."));
        assertTrue(shows(advocacy, "My advocate found an in-network surgeon and booked the appointment for me in a day."));
        assertTrue(shows(advocacy, "What does a health advocate do?"));
    }

    @Test
    public void consultASpecialistShowsTheSpecialistsAndFaqs() throws Exception {
        StandIn.logIn("jane.doe", "Sunrise#2024");
        // No screen of the app opens this page.
        ConsultASpecialistActivity specialist = Robolectric.buildActivity(ConsultASpecialistActivity.class).setup().get();
        // The specialist list uses a name from the app's own string resources, so the expected
        // text is read from them.
        assertTrue(shows(specialist, specialist.getString(R.string.content_cons_specialist_rec_itemname1)));
        assertTrue(shows(specialist, "Do I need a referral to see a specialist?"));
    }

    @Test
    public void viewAllFaqsShowsThePagesOwnFaqs() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        ConsultASpecialistActivity specialist = Robolectric.buildActivity(ConsultASpecialistActivity.class).setup().get();
        assertTrue(shows(specialist, "Do I need a referral to see a specialist?"));
        // Each page's "View all FAQs" shows that page's own questions, checked here for the
        // specialist page and then for the advocacy page.
        assertTrue(shows(open(specialist, "View all FAQs", FAQActivity.class), "Do I need a referral to see a specialist?"));

        dashboard.openServiceActivity(dashboard.getString(R.string.personal_health_ally));
        HealthCareAdvocacyActivity advocacy = Robolectric.buildActivity(HealthCareAdvocacyActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertTrue(shows(advocacy, "What does a health advocate do?"));
        assertTrue(shows(open(advocacy, "View all FAQs", FAQActivity.class), "What does a health advocate do?"));
    }

    @Test
    public void theMoreTabShowsTheFaqsAndSendsAMessageToCustomerSupport() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        // Selects the bottom navigation item with this id. The test then expects its screen to
        // offer the FAQs and Customer service rows.
        dashboard.getBottomNavigation().setSelectedItemId(104);
        FAQActivity faqs = open(dashboard, "FAQs", FAQActivity.class);
        StandIn.tapRow(faqs.getWindow().getDecorView(), "Can I add my family members?");
        assertTrue(shows(faqs, "Yes, dependents on your plan can be added from Family members on the More tab."));

        // Customer service is opened from the same dashboard screen, which still shows that tab.
        HelpSupportActiviy support = open(dashboard, "Customer service", HelpSupportActiviy.class);
        View screen = support.getWindow().getDecorView();
        // The message field may not be in place when the activity is built, so the test waits for
        // it.
        assertTrue(StandIn.await(() -> screen.findViewById(R.id.support_message) != null));
        // A message of blanks passes the screen's check; the stand-in refuses it.
        ((TextView) screen.findViewById(R.id.support_message)).setText("   ");
        screen.findViewById(R.id.sendButton).performClick();
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Please tell us how we can help.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After a refusal the send button stays visible, so the member can send again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sendButton).getVisibility());
        ShadowAlertDialog.reset();

        ((TextView) screen.findViewById(R.id.support_message)).setText("My card does not show my plan.");
        screen.findViewById(R.id.sendButton).performClick();
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(support.getString(R.string.thanks_for_contacting_support_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.memberData("jane.doe", "_support_cases").contains("My card does not show my plan."));

        ((TabLayout) screen.findViewById(R.id.help_support_tablayout)).getTabAt(1).select();
        StandIn.tapRow(screen, support.getString(R.string.call_customer_support));
        assertEquals("tel:5555550100", shadowOf(support).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMedicalBillReviewRefusedByTheServerShowsItsMessage() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        MedicalBillReductionActivity bills = open(dashboard, "Medical Bill Review", MedicalBillReductionActivity.class);
        GetStartedMedBillRedActivity start = open(bills, "Get started", GetStartedMedBillRedActivity.class);
        // Port 0 lets the system pick a free port, which is read back for the endpoint URL.
        com.sun.net.httpserver.HttpServer refusing = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"error\": \"A review is already open for this address.\"}".getBytes();
            // The status and body length must be sent before the body is written. The 400 response
            // carries an "error" field.
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            // The endpoint is changed and the API client is rebuilt, so the submit below goes to
            // the refusing server.
            com.evvario.allyhealth.utils.ConsultationConfig.getInstance()
                    .setEndPointUrl("http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            com.evvario.allyhealth.utils.network.ApiClient.recreateClient();
            ((TextView) start.findViewById(R.id.emailEt)).setText("jane.doe@mail.example.com");
            start.findViewById(R.id.submitBt).performClick();
            // The server's "error" text reaches the member as a toast, not a dialog.
            assertTrue(StandIn.await(() -> "A review is already open for this address."
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        } finally {
            // The server is stopped in finally, even if the wait fails; 0 means no delay for
            // running exchanges.
            refusing.stop(0);
        }
    }
}
