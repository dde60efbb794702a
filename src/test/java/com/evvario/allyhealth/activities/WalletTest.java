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
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Wallet tab of a member with the default tabs (omar.haddad, whose Dental card the stand-in
 * keeps), on a device where the member allowed the camera and files: the cards, adding and editing
 * one with its pictures, its documents, deleting and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WalletTest {

    /**
     * The gallery or files app the member picks from: content://picked/PATH is the device's file
     * PATH, with its name and path. It declares no type, so a picked picture is read as a stream
     * (Robolectric's ImageDecoder decodes streams, not file descriptors).
     */
    public static class PickedFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor file = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA});
            file.addRow(new Object[] {uri.getLastPathSegment(), uri.getPath()});
            return file;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private DashboardActivity dashboard;
    private View wallet;
    /** The add / edit screen's intent, which the wallet started for a result. */
    private Intent cardScreen;

    @Before
    public void openTheWallet() throws Exception {
        StandIn.start();
        Robolectric.setupContentProvider(PickedFiles.class, "picked");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dashboard = StandIn.logIn("omar.haddad", "Cedar!Lake42");
        // The dashboard fetches the cards after the profile; the tab shows what it has.
        assertTrue(StandIn.await(() -> !dashboard.getPreviewAvailableDates().isEmpty()));
        dashboard.getBottomNavigation().setSelectedItemId(103);
        wallet = dashboard.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(wallet, "BSD-553101") != null));
    }

    @After
    public void takeThePictureAway() {
        System.clearProperty("camera.picture");
    }

    /** A picture file of that size, as the camera films it or the gallery holds it. */
    private static File picture(int width, int height) throws IOException {
        File file = File.createTempFile("card", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The first card of a stack: the first card of the wallet is alone in csl2, the others in csl. */
    private View card(int stack) {
        return ((ViewGroup) wallet.findViewById(stack)).getChildAt(0);
    }

    /** Answers the picker the activity started for a result with the file, as the picking app would. */
    private static void pick(Activity activity, File file) {
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked" + file.getPath())));
    }

    /** Taps a row of the picture / file chooser that the screen opened. */
    private static void choose(String row) throws InterruptedException {
        StandIn.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row);
    }

    /** The add / edit screen that the wallet started for a result. */
    private AddCardActivity openCardScreen() {
        cardScreen = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(AddCardActivity.class, cardScreen).setup().get();
    }

    /** Waits for the add / edit screen to finish and hands its result back to the wallet. */
    private void returnToWallet(AddCardActivity screen) throws InterruptedException {
        assertTrue(StandIn.await(screen::isFinishing));
        shadowOf(dashboard).receiveResult(cardScreen, shadowOf(screen).getResultCode(), null);
    }

    /** The address of the front picture of the card the zoom button of the expanded card opens. */
    private String zoomedFrontImage(View card) {
        card.findViewById(R.id.cvZoom).performClick();
        Intent zoom = shadowOf(dashboard).getNextStartedActivity();
        JsonObject shown = JsonParser.parseString(zoom.getStringExtra("walletCardString")).getAsJsonObject();
        return shown.get("front_image").getAsString();
    }

    private static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Adds a card without pictures: the provider typed, the card type picked, the member id, then Save. */
    private AddCardActivity saveNewCard(String provider, int cardType, String memberId) throws InterruptedException {
        wallet.findViewById(R.id.walletFabAddCard).performClick();
        AddCardActivity screen = openCardScreen();
        type(screen, R.id.atvProviderType, provider);
        ((Spinner) screen.findViewById(R.id.spCardType)).setSelection(cardType);
        type(screen, R.id.etMemberId, memberId);
        screen.findViewById(R.id.btnNext).performClick();
        StandIn.tapRow(screen.getWindow().getDecorView(), "Save");
        return screen;
    }

    @Test
    public void addingACardWithAPhotoOfTheFrontAndAGalleryPictureOfTheBackListsIt() throws Exception {
        System.setProperty("camera.picture", picture(600, 400).getPath());
        wallet.findViewById(R.id.walletFabAddCard).performClick();
        AddCardActivity screen = openCardScreen();
        type(screen, R.id.atvProviderType, "Harbor Mutual");
        Spinner cardType = screen.findViewById(R.id.spCardType);
        cardType.setSelection(1);
        assertEquals("Medical card", cardType.getSelectedItem());
        type(screen, R.id.etMemberId, "HM-2040");
        screen.findViewById(R.id.btnNext).performClick();
        View form = screen.getWindow().getDecorView();

        StandIn.tapRow(form, "Front of the card");
        choose("Take photo");
        Intent camera = shadowOf(screen).getNextStartedActivity();
        WalletImageCropActivity crop = Robolectric.buildActivity(WalletImageCropActivity.class, camera).setup().get();
        View shutter = crop.findViewById(R.id.wallet_crop_capture);
        // The shutter works once the camera is open.
        assertTrue(StandIn.await(() -> {
            if (shutter.isEnabled()) {
                shutter.performClick();
            }
            return crop.isFinishing();
        }));
        shadowOf(screen).receiveResult(camera, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        StandIn.tapRow(form, "Back of the card");
        choose("Choose from gallery");
        pick(screen, picture(300, 190));
        StandIn.tapRow(form, "Save");
        returnToWallet(screen);
        assertEquals(screen.getString(R.string.add_wallet_card_success_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(171, shadowOf(screen).getResultCode());

        assertTrue(StandIn.await(() -> StandIn.withText(wallet, "HM-2040") != null));
        View card = card(R.id.csl);
        card.performClick();
        // The stand-in serves the uploaded pictures; the front is the photo cut to the card frame.
        BufferedImage front = ImageIO.read(new URL(zoomedFrontImage(card)));
        assertEquals(540, front.getWidth());
        assertEquals(340, front.getHeight());
    }

    @Test
    public void aCardWithATypedProviderOpensForEditing() throws Exception {
        returnToWallet(saveNewCard("Summit Vision Partners", 3, "SVP-7731"));

        assertTrue(StandIn.await(() -> StandIn.withText(wallet, "SVP-7731") != null));
        View card = card(R.id.csl);
        card.performClick();
        card.findViewById(R.id.cvEdit).performClick();
        AddCardActivity edit = openCardScreen();
        assertEquals("Update card", ((TextView) edit.findViewById(R.id.add_card_header)).getText().toString());
    }

    @Test
    public void theCardFlipsZoomsDialsAndLinks() throws Exception {
        View card = card(R.id.csl2);
        assertNotNull(StandIn.withText(card, "(800) 555-0120"));
        card.performClick();
        card.findViewById(R.id.ivWalletCard).performClick();
        card.findViewById(R.id.cvZoom).performClick();
        Intent zoom = shadowOf(dashboard).getNextStartedActivity();
        assertFalse("the back is shown", zoom.getBooleanExtra("frontImage", true));
        WalletCardImageView viewer = Robolectric.buildActivity(WalletCardImageView.class, zoom).setup().get();
        RecyclerView sides = viewer.findViewById(R.id.rv_wallet_card_images);
        assertTrue(StandIn.await(() -> sides.getAdapter().getItemCount() == 2));

        card.findViewById(R.id.ivContactUs).performClick();
        assertEquals("tel:8005550120", shadowOf(dashboard).getNextStartedActivity().getDataString());
        card.findViewById(R.id.ivLink).performClick();
        assertEquals("https://www.brightsmile.example/members", shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void editingACardReplacesItsFieldsAndItsFrontPicture() throws Exception {
        View card = card(R.id.csl2);
        card.performClick();
        String before = zoomedFrontImage(card);
        card.findViewById(R.id.cvEdit).performClick();
        AddCardActivity screen = openCardScreen();
        assertEquals("Update card", ((TextView) screen.findViewById(R.id.add_card_header)).getText().toString());
        assertEquals("(800) 555-0120", ((TextView) screen.findViewById(R.id.etSupportPhone)).getText().toString());
        type(screen, R.id.etGroupId, "G-8800");
        screen.findViewById(R.id.btnNext).performClick();
        View form = screen.getWindow().getDecorView();
        StandIn.tapRow(form, "Front of the card");
        choose("Choose from gallery");
        pick(screen, picture(320, 200));
        StandIn.tapRow(form, "Update");
        returnToWallet(screen);

        assertTrue(StandIn.await(() -> StandIn.withText(wallet, "G-8800") != null));
        assertNull(StandIn.withText(wallet, "G-7781"));
        View edited = card(R.id.csl2);
        edited.performClick();
        String after = zoomedFrontImage(edited);
        assertFalse(before.equals(after));
        assertEquals(320, ImageIO.read(new URL(after)).getWidth());
    }

    @Test
    public void aDocumentIsAttachedOpenedAndRemovedAndTheCardDeleted() throws Exception {
        File plan = File.createTempFile("plan", ".pdf");
        Files.write(plan.toPath(), "%PDF-1.4 dental plan".getBytes());
        View card = card(R.id.csl2);
        StandIn.tapRow(card, "Add documents");
        choose("Choose a file");
        pick(dashboard, plan);
        assertTrue(StandIn.await(() -> StandIn.withText(card, plan.getName()) != null));
        assertEquals(dashboard.getString(R.string.file_upload_success_msg), ShadowToast.getTextOfLatestToast());

        // Tapping the document downloads it from the address the stand-in gave it.
        StandIn.tapRow(card, plan.getName());
        DownloadManager downloads = dashboard.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String address = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals("%PDF-1.4 dental plan", new String(new URL(address).openStream().readAllBytes()));

        // A long press marks the documents for removal; a tap then asks.
        View document = StandIn.withText(card, plan.getName());
        ((View) document.getParent()).performLongClick();
        ((View) document.getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> dashboard.getString(R.string.file_delete_success_msg).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(StandIn.withText(card, plan.getName()));

        card.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(R.string.delete_card_confirmation_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StandIn.await(() -> StandIn.withText(wallet, "BSD-553101") == null));
        assertNotNull(StandIn.withText(wallet, dashboard.getString(R.string.add_your_benefit_cards_to_keep)));
    }

    @Test
    public void aSecondCardOfACategoryAndADocumentOver2MBAreRefused() throws Exception {
        AddCardActivity screen = saveNewCard("Bright Smile Dental", 2, "BSD-553102");
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("one ID card per category"));
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Back to the card's details, and back to the wallet.
        screen.findViewById(R.id.ivBack).performClick();
        screen.findViewById(R.id.ivBack).performClick();
        returnToWallet(screen);

        File scan = File.createTempFile("scan", ".pdf");
        Files.write(scan.toPath(), new byte[3 * 1024 * 1024]);
        StandIn.tapRow(card(R.id.csl2), "Add documents");
        choose("Choose a file");
        pick(dashboard, scan);
        assertTrue(StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("less than 2MB"));
        assertNull(StandIn.withText(card(R.id.csl2), scan.getName()));
    }

    @Test
    public void sharingTheCardSendsAPictureOfIt() throws Exception {
        // Each test is a fresh install with its own directories; FileProvider keeps the paths it
        // found first in the process (on a device an app's directories stay where they are).
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        card(R.id.csl2).findViewById(R.id.ivShare).performClick();
        ShareWalletCard share = Robolectric.buildActivity(ShareWalletCard.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
        View preview = share.findViewById(R.id.ltShare);
        assertNotNull(StandIn.withText(preview, "Bright Smile Member Care"));
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        BufferedImage sentPicture = ImageIO.read(share.getContentResolver().openInputStream(picture));
        assertEquals(preview.getWidth(), sentPicture.getWidth());
        assertEquals(preview.getHeight(), sentPicture.getHeight());
    }
}
