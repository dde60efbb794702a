/*
 * Shows the pharmacies that offer a chosen prescription near the area in the activity header,
 * split into Generic and Brand tabs. onCreate reads the drug, dosage, quantity, GSN and starting
 * type from the arguments. onCreateView fills the summary and, on first creation only, runs
 * checkLocationThenLoad, which calls fetchPharmacies once the network is available. Each response
 * goes through buildPharmacyLists into per-type lists and name-keyed groups, and populateAdapter
 * shows the set that selectedType names. Switching tabs fetches the other type at most once, then
 * reuses its stored lists, and tapping a row sends that pharmacy's grouped locations to the card
 * screen.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.PrescriptionSavingsActivity;
import com.evvario.allyhealth.adapters.NearPharmaciesAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.callback.IndexListener;
import app.health.model.Clinic;
import app.health.model.Location2;
import app.health.model.SearchResult;
import app.viewmodel.ConversationViewModel;
import pharmacy.search.DrugSearchResult;
import pharmacy.search.PharmacyOffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives row taps from NearPharmaciesAdapter through IndexListener; only onIndexSelected acts on
 * them.
 */
public class FragNearPharmaciesPrescriptions extends Fragment implements IndexListener {
    /**
     * Holds the view bindings so that onDestroyView can release them.
     */
    Unbinder unbinder;
    @BindView(R.id.brand_near_pharmacies_tv)
    TextView brandNearPharmaciesTv;
    @BindView(R.id.edit_prescription_details_tv)
    TextView editPrescriptionDetailsTv;
    @BindView(R.id.generic_near_pharmacies_tv)
    TextView genericNearPharmaciesTv;
    @BindView(R.id.alert_message_of_generic)
    TextView alertMessageGeneric;
    @BindView(R.id.lottieNoData)
    LottieAnimationView lottieNoData;
    @BindView(R.id.near_pharmacies_progress_bar)
    ProgressBar nearPharmaciesProgressBar;
    @BindView(R.id.near_searched_pharmacies_prescription_recyclerView)
    RecyclerView nearSearchedPharmaciesPrescriptionRecyclerView;
    @BindView(R.id.selected_prescription_details_textview)
    TextView selectedPrescriptionDetailTextview;
    @BindView(R.id.selected_prescription_tv)
    TextView selectedPrescriptionTv;
    @BindView(R.id.selected_prescription_zipcode_tv)
    TextView selectedPrescriptionZipCodeTextView;
    @BindView(R.id.zipcode_separator)
    View zipCodeSeparator;

    /**
     * Each selectTab call styles its first view as the chosen tab against the second.
     */
    private final ViewUtils tabSelector = new ViewUtils();
    private ConversationViewModel pharmacyViewModel;
    private PrescriptionSavingsActivity savingsActivity;
    /**
     * Header titles from the activity: index 0 is shown for the generic tab, and when there are
     * two or more titles, index 1 is shown for the brand tab.
     */
    private List<String> savingsHeaders = new ArrayList<>();

    // Entire pharmacy list.
    private final ArrayList<Clinic> allPharmacies = new ArrayList<>();
    // Separate Generic & Brand ,Total list . It contains unique names.
    private final ArrayList<Clinic> uniquePharmacies = new ArrayList<>();
    /**
     * Unique generic pharmacies, kept across tab switches and view recreation so populateAdapter
     * can redraw them without a new request.
     */
    private final ArrayList<Clinic> genericPharmacies = new ArrayList<>();
    /**
     * Unique brand pharmacies, kept for the same reason as the generic list.
     */
    private final ArrayList<Clinic> brandPharmacies = new ArrayList<>();
    // HashMaps for Entire list,Generic & Brand.(if multiple pharmacies using this map to send to pharmacy details page)
    private final HashMap<String, List<Clinic>> pharmacyGroupsAll = new HashMap<>();
    /**
     * Maps a pharmacy name to all of its generic-type locations; onIndexSelected looks up tapped
     * rows here.
     */
    private final HashMap<String, List<Clinic>> genericGroups = new HashMap<>();
    private final HashMap<String, List<Clinic>> brandGroups = new HashMap<>();

