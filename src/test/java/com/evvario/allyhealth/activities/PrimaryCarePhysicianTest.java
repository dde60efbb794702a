/*
 * Walks one primary care physician through add, edit and delete. Each step opens a new
 * PrimaryCarePhysicianActivity from the My Health row through MedicalHistoryTest.openMyHealthRow
 * and confirms the app's dialog. It then reads the patient record on StandInServer to check what
 * was saved. The server and dashboard fields are set at the start of the test and used by open and
 * physician, so those helpers only work after that.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

/** More → Primary care physician: one found in the directory is added, changed and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PrimaryCarePhysicianTest {

    /**
     * Kept so that physician() can read the saved record straight from the server, not from the
     * app's screens.
     */
    private StandInServer server;
    private DashboardActivity dashboard;

    /**
     * Every call builds a new activity from the row's intent, so each step sees what the step
     * before it saved.
     */
    private PrimaryCarePhysicianActivity open() throws InterruptedException {
        return Robolectric.buildActivity(PrimaryCarePhysicianActivity.class,
                MedicalHistoryTest.openMyHealthRow(dashboard, "Primary care physician")).setup().get();
    }

    /** The patient's physician at the stand-in, or null. */
    private JsonElement physician() {
        // A missing key and a JSON null both give null, so the final check after deletion holds
        // whichever way the server clears the field.
        JsonElement pcp = server.patientRecord(5001).get("primary_care_physician");
        return pcp == null || pcp.isJsonNull() ? null : pcp;
    }

    /** Waits for the app's dialog with the message and taps its OK. */
    private static void confirm(String message) throws InterruptedException {
        // Waits for the latest dialog whose message matches exactly, then taps OK. Idling
        // afterwards lets the dialog's handler run, such as finishing the activity, before the
        // caller checks the result.
        assertTrue(message, StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhysicianFoundInTheDirectoryIsAddedChangedAndRemoved() throws Exception {
        server = StandIn.start();
        dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        PrimaryCarePhysicianActivity form = open();
        AutoCompleteTextView search = form.findViewById(R.id.atv_search_physician);
        search.setText("Okafor");
        // The search for a surname must return exactly one directory entry before it is picked.
        assertTrue(StandIn.await(() -> search.getAdapter() != null && search.getAdapter().getCount() == 1));
        assertEquals("Helen Okafor, Portland, OR", search.getAdapter().getItem(0));
        // The listener is called directly with position 0 and null views, so it may only rely on
        // the position to pick the entry.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        EditText state = form.findViewById(R.id.accdetails_state);
        // Picking the entry fills the form, including the full state name. The wait makes sure the
        // form is complete before saving.
        assertTrue(StandIn.await(() -> "Oregon".contentEquals(state.getText())));
        form.findViewById(R.id.btn_save).performClick();
        confirm(form.getString(R.string.physician_added_success));
        assertEquals("Eastside Family Medicine", physician().getAsJsonObject().get("practice").getAsString());
        // After the add is confirmed, the form finishes instead of staying open.
        assertTrue(form.isFinishing());

        PrimaryCarePhysicianActivity intro = open();
        assertEquals("Helen Okafor", ((TextView) intro.findViewById(R.id.tv_name)).getText().toString());
        // A saved physician opens as a summary; the edit icon switches it back to the form for
        // changes.
        intro.findViewById(R.id.iv_edit).performClick();
        ((EditText) intro.findViewById(R.id.accdetails_practice)).setText("Okafor Family Practice");
        intro.findViewById(R.id.btn_save).performClick();
        confirm(intro.getString(R.string.physician_updated_success));
        assertEquals("Okafor Family Practice", physician().getAsJsonObject().get("practice").getAsString());

        PrimaryCarePhysicianActivity remove = open();
        remove.findViewById(R.id.iv_delete).performClick();
        confirm(remove.getString(R.string.delete_pcp_confirmation_message));
        // The delete runs after the confirmation, and the activity only finishes once it is done,
        // so the test waits for that.
        assertTrue(StandIn.await(remove::isFinishing));
        assertEquals(null, physician());
    }
}
