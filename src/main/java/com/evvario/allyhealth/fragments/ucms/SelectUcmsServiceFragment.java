/*
 * Shows a grid of services loaded from the UCMS endpoint and a horizontal strip of family members
 * the logged-in account can switch to, then hands the chosen service to the next step of the host
 * UcmsServiceActivity. onCreateView sets things up in order: it reads cached member data from the
 * local store, builds the strip from parallel lists, and requests the services and the patient
 * profile once the network check passes. Picking a member, in the strip or through the picker
 * activity, sends a switch request. Its response rewrites tokens and profile values in
 * AppPreferences and rebuilds the strip. canSwitchDependent is false while a switch is in flight,
 * which blocks strip touches and the view-more button until the switch or profile call finishes.
 * Service selection is single-choice, kept in the ServiceRecord flags and a one-based position.
 */
package com.evvario.allyhealth.fragments.ucms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.FamilyDependentsActivity;
import com.evvario.allyhealth.activities.ucms.UcmsServiceActivity;
import com.evvario.allyhealth.adapters.DependentMemberAdapter;
import com.evvario.allyhealth.adapters.services.ServicesAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ConsultationConfig;
import com.evvario.allyhealth.utils.FaqDatabaseHelper;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.viewmodel2.CountViewModel;
import app.callback.ActionListener;
import app.callback.IndexListener;
import app.callback.NameCountListener;
import app.patient.PatientApiClient;
import app.network.ucms.UcmsClient;
import app.account.LoginResponse;
import app.account.Member;
import app.intake.ServiceRecord;
import app.provider.model.PatientResponse;
import app.provider.model.StateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters receive this fragment as their listener: ServicesAdapter for service taps and
 * DependentMemberAdapter for member taps.
 */
public class SelectUcmsServiceFragment extends Fragment implements NameCountListener, IndexListener {
    /**
     * The four view fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, so callbacks arriving after the view is gone can find them null.
     */
    @BindView(R.id.iv_view_more)
    ImageView iv_view_more;
    @BindView(R.id.rv_dependents)
    RecyclerView rvDependents;
    @BindView(R.id.rv_ucms_service)
    RecyclerView rvUcmsService;
    @BindView(R.id.tv_proceed)
    TextView tvProceed;


    /**
     * Holds the most recently enqueued profile request.
     */
    Call<PatientResponse> profileCall;
    /**
     * Assigned only in the profile response; its abbreviation is copied into locationName the
     * first time one arrives.
     */
    private StateInfo location;
    Unbinder unbinder;

    private AppPreferences prefs;
    private NoInternetDialog sessionChecker;
    private ErrorDialogManager errorHandler;
    private UcmsServiceActivity activity;
    /**
     * Set to false when a switch is confirmed and back to true when the switch or the follow-up
     * profile call ends; the strip's touch interceptor and the view-more click both read it.
     */
    private boolean canSwitchDependent = true;
    private FaqDatabaseHelper userDataStore;
    private LoginResponse primaryDependentData;
    /**
     * The following lists are parallel: index i in each describes the same strip entry, so they
     * are always cleared and filled together, and the primary account is inserted at index 0 of
     * every one when present.
     */
    private final ArrayList<String> dependentNames = new ArrayList<>();
    private final ArrayList<Integer> dependentIds = new ArrayList<>();
    private final ArrayList<Boolean> dependentDataFlags = new ArrayList<>();
    private final ArrayList<String> dependentRelations = new ArrayList<>();
    private final ArrayList<Boolean> dependentActiveFlags = new ArrayList<>();
    private final ArrayList<Boolean> dependentEnabledFlags = new ArrayList<>();
    private final ArrayList<Boolean> dependentAuthorizedFlags = new ArrayList<>();
    private final ArrayList<String> dependentSubtitles = new ArrayList<>();
    private final List<String> dependentPhotos = new ArrayList<>();
    private DependentMemberAdapter dependentsAdapter;
    /**
     * Dependents and parent taken from the stored LoginResponse by loadDependentsData; they stay
     * null if nothing is stored.
     */
    List<Member> dependentsList = null;
    Member primaryDependent = null;
    private boolean hasDependents;
    /**
     * Record id of the member in use; sent to the picker and the switch request, and looked up in
     * dependentIds to highlight the strip entry.
     */
    private int dependentId;
    /**
     * True only while some service is selected, which gates the proceed button.
     */
    private boolean proceedEnabled = false;
    /**
     * One-based (adapter position + 1), so it lines up with the "1".."n" keys the services were
     * read from; for example, the third tile gives 3.
     */
    private int selectedServicePosition;
    private List<ServiceRecord> services = new ArrayList<>();
    private String locationName;
    private ServicesAdapter serviceAdapter;

