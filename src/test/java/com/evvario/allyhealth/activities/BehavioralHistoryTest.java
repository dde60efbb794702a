package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ToggleButton;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The behavioral history, as the requested-appointments screen opens it before a counselor visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BehavioralHistoryTest {

    @Test
    public void theHistoryIsReadAndAChangeIsSaved() throws Exception {
        StandInServer server = StandIn.start();
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        Intent intent = new Intent(dashboard, StartConsultation.class);
        intent.putExtra("more_behavioral_history_key", true);
        intent.putExtra("from_request_appointment_page", true);
        StartConsultation history = Robolectric.buildActivity(StartConsultation.class, intent).setup().get();
        ToggleButton anxiety = history.findViewById(R.id.anxityBHealthCondTB);
        assertTrue(StandIn.await(anxiety::isChecked));

        ((ToggleButton) history.findViewById(R.id.depressionBHealthCondTB)).performClick();
        history.findViewById(R.id.behavioralHistoryNextBt).performClick();
        assertTrue(StandIn.await(history::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        boolean depression = false;
        for (JsonElement condition : server.patientRecord(5001).getAsJsonObject("_behavioral_history").getAsJsonArray("behavioral_mconditions")) {
            depression |= condition.getAsJsonObject().get("condition").getAsString().equals("Depression")
                    && condition.getAsJsonObject().get("active").getAsBoolean();
        }
        assertTrue(depression);
    }
}