    /**
     * Checks connectivity and shows the retry dialog; fetchPharmacies also dismisses it after each
     * response.
     */
    private NoInternetDialog locationChecker;

    private AppPreferences userPreferences;
    private boolean isGenericTabSelected;//User interaction Tab choice (only to set header)
    private boolean hasFetchedResults;// Whether the type not chosen on the previous screen was already fetched.
    private String prescriptionName;
    /**
     * Reuses a Location2 as a carrier: street holds the prescription name, or the header title
     * after a tab click; city holds the dosage; zipcode holds the quantity text.
     */
    private Location2 prescriptionInfo;
    private String prescriptionDosage;
    private boolean isGeneric;//(Refer to value from previous fragment).those values are useful to choose tab.
    private String selectedType;//Changes when you click tab ---> Selected by user (this is final decision of which tab to load)
    /**
     * Sent as the "locationList" argument to the card screen; its location and clinics are
     * overwritten before each send.
     */
    private final SearchResult locationList = new SearchResult();
    private String quantityText; // Quantity passed from prev screen.
    private String quantity;// Part of quantityText before the decimal point, passed to the API.
    private String gsn;
    /**
     * Set after the first load, so a recreated view redraws from the stored lists instead of
     * fetching again.
     */
    private boolean locationRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_near_pharmacies_prescriptions, container, false);
        // Binding has to happen before any bound view below is used.
        unbinder = ButterKnife.bind(this, view);
        pharmacyViewModel = new ConversationViewModel();
        // Without an activity nothing is set up, and the bare layout is returned.
        if (getActivity() != null) {
            userPreferences = new AppPreferences(getActivity());
            locationChecker = new NoInternetDialog(getActivity());
            savingsActivity = ((PrescriptionSavingsActivity) getActivity());
            savingsHeaders = savingsActivity.getSavingsItems();
            if (isGeneric) {
                selectedType = "Generic";
                tabSelector.selectTab(genericNearPharmaciesTv, brandNearPharmaciesTv);
            } else {
                selectedType = "Brand";
                tabSelector.selectTab(brandNearPharmaciesTv, genericNearPharmaciesTv);
            }
            // Mirrors the starting type so the header logic in onViewClicked starts from the same
            // tab.
            isGenericTabSelected = isGeneric;
            savingsActivity.updateHeader(prescriptionName, View.GONE, View.VISIBLE, false);
            selectedPrescriptionTv.setText(prescriptionName);
            // For example, quantity "30" and dosage "10mg" show as "30 10mg".
            selectedPrescriptionDetailTextview.setText(quantityText + " " + prescriptionDosage);
            selectedPrescriptionZipCodeTextView.setText(getString(R.string.showing_prices_near_xyz, savingsActivity.getHeaderTitle()));
            // Rebuilt on every view creation, so any header title that a tab click wrote into
            // street earlier is replaced by prescriptionName here.
            prescriptionInfo = new Location2();
            prescriptionInfo.setStreet(prescriptionName);
            prescriptionInfo.setCity(prescriptionDosage);
            prescriptionInfo.setZipcode(quantityText);
            locationList.setLocation(prescriptionInfo);
            if (!locationRequested) {// First load of the view.
                checkLocationThenLoad();
                locationRequested = true;
            } else {// Called on recreation of view.
                // The lists for selectedType outlive the view, so the adapter is rebuilt without a
                // request, and both tabs are re-enabled.
                populateAdapter();
                genericNearPharmaciesTv.setEnabled(true);
                brandNearPharmaciesTv.setEnabled(true);
            }
        }
        return view;
    }

    // Fetches pharmacies when the network is available, otherwise shows the dialog first.
    private void checkLocationThenLoad() {
        // When the dialog is shown, its primary action calls fetchPharmacies without checking the
        // network again.
        if (locationChecker.isNetworkAvailable()) {
            fetchPharmacies();
        } else {
            locationChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    fetchPharmacies();
                }

                @Override
                public void onSecondaryAction() {
                    // getActivity can be null if the fragment is detached by the time the dialog
                    // is answered.
                    if (getActivity() != null) getActivity().finish();
                }
            });
        }
    }

    /**
     * Turns a search result into the master list, then collapses runs of same-name entries into
     * one row each plus a name-keyed group. It copies both into the generic or brand collections
     * chosen by selectedType and draws them.
     */
    private void buildPharmacyLists(DrugSearchResult searchResult) {
        // Clear previous data so we don't accumulate on repeated fetches
        allPharmacies.clear();
        uniquePharmacies.clear();
        pharmacyGroupsAll.clear();

        // Build master list
        for (int i = 0; i < searchResult.getDrugs().size(); i++) {
            final PharmacyOffer pharmacyOffer = searchResult.getDrugs().get(i);
            Clinic clinic = new Clinic();
            // Clinic fields are reused here: city holds the offer address, address holds the
            // distance as text, distance holds the price, and ratingCount holds a logo drawable
            // id.
            clinic.setName(pharmacyOffer.getPharmacyName());
            clinic.setCity(pharmacyOffer.getAddress());
            // For example, a distance of 2.5 becomes the string "2.5".
            clinic.setAddress(Double.toString(pharmacyOffer.getDistance()));
            clinic.setLatitude(pharmacyOffer.getLatitude());
            clinic.setLongitude(pharmacyOffer.getLongitude());
            // A price that cannot be read stays 0, and the filter below then drops the offer.
            double price = 0;
            try {
                price = pharmacyOffer.getPrice();
            } catch (NumberFormatException e) {
                Log.d("Error: ", e.toString());
            }
            clinic.setDistance(price);

            //Pharmacy Images show based upon their names
            if (clinic.getName().contains("CVS")) {
                // The checks run in order, and the first case-sensitive substring match wins; a
                // name that matches none leaves ratingCount unset.
                clinic.setRatingCount(R.drawable.cvs);
            } else if (clinic.getName().contains("WALMART")) {
                clinic.setRatingCount(R.drawable.walmart);
            } else if (clinic.getName().contains("WALGREENS")) {
                clinic.setRatingCount(R.drawable.walgreens);
            } else if (clinic.getName().contains("ABC")) {
                clinic.setRatingCount(R.drawable.abc_pharmacy);
            } else if (clinic.getName().contains("BERNIE'S")) {
                clinic.setRatingCount(R.drawable.bernies);
            } else if (clinic.getName().contains("FRED MEYER")) {
                clinic.setRatingCount(R.drawable.fredmeyer);
            } else if (clinic.getName().contains("CARRS")) {
                clinic.setRatingCount(R.drawable.carrs);
            } else if (clinic.getName().contains("COSTCO")) {
                clinic.setRatingCount(R.drawable.costco);
            } else if (clinic.getName().contains("KATMAI")) {
                clinic.setRatingCount(R.drawable.katmai);
            }

            // Offers priced at 0 or below, including unreadable prices, never reach the list.
            if (price > 0)
                allPharmacies.add(clinic);
        }

        // Group consecutive pharmacies with the same name and add them into the hashmap.
        for (int i = 0; i < allPharmacies.size(); i++) {
            // For example, with names A, A, B: i=0 collects both A entries and ends at i=1, so
            // uniquePharmacies gets the second A and the map gets "A" to [A, A]; i=2 then makes
            // "B" a group of one. Only adjacent entries are grouped, and the key is the exact name
            // of the run's last entry.
            List<Clinic> groupedPharmacies = new ArrayList<>();
            // Forming a group
            groupedPharmacies.add(allPharmacies.get(i));
            int nextIndex = i + 1;
            // Collect the following entries with the same name.
            while (nextIndex <= allPharmacies.size() - 1 && allPharmacies.get(i).getName().equalsIgnoreCase(allPharmacies.get(nextIndex).getName())) {
                groupedPharmacies.add(allPharmacies.get(nextIndex));
                // Advancing i here makes the outer loop skip the entries already grouped.
                i++;
                nextIndex++;
            }
            // adding unique pharmacies to a list
            uniquePharmacies.add(allPharmacies.get(i));
            // adding them to hashMap
            pharmacyGroupsAll.put(allPharmacies.get(i).getName(), groupedPharmacies);
        }

        // Separate Generic & Brand Sections.
        if (selectedType.equalsIgnoreCase("Generic")) {
            // Only the type being fetched is filled; the other type's lists wait for their own
            // fetch.
            genericPharmacies.addAll(uniquePharmacies);
            genericGroups.putAll(pharmacyGroupsAll);
            populateAdapter();
        } else if (selectedType.equalsIgnoreCase("Brand")) {
            brandPharmacies.addAll(uniquePharmacies);
            brandGroups.putAll(pharmacyGroupsAll);
            populateAdapter();
        }
    }


    private void fetchPharmacies() {// Fetching API for both Generic & Brand from here.
        // The list is hidden and the tinted spinner shown until populateAdapter or showNoResults
        // hides it.
        nearPharmaciesProgressBar.setVisibility(View.VISIBLE);
        nearPharmaciesProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#008EC3"), BlendModeCompat.SRC_ATOP));
        nearSearchedPharmaciesPrescriptionRecyclerView.setVisibility(View.GONE);
        // A fresh view model per request, so the observer below receives only this request's
        // result. The type is sent as "G" or "B".
        pharmacyViewModel = new ConversationViewModel();

        // The area passed last is the activity header title, the same text the summary shows as
        // the location.
        pharmacyViewModel.findDrugs(userPreferences.getScriptSaveAuthToken(),
                null, gsn, selectedType.equalsIgnoreCase("Generic") ? "G" : "B", quantity, savingsActivity.getHeaderTitle());
        // The observer is tied to the view's lifecycle, so callbacks stop once the view is
        // destroyed; a null result, an empty offer list or a mismatched type all end in
        // showNoResults.
        pharmacyViewModel.getDrugSearchResult().observe(getViewLifecycleOwner(), searchResult -> {
            if (searchResult != null) {
                // A response with no offers is treated as no results.
                if (searchResult.getDrugs().size() > 0) {
                    // For preventing opposite Generic & Brand doses.(i.e, if user opts Brand and getting Generic doses we can prevent by this)
                    if (((selectedType.equalsIgnoreCase("Brand")) && (searchResult.getDrugs().get(0).getBrandGeneric().equalsIgnoreCase("G"))) ||
                            ((selectedType.equalsIgnoreCase("Generic")) && (searchResult.getDrugs().get(0).getBrandGeneric().equalsIgnoreCase("B")))) {
                        // Only the first offer's flag is checked; on a mismatch nothing is stored,
                        // so a later tap on this tab finds empty lists and shows no results.
                        showNoResults();
                        brandNearPharmaciesTv.setEnabled(true);
                        genericNearPharmaciesTv.setEnabled(true);
                    } else {
                        buildPharmacyLists(searchResult);
                    }
                    // Once a result is handled, the opposite tab is enabled so the user can switch
                    // to it.
                    if (selectedType.equals("Generic")) {
                        brandNearPharmaciesTv.setEnabled(true);
                    } else if (selectedType.equalsIgnoreCase("Brand")) {
                        genericNearPharmaciesTv.setEnabled(true);
                    }
                } else
                    showNoResults();
            } else
                showNoResults();
            // Dismissed after every response, whether or not the dialog was shown.
            locationChecker.dismiss();
        });

    }

    /**
     * Leaves the progress bar as it is; callers hide it.
     */
    private void showResults() {
        nearSearchedPharmaciesPrescriptionRecyclerView.setVisibility(View.VISIBLE);
        alertMessageGeneric.setVisibility(View.GONE);
        lottieNoData.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh adapter from copies of the lists for selectedType; an empty list, or a
     * selectedType that is neither type, shows the no-results state instead.
     */
    private void populateAdapter() {
        nearPharmaciesProgressBar.setVisibility(View.VISIBLE);
        List<Clinic> finalList = new ArrayList<>();
        HashMap<String, List<Clinic>> hashMap = new HashMap<>();
        if (selectedType.equalsIgnoreCase("Generic")) {
            finalList.addAll(genericPharmacies);
            hashMap.putAll(genericGroups);
        } else if (selectedType.equalsIgnoreCase("Brand")) {
            finalList.addAll(brandPharmacies);
            hashMap.putAll(brandGroups);
        }
        if (!finalList.isEmpty()) {
            showResults();
            nearSearchedPharmaciesPrescriptionRecyclerView.setVisibility(View.VISIBLE);
            nearSearchedPharmaciesPrescriptionRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            nearSearchedPharmaciesPrescriptionRecyclerView.setLayoutManager(layoutManager);
            // The adapter gets the group map to look up multi-location pharmacies, and this
            // fragment to report row taps.
            final NearPharmaciesAdapter nearPharmaciesAdapter = new NearPharmaciesAdapter(getActivity(), finalList, hashMap, this);
            nearSearchedPharmaciesPrescriptionRecyclerView.setAdapter(nearPharmaciesAdapter);
        } else
            showNoResults();
        nearPharmaciesProgressBar.setVisibility(View.GONE);
    }

    private void showNoResults() {
        nearSearchedPharmaciesPrescriptionRecyclerView.setVisibility(View.GONE);
        nearPharmaciesProgressBar.setVisibility(View.GONE);
        alertMessageGeneric.setVisibility(View.VISIBLE);
        // For example, selectedType "Brand" fills the message with "brand".
        alertMessageGeneric.setText(getString(R.string.no_prescriptions_found_msg, selectedType.toLowerCase()));
        lottieNoData.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the lists and flags stay in the fragment for when the view is
        // recreated.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps isGeneric in step with the tab shown at resume time; onViewClicked uses it to
        // decide which type counts as already loaded.
        isGeneric = selectedType.equalsIgnoreCase("Generic");
    }


    @Override
    public void onIndexSelected(int index) {
        // Rebuilds the list in the same order populateAdapter gave the adapter, so index refers to
        // the tapped row.
        List<Clinic> finalList = new ArrayList<>();
        HashMap<String, List<Clinic>> hashMap = new HashMap<>();
        if (selectedType.equalsIgnoreCase("Generic")) {
            finalList.addAll(genericPharmacies);
            hashMap.putAll(genericGroups);
        } else if (selectedType.equalsIgnoreCase("Brand")) {
            finalList.addAll(brandPharmacies);
            hashMap.putAll(brandGroups);
        }

        // A null activity gives a null listener, and no navigation happens.
        FragmentTabListener listener = (FragmentTabListener) getActivity();
        Fragment fragment = FragPrescriptionAllyhealthCard.newInstance();
        Bundle bundle = new Bundle();
        // Pass all locations of the selected pharmacy to the card screen.
        locationList.setClinics(hashMap.get(finalList.get(index).getName()));
        bundle.putSerializable("locationList", locationList);
        fragment.setArguments(bundle);
        if (listener != null) {
            listener.onTabSelected(fragment, 4);
        }
    }

    @OnClick({R.id.brand_near_pharmacies_tv, R.id.generic_near_pharmacies_tv, R.id.edit_prescription_details_tv,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.brand_near_pharmacies_tv:
                // Set before the header check, so with two or more headers the brand tab always
                // shows savingsHeaders.get(1).
                isGenericTabSelected = false;
                tabSelector.selectTab(brandNearPharmaciesTv, genericNearPharmaciesTv);
                if (savingsHeaders.size() > 1) {// If only single element then we can ingore.
                    if (isGeneric && isGenericTabSelected)
                        savingsActivity.prescriptionSavingsHeader.setText(savingsHeaders.get(0));
                    else
                        savingsActivity.prescriptionSavingsHeader.setText(savingsHeaders.get(1));
                } else
                    savingsActivity.prescriptionSavingsHeader.setText(savingsHeaders.get(0));
                // The shown header title replaces the prescription name sent to the card screen
                // and shown in the summary.
                prescriptionInfo.setStreet(savingsActivity.prescriptionSavingsHeader.getText().toString());
                locationList.setLocation(prescriptionInfo);
                selectedPrescriptionTv.setText(savingsActivity.prescriptionSavingsHeader.getText().toString());
                // Set before loading, because populateAdapter and fetchPharmacies both read
                // selectedType.
                selectedType = "Brand";
                // The type chosen on the previous screen is already loaded; the other type is fetched only once.
                if (!isGeneric) populateAdapter();
                else {
                    // hasFetchedResults is shared by both tabs, so at most one extra fetch happens
                    // for this fragment.
                    if (!hasFetchedResults) {
                        // Hides the no-data views before the new fetch shows its spinner.
                        showResults();
                        checkLocationThenLoad();
                        hasFetchedResults = true;
                    } else
                        populateAdapter();
                }
                break;
            case R.id.generic_near_pharmacies_tv:
                isGenericTabSelected = true;
                tabSelector.selectTab(genericNearPharmaciesTv, brandNearPharmaciesTv);
                // isGenericTabSelected is already true here, so the first header is shown.
                if (savingsHeaders.size() > 1) {
                    if (!isGeneric && !isGenericTabSelected)
                        savingsActivity.prescriptionSavingsHeader.setText(savingsHeaders.get(1));
                    else
                        savingsActivity.prescriptionSavingsHeader.setText(savingsHeaders.get(0));
                } else
                    savingsActivity.prescriptionSavingsHeader.setText(savingsHeaders.get(0));
                prescriptionInfo.setStreet(savingsActivity.prescriptionSavingsHeader.getText().toString());
                locationList.setLocation(prescriptionInfo);
                selectedPrescriptionTv.setText(savingsActivity.prescriptionSavingsHeader.getText().toString());
                selectedType = "Generic";
                if (isGeneric)
                    populateAdapter();
                else {
                    if (!hasFetchedResults) {
                        showResults();
                        checkLocationThenLoad();
                        hasFetchedResults = true;
                    } else
                        populateAdapter();
                }
                break;
            case R.id.edit_prescription_details_tv:
                // On Lollipop and later the edit link acts like Back; older versions open
                // FragPrescriptionDetails through the host listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    savingsActivity.onBackPressed();
                } else {
                    final FragmentTabListener listener = (FragmentTabListener) getActivity();
                    if (listener != null) {
                        listener.onTabSelected(new FragPrescriptionDetails(), 5);
                    }
                }
                break;
        }
    }

    /**
     * Row names are not used by this screen.
     */
    @Override
    public void onIndexNamed(int position, String name) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field here stays null or false.
        if (getArguments() != null) {
            prescriptionName = getArguments().getString("prescription");
            isGeneric = getArguments().getBoolean("genericBrand");
            quantityText = getArguments().getString("quantity");
            gsn = getArguments().getString("gsn");
            prescriptionDosage = getArguments().getString("prescriptionDosage");
            // Keeps only the whole part, e.g. "30.5" gives "30"; a custom quantity such as "45"
            // has no decimal point and is sent as typed.
            if (quantityText.contains(".")) {
                quantity = quantityText.substring(0, quantityText.indexOf("."));
            } else {
                quantity = quantityText;
            }
        }
    }
}
