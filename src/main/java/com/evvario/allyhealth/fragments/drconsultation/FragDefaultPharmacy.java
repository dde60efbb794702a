/*
 * Shows the pharmacy selected in the host consultation flow, with its address, a dial button and a
 * map marker, and moves the flow on to provider selection or pharmacy search. onCreate reads the
 * arguments. onCreateView binds the views, sets the header according to fromMore, fills in the
 * host's selected pharmacy and starts the MapView. onMapReady then handles location permission and
 * places the marker. Both buttons hand the next fragment to the host through FragmentTabListener,
 * choosing the counsellor list or doctor selection from preferences.
 */
package com.evvario.allyhealth.fragments.drconsultation;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.fragments.drconsultation.scheduleappointment.FragSelectYourDoctor;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.location.LocationTracker;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.model.pharmacy.Pharmacy;

public class FragDefaultPharmacy extends Fragment implements OnMapReadyCallback {
    Unbinder unbinder;
    @BindView(R.id.changePharmacy)
    TextView changePharmacy;
    @BindView(R.id.nextPharmacy)
    Button nextPharmacy;
    @BindView(R.id.pharmacyName)
    TextView pharmacyName;
    @BindView(R.id.address_line_1)
    TextView address_line_1;
    @BindView(R.id.address_line_2)
    TextView address_line_2;
    @BindView(R.id.tv_zip)
    TextView tv_zip;
    @BindView(R.id.rlayout_selectedPharmacy)
    RelativeLayout rlayoutSelectedPharmacy;
    @BindView(R.id.mapview)
    MapView mapView;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    Pharmacy pharmacy;
    private AppPreferences prefsManager;
    private GoogleMap googleMap;
    /**
     * Read from the arguments in onCreate, before onCreateView uses it; true hides the next button
     * and shows the plain white-bar header.
     */
    private boolean fromMore;
    /**
     * Passed on to FragChooseDoctorListScreen when moving on in counsellor mode.
     */
    private String providerGender;
    private StartConsultation consultation;
    /**
     * Both fine and coarse location must be granted before the my-location layer is turned on; the
     * permission result checks them by index.
     */
    private final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Allows one system permission prompt per fragment instance from onMapReady; later map-ready
     * calls show the explanatory dialog instead.
     */
    private boolean permissionRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View frag = inflater.inflate(R.layout.frag_default_pharmcy, container, false);

