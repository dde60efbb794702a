/*
 * Tests of the pharmacy screen reached from the More tab. The member's current pharmacy is shown
 * first, then the change flow opens a filter whose state and city fields are filled from the
 * server, and a search opens a results dialog from which a pharmacy is chosen and saved. pick()
 * drives an AutoCompleteTextView as a tap would. Other tests stop the server, leave the filter
 * while requests are running, or search from a simulated device position. The server field lets
 * tests read the patient record or stop the server.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.network.ApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** More → Pharmacy: the patient's pharmacy, a search for another and choosing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PharmacyTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /** Picks a suggestion of the field's list, as a member taps it. */
    private static void pick(AutoCompleteTextView field, String text) {
        // The choices currently offered, as the field's adapter holds them.
        ListAdapter suggestions = field.getAdapter();
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Items are compared by equals against the text, so a choice matches only when it
            // equals the text exactly.
            if (text.equals(suggestions.getItem(i))) {
                // A row view is built through the adapter and passed to the listener, as the
                // dropdown would pass one.
                View row = suggestions.getView(i, null, (android.view.ViewGroup) field.getParent());
                field.setText(text);
                // The position is passed as the id as well.
                field.getOnItemClickListener().onItemClick(null, row, i, i);
                return;
            }
        }
        // Fails the test when no offered item matches.
        throw new AssertionError(text + " not offered");
    }

    /** More → Pharmacy for Jane, once it shows her pharmacy. */
    private static StartConsultation openJanesPharmacy() throws InterruptedException {
        Intent intent = MedicalHistoryTest.openMyHealthRow(StandIn.logIn("jane.doe", "Sunrise#2024"), "Pharmacy");
        StartConsultation pharmacy = Robolectric.buildActivity(StartConsultation.class, intent).setup().get();
        // The screen is ready once the current pharmacy's name shows.
        assertTrue(StandIn.await(() -> StandIn.withText(pharmacy.getWindow().getDecorView(), "Riverside Pharmacy") != null));
        return pharmacy;
    }

    @Test
    public void anotherPharmacyFoundByStateAndCityBecomesThePatientsPharmacy() throws Exception {
        StartConsultation pharmacy = openJanesPharmacy();
        View root = pharmacy.getWindow().getDecorView();

        StandIn.tapRow(root, pharmacy.getString(R.string.change_pharmacy));
        StandIn.await(() -> pharmacy.findViewById(R.id.current_location_cb) != null);
        // The states, then the member's own state's cities, load before a state is picked.
        assertTrue(StandIn.await(() -> pharmacy.findViewById(R.id.pb_state).getVisibility() == View.GONE
                && pharmacy.findViewById(R.id.pb_city).getVisibility() == View.GONE));
        pharmacy.findViewById(R.id.current_location_cb).performClick();
        AutoCompleteTextView city = pharmacy.findViewById(R.id.atv_city);
        pick(pharmacy.findViewById(R.id.atv_state), "Oregon");
        // Picking the state loads its cities; the test expects four of them.
        assertTrue(StandIn.await(() -> city.getAdapter() != null && city.getAdapter().getCount() == 4));
        pick(city, "Portland");
        // The search opens its results in a dialog.
        pharmacy.findViewById(R.id.search_filtered_pharmacy).performClick();

        Dialog results = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.await(() -> StandIn.withText(results.getWindow().getDecorView(), "Hawthorne Drug") != null));
        StandIn.tapRow(results.getWindow().getDecorView(), "Hawthorne Drug");
        // Tapping a result already writes pharmacy_id 7302 into patient record 5001 at the server,
        // before Save is clicked.
        assertTrue(StandIn.await(() -> server.patientRecord(5001).get("pharmacy_id").getAsInt() == 7302));
        // Save is enabled once the app has read the answer.
        assertTrue(StandIn.await(() -> results.findViewById(R.id.save_pharmacy).isEnabled()));
        results.findViewById(R.id.save_pharmacy).performClick();
        // After saving, the main screen shows the chosen pharmacy.
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Hawthorne Drug") != null));
        // The address line is taken from the new pharmacy, not the previous one.
        assertEquals("3605 SE Hawthorne Blvd Suite 2", ((TextView) pharmacy.findViewById(R.id.address_line_1)).getText().toString());
    }

    @Test
    public void aStatePickedWhileTheStatesCannotLoadStillLetsTheMemberSearch() throws Exception {
        StartConsultation pharmacy = openJanesPharmacy();
        View root = pharmacy.getWindow().getDecorView();
        // The servers are out of reach from here on, so the state list never loads.
        server.stop();
        StandIn.tapRow(root, pharmacy.getString(R.string.change_pharmacy));
        assertTrue(StandIn.await(() -> pharmacy.findViewById(R.id.current_location_cb) != null));
        // The steps match the first test, but no states or cities can arrive now.
        pharmacy.findViewById(R.id.current_location_cb).performClick();
        pick(pharmacy.findViewById(R.id.atv_state), "Oregon");
        ((AutoCompleteTextView) pharmacy.findViewById(R.id.atv_city)).setText("Portland");
        // A typed city is enough to search when the lists never loaded.
        assertTrue(pharmacy.findViewById(R.id.search_filtered_pharmacy).isEnabled());
    }

    @Test
    public void leavingTheFilterWhileItsStatesOrAStatesCitiesLoadKeepsThePharmacyScreen() throws Exception {
        StartConsultation pharmacy = openJanesPharmacy();
        View root = pharmacy.getWindow().getDecorView();
        // The app's Retrofit call factory is its OkHttpClient; a running-call count of zero on its
        // dispatcher means every request has answered or failed.
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();

        // Back while the states load; their answer comes after the filter is gone.
        StandIn.tapRow(root, pharmacy.getString(R.string.change_pharmacy));
        // Attaches the filter now, so back pops the filter and not the screen under it.
        pharmacy.getSupportFragmentManager().executePendingTransactions();
        pharmacy.onBackPressed();
        // Waits until no call is running and the main looper is idle, so answers that arrive after
        // the filter closed have been handled.
        assertTrue(StandIn.await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));

        // Back while a picked state's cities load.
        StandIn.tapRow(root, pharmacy.getString(R.string.change_pharmacy));
        // findViewById returns null until the filter is shown again, hence the null check before
        // reading visibility.
        assertTrue(StandIn.await(() -> pharmacy.findViewById(R.id.pb_state) != null
                && pharmacy.findViewById(R.id.pb_state).getVisibility() == View.GONE
                && pharmacy.findViewById(R.id.pb_city).getVisibility() == View.GONE));
        pharmacy.findViewById(R.id.current_location_cb).performClick();
        pick(pharmacy.findViewById(R.id.atv_state), "Oregon");
        pharmacy.onBackPressed();
        // Same wait as above, this time for the city request.
        assertTrue(StandIn.await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()));
        // After both back presses, the pharmacy screen still shows the current pharmacy.
        assertNotNull(StandIn.withText(root, "Riverside Pharmacy"));
    }

    @Test
    public void aSearchFromTheDevicesPositionListsTheNearestPharmacyFirstWithItsDistance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so the app can read the location without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location salem = new Location(LocationManager.GPS_PROVIDER);
        salem.setLatitude(44.9429);
        salem.setLongitude(-123.0351);
        // An enabled GPS provider with a fixed position stands in for the device's location.
        shadowOf(locations).simulateLocation(salem);

        Intent intent = MedicalHistoryTest.openMyHealthRow(StandIn.logIn("jane.doe", "Sunrise#2024"), "Pharmacy");
        StartConsultation pharmacy = Robolectric.buildActivity(StartConsultation.class, intent).setup().get();
        StandIn.tapRow(pharmacy.getWindow().getDecorView(), pharmacy.getString(R.string.change_pharmacy));
        assertTrue(StandIn.await(() -> pharmacy.findViewById(R.id.search_filtered_pharmacy) != null));
        // No state or city is picked, so the search runs from the device position.
        pharmacy.findViewById(R.id.search_filtered_pharmacy).performClick();

        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.pharmacy_recyclerview);
        // Results arrive asynchronously; the test waits for the first row.
        assertTrue(StandIn.await(() -> list.getChildCount() > 0));
        TextView distance = list.getChildAt(0).findViewById(R.id.pharmacy_distance);
        assertEquals("Capitol Care Pharmacy", ((TextView) list.getChildAt(0).findViewById(R.id.pharmacy_name)).getText().toString());
        // "0\\.\\d+mi" accepts text such as "0.42mi", so the nearest result lies under one mile.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("0\\.\\d+mi"));
    }
}
