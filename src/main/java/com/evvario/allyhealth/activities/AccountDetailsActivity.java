/*
 * Shows the signed-in member's profile as an editable form and sends changes back to the server.
 * onCreate binds the views, builds two parallel id lists (fields and their input layouts) and
 * fills the header from the locally stored primary member. It then checks connectivity and fetches
 * the profile through DetailViewModel, which fills the form and reveals the save button. Saving
 * validates the fields and posts them as a map through JsonQueryViewModel; on success a pending
 * avatar part, picked by camera or gallery, is uploaded through CallbackQueryViewModel, otherwise
 * age and gender are stored and a success dialog finishes with RESULT_OK. While a request runs,
 * the progress bar replaces the save button and the navigation bar turns white; it turns cyan
 * again when idle.
 */
package com.evvario.allyhealth.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.AppPreferences;

import app.viewmodel2.CallbackQueryViewModel;
import app.viewmodel2.JsonQueryViewModel;
import app.viewmodel2.DetailViewModel;
import app.callback.ActionListener;
import app.account.LoginResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The activity is its own TextWatcher, so it can reformat the phone field as it is typed, and its
 * own focus listener, so it can move the cursor to the end of a field when focus arrives.
 */
public class AccountDetailsActivity extends SecureApiActivity implements TextWatcher, AppBarLayout.OnOffsetChangedListener, View.OnFocusChangeListener {

    @BindView(R.id.accountDetailsSaveBT)
    Button accountDetailsSaveBT;
    @BindView(R.id.tvDefaultUser)
    TextView tvDefaultUser;
    @BindView(R.id.more_edit_profile_option)
    ImageView moreEditProfileOption;
    @BindView(R.id.rlayout_account_details_content)
    LinearLayout rlayoutAccountDetailsContent;
    @BindView(R.id.accountDetailsSavePB)
    ProgressBar accountDetailsSavePB;
    @BindView(R.id.accdetails_first_name)
    CustomEditText accdetailsFirstname;
    @BindView(R.id.accdetails_last_name)
    CustomEditText accdetailsLastname;
    @BindView(R.id.accdetails_user_name)
    CustomEditText accdetailsUsername;
    @BindView(R.id.accdetails_email)
    CustomEditText accdetailsEmail;
    @BindView(R.id.accdetails_gender)
    CustomEditText accdetailsGender;
    @BindView(R.id.accdetails_contact_number)
    EditText accdetailsContactnumber;
    @BindView(R.id.accdetails_street)
    CustomEditText accdetailsStreet;
    @BindView(R.id.accdetails_city)
    CustomEditText accdetailsCity;
    @BindView(R.id.accdetails_state)
    CustomEditText accdetailsState;
    @BindView(R.id.accdetails_zip)
    EditText accdetailsZip;
    @BindView(R.id.accdetails_dob)
    CustomEditText accdetailsDob;
    @BindView(R.id.accdetails_input_layout_first_name)
    TextInputLayout accdetailsInputLayoutFirstname;
    @BindView(R.id.accdetails_input_layout_last_name)
    TextInputLayout accdetailsInputLayoutLastname;
    @BindView(R.id.accdetails_input_layout_user_name)
    TextInputLayout accdetailsInputLayoutUsername;
    @BindView(R.id.accdetails_input_layout_email)
    TextInputLayout accdetailsInputLayoutEmail;
    @BindView(R.id.accdetails_input_layout_gender)
    TextInputLayout accdetailsInputLayoutGender;
    @BindView(R.id.accdetails_input_layout_contact_number)
    TextInputLayout accdetailsInputLayoutContactnumber;
    @BindView(R.id.accdetails_input_layout_street)
    TextInputLayout accdetailsInputLayoutStreet;
    @BindView(R.id.accdetails_input_layout_city)
    TextInputLayout accdetailsInputLayoutCity;
    @BindView(R.id.accdetails_input_layout_state)
    TextInputLayout accdetailsInputLayoutState;
    @BindView(R.id.accdetails_input_layout_zip)
    TextInputLayout accdetailsInputLayoutZip;
    @BindView(R.id.accdetails_input_layout_dob)
    TextInputLayout accdetailsInputLayoutDob;
    @BindView(R.id.more_profile_pic)
    CircleImageView moreProfilePic;
    @BindView(R.id.more_profile_user_name)
    TextView profileUserName;

