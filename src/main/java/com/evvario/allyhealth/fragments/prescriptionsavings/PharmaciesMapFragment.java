/*
 * Shows the clinics of a SearchResult passed in the arguments both as a list and as map markers,
 * kept in one order: the clinics are sorted by address in onCreateView, and once the map is ready
 * a marker is added for each of them in that order. A tap reported through onIndexSelected uses
 * the row index to look up both the clinic and its marker. This fragment's callbacks drive the
 * MapView lifecycle by hand, and location permission, requested with code 34342, gates the map's
 * my-location layer.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.PrescriptionSavingsActivity;
import com.evvario.allyhealth.adapters.LocationAdapter;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.location.LocationTracker;

import app.callback.ActionListener;
import app.callback.IndexListener;
import app.health.model.Clinic;
import app.health.model.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PharmaciesMapFragment extends Fragment implements OnMapReadyCallback, IndexListener {

    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Overwritten by the marker loop and by each selection, so they hold the last clinic placed or
     * chosen.
     */
    private double selectedLongitude, selectedLatitude;
    private GoogleMap googleMap;
    private PrescriptionSavingsActivity activity;
    private SearchResult locationList;
    private LocationAdapter pharmacyAdapter;
    /**
     * Parallel to locationList.getClinics(): marker i belongs to clinic i.
     */
    private List<Marker> markers;
    private final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * The first denial asks the system directly; later map-ready calls show the explanatory
     * dialog.
     */
    private boolean locationPermissionRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pharmacies_map, container, false);
        final Bundle bundle = getArguments();
        ButterKnife.bind(this, v);
        if (mapView != null) {
            // Created without saved state and resumed right away; getMapAsync later calls
            // onMapReady.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);

        }
        if (bundle != null) {
            locationList = (SearchResult) bundle.get("locationList");
        }
        // Sorting before the adapter and markers are built gives rows and markers one shared index
        // order.
        Collections.sort(locationList.getClinics(), (o1, o2) -> o1.getAddress().compareTo(o2.getAddress()));
        markers = new ArrayList<>();
        pharmacyAdapter = new LocationAdapter(locationList.getClinics(), "map", this);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(pharmacyAdapter);
        }
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // activity is assigned here, and the permission checks in onMapReady read it.
        activity = (PrescriptionSavingsActivity) getActivity();
        if (activity != null) {
            activity.updateHeader(getString(R.string.location), View.GONE, View.INVISIBLE, false);
        }
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // Paused and then destroyed with the view, matching the create and resume in
            // onCreateView.
            mapView.onPause();
            mapView.onDestroy();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Skips all setup, markers included, when the fragment has no context.
        if (getContext() != null) {
            MapsInitializer.initialize(getContext());
            this.googleMap = googleMap;
            if (ContextCompat.checkSelfPermission(activity, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                moveLocationButton();
            } else {
                if (!locationPermissionRequested) {
                    requestPermissions(locationPermissions, 34342);
                    locationPermissionRequested = true;
                } else {
                    ErrorDialogManager.getInstance(getContext()).showDialog("Please grant access to your location.", "FragAddCardPermission", new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                    locationPermissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                    locationPermissions[1])) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } else {
                                requestPermissions(locationPermissions, 34342);
                            }
                        }

                        @Override
                        public void onSecondaryAction() {
                            //do nothing
                        }
                    });
                }
            }
            // Runs whether or not access was granted.
            addPharmacyMarkers();
        }
    }

    /**
     * Finds a view inside the map view by id, takes its parent, finds a second view there, and
     * anchors that view to the parent's bottom with 30-pixel right and bottom margins.
     */
    private void moveLocationButton() {
        final View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // align to the bottom of the parent instead of the top
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
    }

    /**
     * Lint cannot see that the grants were checked before setMyLocationEnabled, so its warning is
     * suppressed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 34342) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED; both grants turn on the
            // my-location layer and reposition its button.
            if (grantResults.length > 0 && grantResults[0] == 0 && grantResults[1] == 0) {
                googleMap.setMyLocationEnabled(true);
                moveLocationButton();
            }
        }
    }

    /**
     * Sets the map type, installs the my-location button handler, then adds one marker per clinic
     * with the clinic's name as title and city as snippet.
     */
    private void addPharmacyMarkers() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true consumes the tap so the map does not move, which happens when no location
        // is available and the settings prompt shows. Otherwise the list selection is cleared with
        // -1, and false lets the map center on the user.
        googleMap.setOnMyLocationButtonClickListener(() -> {
            LocationTracker tracker = new LocationTracker(getActivity(), getActivity());
            if (!tracker.canGetLocation()) {
                tracker.promptLocationSettings();
                return true;
            }
            if (pharmacyAdapter != null) {
                pharmacyAdapter.setSelectedPosition(-1);
            }
            return false;
        });
        for (Clinic clinic : locationList.getClinics()) {
            selectedLatitude = clinic.getLatitude();
            selectedLongitude = clinic.getLongitude();
            Marker customMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(selectedLatitude, selectedLongitude)).title(clinic.getName()).snippet(clinic.getCity()));
            markers.add(customMarker);
            // The camera jumps to each marker at zoom 10 in turn, so it ends on the last clinic;
            // an empty list leaves it unmoved.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(customMarker.getPosition(), 10));
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // markers stays empty until the map is ready, so taps before then do nothing. The index
        // picks the clinic and the marker at the same position, opens the marker's info window and
        // animates to zoom 16.
        if (!markers.isEmpty()) {
            Clinic clinic = locationList.getClinics().get(index);
            selectedLatitude = clinic.getLatitude();
            selectedLongitude = clinic.getLongitude();
            markers.get(index).showInfoWindow();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedLatitude, selectedLongitude), 16));
        }
    }

    @Override
    public void onIndexNamed(int index, String type) {

    }
}
