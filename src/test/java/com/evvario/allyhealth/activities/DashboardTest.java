/*
 * Checks under Robolectric, on a tall 400 by 2000 dp screen, what a logged-in member sees on the
 * dashboard. It covers which bottom tabs and tiles each member's plan brings, which page a tile
 * starts, the More tab's share and link intents, and the alerts that refuse a service. Each test
 * starts the StandIn server before logging in, and starts it again before logging in a second
 * member within the same test.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dashboard after logging in, against the stand-in's member data: tabs, tiles, banners, pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DashboardTest {

    @Before
    public void startServer() throws Exception {
        // Only starts the server; these tests read the app's screens and intents, not the server's
        // records, so the handle is not kept.
        StandIn.start();
    }

    /** The tabs' ids and titles; the last tab (More, 104) takes the member's name or keeps its own. */
    private static List<String> tabs(DashboardActivity dashboard) {
        List<String> titles = new ArrayList<>();
        Menu menu = dashboard.getBottomNavigation().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The last item contributes only its id. For the first member the list is 100 Care,
            // 101 Savings, 102 Inbox, 105 Life, then 104 on its own.
            titles.add(menu.getItem(i).getItemId() + (i < menu.size() - 1 ? " " + menu.getItem(i).getTitle() : ""));
        }
        return titles;
    }

    private static void tapTile(DashboardActivity dashboard, String text) throws InterruptedException {
        StandIn.tapRow(dashboard.getWindow().getDecorView(), text);
    }

    @Test
    public void eachMemberSeesTheTabsAndTilesOfTheirPlanAndTheirUpcomingVisit() throws Exception {
        DashboardActivity jane = StandIn.logIn("jane.doe", "Sunrise#2024");
        // Ids stay fixed while titles and the fourth tab change with the plan: this member gets
        // Life with id 105, the next one Wallet with id 103.
        assertEquals(List.of("100 Care", "101 Savings", "102 Inbox", "105 Life", "104"), tabs(jane));
        View root = jane.getWindow().getDecorView();
        for (String tile : new String[] {"Talk to a Doctor", "Mental Health Support", "Supplemental Benefits",
                "Prescription Savings", "Medical Bill Review", "Dental Plan"}) {
            // Tiles load after login, so each one is awaited rather than looked up once.
            assertTrue(tile, StandIn.await(() -> StandIn.withText(root, tile) != null));
        }
        assertNotNull(StandIn.withText(jane.rvUpcomingAppointmentBanner, "Appointment scheduled with Dr. Maya Chen"));

        StandIn.start();
        DashboardActivity omar = StandIn.logIn("omar.haddad", "Cedar!Lake42");
        assertEquals(List.of("100 Services", "101 Savings", "102 Messages", "103 Wallet", "104"), tabs(omar));
        View omarRoot = omar.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(omarRoot, "Mental Health Support") != null));
        // The second member's plan has the mental health tile but no doctor tile.
        assertEquals(null, StandIn.withText(omarRoot, "Talk to a Doctor"));
    }

    @Test
    public void aTileOpensItsPageAndThePageDialsAndLinks() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        tapTile(dashboard, "Talk to a Doctor");
        // getNextStartedActivity removes the intent it returns, so each later check reads only the
        // intent its own tap started.
        assertEquals(CallADoctorActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        tapTile(dashboard, "Dental Plan");
        Intent page = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(GenericServices.class.getName(), page.getComponent().getClassName());
        GenericServices services = org.robolectric.Robolectric.buildActivity(GenericServices.class, page).setup().get();
        // The generic page's call row starts ACTION_DIAL, which opens the dialer with the number
        // and places no call.
        StandIn.tapRow(services.getWindow().getDecorView(), "Call Member Services");
        Intent dial = shadowOf(services).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5035550188", dial.getDataString());
    }

    @Test
    public void theMoreTabSharesTheAppAndOpensTheCompanyLinks() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        dashboard.getBottomNavigation().setSelectedItemId(104);
        StandIn.tapRow(dashboard.getWindow().getDecorView(), "Share app");
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));

        // The social link button starts an ACTION_VIEW intent for an https address.
        dashboard.findViewById(R.id.more_fb).performClick();
        Intent link = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://www.facebook.com/"));
    }

    @Test
    public void aVisitWithin24HoursOrAnAgeUnder10RefusesTheService() throws Exception {
        DashboardActivity sam = StandIn.logIn("sam.doe", "Kite#Blue7");
        tapTile(sam, "Talk to a Doctor");
        // This member has a visit within 24 hours, so the doctor tile shows an alert and starts
        // nothing.
        AlertDialog rule = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rule);
        assertTrue(shadowOf(rule).getMessage().toString().contains("within 24 hours"));
        assertEquals(null, shadowOf(sam).getNextStartedActivity());

        StandIn.start();
        DashboardActivity mia = StandIn.logIn("mia.doe", "Puddle#Jump3");
        tapTile(mia, "Mental Health Support");
        // A member under 10 gets the under-10 message from the mental health tile and no page is
        // started.
        assertEquals(mia.getString(R.string.behavioral_health_under10yr),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shadowOf(mia).getNextStartedActivity() != null);
    }
}