    @BindView(R.id.more_profile_user_emailid)
    TextView profileUserEmailid;
    @BindView(R.id.pb_username_check)
    ProgressBar pbUsernameCheck;
    @BindView(R.id.pb_email_check)
    ProgressBar pbEmailCheck;
    @BindView(R.id.iv_calendar)
    ImageView ivCalendar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rootLayout)
    CoordinatorLayout rootLayout;

    /**
     * Email of the locally stored primary member, read once in onCreate.
     */
    String userEmail;

    /**
     * Flags consulted by hideTitle and showTitle so each fade runs only when its flag allows it.
     */
    private boolean titleHidden = false;
    private boolean titleShown = true;
    private LinearLayout titleLayout;
    /**
     * Raw birthdate string from the profile response; loadProfile converts it for display after
     * fillProfileFields sets it.
     */
    private String birthdate;
    /**
     * Holds "First Last" after the header is filled, then is overwritten with the gender label by
     * fillGender and by the gender menu.
     */
    private String genderLabel = "";
    private Intent pickerIntent;
    /**
     * Multipart image part built from a picked photo; it stays null until one is picked, and
     * saveProfile chains uploadAvatar only when it is set.
     */
    private MultipartBody.Part avatarPart;
    /**
     * Raw login token without the "Token " prefix, refreshed in onActivityResult and read by
     * uploadAvatar.
     */
    private String authToken;
    /**
     * Display format MM/dd/yyyy, shared by the date picker and by saveProfile when it re-parses
     * the field.
     */
    private SimpleDateFormat dateFormat;
    private AppPreferences userSession;
    /**
     * Parallel to inputLayoutIds: index i in both lists refers to the same form field, which
     * showValidationErrors relies on.
     */
    private ArrayList<Integer> editFieldIds;
    private ArrayList<Integer> inputLayoutIds;
    private ErrorDialogManager dialogHelper;
    private NoInternetDialog sessionGuard;
    /**
     * False until the system permission prompt has been shown once; after that, a missing
     * permission shows an explanation dialog instead.
     */
    private boolean permissionRequested;
    /**
     * Order matters: checkPhotoPermissions and onRequestPermissionsResult check entries 0, 1 and 2
     * by index.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceStance){
        super.onCreate(savedInstanceStance);
        // The layout must be set before ButterKnife binds, or the bound views would be null.
        setContentView(R.layout.activity_account_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Bind XML references for ButterKnife
        ButterKnife.bind(this);

        // Get user session management
        userSession = new AppPreferences(this);

        editFieldIds = new ArrayList<>();
        inputLayoutIds = new ArrayList<>();
        // Both id lists must exist before collectEditFields fills them.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        // collectEditFields must run first because setupTextWatchers iterates the ids it adds.
        collectEditFields();
        setupTextWatchers();

        // Setup popup utils
        sessionGuard = new NoInternetDialog(this);

        bindTitleViews();

        // try-with-resources closes the helper; any exception while reading is only logged and the
        // header stays empty.
        try (FaqDatabaseHelper faqDataBase = new FaqDatabaseHelper(AccountDetailsActivity.this)) {
            if(faqDataBase.getPrimaryDependentMember()!=null){
                if(faqDataBase.getPrimaryDependentMember().getPrimary()!=null){
                    userEmail = faqDataBase.getPrimaryDependentMember().getPrimary().getEmail();
                    // The full name goes into profileUserEmailid and the username into
                    // profileUserName.
                    genderLabel = faqDataBase.getPrimaryDependentMember().getPrimary().getFirstName() +" "+ faqDataBase.getPrimaryDependentMember().getPrimary().getLastName();
                    profileUserEmailid.setText(genderLabel);
                    profileUserName.setText(faqDataBase.getPrimaryDependentMember().getPrimary().getUsername());
                    if(faqDataBase.getPrimaryDependentMember().getPrimary().getImage()!=null){
                        // Load remote image
                        Glide.with(getApplicationContext())
                                .load(faqDataBase.getPrimaryDependentMember().getPrimary().getImage())
                                .into(moreProfilePic);
                    }
                    else {
                        //Load custom avatar with initials of user
                        loadDefaultAvatar(genderLabel);
                    }
                }
            }
        }
        catch (Exception e){
            Log.d("Error: ", e.toString());
        }

        dialogHelper = ErrorDialogManager.getInstance(this);

        // Hide button, show it again once the data is ready
        accountDetailsSavePB.setVisibility(View.VISIBLE);
        // The save button stays hidden until loadProfile receives a non-null response.
        accountDetailsSaveBT.setVisibility(View.GONE);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));

        // The profile fetch starts only after every view and helper above is ready, since the
        // response handler uses them.
        ensureLoggedIn();

        // Lambdas for back, date and gender are set here; the other clicks come from the @OnClick
        // method.
        iv_back.setOnClickListener(view -> onBackPressed());
        accdetailsDob.setOnClickListener(v -> showDatePicker());
        accdetailsGender.setOnClickListener(v -> showGenderMenu());
    }

    /**
     * Despite its name, this checks network availability: online loads at once; offline shows a
     * dialog whose primary action retries the load without checking again and whose secondary
     * action closes the screen.
     */
    private void ensureLoggedIn(){
        if(sessionGuard.isNetworkAvailable()){
            loadProfile();
        } else {
            sessionGuard.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadProfile();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Same network gate as ensureLoggedIn, but it leads into saveProfile instead of loadProfile.
     */
    private void ensureLoggedInThenSave(){
        if(sessionGuard.isNetworkAvailable()){
            saveProfile();
        } else {
            sessionGuard.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    saveProfile();
                }

                @Override
                public void onSecondaryAction() {
                    finish();
                }
            });
        }
    }

    /**
     * Each call creates a fresh DetailViewModel and observes it for as long as this activity
     * lives. A null response leaves the progress bar showing and the save button hidden.
     */
    private void loadProfile(){
        DetailViewModel viewModel = new DetailViewModel();
        // The server expects the token with a "Token " prefix.
        String authToken = "Token " + new AppPreferences(this).getLoginAuthToken();
        viewModel.load(authToken, dialogHelper);
        viewModel.getResult().observe(this, response -> {
            // Update UI
            sessionGuard.dismiss();
            if(response!=null){
                fillProfileFields(response);
                // Relies on fillProfileFields having just set birthdate.
                accdetailsDob.setText(HealthUtils.convertDateFormat(birthdate));
                fillContactNumber(response);
                fillGender(response);
                // Prefers the server image; without one, an initials avatar is drawn from the
                // fresh first and last name.
                if(response.getPrimary().getImage()!=null){
                    // Load image from API response
                    Glide.with(getApplicationContext())
                            .load(response.getPrimary().getImage())
                            .into(moreProfilePic);
                }
                else {
                    //Load custom avatar with initials of user
                    loadDefaultAvatar(response.getPrimary().getFirstName() + " " + response.getPrimary().getLastName());
                }
                // Show save button
                accountDetailsSavePB.setVisibility(View.GONE);
                accountDetailsSaveBT.setVisibility(View.VISIBLE);
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
            }
        });
    }

    /**
     * Called before saving so fields can't change while the request is in flight; the profile
     * picture menu is locked too.
     */
    private void disableEditing(){
        // Disable all fields while the profile is being saved
        for (int fieldId : editFieldIds) {
            findViewById(fieldId).setEnabled(false);
        }

        // Disable the top picture editing
        moreEditProfileOption.setEnabled(false);
    }

    /**
     * Undoes disableEditing after a failed save or upload so the user can correct the form.
     */
    private void enableEditing(){
        for (int fieldId : editFieldIds) {
            findViewById(fieldId).setEnabled(true);
        }
        moreEditProfileOption.setEnabled(true);
    }

    /*
     * Profile section
     */
    private void fillProfileFields(LoginResponse memberResponse){
        accdetailsFirstname.setText(memberResponse.getPrimary().getFirstName());
        accdetailsLastname.setText(memberResponse.getPrimary().getLastName());
        String username = memberResponse.getPrimary().getUsername();
        accdetailsUsername.setText(username);
        accdetailsEmail.setText(memberResponse.getPrimary().getEmail());
        accdetailsStreet.setText(memberResponse.getPrimary().getStreet());
        accdetailsCity.setText(memberResponse.getPrimary().getCity());
        // State text goes through HealthUtils.setStateText rather than setText.
        HealthUtils.setStateText(accdetailsState, memberResponse.getPrimary().getState());
        birthdate = memberResponse.getPrimary().getBirthdate();
        genderLabel = memberResponse.getPrimary().getFirstName() + " " + memberResponse.getPrimary().getLastName();
        profileUserEmailid.setText(genderLabel);
        profileUserName.setText(memberResponse.getPrimary().getUsername());
        accdetailsZip.setText(memberResponse.getPrimary().getZipcode());
    }

    /**
     * Draws the initials into tvDefaultUser, then waits for the next global layout so that view
     * has a real size before ViewUtils turns it into a bitmap for the circular image. The text
     * view is then hidden and the listener removed, so the conversion runs once per call.
     */
    private void loadDefaultAvatar(String text){
        tvDefaultUser.setVisibility(View.VISIBLE);
        ViewUtils utils = new ViewUtils();
        utils.setInitialsAvatar(tvDefaultUser, text);
        // Once the layout is ready, generate avatar bitmap
        // and load it into the avatar ImageView
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(){
                Glide.with(AccountDetailsActivity.this)
                        .asBitmap()
                        .load(ViewUtils.viewToBitmap(tvDefaultUser))
                        .into(moreProfilePic);
                tvDefaultUser.setVisibility(View.GONE);
                // Remove the listener after it first gets invoked
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Formats a bare number of ten or more digits with no "(" by inserting at fixed positions,
     * e.g. "1234567890" becomes "(1234567890", "(123)4567890", "(123) 4567890", then "(123)
     * 456-7890". That is 14 characters, the minimum length validation accepts. A number that
     * already contains "(" is shown as is.
     */
    private void fillContactNumber(LoginResponse memberResponse){
        String phoneNumber = memberResponse.getPrimary().getContactNumber();
        // Pretty print contact number, if needed
        if (phoneNumber != null) {
            if (phoneNumber.length() > 9 && !phoneNumber.contains("(")) {
                StringBuilder buffer = new StringBuilder(phoneNumber);
                buffer.insert(0, '(');
                buffer.insert(4, ')');
                buffer.insert(5, ' ');
                buffer.insert(9, '-');
                phoneNumber = buffer.toString();
            }
        }
        // Set contact number text
        accdetailsContactnumber.setText(phoneNumber);
    }

    /**
     * Maps the server codes M, F and U (any case) to the labels the menu and saveProfile use; any
     * other code leaves genderLabel unchanged.
     */
    private void fillGender(LoginResponse memberResponse){
        if (memberResponse.getPrimary().getGender().equalsIgnoreCase("M")) {
            genderLabel = "Male";
        } else if (memberResponse.getPrimary().getGender().equalsIgnoreCase("F")) {
            genderLabel = "Female";
        } else if(memberResponse.getPrimary().getGender().equalsIgnoreCase("U")){
            genderLabel = "Non Binary";
        }
        accdetailsGender.setText(genderLabel);
    }

    /**
     * The popup anchors to the gender input layout. The labels set here must match the strings
     * saveProfile maps back to M, F and U.
     */
    private void showGenderMenu(){
        // Create an instance of the popup menu and bind it to a layout
        PopupMenu genderPopup = new PopupMenu(this, accdetailsInputLayoutGender);
        genderPopup.getMenuInflater().inflate(R.menu.gender_options, genderPopup.getMenu());
        genderPopup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.mnuMale) {
                genderLabel = "Male";
            } else if (item.getItemId() == R.id.mnuFemale) {
                genderLabel = "Female";
            } else if(item.getItemId() == R.id.mnuNonBinary){
                genderLabel = "Non Binary";
            }
            accdetailsGender.setText(genderLabel);
            return true;
        });

        // Show the gender picker popup
        genderPopup.show();
    }

    /*
     * Start profile save section
     */
    private void showValidationErrors(){
        StringBuilder errorMessage = new StringBuilder();
        ArrayList<Integer> menuIds = new ArrayList<>();

        for(int i = 0; i < editFieldIds.size(); i++){
            EditText fieldText = findViewById(editFieldIds.get(i));
            if(fieldText.getText().toString().isEmpty()){
                menuIds.add(inputLayoutIds.get(i));
            }
            else if(fieldText == accdetailsEmail &&
                    !ViewUtils.isValidEmail(accdetailsEmail.getText().toString().trim())){
                errorMessage.append(getString(R.string.invalid_email_message));
                menuIds.add(accdetailsInputLayoutEmail.getId());
            }
            else if(fieldText == accdetailsContactnumber &&
                    fieldText.getText().length() < 14) {
                errorMessage.append(getString(R.string.invalid_phone_number_message));
                menuIds.add(accdetailsInputLayoutContactnumber.getId());
            }
            else if(fieldText == accdetailsZip &&
                    fieldText.getText().length() < 5){
                menuIds.add(accdetailsInputLayoutZip.getId());
            }
        }

        ShakeAnimator shaker = new ShakeAnimator();
        for(int menuId : menuIds){
            findViewById(menuId).startAnimation(shaker.getAnimation());
        }

        // Show errors as a dialog
        String finalError = errorMessage.toString();
        // A dialog appears only for email or phone errors; empty fields and short zips show only
        // the shake.
        if(!finalError.isEmpty()){
            dialogHelper.showDialog(finalError, ConsultationSummaryActivity.class.getSimpleName(), null);
        }
    }

    /**
     * Locks the form, shows progress, builds the update map from the fields and posts it. On
     * success it either chains the avatar upload or finishes the save here; on failure it unlocks
     * the form. A birthdate the display format can't parse jumps to the catch block before any
     * request is sent.
     */
    private void saveProfile(){
        try {
            disableEditing();

            // Hide button, show it again once the request completes
            accountDetailsSavePB.setVisibility(View.VISIBLE);
            accountDetailsSaveBT.setVisibility(View.GONE);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.white));

            //Create JSON for API
            JsonQueryViewModel request = new JsonQueryViewModel();

            String authToken = new AppPreferences(this).getLoginAuthToken();
            HashMap<String, String> updateUserDetailsParams = new HashMap<>();
