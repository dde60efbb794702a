/*
 * Shows a paged, filterable list of providers from the patient API and opens a provider's detail
 * screen when one is tapped. onCreateView binds the views, creates the helpers, sets up the
 * adapter over the shared doctors list, takes the initial gender from the arguments and loads page
 * 1. Later loads come from three places: the scroll listener, the filter screen's result and the
 * reset button. Each one changes pageNumber or the filter fields and then calls loadCurrentPage,
 * which checks connectivity before fetchDoctors. fetchDoctors builds the search map from those
 * fields and from preferences, appends each returned page to doctors, and sets hasMorePages to
 * decide whether scrolling may request another page.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AboutDoctorActivity;
import com.evvario.allyhealth.activities.DoctorFilter;
import com.evvario.allyhealth.activities.StartConsultation;
import com.evvario.allyhealth.adapters.DoctorListAdapter;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.scroll.EndlessScrollListener;

import app.callback.ActionListener;
import app.callback.IndexListener;
import app.patient.PatientApiClient;
import app.provider.model.ProviderSearchResponse;
import app.provider.model.ProviderSummary;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragChooseDoctorListScreen extends Fragment implements IndexListener {
    DoctorListAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreateView. Each page is appended to it and it is
     * cleared before every fresh search, with notifyDataSetChanged called after each append.
     */
    List<ProviderSummary> doctors = new ArrayList<>();
    /**
     * Set true after any non-empty page and false after an empty later page. onLoadMore clears it
     * before requesting, so scrolling requests at most one page until a response arrives.
     */
    private boolean hasMorePages;
    private NoInternetDialog connectionHelper;
    Unbinder unbinder;
    @BindView(R.id.filter_icon)
    FloatingActionButton filterIcon;
    @BindView(R.id.llayout_searchdoc)
    RelativeLayout llayoutSearchdoc;
    @BindView(R.id.doclist_recyclerview)
    RecyclerView doclistRecyclerview;
    private Intent intent;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    LinearLayoutManager layoutManager;
    /**
     * Matched in onActivityResult to recognise the result coming back from the filter screen.
     */
    int filterRequestCode = 25;
    /**
     * Index 0 is filled from the filter result in onActivityResult, and fetchDoctors sends the
     * whole two-slot array as availability_type.
     */
    String appointmentTypes[] = new String[2];
    /**
     * Preference value that selects counsellor mode. In that mode the filter screen gets a
     * speciality extra and tapping a provider skips the status check.
     */
    String counsellorConsultationType = "TalkToCounsellor";
    private AppPreferences prefsManager;
    /**
     * The values -1 and null mark a filter as unset, and fetchDoctors leaves out any key whose
     * field holds one of them.
     */
    private int languageId = -1;
    private String gender = null;
    private String specificDate = null;
    private String appointmentType = null;
    private int specialityId = -1;
    @BindView(R.id.noProvidersFoundTV)
    TextView noProvidersFoundTV;
    @BindView(R.id.lt_negative_state)
    LinearLayout lt_negative_state;
    @BindView(R.id.btn_reset)
    Button btn_reset;
    /**
     * One-based page number sent to the API; it goes back to 1 whenever the filters change or are
     * reset.
     */
    private int pageNumber = 1;
    /**
     * Starts as the doctor mode; onCreateView switches it to counsellorConsultationType when
     * preferences ask for that.
     */
    private String consultationType = "TalkToDoctor";

    /**
     * When online it fetches pageNumber at once. When offline it shows the no-internet dialog: the
     * primary action retries the same page and the secondary action finishes the host activity.
     */
    private void loadCurrentPage() {
        if (connectionHelper.isNetworkAvailable()) {
            fetchDoctors(pageNumber);
        } else {
            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    fetchDoctors(pageNumber);
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Stores the gender under behavioral_provider_gender, which onCreateView reads as the initial
     * gender filter; a null gender leaves that filter unset.
     */
    public static Fragment newInstance(String providerGender) {
        FragChooseDoctorListScreen frag = new FragChooseDoctorListScreen();
        Bundle args = new Bundle();
        args.putString("behavioral_provider_gender", providerGender);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Puts every filter field back to its unset value, empties the list and reloads from page 1.
     * It is wired to the reset button in the empty-state layout.
     */
    private void resetFilters() {
        languageId = -1;
        gender = null;
        specificDate = null;
        appointmentType = null;
        specialityId = -1;
        doctors.clear();
        pageNumber = 1;
        loadCurrentPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound view fields, which is why the network callbacks null-check views
        // before touching them.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        shimmerViewContainer.startShimmer();
        prefsManager.setBooleanDoctorFilter(false);
    }

    /**
     * Shows the shimmer, hides the list and the empty state, then posts the search for the given
     * page with 20 results per page. Example: languageId 3, gender "Female" and nothing else set
     * sends {"search": {"language_id": 3, "gender": "Female", "state_abbrev": ...}}, plus
     * provider_type_id when that preference is non-zero.
     */
    public void fetchDoctors(final int pageNumber) {
        shimmerViewContainer.setVisibility(View.VISIBLE);
        doclistRecyclerview.setVisibility(View.GONE);
        lt_negative_state.setVisibility(View.GONE);
        HashMap<String, Object> searchMap = new HashMap<>();

        if (languageId != -1) {
            searchMap.put("language_id", languageId);
        }

        // "No Preference" is handled like null, matched case-insensitively, so no gender key is
        // sent.
        if (gender != null && !gender.equalsIgnoreCase("No Preference")) {
            searchMap.put("gender", gender);
        }

        if (specificDate != null) {
            searchMap.put("specific_date", specificDate);
        }

        // Here appointmentType only decides whether the key is present; the value actually sent is
        // the appointmentTypes array.
        if (appointmentType != null) {
            searchMap.put("availability_type", appointmentTypes);
        }

        // A provider type id of 0 counts as none and is left out of the search.
        if (prefsManager.getProviderTypeId() != 0)
            searchMap.put("provider_type_id", prefsManager.getProviderTypeId());

        if (specialityId != -1) {
            searchMap.put("speciality_id", specialityId);
        }

        // state_abbrev is sent even when every other filter is unset.
        searchMap.put("state_abbrev", prefsManager.getStateCode());

        // The request body nests all the filters under a single "search" key.
        HashMap<String, HashMap<String, Object>> searchRequest = new HashMap<>();
        searchRequest.put("search", searchMap);

        // The call is asynchronous, so its callbacks may run after the fragment's view has already
        // been destroyed and unbound.
        PatientApiClient.patientApi.searchProvider(
                prefsManager.getRaldaFenToken(),
                prefsManager.getRaldaFenPtientId(),
                searchRequest, pageNumber, 20).enqueue(new Callback<ProviderSearchResponse>() {
            @Override
            public void onResponse(Call<ProviderSearchResponse> call, Response<ProviderSearchResponse> response) {

                if (response.code() == 200) {
                    // An empty first page means nothing matched. The empty state is shown and the
                    // shimmer stopped, while the list stays hidden as fetchDoctors left it.
                    if (response.body().getProviders().isEmpty() && pageNumber == 1) {
                        if(lt_negative_state != null) {
                            lt_negative_state.setVisibility(View.VISIBLE);
                        }
                        if (shimmerViewContainer != null) {
                            shimmerViewContainer.setVisibility(View.GONE);
                        }
                    } else if (response.body().getProviders().isEmpty() && pageNumber > 1) {
                        // An empty later page ends paging: hasMorePages turns false, so onLoadMore
                        // stops requesting. Adding the empty page changes nothing in the list.
                        try {
                            lt_negative_state.setVisibility(View.GONE);
                            filterIcon.setVisibility(View.VISIBLE);
                            doclistRecyclerview.setVisibility(View.VISIBLE);
                            shimmerViewContainer.setVisibility(View.GONE);
                            doctors.addAll(response.body().getProviders());
                            adapter.notifyDataSetChanged();
                            hasMorePages = false;
                        } catch (Exception e) {
                            Log.d("Error: ", e.toString());
                        }
                    } else {
                        // Every non-empty page marks more pages as available, so one extra request
                        // follows the last page. Example: 45 providers give pages of 20, 20 and 5,
                        // and page 4 returns empty and ends paging.
                        try {
                            lt_negative_state.setVisibility(View.GONE);
                            filterIcon.setVisibility(View.VISIBLE);
                            doclistRecyclerview.setVisibility(View.VISIBLE);
                            shimmerViewContainer.setVisibility(View.GONE);
                            doctors.addAll(response.body().getProviders());
                            adapter.notifyDataSetChanged();
                            hasMorePages = true;
                        } catch (Exception e) {
                            Log.d("Error: ", e.toString());
                        }
                    }
                    // Closes the no-internet dialog in case it was showing for a retry.
                    connectionHelper.dismiss();
                } else {
                    // Any status other than 200 shows the empty state and hides the filter button
                    // on any page. The list stays hidden because fetchDoctors hid it at the start.
                    if (lt_negative_state != null) {
                        lt_negative_state.setVisibility(View.VISIBLE);
                    }
                    if (filterIcon != null) {
                        filterIcon.setVisibility(View.GONE);
                    }
                    if (shimmerViewContainer != null) {
                        shimmerViewContainer.setVisibility(View.GONE);
                    }
                    connectionHelper.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ProviderSearchResponse> call, Throwable e) {
                // On a transport failure the empty-state text becomes try_again; the empty-state
                // layout is shown only when the text view is still bound.
                if (noProvidersFoundTV != null) {
                    noProvidersFoundTV.setText(getString(R.string.try_again));
                    lt_negative_state.setVisibility(View.VISIBLE);
                }
                if (filterIcon != null) {
                    filterIcon.setVisibility(View.GONE);
                }
                if (shimmerViewContainer != null) {
                    shimmerViewContainer.setVisibility(View.GONE);
                }
                if(connectionHelper != null) {
                    connectionHelper.dismiss();
                }
                Log.d("Error: ", e.toString());
            }
        });
    }

    /**
     * Takes a position into doctors and opens that provider's detail screen. It does nothing when
     * the fragment is detached or the device is offline.
     */
    @Override
    public void onIndexSelected(int index) {

        if (getActivity() != null) {
            // Taps made while offline are ignored without showing the no-internet dialog.
            if (!connectionHelper.isNetworkAvailable())
                return;
            connectionHelper.dismiss();

            ProviderSummary providerSummary = doctors.get(index);

            // In counsellor mode the detail screen opens directly; otherwise a provider with a
            // null status gets the unavailable error instead. Both paths pass the provider and the
            // host's getPharmacyDetails result, and both cast the host to StartConsultation.
            if (consultationType.equals(counsellorConsultationType)) {
                intent = new Intent(getActivity(), AboutDoctorActivity.class);
                intent.putExtra("Speciality", providerSummary);
                intent.putExtra("chief_complaint",((StartConsultation) getActivity()).getPharmacyDetails());
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
            } else {
                if (doctors.get(index).getStatus() == null)
                    ErrorDialogManager.getInstance(getContext()).showDialog("Cannot schedule the consultation as the provider is currently unavailable", "TechnicalDifficultiesError", null);
                else {
                    intent = new Intent(getActivity(), AboutDoctorActivity.class);
                    intent.putExtra("Speciality", providerSummary);
                    intent.putExtra("chief_complaint",((StartConsultation) getActivity()).getPharmacyDetails());
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                }
            }
        }
    }

    @Override
    public void onIndexNamed(int index, String text) {

    }

    /**
     * Opens the filter screen pre-filled with the current filter values, adding the speciality
     * only in counsellor mode. The choice comes back in onActivityResult under filterRequestCode.
     */
    @OnClick(R.id.filter_icon)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.filter_icon:
                intent = new Intent(getActivity(), DoctorFilter.class);
                intent.putExtra("Appointment Type", appointmentType);
                intent.putExtra("Appointment Date", specificDate);
                intent.putExtra("Language", languageId);
                intent.putExtra("gender", gender);
                if (consultationType.equals(counsellorConsultationType))
                    intent.putExtra("Speciality", specialityId);
                startActivityForResult(intent, filterRequestCode);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries data is applied whatever its resultCode; a null intent leaves
        // the filters unchanged.
        if (requestCode == filterRequestCode) {
            if (data != null) {
                languageId = data.getExtras().getInt("Language");
                gender = data.getExtras().getString("gender");
                specificDate = data.getExtras().getString("Appointment Date");
                appointmentType = data.getExtras().getString("Appointment Type");
                // Copies the chosen type into the array that fetchDoctors sends.
                appointmentTypes[0] = appointmentType;
                if (consultationType.equals(counsellorConsultationType))
                    specialityId = data.getExtras().getInt("Speciality");

                // A filter change starts a new result set: the list is cleared and the page reset
                // to 1 before loading.
                doctors.clear();

                pageNumber = 1;
                loadCurrentPage();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.frag_choosedoc_listscreen, container, false);
        // The binding and both helpers must exist before loadCurrentPage runs below, because
        // fetchDoctors uses all of them.
        unbinder = ButterKnife.bind(this, fragment);
        connectionHelper = new NoInternetDialog(getActivity());
        prefsManager = new AppPreferences(getActivity());

        // The host is cast to StartConsultation; a different host activity would throw
        // ClassCastException here.
        StartConsultation mContext = (StartConsultation) getActivity();
        if (mContext != null) {
            mContext.updateHeader(getString(R.string.select_your_provider), false, 0, false);
            mContext.getWindow().setNavigationBarColor(ContextCompat.getColor(mContext, R.color.white));
        }

        // The mode is decided from preferences each time the view is created, before the adapter
        // receives it.
        if (prefsManager.getWhoseCallingConsultation().equals(counsellorConsultationType))
            consultationType = counsellorConsultationType;

        doclistRecyclerview.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        doclistRecyclerview.setLayoutManager(layoutManager);
        adapter = new DoctorListAdapter(doctors, getActivity(), this,consultationType);
        doclistRecyclerview.setAdapter(adapter);
        shimmerViewContainer.setVisibility(View.VISIBLE);

        // The gender passed to newInstance becomes the initial filter; a missing key keeps it
        // null.
        if(getArguments() != null) {
            gender = getArguments().getString("behavioral_provider_gender", null);
        }
        loadCurrentPage();

        doclistRecyclerview.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            // Advances the page counter and loads that page once the last loaded page reported
            // more results.
            @Override
            public void onLoadMore() {

                if (hasMorePages) {
                    // Cleared before loading so further scroll callbacks are ignored until a
                    // response sets it again.
                    hasMorePages = false;
                    pageNumber++;
                    loadCurrentPage();
                }
            }
        });

        // Reset reloads from page 1 with every filter unset.
        btn_reset.setOnClickListener(view -> resetFilters());

        return fragment;
    }


}
