/*
 * Robolectric tests of the account screens reached from the dashboard tab with menu id 104. Before
 * each test StandIn.start resets the server data and settings, and StandIn.logIn logs a member in.
 * Each test taps a row, builds the started screen with next(), fills fields and confirms the
 * resulting dialog. It then reopens the screen to check that the server kept the change. Results
 * of finished screens are passed back by returnResult, and settled() with StandIn.await waits for
 * the account client's calls to end.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.google.android.material.textfield.TextInputLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The More tab's account settings against the stand-in: account details and photo, family and
 * dependents, switching to a family member, insurance information and push notifications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AccountSettingsTest {

    /**
     * Replaced before each test by logIn(), which every test needs first.
     */
    private DashboardActivity dashboard;

    @Before
    public void logIn() throws Exception {
        // Must run before logging in: it resets the server's data and clears stored settings, so
        // each test sees the same accounts.
        StandIn.start();
        dashboard = StandIn.logIn("jane.doe", "Sunrise#2024");
        // The tab whose list carries the rows tapped below, such as "Account details".
        dashboard.getBottomNavigation().setSelectedItemId(104);
    }

    /** Taps the row that shows the text and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, String row, Class<T> screen) throws InterruptedException {
        // tapRow waits up to 30 s for a visible view with the text, then clicks its nearest
        // ancestor that has a click listener.
        StandIn.tapRow(from.getWindow().getDecorView(), row);
        return next(from, screen);
    }

    /** The screen the activity started, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent next = StandIn.nextScreen(from);
        // Checking the class name first makes a wrong screen fail here, before it is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() drives the new activity to resumed; it is tied to the one that started it only
        // through returnResult.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the dialog with the message and taps its OK button. */
    private static void confirm(String message) throws InterruptedException {
        AlertDialog[] dialog = new AlertDialog[1];
        // The latest dialog may still be one from an earlier step, so the wait holds until a
        // showing dialog carries exactly this message.
        assertTrue(message, StandIn.await(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && dialog[0].isShowing() && message.equals(shadowOf(dialog[0]).getMessage().toString())));
        dialog[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK click posted, such as a request or finishing the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the screen's result back to the one that started it, as the system does on finish. */
    private static void returnResult(Activity from, Activity finished) {
        // Precondition: the screen has called finish; its result code and data are read from its
        // shadow.
        assertTrue(finished.isFinishing());
        // receiveResult matches the screen's starting intent to the pending startActivityForResult
        // call and runs onActivityResult with the result.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** No request of the account API's client is still under way. */
    private static boolean settled() {
        // Counts only running calls of ApiClient's OkHttp client; queued calls and other clients
        // are not seen.
        return ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher().runningCallsCount() == 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The family list's row of the member, its button or icon with the id. */
    private static View inRow(FamilyDependentsActivity family, String name, int id) throws InterruptedException {
        // Walks up from the name to the recycler's direct child, which is the row, then looks up
        // the id within that row; the result is null when the row has no such view.
        RecyclerView list = family.findViewById(R.id.dependents_recycler_view);
        View[] row = new View[1];
        assertTrue(name, StandIn.await(() -> (row[0] = StandIn.withText(list, name)) != null));
        View item = row[0];
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        return item.findViewById(id);
    }

    /** Opens the add form from the family list and fills it in for Leo, a child, with the username. */
    private static AddFamilyMemberActivity fillNewMember(FamilyDependentsActivity family, String username) throws InterruptedException {
        // Needs the family list on screen; next() builds the form from the intent this click
        // starts.
        family.findViewById(R.id.addFamilyDependentFb).performClick();
        AddFamilyMemberActivity add = next(family, AddFamilyMemberActivity.class);
        type(add, R.id.add_dependent_firstname, "Leo");
        type(add, R.id.add_dependent_lastname, "Doe");
        ((Spinner) add.findViewById(R.id.add_dependent_gender_spinner)).setSelection(2);
        ((Spinner) add.findViewById(R.id.add_dependent_relationship_spinner)).setSelection(2);
        type(add, R.id.add_dependent_email, "leo.doe@example.com");
        type(add, R.id.add_dependent_phonenumber, "(503) 555-0177");
        type(add, R.id.add_dependent_dob, "05/04/2015");
        // The username is checked as it is typed.
        type(add, R.id.add_dependent_username, username);
        // Typing a username starts a check shown by pbUsernameCheck; waiting until it is gone and
        // no call runs leaves the check's answer on the form.
        assertTrue(StandIn.await(() -> add.findViewById(R.id.pbUsernameCheck).getVisibility() == View.GONE && settled()));
        return add;
    }

    @Test
    public void accountDetailsAndPhotoAreSavedAndShownWhenReopened() throws Exception {
        AccountDetailsActivity details = open(dashboard, "Account details", AccountDetailsActivity.class);
        // The save button shows once the details have loaded, so the fields read below hold server
        // values.
        assertTrue(StandIn.await(() -> details.findViewById(R.id.accountDetailsSaveBT).getVisibility() == View.VISIBLE));
        assertEquals("Portland", text(details, R.id.accdetails_city));
        type(details, R.id.accdetails_street, "4 Mill Street");
        type(details, R.id.accdetails_city, "Salem");

        // A new picture from the gallery: the test hands back the picked file as the gallery would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.more_edit_profile_option).performClick();
        // The photo option opens a chooser dialog, and its gallery row starts an
        // ACTION_GET_CONTENT request for a result.
        StandIn.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.choose_from_gallery));
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A 64 by 64 PNG, registered under a content URI so that the resolver hands back its bytes
        // when the app opens the picked picture.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri picked = Uri.parse("content://gallery.stand.in/pictures/31");
        shadowOf(details.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture.toByteArray()));
        // Delivers the pick as the gallery would: RESULT_OK with the URI as data.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        details.findViewById(R.id.accountDetailsSaveBT).performClick();
        // Saving sends the edited fields and the picture; confirm waits for the success dialog.
        confirm(details.getString(R.string.profile_update_success_message));
        // Handing the result back makes the dashboard load the profile again.
        returnResult(dashboard, details);
        // Back on the More tab the profile is loaded again, with the new picture's address.
        assertTrue(StandIn.await(() -> String.valueOf(dashboard.getThumbUrl()).contains("/media/photo/")));

        AccountDetailsActivity reopened = open(dashboard, "Account details", AccountDetailsActivity.class);
        // The reopened screen loads from the server, so the new city shows only if it was saved;
        // the untouched phone number shows that saving kept the other fields.
        assertTrue(StandIn.await(() -> "Salem".equals(text(reopened, R.id.accdetails_city))));
        assertEquals("4 Mill Street", text(reopened, R.id.accdetails_street));
        assertEquals("(503) 555-0101", text(reopened, R.id.accdetails_contactnumber));
    }

    @Test
    public void dependentsAreAddedEditedDeletedAndInvitedAgain() throws Exception {
        FamilyDependentsActivity family = open(dashboard, "Family and dependents", FamilyDependentsActivity.class);
        // A registered dependent's row shows a status, while the spouse who never registered gets
        // an invite-again button instead.
        assertNotNull(inRow(family, "Sam Doe", R.id.registered_status));
        assertEquals(family.getString(R.string.invite_again), ((TextView) inRow(family, "Alex Doe", R.id.register_dependent_bt)).getText().toString());

        // Adding: the form checks the username live; the address is the primary member's.
        family.findViewById(R.id.addFamilyDependentFb).performClick();
        // fillNewMember taps the add button itself and waits for the username check.
        AddFamilyMemberActivity add = fillNewMember(family, "leodoe");
        // No error on the username field means the check found the name free.
        assertFalse(((TextInputLayout) add.findViewById(R.id.add_dependent_input_layout_username)).isErrorEnabled());
        add.findViewById(R.id.add_dep_add_family_member).performClick();
        confirm("Leo has been added to your family.");
        // Adding finishes the form, and its result then makes the family list reload.
        StandIn.await(add::isFinishing);
        returnResult(family, add);
        // A new member's account stays pending until they register.
        assertEquals(family.getString(R.string.pending_account), ((TextView) inRow(family, "Leo Doe", R.id.registered_status)).getText().toString());

        // Editing: the form opens with the member's details, the username locked.
        inRow(family, "Leo Doe", R.id.edit_icon).performClick();
        // The edit icon opens the same form, filled from the member's record.
        AddFamilyMemberActivity edit = next(family, AddFamilyMemberActivity.class);
        assertEquals("leodoe", text(edit, R.id.add_dependent_username));
        assertFalse(edit.findViewById(R.id.add_dependent_username).isEnabled());
        // Index 2, chosen when adding, reads back as Male, so the gender was saved and reloaded.
        assertEquals("Male", ((Spinner) edit.findViewById(R.id.add_dependent_gender_spinner)).getSelectedItem());
        type(edit, R.id.add_dependent_firstname, "Leon");
        edit.findViewById(R.id.add_dep_add_family_member).performClick();
        confirm("Family member updated.");
        StandIn.await(edit::isFinishing);
        // Returning the result reloads the list, which now shows the new first name.
        returnResult(family, edit);

        inRow(family, "Leon Doe", R.id.delete_icon).performClick();
        // The delete confirmation is a dialog of its own, shown before anything is sent.
        confirm(family.getString(R.string.delete_dependent_confirmation_message));
        // The renamed row must disappear while another dependent stays, so only that one entry was
        // removed, and no call may still be running.
        assertTrue(StandIn.await(() -> StandIn.withText(family.findViewById(R.id.dependents_recycler_view), "Leon Doe") == null
                && StandIn.withText(family.findViewById(R.id.dependents_recycler_view), "Mia Doe") != null && settled()));

        // The spouse who never registered gets the invitation again.
        inRow(family, "Alex Doe", R.id.register_dependent_bt).performClick();
        // The dialog carries the spouse's address from the server data.
        confirm("An invitation has been sent to alex.doe@example.com.");
    }

    @Test
    public void aTakenDependentUsernameIsRefusedBeforeSending() throws Exception {
        FamilyDependentsActivity family = open(dashboard, "Family and dependents", FamilyDependentsActivity.class);
        // The username already belongs to an account in the server data, so the live check rejects
        // it.
        AddFamilyMemberActivity add = fillNewMember(family, "ravishah");
        TextInputLayout username = add.findViewById(R.id.add_dependent_input_layout_username);
        assertTrue(username.isErrorEnabled());
        assertEquals(add.getString(R.string.username_already_exists), username.getError().toString());
        // Adding is refused on the form: nothing is sent.
        add.findViewById(R.id.add_dep_add_family_member).performClick();
        // Right after the tap the button still shows, no call runs and the form stays open, so the
        // form refused before any request.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_dep_add_family_member).getVisibility());
        assertTrue(settled());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theFamilyStripSwitchesToAMemberAndBack() throws Exception {
        // The family strip on this tab lists members by name.
        View more = dashboard.getWindow().getDecorView();
        // A member who never registered cannot be switched to.
        StandIn.tapRow(more, "Alex Doe");
        // A member who has not registered gets an error dialog and no switch.
        confirm(dashboard.getString(R.string.pending_or_not_registered_error));

        StandIn.tapRow(more, "Sam Doe");
        // The confirmation formats the chosen member's name into the string resource.
        confirm(dashboard.getString(R.string.switch_user_confirmation_message, "Sam Doe"));
        TextView current = dashboard.findViewById(R.id.lbl_current_user);
        assertTrue(StandIn.await(() -> current.getText().toString().equals("Currently logged in as Sam Doe")));
        // The dashboard is loaded again as Sam: his patient record and his upcoming visit.
        AppPreferences prefs = new AppPreferences(dashboard);
        // The stored patient id changes to the dependent's record once the dashboard reloads; 5001
        // at the end is the primary member's.
        assertTrue(StandIn.await(() -> prefs.getRaldaFenPtientId() == 5002));
        // Menu id 100 is the tab with the upcoming-appointment banner checked next.
        dashboard.getBottomNavigation().setSelectedItemId(100);
        assertTrue(StandIn.await(() -> StandIn.withText(dashboard.rvUpcomingAppointmentBanner,
                "Appointment scheduled with Dr. Luis Ortega") != null));

        // Sam, a dependent, sees Jane as his primary member and withdraws her access.
        dashboard.getBottomNavigation().setSelectedItemId(104);
        FamilyDependentsActivity family = open(dashboard, "Family and dependents", FamilyDependentsActivity.class);
        // Seen as a dependent, the family screen names the primary member and offers to withdraw
        // their access.
        assertEquals("Jane Doe", text(family, R.id.parent_member_name));
        TextView authorize = family.findViewById(R.id.authorizeDeauthorizeBt);
        assertEquals("De-Authorize Primary Member", authorize.getText().toString());
        authorize.performClick();
        confirm(family.getString(R.string.deauthorize_member_text));
        // The button's label flips once the change is saved.
        assertTrue(StandIn.await(() -> authorize.getText().toString().equals("Authorize Primary Member")));
        // Closed without handing a result back; the next tap is on the dashboard.
        family.finish();

        StandIn.tapRow(dashboard.getWindow().getDecorView(), "Jane Doe");
        confirm(dashboard.getString(R.string.switch_user_confirmation_message, "Jane Doe"));
        assertTrue(StandIn.await(() -> prefs.getRaldaFenPtientId() == 5001));
    }

    @Test
    public void insuranceInformationIsReadAndSaved() throws Exception {
        InsuranceInformationActivity insurance = open(dashboard, "Insurance information", InsuranceInformationActivity.class);
        assertTrue(StandIn.await(() -> "Cascade Health Plan".equals(text(insurance, R.id.insinfo_insurance_provider))));
        // Hidden while the member is their own plan holder.
        assertEquals(View.GONE, insurance.findViewById(R.id.llayout_primary_plan_holder).getVisibility());

        // Another plan holder: their details are required and saved.
        insurance.findViewById(R.id.insurance_accout_info_cb).performClick();
        // Once the checkbox marks another plan holder, these details are filled in and saved with
        // the plan.
        type(insurance, R.id.insinfo_memberid, "CHP-990001");
        type(insurance, R.id.insinfo_firstname, "Alex");
        type(insurance, R.id.insinfo_lastname, "Doe");
        type(insurance, R.id.insinfo_dob, "01/05/1983");
        ((Spinner) insurance.findViewById(R.id.ins_info_gender_spinner)).setSelection(2);
        type(insurance, R.id.insinfo_street, "12 Harbor Way");
        type(insurance, R.id.insinfo_city, "Portland");
        type(insurance, R.id.insinfo_state, "OR");
        type(insurance, R.id.insinfo_zip, "97201");
        type(insurance, R.id.insinfo_phonenumber, "(503) 555-0188");
        insurance.findViewById(R.id.ins_info_save_bt).performClick();
        confirm(insurance.getString(R.string.insurance_information_update_success_message));

        InsuranceInformationActivity reopened = open(dashboard, "Insurance information", InsuranceInformationActivity.class);
        assertTrue(StandIn.await(() -> "CHP-990001".equals(text(reopened, R.id.insinfo_memberid))));
        // After reopening, the holder section shows because another holder was saved.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.llayout_primary_plan_holder).getVisibility());
        assertEquals("Alex", text(reopened, R.id.insinfo_firstname));
        assertEquals("01/05/1983", text(reopened, R.id.insinfo_dob));
        assertEquals("Male", ((Spinner) reopened.findViewById(R.id.ins_info_gender_spinner)).getSelectedItem());
        assertEquals("(503) 555-0188", text(reopened, R.id.insinfo_phonenumber));
    }

    @Test
    public void pushNotificationSwitchesAreReadAndEachSaved() throws Exception {
        SettingsActivity settings = open(dashboard, "Settings", SettingsActivity.class);
        NotificationSettingsActivity push = open(settings, "Push notifications", NotificationSettingsActivity.class);
        ToggleButton alerts = push.findViewById(R.id.sub_toggle_button2);
        // The switches load from the server, with the second one on.
        assertTrue(StandIn.await(() -> alerts.isChecked() && settled()));
        // Each switch is saved as it is turned.
        alerts.performClick();
        // Each toggle sends its own save; waiting here keeps the two saves from overlapping.
        assertTrue(StandIn.await(AccountSettingsTest::settled));
        push.findViewById(R.id.sub_toggle_button4).performClick();
        assertTrue(StandIn.await(AccountSettingsTest::settled));

        NotificationSettingsActivity reopened = open(settings, "Push notifications", NotificationSettingsActivity.class);
        // Switches 2 and 4 were turned and read off; switches 1 and 3 were left alone and read on.
        assertTrue(StandIn.await(() -> ((ToggleButton) reopened.findViewById(R.id.sub_toggle_button1)).isChecked()));
        assertFalse(((ToggleButton) reopened.findViewById(R.id.sub_toggle_button2)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.sub_toggle_button3)).isChecked());
        assertFalse(((ToggleButton) reopened.findViewById(R.id.sub_toggle_button4)).isChecked());
    }
}
