/*
 * Runs a pharmacy search dialog: show stores the search inputs, starts the map and calls
 * fetchPharmacies, whose observer fills the list and redraws the map through onMapReady. markers,
 * latitudes and longitudes follow the index of pharmacies, and onMapReady rebuilds them on every
 * call, whether getMapAsync or a new response triggers it. Tapping a row reaches onIndexSelected,
 * which saves that pharmacy for the patient through selectPharmacy, behind NoInternetDialog's
 * retry when offline. The save button then passes selectedPharmacy to the listener in select mode,
 * or opens FragDefaultPharmacy through the host's FragmentTabListener.
 */
package com.evvario.allyhealth.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.adapters.PharmacyAdapter;
import com.evvario.allyhealth.fragments.drconsultation.FragDefaultPharmacy;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.location.LocationTracker;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.callback.IndexListener;
import app.provider.model.PatientUser;
import app.model.pharmacy.Pharmacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the map-ready callback, the save button's click listener and the adapter's
 * IndexListener, so all three report back into the same state.
 */
public class PharmacyListDialog implements OnMapReadyCallback, View.OnClickListener, IndexListener {
    private final Context context;
    private final Activity activity;
    /**
     * Both permissions must be granted before onMapReady turns on the my-location layer.
     */
    private final String[] locationPermissions = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private Dialog dialog;
    private RecyclerView recyclerView;
    /**
     * Resolved anew from each response by matching defaultPharmacyId; show resets it to null.
     */
    private Pharmacy defaultPharmacy;
    private FragmentManager fragmentManager;
    private MapView mapView;
    private GoogleMap googleMap;
    private boolean isDefault;
    private boolean twentyFourHourOnly;
    /**
     * Created in show and refilled by onMapReady with one marker per pharmacy at the same index,
     * which onIndexSelected relies on.
     */
    private List<Marker> markers;
    private int defaultPharmacyId;
    private String pharmacyName;
    private String stateName;
    private String zipCode;
    private String latitude;
    private String longitude;
    private String city;
    /**
     * fetchPharmacies matches "CityState", "Zip" or "CurrentLocation"; for any other value the
     * body carries only the paging and 24-hour fields.
     */
    private String searchType;
    private ProgressBar progressBar;
    /**
     * Built from the server's reply in selectPharmacy rather than from the tapped row.
     */
    private Pharmacy selectedPharmacy;
    private ShimmerFrameLayout shimmerLayout;
    private RelativeLayout noResultsLayout;
    private RelativeLayout resultsLayout;
    private PreferenceStore preferences;
    private CacheViewModel viewModel;
    private Button saveButton;
    private NoInternetDialog noInternetDialog;
    private final PharmacyListener listener;
    /**
     * True sends the saved pharmacy to listener; false navigates through the host's tabs instead.
     */
    private final boolean selectMode;

    private final List<Pharmacy> pharmacies = new ArrayList<>();
    /**
     * latitudes and longitudes hold one entry per pharmacy, with 0.0 for a missing coordinate, so
     * they line up with pharmacies by index.
     */
    private final List<Double> latitudes = new ArrayList<>();
    private final List<Double> longitudes = new ArrayList<>();
    /**
     * The two Location objects are reused: currentLocation is set once in show, and
     * pharmacyLocation is overwritten for each marker before distanceTo.
     */
    private final Location currentLocation = new Location("");
    private final Location pharmacyLocation = new Location("");
    /**
     * Filled with one "<miles>mi" string per marker, and only when show received both latitude and
     * longitude; otherwise it stays empty.
     */
    private final List<String> distances = new ArrayList<>();

    public PharmacyListDialog(FragmentActivity context, PharmacyListener listener, boolean selectMode) {
        this.context = context;
        activity = context;
        this.listener = listener;
        this.selectMode = selectMode;
    }