//            Set date format yyyy-mm-dd when send API request.
            updateUserDetailsParams.put("email", accdetailsEmail.getText().toString().toLowerCase());
            updateUserDetailsParams.put("username", accdetailsUsername.getText().toString());
            // Strips the display format back to digits: "(123) 456-7890" loses "(", then ") ",
            // then "-", leaving "1234567890".
            updateUserDetailsParams.put("contact_number", accdetailsContactnumber.getText().toString().replace("(", "").replace(") ", "").replace("-", ""));
            updateUserDetailsParams.put("zipcode", accdetailsZip.getText().toString());
            updateUserDetailsParams.put("lastName", accdetailsLastname.getText().toString());
            updateUserDetailsParams.put("firstName", accdetailsFirstname.getText().toString());
            SimpleDateFormat simpledateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Re-formats the displayed date for the API, e.g. "03/07/1990" becomes "1990-03-07".
            updateUserDetailsParams.put("birthdate", simpledateFormat.format(Objects.requireNonNull(dateFormat.parse(accdetailsDob.getText().toString()))));
            // A label other than the three known ones adds no "gender" key, so setPatientGender
            // later receives null.
            String gender = accdetailsGender.getText().toString();
            if (gender.equalsIgnoreCase("Male")) {
                updateUserDetailsParams.put("gender", "M");
            } else if (gender.equalsIgnoreCase("Female")) {
                updateUserDetailsParams.put("gender", "F");
            } else if(gender.equalsIgnoreCase("Non Binary")){
                updateUserDetailsParams.put("gender", "U");
            }
            updateUserDetailsParams.put("street", accdetailsStreet.getText().toString());
            updateUserDetailsParams.put("city", accdetailsCity.getText().toString());
            updateUserDetailsParams.put("state", accdetailsState.getText().toString());
            String tokenWithPrefix = "Token " + authToken;
            // The request gets a copy of the map, and the local map is read again in the result
            // handler.
            request.load(tokenWithPrefix, new HashMap<>(updateUserDetailsParams), dialogHelper);

            // User profile update handling
            request.getResult().observe(this, r -> {
                if (r != null) {
                    // The stripped phone number is stored locally whether or not an avatar upload
                    // follows.
                    getUpdateUserDetailsAPI(updateUserDetailsParams);

                    // With a pending image, restoring the button and showing the success dialog
                    // are left to uploadAvatar.
                    if (avatarPart != null) {
                        uploadAvatar();
                    } else {
                        // Show save button
                        accountDetailsSavePB.setVisibility(View.GONE);
                        accountDetailsSaveBT.setVisibility(View.VISIBLE);
                        sessionGuard.dismiss();

                        // Age is computed only on API 26 and above, where HealthUtils.yearsSince
                        // is called.
                        if (updateUserDetailsParams.get("birthdate") != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String birthdate = updateUserDetailsParams.get("birthdate");
                            String age = HealthUtils.yearsSince(birthdate);
                            userSession.setPatientAge(age);
                        }

                        userSession.setPatientGender(updateUserDetailsParams.get("gender"));
                        showUpdateSuccess();
                        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
                    }
                } else {
                    // Enable editing so users can fix errors
                    enableEditing();
                    // Show save button
                    accountDetailsSavePB.setVisibility(View.GONE);
                    accountDetailsSaveBT.setVisibility(View.VISIBLE);
                    sessionGuard.dismiss();
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
                }
            });
        } catch(ParseException exc) {
            // Reached only through the birthdate parse; the form is unlocked and the button
            // restored, with no dialog shown.
            Log.d("Error: ", exc.toString());
            enableEditing();
            accountDetailsSavePB.setVisibility(View.GONE);
            accountDetailsSaveBT.setVisibility(View.VISIBLE);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
        }
    }

    /**
     * Only stores the submitted, digits-only phone number in preferences and logs it; no request
     * is made here.
     */
    private void getUpdateUserDetailsAPI(HashMap<String, String> updateUserDetailsParams) {
        userSession.setPhoneNumber(updateUserDetailsParams.get("contact_number"));
        Log.d("checkphoneissaveinlocal", "updateUserDetailsAPI: "+userSession.getPhoneNumber());
    }

    /**
     * Uploads avatarPart using the authToken field that onActivityResult refreshed when the image
     * arrived. Success shows the success dialog and failure unlocks the form; either way the
     * progress bar is replaced by the button again.
     */
    private void uploadAvatar(){
        CallbackQueryViewModel query = new CallbackQueryViewModel();
        query.load("Token " + authToken, avatarPart, dialogHelper);

        // User profile update handling
        query.getResult().observe(this, r -> {
            if(r != null){
                showUpdateSuccess();
            } else {
                // Enable editing so users can fix errors
                enableEditing();
            }

            // Show save button
            accountDetailsSavePB.setVisibility(View.GONE);
            accountDetailsSaveBT.setVisibility(View.VISIBLE);
            sessionGuard.dismiss();
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.cyan_dark));
        });
    }

    /**
     * The primary action returns RESULT_OK to the caller and closes this screen; the secondary
     * action does nothing, so the user stays on the form.
     */
    private void showUpdateSuccess(){
        dialogHelper.showDialog(getString(R.string.profile_update_success_message), AccountDetailsActivity.class.getSimpleName(), new ActionListener() {
            @Override
            public void onPrimaryAction() {
                // Report success to the calling activity
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);

                // Complete this activity and send back the message to host
                finish();
            }

            @Override
            public void onSecondaryAction() {

            }
        });
    }

    /*
     * Pickers section
     */
    private void showDatePicker(){
        ViewUtils.hideKeyboardFromActivity(this);
        Calendar cal = Calendar.getInstance();
        int year  = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day   = cal.get(Calendar.DATE);

        // Create a new instance of DatePickerDialog
        DatePickerDialog picker = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
            // DatePicker months start at 0, hence +1: year 1990, month 2, day 7 gives "3/7/1990",
            // which parse and format turn into "03/07/1990".
            String userinput = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year1;
            try {
                Date inputDate = dateFormat.parse(userinput);
                if (inputDate != null) {
                    accdetailsDob.setText(dateFormat.format(inputDate));
                }
            } catch (ParseException e) {
                Log.d("Error: ", e.toString());
            }
        }, year, month, day);
        if (!TextUtils.isEmpty(accdetailsDob.getText().toString())) {
            try {
                // The fixed substrings need the zero-padded MM/dd/yyyy form: "03/07/1990" yields
                // year 1990, month 3 minus 1 for the picker, and day 7. Any other shape is logged
                // and the picker stays on today.
                picker.getDatePicker().updateDate(Integer.parseInt(accdetailsDob.getText().toString().substring(6, 10)), Integer.parseInt((accdetailsDob.getText().toString()).substring(0, 2)) - 1, Integer.parseInt((accdetailsDob.getText().toString()).substring(3, 5)));
            } catch (Exception e) {
                Log.d("Error: ", e.toString());
            }
            // Dates after now are blocked only on this path, when the field was not empty.
            picker.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // Display the date picker
        picker.show();
    }

    /**
     * Offers camera (request code 1) or gallery (request code 2); onActivityResult tells the two
     * results apart by those codes.
     */
    private void showPictureChooser(){
        // Create BottomSheet for picture options
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.picture_chooser_dialog);
        LinearLayout layout = dialog.findViewById(R.id.dialog_gallery_text);
        TextView capture = dialog.findViewById(R.id.take_photo);

        // Capture picture with camera
        if (capture != null) {
            capture.setOnClickListener(view -> {
                pickerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(pickerIntent,1);
                dialog.dismiss();
            });
        }

        // Choose picture from gallery
        if(layout != null) {
            layout.setOnClickListener(view -> {
                pickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickerIntent.setType("image/*");
                startActivityForResult(pickerIntent, 2);
                dialog.dismiss();
            });
        }

        // Display the bottom sheet
        dialog.show();
    }

    /**
     * Decodes the gallery image with ImageDecoder on API 28 and above, asking for a mutable,
     * software-allocated bitmap, and with MediaStore.getBitmap below that. The bitmap is
     * previewed, compressed at quality 50 and wrapped as the "image" form part. A failed decode
     * clears avatarPart; a failed compression keeps any earlier part.
     */
    private void loadPickedImage(Intent result){
        Bitmap bitmap = null;
        Uri selectedImage = result.getData();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ImageDecoder.Source source = ImageDecoder
                        .createSource(getContentResolver(), selectedImage);
                bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                    decoder.setMutableRequired(true);
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                });
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            }
        } catch (IOException e) {
            Log.d("Error: ", e.toString());
        }

        // Post-processing for the image
        if(bitmap != null) {
            moreProfilePic.setImageBitmap(bitmap);
            File file = ViewUtils.compressBitmap(this, bitmap, 50);
            if (file != null) {
                RequestBody requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);
                avatarPart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            }
        } else {
            avatarPart = null;
        }
    }

    /*
     * Other utilities
     */
    private void checkPhotoPermissions(){
        if(ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
             ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED &&
             ContextCompat.checkSelfPermission(this, permissions[2]) == PackageManager.PERMISSION_GRANTED) {
            showPictureChooser();
        } else {
            if(!permissionRequested) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permissions, 234);

                permissionRequested = true;
            } else {
                dialogHelper = ErrorDialogManager.getInstance(this);
                dialogHelper.showDialog(getString(R.string.grant_camera_and_files_access_msg), "FragAddCardPermission", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        // When none of the three permissions would show a rationale, the app opens
                        // its system settings page; otherwise it asks again with the same request
                        // code.
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(AccountDetailsActivity.this, permissions[0]) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(AccountDetailsActivity.this, permissions[1]) &&
                                !ActivityCompat.shouldShowRequestPermissionRationale(AccountDetailsActivity.this, permissions[2])) {
                            // The permissions can no longer be requested from here,
                            // so open the app's settings screen instead
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(),null));
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(AccountDetailsActivity.this, permissions, 234);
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
     * Looks up the title layout that showTitle and hideTitle fade.
     */
    private void bindTitleViews(){
        titleLayout = findViewById(R.id.main_linearlayout_title);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
    }

    /**
     * The visibility argument only picks the fade direction; the view's own visibility is not
     * changed, and setFillAfter keeps the final alpha once the animation ends.
     */
    public static void fadeView(View view, long durationInMs, int visibility){
        AlphaAnimation fadeAnim;
        if(visibility == View.VISIBLE)
            fadeAnim = new AlphaAnimation(0f, 1f);
        else
            fadeAnim = new AlphaAnimation(1f, 0f);
        fadeAnim.setDuration(durationInMs);
        fadeAnim.setFillAfter(true);
        view.startAnimation(fadeAnim);
    }

    /**
     * Both lists are filled in the same field order; changing one without the other breaks the
     * index pairing in showValidationErrors.
     */
    private void collectEditFields(){
        editFieldIds.add(accdetailsFirstname.getId());
        editFieldIds.add(accdetailsLastname.getId());
        editFieldIds.add(accdetailsUsername.getId());
        editFieldIds.add(accdetailsEmail.getId());
        editFieldIds.add(accdetailsGender.getId());
        editFieldIds.add(accdetailsContactnumber.getId());
        editFieldIds.add(accdetailsStreet.getId());
        editFieldIds.add(accdetailsZip.getId());
        editFieldIds.add(accdetailsState.getId());
        editFieldIds.add(accdetailsCity.getId());
        editFieldIds.add(accdetailsDob.getId());

        inputLayoutIds.add(accdetailsInputLayoutFirstname.getId());
        inputLayoutIds.add(accdetailsInputLayoutLastname.getId());
        inputLayoutIds.add(accdetailsInputLayoutUsername.getId());
        inputLayoutIds.add(accdetailsInputLayoutEmail.getId());
        inputLayoutIds.add(accdetailsInputLayoutGender.getId());
        inputLayoutIds.add(accdetailsInputLayoutContactnumber.getId());
        inputLayoutIds.add(accdetailsInputLayoutStreet.getId());
        inputLayoutIds.add(accdetailsInputLayoutZip.getId());
        inputLayoutIds.add(accdetailsInputLayoutState.getId());
        inputLayoutIds.add(accdetailsInputLayoutCity.getId());
        inputLayoutIds.add(accdetailsInputLayoutDob.getId());

        // Set focus watcher on all fields
        for(int fieldId : editFieldIds){
            View input = findViewById(fieldId);
            if(input instanceof EditText){
                input.setOnFocusChangeListener(this);
            }
        }
    }

    /**
     * Every text field gets the app font and this activity as watcher. All but phone, zip and
     * email are switched to plain text with the visible-password variation.
     */
    private void setupTextWatchers(){
        // Setup text watchers for all intended fields
        for(int fieldId : editFieldIds){
            if(findViewById(fieldId) instanceof EditText){
                EditText field = findViewById(fieldId);
                if(field != accdetailsContactnumber && field != accdetailsZip && field != accdetailsEmail) {
                    field.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                field.setTypeface(ResourcesCompat.getFont(this, R.font.elliotsans_regular));
                field.addTextChangedListener(this);
            }
        }
    }

    /**
     * Uses the same rules as showValidationErrors (empty, bad email, zip under 5, phone under 14)
     * but stops at the first failure; the save click uses it to choose between saving and showing
     * errors.
     */
    private boolean hasInvalidFields(){
        boolean isInvalid = false;
        for(int fieldId : editFieldIds){
            EditText fieldText = findViewById(fieldId);
            if(fieldText.getText().toString().isEmpty() ||
                    (fieldText == accdetailsEmail &&
                            !ViewUtils.isValidEmail(accdetailsEmail.getText().toString().trim())) ||
                    (fieldText == accdetailsZip &&
                            fieldText.getText().length() < 5) ||
                    (fieldText == accdetailsContactnumber &&
                            fieldText.getText().length() < 14)){
                // At least one field is either empty or not up to the mark
                isInvalid = true;
                break;
            }
        }
        return isInvalid;
    }

    /**
     * Fades the title in only when titleShown is false, then marks it shown.
     */
    private void showTitle(){
        if(!titleShown){
            fadeView(titleLayout, 200, View.VISIBLE);
            titleShown = true;
        }
    }

    /**
     * Fades the title out only when titleHidden is true, then clears that flag.
     */
    private void hideTitle(){
        if(titleHidden){
            fadeView(titleLayout, 200, View.INVISIBLE);
            titleHidden = false;
        }
    }

    /*
     * Listeners section
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset){
        showTitle();

        // Hide the title layout
        hideTitle();
    }

    /**
     * ButterKnife wires these three views; the state picker hides the keyboard through its dialog
     * callback.
     */
    @OnClick({R.id.more_edit_profile_option, R.id.accountDetailsSaveBT, R.id.accdetails_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.accdetails_state:
                HealthUtils.showStatePicker(this, accdetailsState, dialog -> ViewUtils.hideKeyboardFromActivity(this));
                break;

            case R.id.more_edit_profile_option:
                // Choose a new profile photo
                checkPhotoPermissions();
                break;

            case R.id.accountDetailsSaveBT:
                // Validation runs before the network gate, so an invalid form never reaches
                // saveProfile.
                if (!hasInvalidFields()) {
                    ensureLoggedInThenSave();
                } else {
                    showValidationErrors();
                }
                break;

            default:
                break;
        }
    }

    /*
     * Lifecycle hooks section
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authToken = userSession.getLoginAuthToken();
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = (Bitmap) Objects.requireNonNull(data.getExtras()).get("data");
                if(bitmap != null) {
                    moreProfilePic.setImageBitmap(bitmap);
                    File file = ViewUtils.compressBitmap(this, bitmap, 100);
                    if(file != null){
                        RequestBody requestFile = RequestBody.create(
                                MediaType.parse("multipart/form-data"), file);
                        avatarPart = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                    }
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                loadPickedImage(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, this.permissions, grantResults);
        if(requestCode == 234){
            if(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                // Show the picture chooser
                showPictureChooser();
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        AccountDetailsActivity.this.finish();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
    }

    /*
     * Listeners section
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof EditText && hasFocus) {
            // Auto-move cursor to the end of text
            EditText editTextView = (EditText) view;
            editTextView.setSelection(editTextView.getText().length());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.hashCode() == accdetailsContactnumber.getText().hashCode()){
            ViewUtils.formatPhoneNumber(accdetailsContactnumber, start);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }
}