        unbinder = ButterKnife.bind(this, frag);
        prefsManager = new AppPreferences(getActivity());
        consultation = (StartConsultation) getActivity();
        if (consultation != null) {
            if (fromMore) {
                nextPharmacy.setVisibility(View.GONE);
                consultation.updateHeader(getString(R.string.my_pharmacy), false, 0, false);
                consultation.getWindow().setNavigationBarColor(ContextCompat.getColor(consultation, R.color.white));
            } else {
                consultation.updateHeader(getString(R.string.my_pharmacy), true, 4, true);
                consultation.getWindow().setNavigationBarColor(ContextCompat.getColor(consultation, R.color.primaryYellow));
            }

            // The host's selected pharmacy overwrites any pharmacy from the arguments. Without
            // one, the detail views stay empty and the map is never started, so onMapReady and the
            // marker never run.
            if (consultation.getSelectedPharmacy() != null) {
                pharmacy = consultation.getSelectedPharmacy();
                pharmacyName.setText(pharmacy.getName());
                // The lambda reads the pharmacy field at click time, not when the listener is set.
                ivPhone.setOnClickListener(v-> HealthUtils.dialPhone(consultation, pharmacy.getPhone()));
                address_line_1.setText(pharmacy.getAddress1() + " " + pharmacy.getAddress2());
                address_line_2.setText(pharmacy.getCity() + ", " + pharmacy.getState());
                tv_zip.setText(pharmacy.getZipcode());

                if (mapView != null) {
                    // MapView lifecycle calls are forwarded by hand: null here restores no saved
                    // map state, and onPause and onDestroy follow in onDestroyView.
                    mapView.onCreate(null);
                    mapView.onResume();
                    mapView.getMapAsync(this);
                }
            }
        }
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments come from newInstance, which stores the gender only when it was a String, so
        // providerGender may stay null.
        if(getArguments() != null) {
            providerGender = getArguments().getString("behavioral_provider_gender", null);
            fromMore = getArguments().getBoolean("from_more");
            pharmacy = (Pharmacy) getArguments().getSerializable("selected_pharmacy");
        }
    }

    /**
     * Needs googleMap to be set, which is why it is called only from onMapReady.
     */
    private void showPharmacyOnMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Consume the my-location click while location is off and ask the user to turn it on.
        googleMap.setOnMyLocationButtonClickListener(() -> {
            LocationTracker locationTracker = new LocationTracker(getActivity(), getActivity());

            if (!locationTracker.isLocationEnabled()) {
                locationTracker.promptEnableLocation();
                return true;
            }
            return false;
        });

        // A pharmacy without both coordinates gets no marker, and the camera stays where it is;
        // with coordinates the camera centres on the marker at zoom 15.
        if (pharmacy.getLatitude() != null && pharmacy.getLongitude() != null) {
            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(pharmacy.getLatitude(), pharmacy.getLongitude())).title(pharmacy.getName());
            Marker marker = googleMap.addMarker(options);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15));
        }
    }

    // Moves the map's my-location button to the bottom right corner.
    private void adjustMapControls() {
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).
                getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // ALIGN_PARENT_TOP is cleared before ALIGN_PARENT_BOTTOM is added so the two rules do not
        // stretch the button between top and bottom. The margins are 30 pixels on the right and
        // bottom.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 30);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the map lifecycle started in onCreateView; unbinding afterwards nulls mapView.
        if (mapView != null) {
            mapView.onPause();
            mapView.onDestroy();
        }
        unbinder.unbind();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 34342 matches the request made in onMapReady. The length check guards against an
        // interrupted request that returns no results, and unless both permissions are granted the
        // map stays without its location layer.
        if (requestCode == 34342 && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // googleMap was assigned in onMapReady before the permission request was made.
                googleMap.setMyLocationEnabled(true);
                adjustMapControls();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        // If the fragment was detached before the map became ready, all setup is skipped.
        if (getContext() == null) {
            return;
        }

        MapsInitializer.initialize(getContext());

        googleMap = map;
        // Hides the toolbar the map shows after a marker tap.
        map.getUiSettings().setMapToolbarEnabled(false);

        // Three cases: if both permissions are granted, my-location is enabled now; on the first
        // refusal the permissions are requested once; after that a dialog explains why access is
        // needed.
        if (ContextCompat.checkSelfPermission(consultation, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(consultation, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            adjustMapControls();
        } else if (!permissionRequested) {
            requestPermissions(locationPermissions, 34342);
            permissionRequested = true;
        } else {
            ErrorDialogManager.getInstance(getContext()).showDialog("Please grant access to your location.", "FragAddCardPermission", new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    // When the system will no longer prompt for either permission, the app's
                    // settings page is opened; otherwise the permissions are requested again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(consultation, locationPermissions[0]) && !(ActivityCompat.shouldShowRequestPermissionRationale(consultation, locationPermissions[1]))) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", consultation.getPackageName(), null);
                        intent.setData(uri);
                        consultation.startActivity(intent);
                    } else {
                        FragDefaultPharmacy.this.requestPermissions(locationPermissions, 34342);
                    }
                }

                @Override
                public void onSecondaryAction() {
                }
            });
        }

        // The marker is placed whatever the permission outcome.
        showPharmacyOnMap();
    }

    /**
     * Change opens the pharmacy search with code 10. Next opens the counsellor list with 12 or
     * doctor selection with 5, chosen from the consultation type stored in preferences.
     */
    @OnClick({R.id.changePharmacy, R.id.nextPharmacy})
    public void onViewClicked(View view) {
        FragmentTabListener listener = (FragmentTabListener) getActivity();
        int id = view.getId();

        // A null host does nothing; a host that does not implement FragmentTabListener throws at
        // the cast above.
        if (listener != null) {
            if (id == R.id.changePharmacy) {
                listener.onTabSelected(FragFilterPharmacy.newInstance(fromMore), 10);
            } else if (id == R.id.nextPharmacy) {

                if (prefsManager.getWhoseCallingConsultation().equals("TalkToCounsellor")) {
                    listener.onTabSelected(FragChooseDoctorListScreen.newInstance(providerGender), 12);
                } else {
                    listener.onTabSelected(FragSelectYourDoctor.newInstance(), 5);
                }
            }
        }
    }

    /**
     * The gender is typed Object and stored only when it is a String, so null or any other type
     * leaves the key out. The pharmacy and fromMore are always stored.
     */
    public static Fragment newInstance(Object behavioral_provider_gender, Pharmacy selectedPharmacy, boolean fromMore) {
        Fragment frag = new FragDefaultPharmacy();
        Bundle args = new Bundle();
        if(behavioral_provider_gender instanceof String)
            args.putString("behavioral_provider_gender", (String) behavioral_provider_gender);
        args.putSerializable("selected_pharmacy", selectedPharmacy);
        args.putBoolean("from_more", fromMore);
        frag.setArguments(args);
        return frag;
    }
}
