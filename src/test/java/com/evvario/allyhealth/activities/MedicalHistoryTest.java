/*
 * Tests of the medical history screens. A member logs in, a More-tab row starts StartConsultation,
 * and its rows or buttons start MedicalHistoryDetailsListActivity for a result. New entries go
 * through a dialog whose name field takes the catalogue's suggestion. Each change is checked both
 * on screen and in patient record 5001, which the server holds as JSON and the server field lets
 * the tests read back.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** More → Medical history: the questionnaire and the lists of medications, allergies, conditions and procedures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MedicalHistoryTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /** Opens a "My health" row of the More tab and the screen it starts. */
    static Intent openMyHealthRow(DashboardActivity dashboard, String row) throws InterruptedException {
        // Selects item 104 first, so the My health rows are laid out before the tap.
        dashboard.getBottomNavigation().setSelectedItemId(104);
        StandIn.tapRow(dashboard.getWindow().getDecorView(), row);
        // Null when the tap started nothing; the subscription test relies on that.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** The names in one of the patient's lists at the stand-in. */
    private List<String> namesAtServer(String list) {
        List<String> names = new ArrayList<>();
        // Each entry of the named array is read as an object with a string "name"; an entry
        // without one makes getAsString throw.
        for (JsonElement item : server.patientRecord(5001).getAsJsonArray(list)) {
            names.add(item.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** Types the start of a name and picks the one suggestion the stand-in's catalogue gives for it. */
    private static void pickOnlySuggestion(AutoCompleteTextView name, String typed) throws InterruptedException {
        name.setText(typed);
        // The suggestions arrive asynchronously, so the wait lasts until the adapter exists and
        // filtering has left exactly one entry.
        assertTrue(StandIn.await(() -> name.getAdapter() != null && name.getAdapter().getCount() == 1));
        // The field gets the full suggestion text, then the item listener is called as a tap on
        // position 0 would call it, with null parent and view.
        name.setText(name.getAdapter().getItem(0).toString());
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void aMedicationIsFoundAddedAndAnotherDeleted() throws Exception {
        Intent intent = openMyHealthRow(StandIn.logIn("jane.doe", "Sunrise#2024"), "Medical history");
        StartConsultation history = Robolectric.buildActivity(StartConsultation.class, intent).setup().get();
        View root = history.getWindow().getDecorView();
        // Tapping an existing medication opens the medication list, started for a result.
        StandIn.tapRow(root, "Lisinopril 10 MG Oral Tablet");
        // The Intent is kept so that the result can be delivered against it later.
        Intent listIntent = shadowOf(history).getNextStartedActivityForResult().intent;
        MedicalHistoryDetailsListActivity list = Robolectric.buildActivity(MedicalHistoryDetailsListActivity.class, listIntent).setup().get();

        list.findViewById(R.id.add_medical_history_que_ans).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        AutoCompleteTextView name = add.findViewById(R.id.med_his_enter_medication);
        // "amlo" must match exactly one catalogue entry, or the wait in pickOnlySuggestion times
        // out.
        pickOnlySuggestion(name, "amlo");
        ((Spinner) add.findViewById(R.id.dosage_frequency_time)).setSelection(1);
        ((Spinner) add.findViewById(R.id.dosage_frequency_daily)).setSelection(1);
        add.findViewById(R.id.confirm_add_med_history).performClick();
        // The add request is asynchronous, so the server's record is polled until the new
        // medication appears.
        assertTrue(StandIn.await(() -> namesAtServer("_medications").contains("Amlodipine 5 MG Oral Tablet")));

        LinearLayout rows = list.findViewById(R.id.dynamicViewMedicalHistory);
        // Two rows: the medication that was already listed and the one just added.
        assertTrue(StandIn.await(() -> rows.getChildCount() == 2));
        rows.getChildAt(0).findViewById(R.id.delete_image).performClick();
        // The delete takes effect only after the confirmation dialog's button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_login_pg_bt).performClick();
        assertTrue(StandIn.await(() -> !namesAtServer("_medications").contains("Lisinopril 10 MG Oral Tablet")));
        // The server drops the entry first, then the list on screen goes down to one row.
        assertTrue(StandIn.await(() -> rows.getChildCount() == 1));

        // Back on the history, the list is read again; the questionnaire's answers are saved.
        list.finish();
        // The two screens were built separately, so the result is delivered by hand;
        // RESULT_CANCELED with no data is enough to make the history read its lists again.
        shadowOf(history).receiveResult(listIntent, Activity.RESULT_CANCELED, null);
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Amlodipine 5 MG Oral Tablet") != null));
        history.findViewById(R.id.yes_pregnant_bt).performClick();
        // Lets the work posted by the click run before Next is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.next).performClick();
        // Next saves the questionnaire and then finishes the screen, so finishing marks the moment
        // the record can be read.
        assertTrue(StandIn.await(history::isFinishing));
        JsonObject saved = server.patientRecord(5001).getAsJsonObject("_health_history");
        assertTrue(saved.getAsJsonObject("personal_info").get("is_pregnant").getAsBoolean());
        // The medications answer is saved as true because the list now holds an entry.
        assertTrue(saved.getAsJsonObject("medical_history").get("medications").getAsBoolean());
    }

    @Test
    public void aConditionPickedFromTheSuggestionsIsSavedWithItsCodes() throws Exception {
        Intent intent = openMyHealthRow(StandIn.logIn("jane.doe", "Sunrise#2024"), "Medical history");
        StartConsultation history = Robolectric.buildActivity(StartConsultation.class, intent).setup().get();
        // The question buttons appear only once the history has loaded, so the test waits for this
        // one to exist.
        assertTrue(StandIn.await(() -> history.findViewById(R.id.med_his_yes_b3) != null));
        // Answering yes to this question opens the conditions list for a result.
        history.findViewById(R.id.med_his_yes_b3).performClick();
        Intent listIntent = shadowOf(history).getNextStartedActivityForResult().intent;
        MedicalHistoryDetailsListActivity list = Robolectric.buildActivity(MedicalHistoryDetailsListActivity.class, listIntent).setup().get();

        list.findViewById(R.id.add_medical_history_que_ans).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        AutoCompleteTextView name = add.findViewById(R.id.med_his_enter_condition);
        pickOnlySuggestion(name, "migr");
        add.findViewById(R.id.confirm_add_med_history).performClick();
        // Exactly one condition is expected in the record, so the entry read next is the one just
        // added.
        assertTrue(StandIn.await(() -> server.patientRecord(5001).getAsJsonArray("_medical_conditions").size() == 1));
        JsonObject saved = server.patientRecord(5001).getAsJsonArray("_medical_conditions").get(0).getAsJsonObject();
        assertEquals("Migraine", saved.get("condition").getAsString());
        // The codes come with the picked suggestion and are compared as strings.
        assertEquals("64", saved.get("concept_id").getAsString());
        assertEquals("37796009", saved.get("snomed").getAsString());
        assertEquals("G43.909", saved.get("icd10").getAsString());
    }

    @Test
    public void withoutTheTelehealthSubscriptionTheHistoryIsNotOpened() throws Exception {
        DashboardActivity omar = StandIn.logIn("omar.haddad", "Cedar!Lake42");
        // Without the subscription, the tap starts no screen.
        assertNull(openMyHealthRow(omar, "Medical history"));
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // Instead, an alert tells the member to contact Care Coordinators.
        assertTrue(message.getText().toString().contains("Care Coordinators"));
    }
}
