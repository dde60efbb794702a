/*
 * Drives the prescription-savings search screen: the drug field fetches autocomplete suggestions
 * once it holds three or more characters, and choosing a suggestion, a popular drug or a recent
 * search opens the details tab for that name. Each of those paths reaches openPrescriptionDetails
 * only when the postal field holds at least five trimmed characters; otherwise the location row
 * shakes. Recent searches are kept per accountId in AppPreferences as JSON, mirrored in a
 * five-slot queue and in a display list that onResume reloads and shows. Once location permission
 * is granted, the postal field is filled from a geocoded device position.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.PrescriptionSavingsActivity;
import com.evvario.allyhealth.adapters.PopularSearchAdapter;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.location.LocationTracker;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.callback.IndexListener;
import app.viewmodel.ConversationViewModel;
import pharmacy.search.DrugName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;

import org.apache.commons.collections4.queue.CircularFifoQueue;

public class FragPrescriptionSavingsList extends Fragment implements TextWatcher, IndexListener {

    @BindView(R.id.search_drugs_et)
    AppCompatAutoCompleteTextView searchDrugsAtv;
    @BindView(R.id.popularPrescriptionsLV)
    RecyclerView popularPrescriptionsLV;
    @BindView(R.id.search_drug_et_progress_bar)
    ProgressBar searchDrugEtProgressBar;
    @BindView(R.id.lt_recent_searches)
    RelativeLayout ltRecentSearches;
    @BindView(R.id.lv_recent_searches)
    RecyclerView lvRecentSearches;
    @BindView(R.id.ltPopularSearch)
    RelativeLayout ltPopularSearch;
    @BindView(R.id.tvClear)
    TextView clearSearches;
    @BindView(R.id.ltContent)
    RelativeLayout ltContent;
    @BindView(R.id.ivCurrentLocation)
    ImageView ivCurrentLocation;
    @BindView(R.id.ltCurrentLocation)
    LinearLayout ltCurrentLocation;
    @BindView(R.id.near_pharmacies_et)
    EditText nearPharmaciesEt;
    @BindView(R.id.btnShowCard)
    Button btnShowCard;
    /**
     * Shared with ClearSearchesListener, which calls dismissDialogs on it;
     * requestLocationPermission replaces it with a fresh getInstance result before showing its
     * dialog.
     */
    ErrorDialogManager dialogHelper;
    ShakeAnimator animationHelper;
    Unbinder unbinder;
    /**
     * Key for this account's entry in the stored recent-search map, read in onCreateView.
     */
    int accountId;
    AppPreferences searchPreferences;
    private PrescriptionSavingsActivity activity;
    private final ArrayList<String> popularDrugs = new ArrayList<>();
    private ArrayAdapter<String> suggestionAdapter;
    private final ArrayList<String> suggestions = new ArrayList<>();
    /**
     * Checks connectivity before each autocomplete request and shows the offline dialog; it is
     * dismissed after every response.
     */
    private NoInternetDialog networkGate;
    /**
     * Holds at most five terms, oldest first; adding a sixth evicts the oldest, e.g. A,B,C,D,E
     * plus F leaves B,C,D,E,F.
     */
    final Queue<String> recentSearches = new CircularFifoQueue<>(5);

    String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Per-instance flag: the first denial asks the system directly, and later calls show the
     * explanatory dialog instead.
     */
    private boolean locationPermissionRequested;
    /**
     * List bound to the recent-search adapter and indexed by onIndexNamed; showRecentSearches
     * reverses it in place for display.
     */
    ArrayList<String> recentList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_prescription_savings_list, container, false);
        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        // Setup that needs the host runs only when getActivity() is non-null.
        if (getActivity() != null) {
            networkGate = new NoInternetDialog(getActivity());
            searchPreferences = new AppPreferences(getActivity());
            accountId = searchPreferences.getRaldaFenPtientId();
            dialogHelper = ErrorDialogManager.getInstance(getContext());
            searchDrugsAtv.addTextChangedListener(this);
            // The dropdown may open from two characters, but onTextChanged only requests
            // suggestions at three or more.
            searchDrugsAtv.setThreshold(2);

            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new SanitizingInputFilter();
            // Replaces any filters the layout set with the sanitizing filter alone.
            searchDrugsAtv.setFilters(filterArray);

            // The host must be a PrescriptionSavingsActivity; any other host throws
            // ClassCastException here.
            activity = (PrescriptionSavingsActivity) getActivity();
            // popularDrugs is a field that outlives the view, so clearing it keeps a recreated
            // view from appending the ten names a second time.
            popularDrugs.clear();
            popularDrugs.add("Amoxicillin");
            popularDrugs.add("Benzonatate");
            popularDrugs.add("Prednisone");
            popularDrugs.add("Tamiflu");
            popularDrugs.add("Macrobid");
            popularDrugs.add("Albuterol Sulfate");
            popularDrugs.add("Medrol");
            popularDrugs.add("Augmentin");
            popularDrugs.add("Cialis");
            popularDrugs.add("Zithromax");
            // List.sort exists only from API 24, so older devices keep the insertion order above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                popularDrugs.sort((o1, o2) -> o1.compareTo(o2));
            }
            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
            manager.setFlexWrap(1);
            manager.setFlexDirection(0);
            popularPrescriptionsLV.setLayoutManager(manager);

            // The tag "Popular" matches the case-insensitive check in onIndexNamed that picks
            // popularDrugs; any other tag falls through to recentList.
            PopularSearchAdapter popularSearchAdapter = new PopularSearchAdapter(popularDrugs, this, "Popular");
            popularPrescriptionsLV.setAdapter(popularSearchAdapter);
            // Runs on every view creation, so with access granted the postal field is refilled
            // each time the screen is built.
            requestLocationPermission();
        }

        // item selection listener
        searchDrugsAtv.setOnItemClickListener((parent, view, position, id) -> {
            String selectedDrug = (String) parent.getItemAtPosition(position);
            // The field is emptied whether or not the pick is accepted.
            searchDrugsAtv.setText(null);
            // Five trimmed characters is the minimum postal length accepted; shorter input shakes
            // the location row and drops focus instead of navigating.
            if (nearPharmaciesEt.getText().toString().trim().length() < 5) {
                ltCurrentLocation.startAnimation(animationHelper.getShakeAnimation());
                searchDrugsAtv.clearFocus();
            } else {
                if (selectedDrug != null) {
                    openPrescriptionDetails(selectedDrug);
                }
            }
        });
        // Assigned after the listeners are attached but before any of them can fire, since clicks
        // only arrive after onCreateView returns.
        animationHelper = new ShakeAnimator();
        // Only opens the confirmation dialog; ClearSearchesListener does the clearing on confirm.
        clearSearches.setOnClickListener(v12 -> dialogHelper.showDialog(getString(R.string.clear_recent_searches_confirmation_msg),
                "FragmentDashServices", new ClearSearchesListener(this)));

        // Switches the host to the card fragment at tab index 4 through activity, which is
        // assigned only when a host was present earlier in onCreateView.
        btnShowCard.setOnClickListener(v1 -> activity.onTabSelected(FragPrescriptionAllyhealthCard.newInstance(), 4));
        // Re-runs the permission flow, then puts the cursor after whatever postal code the field
        // now holds.
        ivCurrentLocation.setOnClickListener(view -> {
            requestLocationPermission();
            nearPharmaciesEt.setSelection(nearPharmaciesEt.length());
        });
        return v;
    }

    /**
     * With both permissions granted the postal field is filled at once; otherwise the first call
     * asks the system with request code 31 and sets the flag, and every later call shows a dialog
     * whose confirm button either opens app settings or asks again.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, locationPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            fillPostalCodeFromLocation();
        } else {
            if (!locationPermissionRequested) {
                requestPermissions(locationPermissions, 31);
                locationPermissionRequested = true;
            } else {
                dialogHelper = ErrorDialogManager.getInstance(getContext());
                dialogHelper.showDialog(getString(R.string.grant_location_access_msg), "FragAddCardPermission", new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        // Rationale false for both means the system will not show its prompt, so
                        // the app settings screen is opened. The other branch requests again with
                        // code 31, which this fragment's onRequestPermissionsResult handles.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                locationPermissions[0]) && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                locationPermissions[1])) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        } else {
                            requestPermissions(locationPermissions, 31);
                        }
                    }

                    @Override
                    public void onSecondaryAction() {
                        //do nothing
                    }
                });
            }
        }
    }

    /**
     * Reads one position from LocationTracker and reverse-geocodes it to at most one address,
     * writing that address's postal code into the postal field. Geocoder I/O errors, an empty
     * result list (get(0) throws) and other exceptions are only logged and leave the field
     * unchanged. Without a usable location the tracker's settings prompt is shown instead.
     */
    private void fillPostalCodeFromLocation() {
        String postalCode;
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addressList;
        LocationTracker tracker = new LocationTracker(getActivity(), getActivity());
        if (tracker.canGetLocation()) {
            double lat = tracker.getLatitude();
            double longi = tracker.getLongitude();
            try {
                addressList = geocoder.getFromLocation(lat, longi, 1);
                postalCode = addressList.get(0).getPostalCode();
                // A null postal code leaves the field empty, since setText treats null as empty
                // text.
                nearPharmaciesEt.setText(postalCode);
            } catch (Exception e) {
                Log.d("Error: ", e.toString());
            }
        } else {
            tracker.promptLocationSettings();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view fields; they stay null until onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code sent by this fragment is handled, and both location grants must be present
        // before the postal field is filled.
        if (requestCode == 31) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                fillPostalCodeFromLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from storage each time the fragment resumes, then rebuilds the recent section.
        loadRecentSearches();
        showRecentSearches();
        // activity stays null if onCreateView ran without a host.
        if (activity != null) {
            activity.updateHeader(getString(R.string.prescription_savings), View.GONE, View.INVISIBLE, true);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Requests start at three characters, e.g. "amo" triggers a search while "am" only hides
        // the spinner; each qualifying keystroke starts another request.
        if (searchDrugsAtv.getText().toString().length() > 2) {
            if (networkGate.isNetworkAvailable()) {
                searchDrugs();
            } else {
                // Offline: confirming retries the search, and the secondary action closes the host
                // activity.
                networkGate.show(new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        searchDrugs();
                    }

                    @Override
                    public void onSecondaryAction() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        } else {
            searchDrugEtProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the spinner, starts an autocomplete request with the stored token and the trimmed
     * query, and observes the result with this fragment as lifecycle owner, so delivery stops once
     * the fragment is destroyed.
     */
    private void searchDrugs() {
        searchDrugEtProgressBar.setVisibility(View.VISIBLE);

        // A new view model per call gives each request its own result stream and observer.
        ConversationViewModel conversationViewModel = new ConversationViewModel();
        conversationViewModel.loadDrugAutocomplete(searchPreferences.getScriptSaveAuthToken(), searchDrugsAtv.getText().toString().trim(), 10);
        conversationViewModel.getAutocompleteResult().observe(FragPrescriptionSavingsList.this, response -> {
            if (response != null) {
                // Rebuilt from scratch on each response, skipping null or empty names.
                suggestions.clear();
                for (DrugName drugName : response.getDrugNames()) {
                    if (drugName.getDrugName() != null && !drugName.getDrugName().isEmpty()) {
                        suggestions.add(drugName.getDrugName());
                    }
                }
                // The first response creates the adapter over the suggestions list itself and
                // opens the dropdown; later responses reuse that adapter.
                if (suggestionAdapter == null) {
                    suggestionAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_wallet_auto_complete_text_view, suggestions);
                    searchDrugsAtv.setAdapter(suggestionAdapter);
                    suggestionAdapter.setNotifyOnChange(true);
                    searchDrugsAtv.showDropDown();
                } else {
                    // Copied before clear, because before any filtering the adapter's list is
                    // suggestions itself and clear would empty it along with the new results.
                    List<String> latestSuggestions = new ArrayList<>(suggestions);
                    suggestionAdapter.clear();
                    suggestionAdapter.addAll(latestSuggestions);
                    // Once the field has filtered, clear and addAll change only the adapter's
                    // unfiltered copy, so the shown list is filtered again from this response.
                    suggestionAdapter.getFilter().filter(searchDrugsAtv.getText(), searchDrugsAtv);
                }
                searchDrugEtProgressBar.setVisibility(View.GONE);
            } else {
                searchDrugEtProgressBar.setVisibility(View.GONE);
            }
            // Dismisses the offline dialog after any response, including a null one.
            networkGate.dismiss();
        });
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Needs a host implementing FragmentTabListener, and requireNonNull throws when the fragment
     * has no activity. The details fragment gets the name under the "Prescription" key and opens
     * at tab index 2; then the title-cased name is recorded as a recent search and the header
     * shows the postal field text.
     */
    private void openPrescriptionDetails(String name) {
        FragmentTabListener mCallback = (FragmentTabListener) getActivity();
        Fragment fragment = new FragPrescriptionDetails();
        Bundle bundle = new Bundle();
        bundle.putString("Prescription", name);
        fragment.setArguments(bundle);
        Objects.requireNonNull(mCallback).onTabSelected(fragment, 2);
        addRecentSearch(new ViewUtils().toTitleCase(name, false));
        activity.setHeaderTitle(nearPharmaciesEt.getText().toString());
    }

    @Override
    public void onIndexSelected(int index) {

    }

    /**
     * The index comes from a tapped chip; "popular" in any case selects popularDrugs and any other
     * type selects recentList, the same reversed list given to the recent adapter, so positions
     * match what is shown.
     */
    @Override
    public void onIndexNamed(int index, String type) {
        List<String> items;
        if (type.equalsIgnoreCase("popular")) {
            items = popularDrugs;
        } else {
            items = recentList;
        }
        if (items.get(index) != null) {
            if (nearPharmaciesEt.getText().toString().trim().length() < 5) {
                ltCurrentLocation.startAnimation(animationHelper.getShakeAnimation());
            } else {
                openPrescriptionDetails(items.get(index));
            }
        }
    }

    /**
     * Parses the stored JSON map from account id to term list. Only when this account has a
     * non-empty list does that list become recentList and refill the queue; a null, empty or
     * unmatched store leaves both collections as they were. Example: a stored list of seven terms
     * leaves only the last five in recentSearches, while recentList keeps all seven.
     */
    final void loadRecentSearches() {
        String jsonObj = searchPreferences.getRecentSearches();
        if (jsonObj != null) {
            if (!jsonObj.isEmpty()) {
                Gson gson = new Gson();
                // The anonymous subclass captures the full generic type, so Gson builds Integer
                // keys and string lists.
                Type type = new TypeToken<HashMap<Integer, List<String>>>() {
                }.getType();
                final HashMap<Integer, List<String>> searches = gson.fromJson(jsonObj, type);
                if (searches != null) {
                    if (!searches.isEmpty()) {
                        List<String> searchesList = searches.get(accountId);
                        if (searchesList != null) {
                            if (!searchesList.isEmpty()) {
                                // recentList now refers to the parsed list itself, not a copy.
                                recentList = (ArrayList) searchesList;
                                recentSearches.clear();
                                recentSearches.addAll(recentList);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Duplicates are ignored, so reopening a drug keeps its old position. A new term joins the
     * queue, possibly evicting the oldest, and the whole queue is stored for accountId, e.g.
     * A,B,C,D,E plus F stores B,C,D,E,F.
     */
    private void addRecentSearch(String searchTerm) {
        if (!recentSearches.contains(searchTerm)) {
            recentSearches.add(searchTerm);
            recentList = new ArrayList<>(recentSearches);
            searchPreferences.addRecentSearch(accountId, recentList);
        }
    }

    /**
     * Shows the section only when recentList has entries. recentList is reversed in place before
     * binding, so the queue's oldest-first order displays newest first, e.g. A,B,C shows C, B, A.
     */
    final void showRecentSearches() {
        if (!recentList.isEmpty()) {
            ltRecentSearches.setVisibility(View.VISIBLE);
            Collections.reverse(recentList);
            // Same wrap and direction settings as the popular list.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext());
            manager.setFlexWrap(1);
            manager.setFlexDirection(0);
            lvRecentSearches.setLayoutManager(manager);
            PopularSearchAdapter recentSearchAdapter = new PopularSearchAdapter(recentList, this, "Recent");
            lvRecentSearches.setAdapter(recentSearchAdapter);

        } else {
            ltRecentSearches.setVisibility(View.GONE);
        }
    }

}
