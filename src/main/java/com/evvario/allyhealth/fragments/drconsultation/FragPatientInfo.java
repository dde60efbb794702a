/*
 * Collects the patient details for a consultation: the state they are in, a phone number and the
 * kind of provider to see, and lets a parent account switch which family member the visit is for.
 * onCreate reads the cached account and its dependents from the local database. onCreateView then
 * geocodes the device location once permission is granted, builds the horizontal member list and
 * requests the patient profile, whose response fills in the state, phone and provider cards.
 * Pressing Next writes the choices to AppPreferences and asks the host to show the
 * reason-for-visit tab. Choosing another member runs switchUser, which stores the new session
 * tokens and reloads the profile and the list.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.FamilyDependentsActivity;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.adapters.DependentMemberAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.constant.AgeCalculator;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.location.LocationTracker;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.callback.NameCountListener;
import app.account.LoginResponse;
import app.account.Member;
import app.provider.model.PatientResponse;
import app.provider.model.PatientUser;
import app.provider.model.StateInfo;
import app.patient.PatientApiClient;
import app.viewmodel2.CountViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity must be a StartConsultation, which the cast in onCreateView requires, and must
 * also implement FragmentTabListener for Next to move on. The fragment watches the text of both
 * the location field and the phone field.
 */
public class FragPatientInfo extends Fragment implements TextWatcher, NameCountListener {
    @BindView(R.id.iv_view_more)
    ImageView iv_view_more;
    @BindView(R.id.your_location)
    CustomEditText yourLocation;
    @BindView(R.id.input_layout_location)
    TextInputLayout inputLayoutLocation;
    @BindView(R.id.phonenumber)
    EditText phoneNumber;
    @BindView(R.id.input_layout_phonenumber)
    TextInputLayout inputLayoutPhonenumber;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.patientInfoT1)
    TextView patientInfoT1;
    @BindView(R.id.lblTypeA)
    TextView lblTypeA;
    @BindView(R.id.lblTypeDescriptionA)
    TextView lblTypeDescriptionA;
    @BindView(R.id.ivCheckA)
    ImageView ivCheckA;
    @BindView(R.id.layoutTypeA)
    FrameLayout ltProvideTypeA;
    @BindView(R.id.lblTypeB)
    TextView lblTypeB;
    @BindView(R.id.lblTypeDescriptionB)
    TextView lblTypeDescriptionB;
    @BindView(R.id.ivCheckB)
    ImageView ivCheckB;
    @BindView(R.id.layoutTypeB)
    FrameLayout ltProvideTypeB;
    @BindView(R.id.lblProviderType)
    TextView lblProviderType;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_national_suicide_helpline)
    TextView tvNationalSuicideHelpline;
    @BindView(R.id.lbl_per_diem_a)
    TextView lbl_per_diem_a;
    @BindView(R.id.lbl_per_diem_b)
    TextView lbl_per_diem_b;
    @BindView(R.id.rv_dependents)
    RecyclerView rv_dependents;
    Unbinder unbinder;
    /**
     * locationName and adminArea both hold a state name, taken either from the geocoder or from
     * the profile's state; adminArea is what Next saves as the selected city.
     */
    private String locationName, adminArea;
    /**
     * Stay at 0.0 until LocationTracker reports a fix; detectLocation geocodes whatever values
     * they hold at that moment.
     */
    private double latitude, longitude;
    /**
     * Only one system permission prompt is made per fragment instance; after that,
     * checkLocationPermission shows its own dialog instead of asking the system again.
     */
    private boolean permissionRequested;
    private Call<PatientResponse> profileCall;
    /**
     * Provider-type id taken from the first element of one of the profile's provider-type lists;
     * it is rewritten each time a card is chosen and saved to preferences on Next.
     */
    private int providerId;
    private StartConsultation activity;
    /**
     * Set only by the profile response, so it is still null when the view is first built.
     */
    private StateInfo patientLocation;
    private FaqDatabaseHelper userDatabase;
    /**
     * These lists are parallel: index i in each one describes the same family member. Every add or
     * insert must touch all of them together, and onItemAction indexes them by the adapter
     * position.
     */
    private final ArrayList<String> dependentNames = new ArrayList<>();
    private final ArrayList<Integer> dependentIds = new ArrayList<>();
    private final ArrayList<Boolean> dependentVerified = new ArrayList<>();
    private final ArrayList<String> dependentCodes = new ArrayList<>();
    private final ArrayList<Boolean> dependentEnabled = new ArrayList<>();
    private final ArrayList<Boolean> dependentActive = new ArrayList<>();
    private final ArrayList<Boolean> dependentAuthorized = new ArrayList<>();
    private final ArrayList<String> dependentTitles = new ArrayList<>();
    private final List<String> dependentExtras = new ArrayList<>();
    /**
     * Record id of the member the session belongs to; 0 means no member is known, and
     * refreshDependents then skips pre-selecting a row.
     */
    private int dependentId;
    /**
     * Cached account from the local database: the primary member, their dependents and their
     * parent. Its primary is always inserted as the first row of the member list.
     */
    private LoginResponse consultationData;
    /**
     * Mirrors the parent-login flag in preferences; when false the member list is hidden and not
     * built.
     */
    private boolean showDependents;
    private AppPreferences sessionPrefs;
    private NoInternetDialog networkHelper;
    private ErrorDialogManager dialogHelper;
    String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    List<Member> dependentList = null;
    Member primaryDependent = null;
    /**
     * Card A (physician, or therapist for counselling) is preselected; at most one of these two
     * flags is true at any time, and the Next button needs at least one.
     */
    private boolean typeASelected = true, typeBSelected = false;
    private List<PatientUser> providers;
    /**
     * Label of the chosen provider card; on Next it is saved as the provider name.
     */
    private String selectedProviderType;
    /**
     * Two parallel resource arrays: the entry at index i of stateCodes is the code for the state
     * name at index i of stateNames.
     */
    private String[] stateNames, stateCodes;
    private String stateCode;
    /**
     * Index of the geocoded state within stateNames, or -1 when none matched; while it is -1 the
     * profile's state is allowed to fill the location field.
     */
    private int stateIndex = -1;
    private DependentMemberAdapter dependentsAdapter;
    /**
     * False from the moment a member switch is confirmed until a profile or rates response
     * arrives, or resetProviderViews runs; while false, rows in the member list and the view-more
     * icon ignore taps.
     */
    private boolean dependentsSelectable = true;
    private RecyclerView.OnItemTouchListener dependentsTouchBlocker;

    /**
     * Turns Next on only when the location field is not empty, a provider card is selected and the
     * trimmed phone is exactly 14 characters, which is the length of the formatted "(555)
     * 123-4567" pattern. The navigation bar colour follows the button state.
     */
    private void updateNextButton() {
        if (!TextUtils.isEmpty(yourLocation.getText().toString()) &&
                (typeASelected || typeBSelected) &&
                !TextUtils.isEmpty(phoneNumber.getText().toString().trim()) &&
                phoneNumber.getText().toString().trim().length() == 14
        ) {
            nextButton.setBackgroundResource(R.drawable.signup_steps_button_layout);
            nextButton.setTextColor(Color.parseColor("#FFFFFF"));

            nextButton.setEnabled(true);
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.primaryYellow));
        } else {
            nextButton.setBackgroundResource(R.drawable.yellow_unselected);
            nextButton.setTextColor(Color.parseColor("#FFA600"));

            nextButton.setEnabled(false);
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    /**
     * Changes visuals only; the callers update typeASelected, typeBSelected, providerId and
     * selectedProviderType themselves.
     */
    private void selectProviderA() {
        ivCheckA.setVisibility(View.VISIBLE);
        ltProvideTypeA.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_yellow_filled));
        ivCheckB.setVisibility(View.GONE);
        ltProvideTypeB.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_plane_grey));
    }

    private void selectProviderB() {
        ivCheckA.setVisibility(View.GONE);
        ltProvideTypeA.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_plane_grey));
        ivCheckB.setVisibility(View.VISIBLE);
        ltProvideTypeB.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_yellow_filled));
    }

    /**
     * Reads a position from LocationTracker, or shows its settings prompt and keeps the current
     * coordinates. It then asks the geocoder for one address and uses its admin area as the state
     * name. For example, if the admin area equals stateNames[k], then stateIndex becomes k and
     * stateCode becomes stateCodes[k]. Any failure, such as an empty address list, is only logged.
     * The profile is reloaded at the end in every case.
     */
    private void detectLocation() {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        LocationTracker locationTracker = new LocationTracker(getActivity(), getActivity());

        if (locationTracker.canGetLocation()) {
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
        } else {
            locationTracker.showSettingsAlert();
        }

        try {
            List<Address> listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            locationName = listAddresses.get(0).getAdminArea();
            adminArea = listAddresses.get(0).getAdminArea();
            // A state name that is not in the resource array leaves stateIndex at -1, so the
            // profile response can later write its own state into the field.
            stateIndex = Arrays.asList(stateNames).indexOf(locationName);
            if (stateIndex != -1) {
                stateCode = Arrays.asList(stateCodes).get(stateIndex);
                yourLocation.setText(locationName);
            } else {
                yourLocation.setText(" ");
            }

            ViewUtils.setTextInputColors(inputLayoutLocation, ContextCompat.getColor(activity, R.color.primaryYellowLight));
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
        // Runs after the try block, so the profile is requested whether or not geocoding worked.
        loadProfile();
    }

    /**
     * Rebuilds the member rows from the cached account and hands them to a new
     * DependentMemberAdapter. If the account has no dependents, the parent (when it has an account
     * id) becomes the only row. Otherwise, each active dependent is added if this is a
     * TalkToDoctor visit; for TalkToCounsellor, only dependents older than 9 are added. The
     * account's primary is then inserted at index 0, which moves every other row down by one.
     */
    private void refreshDependents() {

        if (showDependents) {
            rv_dependents.setVisibility(View.VISIBLE);
        } else {
            rv_dependents.setVisibility(View.GONE);
            return;
        }
        // Blocks touches on the list while a user switch is in progress
        if (dependentsTouchBlocker != null)
            rv_dependents.removeOnItemTouchListener(dependentsTouchBlocker);
        dependentsTouchBlocker = new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return !dependentsSelectable;
            }
        };
        rv_dependents.addOnItemTouchListener(dependentsTouchBlocker);
        clearDependentLists();
        // Tells the adapter which case built the list: 1 when the parent row was added, -1 when
        // the list was empty and there was no parent, and 0 when there were dependents.
        int primaryDependentId = 0;
        if (dependentList == null || dependentList.isEmpty()) {
            if (primaryDependent != null && primaryDependent.getAccountId() != null) {
                dependentNames.add(primaryDependent.getFirstName() + " " + primaryDependent.getLastName());
                dependentCodes.add(primaryDependent.getUsername());
                dependentIds.add(primaryDependent.getRecordId());
                dependentEnabled.add(primaryDependent.getChild());
                dependentActive.add(primaryDependent.isActive());
                dependentVerified.add(primaryDependent.getEmailInvite());
                dependentAuthorized.add(primaryDependent.getPermissionAllowToPrimary());
                if (primaryDependent.getImage() != null)
                    dependentExtras.add(primaryDependent.getImage());
                else
                    dependentExtras.add(null);

                primaryDependentId = 1;
            } else {
                primaryDependentId = -1;
            }
        } else {
            for (int i = 0; i < dependentList.size(); i++) {
                if (dependentList.get(i).isActive()) {
                    // Java binds && tighter than ||, so the age limit applies only to the
                    // TalkToCounsellor test; for TalkToDoctor every active dependent passes, and
                    // any other caller value adds none.
                    if (sessionPrefs.getWhoseCallingConsultation().equalsIgnoreCase("TalkToDoctor") || sessionPrefs.getWhoseCallingConsultation().equalsIgnoreCase("TalkToCounsellor") && AgeCalculator.calculateAge(dependentList.get(i).getBirthdate()) > 9) {
                        dependentNames.add(dependentList.get(i).getFirstName() + " " + dependentList.get(i).getLastName());
                        dependentCodes.add(dependentList.get(i).getUsername());
                        dependentIds.add(dependentList.get(i).getRecordId());
                        dependentEnabled.add(dependentList.get(i).getChild());
                        dependentActive.add(dependentList.get(i).isActive());
                        dependentVerified.add(dependentList.get(i).getEmailInvite());
                        dependentAuthorized.add(dependentList.get(i).getPermissionAllowToPrimary());
                        if (dependentList.get(i).getImage() != null)
                            dependentExtras.add(dependentList.get(i).getImage());
                        else
                            dependentExtras.add(null);
                    }
                }
            }
        }

        // Because each list is prepended at index 0 together, they stay aligned. For example, two
        // dependents [B, C] become [primary, B, C], and the adapter position matches these
        // indexes.
        if (consultationData != null) {
            dependentNames.add(0, consultationData.getPrimary().getFirstName() + " " + consultationData.getPrimary().getLastName());
            dependentIds.add(0, consultationData.getPrimary().getRecordId());
            dependentCodes.add(0, consultationData.getPrimary().getUsername());
            dependentEnabled.add(0, consultationData.getPrimary().getChild());
            dependentActive.add(0, consultationData.getPrimary().isActive());
            dependentVerified.add(0, consultationData.getPrimary().getEmailInvite());
            dependentAuthorized.add(0, consultationData.getPrimary().getPermissionAllowToPrimary());
            if (consultationData.getPrimary().getImage() != null)
                dependentExtras.add(0, consultationData.getPrimary().getImage());
            else
                dependentExtras.add(0, null);
        }

        rv_dependents.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rv_dependents.setLayoutManager(layoutManager);
        dependentsAdapter = new DependentMemberAdapter(dependentNames, dependentIds,
                dependentEnabled, dependentActive, dependentVerified, dependentAuthorized, dependentExtras, getActivity(), this,
                "FrafPAtientInfo", primaryDependentId, dependentId);
        rv_dependents.setAdapter(dependentsAdapter);

        // Selection waits for the next global layout so the new adapter has laid out its rows
        // before selectItem runs. The listener removes itself, so the row is selected once per
        // refresh.
        if (dependentId != 0) {
            final int position = indexOfDependent(dependentId);
            if (position != -1) {
                if (dependentsAdapter != null && rv_dependents != null) {
                    rv_dependents.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Log.d("TAG", "selecting holder: ");
                            dependentsAdapter.selectItem(position);
                            if (rv_dependents != null) {
                                rv_dependents.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                }
            }

        }

    }

    /**
     * Used when the current member has no Raldafen data. It hides both provider cards and their
     * heading, disables Next, puts the button back in place of the spinner and makes the member
     * list tappable again.
     */
    private void resetProviderViews() {
        ltProvideTypeA.setVisibility(View.GONE);
        ltProvideTypeB.setVisibility(View.GONE);
        lblProviderType.setVisibility(View.GONE);
        nextButton.setEnabled(false);
        progressBar.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        dependentsSelectable = true;
    }

    /**
     * Opens the full family list for choosing a member; its result arrives in onActivityResult
     * under request code 1100, carrying the chosen "dependent_id".
     */
    private void openDependentsScreen() {
        Intent intent = new Intent(getActivity(), FamilyDependentsActivity.class);
        intent.putExtra("switchUser", true);
        intent.putExtra("whoseCalling", "FragPatientInfo");
        intent.putExtra("dependent_id", dependentId);
        startActivityForResult(intent, 1100);
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    /**
     * When offline, the retry button of the no-network dialog calls switchUser directly, without
     * checking the connection again; the other button does nothing.
     */
    private void switchUserIfOnline() {
        if (networkHelper.isNetworkAvailable()) {
            switchUser();
        } else {
            networkHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    switchUser();
                }

                @Override
                public void onSecondaryAction() {
                }
            });
        }
    }

    /**
     * Needs both fine and coarse location. The first time they are missing, the system prompt is
     * shown (request code 2323, handled in onRequestPermissionsResult). On later calls, an
     * explanation dialog is shown instead. Its main button opens this app's settings page when the
     * system will show no rationale for either permission, and otherwise asks for them again.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            detectLocation();
        } else {
            if (!permissionRequested) {
                requestPermissions(locationPermissions, 2323);
                permissionRequested = true;
            } else {
                dialogHelper = ErrorDialogManager.getInstance(activity);
                dialogHelper.showDialog(W_grantLocationMessage(), "FragAddCardPermission", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, locationPermissions[0]) &&
                                !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, locationPermissions[1])) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } else {
                            requestPermissions(locationPermissions, 2323);
                        }
                    }

                    @Override
                    public void onSecondaryAction() {

                    }
                });
            }
        }
    }

    private String W_grantLocationMessage() {
        return getString(R.string.grant_location_access_msg);
    }

    /**
     * Clears every member list, including dependentTitles, which nothing in this class fills.
     */
    private void clearDependentLists() {
        dependentNames.clear();
        dependentCodes.clear();
        dependentActive.clear();
        dependentVerified.clear();
        dependentAuthorized.clear();
        dependentTitles.clear();
        dependentEnabled.clear();
        dependentIds.clear();
        dependentExtras.clear();
    }

    /**
     * Linear search that returns the first row whose record id matches, or -1; row 0 is the
     * primary after refreshDependents.
     */
    private int indexOfDependent(int dependentId) {
        for (int i = 0; i < dependentIds.size(); i++) {
            if (dependentId == dependentIds.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Loads the cached account only when the database returns one, and leaves the earlier values
     * otherwise. It also sets dependentId to the primary's record id, replacing any id set before
     * the call.
     */
    private void loadConsultationData() {
        if (userDatabase.getPrimaryDependentMember() != null) {
            consultationData = userDatabase.getPrimaryDependentMember();
            dependentList = consultationData.getDependents();
            primaryDependent = consultationData.getParent();
            dependentId = consultationData.getPrimary().getRecordId();
        }
    }

    /**
     * Both location views open the same state picker. When the picker closes, the field's text is
     * saved as the state code in preferences and in stateCode.
     */
    @OnClick({R.id.your_location, R.id.input_layout_location, R.id.next_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.your_location:
            case R.id.input_layout_location:
                yourLocation.setCursorVisible(false);
                ThemeUtils.showStatePicker(getContext(), yourLocation, dialogInterface -> {
                    ViewUtils.hideKeyboardFromActivity(getActivity());
                    sessionPrefs.setStateCode(yourLocation.getText().toString());
                    stateCode = yourLocation.getText().toString();
                });
                break;
            case R.id.next_button:
                // Checks the raw, untrimmed length. Anything shorter than the 14-character
                // formatted number shakes the phone field instead of moving on.
                if (phoneNumber.getText().toString().length() < 14) {
                    inputLayoutPhonenumber.startAnimation(new ShakeAnimator().getAnimation());
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.white));
                    // Every choice must be in preferences before the tab switch, because the next
                    // step reads them from there and not from this fragment.
                    sessionPrefs.setPhoneNumber(phoneNumber.getText().toString());
                    sessionPrefs.setStateCode(stateCode);
                    sessionPrefs.setCitySelected(adminArea);
                    sessionPrefs.setProviderTypeId(providerId);
                    sessionPrefs.setProviderName(selectedProviderType);
                    FragmentTabListener fragmentTabListener = (FragmentTabListener) getActivity();
                    if (fragmentTabListener != null) {
                        fragmentTabListener.onTabSelected(FragReasonForVisit.newInstance(), 2);
                    }

                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs for edits in either watched field, so the phone is reformatted and Next is re-checked
     * even when only the location changed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ViewUtils.formatPhoneNumber(phoneNumber, start);
        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind sets the bound view fields to null, which is why the async
        // callbacks below check progressBar and nextButton for null before using them.
        unbinder.unbind();
    }

    /**
     * Logs in as dependentId through CountViewModel, using the current auth token. The fragment
     * itself is the lifecycle owner of the observer. On success, it stores the member's tokens and
     * profile fields, saves the new account to the local database, and then reloads the cached
     * data and the member list. An error from the server is shown in a dialog; a null result only
     * closes the network dialog.
     */
    public void switchUser() {
        progressBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        CountViewModel vm = new CountViewModel();
        vm.load("Token " + sessionPrefs.getLoginAuthToken(), dependentId, getActivity());
        vm.getResult().observe(this, loginResponse -> {
            if (loginResponse != null) {
                sessionPrefs.setIsIcyRegister(false);
                if (loginResponse.getError() == null) {
                    sessionPrefs.setPatientPharmacyId(0.0);

                    // The Raldafen token and patient id must be stored before fetchProviderRates,
                    // because its success path ends in fetchPatientProfile, which reads both
                    // values back from preferences.
                    if (loginResponse.getPrimary().getRaldafenUser() != null &&
                            loginResponse.getPrimary().getRaldafenUser().getJwtToken() != null) {
                        sessionPrefs.setRaldaFenToken("Bearer " + loginResponse.getPrimary().getRaldafenUser().getJwtToken());
                        sessionPrefs.setRaldaFenUserId(Integer.parseInt(loginResponse.getPrimary().getRaldafenUser().getPatientId()));
                        sessionPrefs.setRaldaFenPtientId(Integer.parseInt(loginResponse.getPrimary().getRaldafenUser().getPatientId()));
                        fetchProviderRates(requireContext());
                    } else {
                        resetProviderViews();

                    }
                    // After a switch, card A is the default again for the new member's provider
                    // cards.
                    typeBSelected = false;
                    typeASelected = true;

                    sessionPrefs.setLoginAuthToken(loginResponse.getToken());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        sessionPrefs.setPatientAge(ThemeUtils.yearsSince(loginResponse.getPrimary().getBirthdate()));
                    }
                    sessionPrefs.setPatientGender(loginResponse.getPrimary().getGender());
                    sessionPrefs.setUserFirstName(loginResponse.getPrimary().getFirstName());
                    sessionPrefs.setUserLastName(loginResponse.getPrimary().getLastName());
                    // This must be saved before loadConsultationData below, which reads the
                    // account back from this database to rebuild the list for the new member.
                    userDatabase.savePrimaryDependentMember(loginResponse.getPrimary(), loginResponse.getDependents(), loginResponse.getParent());
                    userDatabase.close();
                    networkHelper.dismiss();

                    Toast.makeText(getActivity(), getString(R.string.user_switched), Toast.LENGTH_SHORT).show();

                    loadConsultationData();
                    refreshDependents();
                } else {
                    dialogHelper.showDialog(loginResponse.getError(), "TechnicalDifficultiesError", null);
                    networkHelper.dismiss();
                }
            } else {
                networkHelper.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, locationPermissions, grantResults);
        // Continues only when the result is for the 2323 request and both location permissions
        // were granted.
        if (requestCode == 2323 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            detectLocation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the family list opened with request code 1100. The returned id is used only
        // until loadConsultationData replaces dependentId with the cached primary's record id. The
        // "raldaFenDataExists" extra decides between loading the profile and hiding the provider
        // cards.
        if (requestCode == 1100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getIntExtra("dependent_id", -1) != -1) {
                    dependentId = data.getIntExtra("dependent_id", -1);
                    loadConsultationData();
                    refreshDependents();
                    if (data.getBooleanExtra("raldaFenDataExists", false)) {
                        loadProfile();
                    } else {
                        resetProviderViews();
                    }
                }
            }
        }
    }

    /**
     * Sends a GET for the user profile, with the login token and a signature made by
     * SignatureHasher over "GET" and no body. Its body is used only as a success signal: a
     * successful response with a body leads to loadProfile. On failure, it restores the member
     * list and the Next button, because no profile request will follow to do that.
     */
    public void fetchProviderRates(final Context context) {
        String loginToken = sessionPrefs.getLoginAuthToken();
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        String base64Signature = signatureHasher.toString();
        Call<LoginResponse> userCall = ApiClient.api.getUserProfile("Token " + loginToken, base64Signature);
        userCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        loadProfile();
                    }
                }
                networkHelper.dismiss();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                networkHelper.dismiss();
                dependentsSelectable = true;
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (nextButton != null)
                    nextButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The cached account is loaded here, before any view exists, so refreshDependents in
     * onCreateView already has the members to show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userDatabase = new FaqDatabaseHelper(getContext());
        loadConsultationData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_patient_info, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Tints the spinner to the same orange used for the disabled Next text.
        progressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));
        sessionPrefs = new AppPreferences(getActivity());
        networkHelper = new NoInternetDialog(getActivity());
        activity = (StartConsultation) getActivity();

        Log.d("handlePatientProfileSuccessCase", "onResponse: " + (primaryDependent != null ? primaryDependent.getAccountId() : null));
        dialogHelper = ErrorDialogManager.getInstance(activity);
        if (activity != null) {
            activity.updateHeader(getString(R.string.patient_information), true, 1, true);
            // Only counselling visits show the helpline text, built by ThemeUtils.phoneLink;
            // LinkMovementMethod makes its link respond to taps.
            if (sessionPrefs.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
                tvNationalSuicideHelpline.setVisibility(View.VISIBLE);
                tvNationalSuicideHelpline.setText(ThemeUtils.phoneLink(activity, getString(R.string.national_suicide_helpline_text), activity.getColor(R.color.cyan)));
                tvNationalSuicideHelpline.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                tvNationalSuicideHelpline.setVisibility(View.GONE);
            }
        }
        showDependents = sessionPrefs.getIsParentLogin();
        yourLocation.addTextChangedListener(this);
        phoneNumber.addTextChangedListener(this);
        phoneNumber.setOnClickListener(this::onViewClicked);
        // The state arrays must be loaded before checkLocationPermission, because when permission
        // is already granted it geocodes at once and looks up stateNames.
        stateNames = getResources().getStringArray(R.array.state_name);
        stateCodes = getResources().getStringArray(R.array.state_code);
        checkLocationPermission();
        refreshDependents();
        iv_view_more.setOnClickListener(v -> {
            if (dependentsSelectable) {
                openDependentsScreen();
            }
        });
        // The spinner replaces Next until a profile, rates or failure callback brings the button
        // back. When permission is already granted, detectLocation also calls loadProfile, so two
        // profile requests can be made.
        progressBar.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        loadProfile();
        // patientLocation is set only by an earlier profile response, so the keyboard is shown
        // only when this fragment instance rebuilds its view after a profile has loaded.
        if (patientLocation != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }


        return view;
    }

    /**
     * When offline, the no-network dialog's retry calls fetchPatientProfile directly, and its
     * other button closes the host activity.
     */
    public void loadProfile() {
        if (networkHelper.isNetworkAvailable()) {
            fetchPatientProfile();
        } else {
            networkHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    fetchPatientProfile();
                }

                @Override
                public void onSecondaryAction() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    /**
     * Called by the adapter with the row position. A row whose authorization flag is exactly FALSE
     * and whose dependentEnabled value, taken from getChild, is false gets a not-authorized
     * dialog, but only if the account has dependents. A null authorization flag is not FALSE, so
     * that row goes to the confirmation dialog. Confirming locks the list and starts the switch.
     */
    @Override
    public void onItemAction(String name, int nameCount) {
        if (nameCount < dependentIds.size()) {
            if (Boolean.FALSE.equals(dependentAuthorized.get(nameCount)) && !dependentEnabled.get(nameCount)) {
                if (dependentList != null && !dependentList.isEmpty()) {
                    dialogHelper.showDialog(getResources().getString(R.string.registered_not_authorized_error),
                            "SwitchUserActivity", null);
                }
            } else {
                dialogHelper.showDialog(
                        getString(R.string.switch_user_confirmation_message, dependentNames.get(nameCount)),
                        FamilyDependentsActivity.class.getSimpleName(), new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                dependentsSelectable = false;
                                dependentId = dependentIds.get(nameCount);
                                switchUserIfOnline();
                            }

                            @Override
                            public void onSecondaryAction() {
                            }
                        }
                );
            }
        }
    }

    /**
     * Requests the patient record with the Raldafen token and patient id from preferences.
     * profileCall keeps only the latest request. A successful body fills the profile preferences,
     * the location and phone fields and the provider cards. Error codes are split between
     * re-login, hidden copay labels and dialogs. For every response, the list is unlocked and Next
     * is shown again.
     */
    public void fetchPatientProfile() {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.white));
        Log.d("tag", "callApi: " + ConsultationConfig.getInstance().getRaldaFenBaseUrl());
        profileCall = PatientApiClient.patientApi.getPatient(sessionPrefs.getRaldaFenToken(),
                sessionPrefs.getRaldaFenPtientId());
        profileCall.enqueue(new Callback<PatientResponse>() {


            @Override
            public void onResponse(@NonNull Call<PatientResponse> call, @NonNull Response<PatientResponse> response) {
                // Inside this try, any exception, such as a missing body field, a non-numeric
                // provider id or a short provider-type list, skips the rest of the setup and only
                // restores the button.
                if (response.isSuccessful()) {
                    try {
                        sessionPrefs.setPatientProfileBean(response.body().getPatientProfile());
                        sessionPrefs.setPatientGender(response.body().getPatientProfile().getGender());
                        // The consent names are copied from the profile only while the consent
                        // check flag in preferences is false, so names set after consent are kept.
                        if (!sessionPrefs.getCheckConsent()) {
                            sessionPrefs.setConsentFirstName(response.body().getPatientProfile().getFirstName());
                            sessionPrefs.setConsentLastName(response.body().getPatientProfile().getLastName());
                        }
                        Log.d("handlePatientProfileSuccessCase", "handlePatientProfileSuccessCase1: " + sessionPrefs.getConsentFirstName().charAt(0) + " " + sessionPrefs.getCheckConsent());
                        Log.d("handlePatientProfileSuccessCase", "handlePatientProfileSuccessCase1: " + sessionPrefs.getConsentLastName().charAt(0));
                        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.primaryYellow));
                        patientLocation = response.body().getPatientProfile().getState();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String age = ThemeUtils.yearsSince(response.body().getPatientProfile().getBirthdate());
                            sessionPrefs.setPatientAge(age);
                        }


                        if (patientLocation != null) {
                            locationName = patientLocation.getName();
                            // A state code already chosen by the geocoder or the picker is kept;
                            // the profile's abbreviation fills it only when none exists.
                            if (stateCode == null) {
                                stateCode = patientLocation.getAbbrev();
                                Log.d("locationisse", "onResponse: " + stateCode);
                            }
                            adminArea = patientLocation.getName();
                            if (stateIndex == -1) {
                                yourLocation.setText(new ViewUtils().toTitleCase(locationName, false));
                                ViewUtils.setTextInputColors(inputLayoutLocation, ContextCompat.getColor(activity, R.color.primaryYellowLight));
                            }
                        }
                        // A bare phone longer than 9 characters with no "(" is put into the
                        // field's format by four inserts. For example, "5551234567" becomes
                        // "(5551234567", then "(555)1234567", then "(555) 1234567", and finally
                        // "(555) 123-4567", which is 14 characters.
                        String profilePhone = response.body().getPatientProfile().getPhone();
                        if (profilePhone != null) {
                            if (profilePhone.length() > 9 && !profilePhone.contains("(")) {
                                StringBuilder sb = new StringBuilder(profilePhone);
                                sb.insert(0, '(').insert(4, ')').insert(5, ' ').insert(9, '-');
                                profilePhone = sb.toString();
                            }
                            phoneNumber.setText(profilePhone);
                            ViewUtils.setTextInputColors(inputLayoutPhonenumber, ContextCompat.getColor(activity, R.color.primaryYellowLight));
                        }
                        // Each provider-type entry is a list of strings: element 0 is the numeric
                        // id, element 1 is the label shown on the card and element 2 is a category
                        // key. Entries 1 and 2 serve counselling (therapist and psychiatrist), and
                        // entry 0 serves every other visit.
                        providers = response.body().getPatientProfile().getFamilyMembers();
                        if (sessionPrefs.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
                            providerId = Integer.parseInt(response.body().getPatientProfile().getProviderTypes().get(1).get(0));
                            List<String> therapistType = response.body().getPatientProfile().getProviderTypes().get(1);
                            ltProvideTypeA.setVisibility(View.VISIBLE);
                            lblTypeA.setText(therapistType.get(1));
                            lblTypeDescriptionA.setText(getString(R.string.therapist_description));
                            // Copay text is built from string resources holding HTML. API 24 and
                            // newer use the flag-taking fromHtml; older versions use the
                            // single-argument form. A missing copay hides the label with
                            // INVISIBLE, so it keeps its space.
                            if (activity.getCoPay() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    lbl_per_diem_a.setText(Html.fromHtml(getString(R.string.copay_therapist_text, ThemeUtils.formatNumber(activity.getCoPay().getTherapyInitialVisitCost()),
                                            ThemeUtils.formatNumber(activity.getCoPay().getTherapyFollowUpVisitCost()),
                                            ThemeUtils.formatNumber(activity.getCoPay().getTotalFreeSessions())),
                                            Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    lbl_per_diem_a.setText(Html.fromHtml(getString(R.string.copay_therapist_text, ThemeUtils
                                            .formatNumber(activity.getCoPay().getTherapyInitialVisitCost()),
                                            ThemeUtils.formatNumber(activity.getCoPay().getTherapyFollowUpVisitCost()),
                                            ThemeUtils.formatNumber(activity.getCoPay().getTotalFreeSessions()))));
                                }

                            } else {
                                lbl_per_diem_a.setVisibility(View.INVISIBLE);
                            }

                            /* psychiatrist starts*/
                            List<String> psychiatristType = response.body().getPatientProfile().getProviderTypes().get(2);
                            ltProvideTypeB.setVisibility(View.VISIBLE);
                            lblTypeB.setText(psychiatristType.get(1));
                            lblTypeDescriptionB.setText(getString(R.string.psychiatrist_description));
                            ltProvideTypeB.setOnClickListener(view -> {
                                if (!typeBSelected) {
                                    selectProviderB();
                                    typeBSelected = true;
                                    typeASelected = false;
                                    providerId = Integer.parseInt(response.body().getPatientProfile().getProviderTypes().get(2).get(0));
                                    selectedProviderType = lblTypeB.getText().toString();
                                }
                            });
                            if (activity.getCoPay() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    lbl_per_diem_b.setText(Html.fromHtml(getString(R.string.copay_psychiatrist_text, ThemeUtils.formatNumber(activity.getCoPay()
                                            .getPsychiatryInitialVisitCost()), ThemeUtils.formatNumber(activity.getCoPay().getPsychiatryFollowUpVisitCost())),
                                            Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    lbl_per_diem_b.setText(Html.fromHtml(getString(R.string.copay_psychiatrist_text,
                                            ThemeUtils.formatNumber(activity.getCoPay().getPsychiatryInitialVisitCost()),
                                            ThemeUtils.formatNumber(activity.getCoPay().getPsychiatryFollowUpVisitCost()))));
                                }
                            } else {

                                lbl_per_diem_b.setVisibility(View.INVISIBLE);
                            }

                            // On a reload where card B was already chosen, this applies B's
                            // visuals and id again, replacing the card A default set above.
                            if (typeBSelected) {
                                selectProviderB();
                                typeBSelected = true;
                                typeASelected = false;
                                providerId = Integer.parseInt(response.body().getPatientProfile().getProviderTypes().get(2).get(0));
                                selectedProviderType = lblTypeB.getText().toString();
                            }

                        } else {
                            providerId = Integer.parseInt(response.body().getPatientProfile().getProviderTypes().get(0).get(0));
                            List<String> physicianType = response.body().getPatientProfile().getProviderTypes().get(0);
                            ltProvideTypeA.setVisibility(View.VISIBLE);
                            lblTypeA.setText(physicianType.get(1));
                            // The category key chooses the description: adult general health shows
                            // the physician text and child general health shows the paediatrics
                            // text. Any other key leaves the description as it was.
                            if (physicianType.get(2).equalsIgnoreCase("general_health_adult")) {
                                lblTypeDescriptionA.setText(getString(R.string.physician_description));
                            } else if (physicianType.get(2).equalsIgnoreCase("general_health_child")) {
                                lblTypeDescriptionA.setText(getString(R.string.paediatrics_description));
                            }
                            if (activity.getCoPay() != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    lbl_per_diem_a.setText(Html.fromHtml(getString(R.string.copay_medical_visit_text,
                                            ThemeUtils.formatNumber(activity.getCoPay().getMedicalVisitCoPay())), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    lbl_per_diem_a.setText(Html.fromHtml(getString(R.string.copay_medical_visit_text,
                                            ThemeUtils.formatNumber(activity.getCoPay().getMedicalVisitCoPay()))));
                                }
                            } else {
                                lbl_per_diem_a.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Card A's label becomes the default provider name unless card B is
                        // selected.
                        if (!typeBSelected)
                            selectedProviderType = lblTypeA.getText().toString();
                        // Card A's listener checks the caller type each time it runs, to pick
                        // entry 1 (counselling) or entry 0 as the id source.
                        ltProvideTypeA.setOnClickListener(view -> {
                            if (!typeASelected) {
                                selectProviderA();
                                typeASelected = true;
                                typeBSelected = false;
                                if (sessionPrefs.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
                                    providerId = Integer.parseInt(response.body().getPatientProfile().getProviderTypes().get(1).get(0));
                                } else {
                                    providerId = Integer.parseInt(response.body().getPatientProfile().getProviderTypes().get(0).get(0));
                                }
                                selectedProviderType = lblTypeA.getText().toString();
                            }
                        });
                    } catch (Exception e) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        if (nextButton != null)
                            nextButton.setVisibility(View.VISIBLE);

                        Log.d("Error: ", e.toString());
                    }
                } else if (getContext() != null) {
                    // A 401 sends the user back to login through the dialog manager. A 400 only
                    // hides the copay labels. A 500 or 502 shows the generic
                    // technical-difficulties dialog. Any other code has its error body parsed as a
                    // PatientResponse, and its errors are shown.
                    if (response.code() == 401) {
                        dialogHelper.goToLogin();
                    } else if (response.code() == 400) {
                        lbl_per_diem_a.setVisibility(View.GONE);
                        lbl_per_diem_b.setVisibility(View.INVISIBLE);
                    } else if (response.code() == 500 || response.code() == 502) {
                        dialogHelper.showDialog(
                                getResources().getString(R.string.technical_difficulties_error),
                                "TechnicalDifficultiesError",
                                null
                        );
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                Gson gson = new Gson();
                                PatientResponse errorResponse = gson.fromJson(response.errorBody().string(),
                                        PatientResponse.class);
                                dialogHelper.showDialog(
                                        errorResponse.getErrors(),
                                        "TechnicalDifficultiesError",
                                        null
                                );
                            } catch (Exception e) {
                                if (progressBar != null)
                                    progressBar.setVisibility(View.GONE);
                                if (nextButton != null)
                                    nextButton.setVisibility(View.VISIBLE);

                                Log.d("Error: ", e.toString());
                            }
                        }
                    }
                }
                // This runs after every branch of onResponse, so the list is unlocked and Next
                // returns even after an error dialog.
                dependentsSelectable = true;
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (nextButton != null)
                    nextButton.setVisibility(View.VISIBLE);
                networkHelper.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<PatientResponse> call, @NonNull Throwable t) {
                Log.d("PatientInfo", "" + t.getMessage());
                networkHelper.dismiss();
                if (progressBar != null && nextButton != null) {
                    progressBar.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.primaryYellow));
                }
            }
        });
    }
}