    /**
     * When offline, the primary action of the network dialog retries the switch, and the secondary
     * action leaves everything as it is.
     */
    private void switchUserIfSessionValid() {
        if (sessionChecker.isNetworkAvailable()) {
            requestUserSwitch();
        } else {
            sessionChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    requestUserSwitch();
                }

                @Override
                public void onSecondaryAction() {

                }
            });
        }
    }

    /**
     * Sends the login token with a "Token " prefix. A successful body goes unparsed to
     * populateServices. An error body is read as JSON with a "Message" key, and any failure to
     * read it is only logged.
     */
    private void loadUcmsServices() {
        UcmsClient.api.fetchUcms("Token " + prefs.getLoginAuthToken()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (response.isSuccessful()) {
                    populateServices(response.body());
                } else {
                    try {
                        String error = new JSONObject(response.errorBody().string()).getString("Message");
                        errorHandler.showDialog(error, "wpo", null);
                    } catch (Exception e) {
                        Log.d("ucms_exception", "onResponse: " + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // getResources throws once the fragment is detached, so the dialog is skipped when
                // no context is left.
                if (getContext() != null)
                    errorHandler.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
            }
        });
    }

    /**
     * Unlike the switch path, declining the network dialog here closes the activity, since the
     * screen has nothing to offer without services.
     */
    private void loadServicesIfSessionValid() {
        if (sessionChecker.isNetworkAvailable()) {
            loadUcmsServices();
        } else {
            sessionChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadUcmsServices();
                }

                @Override
                public void onSecondaryAction() {
                    if (getActivity() != null) getActivity().finish();
                }
            });
        }
    }

    private void clearDependentLists() {
        dependentNames.clear();
        dependentRelations.clear();
        dependentEnabledFlags.clear();
        dependentDataFlags.clear();
        dependentAuthorizedFlags.clear();
        dependentSubtitles.clear();
        dependentActiveFlags.clear();
        dependentIds.clear();
        dependentPhotos.clear();
    }

    /**
     * Linear search returning the first matching position, or -1 when the id is absent, including
     * on an empty list.
     */
    private int indexOfDependent(int id) {
        for (int i = 0; i < dependentIds.size(); i++) {
            if (id == dependentIds.get(i)) {
                return i;

            }
        }
        return -1;
    }

    /**
     * Nothing is overwritten when the store has no member, so the fields keep their earlier
     * values.
     */
    private void loadDependentsData() {

        if (userDataStore.getPrimaryDependentMember() != null) {
            primaryDependentData = userDataStore.getPrimaryDependentMember();
            dependentsList = primaryDependentData.getDependents();
            primaryDependent = primaryDependentData.getParent();
            dependentId = primaryDependentData.getPrimary().getRecordId();
        }

    }

    private void setupProceedClick() {
        tvProceed.setOnClickListener(view -> {
            if (proceedEnabled) {
                // Shows the next step with the one-based service number; the second argument is
                // passed to the host's showFragment as given.
                activity.showFragment(UcmsHaveUsCallYouFragment.newInstance(selectedServicePosition), 2);
            } else {
                Toast.makeText(requireContext(), "select service", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Expects the body as a Map (Gson maps an untyped JSON object that way) with keys "1" to "n",
     * where n is the entry count. Key i supplies the name of the i-th tile, and its icon is picked
     * by i.
     */
    private void populateServices(Object services) {
        this.services.clear();
        JSONObject serviceJson;
        try {
            serviceJson = new JSONObject((Map) services);
            // image is never reset, so keys past 12 reuse the previous icon; with 13 entries,
            // entry 13 gets the policy icon from entry 12.
            int image = 0;
            for (int i = 1; i <= serviceJson.length(); i++) {
                if (i == 1) {
                    image = R.drawable.escalator_warning;
                } else if (i == 2) {
                    image = R.drawable.elderly;
                } else if (i == 3) {
                    image = R.drawable.policy;
                } else if (i == 4) {
                    image = R.drawable.payments;
                } else if (i == 5) {
                    image = R.drawable.sports;
                } else if (i == 6) {
                    image = R.drawable.smoking_rooms;
                } else if (i == 7) {
                    image = R.drawable.directions_run;
                } else if (i == 8) {
                    image = R.drawable.badge;
                } else if (i == 9) {
                    image = R.drawable.self_improvement;
                } else if (i == 10) {
                    image = R.drawable.phone_callback;
                } else if (i == 11) {
                    image = R.drawable.sports;
                } else if (i == 12) {
                    image = R.drawable.policy;
                }
                // A missing key, such as keys "1","2","4", makes getString throw at "3". The loop
                // stops there, and the grid still shows the entries added before it.
                this.services.add(new ServiceRecord(serviceJson.getString(String.valueOf(i)), false, image));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response can arrive after onDestroyView has set the binding to null, in which case
        // the list is filled but nothing is drawn.
        if (rvUcmsService == null) return;
        // Four tiles per row.
        GridLayoutManager manager=new GridLayoutManager(getActivity(),4);
        serviceAdapter = new ServicesAdapter(getActivity(), this.services, this);
        rvUcmsService.setLayoutManager(manager);
        rvUcmsService.setAdapter(serviceAdapter);
    }

    /**
     * Builds the member strip. If the login is not a parent login, the strip is hidden and nothing
     * is built. Otherwise it lists the parent when there are no dependents, or the registered
     * dependents when there are, then puts the primary account first.
     */
    private void setupDependentsList() {

        if (!hasDependents) {
            rvDependents.setVisibility(View.GONE);
            return;
        } else {
            rvDependents.setVisibility(View.VISIBLE);
        }

        /* Add an OnItemTouchListener to the RecyclerView to intercept touch events.*/

        rvDependents.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                /* If canSwitchDependent is true, allow the RecyclerView to handle touch events normally.
                If false, intercept the touch events and prevent scrolling by returning true.*/

                return !canSwitchDependent;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }


        });

        clearDependentLists();
        // Stays -1 when neither branch adds an entry.
        int selectedIndex = -1;
        if (dependentsList == null || dependentsList.isEmpty()) {
            // The parent is shown only if it has an account id. With the primary inserted at 0
            // below, the parent ends up at index 1, which is why selectedIndex is 1 here.
            if (primaryDependent != null && primaryDependent.getAccountId() != null) {
                dependentNames.add(primaryDependent.getFirstName() + " " + primaryDependent.getLastName());
                dependentRelations.add(primaryDependent.getUsername());
                dependentIds.add(primaryDependent.getRecordId());
                dependentActiveFlags.add(primaryDependent.getChild());
                dependentEnabledFlags.add(primaryDependent.getRegistered());
                dependentDataFlags.add(primaryDependent.getEmailInvite());
                dependentAuthorizedFlags.add(primaryDependent.getPermissionAllowToPrimary());
                if (primaryDependent.getImage() != null)
                    dependentPhotos.add(primaryDependent.getImage());
                else
                    dependentPhotos.add(null);
                selectedIndex = 1;
            }
        } else {
            // The primary account inserted at 0 below is the preselected entry.
            selectedIndex = 0;
            for (int i = 0; i < dependentsList.size(); i++) {
                // Only registered dependents are listed. With dependents [A registered, B not],
                // the lists end up as [primary, A] and selectedIndex is 0.
                if (dependentsList.get(i).getRegistered()) {
                    dependentNames.add(dependentsList.get(i).getFirstName() + " " + dependentsList.get(i).getLastName());
                    dependentRelations.add(dependentsList.get(i).getUsername());
                    dependentIds.add(dependentsList.get(i).getRecordId());
                    dependentActiveFlags.add(dependentsList.get(i).getChild());
                    dependentEnabledFlags.add(dependentsList.get(i).getRegistered());
                    dependentDataFlags.add(dependentsList.get(i).getEmailInvite());
                    dependentAuthorizedFlags.add(dependentsList.get(i).getPermissionAllowToPrimary());
                    if (dependentsList.get(i).getImage() != null)
                        dependentPhotos.add(dependentsList.get(i).getImage());
                    else
                        dependentPhotos.add(null);
                }
            }
        }
        // Runs after the branches above, shifting every entry built there one place to the right.
        if (primaryDependentData != null) {
            dependentNames.add(0, primaryDependentData.getPrimary().getFirstName() + " " + primaryDependentData.getPrimary().getLastName());
            dependentIds.add(0, primaryDependentData.getPrimary().getRecordId());
            dependentRelations.add(0, primaryDependentData.getPrimary().getUsername());
            dependentActiveFlags.add(0, primaryDependentData.getPrimary().getChild());
            dependentEnabledFlags.add(0, primaryDependentData.getPrimary().getRegistered());
            dependentDataFlags.add(0, primaryDependentData.getPrimary().getEmailInvite());
            dependentAuthorizedFlags.add(0, primaryDependentData.getPrimary().getPermissionAllowToPrimary());
            if (primaryDependentData.getPrimary().getImage() != null)
                dependentPhotos.add(0, primaryDependentData.getPrimary().getImage());
            else
                dependentPhotos.add(0, null);
        }

        rvDependents.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        rvDependents.setLayoutManager(layoutManager);

        // The adapter gets the lists themselves, so the clearing and refilling done by later
        // rebuilds changes the same list objects it holds.
        dependentsAdapter = new DependentMemberAdapter(dependentNames, dependentIds, dependentActiveFlags, dependentEnabledFlags, dependentDataFlags, dependentAuthorizedFlags, dependentPhotos, getActivity(), this, "FrafPAtientInfo", selectedIndex, dependentId);

        rvDependents.setAdapter(dependentsAdapter);

        // Highlighting waits for a global layout pass, because the adapter has no view holders
        // until the RecyclerView has laid itself out.
        if (dependentId != 0) {
            int index = indexOfDependent(dependentId);
            if (index != -1 && dependentsAdapter != null && rvDependents != null) {

                final int position = index;
                rvDependents.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Log.d("TAG", "selecting holder: ");

                        dependentsAdapter.selectItem(position);

                        // Remove the listener to avoid multiple calls
                        if (rvDependents != null)
                            rvDependents.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    private void enableDependentSwitching() {
        canSwitchDependent = true;
    }

    /**
     * Opens the member picker with the current id; the picker's answer comes back through
     * onActivityResult.
     */
    private void openDependentsPicker() {
        Intent intent = new Intent(getActivity(), FamilyDependentsActivity.class);
        intent.putExtra("switchUser", true);
        intent.putExtra("whoseCalling", "FragPatientInfo");
        intent.putExtra("dependent_id", dependentId);
        // Request code 1100 must match the check in onActivityResult. The picker is expected to
        // return "dependent_id" and may return "raldaFenDataExists".
        startActivityForResult(intent, 1100);
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null; the binding cannot be unbound twice.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound tvProceed.
        setupProceedClick();
    }


    /**
     * Declining the network dialog closes the activity.
     */
    public void fetchProfileIfSessionValid() {
        if (sessionChecker.isNetworkAvailable())
            fetchUserProfile();
        else
            sessionChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    fetchUserProfile();
                }

                @Override
                public void onSecondaryAction() {
                    if (getActivity() != null) getActivity().finish();
                }
            });
    }

    /**
     * Requests the profile with the RaldaFen token and patient id from prefs. requestUserSwitch
     * writes these before calling here, so after a switch the profile is the new member's. On
     * success it stores profile fields in prefs. Whatever the outcome, the callback re-enables
     * switching and dismisses the network dialog.
     */
    public void fetchUserProfile() {
        Log.d("tag", "callApi: " + ConsultationConfig.getInstance().getRaldaFenBaseUrl());

        profileCall = PatientApiClient.patientApi.getPatient(prefs.getRaldaFenToken(), prefs.getRaldaFenPtientId());
        profileCall.enqueue(new Callback<PatientResponse>() {
            @Override
            public void onResponse(@NonNull Call<PatientResponse> call, @NonNull Response<PatientResponse> response) {

                if (response.isSuccessful()) {
                    // A missing body or profile throws here, and the catch drops it silently,
                    // leaving the fields stored so far.
                    try {


                        prefs.setPatientProfileBean(response.body().getPatientProfile());
                        prefs.setPatientGender(response.body().getPatientProfile().getGender());
                        prefs.setConsentFirstName(response.body().getPatientProfile().getFirstName());
                        prefs.setConsentLastName(response.body().getPatientProfile().getLastName());
                        activity.getWindow().setNavigationBarColor(
                                ContextCompat.getColor(activity, R.color.primaryYellow));

                        location = response.body().getPatientProfile().getState();
                        // Age is stored only on API level 26 and above.
                        if (Build.VERSION.SDK_INT >= 26) {
                            prefs.setPatientAge(ThemeUtils.yearsSince(response.body().getPatientProfile().getBirthdate()));
                        }
                        // Only the first state received is kept, so later profiles, including
                        // those loaded after a switch, leave locationName unchanged.
                        if (location != null && locationName == null) {
                            locationName = location.getAbbrev();

                            Log.d("locationisse", "onResponse: " + locationName);
                        }

                        String MDL_ID_NUM = response.body().getPatientProfile().getPhone();


                        if ((MDL_ID_NUM != null && MDL_ID_NUM.length() > 9) && !MDL_ID_NUM.contains("(")) {
                            StringBuilder stringBuilder = new StringBuilder(MDL_ID_NUM);
                            stringBuilder.insert(0, '(');
                            stringBuilder.insert(4, ')');
                            stringBuilder.insert(5, ' ');
                            stringBuilder.insert(9, '-');
                            MDL_ID_NUM = stringBuilder.toString();
                        }


                    } catch (Exception ignored) {
                    }
                } else if (getContext() != null) {

                    // 401 sends the user to login, 400 shows nothing, and 500 or 502 show the
                    // generic dialog. Any other code parses the error body as a PatientResponse
                    // and shows its errors, ignoring parse failures.
                    if (response.code() == 401) {
                        errorHandler.goToLogin();
                    } else if (response.code() == 400) {
                        // no dialog for a bad request
                    } else if (response.code() == 500 || response.code() == 502) {
                        errorHandler.showDialog(getResources().getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                Gson gson = new Gson();
                                PatientResponse errorResponse = gson.fromJson(response.errorBody().charStream(), PatientResponse.class);
                                errorHandler.showDialog(errorResponse.getErrors(), "TechnicalDifficultiesError", null);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                canSwitchDependent = true;
                sessionChecker.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<PatientResponse> call, @NonNull Throwable t) {
                canSwitchDependent = true;
                sessionChecker.dismiss();
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onIndexSelected(int position) {
        services.get(position).setSelected(!services.get(position).getSelected());
        selectedServicePosition = position + 1;
        if (services.get(position).getSelected()) {
            proceedEnabled = true;
            tvProceed.setBackgroundResource(R.drawable.signup_steps_button_layout);
            tvProceed.setTextColor(Color.WHITE);
        } else {
            proceedEnabled = false;
            tvProceed.setBackgroundResource(R.drawable.yellow_unselected);
            tvProceed.setTextColor(Color.parseColor("#FFA600"));
        }
        for (int i = 0; i <= services.size() - 1; i++) {
            if (i != position) {
                services.get(i).setSelected(false);
            }
        }
        // Every item's flag may have changed, so the whole grid is redrawn.
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getIntExtra("dependent_id", -1) != -1) {
                dependentId = indexOfDependent(data.getIntExtra("dependent_id", -1));
                loadDependentsData();
                setupDependentsList();
                if (data.getBooleanExtra("raldaFenDataExists", false))
                    fetchProfileIfSessionValid();
                else
                    enableDependentSwitching();
            }
        }
    }

    @Override
    public void onItemAction(String name, int count) {
        if (count < dependentIds.size()) {
            if (Boolean.FALSE.equals(dependentAuthorizedFlags.get(count)) && !dependentActiveFlags.get(count)) {
                if (dependentsList != null && !dependentsList.isEmpty())
                    errorHandler.showDialog(getResources().getString(R.string.registered_not_authorized_error), "SwitchUserActivity", null);
            } else {
                errorHandler.showDialog(getString(R.string.switch_user_confirmation_message, dependentNames.get(count)), FamilyDependentsActivity.class.getSimpleName(), new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        canSwitchDependent = false;
                        dependentId = dependentIds.get(count);
                        switchUserIfSessionValid();
                    }

                    @Override
                    public void onSecondaryAction() {
                    }
                });

            }

        }
    }

    /**
     * Each call creates a new CountViewModel and observes its result with this fragment as
     * lifecycle owner. On success it clears the pharmacy id. If the response has a RaldaFen JWT,
     * it stores it with a "Bearer " prefix, stores the patient id parsed as an int, and fetches
     * the profile; without one it re-enables switching. It then stores the new login token and
     * profile values, saves the members to the local store and rebuilds the strip.
     */
    public void requestUserSwitch() {
        CountViewModel countViewModel = new CountViewModel();
        countViewModel.load("Token " + prefs.getLoginAuthToken(), dependentId, getActivity());
        countViewModel.getResult().observe(this, switchUserResponse -> {
            if (switchUserResponse != null) {
                if (switchUserResponse.getError() == null) {
                    prefs.setPatientPharmacyId(0.0);
                    if (switchUserResponse.getPrimary().getRaldafenUser() != null && switchUserResponse.getPrimary().getRaldafenUser().getJwtToken() != null) {
                        prefs.setRaldaFenToken("Bearer " + switchUserResponse.getPrimary().getRaldafenUser().getJwtToken());
                        prefs.setRaldaFenUserId(Integer.parseInt(switchUserResponse.getPrimary().getRaldafenUser().getPatientId()));
                        prefs.setRaldaFenPtientId(Integer.parseInt(switchUserResponse.getPrimary().getRaldafenUser().getPatientId()));
                        fetchProfileIfSessionValid();
                    } else {
                        enableDependentSwitching();
                    }
                    prefs.setLoginAuthToken(switchUserResponse.getToken());
                    if (Build.VERSION.SDK_INT >= 26)
                        prefs.setPatientAge(ThemeUtils.yearsSince(switchUserResponse.getPrimary().getBirthdate()));
                    prefs.setPatientGender(switchUserResponse.getPrimary().getGender());
                    prefs.setUserFirstName(switchUserResponse.getPrimary().getFirstName());
                    prefs.setUserLastName(switchUserResponse.getPrimary().getLastName());
                    // Saving comes before loadDependentsData, so the strip is rebuilt from the new
                    // member data rather than the old.
                    userDataStore.savePrimaryDependentMember(switchUserResponse.getPrimary(), switchUserResponse.getDependents(), switchUserResponse.getParent());
                    userDataStore.close();
                    sessionChecker.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.user_switched), Toast.LENGTH_SHORT).show();
                    loadDependentsData();
                    setupDependentsList();
                } else {
                    errorHandler.showDialog(switchUserResponse.getError(), "TechnicalDifficultiesError", null);
                    sessionChecker.dismiss();
                    enableDependentSwitching();
                }
            } else {
                sessionChecker.dismiss();
                enableDependentSwitching();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_ucms_service, container, false);
        unbinder = ButterKnife.bind(this, view);
        userDataStore = new FaqDatabaseHelper(getContext());
        loadDependentsData();
        prefs = new AppPreferences(getActivity());
        sessionChecker = new NoInternetDialog(getActivity());
        activity = (UcmsServiceActivity) getActivity();
        errorHandler = ErrorDialogManager.getInstance(activity);
        hasDependents = prefs.getIsParentLogin();
        setupDependentsList();
        loadServicesIfSessionValid();

        iv_view_more.setOnClickListener(v -> {
            if (canSwitchDependent) {
                openDependentsPicker();
            }
        });

        fetchProfileIfSessionValid();

        // location is assigned only in the profile callback, so this runs only when an earlier
        // response on the same fragment instance already set it, as when the view is recreated.
        if (location != null) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        return view;
    }

    @Override
    public void onIndexNamed(int position, String name) {

    }
}
