/*
 * Lets the user pick a drug variant, form, strength and quantity for a price search, then passes
 * the choice to FragNearPharmaciesPrescriptions. A drug search fills the prescription, form,
 * dosage and quantity spinners from one DrugSearchResult. Later form or dosage changes fetch a
 * form/strength result once, keep it in currentDetails, and narrow the lower spinners from it.
 * Labels, codes and positions are held in fields, so a recreated view can rebuild its spinners
 * without a new search. Both remote loads first check the network through NoInternetDialog, and a
 * progress bar replaces the search button while a load runs.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import app.callback.ActionListener;
import app.callback.FragmentTabListener;
import app.viewmodel.ConversationViewModel;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.PrescriptionSavingsActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.NDSpinner;
import com.evvario.allyhealth.utils.NumberRangeFilter;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.location.LocationTracker;

import pharmacy.search.DrugDosage;
import pharmacy.search.DrugName;
import pharmacy.search.DrugSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FragPrescriptionDetails extends Fragment {

    @BindView(R.id.selected_prescription_spinner)
    Spinner prescriptionSpinner;
    @BindView(R.id.form_spinner)
    Spinner formSpinner;
    @BindView(R.id.dosage_spinner)
    Spinner dosageSpinner;
    @BindView(R.id.quantity_spinner)
    NDSpinner quantitySpinner;
    @BindView(R.id.prescription_search_pharmacies)
    Button prescriptionSearchPharmacies;
    @BindView(R.id.llNoResult)
    LinearLayout llNoResult;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.tvCustomQuantity)
    TextView tvCustomQuantity;
    @BindView(R.id.prescriptionSearchPharmaciesPB)
    ProgressBar prescriptionSearchPharmaciesPB;

    Unbinder unbinder;

    private String prescriptionName;
    private ConversationViewModel prescriptionViewModel;
    private NoInternetDialog loginChecker;
    /**
     * False right after the spinners are refilled from a search result. The dosage listener sets
     * it on its first call, and until then form and dosage selections start no loads, so the
     * selection events caused by refilling do not cascade into fetches.
     */
    private boolean spinnersInitialized;
    /**
     * Set once the first drug search result arrives, null or not. It decides whether onCreateView
     * searches or restores, and whether a later result rebuilds the prescription list.
     */
    private boolean hasLoaded;
    private PrescriptionSavingsActivity savingsActivity;
    private AppPreferences userPrefs;

    /**
     * Text of the extra entry appended last to every quantity list; choosing that entry opens the
     * custom quantity dialog instead of setting selectedQuantity.
     */
    private String customLabel;
    /**
     * dosageLabels and dosageCodes are parallel: the gsn at index i belongs to the strength shown
     * at index i of the dosage spinner.
     */
    private final ArrayList<String> dosageLabels = new ArrayList<>();
    private final ArrayList<String> quantityLabels = new ArrayList<>();
    private final ArrayList<String> formLabels = new ArrayList<>();
    private final List<String> dosageCodes = new ArrayList<>();
    private final ViewUtils buttonHelper = new ViewUtils();

    /**
     * Last selected index of each spinner, kept so a recreated view can restore its selections.
     */
    private int prescriptionPosition;
    private int formPosition;
    private int dosagePosition;
    private int quantityPosition;

    private ArrayAdapter<String> prescriptionAdapter;
    private ArrayAdapter<String> dosageAdapter;
    private ArrayAdapter<String> quantityAdapter;
    private ArrayAdapter<String> formAdapter;

    /**
     * Parallel lists: the code at index i is the drug name sent as the search term when the label
     * at index i is chosen and that variant has no cached result.
     */
    private final ArrayList<String> prescriptionLabels = new ArrayList<>();
    private final ArrayList<String> prescriptionCodes = new ArrayList<>();
    /**
     * The order fine, then coarse, is the order onRequestPermissionsResult assumes when it reads
     * grantResults.
     */
    String[] locationPermissions = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    private String customQuantity;
    /**
     * drugType is "G" or "B" in the shown code and is sent with each drug search; selectedQuantity
     * starts empty and takes the chosen quantity label.
     */
    private String selectedPrescription, selectedQuantity = "", drugType = "G";
    /**
     * Cached search results for the generic and brand variants, so switching between them in the
     * prescription spinner needs no second search.
     */
    private DrugSearchResult genericDetails;

    /**
     * Form/strength result for the current variant. Null means the next form or dosage change must
     * fetch it through loadDetailsIfLoggedIn; once set, changes are served from it.
     */
    private DrugSearchResult currentDetails;

    private DrugSearchResult brandDetails;

    /**
     * Code of the current form or strength. applyDetails sets it from the selected form, and
     * loadQuantities from the strength it loads. It is sent with the form/strength fetch and
     * passed on to the pharmacy search.
     */
    private String gsn;
    /**
     * The view the dosage spinner last reported; onViewClicked reads the chosen strength text from
     * it.
     */
    private TextView selectedDosageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the fragment was created without arguments; the "Prescription"
        // value is the first search term.
        prescriptionName = Objects.requireNonNull(getArguments()).getString("Prescription");
        // Resolved here so the listeners and list builders compare against the same string.
        customLabel = getString(R.string.custom);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_prescription_details, container, false);
        unbinder = ButterKnife.bind(this, view);

        loginChecker = new com.evvario.allyhealth.utils.dialogs.NoInternetDialog(getActivity());
        prescriptionSearchPharmaciesPB.getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(getContext(), R.color.prescription_orange), BlendModeCompat.SRC_ATOP));
        // Without an activity, preferences, the activity reference and the first load are all
        // skipped, but the listeners below are still attached.
        if (getActivity() != null) {
            userPrefs = new AppPreferences(getActivity());
            savingsActivity = (PrescriptionSavingsActivity) getActivity();
            buttonHelper.setOrangeButtonState(prescriptionSearchPharmacies, true);

            // A first view runs the search. A view recreated after onDestroyView reuses the kept
            // lists and positions, and setSelection(..., false) restores each spinner without
            // animation.
            if (!hasLoaded)
                loadPrescriptionsIfLoggedIn();
            else {
                prescriptionAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, prescriptionLabels);
                prescriptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                prescriptionSpinner.setAdapter(prescriptionAdapter);
                prescriptionSpinner.setSelection(prescriptionPosition, false);

                formAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, formLabels);
                formAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formSpinner.setAdapter(formAdapter);
                formSpinner.setSelection(formPosition, false);

                dosageAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, dosageLabels);
                dosageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                dosageSpinner.setAdapter(dosageAdapter);
                dosageSpinner.setSelection(dosagePosition, false);

                quantityAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, quantityLabels);
                quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quantitySpinner.setAdapter(quantityAdapter);
                quantitySpinner.setSelection(quantityPosition, false);

                // The custom entry is the last quantity label, so a kept position pointing at it
                // means a custom amount was entered and its text must be shown again.
                if (!quantityLabels.isEmpty() && quantityLabels.get(quantityPosition).equalsIgnoreCase(customLabel)) {
                    tvCustomQuantity.setVisibility(View.VISIBLE);
                    tvCustomQuantity.setText(customQuantity);
                }
            }
        }

        prescriptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prescriptionPosition = position;
                selectedPrescription = prescriptionLabels.get(position);
                // The code at the same index becomes the search term for any later search.
                prescriptionName = prescriptionCodes.get(position);
                savingsActivity.updateHeader(selectedPrescription, View.GONE, View.VISIBLE, true);

                // The variant is told by the word in its label. A cached variant is applied at
                // once. An uncached one starts a new search, whose result is handled by the
                // hasLoaded branch of loadPrescriptions.
                if (selectedPrescription.contains("Generic")) {

                    if (genericDetails == null) {
                        loadPrescriptionsIfLoggedIn();
                        drugType = "G";
                    } else {
                        // Clearing currentDetails and spinnersInitialized makes the next user
                        // change fetch form/strength data for this variant, and the refill below
                        // starts no fetch of its own.
                        currentDetails = null;
                        spinnersInitialized = false;
                        applyDetails(genericDetails);
                    }

                } else if (selectedPrescription.contains("Brand")) {

                    if (brandDetails == null) {
                        // findDrugs reads drugType, so it is set before the load starts.
                        drugType = "B";
                        loadPrescriptionsIfLoggedIn();
                    } else {
                        currentDetails = null;
                        spinnersInitialized = false;
                        applyDetails(brandDetails);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        formSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before the first dosage event, selections only record the position. After it, a
                // missing currentDetails is fetched first, and loadSelectedDetails then narrows
                // the dosages by this form.
                if (spinnersInitialized) {
                    if (currentDetails == null)
                        loadDetailsIfLoggedIn(false, position);
                    else
                        loadDosages(formLabels.get(position));
                }
                formPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dosageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dosagePosition = position;
                // The instanceof check also skips a null view, leaving the previous view in place.
                if (view instanceof TextView)
                    selectedDosageView = (TextView) view;
                if (spinnersInitialized) {
                    if (currentDetails == null)
                        loadDetailsIfLoggedIn(true, position);
                    else
                        loadQuantities(dosageCodes.get(position));
                }
                // Set after the check, so the first dosage event after a refill loads nothing.
                spinnersInitialized = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                quantityPosition = position;
                // Any regular entry becomes selectedQuantity and hides the custom text; the custom
                // entry opens the dialog and leaves selectedQuantity unchanged.
                if (!quantityLabels.get(position).equalsIgnoreCase(customLabel)) {
                    selectedQuantity = quantityLabels.get(position);
                    tvCustomQuantity.setVisibility(View.GONE);
                } else {
                    showCustomQuantityDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    /**
     * Runs a drug search for prescriptionName and drugType and applies the result. Each call makes
     * a new view model and observer tied to the view lifecycle.
     */
    private void loadPrescriptions() {
        setLoading(true);
        prescriptionViewModel = new ConversationViewModel();
        prescriptionViewModel.findDrugs(userPrefs.getScriptSaveAuthToken(), prescriptionName, null,
                drugType, null, savingsActivity.getHeaderTitle());
        prescriptionViewModel.getDrugSearchResult().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                // The first non-empty result builds the prescription list. Each name is labelled
                // with its generic or brand suffix, and the selected name is put at index 0 and
                // gets the result's own drug name as its code. The result is cached as
                // genericDetails or brandDetails by that name's type.
                if (!hasLoaded && result.getNames() != null && !result.getNames().isEmpty()) {
                    prescriptionLabels.clear();
                    prescriptionCodes.clear();
                    for (DrugName name : result.getNames()) {
                        if (name.isSelected()) {
                            prescriptionCodes.add(0, result.getDrugName());
                            if (name.getBrandGeneric().equalsIgnoreCase("G")) {
                                prescriptionLabels.add(0, name.getDrugName() + getString(R.string.generic_in_braces));
                                genericDetails = result;
                            } else {
                                prescriptionLabels.add(0, name.getDrugName() + getString(R.string.brand_in_braces));
                                brandDetails = result;
                            }
                        } else {
                            if (name.getBrandGeneric().equalsIgnoreCase("G"))
                                prescriptionLabels.add(name.getDrugName() + getString(R.string.generic_in_braces));
                            else
                                prescriptionLabels.add(name.getDrugName() + getString(R.string.brand_in_braces));

                            // Names that are not selected use their own drug name as the search
                            // code.
                            prescriptionCodes.add(name.getDrugName());
                        }

                    }

                    prescriptionAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, prescriptionLabels);
                    prescriptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    prescriptionSpinner.setAdapter(prescriptionAdapter);
                    // The selected name sits at index 0, so selecting 0 shows the variant this
                    // result describes.
                    prescriptionSpinner.setSelection(0, false);
                } else if (hasLoaded) {
                    if (genericDetails == null)
                        genericDetails = result;
                    else if (drugType == null)
                        brandDetails = result;

                    currentDetails = null;
                    spinnersInitialized = false;
                }

                // Each non-null result refills form, dosage and quantity, including the first one.
                applyDetails(result);
                setLoading(false);
            } else {
                setLoading(false);
                showNoResults();
            }

            hasLoaded = true;
            loginChecker.dismiss();
        });
    }

    /**
     * Rebuilds the form, dosage and quantity lists from one search result, moving the selected
     * entry of each to index 0 and selecting it. A section that is null or empty leaves the
     * matching list and adapter untouched.
     */
    private void applyDetails(DrugSearchResult result) {
        if (result.getForms() != null && !result.getForms().isEmpty()) {
            formLabels.clear();
            for (DrugDosage form : result.getForms()) {
                if (form.isSelected()) {
                    formLabels.add(0, form.getForm());
                    // The selected form's gsn becomes the code used by the next form/strength
                    // fetch.
                    gsn = form.getGsn();
                } else
                    formLabels.add(form.getForm());
            }

            formAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, formLabels);
            formAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            formSpinner.setAdapter(formAdapter);
            formSpinner.setSelection(0, false);
        }

        if (result.getStrengths() != null && !result.getStrengths().isEmpty()) {
            dosageLabels.clear();
            dosageCodes.clear();
            for (DrugDosage dosage : result.getStrengths()) {
                if (dosage.isSelected()) {
                    dosageLabels.add(0, dosage.getStrength());
                    dosageCodes.add(0, dosage.getGsn());
                } else {
                    dosageLabels.add(dosage.getStrength());
                    dosageCodes.add(dosage.getGsn());
                }
            }

            dosageAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, dosageLabels);
            dosageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dosageSpinner.setAdapter(dosageAdapter);
            dosageSpinner.setSelection(0, false);
        }

        // Each label is quantity, a space and its label; quantity 30 with label "tablets" becomes
        // "30 tablets".
        if (result.getQuantities() != null && !result.getQuantities().isEmpty()) {
            quantityLabels.clear();
            for (DrugDosage quantity : result.getQuantities()) {
                if (quantity.isSelected())
                    quantityLabels.add(0, quantity.getQuantity() + " " + quantity.getQuantityLabel());
                else
                    quantityLabels.add(quantity.getQuantity() + " " + quantity.getQuantityLabel());
            }
            // The custom entry goes after the selected one is moved to the front, so it stays
            // last.
            quantityLabels.add(customLabel);

            quantityAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, quantityLabels);
            quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            quantitySpinner.setAdapter(quantityAdapter);
            quantitySpinner.setSelection(0, false);
        }
    }

    /**
     * Takes the gsn of every form whose name matches case-insensitively. It shows the first
     * strength found for each, the selected one first, then loads quantities for its gsn.
     */
    private void loadDosages(String form) {
        // dosageCodes is first rebuilt as the gsn of each form with this name; the loop below
        // reorders it to match the labels.
        dosageCodes.clear();
        for (DrugDosage drugForm : currentDetails.getForms()) {
            if (drugForm.getForm().equalsIgnoreCase(form))
                dosageCodes.add(drugForm.getGsn());
        }

        String gsn = null;
        boolean selected = false;

        dosageLabels.clear();
        // Iterates a copy because dosageCodes is reordered inside the loop.
        for (String code : new ArrayList<>(dosageCodes)) {
            for (DrugDosage dosage : currentDetails.getStrengths()) {
                if (code.equalsIgnoreCase(dosage.getGsn())) {
                    if (dosage.isSelected()) {
                        dosageLabels.add(0, dosage.getStrength());
                        // Example: codes [A, B] with strengths A "10 mg" and B "20 mg" (selected)
                        // give labels ["20 mg", "10 mg"] and codes [B, A], and gsn ends as B. A
                        // code with no matching strength adds no label.
                        dosageCodes.add(0, dosageCodes.remove(dosageCodes.indexOf(code)));
                    } else
                        dosageLabels.add(dosage.getStrength());

                    // gsn takes the first matching strength until a selected one is found, which
                    // then wins. If no strength matches, gsn stays null.
                    if (!selected || dosage.isSelected()) {
                        gsn = dosage.getGsn();
                        selected = true;
                    }
                    break;
                }
            }
        }

        dosageAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, dosageLabels);
        dosageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dosageSpinner.setAdapter(dosageAdapter);

        // Quantities are narrowed to the chosen strength code.
        loadQuantities(gsn);
    }

    /**
     * Shows only the quantities of currentDetails whose gsn matches, the selected one first and
     * the custom entry last. With a null gsn no quantity matches, so the custom entry is the only
     * one shown.
     */
    private void loadQuantities(String gsn) {
        quantityLabels.clear();
        // Stores the code that the pharmacy search sends on.
        this.gsn = gsn;
        for (DrugDosage quantity : currentDetails.getQuantities()) {
            if (quantity.getGsn().equalsIgnoreCase(gsn)) {
                if (quantity.isSelected())
                    quantityLabels.add(0, quantity.getQuantity() + " " + quantity.getQuantityLabel());
                else
                    quantityLabels.add(quantity.getQuantity() + " " + quantity.getQuantityLabel());
            }
        }
        quantityLabels.add(customLabel);

        quantityAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, quantityLabels);
        quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quantitySpinner.setAdapter(quantityAdapter);
    }

    /**
     * Asks for a custom amount in a dialog that cannot be dismissed by back or by touching
     * outside, so only OK or Cancel closes it.
     */
    private void showCustomQuantityDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_custom_quantity_input);
        EditText etCustomQuantity = dialog.findViewById(R.id.etCustomQuantity);
        // NumberRangeFilter is given the bounds 0 and 1000 for what may be typed.
        etCustomQuantity.setFilters(new InputFilter[]{new NumberRangeFilter(0, 1000)});
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        btnOk.setOnClickListener(v -> {
            customQuantity = etCustomQuantity.getText().toString();
            // An empty entry keeps the dialog open with an error; any other entry is shown in
            // tvCustomQuantity, which onViewClicked reads.
            if (customQuantity.isEmpty())
                Toast.makeText(getActivity(), getString(R.string.enter_value_error), Toast.LENGTH_SHORT).show();
            else {
                tvCustomQuantity.setVisibility(View.VISIBLE);
                tvCustomQuantity.setText(customQuantity);
                dialog.cancel();
            }
        });

        btnCancel.setOnClickListener(v -> {
            // Cancel moves back to the first quantity without animation and leaves the custom text
            // hidden.
            quantitySpinner.setSelection(0, false);
            dialog.cancel();
        });

        dialog.show();
    }

    private void showNoResults() {
        llContent.setVisibility(View.GONE);
        llNoResult.setVisibility(View.VISIBLE);
        prescriptionSearchPharmacies.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the lists, positions and cached results stay in the fragment for
        // the restore path in onCreateView.
        unbinder.unbind();
    }

    /**
     * Checks network availability. When offline it shows the dialog, whose primary action retries
     * the search and whose secondary action finishes the activity.
     */
    private void loadPrescriptionsIfLoggedIn() {
        if (loginChecker.isNetworkAvailable())
            loadPrescriptions();
        else {
            loginChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadPrescriptions();
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * The flag is true from the dosage spinner, where quantities are loaded for the chosen code,
     * and false from the form spinner, where dosages are loaded for the chosen form.
     */
    private void loadDetailsIfLoggedIn(final boolean generic, final int position) {
        if (loginChecker.isNetworkAvailable())
            loadSelectedDetails(generic, position);
        else {
            loginChecker.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadSelectedDetails(generic, position);
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Returns true only when both location permissions are granted. Otherwise it requests the
     * missing ones with request code 0 and returns false.
     */
    private boolean hasLocationPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();

        for (String permission : locationPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            String[] permissions = new String[permissionsToRequest.size()];
            permissionsToRequest.toArray(permissions);

            requestPermissions(permissions, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, locationPermissions, grantResults);

        // Results are read as fine, then coarse, the order of locationPermissions. Location is
        // checked only when both are granted; otherwise a toast reports the denial.
        if (requestCode == 0 && grantResults.length > 0) {
            boolean fineLocationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean coarseLocationGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (fineLocationGranted && coarseLocationGranted)
                ensureLocationEnabled();
            else
                Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the progress bar and the search button mutually exclusive.
     */
    private void setLoading(boolean loading) {
        prescriptionSearchPharmaciesPB.setVisibility(loading ? View.VISIBLE : View.GONE);
        prescriptionSearchPharmacies.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // savingsActivity is null until onCreateView finds an activity, so the header refresh is
        // skipped before then.
        if (savingsActivity != null)
            savingsActivity.updateHeader(selectedPrescription, View.GONE, View.VISIBLE, true);
    }

    /**
     * Re-checks the permissions, which asks again if any is missing, then prompts to turn location
     * on when LocationTracker reports it off.
     */
    private void ensureLocationEnabled() {
        if (hasLocationPermissions()) {
            LocationTracker locationTracker = new LocationTracker(getActivity(), getActivity());
            if (!locationTracker.isLocationEnabled())
                locationTracker.promptEnableLocation();
        }
    }

    /**
     * Fetches form and strength data for the current gsn, caches it in currentDetails, and narrows
     * the spinners using the index the user picked.
     */
    private void loadSelectedDetails(final boolean generic, final int position) {
        setLoading(true);
        prescriptionViewModel = new ConversationViewModel();
        prescriptionViewModel.loadDrugFormStrength(userPrefs.getScriptSaveAuthToken(), gsn);
        // The observer is tied to the fragment's lifecycle. A null result leaves currentDetails
        // unset, so the next change fetches again.
        prescriptionViewModel.getFormStrengthResult().observe(this, result -> {
            if (result != null) {
                currentDetails = result;
                if (!generic)
                    loadDosages(formLabels.get(position));
                else
                    loadQuantities(dosageCodes.get(position));
            }

            setLoading(false);
            loginChecker.dismiss();
        });
    }

    @OnClick({R.id.prescription_search_pharmacies})
    public void onViewClicked(View view) {
        // The custom text is read before the checks, so a visible but empty field fails
        // validation.
        customQuantity = tvCustomQuantity.getText().toString();

        if (view.getId() == R.id.prescription_search_pharmacies) {
            // A quantity label equal to "Select Quantity" is refused as unchosen.
            if (selectedQuantity.equals("Select Quantity"))
                Toast.makeText(getActivity(), getString(R.string.mandatory_fields_error), Toast.LENGTH_SHORT).show();
            else if (tvCustomQuantity.getVisibility() == View.VISIBLE && (customQuantity == null || customQuantity.isEmpty()))
                Toast.makeText(getActivity(), getString(R.string.mandatory_fields_error), Toast.LENGTH_SHORT).show();
            else {
                // A visible custom amount replaces the spinner quantity.
                if (tvCustomQuantity.getVisibility() == View.VISIBLE)
                    selectedQuantity = customQuantity;

                FragmentTabListener fragmentTabListener = savingsActivity;
                // Marks the generic variant by the same label word the prescription listener uses.
                boolean genericOrBrand = selectedPrescription.contains("Generic");
                Bundle bundle = new Bundle();
                bundle.putString("gsn", gsn);
                bundle.putString("quantity", selectedQuantity);
                bundle.putBoolean("genericBrand", genericOrBrand);
                bundle.putString("prescription", selectedPrescription);
                bundle.putString("prescriptionDosage", selectedDosageView.getText().toString());
                Fragment fragment = new FragNearPharmaciesPrescriptions();
                fragment.setArguments(bundle);
                // Opens the pharmacy results fragment through the activity as tab 3, with the
                // bundle above as its arguments.
                fragmentTabListener.onTabSelected(fragment, 3);

                // Hands the prescription labels to the activity along with the search.
                savingsActivity.setSavingsItems(prescriptionLabels);
            }
        }
    }
}
