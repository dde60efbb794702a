/*
 * Opens the behavioral history screen as a step of a requested appointment and checks that the
 * member's edits reach the server's patient record. openHistory logs in, starts StartConsultation
 * with the two boolean extras that select this mode, and returns once the stored history shows.
 * Each test starts the StandInServer first, edits the screen, presses Next, waits for the screen
 * to finish, and then reads record 5001 from that server.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The behavioral history, as the requested-appointments screen opens it before a counselor visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BehavioralHistoryTest {

    /**
     * Returns only after the anxiety toggle reads checked, so the callers' taps land after the
     * stored history is on screen rather than during its load.
     */
    private static StartConsultation openHistory() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        Intent intent = new Intent(dashboard, StartConsultation.class);
        intent.putExtra("more_behavioral_history_key", true);
        intent.putExtra("from_request_appointment_page", true);
        // setup() drives the activity through create, start and resume, so its views exist when
        // findViewById is called.
        StartConsultation history = Robolectric.buildActivity(StartConsultation.class, intent).setup().get();
        ToggleButton anxiety = history.findViewById(R.id.anxityBHealthCondTB);
        assertTrue(StandIn.await(anxiety::isChecked));
        return history;
    }

    @Test
    public void theHistoryIsReadAndAChangeIsSaved() throws Exception {
        StandInServer server = StandIn.start();
        StartConsultation history = openHistory();

        ((ToggleButton) history.findViewById(R.id.depressionBHealthCondTB)).performClick();
        // Next saves the history; finishing with RESULT_OK is taken as the sign that the save
        // completed.
        history.findViewById(R.id.behavioralHistoryNextBt).performClick();
        assertTrue(StandIn.await(history::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The conditions array can hold several entries, so the loop ORs over all of them and
        // passes if any entry named Depression is active, whatever its position.
        boolean depression = false;
        for (JsonElement condition : server.patientRecord(5001).getAsJsonObject("_behavioral_history").getAsJsonArray("behavioral_mconditions")) {
            depression |= condition.getAsJsonObject().get("condition").getAsString().equals("Depression")
                    && condition.getAsJsonObject().get("active").getAsBoolean();
        }
        assertTrue(depression);
    }

    @Test
    public void aHospitalStayWithItsPickedDateIsSaved() throws Exception {
        StandInServer server = StandIn.start();
        StartConsultation history = openHistory();
        history.findViewById(R.id.isHospitalizedYesBT).performClick();
        ((EditText) history.findViewById(R.id.hospitalizedDurationEt)).setText("3");
        // The date field is set through a DatePickerDialog rather than typed text, so the test
        // takes the latest dialog and drives it.
        history.findViewById(R.id.hospitalizedDAteEt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so index 2 is stored as month 03 in the yyyy-MM-dd
        // string asserted below.
        picker.updateDate(2024, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks the positive button posted, so the field holds
        // the picked date before Next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        history.findViewById(R.id.behavioralHistoryNextBt).performClick();
        assertTrue(StandIn.await(history::isFinishing));
        assertEquals("2024-03-14", server.patientRecord(5001).getAsJsonObject("_behavioral_history").get("hospitalized_date").getAsString());
    }
}
