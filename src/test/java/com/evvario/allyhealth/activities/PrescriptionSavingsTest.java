/*
 * Drives the prescription savings screen under Robolectric. Before each test, StandIn is started,
 * a member logs in, the test waits until the dashboard has stored the drug-pricing token, and then
 * it opens the savings activity through the dashboard's row. The helpers rows, prices, show and
 * searchPharmacies poll the UI through StandIn.await, because suggestions, prices and pages load
 * asynchronously. All the tests share the savings activity and its decor view root, both set in
 * openPrescriptionSavings. Most tests enter a ZIP code before picking a drug, because without one
 * a drug's page does not open.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.fragments.prescriptionsavings.PharmaciesMapFragment;
import com.evvario.allyhealth.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Prescription savings from the dashboard's tile against the stand-in's drug-pricing API (S6). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PrescriptionSavingsTest {

    /**
     * The activity under test. It is rebuilt before every test from the intent that the
     * dashboard's tap started.
     */
    private PrescriptionSavingsActivity savings;
    /**
     * The decor view that StandIn.tapRow and StandIn.withText search. It belongs to savings, so it
     * can only be read after setup.
     */
    private View root;

    @Before
    public void openPrescriptionSavings() throws Exception {
        // StandIn is started first so that the login on the next line has something to reach.
        StandIn.start();
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        // The dashboard logs in to the drug-pricing API and keeps its token for these screens.
        AppPreferences prefs = new AppPreferences(dashboard);
        // Opening the screen before the token is stored could run its requests without it, so the
        // test waits on the preference first. assertTrue fails if await reports false.
        assertTrue(StandIn.await(() -> prefs.getScriptSaveAuthToken() != null));
        StandIn.tapRow(dashboard.getWindow().getDecorView(), "Prescription Savings");
        // Under Robolectric the tap only records the intent it started, so the activity is built
        // from that intent and keeps any extras the dashboard added.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the tests look them up.
        savings = Robolectric.buildActivity(PrescriptionSavingsActivity.class, intent).setup().get();
        root = savings.getWindow().getDecorView();
    }

    /** The texts shown by the list's rows, in order. */
    private static List<String> rows(RecyclerView list, int id) {
        // Only laid-out children are read, so rows scrolled off the RecyclerView would be missed.
        // The tall w400dp-h2000dp qualifier keeps every row on screen. Each row must contain a
        // TextView with the given id, or the cast or getText fails.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Waits for the pharmacy rows to show these prices. */
    private void prices(String... prices) throws InterruptedException {
        // The comparison is exact and keeps order. For example, prices("$14.42") passes only once
        // a single row shows $14.42, and an extra or reordered row keeps it waiting. The expected
        // list is the failure message.
        assertTrue(List.of(prices).toString(), StandIn.await(() -> {
            RecyclerView list = savings.findViewById(R.id.near_searched_pharmacies_prescription_recyclerView);
            // The results list may not exist until the pharmacies page is shown, so a null list
            // counts as not ready yet.
            return list != null && rows(list, R.id.prescription_pharmacy_cost).equals(List.of(prices));
        }));
    }

    private void show(String text) throws InterruptedException {
        // Waits until StandIn.withText finds the text anywhere under root. The text doubles as the
        // failure message.
        assertTrue(text, StandIn.await(() -> StandIn.withText(root, text) != null));
    }

    /**
     * Sets the ZIP code before tapping the drug, because without it the drug's page never opens.
     * For "Amoxicillin" it then waits for "Amoxicillin (Generic)", so callers can use the form
     * spinners and the search button right away.
     */
    private void searchPharmacies(String zip, String drug) throws InterruptedException {
        ((EditText) savings.findViewById(R.id.near_pharmacies_et)).setText(zip);
        StandIn.tapRow(root, drug);
        show(drug + " (Generic)");
    }

    @Test
    public void searchADrugAndSeeItsPricesAtPharmaciesNearAZip() throws Exception {
        ((EditText) savings.findViewById(R.id.near_pharmacies_et)).setText("97201");
        AppCompatAutoCompleteTextView search = savings.findViewById(R.id.search_drugs_et);
        search.setText("amox");
        // The adapter is only set once suggestions come back, so the wait checks both that it
        // exists and that it holds two entries for "amox".
        assertTrue(StandIn.await(() -> search.getAdapter() != null && search.getAdapter().getCount() == 2));
        assertEquals("Amoxicillin", search.getAdapter().getItem(0));
        assertEquals("Amoxil", search.getAdapter().getItem(1));
        // Selecting the first entry and then calling performCompletion acts like tapping that
        // suggestion, which opens the drug's page.
        search.setListSelection(0);
        search.performCompletion();

        // The stand-in's forms, strengths and quantities, its preselected ones first.
        show("Amoxicillin (Generic)");
        assertEquals("Capsule", ((Spinner) savings.findViewById(R.id.form_spinner)).getSelectedItem());
        assertEquals("500 mg", ((Spinner) savings.findViewById(R.id.dosage_spinner)).getSelectedItem());
        assertEquals("21.0 capsules", ((Spinner) savings.findViewById(R.id.quantity_spinner)).getSelectedItem());
        // Starts the price search with the preselected form, strength and quantity.
        StandIn.tapRow(root, "Search pharmacies");

        // Cheapest first; a chain's locations at one price make one row; Seattle is not near.
        show("Showing prices near 97201");
        prices("$11.30", "$11.88", "$13.45", "$14.42");
        RecyclerView pharmacies = savings.findViewById(R.id.near_searched_pharmacies_prescription_recyclerView);
        // Index 2 is the third-cheapest row, a chain whose locations share one price. Its distance
        // column therefore reads "Multiple locations" instead of a distance.
        assertEquals("Multiple locations", rows(pharmacies, R.id.prescription_near_pharmacy_distance).get(2));
        assertEquals("HARBOR COMMUNITY PHARMACY", rows(pharmacies, R.id.prescription_near_pharmacy_name).get(1));

        // The CVS row opens the discount card with its price and both locations, then their map.
        StandIn.tapRow(root, "$13.45");
        show("Rx savings card");
        assertEquals("$13.45", ((TextView) savings.findViewById(R.id.tvPrescriptionPrice)).getText().toString());
        assertEquals("MEM-1001", ((TextView) savings.findViewById(R.id.tvMemberId)).getText().toString());
        RecyclerView locations = savings.findViewById(R.id.rvClosestLocations);
        // The card's location list fills in after the card appears, so the test waits for both
        // rows.
        assertTrue(StandIn.await(() -> locations.getChildCount() == 2));
        assertEquals(List.of("1200 SW Broadway", "3300 SE Hawthorne Blvd"), rows(locations, R.id.tvAddress));
        // The map icon replaces the card with PharmaciesMapFragment in the same container. Its
        // list shows the same addresses in the same order.
        savings.findViewById(R.id.ivMap).performClick();
        show("Location");
        assertTrue(savings.getSupportFragmentManager().findFragmentById(R.id.prescription_saving_fragment) instanceof PharmaciesMapFragment);
        RecyclerView mapList = savings.findViewById(R.id.recyclerView);
        assertEquals(List.of("1200 SW Broadway", "3300 SE Hawthorne Blvd"), rows(mapList, R.id.tvAddress));
    }

    @Test
    public void theDiscountCardShowsTheMemberIdSharesAndDials() throws Exception {
        // Opening the card directly, with no prescription picked, hides the prescription details
        // block.
        StandIn.tapRow(root, "Show card");
        show("MEM-1001");
        assertEquals(View.GONE, savings.findViewById(R.id.ltPrescriptionDetails).getVisibility());
        View share = savings.findViewById(R.id.ivShare);
        assertEquals(View.VISIBLE, share.getVisibility());
        // The share listener may be attached after the card is drawn, so the test waits for it;
        // clicking earlier would start nothing.
        assertTrue(StandIn.await(share::hasOnClickListeners));
        share.performClick();
        // Sharing starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent sent = shadowOf(savings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // EXTRA_STREAM carries the card image that matches the image/jpeg type.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        TextView helpDesk = savings.findViewById(R.id.tvPharmacyHelpDeskNumber);
        ((Spanned) helpDesk.getText()).getSpans(0, helpDesk.length(), ClickableSpan.class)[0].onClick(helpDesk);
        Intent dial = shadowOf(savings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-010-0123", dial.getDataString());
    }

    @Test
    public void anotherFormOrTheBrandReloadsFromTheStandIn() throws Exception {
        searchPharmacies("97201", "Amoxicillin");
        // Another form: its strengths and quantities come from the stand-in's DrugFormStrength.
        Spinner dosage = savings.findViewById(R.id.dosage_spinner);
        ((Spinner) savings.findViewById(R.id.form_spinner)).setSelection(1);
        assertTrue(StandIn.await(() -> "875 mg".equals(dosage.getSelectedItem())));
        assertEquals("20.0 tablets", ((Spinner) savings.findViewById(R.id.quantity_spinner)).getSelectedItem());
        // A new search is needed to price the tablet; the earlier capsule prices stay until then.
        StandIn.tapRow(root, "Search pharmacies");
        prices("$17.20", "$20.00", "$22.50");
        // No brand sells this tablet.
        savings.findViewById(R.id.brand_near_pharmacies_tv).performClick();
        show("No brand prescriptions found.");

        // Back to the capsule: its preselected 500 mg, whose brand has prices.
        savings.onBackPressed();
        ((Spinner) savings.findViewById(R.id.form_spinner)).setSelection(0);
        // Returning to the capsule restores its preselected strength, which the wait confirms
        // before searching.
        assertTrue(StandIn.await(() -> "500 mg".equals(dosage.getSelectedItem())));
        StandIn.tapRow(root, "Search pharmacies");
        prices("$11.30", "$11.88", "$13.45", "$14.42");
        savings.findViewById(R.id.brand_near_pharmacies_tv).performClick();
        // The brand tab now lists two prices, and the header switches to the brand name with
        // "(Brand)".
        prices("$48.10", "$50.75");
        assertEquals("Amoxil (Brand)", savings.prescriptionSavingsHeader.getText().toString());
    }

    @Test
    public void anUnknownDrugOrAnEmptySearchFindsNothing() throws Exception {
        AppCompatAutoCompleteTextView search = savings.findViewById(R.id.search_drugs_et);
        search.setText("xyzzy");
        // The adapter is set even when nothing matches, so the test waits for it and then expects
        // zero entries.
        assertTrue(StandIn.await(() -> search.getAdapter() != null));
        assertEquals(0, search.getAdapter().getCount());

        // Without a ZIP code a popular search opens nothing.
        StandIn.tapRow(root, "Prednisone");
        // Idling runs the queued main-thread work from the tap, so the absence check below is made
        // after the tap was handled and not before it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StandIn.withText(root, "Prednisone (Generic)"));

        ((EditText) savings.findViewById(R.id.near_pharmacies_et)).setText("97201");
        StandIn.tapRow(root, "Cialis");
        // A drug the pricing side doesn't know shows the not-found string. It hides both the
        // content block and the search button, so no search can start.
        show(savings.getString(R.string.prescription_not_found));
        assertEquals(View.GONE, savings.findViewById(R.id.llContent).getVisibility());
        assertEquals(View.GONE, savings.findViewById(R.id.prescription_search_pharmacies).getVisibility());

        // No pharmacy is near this ZIP code.
        savings.onBackPressed();
        // This ZIP code has no pharmacy near it, so searching shows the generic empty message
        // instead of rows.
        searchPharmacies("99501", "Prednisone");
        StandIn.tapRow(root, "Search pharmacies");
        show("No generic prescriptions found.");
    }

    @Test
    public void aZipWithOnePharmacyShowsItsPrice() throws Exception {
        // Only one pharmacy is near this ZIP code, so the list has exactly one row.
        searchPharmacies("98101", "Amoxicillin");
        StandIn.tapRow(root, "Search pharmacies");
        prices("$14.42");
    }

    @Test
    public void theLastFiveSearchesAreKeptNewestFirstUntilCleared() throws Exception {
        ((EditText) savings.findViewById(R.id.near_pharmacies_et)).setText("97201");
        // Six popular drugs are opened in turn. Only the last five are kept, so the first one
        // drops out and the rest appear newest first.
        for (String drug : new String[] {"Albuterol Sulfate", "Amoxicillin", "Augmentin", "Benzonatate", "Cialis", "Prednisone"}) {
            StandIn.tapRow(savings.findViewById(R.id.popularPrescriptionsLV), drug);
            // The progress bar only exists once a drug's page is open. Waiting for it to be gone
            // lets each search finish and be recorded before going back.
            assertTrue(StandIn.await(() -> savings.findViewById(R.id.prescriptionSearchPharmaciesPB) != null
                    && savings.findViewById(R.id.prescriptionSearchPharmaciesPB).getVisibility() == View.GONE));
            savings.onBackPressed();
        }
        RecyclerView recent = savings.findViewById(R.id.lv_recent_searches);
        // The recent list refills after the last back press, so the test waits for all five rows.
        assertTrue(StandIn.await(() -> recent.getChildCount() == 5));
        assertEquals(List.of("Prednisone", "Cialis", "Benzonatate", "Augmentin", "Amoxicillin"), rows(recent, R.id.tvPrescriptionName));

        StandIn.tapRow(root, "Clear");
        // Clear first asks for confirmation; the positive button clears. Idling then lets the list
        // section hide itself.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, savings.findViewById(R.id.lt_recent_searches).getVisibility());
    }
}