    /**
     * Moves the view found under the id parsed from "2", in the parent of the map child with the
     * id parsed from "1", to the bottom of its RelativeLayout with 30 px right and bottom margins.
     * Passing 0 to addRule removes the top alignment, which would otherwise stay in force
     * alongside the bottom rule.
     */
    private void adjustMapButtonLayout() {
        View mapView = this.mapView.findViewById(Integer.parseInt("1"));
        View locationButton = ((View) mapView.getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
    }

    private void showPharmacies(List<Pharmacy> pharmacies) {
        // A new adapter is made on each result and gets the distances list. It also gets this
        // dialog as its IndexListener, so row taps come back as onIndexSelected.
        PharmacyAdapter adapter = new PharmacyAdapter(pharmacies, this, context, distances);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends without clearing, so the caller must clear latitudes and longitudes first, as
     * onMapReady does. A null coordinate becomes 0.0 instead of being skipped, so the index stays
     * aligned with pharmacies.
     */
    private void collectCoordinates() {
        for (int i = 0; i < pharmacies.size(); i++) {
            if (pharmacies.get(i).getLatitude() != null) {
                latitudes.add(pharmacies.get(i).getLatitude());
            } else latitudes.add(0.0);
            if (pharmacies.get(i).getLongitude() != null) {
                longitudes.add(pharmacies.get(i).getLongitude());
            } else longitudes.add(0.0);
        }
    }

    /**
     * Reads the fields set by show, so it must run after show. Example: searchType "Zip" with name
     * " Main " and zip "12345 " sends name "Main", zipcode "12345", per_page 20 and
     * twenty_four_hour_pharmacy set from the 24-hour flag.
     */
    public void fetchPharmacies() {
        HashMap<String, Object> body = new HashMap<>();
        switch (searchType) {
            case "CityState":
                body.put("name", pharmacyName.trim());
                body.put("state", stateName.trim());
                body.put("city", city.trim());
                break;
            case "Zip":
                body.put("name", pharmacyName.trim());
                body.put("zipcode", zipCode.trim());
                break;
            case "CurrentLocation":
                body.put("name", pharmacyName.trim());
                // The state comes from stored preferences, not from the stateName passed to show.
                body.put("state", preferences.getStateCode());
                Map<String, Object> coordinates = new HashMap<>();
                if (latitude != null)
                    coordinates.put("latitude", latitude.trim());
                if (longitude != null)
                    coordinates.put("longitude", longitude.trim());
                // coordinates is sent even when empty, which happens when show got null latitude
                // and longitude.
                body.put("coordinates", coordinates);
                break;
        }
        body.put("per_page", 20);
        body.put("twenty_four_hour_pharmacy", twentyFourHourOnly);
        // Each call makes a new CacheViewModel and observes it with context as LifecycleOwner, so
        // the host must be one; the FragmentActivity from the constructor satisfies that.
        viewModel = new CacheViewModel(context);
        viewModel.searchPharmacies(preferences.getRaldaFenToken(), preferences.getRaldaFenPtientId(), body);
        viewModel.getPharmacies().observe((LifecycleOwner) context, response -> {
            if (response != null) {
                if (!response.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    saveButton.setTextColor(ContextCompat.getColor(context, R.color.cyan_dark));
                    progressBar.setVisibility(View.GONE);
                    // Clearing first replaces any earlier results rather than appending to them.
                    pharmacies.clear();
                    pharmacies.addAll(response);

                    // Leave these pharmacy ids out of the list
                    for (Pharmacy pharmacy : response) {
                        if (pharmacy.getId() == 63925 || pharmacy.getId() == 63931 || pharmacy.getId() == 63945) {
                            pharmacies.remove(pharmacy);
                        }
                    }
                    showPharmacies(pharmacies);
                    if (mapView != null) mapView.setVisibility(View.VISIBLE);

                    // defaultPharmacy stays null when the stored id is not in this response. In
                    // that case onMapReady keeps the 8.8 zoom on markers instead of zooming to the default.
                    for (Pharmacy pharmacy : response) {
                        if (defaultPharmacyId == pharmacy.getId()) {
                            defaultPharmacy = pharmacy;
                        }
                    }
                    // If the map is not ready yet, the later getMapAsync callback draws the
                    // markers from pharmacies instead.
                    if (googleMap != null) onMapReady(googleMap);
                } else {
                    resultsLayout.setVisibility(View.GONE);
                    noResultsLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                resultsLayout.setVisibility(View.GONE);
                noResultsLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When latitude and longitude are both non-null they must parse as doubles, or
     * Double.parseDouble throws before the dialog appears.
     */
    public void show(String pharmacyName, String stateName, String zipCode, boolean isDefault, String latitude, String longitude, String city, String searchType, boolean twentyFourHourPharmacy, FragmentManager fragmentManager) {
        dialog = new Dialog(context, R.style.MessageDialogTheme);
        dialog.setContentView(R.layout.pharmacy_list_dialog);
        progressBar = dialog.findViewById(R.id.bt_progress_bar);
        saveButton = dialog.findViewById(R.id.save_pharmacy);
        recyclerView = dialog.findViewById(R.id.pharmacy_recyclerview);
        shimmerLayout = dialog.findViewById(R.id.shimmer_view_container);
        ImageView closeDialog = dialog.findViewById(R.id.pharmacyNegativeStateCancelIv);
        noResultsLayout = dialog.findViewById(R.id.pharmacyNegativeStateRLayout);
        resultsLayout = dialog.findViewById(R.id.pharmacyDataRLayout);
        this.fragmentManager = fragmentManager;
        this.twentyFourHourOnly = twentyFourHourPharmacy;
        saveButton.setOnClickListener(this);
        markers = new ArrayList<>();
        this.isDefault = isDefault;
        this.pharmacyName = pharmacyName;
        this.stateName = stateName;
        this.zipCode = zipCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.searchType = searchType;
        // currentLocation is set only when both are present, which is also the condition
        // onMapReady checks before computing distances.
        if (this.latitude != null && this.longitude != null) {
            currentLocation.setLatitude(Double.parseDouble(this.latitude));
            currentLocation.setLongitude(Double.parseDouble(this.longitude));
        }
        // Clearing here keeps results from an earlier show off the new map until the fetch
        // answers.
        pharmacies.clear();
        mapView = dialog.findViewById(R.id.map);
        if (mapView != null) {
            // getMapAsync receives this dialog, which implements onMapReady.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);
            // The local copy ties the dismiss listener to this MapView even if a later show
            // replaces the field.
            MapView shownMapView = mapView;
            dialog.setOnDismissListener(d -> {
                shownMapView.onPause();
                shownMapView.onDestroy();
            });
        }
        progressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));
        // preferences must exist before fetchPharmacies, which reads the tokens and state code
        // from it.
        preferences = new PreferenceStore(context);
        defaultPharmacyId = preferences.getPatientPharmacyId();
        // Reset so that a default found for an earlier show is not reused before this response is
        // matched.
        defaultPharmacy = null;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        // Created per show and shared by onIndexSelected, for the offline check, and by
        // selectPharmacy, which dismisses it when a reply arrives.
        noInternetDialog = new NoInternetDialog(context);
        // The search starts before the dialog is shown; its result arrives later through the
        // observer.
        fetchPharmacies();
        dialog.show();
        closeDialog.setOnClickListener(view -> dialog.dismiss());
        // Consumes every key. Back also clears defaultPharmacy before dismissing, and the dismiss
        // listener then tears down the map.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                defaultPharmacy = null;
                dialog.dismiss();
            }
            return true;
        });
    }

    /**
     * Called by getMapAsync and again by the fetch observer. It first removes old markers and
     * clears the coordinate and distance lists, then rebuilds them all from pharmacies.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
        MapsInitializer.initialize(context);
        googleMap.setMapType(1);
        latitudes.clear();
        longitudes.clear();
        distances.clear();
        for (Marker oldMarker : markers) oldMarker.remove();
        markers.clear();
        collectCoordinates();
        // Stored so later responses can redraw through this method and onIndexSelected can move
        // the camera.
        this.googleMap = googleMap;
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            adjustMapButtonLayout();

            // Returning true consumes the button tap and shows the settings prompt when location
            // is off. Returning false lets the map's default handling move to the user's location.
            googleMap.setOnMyLocationButtonClickListener(() -> {
                LocationTracker locationTracker = new LocationTracker(context, activity);
                if (!locationTracker.isLocationEnabled()) {
                    locationTracker.showLocationSettingsAlert();
                    return true;
                } else return false;
            });
        }
        for (int i = 0; i < latitudes.size(); i++) {
            double latitude = latitudes.get(i);
            double longitude = longitudes.get(i);
            MarkerOptions marker = new MarkerOptions();
            marker.position(new LatLng(latitude, longitude));
            marker.title(pharmacies.get(i).getName());
            marker.snippet(pharmacies.get(i).getAddress1() + " " + pharmacies.get(i).getAddress2());
            Marker googleMapMarker = googleMap.addMarker(marker);
            markers.add(googleMapMarker);

            latLngBuilder.include(googleMapMarker.getPosition());

            // Without a default, the camera jumps to each marker in turn, so it ends on the last
            // one at zoom 8.8.
            if (defaultPharmacy == null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(googleMapMarker.getPosition(), 8.8f));
            }

            if (this.latitude != null && this.longitude != null) {
                pharmacyLocation.setLatitude(latitude);
                pharmacyLocation.setLongitude(longitude);
                // distanceTo gives metres and 0.000621371 turns them into miles: 5000 m becomes
                // about 3.1069, stored as "3.106855mi" with no rounding.
                float getMiles = (float) (currentLocation.distanceTo(pharmacyLocation) * 0.000621371);
                distances.add(getMiles + "mi");
            }
        }
        // A default with coordinates takes over: the camera animates to it at zoom 16, its
        // marker's info window opens and the list scrolls to its position, found with indexOf in
        // pharmacies.
        if (defaultPharmacy != null && defaultPharmacy.getLatitude() != null && defaultPharmacy.getLongitude() != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultPharmacy.getLatitude(), defaultPharmacy.getLongitude()), 16f));
            markers.get(pharmacies.indexOf(defaultPharmacy)).showInfoWindow();
            recyclerView.getLayoutManager().scrollToPosition(pharmacies.indexOf(defaultPharmacy));
        }
    }

    /**
     * Sends {patient: {first_name, last_name, pharmacy_id}} to updatePatientInfo, with the names
     * only when a stored family member exists. The save button is enabled only after the reply
     * parses.
     */
    public void selectPharmacy(String pharmacyId) {
        PatientUser patient = preferences.getFamilyMembers();
        Map<String, Object> patientUser = new HashMap<>();
        if (patient != null) {
            patientUser.put("first_name", patient.getFirstName());
            patientUser.put("last_name", patient.getLastName());
        }
        patientUser.put("pharmacy_id", pharmacyId);
        HashMap<String, Object> patientBody = new HashMap<>();
        patientBody.put("patient", patientUser);
        Log.d("patient", new Gson().toJson(patientBody));
        Log.d("MDuser", String.valueOf(preferences.getRaldaFenPtientId()));
        Log.d("MDPatient", String.valueOf(preferences.getRaldaFenPtientId()));
        // As in fetchPharmacies, each call uses a fresh CacheViewModel and a new observer bound to
        // context.
        viewModel = new CacheViewModel(context);
        viewModel.updatePatientInfo(preferences.getRaldaFenToken(), preferences.getRaldaFenPtientId(), patientBody);
        viewModel.getUpdatedPatient().observe((LifecycleOwner) context, response -> {
            if (response != null) {
                try {
                    // The pharmacy is read as an untyped Map whose numbers are expected as Double,
                    // so the id is checked with instanceof before intValue; latitude and longitude
                    // are cast directly.
                    Map patientResponse = (Map) (response.getPatientProfile().getPharmacy());
                    selectedPharmacy = new Pharmacy();
                    if (patientResponse.get("id") != null && patientResponse.get("id") instanceof Double) {
                        selectedPharmacy.setId(((Double) patientResponse.get("id")).intValue());
                    }
                    selectedPharmacy.setName((String) patientResponse.get("name"));
                    selectedPharmacy.setAddress1((String) patientResponse.get("address1"));
                    selectedPharmacy.setAddress2((String) patientResponse.get("address2"));
                    selectedPharmacy.setState((String) patientResponse.get("state"));
                    selectedPharmacy.setCity((String) patientResponse.get("city"));
                    selectedPharmacy.setPhone((String) patientResponse.get("phone"));
                    selectedPharmacy.setZipcode((String) patientResponse.get("zipcode"));
                    selectedPharmacy.setLatitude((Double) patientResponse.get("latitude"));
                    selectedPharmacy.setLongitude((Double) patientResponse.get("longitude"));
                    saveButton.setBackgroundResource(R.drawable.cyandark_selected_sharp_corners_background);
                    saveButton.setTextColor(Color.WHITE);
                    dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.cyan_dark));
                    saveButton.setEnabled(true);
                    ((StartConsultation) context).setSelectedPharmacy(selectedPharmacy);
                    preferences.setPatientPharmacyId((Double) response.getPatientProfile().getPharmacyId());
                    noInternetDialog.dismiss();
                } catch (Exception e) {
                    Log.d("Error: ", e.toString());
                }
            }
            // Dismissed whatever the reply, so a retry dialog opened by onIndexSelected closes
            // once the server answers.
            noInternetDialog.dismiss();
        });
    }

