/*
 * Lets the user attach front and back images to a wallet card and then create or update that card
 * on the server. Tapping a front or back camera control stores a pair of request codes (100/300
 * for the front, 200/400 for the back), checks the three camera and storage permissions and opens
 * a bottom-sheet chooser. onActivityResult then decodes the returned image, compresses it into
 * frontImageFile or backImageFile and shows it in the matching preview. The save button calls
 * uploadCard or submitCardUpdate depending on whether the host AddCardActivity is editing. Both
 * build a multipart request from the picked files, the activity's card getters and the fragment
 * arguments, and finish the host with result code 171 once a result arrives; the create path does
 * so only when that result is non-null.
 */
package com.evvario.allyhealth.fragments.wallet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AddCardActivity;
import com.evvario.allyhealth.activities.WalletImageCropActivity;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.AppPreferences;

import app.viewmodel2.BulkQueryViewModel;
import app.callback.ActionListener;
import app.callback.IndexListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Allows users to add or edit their wallet cards by uploading front and back images,
 * validating permissions, and submitting card metadata to the backend.
 */
public class FragAddCard extends Fragment implements IndexListener {
    /**
     * Preview of the front image: filled from the activity's stored image on creation and replaced
     * whenever a new front image is picked.
     */
    @BindView(R.id.fontcard_imageview)
    ImageView fontcardImageview;
    @BindView(R.id.backcard_imageview)
    ImageView backcardImageview;
    @BindView(R.id.btnSave)
    Button btnSave;
    /**
     * Set in onCreateView and released in onDestroyView, which nulls the bound view fields.
     */
    Unbinder unbinder;
    @BindView(R.id.ltFrontImage)
    RelativeLayout ltFrontImage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Replaced by a new instance on every save; its result LiveData is observed with this fragment
     * as the lifecycle owner.
     */
    private BulkQueryViewModel addCardRequest;
    /**
     * Read from the fragment arguments in onCreateView and sent as text parts by both requests;
     * they stay null when the fragment has no arguments.
     */
    private String memberName, supportMemberName, groupId, memberId, supportPhone, supportEmail;
    /**
     * Hold the pair set by the last tapped camera control, so onRequestPermissionsResult can open
     * the chooser for the same side after the permission prompt.
     */
    private int cameraRequestCode, galleryRequestCode;
    /**
     * Reused for whichever intent was built last: the settings screen, camera or gallery intent.
     */
    private Intent pendingIntent;
    /**
     * False until the first system permission prompt; after that, a failed permission check shows
     * the explanatory dialog instead of prompting directly.
     */
    private boolean permissionRequested;
    private ErrorDialogManager permissionDialog;
    private AddCardActivity activity;
    private NoInternetDialog authGuard;
    private AppPreferences userSession;
    /**
     * Compressed images picked in this session; null means no new image for that side, so the
     * request carries no part for it.
     */
    private File frontImageFile, backImageFile;
    /**
     * The order matters: the permission-result handler and the rationale check read this array by
     * position 0, 1 and 2.
     */
    String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Given center-crop and 16-pixel rounded corners in onCreateView, and then applied to every
     * preview load.
     */
    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_upload_wallet_images, viewGroup, false);
        // Binding has to happen before any of the view fields below are touched.
        unbinder = ButterKnife.bind(this, view);
        authGuard = new NoInternetDialog(getActivity());
        userSession = new AppPreferences(getActivity());
        permissionDialog = ErrorDialogManager.getInstance(getContext());

        // The cast ties this fragment to AddCardActivity, which supplies all card field values and
        // the edit state.
        activity = (AddCardActivity) getActivity();

        requestOptions = requestOptions
                .transform(new CenterCrop(), new RoundedCorners(16));

        // A front image the activity already holds is only displayed and does not set
        // frontImageFile, so no front part is uploaded unless the user picks a new one.
        if (activity != null && activity.getFrontImage() != null) {
            com.bumptech.glide.Glide.with(activity)
                    .load(activity.getFrontImage())
                    .apply(requestOptions)
                    .into(fontcardImageview);
        }

        if (activity != null && activity.getBackImage() != null) {
            com.bumptech.glide.Glide.with(activity)
                    .load(activity.getBackImage())
                    .apply(requestOptions)
                    .into(backcardImageview);
        }


        // In edit mode the file fields are cleared, so only images picked after this point are
        // sent.
        if (activity != null && activity.isEditing()) {
            btnSave.setText("Update");
            frontImageFile = null;
            backImageFile = null;
        }

        if (getArguments() != null) {
            memberName = getArguments().getString("memberName");
            supportMemberName = getArguments().getString("supportMemberName");
            groupId = getArguments().getString("groupId");
            memberId = getArguments().getString("memberId");
            supportPhone = getArguments().getString("supportPhone");
            supportEmail = getArguments().getString("supportEmail");

        }

        if (activity != null) {
            // setLoading(false) restores this same navigation bar color.
            activity.getWindow().setNavigationBarColor(Color.parseColor("#008EC3"));

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and removes their click listeners, so code touching those fields
        // after this point finds null.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 10 is the one passed by pickImageWithPermission. The chooser opens with the
        // saved request codes only when all three permissions were granted, in the order of
        // requiredPermissions; otherwise nothing happens until the next tap.
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            showImageChooser(cameraRequestCode, galleryRequestCode);
        }
    }

    /**
     * Creates a new card. The loading state hides the save button, and each picked image becomes a
     * multipart part named front_image_id or back_image_id. Text values come from the fragment
     * arguments and the activity getters, and the map from buildCommonParams is sent with them. On
     * a non-null result the activity finishes with result 171; in every case the no-internet
     * dialog is dismissed and the loading state is cleared.
     */
    private void uploadCard() {
        setLoading(true);

        MultipartBody.Part frontPart = null;
        if (frontImageFile != null) {
            RequestBody frontRequest = RequestBody.create(MediaType.parse("multipart/form-data"), frontImageFile);
            frontPart = MultipartBody.Part.createFormData("front_image_id", frontImageFile.getName(), frontRequest);
        }

        MultipartBody.Part backPart = null;
        if (backImageFile != null) {
            RequestBody backRequest = RequestBody.create(MediaType.parse("multipart/form-data"), backImageFile);
            backPart = MultipartBody.Part.createFormData("back_image_id", backImageFile.getName(), backRequest);
        }

        Map<String, Object> requestMap = buildCommonParams();


        requestMap.put("category", activity.getCardNickname());
        requestMap.put("provider_slug", activity.getCardHolderName());
        requestMap.put("member_name", activity.getCardNumber());
        requestMap.put("customer_support_name", activity.getCardCvv());
        requestMap.put("customer_support_contact", activity.getPhoneNumber());
        requestMap.put("customer_support_email", activity.getCardAddress());
        requestMap.put("group_id", activity.getCardExpiry());
        requestMap.put("member_id", activity.getCardZip());

        // Text parts use the text/plain media type and are passed with memberIdRq before
        // groupIdRq.
        RequestBody category = RequestBody.create(MediaType.parse("text/plain"), activity.getCardNickname());
        RequestBody provider_slug = RequestBody.create(MediaType.parse("text/plain"), activity.getCardHolderName());
        RequestBody memberNameRq = RequestBody.create(MediaType.parse("text/plain"), memberName);
        RequestBody supportNameRq = RequestBody.create(MediaType.parse("text/plain"), supportMemberName);
        RequestBody supportPhoneRq = RequestBody.create(MediaType.parse("text/plain"), supportPhone);
        RequestBody supportEmailRq = RequestBody.create(MediaType.parse("text/plain"), supportEmail);
        RequestBody groupIdRq = RequestBody.create(MediaType.parse("text/plain"), groupId);
        RequestBody memberIdRq = RequestBody.create(MediaType.parse("text/plain"), memberId);
        // A fresh view model per save. Because its result is observed with the fragment as owner,
        // the callback stops once the fragment is destroyed.
        addCardRequest = new BulkQueryViewModel();
        addCardRequest.createWalletCard("Token " + userSession.getLoginAuthToken(),
                frontPart, backPart, category, provider_slug, memberNameRq, supportNameRq, memberIdRq, groupIdRq, supportPhoneRq, supportEmailRq, requestMap, getActivity());
        // A null result skips the toast and the finish, leaving the user on this screen with the
        // save button shown again.
        addCardRequest.getResult().observe(this, result -> {
            if (result != null) {
                Toast.makeText(getActivity(), getString(R.string.add_wallet_card_success_msg), Toast.LENGTH_SHORT).show();
                activity.setResult(171);
                activity.finish();
            }
            authGuard.dismiss();
            setLoading(false);
        });
    }

    /**
     * Opens the chooser at once when all three permissions are held. Otherwise the first attempt
     * asks the system with request code 10. Later attempts show a dialog whose primary action
     * either asks again, when any permission still allows a rationale, or opens this app's
     * settings page when none does, as after a permanent denial.
     */
    private void pickImageWithPermission(int cameraRequestCode, int galleryRequestCode) {
        if (ContextCompat.checkSelfPermission(activity, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, requiredPermissions[1]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, requiredPermissions[2]) == PackageManager.PERMISSION_GRANTED) {
            showImageChooser(cameraRequestCode, galleryRequestCode);
        } else {
            if (!permissionRequested) {
                requestPermissions(requiredPermissions, 10);
                permissionRequested = true;
            } else {
                permissionDialog = ErrorDialogManager.getInstance(getContext());
                permissionDialog.showDialog(getString(R.string.grant_camera_and_files_access_msg), "FragAddCardPermission", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, requiredPermissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), requiredPermissions[1]) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), requiredPermissions[2])) {
                            pendingIntent = new Intent();
                            pendingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package: URI carrying this app's package name selects this app's
                            // details page in system settings.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            pendingIntent.setData(uri);
                            getActivity().startActivity(pendingIntent);
                        } else {
                            requestPermissions(requiredPermissions, 10);
                        }
                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });
            }
        }
    }

    /**
     * Collects the eight card values from the host activity under the request's field names;
     * uploadCard and submitCardUpdate each call it to build the map they send.
     */
    private Map<String, Object> buildCommonParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("category", activity.getCardNickname());
        map.put("provider_slug", activity.getCardHolderName());
        map.put("member_name", activity.getCardNumber());
        map.put("customer_support_name", activity.getCardCvv());
        map.put("customer_support_contact", activity.getPhoneNumber());
        map.put("customer_support_email", activity.getCardAddress());
        map.put("group_id", activity.getCardExpiry());
        map.put("member_id", activity.getCardZip());
        return map;
    }

    /**
     * Shared click handler for the two camera controls and the save button; the camera controls
     * record which request-code pair the chosen image will come back under.
     */
    @OnClick({R.id.front_card_show_camera, R.id.btnSave, R.id.back_card_show_camera})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.front_card_show_camera:
                // Front side: 100 for a camera image and 300 for a gallery image, matched in
                // onActivityResult.
                cameraRequestCode = 100;
                galleryRequestCode = 300;
                pickImageWithPermission(cameraRequestCode, galleryRequestCode);
                break;
            case R.id.back_card_show_camera:
                // Back side: 200 for a camera image and 400 for a gallery image.
                cameraRequestCode = 200;
                galleryRequestCode = 400;
                pickImageWithPermission(cameraRequestCode, galleryRequestCode);
                break;
            case R.id.btnSave:
                // A back image without a front one, picked or stored, is rejected with a shake of
                // the front area. With neither image picked, the request goes ahead with no image parts.
                if (frontImageFile == null && backImageFile != null && activity.getFrontImage() == null) {
                    ShakeAnimator animator = new ShakeAnimator();
                    ltFrontImage.startAnimation(animator.getShakeAnimation());
                    return;

                }
                // With a connection the save runs at once and returns. Otherwise the no-internet
                // dialog is shown, and its primary action repeats the same create-or-update
                // choice.
                if (authGuard.isNetworkAvailable()) {
                    if (!activity.isEditing()) {
                        uploadCard();
                    } else {
                        submitCardUpdate();
                    }
                    return;
                }
                authGuard.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        if (!activity.isEditing()) {
                            uploadCard();
                        } else {
                            submitCardUpdate();
                        }

                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });

                break;
        }
    }

    /**
     * Shows a bottom sheet with camera and gallery options. The camera option opens
     * WalletImageCropActivity with the camera code as both the "value" extra and the request code,
     * and a "path" extra is read back from it. The gallery option opens a content picker limited
     * to images, under the gallery code. Any exception while building the sheet, such as a missing
     * view, is logged and no sheet appears.
     */
    private void showImageChooser(int cameraRequestCode, int galleryRequestCode) {
        try {
            com.google.android.material.bottomsheet.BottomSheetDialog pictureDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
            pictureDialog.setContentView(R.layout.picture_chooser_dialog);

            LinearLayout gallery = pictureDialog.findViewById(R.id.dialog_gallery_text);
            TextView camera = pictureDialog.findViewById(R.id.take_photo);
            camera.setOnClickListener(v -> {
                pendingIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Intent intent = new Intent(getActivity(), WalletImageCropActivity.class);
                intent.putExtra("value", cameraRequestCode);
                startActivityForResult(intent, cameraRequestCode);
                pictureDialog.dismiss();
            });
            gallery.setOnClickListener(v -> {
                pendingIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pendingIntent.setType("image/*");
                startActivityForResult(pendingIntent, galleryRequestCode);
                pictureDialog.dismiss();
            });
            pictureDialog.show();
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
    }

    /**
     * Runs only when data is non-null. Each case stores a compressed copy in the matching file
     * field and loads it into the matching preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 100/200: cropped camera image (front/back), 300/400: gallery image (front/back)
            switch (requestCode) {
                case 100:
                    // Decodes the file at the "path" extra returned by the crop activity, then
                    // passes the bitmap and 50 to ViewUtils.compressBitmap to get the file that
                    // will be uploaded.
                    final Bitmap frontBitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
                    frontImageFile = ViewUtils.compressBitmap(activity, frontBitmap, 50);
                    com.bumptech.glide.Glide.with(activity)
                            .asBitmap()
                            .load(frontImageFile)
                            .apply(requestOptions)
                            .into(fontcardImageview);
                    break;
                case 200:
                    final Bitmap backBitmap = BitmapFactory.decodeFile(data.getStringExtra("path"));
                    backImageFile = ViewUtils.compressBitmap(activity, backBitmap, 50);
                    com.bumptech.glide.Glide.with(activity)
                            .asBitmap()
                            .load(backImageFile)
                            .apply(requestOptions)
                            .into(backcardImageview);
                    break;
                case 300:
                    Uri frontImageUri = data.getData();
                    Bitmap bitmap1, frontGalleryBitmap = null;
                    try {
                        // From API 28 the image is decoded through ImageDecoder with software
                        // allocation, because a mutable bitmap cannot live in hardware memory;
                        // older versions fall back to MediaStore.Images.Media.getBitmap.
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), frontImageUri);
                            frontGalleryBitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                                decoder.setMutableRequired(true);
                                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                            });
                        } else {
                            frontGalleryBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), frontImageUri);
                        }
                        bitmap1 = frontGalleryBitmap;
                        frontImageFile = ViewUtils.compressBitmap(activity, bitmap1, 50);
                        com.bumptech.glide.Glide.with(activity)
                                .asBitmap()
                                .load(frontImageFile)
                                .apply(requestOptions)
                                .into(fontcardImageview);

                    } catch (IOException e) {
                        // A failed decode is only logged, and the file field and preview keep
                        // their earlier values.
                        Log.d("Error: ", e.toString());
                    }
                    break;
                case 400:
                    Uri backImageUri = data.getData();
                    Bitmap bitmap2, backGalleryBitmap = null;
                    try {
                        // Same decoding as the front gallery case, for the back image.
                        if (Build.VERSION.SDK_INT >= 28) {
                            ImageDecoder.Source source = ImageDecoder.createSource(activity.getContentResolver(), backImageUri);
                            backGalleryBitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                                decoder.setMutableRequired(true);
                                decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                            });
                        } else {
                            backGalleryBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), backImageUri);
                        }
                        bitmap2 = backGalleryBitmap;
                        backImageFile = ViewUtils.compressBitmap(activity, bitmap2, 50);
                        com.bumptech.glide.Glide.with(activity)
                                .asBitmap()
                                .load(backImageFile)
                                .apply(requestOptions)
                                .into(backcardImageview);

                    } catch (IOException e) {
                        Log.d("Error: ", e.toString());
                    }
                    break;
            }
        }
    }

    /**
     * Swaps the progress bar and the save button, and turns the navigation bar white while loading
     * and back to the color set in onCreateView afterwards.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        btnSave.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        activity.getWindow().setNavigationBarColor(isLoading ? ContextCompat.getColor(activity, R.color.white) : Color.parseColor("#008EC3"));
    }

    /**
     * Updates the card the activity is editing, identified by getWalletCardIndex. The parts are
     * built as in uploadCard, except that a null groupId is sent as an empty string. It passes
     * permissionDialog to the view model, and finishes the activity with result 171 on any result,
     * null included.
     */
    private void submitCardUpdate() {
        setLoading(true);

        MultipartBody.Part frontPart = null;
        if (frontImageFile != null) {
            RequestBody frontRequest = RequestBody.create(MediaType.parse("multipart/form-data"), frontImageFile);
            frontPart = MultipartBody.Part.createFormData("front_image_id", frontImageFile.getName(), frontRequest);
        }

        MultipartBody.Part backPart = null;
        if (backImageFile != null) {
            RequestBody backRequest = RequestBody.create(MediaType.parse("multipart/form-data"), backImageFile);
            backPart = MultipartBody.Part.createFormData("back_image_id", backImageFile.getName(), backRequest);
        }

        Map<String, Object> requestMap = buildCommonParams();

        RequestBody category = RequestBody.create(MediaType.parse("text/plain"), activity.getCardNickname());
        RequestBody provider_slug = RequestBody.create(MediaType.parse("text/plain"), activity.getCardHolderName());
        RequestBody memberNameRq = RequestBody.create(MediaType.parse("text/plain"), memberName);
        RequestBody supportNameRq = RequestBody.create(MediaType.parse("text/plain"), supportMemberName);
        RequestBody supportPhoneRq = RequestBody.create(MediaType.parse("text/plain"), supportPhone);
        RequestBody supportEmailRq = RequestBody.create(MediaType.parse("text/plain"), supportEmail);
        RequestBody groupIdRq = RequestBody.create(MediaType.parse("text/plain"), groupId == null ? "" : groupId);
        RequestBody memberIdRq = RequestBody.create(MediaType.parse("text/plain"), memberId);
        addCardRequest = new BulkQueryViewModel();
        addCardRequest.updateWalletCard("Token " + userSession.getLoginAuthToken(),
                frontPart, activity.getWalletCardIndex(), backPart, category, provider_slug, memberNameRq, supportNameRq, memberIdRq, groupIdRq, supportPhoneRq, supportEmailRq, requestMap, permissionDialog);
        addCardRequest.getResult().observe(this, result -> {
            setLoading(false);
            activity.setResult(171);
            activity.finish();
        });
    }

    /**
     * Both IndexListener callbacks are left empty in this fragment.
     */
    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onIndexNamed(int selectedIndex, String index) {

    }
}
