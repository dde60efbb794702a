/*
 * Lets the user enter a wallet card's details inside the host AddCardActivity: a provider type
 * typed with autocomplete, a card type picked from a spinner, and member and support contact
 * fields. onCreateView binds the views and builds the provider and card-type lists from JSON held
 * by the activity. It then prefills fields from the activity and the stored session and restores
 * any saved provider and card type. On Next, validateInputs checks four views. If any fail,
 * shakeInvalidViews animates their containers; otherwise the chosen slugs go back to the activity
 * and the text fields go in a Bundle to a new FragAddCard.
 */
package com.evvario.allyhealth.fragments.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.data.card.Category;
import app.data.card.Provider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AddCardActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.SanitizingInputFilter;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletCardDetails extends Fragment implements AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Index into shownCardTypes for the current spinner position, one less than the position
     * because of the prompt entry, so -1 while the prompt is selected.
     */
    int selectedCardTypeIndex;
    /**
     * Host activity, cast in onCreateView; it supplies the prefill data and receives the chosen
     * values, and when it is null most setup is skipped.
     */
    AddCardActivity activity;
    @BindView(R.id.etMemberFirstName)
    CustomEditText etMemberFirstName;
    @BindView(R.id.etMemberLastName)
    CustomEditText etMemberLastName;
    @BindView(R.id.etContactSupportName)
    CustomEditText etCustomerSupportName;
    @BindView(R.id.etGroupId)
    CustomEditText etGroupId;
    @BindView(R.id.etMemberId)
    CustomEditText etMemberId;
    @BindView(R.id.etSupportPhone)
    EditText etSupportPhone;
    @BindView(R.id.etSupportMail)
    CustomEditText etSupportMail;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.atvProviderType)
    AutoCompleteTextView atvProviderType;
    @BindView(R.id.spCardType)
    Spinner spCardType;
    @BindView(R.id.llProviderType)
    LinearLayout llProviderType;
    @BindView(R.id.llCardType)
    LinearLayout llCardType;
    @BindView(R.id.llSupportPhone)
    LinearLayout llSupportPhone;
    @BindView(R.id.llSupportMail)
    LinearLayout llSupportMail;
    private Unbinder unbinder;

    //input views
    private ArrayList<View> inputViews;
    // checks if which of the input views are invalid
    private ArrayList<Integer> invalidViewIndexes;
    // input views container
    private ArrayList<View> inputContainers;

    /**
     * Raw JSON read from the activity and parsed by setupAdapters into providerTypes and
     * cardTypes; either list stays null when Gson yields null.
     */
    String providerTypesJson;
    String cardTypesJson;
    List<Provider> providerTypes;
    List<Category> cardTypes;
    // card types shown in the spinner, in spinner order after the prompt entry
    List<Category> shownCardTypes = new ArrayList<>();

    /**
     * Stored session preferences, used for the fallback full name in populateFields.
     */
    private AppPreferences userSession;
    /**
     * Compares the trimmed autocomplete text, ignoring case, with each provider name in order and
     * returns the first matching index, or -1 when none matches, so free text outside the list is
     * allowed; needs providerTypes to be non-null.
     */
    private int findProviderTypeIndex() {
        int index = -1;
        for (int i = 0; i < providerTypes.size(); i++) {
            if (atvProviderType.getText().toString().trim().equalsIgnoreCase(providerTypes.get(i).getName())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns true when any input is invalid, and refills invalidViewIndexes with the positions in
     * inputViews that failed, for shakeInvalidViews to use.
     */
    private boolean validateInputs() {
        boolean isInvalid = false;
        invalidViewIndexes.clear();

        for (int i = 0; i < inputViews.size(); i++) {
            if (inputViews.get(i) instanceof Spinner) {
                // Position 0 is the prompt entry, so a spinner left there counts as not chosen.
                if (((Spinner) inputViews.get(i)).getSelectedItemPosition() == 0) {
                    invalidViewIndexes.add(i);
                    isInvalid = true;
                }
            } else if (inputViews.get(i) instanceof EditText) {
                EditText temp = (EditText) inputViews.get(i);
                String input = temp.getText().toString().trim();

                // Phone and email are optional: an empty value passes, while a non-empty phone
                // shorter than 14 characters of formatted text fails, e.g. "(555) 123-45" at 12
                // characters.
                if (temp == etSupportPhone && !input.isEmpty() && input.length() < 14) {
                    invalidViewIndexes.add(i);
                    isInvalid = true;

                } else if (temp == etSupportMail && !input.isEmpty() && !ViewUtils.isValidEmail(input)) {
                    invalidViewIndexes.add(i);
                    isInvalid = true;

                } else if (temp == atvProviderType && input.isEmpty()) {
                    invalidViewIndexes.add(i);
                    isInvalid = true;

                }

            }
        }
        return isInvalid;
    }

    public static WalletCardDetails newInstance() {
        return new WalletCardDetails();
    }

    /**
     * Attaches focus and touch listeners and prefills the text fields from values stored on the
     * activity; needs activity and userSession set, as done in onCreateView.
     */
    private void populateFields(){
        etSupportMail.setOnFocusChangeListener(this::onFocusChange);
        etGroupId.setOnFocusChangeListener(this::onFocusChange);
        etMemberId.setOnFocusChangeListener(this::onFocusChange);
        etMemberFirstName.setOnFocusChangeListener(this::onFocusChange);
        etMemberLastName.setOnFocusChangeListener(this::onFocusChange);
        etCustomerSupportName.setOnFocusChangeListener(this::onFocusChange);
        etSupportPhone.setOnFocusChangeListener(this::onFocusChange);
        spCardType.setOnTouchListener(this::onTouch);
        etGroupId.setText(activity.getCardExpiry());
        etMemberId.setText(activity.getCardZip());

        String fullName = "";

        // The member name comes from the activity when non-empty, otherwise from the session's
        // full name.
        if (activity.getCardNumber() != null && !activity.getCardNumber().isEmpty()) {
            fullName = activity.getCardNumber();
        } else {
            fullName = userSession.getUserFullName();
        }

        if (fullName != null) {
            fullName = fullName.trim();
            // Splits at the first space after trimming: "Ana Maria Lopez" gives first name "Ana"
            // and last name "Maria Lopez"; a name with no space fills only the first name.
            if (fullName.contains(" ")) {
                etMemberFirstName.setText(fullName.substring(0, fullName.indexOf(" ")));
                etMemberLastName.setText(fullName.substring(fullName.indexOf(" ") + 1));

            } else {
                etMemberFirstName.setText(fullName);
            }
        }

        etCustomerSupportName.setText(activity.getCardCvv());
        etSupportPhone.setText(activity.getPhoneNumber());
        etSupportMail.setText(activity.getCardAddress());
    }

    /**
     * Parses both JSON lists with Gson and builds string adapters that each start with a prompt
     * string, so list position 0 is never a real item.
     */
    private void setupAdapters() {
        List<String> providerTypesList = new ArrayList<>();
        Gson gson = new Gson();
        providerTypes = gson.fromJson(providerTypesJson, new TypeToken<List<Provider>>() {
        }.getType());
        providerTypesList.add(getString(R.string.choose_provider_type));
        if (providerTypes != null) {
            for (Provider provider : providerTypes) {
                // Providers with a null or empty name are left out of the suggestions but stay in
                // providerTypes, so suggestion positions don't line up with providerTypes indexes;
                // lookups go by name instead.
                if (provider.getName() != null && !provider.getName().isEmpty())
                    providerTypesList.add(provider.getName());
            }
        }
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_wallet_auto_complete_text_view, providerTypesList);
        autoCompleteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        atvProviderType.setAdapter(autoCompleteAdapter);


        List<String> cardTypesList = new ArrayList<>();
        // Rebuilt in step with cardTypesList, keeping only categories with a non-empty updated
        // name, so spinner position p maps to shownCardTypes index p - 1.
        shownCardTypes = new ArrayList<>();
        cardTypes = gson.fromJson(cardTypesJson, new TypeToken<List<Category>>() {
        }.getType());
        cardTypesList.add(getString(R.string.choose_card_type));
        if (cardTypes != null) {
            for (Category cardType : cardTypes) {
                if (cardType.getUpdatedName() != null && !cardType.getUpdatedName().isEmpty()) {
                    cardTypesList.add(cardType.getUpdatedName());
                    shownCardTypes.add(cardType);
                }
            }
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_wallet, cardTypesList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCardType.setAdapter(spinnerAdapter);
    }

    /**
     * The two lists share order: view i in inputViews pairs with container i in inputContainers,
     * which shakeInvalidViews relies on; a new view must be added with its container at the same
     * position.
     */
    private void initViewLists() {
        inputViews = new ArrayList<View>();
        inputViews.add(atvProviderType);
        inputViews.add(spCardType);
        inputViews.add(etSupportPhone);
        inputViews.add(etSupportMail);

        inputContainers = new ArrayList<View>();
        inputContainers.add(llProviderType);
        inputContainers.add(llCardType);
        inputContainers.add(llSupportPhone);
        inputContainers.add(llSupportMail);

        invalidViewIndexes = new ArrayList<Integer>();
    }

    /**
     * Starts a fresh shake animation on the container of each view flagged by the last
     * validateInputs call.
     */
    private void shakeInvalidViews() {
        for (int i : invalidViewIndexes) {
            inputContainers.get(i).startAnimation(new ShakeAnimator().createAnimation());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field; calling it a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Moves the cursor to the end of the text when a text field gains focus.
        if (hasFocus && v instanceof EditText) {
            ((EditText) v).setSelection(((EditText) v).getText().length());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the card-type spinner is handled; position 3, for example, sets
        // selectedCardTypeIndex to 2.
        if (parent == spCardType) {
            // the first spinner entry is the prompt
            selectedCardTypeIndex = position - 1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Hides the soft keyboard when the spinner is touched; returning false leaves the event
        // unconsumed so the spinner still opens.
        new ViewUtils().hideKeyboardFromView(activity, view);
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wallet_card_details_fragment, container, false);
        // Binding comes first because every later step reads the bound view fields.
        unbinder = ButterKnife.bind(this, v);

        activity = (AddCardActivity) getActivity();

        // Runs even without an activity so the lists exist, though the Next button is only wired
        // up inside the activity check.
        initViewLists();

        if (activity != null) {
            userSession = new AppPreferences(activity);
            providerTypesJson = activity.getWalletProviderTypes();
            cardTypesJson = activity.getWalletCardTypes();
            setupAdapters();
            populateFields();

            InputFilter[] filters = new InputFilter[1];
            filters[0] = new SanitizingInputFilter();
            // setFilters replaces the whole filter array, so this leaves SanitizingInputFilter as
            // the field's only filter.
            atvProviderType.setFilters(filters);

            // Registered before the saved card type is preselected below, so that selection
            // reaches onItemSelected and sets selectedCardTypeIndex.
            spCardType.setOnItemSelectedListener(this);

            // The value is matched against provider ids and, on a match, the provider's name is
            // put in the autocomplete field; -1 means nothing to restore.
            int providerId = activity.getWalletCardId();
            if (providerId != -1 && providerTypes != null) {
                for (int i = 0; i < providerTypes.size(); i++) {
                    if (providerId == providerTypes.get(i).getId()) {
                        atvProviderType.setText(providerTypes.get(i).getName());
                        break;
                    }
                }
            }

            // Matched against shownCardTypes ids; the spinner position is the list index plus one
            // to skip the prompt.
            int cardTypeId = activity.getProviderId();
            if (cardTypeId != -1 && cardTypes != null) {
                for (int i = 0; i < shownCardTypes.size(); i++) {
                    if (cardTypeId == shownCardTypes.get(i).getId()) {
                        spCardType.setSelection(i + 1);
                        break;
                    }
                }
            }

            btnNext.setOnClickListener(view -> {
                // Passing validation means the spinner is off its prompt, so selectedCardTypeIndex
                // is at least 0 when used below.
                if (!validateInputs()) {
                    int providerTypeIndex = findProviderTypeIndex();
                    // Text matching a known provider name, ignoring case, sends that provider's
                    // slug; any other text is sent as typed.
                    activity.setCardHolderName(providerTypeIndex == -1 ? atvProviderType.getText().toString().trim() : providerTypes.get(findProviderTypeIndex()).getSlug());
                    activity.setCardNickname(shownCardTypes.get(selectedCardTypeIndex).getSlug());
                    Fragment f = new FragAddCard();
                    Bundle bundle = new Bundle();
                    // First and last names are joined with one space into a single value.
                    bundle.putString("memberName", (etMemberFirstName.getText().toString().trim()) + " " + etMemberLastName.getText().toString().trim());
                    bundle.putString("supportMemberName", etCustomerSupportName.getText().toString().trim());
                    bundle.putString("groupId", etGroupId.getText().toString().trim());
                    bundle.putString("memberId", etMemberId.getText().toString().trim());
                    bundle.putString("supportPhone", etSupportPhone.getText().toString().trim());
                    // The support email is lowercased before it is passed on.
                    bundle.putString("supportEmail", etSupportMail.getText().toString().trim().toLowerCase());
                    f.setArguments(bundle);
                    activity.replaceFragment(f);
                } else {
                    shakeInvalidViews();
                }
            });

            activity.getWindow().setNavigationBarColor(Color.parseColor("#008EC3"));
        }

        // Both watchers run on each edit in the order added: the platform's US formatter first,
        // then ViewUtils.formatPhoneNumber with the edit's start offset; they are attached even
        // when there is no activity.
        etSupportPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        etSupportPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ViewUtils.formatPhoneNumber(etSupportPhone, start);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return v;
    }
}
