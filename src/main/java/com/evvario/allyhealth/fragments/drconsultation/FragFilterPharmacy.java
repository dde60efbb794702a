/*
 * Lets the user choose how to search for pharmacies (by current location, by city and state, or by
 * zip code) and opens a PharmacyListDialog with those criteria. When a pharmacy is chosen there,
 * it is handed to the hosting StartConsultation and the screen goes back. onCreateView binds the
 * views, fetches the device location, and loads the state list from the server; picking a state
 * then loads that state's cities. The checkbox listener, the shared text watcher and the tab
 * clicks all recompute the search button from the shared fields filterMode, lastFilterMode and
 * stateCode. The search itself reads latitude and longitude, which fetchCurrentLocation fills in
 * after the location permissions are granted.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.dialogs.PharmacyListDialog;
import com.evvario.allyhealth.utils.location.LocationTracker;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.callback.ActionListener;
import app.health.model.CityInfo;
import app.health.model.Identity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragFilterPharmacy extends Fragment implements TextWatcher, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {


    @BindView(R.id.map_city_and_state)
    TextView mapCityAndState;
    @BindView(R.id.map_zip)
    TextView mapZip;
    @BindView(R.id.llayout_city_zip)
    LinearLayout llayoutCityZip;
    @BindView(R.id.atv_city)
    AutoCompleteTextView atv_city;
    @BindView(R.id.atv_state)
    AutoCompleteTextView atv_state;
    @BindView(R.id.zip)
    EditText zip;
    @BindView(R.id.search_filtered_pharmacy)
    Button searchFilteredPharmacy;
    @BindView(R.id.pharmacy_name_search_et)
    CustomEditText pharmacyNameSearchEt;
    @BindView(R.id.currentLocationCb)
    CheckBox currentLocationCb;
    @BindView(R.id.inputLayoutZip)
    TextInputLayout inputLayoutZip;
    @BindView(R.id.inputLayoutPharmacyName)
    TextInputLayout inputLayoutPharmacyName;

    /**
     * Static, so it is shared by every instance of this fragment and set by newInstance before the
     * fragment is built. It decides the header flags, whether the dialog is told to pop, and
     * whether onDestroyView pops the back stack.
     */
    private static boolean popOnExit = false;
    private final ViewUtils viewHelper= new ViewUtils();


    private StartConsultation consultationActivity;
    private PharmacyListDialog pharmacySearch;
    Unbinder unbinder;
    /**
     * Filled from the server by loadStates. Index i of stateNames holds the name of stateList
     * entry i, so a name found by indexOf gives the matching entry and its id.
     */
    List<Identity> stateList = new ArrayList<>();
    @BindView(R.id.pb_state)
    ProgressBar pb_state;
    @BindView(R.id.til_state)
    TextInputLayout til_state;
    /**
     * Kept parallel with cityNames the same way stateList is kept parallel with stateNames.
     * loadCities replaces both lists on each successful response.
     */
    List<CityInfo> cityList = new ArrayList<>();
    List<String> stateNames = new ArrayList<>();
    List<String> cityNames = new ArrayList<>();
    @BindView(R.id.pb_city)
    ProgressBar pb_city;
    @BindView(R.id.til_city)
    TextInputLayout til_city;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> stateAdapter;
    private NoInternetDialog networkChecker;
    private AppPreferences userSession;
    private boolean hasSavedPharmacy;
    /**
     * Null until a state is chosen, either from the saved user state in loadStates or from the
     * drop-down. In city/state mode, a null value keeps the search button condition false even
     * when a city is typed.
     */
    private String stateCode;
    /**
     * Parallel to R.array.state_name: the state name at index k has the code at stateCodes[k].
     */
    private String[] stateCodes;
    /**
     * Remembers the last tab the user picked ("CityState" or "Zip") so that unchecking the
     * current-location box can restore it. It stays null until a tab is clicked.
     */
    private String lastFilterMode;



    String[] locationPermissions =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    @BindView(R.id.filter_zip_state_llayout)
    LinearLayout filterZipStateLlayout;
    String cityStateMode = "CityState";
    /**
     * Kept as strings and passed unchanged to the dialog. Both stay null until
     * fetchCurrentLocation gets a fix.
     */
    private String latitude = null;
    private String longitude = null;
    /**
     * Takes one of three values: "CurrentLocation", the value of cityStateMode, or "Zip". The
     * starting value matches the search button being enabled in onCreateView.
     */
    private String filterMode = "CurrentLocation";

    @BindView(R.id.cb_24hr_filter)
    CheckBox cb24hrFilter;


    /**
     * Returns true only when both location permissions are already granted. Otherwise it asks only
     * for the missing ones with request code 0 and returns false, and the location is then fetched
     * from onRequestPermissionsResult once the user answers.
     */
    private boolean hasLocationPermissions() {
        List<String> neededPermissions = new ArrayList<>();
        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(consultationActivity, permission)
                    != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(permission);
        }

        if (!neededPermissions.isEmpty()) {
            requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), 0);
            return false;
        }
        return true;
    }

    /**
     * Shows the city spinner and sends the SignatureHasher string with the auth token. On success
     * it rebuilds the city adapter from the response, so the drop-down lists only that state's
     * cities.
     */
    private void loadCities(int stateId) {
        pb_city.setVisibility(View.VISIBLE);
        String date = new SignatureHasher("GET", null).toString();
        String authToken = "token " + userSession.getLoginAuthToken();
        ApiClient.api.getStateRecord(authToken, date, stateId).enqueue(new Callback<List<CityInfo>>() {
            @Override
            public void onResponse(Call<List<CityInfo>> call, Response<List<CityInfo>> response) {
                // The screen was left (its views unbound) before the answer came.
                if (pb_city == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    cityList.clear();
                    cityNames.clear();
                    cityList.addAll(response.body());

                    for (CityInfo cityInfo : cityList)
                        cityNames.add(cityInfo.getCity());

                    // A new adapter is built on each response because cityNames was cleared and
                    // refilled in place.
                    cityAdapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1, cityNames);
                    atv_city.setAdapter(cityAdapter);
                }
                pb_city.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<CityInfo>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Loads the server's state list. If the user's saved state code is found in the local code
     * array, it also fills in the state field and loads that state's cities.
     */
    private void loadStates() {
        pb_state.setVisibility(View.VISIBLE);
        String date = new SignatureHasher("GET", null).toString();
        String authToken = "Token " + userSession.getLoginAuthToken();


        ApiClient.api.getStateList(authToken, date).enqueue(new Callback<List<Identity>>() {
            @Override
            public void onResponse(Call<List<Identity>> call, Response<List<Identity>> response) {
                // The screen was left (its views unbound) before the answer came.
                if (pb_state == null)
                    return;
                if (response.isSuccessful() && response.body() != null) {
                    stateList.clear();
                    stateNames.clear();
                    stateList.addAll(response.body());

                    for (Identity identity : stateList)
                        stateNames.add(identity.getName());

                    // Looks up the saved code in the local code array and reuses that index in the
                    // parallel name array. For example, if the code sits at index 3, state_name[3]
                    // is shown in the field.
                    int userStateIndex =Arrays.asList(getResources()
                                    .getStringArray(R.array.state_code))
                                    .indexOf(userSession.getStateCode());

                    if (userStateIndex!=-1){
                        atv_state.setText(getResources().getStringArray(R.array.state_name)[userStateIndex]);
                        stateCode = userSession.getStateCode();
                        // Finds the server entry by the displayed name, so this relies on the
                        // server's names matching the local state_name strings.
                        loadCitiesIfOnline(stateList.get(stateNames.indexOf(atv_state.getText().toString())).getId());
                    }

                } else {
                    Log.d("fragfliterstateindex", "onResponse: " + response.code()+response.message());
                }
                pb_state.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Identity>> call, Throwable t) {
                t.printStackTrace();
                Log.d("fragfliterstateindex", "Throwable: "+t.getMessage());

            }
        });
    }


    /**
     * Stores the flag in the static field and then creates the fragment. Call this rather than the
     * constructor so that popOnExit is set before onCreateView reads it.
     */
    public static Fragment newInstance(boolean pop) {
        popOnExit = pop;
        return new FragFilterPharmacy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null. This is why the network callbacks and
        // onTextChanged check for null views before using them.
        unbinder.unbind();

        // Popping after the instance state has been saved would throw. The isStateSaved check
        // skips that case, and the catch covers the rest.
        if (popOnExit && !isStateSaved()) {
            try {
                getParentFragmentManager().popBackStack();
            } catch (IllegalStateException e) {
                Log.d("Error: ", e.toString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, locationPermissions, grantResults);

        // Acts only on request code 0, the code used by hasLocationPermissions. It fetches the
        // location only when both the first and second results are granted.
        if (requestCode == 0 && grantResults.length > 1) {
            boolean fineLocationPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean coarseLocationPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (fineLocationPermission && coarseLocationPermission)
                fetchCurrentLocation();
            else
                Toast.makeText(getActivity(),
                        getString(R.string.permission_denied),
                        Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checking the box switches to current-location mode and hides the city/state/zip area.
     * Unchecking restores the last chosen tab, or city/state by default, and recomputes the search
     * button from that tab's fields. For example: pick the Zip tab, check the box, then uncheck
     * it, and filterMode returns to "Zip".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        viewHelper.hideKeyboardFromView(consultationActivity, buttonView);
        if (currentLocationCb.isChecked()) {
            filterMode = "CurrentLocation";
            fetchCurrentLocation();
            filterZipStateLlayout.setVisibility(View.GONE);
            viewHelper.setCyanButtonState(searchFilteredPharmacy, true);
            viewHelper.setNavigationBarColor2(consultationActivity,true);
        } else {
            filterZipStateLlayout.setVisibility(View.VISIBLE);
            if (lastFilterMode!=null)
                filterMode = lastFilterMode;
            else
                filterMode = cityStateMode;

            // City/state mode needs both a non-blank city and a chosen stateCode. Zip mode only
            // needs a non-empty zip here; its five-character check happens on search.
            if (filterMode.equals(cityStateMode)) {
                viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(atv_city.getText()
                        .toString()
                        .trim()) && stateCode!=null);
                viewHelper.setNavigationBarColor2(consultationActivity, (!TextUtils.isEmpty(atv_city.getText()
                        .toString()
                        .trim()) && stateCode!=null));

            } else if (filterMode.equals("Zip")){
                viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(zip.getText().toString()));
                viewHelper.setNavigationBarColor2(consultationActivity, !TextUtils.isEmpty(zip.getText().toString()));
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the Done action, after hiding the keyboard. Returning false for other
        // actions leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            viewHelper.hideKeyboardFromView(consultationActivity, v);
            return true;
        }
        return false;
    }

    /**
     * When offline, the dialog's primary action retries the same state id and its secondary action
     * closes the whole activity.
     */
    private void loadCitiesIfOnline(int stateId) {
        if (networkChecker.isNetworkAvailable()) {
            loadCities(stateId);
        } else {
            networkChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadCities(stateId);
                }

                @Override
                public void onSecondaryAction() {
                    consultationActivity.finish();
                }
            });
        }
    }

    /**
     * Does nothing until permissions are granted; the permission result path calls this again. If
     * no location is available, a settings prompt is shown and latitude and longitude keep their
     * previous values, which are null at first.
     */
    private void fetchCurrentLocation() {
        if (hasLocationPermissions()) {
            LocationTracker locationTracker = new LocationTracker(getActivity(), getActivity());
            if (locationTracker.canGetLocation()) {
                double latitude = locationTracker.getLatitude();
                double longitude = locationTracker.getLongitude();
                this.latitude = Double.toString(latitude);
                this.longitude = Double.toString(longitude);
            } else {
                locationTracker.showSettingsAlert();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by the zip, state, city and pharmacy-name fields. Any edit recomputes the search
     * button for the current mode. The null check covers calls that arrive after the views were
     * unbound.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchFilteredPharmacy != null) {
            if (filterMode != null){
                if (filterMode.equals(cityStateMode)) {
                    viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(atv_city.getText()
                            .toString()
                            .trim()) && stateCode!=null);
                    viewHelper.setNavigationBarColor2(consultationActivity, (!TextUtils.isEmpty(atv_city.getText()
                            .toString()
                            .trim()) && stateCode!=null));

                }else if (filterMode.equals("Zip")) {
                    viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(zip.getText().toString()));
                    viewHelper.setNavigationBarColor2(consultationActivity, !TextUtils.isEmpty(zip.getText().toString()));
                }else
                    viewHelper.setCyanButtonState(searchFilteredPharmacy, currentLocationCb.isChecked());
            }else {
                viewHelper.setCyanButtonState(searchFilteredPharmacy, false);
                viewHelper.setNavigationBarColor2(consultationActivity,false);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Time of the last accepted search tap, on the elapsedRealtime clock. It starts at 0, so the
     * first tap passes once the clock is past one second.
     */
    private long lastSearchTime = 0;

    @OnClick({R.id.map_city_and_state, R.id.map_zip, R.id.search_filtered_pharmacy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The city/state tab shows the state and city fields, hides the zip field, swaps the
            // selected and unselected styles, and recomputes the button with the same rule as
            // onTextChanged.
            case R.id.map_city_and_state:
                viewHelper.hideKeyboardFromView(consultationActivity, view);
                filterMode = cityStateMode;
                lastFilterMode = cityStateMode;
                til_state.setVisibility(View.VISIBLE);
                til_city.setVisibility(View.VISIBLE);
                inputLayoutZip.setVisibility(View.GONE);
                zip.setVisibility(View.GONE);
                mapCityAndState.setBackgroundResource(R.drawable.selected_bg);
                mapCityAndState.setTextColor(Color.WHITE);
                mapZip.setBackgroundResource(R.drawable.unselected_bg);
                mapZip.setTextColor(ContextCompat.getColor(consultationActivity, R.color.cyan_dark));

                viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(atv_city.getText()
                        .toString()
                        .trim()) && stateCode!=null);
                viewHelper.setNavigationBarColor2(consultationActivity, (!TextUtils.isEmpty(atv_city.getText()
                        .toString()
                        .trim()) && stateCode!=null));
                break;

            // The zip tab mirrors the city/state tab: it hides state and city, shows zip, and
            // enables the button on any non-empty zip.
            case R.id.map_zip:
                viewHelper.hideKeyboardFromView(consultationActivity, view);
                filterMode = "Zip";
                lastFilterMode = "Zip";
                til_state.setVisibility(View.GONE);
                til_city.setVisibility(View.GONE);
                inputLayoutZip.setVisibility(View.VISIBLE);
                zip.setVisibility(View.VISIBLE);
                mapZip.setBackgroundResource(R.drawable.selected_bg);
                mapCityAndState.setBackgroundResource(R.drawable.unselected_bg);
                mapCityAndState.setTextColor(ContextCompat.getColor(consultationActivity, R.color.cyan_dark));
                mapZip.setTextColor(Color.WHITE);

                viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(zip.getText().toString()));
                viewHelper.setNavigationBarColor2(consultationActivity, !TextUtils.isEmpty(zip.getText().toString()));
                break;

            case R.id.search_filtered_pharmacy:
                // Ignores taps less than a second after the last accepted one. For example, an
                // accepted tap at 5000 ms followed by another at 5600 ms gives a difference of
                // 600, so the second tap returns without searching.
                final long currentTime = SystemClock.elapsedRealtime();
                if (currentTime - lastSearchTime < 1000)
                    return;
                else
                    lastSearchTime = SystemClock.elapsedRealtime();

                if (!currentLocationCb.isChecked()) {
                    // A city/state search sends the state code and the trimmed city, and passes
                    // null for zip, latitude and longitude.
                    if (filterMode.equals(cityStateMode)) {
                        if (networkChecker.isNetworkAvailable()) {
                            try {
                                // getParentFragmentManager throws IllegalStateException when the
                                // fragment is not attached to a manager. That exception is logged
                                // rather than allowed to crash the click.
                                pharmacySearch.show(pharmacyNameSearchEt.getText()
                                        .toString(), stateCode, null, popOnExit, null
                                        , null, atv_city.getText().toString().trim(), filterMode, cb24hrFilter.isChecked(),getParentFragmentManager());
                            } catch (IllegalStateException e) {
                                Log.d("Error: ", e.toString());
                            }
                            networkChecker.dismiss();
                        } else {
                            // When offline, the retry action runs the same search when pressed,
                            // reading the field values at that moment rather than at the original
                            // tap.
                            networkChecker.show(new ActionListener() {
                                @Override
                                public void onPrimaryAction() {
                                    try {
                                        pharmacySearch.show(pharmacyNameSearchEt.getText()
                                                .toString(), stateCode, null, popOnExit, null
                                                , null, atv_city.getText().toString().trim(), filterMode,
                                                cb24hrFilter.isChecked(),getParentFragmentManager());
                                    } catch (IllegalStateException e) {
                                        Log.d("Error: ", e.toString());
                                    }
                                    networkChecker.dismiss();
                                }

                                @Override
                                public void onSecondaryAction() {
                                    getActivity().finish();
                                }
                            });
                        }
                    } else if (filterMode.equals("Zip")){

                        // Zips shorter than five characters shake the zip layout instead of
                        // searching. For example, "9021" shakes, while "90210" goes on to the
                        // network check.
                        if (zip.getText().length() <5)
                            inputLayoutZip.startAnimation(new ShakeAnimator().createShake());
                        else {

                            if (networkChecker.isNetworkAvailable()) {
                                try {
                                    // A zip search sends only the zip text, with state,
                                    // coordinates and city passed as null.
                                    pharmacySearch.show(pharmacyNameSearchEt.getText()
                                            .toString(), null, zip.getText().toString(), popOnExit, null
                                            , null, null, filterMode, cb24hrFilter.isChecked(),getParentFragmentManager());
                                } catch (IllegalStateException e) {
                                    Log.d("Error: ", e.toString());
                                }
                                networkChecker.dismiss();
                            } else {
                                networkChecker.show(new ActionListener() {
                                    @Override
                                    public void onPrimaryAction() {
                                        try {
                                            pharmacySearch.show(pharmacyNameSearchEt.getText()
                                                    .toString(), null, zip.getText().toString(), popOnExit, null
                                                    , null, null, filterMode, cb24hrFilter.isChecked(),getParentFragmentManager());
                                        } catch (IllegalStateException e) {
                                            Log.d("Error: ", e.toString());
                                        }
                                        networkChecker.dismiss();
                                    }

                                    @Override
                                    public void onSecondaryAction() {
                                        if (getActivity() != null)
                                            getActivity().finish();
                                    }
                                });
                            }

                        }
                    }
                } else {
                    // A current-location search sends the stored latitude and longitude strings,
                    // which are still null if no location was fetched.
                    if (networkChecker.isNetworkAvailable()) {
                        try {
                            pharmacySearch.show(pharmacyNameSearchEt.getText().toString(), null, null, popOnExit, latitude, longitude
                                    , null, filterMode, cb24hrFilter.isChecked(),getParentFragmentManager());
                        } catch (IllegalStateException e) {
                            Log.d("Error: ", e.toString());
                        }
                        networkChecker.dismiss();
                    } else {
                        networkChecker.show(new ActionListener() {
                            @Override
                            public void onPrimaryAction() {
                                try {
                                    pharmacySearch.show(pharmacyNameSearchEt.getText().toString(), null, null, popOnExit, latitude, longitude
                                            , null, filterMode, cb24hrFilter.isChecked(),getParentFragmentManager());
                                } catch (IllegalStateException e) {
                                    Log.d("Error: ", e.toString());
                                }
                                networkChecker.dismiss();
                            }

                            @Override
                            public void onSecondaryAction() {
                                consultationActivity.finish();
                            }
                        });
                    }
                }
                break;

        }
    }

    /**
     * The order matters. The activity cast and the preferences come first because almost every
     * later step uses them, and the host must be a StartConsultation or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_filter_pharmacy, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Pans the window instead of resizing it for the keyboard, and starts with the keyboard
        // hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        consultationActivity = ((StartConsultation) getActivity());
        userSession = new AppPreferences(consultationActivity);
        consultationActivity.updateHeader(getString(R.string.my_pharmacy),
                !popOnExit, 4,
                !popOnExit);
        hasSavedPharmacy = consultationActivity.getSelectedPharmacy() != null;
        // Choosing a pharmacy stores it on the activity and goes back, leaving this screen.
        pharmacySearch = new PharmacyListDialog(getActivity(), pharmacy -> {
            consultationActivity.setSelectedPharmacy(pharmacy);
            consultationActivity.onBackPressed();
        }, hasSavedPharmacy);

        // The state drop-down uses the local name array, so it works before the server list
        // arrives. Its position in that array also gives the state code.
        String[] state = getResources().getStringArray(R.array.state_name);
        stateAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, state);
        atv_state.setAdapter(stateAdapter);
        stateCodes = consultationActivity.getResources().getStringArray(R.array.state_code);

        // The zip field starts hidden because the city/state fields are the layout shown first.
        zip.setVisibility(View.GONE);
        zip.addTextChangedListener(this);
        atv_state.addTextChangedListener(this);
        atv_city.addTextChangedListener(this);


        // One sanitizing filter instance is shared by the city and state fields and replaces any
        // filters they had before.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new SanitizingInputFilter();
        atv_city.setFilters(filterArray);
        atv_state.setFilters(filterArray);


        // The listener is attached before the first location fetch. The button starts enabled to
        // match the initial "CurrentLocation" mode.
        currentLocationCb.setOnCheckedChangeListener(this);
        fetchCurrentLocation();
        viewHelper.setCyanButtonState(searchFilteredPharmacy, true);


        // Created before loadStates is called, because the states response goes through
        // loadCitiesIfOnline, which uses this dialog.
        networkChecker = new NoInternetDialog(getActivity());

        if (networkChecker.isNetworkAvailable()) {
            loadStates();
            Log.d("fragfliterstateindex", "onCreateView: internet");
        } else {
            networkChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadStates();
                }

                @Override
                public void onSecondaryAction() {
                    consultationActivity.finish();
                }
            });
        }


        // Picking a state sets stateCode from the local arrays and, once the server list is
        // loaded, loads that state's cities by its server id.
        atv_state.setOnItemClickListener((parent, view1, position, id) -> {

            if (consultationActivity != null)
                viewHelper.hideKeyboardFromView(consultationActivity, atv_state);

            String selectedItem = ((TextView) view1).getText().toString();
            int stateIndex = stateNames.indexOf(selectedItem);
            // Uses the name's index in the local state_name array to read the parallel code. For
            // example, a name at index 5 gives stateCodes[5].
            stateCode =stateCodes[Arrays.asList(state).indexOf(selectedItem)];
            Log.d("fragfliterstateindex", "onCreateView: "+stateList.size());

            // Until the server's states have loaded, the state has no id to load its cities by.
            if (stateIndex != -1)
                loadCitiesIfOnline(stateList.get(stateIndex).getId());
            // Clears the city because it belonged to the previously chosen state. The cleared text
            // also passes through the shared text watcher.
            atv_city.getText().clear();
        });

        // Choosing a suggested city recomputes the button at once with the city/state rule, then
        // hides the keyboard.
        atv_city.setOnItemClickListener((parent, view1, position, id) -> {


            viewHelper.setCyanButtonState(searchFilteredPharmacy, !TextUtils.isEmpty(atv_city.getText()
                    .toString()
                    .trim()) && stateCode!=null);
            viewHelper.setNavigationBarColor2(consultationActivity, (!TextUtils.isEmpty(atv_city.getText()
                    .toString()
                    .trim()) && stateCode!=null));

            viewHelper.hideKeyboardFromView(consultationActivity, atv_city);

        });

        consultationActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(consultationActivity, R.color.cyan_dark));

        pharmacyNameSearchEt.setOnEditorActionListener(this);
        pharmacyNameSearchEt.addTextChangedListener(this);

        zip.setOnEditorActionListener(this);

        // Focus turns the label highlight on and opens the city suggestions. On blur the grey
        // colour returns only when the field is blank, so a filled field keeps its highlight.
        atv_city.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.setTextInputColors(til_city, ContextCompat.getColor(consultationActivity, R.color.primaryYellowLight));
                atv_city.showDropDown();
            }else {
                if (atv_city.getText().toString().trim().isEmpty()) {
                    ViewUtils.setTextInputColors(til_city, ContextCompat.getColor(consultationActivity, R.color.darkGrey));
                }
            }
        });

        atv_state.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.setTextInputColors(til_state, ContextCompat.getColor(consultationActivity, R.color.primaryYellowLight));
            }else {
                if (atv_state.getText().toString().trim().isEmpty()) {
                    ViewUtils.setTextInputColors(til_state, ContextCompat.getColor(consultationActivity, R.color.darkGrey));
                }
            }
        });

        // Tapping the state field opens the full drop-down without any typing first.
        atv_state.setOnClickListener(view1 -> atv_state.showDropDown());


        // The zip and pharmacy-name fields follow the same rule: highlight on focus, and grey
        // again on blur only when empty.
        zip.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.setTextInputColors(inputLayoutZip, ContextCompat.getColor(consultationActivity, R.color.primaryYellowLight));
            }else {
                if (zip.getText().toString().trim().isEmpty()) {
                    ViewUtils.setTextInputColors(inputLayoutZip, ContextCompat.getColor(consultationActivity, R.color.darkGrey));
                }
            }
        });
        pharmacyNameSearchEt.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                ViewUtils.setTextInputColors(inputLayoutPharmacyName, ContextCompat.getColor(consultationActivity, R.color.primaryYellowLight));
            }else {
                if (pharmacyNameSearchEt.getText().toString().trim().isEmpty()) {
                    ViewUtils.setTextInputColors(inputLayoutPharmacyName, ContextCompat.getColor(consultationActivity, R.color.darkGrey));
                }
            }
        });



        return view;
    }
}
