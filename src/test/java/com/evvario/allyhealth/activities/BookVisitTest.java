/*
 * Drives the booking flows that start from the dashboard's tiles, against a StandInServer started
 * before each test. The tests check both the screens and patient record 5001 on that server.
 * Static helpers chain the steps in order: start reaches the patient-information step with
 * location denied, complaint picks a suggestion, toProviders passes the history and pharmacy
 * steps, firstSlotOf schedules the first free slot, and confirm accepts the consents and submits.
 * Robolectric does not launch started screens by itself, so nextIntent pulls each started Intent
 * from the shadow and next builds it. Each screen change is therefore an explicit step that a test
 * can also inspect or replay.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Booking a telehealth visit from the dashboard's tiles, against the stand-in's providers and slots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BookVisitTest {

    /**
     * Reassigned before every test, so each test reads the record of its own fresh server.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /** The Intent of the next screen of that class that the activity starts (permission requests are passed over). */
    static Intent nextIntent(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array gives the lambda a holder it can write, since captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        assertTrue(screen.getSimpleName(), StandIn.await(() -> {
            // Drains the started intents until one targets the wanted class. Intents for other
            // classes, such as permission requests, are consumed and lost. If none matches within
            // StandIn.await's limit, the assertion fails, with the class's simple name as its
            // message.
            for (Intent started; found[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                // An Intent with no component, such as an implicit one, never counts as a match.
                found[0] = started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName()) ? started : null;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** That next screen, opened. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, nextIntent(from, screen)).setup().get();
    }

    static View root(Activity activity) {
        // The decor view covers the whole window, so text searches through it also reach views
        // outside the content layout.
        return activity.getWindow().getDecorView();
    }

    /** From the dashboard's tile and its page's button to the patient information step. */
    static StartConsultation start(String tile, Class<? extends Activity> page, int button) throws InterruptedException {
        // The helpers below assume this login succeeds; every flow in this class starts from the
        // resulting dashboard.
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        StandIn.tapRow(root(dashboard), tile);
        Activity info = next(dashboard, page);
        info.findViewById(button).performClick();
        StartConsultation booking = next(info, StartConsultation.class);
        // The member declines the location prompt; the state comes from the patient's profile.
        ShadowActivity.PermissionsRequest location = shadowOf(booking).getLastRequestedPermission();
        // Denying location here makes the screen fall back on the patient's profile for the state,
        // which the first test then checks as text.
        booking.onRequestPermissionsResult(location.requestCode, location.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Next becomes visible only once the step has its data; later clicks on it depend on this
        // wait.
        assertTrue(StandIn.await(() -> booking.findViewById(R.id.next_button).getVisibility() == View.VISIBLE));
        return booking;
    }

    /** Types the complaint and picks it from the search's suggestions. */
    static void complaint(StartConsultation booking, String typed, String picked) throws InterruptedException {
        // The symptom field belongs to a later step, so it is awaited before it is used.
        assertTrue(StandIn.await(() -> booking.findViewById(R.id.entersymptom) != null));
        AutoCompleteTextView symptom = booking.findViewById(R.id.entersymptom);
        symptom.setText(typed);
        // Suggestions arrive asynchronously from the search. The assertion below requires the top
        // suggestion to be exactly the expected complaint, for example a typed prefix giving that
        // complaint's full name.
        assertTrue(StandIn.await(() -> symptom.getAdapter() != null && symptom.getAdapter().getCount() > 0));
        assertEquals(picked, symptom.getAdapter().getItem(0));
        symptom.setText(picked);
        // Robolectric shows no dropdown, so the item listener is called directly for position 0.
        // It passes a null parent and view, which works only while the listener relies on the
        // position alone.
        symptom.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The history step's Next, then the pharmacy step's, to the provider list. */
    static void toProviders(StartConsultation booking, int historyNext) throws InterruptedException {
        // The history step's Next button differs by flow: R.id.next for a doctor visit and
        // behavioralHistoryNextBt for a counselor visit. isShown also requires every ancestor to
        // be visible, not just the button.
        assertTrue(StandIn.await(() -> booking.findViewById(historyNext) != null && booking.findViewById(historyNext).isShown()));
        booking.findViewById(historyNext).performClick();
        assertTrue(StandIn.await(() -> booking.findViewById(R.id.nextPharmacy) != null));
        booking.findViewById(R.id.nextPharmacy).performClick();
    }

    /** Picks the provider from the list, then its first free slot, and schedules. */
    static AboutDoctorActivity firstSlotOf(StartConsultation booking, String provider) throws InterruptedException {
        // Providers are found by their displayed name, so the name passed in must match the row's
        // text exactly.
        StandIn.tapRow(root(booking), provider);
        AboutDoctorActivity about = next(booking, AboutDoctorActivity.class);
        assertTrue(StandIn.await(() -> about.findViewById(R.id.schedule_appointment).isShown()));
        // The first press opens the schedule step; the second press, after a slot is chosen, goes
        // on to the next screen.
        about.findViewById(R.id.schedule_appointment).performClick();
        // The schedule step shows the profile's slots and asks again for the date's; that answer
        // replaces the list and clears a slot picked before it, so the pick waits for it.
        assertTrue(StandIn.await(() -> about.findViewById(R.id.progress_bar_schedule_appt_slots) != null
                && about.findViewById(R.id.progress_bar_schedule_appt_slots).getVisibility() == View.GONE
                && ((RecyclerView) about.findViewById(R.id.time_slot_recylerview)).findViewHolderForAdapterPosition(0) != null));
        // Position 0 is the first free slot after the date's answer has replaced the list; a slot
        // picked before that answer would be cleared.
        RecyclerView slots = about.findViewById(R.id.time_slot_recylerview);
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_slot).performClick();
        about.findViewById(R.id.schedule_appointment).performClick();
        return about;
    }

    /** Consents, the survey's answer and Confirm. */
    static void confirm(AppointmentConfirmationActivity confirmation) throws InterruptedException {
        // A non-empty payment text shows that the visit's cost has arrived, which the screen needs
        // before it can be confirmed.
        assertTrue(StandIn.await(() -> ((TextView) confirmation.findViewById(R.id.payment)).getText().length() > 0));
        ((CheckBox) confirmation.findViewById(R.id.raldafen_terms_cond_checkbox)).setChecked(true);
        ((CheckBox) confirmation.findViewById(R.id.raldafen_policy_checkbox)).setChecked(true);
        ((Spinner) confirmation.findViewById(R.id.confirmation_spinner)).setSelection(2);
        // The condition is always true, so this call only gives StandIn.await's own processing a
        // turn between the spinner selection and the Confirm press.
        StandIn.await(() -> true);
        confirmation.findViewById(R.id.confirm_button).performClick();
    }

    private JsonArray patientList(String key) {
        // Each call reads the record again, so sizes taken before and after an action reflect the
        // server's current state.
        return server.patientRecord(5001).getAsJsonArray(key);
    }

    @Test
    public void aDoctorVisitIsBookedAndItsSlotIsThenTaken() throws Exception {
        // The doctor flow goes through CallADoctorActivity, whose startconsultation button opens
        // the booking.
        StartConsultation booking = start("Talk to a Doctor", CallADoctorActivity.class, R.id.startconsultation);
        // With location denied, the state, phone and co-pay come from the patient's profile.
        assertEquals("Oregon", ((TextView) booking.findViewById(R.id.your_location)).getText().toString());
        assertEquals("(503) 555-0101", ((TextView) booking.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("Medical visit co-pay: $0", ((TextView) booking.findViewById(R.id.lbl_per_diem_a)).getText().toString());
        booking.findViewById(R.id.next_button).performClick();
        complaint(booking, "sor", "Sore throat");
        booking.findViewById(R.id.next_button).performClick();
        toProviders(booking, R.id.next);
        // Only the physician licensed in the member's state is offered.
        assertTrue(StandIn.await(() -> StandIn.withText(root(booking), "Dr. Grace Okafor") != null));
        // The other physician's absence is checked only after the first name appears, so the list
        // has loaded when it is checked.
        assertNull(StandIn.withText(root(booking), "Dr. Henry Lam"));

        AboutDoctorActivity about = firstSlotOf(booking, "Dr. Grace Okafor");
        // The confirmation Intent is kept so that the same slot can be confirmed a second time
        // below.
        Intent confirmIntent = nextIntent(about, AppointmentConfirmationActivity.class);
        AppointmentConfirmationActivity confirmation = Robolectric.buildActivity(AppointmentConfirmationActivity.class, confirmIntent).setup().get();
        confirm(confirmation);
        VideoCallingActivity booked = next(confirmation, VideoCallingActivity.class);
        assertEquals("Confirmed", ((TextView) booked.findViewById(R.id.consultation_header)).getText().toString());
        assertNotNull(StandIn.withText(root(booked), "Dr. Grace Okafor"));
        assertTrue(StandIn.await(() -> "Appointment confirmation sent.".equals(ShadowToast.getTextOfLatestToast())));
        // The count is recorded here, so the duplicate attempt can be shown to add nothing.
        int visits = patientList("upcoming_appointments").size();
        // Index 0 is taken as the new visit, since it is the only booking the test has made.
        JsonObject visit = patientList("upcoming_appointments").get(0).getAsJsonObject();
        assertEquals("Dr. Grace Okafor", visit.getAsJsonObject("provider").get("full_name").getAsString());
        assertEquals("Sore throat", visit.get("chief_complaint").getAsString());

        // A second confirmation of the same slot is refused; its screen closes to pick another time.
        AppointmentConfirmationActivity again = Robolectric.buildActivity(AppointmentConfirmationActivity.class, confirmIntent).setup().get();
        confirm(again);
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog taken = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(again.getString(R.string.sorry_this_appointment_time), shadowOf(taken).getMessage().toString());
        taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button closes the screen, so the member can pick another
        // time.
        assertTrue(StandIn.await(again::isFinishing));
        assertEquals(visits, patientList("upcoming_appointments").size());

        booked.findViewById(R.id.moveToHomeBt).performClick();
        DashboardActivity home = next(booked, DashboardActivity.class);
        // The home banner is read from the dashboard's field directly, as it lists upcoming
        // appointments.
        assertTrue(StandIn.await(() -> StandIn.withText(home.rvUpcomingAppointmentBanner, "Appointment scheduled with Dr. Grace Okafor") != null));
    }

    @Test
    public void aComplaintThatNeedsAPhotoWaitsForOneUploadedAsADocument() throws Exception {
        StartConsultation booking = start("Talk to a Doctor", CallADoctorActivity.class, R.id.startconsultation);
        booking.findViewById(R.id.next_button).performClick();
        complaint(booking, "skin", "Skin rash");
        booking.findViewById(R.id.next_button).performClick();
        // Next is refused at once for a complaint that needs a photo, with a dialog that names the
        // complaint.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please add a photo of the skin rash.", shadowOf(refused).getMessage().toString());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // All three permissions are granted before the camera is used, so the app's permission
        // checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.await(() -> true);
        booking.findViewById(R.id.camera_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        // Other activities may be started for result before the camera, so non-capture intents are
        // skipped until ACTION_IMAGE_CAPTURE appears.
        Intent camera = shadowOf(booking).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = shadowOf(booking).getNextStartedActivityForResult().intent;
        }
        // A capture Intent without an output URI returns a thumbnail Bitmap in the "data" extra,
        // so the test returns one of that size.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(booking).receiveResult(camera, Activity.RESULT_OK, photo);
        LinearLayout photos = booking.findViewById(R.id.next_image_llayout);
        assertTrue(StandIn.await(() -> photos.getChildCount() == 1));
        // The upload is stored as the last entry of the documents list, under the name image.jpeg.
        assertEquals("image.jpeg", patientList("_documents").get(patientList("_documents").size() - 1)
                .getAsJsonObject().get("document_name").getAsString());
        int documents = patientList("_documents").size();

        // The thumbnail's delete icon (its id is replaced by a generated one).
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        // The delete asks for confirmation first; the positive button removes both the thumbnail
        // and the stored document.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> photos.getChildCount() == 0));
        assertEquals(documents - 1, patientList("_documents").size());
        // With the only photo removed, Next is refused again with a new dialog.
        booking.findViewById(R.id.next_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Mental Health Support's counselor visit, from its reason (the complaint found by what is typed) to the provider list. */
    private StartConsultation counselors(String typed, String complaint) throws Exception {
        // The counselor flow picks provider type b, then uses behavioralHistoryNextBt for its
        // history step. It returns once the expected counselor's row is listed.
        StartConsultation booking = start("Mental Health Support", TalkToCounselorActivity.class, R.id.scheduleAVisitBt);
        booking.findViewById(R.id.lt_provide_type_b).performClick();
        booking.findViewById(R.id.next_button).performClick();
        complaint(booking, typed, complaint);
        booking.findViewById(R.id.next_button).performClick();
        toProviders(booking, R.id.behavioralHistoryNextBt);
        assertTrue(StandIn.await(() -> StandIn.withText(root(booking), "Dr. Rosa Delgado") != null));
        return booking;
    }

    @Test
    public void aPaidVisitReplacesTheStoredCardBeforeItIsConfirmed() throws Exception {
        StartConsultation booking = counselors("anx", "Anxiety");
        // A paid visit goes from scheduling to PaymentActivity rather than straight to
        // confirmation.
        PaymentActivity payment = next(firstSlotOf(booking, "Dr. Rosa Delgado"), PaymentActivity.class);
        assertTrue(StandIn.await(() -> StandIn.withText(root(payment), "Card ending with 1881") != null));
        assertNotNull(StandIn.withText(root(payment), "$75.0"));

        // The stored card is deleted before another is added.
        payment.findViewById(R.id.add_new_credit_card).performClick();
        // Confirming the delete removes the card both from the screen and from the record's
        // _credit_card key.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> !payment.findViewById(R.id.saved_credit_card_rlayout).isShown()));
        assertFalse(server.patientRecord(5001).has("_credit_card"));
        // The second tap, with no card stored, opens the form for a new card.
        payment.findViewById(R.id.add_new_credit_card).performClick();
        StandIn.await(() -> payment.findViewById(R.id.card_no) != null);
        ((EditText) payment.findViewById(R.id.card_no)).setText("4242424242424241");
        ((EditText) payment.findViewById(R.id.security_code)).setText("123");
        ((EditText) payment.findViewById(R.id.expirydate)).setText("12/30");
        ((EditText) payment.findViewById(R.id.zip)).setText("97201");
        ((EditText) payment.findViewById(R.id.card_name)).setText("Jane Doe");
        ((CheckBox) payment.findViewById(R.id.biiling_main_address_same_cb)).setChecked(true);
        // This number, which differs from the accepted one only in its last digit, is refused with
        // a toast, and no card is saved.
        payment.findViewById(R.id.continue_add_card_bt).performClick();
        assertTrue(StandIn.await(() -> payment.getString(R.string.enter_correct_details_message).equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) payment.findViewById(R.id.card_no)).setText("4242424242424242");
        payment.findViewById(R.id.continue_add_card_bt).performClick();

        AppointmentConfirmationActivity confirmation = next(payment, AppointmentConfirmationActivity.class);
        // Only the last four digits of the accepted card are kept in the record.
        assertEquals("4242", server.patientRecord(5001).getAsJsonObject("_credit_card").get("last_four").getAsString());
        // The visit's cost comes from the stand-in; its answer turns Confirm into Make payment.
        assertTrue(StandIn.await(() -> confirmation.getString(R.string.make_payment)
                .equals(((TextView) confirmation.findViewById(R.id.confirm_button)).getText().toString())));
        // The Make payment label is awaited first, because Confirm depends on the cost having
        // arrived.
        confirm(confirmation);
        next(confirmation, VideoCallingActivity.class);
        assertEquals("Dr. Rosa Delgado", patientList("upcoming_appointments").get(0).getAsJsonObject().getAsJsonObject("provider").get("full_name").getAsString());
    }

    @Test
    public void aProviderFoundByTheFilterIsAskedForAnAppointment() throws Exception {
        StartConsultation booking = counselors("trou", "Trouble sleeping");

        // The filter's speciality narrows the list to the provider seen by request.
        booking.findViewById(R.id.filter_icon).performClick();
        // The filter is started for result; the test builds it from that Intent and later hands
        // its result back itself.
        Intent filterIntent = shadowOf(booking).getNextStartedActivityForResult().intent;
        DoctorFilter filter = Robolectric.buildActivity(DoctorFilter.class, filterIntent).setup().get();
        ((TabLayout) filter.findViewById(R.id.doctor_filter_tabs)).getTabAt(2).select();
        assertTrue(StandIn.await(() -> filter.findViewById(R.id.language_listView) != null
                && ((ListView) filter.findViewById(R.id.language_listView)).getCount() == 2));
        ListView specialities = filter.findViewById(R.id.language_listView);
        // Each list item is a Map, and the speciality's name is read under the specialityName key.
        assertEquals("Sleep", ((Map<?, ?>) specialities.getItemAtPosition(1)).get("specialityName"));
        // Clicks position 1 with id 1 and a null view, to choose Sleep.
        specialities.performItemClick(null, 1, 1);
        filter.findViewById(R.id.doctor_filter_apply).performClick();
        // Handing the filter's result code and Intent back to the booking screen stands in for the
        // system's delivery of the result.
        shadowOf(booking).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertTrue(StandIn.await(() -> StandIn.withText(root(booking), "Dr. Rosa Delgado") == null
                && StandIn.withText(root(booking), "Dr. Samuel Brooks") != null));

        StandIn.tapRow(root(booking), "Dr. Samuel Brooks");
        AboutDoctorActivity about = next(booking, AboutDoctorActivity.class);
        // This provider offers Request an appointment rather than slots, so the same button opens
        // RequestAnAppointmentActivity.
        assertTrue(StandIn.await(() -> StandIn.withText(root(about), "Request an appointment") != null));
        assertNotNull(StandIn.withText(root(about), "Sleep"));
        about.findViewById(R.id.schedule_appointment).performClick();
        RequestAnAppointmentActivity request = next(about, RequestAnAppointmentActivity.class);
        // The reason field is prefilled with the complaint chosen earlier in the flow.
        assertEquals("Trouble sleeping", ((TextView) request.findViewById(R.id.reasonEt)).getText().toString());
        ((Spinner) request.findViewById(R.id.idealTimeSpinner)).setSelection(2);
        StandIn.await(() -> true);
        request.findViewById(R.id.submitBt).performClick();
        assertTrue(StandIn.await(() -> StandIn.withText(root(request), "Your consultation request has been received.") != null));
        JsonArray requests = patientList("requested_appointments");
        JsonObject requested = requests.get(requests.size() - 1).getAsJsonObject();
        // The new request is the last entry of the list and carries the filtered provider's id,
        // 422.
        assertEquals(422, requested.get("provider_id").getAsInt());
        assertEquals("Afternoon", requested.get("preferred_time").getAsString());
        request.findViewById(R.id.moveToHomeBt).performClick();
        next(request, DashboardActivity.class);
    }

    @Test
    public void aflacEnrolmentIsAskedForFromTheLearnMoreDialog() throws Exception {
        DashboardActivity dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        // The supplemental benefits tile opens its own screen, whose nav button shows a learn-more
        // dialog.
        StandIn.tapRow(root(dashboard), "Supplemental Benefits");
        AflacActivity aflac = next(dashboard, AflacActivity.class);
        aflac.findViewById(R.id.btnNav).performClick();
        Dialog learnMore = ShadowDialog.getLatestDialog();
        assertEquals(aflac.getString(R.string.learn_more_dialog_body), ((TextView) learnMore.findViewById(R.id.tv_body)).getText().toString());
        learnMore.findViewById(R.id.btnConfirm).performClick();
        // The thank-you dialog replaces the learn-more dialog, so the test waits for the latest
        // dialog to change.
        assertTrue(StandIn.await(() -> ShadowDialog.getLatestDialog() != learnMore));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(aflac.getString(R.string.thank_you_dialog_body), ((TextView) thanks.findViewById(R.id.tv_body)).getText().toString());
        thanks.findViewById(R.id.btnConfirm).performClick();
        // Its confirm button only dismisses the dialog.
        assertFalse(thanks.isShowing());
    }
}