    /**
     * index is an adapter position into pharmacies and markers. Online, the selection is saved at
     * once. Offline, NoInternetDialog's retry runs selectPharmacy for the same row once a network
     * appears, and its back action does nothing more.
     */
    @Override
    public void onIndexSelected(int index) {
        if (pharmacies.get(index) != null) {
            Log.d("PharmacyID", String.valueOf(pharmacies.get(index).getId()));
            if (noInternetDialog.isNetworkAvailable()) {
                selectPharmacy(String.valueOf(pharmacies.get(index).getId()));
            } else {
                noInternetDialog.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        selectPharmacy(String.valueOf(pharmacies.get(index).getId()));
                    }

                    @Override
                    public void onSecondaryAction() {
                    }
                });
            }

            // The camera moves to the tapped pharmacy whether or not the save has gone through.
            if (googleMap != null && pharmacies.get(index).getLatitude() != null && pharmacies.get(index).getLongitude() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pharmacies.get(index).getLatitude(), pharmacies.get(index).getLongitude()), 16f));
                markers.get(index).showInfoWindow();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // selectedPharmacy stays null until a selectPharmacy response parses. Outside select mode,
        // context must implement FragmentTabListener. The default flow opens tab 0; otherwise
        // fragmentManager.popBackStack runs before tab 4 opens.
        switch (v.getId()) {
            case R.id.save_pharmacy:
                // Dismissing first also runs the dismiss listener that pauses and destroys the
                // map.
                dialog.dismiss();
                if (selectMode) {
                    listener.onPharmacySelected(selectedPharmacy);
                } else {
                    FragmentTabListener tabListener = ((FragmentTabListener) context);
                    if (isDefault) {
                        tabListener.onTabSelected(FragDefaultPharmacy.newInstance(null, selectedPharmacy, isDefault), 0);
                    } else {
                        fragmentManager.popBackStack();
                        tabListener.onTabSelected(FragDefaultPharmacy.newInstance(null, selectedPharmacy, isDefault), 4);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The name callback has no use here; only the index is used.
     */
    @Override
    public void onIndexNamed(int index, String message) {
    }

    /**
     * Receives selectedPharmacy when selectMode is true, at the moment the save button is tapped.
     */
    public interface PharmacyListener {
        void onPharmacySelected(Pharmacy selectedPharmacy);
    }
}
