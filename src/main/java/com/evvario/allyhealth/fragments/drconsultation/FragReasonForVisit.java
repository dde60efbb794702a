/*
 * Collects the reason for a consultation: each edit to the symptom field queries the
 * chief-complaint API and offers the returned terms as autocomplete choices, and picking one may
 * require at least one photo. Photos come from the camera or gallery once three permissions are
 * granted, are uploaded as base64 JPEG, and each server document is kept in uploadedPhotos with a
 * thumbnail whose delete icon calls the delete endpoint. Next validates the text and photo rule,
 * stores the trimmed text, and asks the host activity to switch to tab 3. symptoms and
 * symptomNames must stay index-aligned, and selectedSymptom is cleared on every text change and
 * set only by an autocomplete pick.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.SanitizingInputFilter;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.patient.PatientApiClient;
import app.provider.model.ChiefComplaintResponse;
import app.provider.model.Diagnosis;
import app.health.model.Document;
import d.d.a.g.f0.document.DocumentResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the TextWatcher of entersymptom, so afterTextChanged drives the search; the
 * other two watcher methods are empty.
 */
public class FragReasonForVisit extends Fragment implements TextWatcher {

    @BindView(R.id.reason_for_visit_t1)
    TextView reasonForVisitT1;
    @BindView(R.id.reason_for_visit_camera_text)
    TextView reasonForVisitCameraText;
    @BindView(R.id.entersymptom)
    AutoCompleteTextView entersymptom;
    @BindView(R.id.input_layout_entersymptom)
    TextInputLayout inputLayoutEntersymptom;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.et_progress_bar)
    ProgressBar etProgressBar;
    @BindView(R.id.pbUploading)
    ProgressBar pbUploading;

    @BindView(R.id.next_image_llayout)
    LinearLayout nextImageRlayout;
    @BindView(R.id.iv_info)
    ImageView iv_info;
    @BindView(R.id.iv_close_info)
    ImageView iv_close_info;
    @BindView(R.id.lt_upload_reason)
    FrameLayout lt_upload_reason;
    @BindView(R.id.hsvImageViewer)
    HorizontalScrollView hsvImageViewer;
    @BindView(R.id.lt_upload_photo)
    FrameLayout lt_upload_photo;
    @BindView(R.id.root_layout)
    RelativeLayout root_layout;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which nulls
     * every bound view field.
     */
    Unbinder unbinder;

    ArrayAdapter<String> symptomAdapter;
    /**
     * Parallel to symptoms: entry i is the alternate term of symptoms.get(i). The adapter displays
     * this list.
     */
    private final List<String> symptomNames = new ArrayList<>();
    private final ViewUtils uiHelper = new ViewUtils();
    /**
     * Null until an autocomplete item is picked; afterTextChanged resets it on every edit.
     */
    private Diagnosis selectedSymptom;
    private List<Diagnosis> symptoms;

    ErrorDialogManager dialogHelper;
    private NoInternetDialog networkHelper;
    /**
     * Only ever set to true here, so the system permission prompt is shown from this fragment at
     * most once; later denied taps get the explanation dialog instead.
     */
    private boolean permissionRequested;
    /**
     * Set true when a camera or gallery result arrives and false on a successful Next; onResume
     * rebuilds thumbnails only while it is false.
     */
    private boolean photoAttached;
    private StartConsultation activity;
    private AppPreferences sessionManager;
    private Bitmap photo;
    private Intent intent;
    /**
     * Server documents in the same order as the thumbnail rows, because each successful upload
     * appends to both.
     */
    final List<Document> uploadedPhotos = new ArrayList<>();
    /**
     * Maps the generated id of each thumbnail's delete icon to its Document.
     */
    HashMap<Integer, Document> photoViewsById;
    /**
     * Index order matters: onCameraClicked and onRequestPermissionsResult check entries 0, 1 and 2
     * by position.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static Fragment newInstance() {
        return new FragReasonForVisit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_reason_for_visit, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Throws ClassCastException if the host is not StartConsultation; if there is no activity,
        // no listeners are wired and the bare view is returned.
        activity = (StartConsultation) getActivity();
        if (activity != null) {
            sessionManager = new AppPreferences(activity);
            dialogHelper = ErrorDialogManager.getInstance(activity);
            networkHelper = new NoInternetDialog(getActivity());

            activity.updateHeader(getString(R.string.reason_for_visit), true, 2, true);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open so the user can type straight away.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            photoViewsById = new HashMap<>();

            reasonForVisitCameraText.setText(HtmlCompat.fromHtml(getResources().getString(R.string.reason_for_visit_t2), HtmlCompat.FROM_HTML_MODE_LEGACY));
            entersymptom.addTextChangedListener(this);
            // setFilters replaces every filter already on the field, including any set in the
            // layout, so SanitizingInputFilter becomes its only filter.
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new SanitizingInputFilter();
            entersymptom.setFilters(filterArray);
            iv_info.setOnClickListener(v -> lt_upload_reason.setVisibility(View.VISIBLE));
            iv_close_info.setOnClickListener(v -> lt_upload_reason.setVisibility(View.GONE));

            // Recolours the input layout only when focus is gained; losing focus changes nothing
            // here.
            entersymptom.setOnFocusChangeListener((view1, hasFocus) -> {
                if (hasFocus) {
                    ViewUtils.setTextInputColors(inputLayoutEntersymptom, ContextCompat.getColor(activity, R.color.primaryYellowLight));
                }
            });

            // The tapped name is read from the adapter, which holds the filtered names, and looked
            // up in symptomNames, which is built from symptoms one to one and in the same order.
            entersymptom.setOnItemClickListener((parent, itemView, position, id) -> {
                if(activity != null) {
                    uiHelper.hideKeyboardFromView(activity, entersymptom);
                }
                // Example: symptoms = [A "Cough", B "Fever"], typed "fe" filters the adapter to
                // ["Fever"], so position 0 yields "Fever", indexOf gives 1, and B is selected.
                // AutoCompleteTextView replaces the text before calling this listener, so
                // afterTextChanged has already cleared selectedSymptom and this assignment is the
                // one that remains.
                selectedSymptom = symptoms.get(symptomNames.indexOf(entersymptom.getAdapter().getItem(position)));

                // Boolean.TRUE.equals treats a null image flag as not required.
                if (Boolean.TRUE.equals(selectedSymptom.getImageRequired())) {
                    lt_upload_photo.setVisibility(View.VISIBLE);

                    // A symptom that needs a photo leaves Next styled inactive until at least one
                    // upload exists.
                    if (uploadedPhotos.isEmpty()) {
                        setNextButtonInactive();
                    } else {
                        setNextButtonActive();
                    }
                } else {
                    setNextButtonActive();

                }
            });

            // Hides the photo section for the counsellor flow, but the item-click branch above
            // makes it visible again when a picked symptom requires an image.
            if(sessionManager.getWhoseCallingConsultation().equalsIgnoreCase("TalkToCounsellor")){
                lt_upload_photo.setVisibility(View.GONE);
            }

            // Tapping the background closes the upload info panel opened by iv_info.
            root_layout.setOnClickListener(v -> {
                lt_upload_reason.setVisibility(View.GONE);
            });

            entersymptom.requestFocus();
            ViewUtils.toggleKeyboard(activity);
        }
        return view;
    }

    /**
     * Sends the current field text with the stored token and fills the autocomplete list from the
     * reply; etProgressBar is visible while the call is in flight.
     */
    public void searchSymptoms() {
        etProgressBar.setVisibility(View.VISIBLE);
        Call<ChiefComplaintResponse> call = PatientApiClient.patientApi.getChiefComplaints(sessionManager.getRaldaFenToken(),
                entersymptom.getText().toString());

        call.enqueue(new Callback<ChiefComplaintResponse>() {
            @Override
            public void onResponse(Call<ChiefComplaintResponse> call, Response<ChiefComplaintResponse> response) {

                try {
                    if (response.isSuccessful()) {
                        etProgressBar.setVisibility(View.GONE);
                        // Replaces symptoms and rebuilds symptomNames from it in the same order,
                        // keeping the two lists index-aligned for the item-click lookup.
                        symptoms = response.body().getChiefComplaints();
                        symptomNames.clear();
                        for (int i = 0; i < symptoms.size(); i++) {
                            symptomNames.add(symptoms.get(i).getAlternateTerm());
                        }

                        // A fresh adapter is made for each reply, backed by symptomNames itself.
                        symptomAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, symptomNames);
                        entersymptom.setAdapter(symptomAdapter);
                        symptomAdapter.notifyDataSetChanged();


                        networkHelper.dismiss();
                    } else {

                        etProgressBar.setVisibility(View.GONE);
                        // 401 sends the user to login; any other error code only hides the
                        // spinner.
                        if (response.code() == 401) {
                            networkHelper.dismiss();
                            dialogHelper.goToLogin();
                        }
                        networkHelper.dismiss();
                    }
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    networkHelper.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ChiefComplaintResponse> call, Throwable t) {
                // Network failure only hides the spinner; no retry or message is shown.
                Log.d("PatientInfo", "info");
                etProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 234 is the request code passed to requestPermissions in onCameraClicked. All three
        // results, in permissions-array order, must be granted before the chooser opens.
        if (requestCode == 234 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            showPictureChooser();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void onResume() {
        super.onResume();

        // Restores active styling when returning with a picked symptom, since button styling is
        // not restored with the view.
        if (selectedSymptom != null) {
            setNextButtonActive();
        }

        Log.d("FragReasonForVisit", "onResume: " + uploadedPhotos.size());
        try {
            // uploadedPhotos belongs to the fragment, not the view. When the same instance shows a
            // new view after Next reset photoAttached, the empty row is refilled from the list in
            // order.
            if (!photoAttached && !uploadedPhotos.isEmpty()) {
                nextImageRlayout.removeAllViews();
                for (Document photo : uploadedPhotos) {
                    addPhotoView(photo);
                }
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }

    }

    /**
     * Runs for every change, including typed and programmatic ones, so each character typed starts
     * a separate search: typing "co" makes two calls.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (selectedSymptom != null) {
            selectedSymptom = null;
        }

        if (!entersymptom.getText().toString().trim().isEmpty()) {
            // Any non-blank text styles Next active even with no symptom picked; onViewClicked
            // does the actual validation.
            setNextButtonActive();

            if(networkHelper.isNetworkAvailable()){
                searchSymptoms();
            }else{
                // Offline: the primary action retries the search and the secondary action finishes
                // the whole activity.
                networkHelper.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        searchSymptoms();
                    }

                    @Override
                    public void onSecondaryAction() {
                        activity.finish();
                    }
                });
            }


        } else {
            setNextButtonInactive();

        }
    }

    /**
     * Wired by the view binding to both next_button and camera_layout; the branch is chosen by
     * view id.
     */
    @OnClick
    @SuppressLint("ResourceType")
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.camera_layout) {
            // Moving focus to the heading takes it off the symptom field before the chooser
            // appears.
            reasonForVisitT1.requestFocus();
            onCameraClicked();

        } else if (id == R.id.next_button) {
            if (entersymptom.getText().toString().trim().isEmpty()) {
                entersymptom.setError(getString(R.string.mandatory_field_error));

            } else if ((selectedSymptom != null && Boolean.TRUE.equals(selectedSymptom.getImageRequired())) && uploadedPhotos.isEmpty()) {
                dialogHelper.showDialog(getString(R.string.mandatory_photo_error, selectedSymptom.getAlternateTerm().toLowerCase()), "ValidateEmail", null);

            } else {
                Log.d("FragReasonForVisit", "onViewClicked: " +uploadedPhotos.size());
                // Cleared so that onResume rebuilds thumbnails if this fragment's view is shown
                // again.
                photoAttached = false;
                // The stored complaint is the trimmed typed text, not the picked Diagnosis.
                sessionManager.setChiefComplaint(entersymptom.getText().toString().trim());
                if (getActivity() != null) {
                    ((StartConsultation) getActivity()).setPharmacyDetails(entersymptom.getText().toString().trim());
                }
                nextButton.setVisibility(View.GONE);
                activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.white));
                // The host must also implement FragmentTabListener; both branches open tab index 3
                // and pass false.
                FragmentTabListener tabListener = (FragmentTabListener) getActivity();

                if(sessionManager.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
                    tabListener.onTabSelected(FragBehavioralHistory.newInstance(false), 3);
                }else{
                    tabListener.onTabSelected(FragMedicalHistory.newInstance(false), 3);
                }

                if(activity != null && reasonForVisitT1 != null) {
                    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(reasonForVisitT1.getWindowToken(), 0);
                }
            }
        }
    }

    // Request code 11: camera capture, 12: gallery pick
    @Override
    @SuppressLint("ResourceType")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in the
        // "data" extra, and that bitmap is what gets uploaded.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                photoAttached = true;
                photo = (Bitmap) data.getExtras().get("data");

                if (photo != null) {
                    uploadBitmap(photo);
                }

                if (selectedSymptom != null) {
                    setNextButtonActive();
                }

                if (selectedSymptom != null) {
                    setNextButtonActive();
                }
            }

        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() == null) {
                    return;
                }
                photoAttached = true;
                Uri selectedImage = data.getData();

                try {
                    // From API 28 the picked image is decoded with ImageDecoder into a mutable,
                    // software-allocated bitmap; older versions use MediaStore.getBitmap.
                    if (Build.VERSION.SDK_INT >= 28) {
                        photo = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getActivity().getContentResolver(), selectedImage),
                                (decoder, info, source) -> {
                                    decoder.setMutableRequired(true);
                                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                                });
                    } else {
                        photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                    }
                } catch (IOException e) {
                    Log.d("Error: ", e.toString());
                    photo = null;
                }

                if (photo != null) {
                    uploadBitmap(photo);
                }

                if (selectedSymptom != null) {
                    setNextButtonActive();
                }
            }
        }
    }

    /**
     * Appends one thumbnail row to the end of nextImageRlayout, so child order follows the order
     * of calls, which matches uploadedPhotos.
     */
    private void addPhotoView(Document photo) {
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View addView = inflater.inflate(R.layout.reason_visit_picture_dynamic_view, null);
        ImageView photoImageView = addView.findViewById(R.id.dynamic_next_image);
        ImageView deletePhotoView = addView.findViewById(R.id.dynamic_delete_image);
        // A fresh generated id makes each delete icon's id unique, so it can key photoViewsById;
        // every row inflates the same layout id.
        deletePhotoView.setId(View.generateViewId());

        Glide.with(this).load(photo.getBitmap()).into(photoImageView);

        nextImageRlayout.addView(addView, nextImageRlayout.getChildCount());

        photoViewsById.put(deletePhotoView.getId(), photo);
        deletePhotoView.setOnClickListener(view -> {
            // Deletion waits for the user to confirm; the handler receives this fragment and the
            // tapped icon.
            dialogHelper.showDialog(getString(R.string.delete_photo_confirmation_msg), "FragReasonForVisit", new VisitReasonClickHandler(FragReasonForVisit.this, view));
        });
    }

    /**
     * Opens the chooser only when all three permissions are held. Otherwise the first tap requests
     * them, and later taps show a dialog that either re-requests or opens app settings.
     */
    private void onCameraClicked() {
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
            showPictureChooser();
        } else {

            if (!permissionRequested) {
                requestPermissions(permissions, 234);
                permissionRequested = true;
            } else {
                dialogHelper = ErrorDialogManager.getInstance(activity);
                dialogHelper.showDialog(getString(R.string.grant_camera_and_files_access_msg), "FragAddCardPermission", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        // Because a request has already been made, rationale false for all three
                        // means the user chose not to be asked again, so only the settings page
                        // can grant them.
                        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
                                && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[1])
                                && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[2])) {
                            // Permissions can no longer be requested in-app: open the app's settings page
                            intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } else {
                            requestPermissions(permissions, 234);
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
     * Shows a bottom sheet with camera and gallery options; any exception while building it shows
     * a permission_denied toast instead.
     */
    private void showPictureChooser() {
        try {
            com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
            dialog.setContentView(R.layout.picture_chooser_dialog);

            LinearLayout gallery = dialog.findViewById(R.id.dialog_gallery_text);
            TextView camera = dialog.findViewById(R.id.take_photo);

            camera.setOnClickListener(view -> {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request codes 11 and 12 are the ones onActivityResult branches on.
                startActivityForResult(intent, 11);
                dialog.dismiss();
            });

            gallery.setOnClickListener(view -> {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 12);
                dialog.dismiss();
            });

            dialog.show();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offline: the primary action retries the same bitmap and the secondary action finishes the
     * activity.
     */
    private void uploadBitmap(Bitmap image) {
        if(networkHelper.isNetworkAvailable()){
            uploadImage(image);
        }else{
            networkHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    uploadImage(image);
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    private void uploadImage(Bitmap image) {
        if (pbUploading != null) {
            pbUploading.setVisibility(View.VISIBLE);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Recompresses as JPEG at quality 50; Base64.DEFAULT output includes line breaks.
        image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encodeImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        // Request body shape: {"doc": {document_name, data, mime_type, record_type}}.
        HashMap<String, String> documentBody = new HashMap<>();
        documentBody.put("document_name", "image.jpeg");
        documentBody.put("data", encodeImage);
        documentBody.put("mime_type", "image/jpeg");
        documentBody.put("record_type", "Patient Record");

        HashMap<String, Object> body = new HashMap<>();
        body.put("doc", documentBody);

        Log.d("dada", "upload size: " + byteArray.length);

        Call<DocumentResponse> call = PatientApiClient.patientApi.postPatientDocument(sessionManager.getRaldaFenToken(),
                sessionManager.getRaldaFenPtientId(), body);


        call.enqueue(new Callback<DocumentResponse>() {
            @Override
            public void onResponse(Call<DocumentResponse> call, Response<DocumentResponse> response) {

                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // The server's Document gets the local bitmap for its thumbnail and is
                            // appended to the list and the row together, keeping their orders
                            // aligned.
                            Document document = response.body().getDoc();
                            document.setBitmap(image);
                            uploadedPhotos.add(document);
                            addPhotoView(document);

                        }

                        networkHelper.dismiss();
                    } else {

                        // 401 goes to login and 500 or 502 show a technical-difficulties dialog;
                        // other failure codes only dismiss the network dialog.
                        if (response.code() == 401) {
                            networkHelper.dismiss();
                            dialogHelper.goToLogin();
                        } else if (response.code() == 500 || response.code() == 502) {
                            dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                        }
                        networkHelper.dismiss();
                    }

                    Log.d("FragReasonForVisit", "onResponse: " + response.code());

                    pbUploading.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                    networkHelper.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DocumentResponse> call, Throwable t) {
                // Network failure hides the upload spinner if the view is still bound; the photo
                // is not added.
                Log.d("Error: ", t.toString());
                if (pbUploading != null) {
                    pbUploading.setVisibility(View.GONE);
                }
                networkHelper.dismiss();
            }
        });
    }

    /**
     * Entry point for deleting after confirmation: view is the tapped delete icon, id is the
     * document id sent to the server, and adapterPosition is the index into uploadedPhotos.
     * Offline, the retry dialog can repeat the call or finish the activity.
     */
    final void deletePhotoChecked(View view, int id, int adapterPosition) {
        if (networkHelper.isNetworkAvailable()) {
            deletePhoto(view, id, adapterPosition);
        } else {
            networkHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    deletePhoto(view, id, adapterPosition);
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    private void deletePhoto(View view, int id, int adapterPosition) {
        Call<JsonElement> call = PatientApiClient.patientApi.deletePatientDocument(sessionManager.getRaldaFenToken(),
                sessionManager.getRaldaFenPtientId(), id);

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Only 204 counts as success; other 2xx codes fall into the error branch, which
                // handles only 401, 500 and 502.
                if (response.code() == 204) {
                    try {
                        // Removes the icon's parent from the row, then removes the list entry by
                        // index, which shifts later entries down by one. For example, deleting
                        // index 0 from [P0, P1, P2] leaves P1 at index 0.
                        nextImageRlayout.removeView((View) view.getParent());
                        uploadedPhotos.remove(adapterPosition);
                        photoViewsById.remove(view.getId());
                    } catch (Exception e) {
                        Log.d("Error: ", e.toString());
                    }

                    // Next becomes inactive only when a picked symptom requires an image and no
                    // photos remain; otherwise it is styled active, whatever the text.
                    if (nextButton != null && selectedSymptom != null && Boolean.TRUE.equals(selectedSymptom.getImageRequired()) && uploadedPhotos.isEmpty()) {
                        setNextButtonInactive();
                    } else if (nextButton != null) {
                        setNextButtonActive();
                    }

                    networkHelper.dismiss();
                } else {

                    if (response.code() == 401) {
                        dialogHelper.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502) {
                        dialogHelper.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    }
                    networkHelper.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("Error: ", t.toString());
                networkHelper.dismiss();
            }
        });
    }

    /**
     * Changes only styling and the navigation bar colour; the button stays clickable either way.
     */
    private void setNextButtonActive() {
        nextButton.setBackgroundResource(R.drawable.signup_steps_button_layout);
        nextButton.setTextColor(Color.WHITE);
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.primaryYellow));

    }

    private void setNextButtonInactive() {
        nextButton.setBackgroundResource(R.drawable.yellow_unselected);
        nextButton.setTextColor(Color.parseColor("#FFA600"));
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.white));
    }


}
