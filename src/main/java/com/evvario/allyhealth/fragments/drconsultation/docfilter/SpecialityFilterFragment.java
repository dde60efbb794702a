/*
 * A single-choice list of specialities for the provider type stored in the session. On view
 * creation it reads any preset id from the arguments, then either fetches the list through
 * ApiClient or, when offline, shows a dialog whose primary action retries. A successful response
 * refills parallel name and id lists, rebuilds the adapter rows, re-checks the row of the stored
 * id and refreshes the list. A row tap stores that row's id, which getSpecialityId returns. A 401
 * response goes to login, and a 500 or 502 shows an error dialog.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.callback.ActionListener;
import app.provider.model.SpecialtyGroups;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialityFilterFragment extends Fragment {

    private NoInternetDialog specialityLoader;
    /**
     * specialityIds and specialityNames are filled together, so index i in each describes the same
     * speciality and the same list row.
     */
    private final List<Integer> specialityIds = new ArrayList<>();
    private final List<String> specialityNames = new ArrayList<>();
    /**
     * Holds one map per name under the "specialityName" key, which the adapter maps onto
     * ctv_filter. The adapter holds this list, so it is refilled in place rather than replaced.
     */
    private final ArrayList<HashMap<String,String>> specialityRows = new ArrayList<>();
    private SimpleAdapter specialityAdapter;
    /**
     * Holds 0 until an argument or a row tap sets it; the response callback uses it to re-check a
     * row.
     */
    private int specialityId;

    /**
     * The chosen speciality id, 0 meaning none.
     */
    public int getSpecialityId() {
        return specialityId;
    }
    private AppPreferences userSession;
    @BindView(R.id.language_listView)
    ListView specialityProviderTypeLV;
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.language_filter_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        if(getActivity() != null) {
            userSession = new AppPreferences(getActivity());
            specialityLoader = new NoInternetDialog(getActivity());
            // The argument is applied only while no speciality is held, so a pick made earlier in
            // this fragment instance survives a recreated view.
            if(getArguments() != null && getArguments().get("Speciality") != null  && specialityId == 0) {
                specialityId = getArguments().getInt("Speciality");
            }

            if (specialityLoader.isNetworkAvailable()) {
                loadSpecialities();
            } else {
                offerRetry();
            }
            int[] to = {R.id.ctv_filter};
            String[] from = {"specialityName"};
            // The request above only enqueues, so the adapter built here exists before the
            // callback refreshes it.
            specialityAdapter = new SimpleAdapter(getActivity(), specialityRows, R.layout.doc_filter_row_layout, from, to);
            specialityProviderTypeLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            specialityProviderTypeLV.setAdapter(specialityAdapter);
            specialityProviderTypeLV.setOnItemClickListener(
                (parent, view1, i, l) -> {
                    // Positions follow the order of specialityIds: tapping the third row stores
                    // specialityIds.get(2).
                    specialityId = specialityIds.get(i);
                    if(view1 instanceof CheckBox){
                        ((CheckBox)view1).setChecked(true);
                    }
                }
            );
        }
        return view;
    }

    /**
     * The offline dialog: its primary action loads the specialities again, its secondary one
     * leaves the filter.
     */
    private void offerRetry() {
        specialityLoader.show(
                new ActionListener() {
                    @Override
                    public void onPrimaryAction() {
                        loadSpecialities();
                    }

                    @Override
                    public void onSecondaryAction() {
                        getActivity().finish();
                    }
                }
        );
    }

    private void loadSpecialities() {
        // The signature is built from the GET method with a null second argument and is sent
        // alongside the token header.
        SignatureHasher signatureHasher = new SignatureHasher("GET", null);
        String signature = signatureHasher.toString();
        // Specialities are fetched for the provider type stored in the session
        Call<SpecialtyGroups> call = ApiClient.api.getSpecialityList("Token "+this.userSession.getLoginAuthToken(), signature ,userSession.getProviderName().toLowerCase());
        call.enqueue(new Callback<SpecialtyGroups>() {
            @Override
            public void onResponse(Call<SpecialtyGroups> call, Response<SpecialtyGroups> response) {
                // Only a 200 response with a body fills the list; any other result falls to the
                // error branch.
                if(response.code() == 200 && response.body() != null ) {
                    // Cleared when each response arrives so a retry from the offline dialog does not duplicate entries.
                    specialityNames.clear();
                    specialityIds.clear();
                    // The provider name picks which group of the body to read. Any other name, or
                    // a null group, leaves both lists empty, and the list then shows no rows.
                    if (userSession.getProviderName().equalsIgnoreCase("psychiatrist") ) {
                        if (response.body().getPsychiatrist()!=null) {
                            for (int i = 0; i < response.body().getPsychiatrist().size(); i++) {
                                specialityNames.add(response.body().getPsychiatrist().get(i).getSpecialityName());
                                specialityIds.add(response.body().getPsychiatrist().get(i).getSpecialityId());
                            }
                        }
                    } else if (userSession.getProviderName().equalsIgnoreCase("therapist")) {
                        if (response.body().getTherapist()!=null) {
                            for (int i = 0; i < response.body().getTherapist().size(); i++) {
                                specialityNames.add(response.body().getTherapist().get(i).getSpecialityName());
                                specialityIds.add(response.body().getTherapist().get(i).getSpecialityId());
                            }
                        }
                    }

                    specialityLoader.dismiss();
                    // Rows are rebuilt from specialityNames each time, which keeps them aligned
                    // with specialityIds.
                    specialityRows.clear();
                    for (int i = 0; i < specialityNames.size(); i++) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("specialityName", specialityNames.get(i));
                        specialityRows.add(hm);
                    }
                    // The null check covers a response that arrives after onDestroyView, when
                    // unbind has nulled the ListView. For example, a stored id of 7 found at index
                    // 2 checks row 2.
                    if(specialityId != 0 && specialityProviderTypeLV != null) {
                        for(int i=0;i <specialityNames.size(); i++) {
                            // The Integer from specialityIds is unboxed, so ids are compared by
                            // value.
                            if(specialityId == specialityIds.get(i)) {
                                specialityProviderTypeLV.setItemChecked(i, true);
                                break;
                            }
                        }
                    }
                    specialityAdapter.notifyDataSetChanged();
                } else {
                    ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance(getContext());
                    // A 401 sends the user to login, a 500 or 502 shows the technical-difficulties
                    // dialog, and any other code shows nothing.
                    if(response.code() == 401) {
                        errorDialogManager.goToLogin();
                    } else if (response.code() == 500 || response.code() == 502){
                        errorDialogManager.showDialog(errorDialogManager.getContext().getResources().getString(R.string.technical_difficulties_error),  "TechnicalDifficultiesError", null);
                    }
                }
            }

            @Override
            public void onFailure(Call<SpecialtyGroups> call, Throwable t) {
                // Failures are logged and the retry dialog is offered again while the view exists.
                Log.d("Error: ", t.toString());
                if (getView() != null) {
                    specialityLoader.dismiss();
                    offerRetry();
                }
            }
        });
    }
}
