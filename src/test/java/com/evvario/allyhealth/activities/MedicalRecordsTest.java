/*
 * A single test follows a member from the Appointments screen to the records list, opens a PDF
 * document in the summary viewer and shares it. Each screen is built from the Intent the previous
 * one started, and waits cover the list and the PDF, which both load asynchronously.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvario.allyhealth.HostEnvironment;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** More → Appointments → Records: the patient's documents, one opened as a PDF and shared. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MedicalRecordsTest {

    @Test
    public void aDocumentIsListedOpenedAndShared() throws Exception {
        // The class has no @Before, so the server is started inside the test.
        StandIn.start();
        // The opened document passes through the app's encrypted settings.
        HostEnvironment.useSoftwareKeyStore();
        // Reuses the More-tab helper from MedicalHistoryTest to start the Appointments screen.
        Intent intent = MedicalHistoryTest.openMyHealthRow(StandIn.logIn("jane.doe", "Sunrise#2024"), "Appointments");
        Appointments appointments = Robolectric.buildActivity(Appointments.class, intent).setup().get();
        appointments.findViewById(R.id.ltRecords).performClick();
        MedicalRecordsActivity records = Robolectric.buildActivity(MedicalRecordsActivity.class,
                shadowOf(appointments).getNextStartedActivity()).setup().get();
        View root = records.getWindow().getDecorView();
        // The list has loaded once a known document title shows.
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Skin photo") != null));

        StandIn.tapRow(root, "Visit summary");
        Intent opened = shadowOf(records).getNextStartedActivity();
        // The mime type goes in an extra, which tells the summary screen how to show the record.
        assertEquals("application/pdf", opened.getStringExtra("recordMimeType"));
        ConsultationSummaryActivity summary = Robolectric.buildActivity(ConsultationSummaryActivity.class, opened).setup().get();
        PDFView pdf = summary.findViewById(R.id.consultation_summary_pdf_view);
        // PDFView loads asynchronously; a page count of 1 shows that the document has been read.
        assertTrue(StandIn.await(() -> pdf.getPageCount() == 1));

        summary.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(summary).getNextStartedActivity();
        // The share starts a chooser, and the send Intent is wrapped inside it as EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared type is image/jpeg, not the PDF's type.
        assertEquals("image/jpeg", shared.getType());
    }
}
