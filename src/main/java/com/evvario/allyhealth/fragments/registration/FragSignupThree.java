/*
 * Runs the third sign-up page, where the member chooses a username, email and password. On
 * creation it may prefill the form from a server lookup, choosing a deep-link username fetch over
 * a last-name, birth-date and zip-code lookup, and it also prefills from the profile stored in
 * AppPreferences. Every keystroke goes to onTextChanged. That method validates the edited field,
 * sets or clears the error flag on its TextInputLayout and, for a well-formed username, asks the
 * server whether the name is taken. updateNextButton then enables Next only when no layout has its
 * error flag set, and Next saves the credentials and hands the encoded password to FragSignupFour
 * through the FragmentPageListener activity.
 */
package com.evvario.allyhealth.fragments.registration;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.LoginActivity;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.AlphanumericInputFilter;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;
import com.evvario.allyhealth.utils.network.ApiClient;
import com.evvario.allyhealth.utils.network.SignatureHasher;

import app.viewmodel2.FilteredQueryViewModel;
import app.viewmodel2.SummaryViewModel;
import app.callback.ActionListener;
import app.callback.FragmentPageListener;
import app.member.model.MemberProfileResponse;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragSignupThree extends Fragment implements TextWatcher {

    /**
     * Request body shared by every username availability check; each call overwrites the same two
     * keys, so the map does not grow. submitSalesforceSignup builds its own local map instead.
     */
    HashMap<String, Object> requestParams = new HashMap<>();
    /**
     * Checks first name, gender, relationship, street, city and state in that order and stops at
     * the first one that is null or empty, storing its label in emptyFieldName for the caller. For
     * example, a record with a first name but a blank gender returns true with "gender". A fully
     * filled record returns false and leaves emptyFieldName untouched.
     */
    private boolean findMissingField(MemberProfileResponse userProfile) {
            if (userProfile.getRecord().getFirstName() == null || userProfile.getRecord().getFirstName().isEmpty()) {
                emptyFieldName = "first name";
                return true;
            }
            else if (userProfile.getRecord().getGender() == null || userProfile.getRecord().getGender().isEmpty()) {
                emptyFieldName = "gender";
                return true;

            } else if (userProfile.getRecord().getRelationship() == null || userProfile.getRecord().getRelationship().isEmpty()) {
                emptyFieldName = "relationship";
                return true;

            } else if (userProfile.getRecord().getStreet() == null || userProfile.getRecord().getStreet().isEmpty()) {
                emptyFieldName = "street";
                return true;

            } else if (userProfile.getRecord().getCity() == null || userProfile.getRecord().getCity().isEmpty()) {
                emptyFieldName = "city";
                return true;

            } else if (userProfile.getRecord().getState() == null || userProfile.getRecord().getState().isEmpty()) {
                emptyFieldName = "state";
                return true;

            }
            return false;
    }

    @BindView(R.id.signupThreePb) ProgressBar signupThreePb;


    @BindView(R.id.uname) EditText uname ;
    @BindView(R.id.input_layout_uname) TextInputLayout inputLayoutUname ;

    @BindView(R.id.email) CustomEditText email ;
    @BindView(R.id.input_layout_email) TextInputLayout inputLayoutEmail ;

    @BindView(R.id.password) CustomEditText password ;
    @BindView(R.id.input_layout_password) TextInputLayout inputLayoutPassword ;

    @BindView(R.id.confirm_password) CustomEditText confirmPassword ;
    @BindView(R.id.input_layout_confirm_pass) TextInputLayout inputLayoutConfirmPass ;

    @BindView(R.id.signupthree_next) Button signupthreeNext ;


        @BindView(R.id.pbUsernameCheck) ProgressBar pbUsernameCheck;

    @BindView(R.id.tv_enter_details_message) TextView tvEnterDetailsMsg;
    @BindView(R.id.tv_support_message) TextView tvSupportMsg;

    Unbinder unbinder;

    /**
     * Latest field contents, refreshed by onTextChanged. They belong to the fragment rather than
     * the view, so onCreateView can put them back into a recreated view.
     */
    private String userNameText,emailText,passwordText,confirmPasswordText;


    private ErrorDialogManager errorLogger;

    FragmentPageListener navigator;

    /**
     * Compiled in onCreateView and used only by the password check in onTextChanged.
     */
    private Pattern upperCase;
    private Pattern repeatedCharacter;


    MemberProfileResponse userProfile;
    private AppPreferences prefs;
    ViewUtils butterKnife;

    Dialog errorDialog;
    private SignUpActivity signUpActivity;

    /**
     * Next page, created once with this fragment; it is given the encoded password as arguments
     * each time Next is pressed.
     */
    FragSignupFour signupFour=new FragSignupFour();

    private NoInternetDialog noInternetHandler;
    private String usernameDeeplink;
    /**
     * Lookup keys read from the fragment arguments. A server lookup runs only when a deep-link
     * username is present or all three of these are non-null.
     */
    private String lastName, birthDate, zipCode;
    /**
     * Label of the first empty profile field, written by findMissingField and read right after it
     * returns true.
     */
    private String emptyFieldName;

    /**
     * Runs the lookup at once when a network is reported. Otherwise it shows the no-internet
     * dialog, whose primary action retries and whose secondary action closes the activity. It
     * replaces the handler created in onCreateView.
     */
    private void fetchUserFromSalesforce() {
        noInternetHandler = new NoInternetDialog(getContext());
        if (noInternetHandler.isNetworkAvailable()) {
            submitSalesforceSignup();
        } else {
            noInternetHandler.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    submitSalesforceSignup();
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    private String salesforceId;


    /**
     * Sends the lookup keys and branches on the returned account id, which can carry a marker in
     * place of a real id. Each marker leads to its own showSignUpError call, and a record missing
     * a required field is reported with that field's label. Only a complete record is saved to
     * preferences and used to fill email and username.
     */
    private void submitSalesforceSignup() {
        setLoading(true);
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("lastname", lastName);
        requestParams.put("birthdate", birthDate);
        requestParams.put("mailingPostalCode", zipCode);
        requestParams.put("is_primary", true);
        requestParams.put("salesforce_id", salesforceId);
        SummaryViewModel viewModel = new SummaryViewModel();
        viewModel.signUpStep(requestParams, getActivity());
        // A new observer is registered on each call; it is tied to the view lifecycle, so it stops
        // when the view is destroyed.
        viewModel.getResult().observe(this.getViewLifecycleOwner(), userProfile -> {
            if(userProfile != null && userProfile.getRecord() != null) {
                if (userProfile.getRecord().getAccountId().equalsIgnoreCase("dummyRecord")) {
                    signUpActivity.showSignUpError(true, -1, requestParams, null);
                }else if (userProfile.getRecord().getAccountId().equalsIgnoreCase("apostropheLastname")) {
                    // Replaces each straight apostrophe with a right single quotation mark and
                    // sends the lookup again, so O'Neil is resent with a typographic apostrophe.
                    lastName = lastName.replace("'", "\u2019");
                    submitSalesforceSignup();
                    // The early return skips setLoading(false), so the spinner stays up for the
                    // retried request.
                    return;
                }
                else if (userProfile.getRecord().getAccountId().equalsIgnoreCase("deleted_dependent")) {
                    signUpActivity.showSignUpError(true, -4, requestParams, null);
                }else if(userProfile.getRecord().getAccountId().equalsIgnoreCase(getString(R.string.backend_error_user_already_exists))) {
                    signUpActivity.showSignUpError(true, -12, requestParams, null);
                }
                else if(findMissingField(userProfile)) {
                    requestParams.put("emptyField", emptyFieldName);
                    signUpActivity.showSignUpError(false, 3, requestParams, null);

                } else{
                    noInternetHandler.dismiss();
                    prefs.setSignupBean(userProfile);
                    email.setText(userProfile.getRecord().getEmail());
                    uname.setText(userProfile.getRecord().getUsername());
                    signUpActivity.showWelcomeMessage(userProfile.getRecord().getFirstName());
                }

            }
            // Runs for every result, including a null one, so loading ends unless the apostrophe
            // branch returned early.
            setLoading(false);
            noInternetHandler.dismiss();
        });
    }

    /**
     * Looks up the member by the deep-link username. A dummyRecord account id opens the
     * deleted-dependent dialog. Any other record is saved to preferences and fills the username
     * and email, with guards against null views and a null username.
     */
    private void fetchDeeplinkUser() {
        setLoading(true);
        FilteredQueryViewModel viewModel = new FilteredQueryViewModel();
        viewModel.load(usernameDeeplink, errorLogger);
        viewModel.getResult().observe(this.getViewLifecycleOwner(), userProfile -> {
            if(userProfile!=null && userProfile.getRecord() != null) {
                if(userProfile.getRecord().getAccountId().equalsIgnoreCase("dummyRecord"))
                {
                    showDeletedDependentDialog();
                } else {
                    prefs.setSignupBean(userProfile);
                    if ((uname != null) && (userProfile.getRecord().getUsername() != null)) {
                        uname.setText(userProfile.getRecord().getUsername());
                    }
                    if (email != null) {
                        email.setText(userProfile.getRecord().getEmail());
                    }

                    signUpActivity.showWelcomeMessage(userProfile.getRecord().getFirstName());
                }
            }
            noInternetHandler.dismiss();
            setLoading(false);
        });
    }

    /**
     * Builds a non-cancelable dialog with both close controls hidden, so the go-to-login button is
     * the only way out.
     */
    public void showDeletedDependentDialog() {
        errorDialog = new Dialog(getContext());
        errorDialog.setContentView(R.layout.signup_error_dialog);
        errorDialog.setTitle("");
        errorDialog.setCancelable(false);
        TextView error = errorDialog.findViewById(R.id.signup_error_text);
        Button goToLogin = errorDialog.findViewById(R.id.go_to_login_pg_bt);
        TextView errorOops = errorDialog.findViewById(R.id.error_oops);
        Button cancelBt = errorDialog.findViewById(R.id.cancel_bt);
        ImageView cancelIv = errorDialog.findViewById(R.id.signup_cancel);
        cancelBt.setVisibility(View.GONE);
        cancelIv.setVisibility(View.GONE);
        goToLogin.setText(getString(R.string.go_to_login_page));
        errorOops.setText(getString(R.string.member_record_deleted));
        // Turns the body text into a clickable phone link; the LinkMovementMethod set next is what
        // lets the link respond to taps.
        error.setText(ThemeUtils.phoneLink(getContext(), getString(R.string.deleted_dependent_dialog_body), Color.BLUE));
        error.setMovementMethod(LinkMovementMethod.getInstance());
        goToLogin.setOnClickListener(v -> {
            goToLogin();
        });

        errorDialog.show();
    }

    private void goToLogin() {
        Intent loginIntent = new Intent(getContext(), LoginActivity.class);
        // CLEAR_TOP removes activities above an existing login instance. Finishing the sign-up
        // activity afterwards keeps the back button from returning here.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        errorDialog.cancel();
        signUpActivity.finish();
    }
    /**
     * Hides the keyboard and spinner, saves the credentials and then moves to page 4. passwordText
     * and confirmPasswordText hold whatever the last onTextChanged call read from the fields.
     */
    private void onNextClick(View view){
        butterKnife.hideKeyboardFromView(getActivity(),view);
        noInternetHandler.dismiss();
        signupThreePb.setVisibility(View.GONE);


        // Stores the Base64 encoding of the password bytes. The username is trimmed, and the email
        // is lowercased and trimmed.
        prefs.putSecretValue(Base64.encodeToString(passwordText.getBytes(), Base64.DEFAULT));

        prefs.setUserName(uname.getText().toString().trim());
        prefs.setEmail(email.getText().toString().toLowerCase().trim());

        Bundle passwordBundle = new Bundle();
        // FragSignupFour receives the confirmation text, Base64-encoded, under the key "Password".
        passwordBundle.putString("Password", Base64.encodeToString(confirmPasswordText.getBytes(), Base64.DEFAULT));
        signupFour.setArguments(passwordBundle);

        // The activity, cast to FragmentPageListener in onCreateView, switches pages; 4 is passed
        // as the page index.
        navigator.onPageSelected(signupFour,4);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; any later callback sees them as null.
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * All four fields share this method. It refreshes the cached texts and finds which field fired
     * by comparing the hash code of s with each field's current text. It then validates that field
     * and recomputes the Next button. Validation only changes error flags, and those flags are
     * what updateNextButton reads.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        passwordText = password.getText().toString();
        confirmPasswordText = confirmPassword.getText().toString();

        userNameText = uname.getText().toString().trim();

        if (s.hashCode() == uname.getText().hashCode()) {
            // A raw length longer than the trimmed length means leading or trailing spaces. For
            // example, " alice1" is 7 long but trims to 6, which gives the whitespace message.
            // Otherwise a trimmed length outside 6 to 50 gives the invalid message.
            if (uname.getText().length() > userNameText.length() || userNameText.length() < 6 || userNameText.length() > 50) {
                inputLayoutUname.setErrorEnabled(true);
                if (uname.getText().length() > userNameText.length())
                    inputLayoutUname.setError(getString(R.string.username_whitespace_error));
                else
                    inputLayoutUname.setError(getString(R.string.invalid_username_error));
            } else {
                // A well-formed username does not clear the error here; the availability response
                // clears or sets the flag.
                if (noInternetHandler.isNetworkAvailable())
                    checkUsernameAvailable(userNameText, inputLayoutUname);
                else {
                    noInternetHandler.show(new ActionListener() {
                        @Override
                        public void onPrimaryAction() {
                            checkUsernameAvailable(userNameText, inputLayoutUname);
                        }

                        @Override
                        public void onSecondaryAction() {
                            signUpActivity.finish();
                        }
                    });
                }
            }
        }
        if (s.hashCode() == password.getText().hashCode()) {
            // The password must contain an upper-case letter or a space, and no character may
            // occur three or more times, ignoring case. It must also be 8 to 15 long and differ
            // from the username. "Abcdefgh" passes, while "abcdefgh" fails for lack of a capital.
            if (!upperCase.matcher(passwordText).find() || repeatedCharacter.matcher(passwordText).find()
                    || passwordText.length( )< 8 || passwordText.length( ) > 15 || passwordText.equals(userNameText)) {
                inputLayoutPassword.setErrorEnabled(true);
                inputLayoutPassword.setError(getString(R.string.password_validity_message));
            } else {
                inputLayoutPassword.setErrorEnabled(false);
            }

            // Re-checks the match whenever the password changes, but only once something is typed
            // in the confirm field, so an untouched confirm field shows no error.
            if(!confirmPasswordText.isEmpty()){
                if(!password.getText().toString().equals(confirmPassword.getText().toString())){
                    inputLayoutConfirmPass.setErrorEnabled(true);
                    inputLayoutConfirmPass.setError(getString(R.string.confirm_password));
                }else {
                    inputLayoutConfirmPass.setErrorEnabled(false);
                }
            }
        }
        if (s.hashCode() == confirmPassword.getText().hashCode()) {

            // Unlike the check above, an empty confirm field counts as an error here.
            if (confirmPasswordText.length() == 0 || !confirmPasswordText.equals(passwordText)) {
                inputLayoutConfirmPass.setErrorEnabled(true);
                inputLayoutConfirmPass.setError(getString(R.string.reset_password_error_1));
            } else {
                inputLayoutConfirmPass.setErrorEnabled(false);
            }
        }
        if (s.hashCode() == email.getText().hashCode()) {
            // emailText is set first because validateEmail reads the field rather than taking a
            // parameter.
            emailText = email.getText().toString();
            validateEmail();
        }

        // Runs on every keystroke in any of the four fields, even when no branch above matched.
        updateNextButton();

    }

    /**
     * Sends the username with an only_allyhealth flag, signed by a SignatureHasher built from the
     * method and this same map; the hasher's string form goes as the first argument. The response
     * sets the username error flag. 200 clears it, 409 sets the already-exists message, 500 or 502
     * shows the technical-difficulties dialog and clears it, and any other code clears it.
     */
    public void checkUsernameAvailable(String username, TextInputLayout inputLayoutUname) {
        pbUsernameCheck.setVisibility(View.VISIBLE);
        requestParams.put("username", username);
        requestParams.put("only_allyhealth", true);
        SignatureHasher objSignatureHasher = new SignatureHasher("POST", requestParams);
        String scrText = objSignatureHasher.toString();
        ApiClient.api.verifyRealtimeUser(scrText, requestParams).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // The member left this step before the answer came.
                if (!isAdded())
                    return;
                if (response.code() == 200) {
                    inputLayoutUname.setErrorEnabled(false);
                } else if (response.code() == 409) {
                    inputLayoutUname.setError(getString(R.string.username_already_exists));
                    inputLayoutUname.setErrorEnabled(true);
                } else if (response.code() == 500 || response.code() == 502) {
                    errorLogger.showDialog(errorLogger.getContext().getResources().
                            getString(R.string.technical_difficulties_error), "TechnicalDifficultiesError", null);
                    inputLayoutUname.setErrorEnabled(false);
                } else {
                    inputLayoutUname.setErrorEnabled(false);
                }
                // The null check covers views nulled by unbind after the view was destroyed.
                if (pbUsernameCheck != null)
                    pbUsernameCheck.setVisibility(View.GONE);
                updateNextButton();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                if (pbUsernameCheck != null)
                    pbUsernameCheck.setVisibility(View.GONE);
                Log.d("Error: ", t.toString());
            }
        });

    }

    /**
     * Binds the views, reads the arguments, wires the listeners and starts any lookup. The
     * activity must be a SignUpActivity that implements FragmentPageListener, or the casts below
     * throw ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vw = inflater.inflate(R.layout.frag_signup_three, container, false);
        unbinder = ButterKnife.bind(this, vw);
        navigator = (FragmentPageListener) getActivity();
        errorLogger = ErrorDialogManager.getInstance(getContext());
        signUpActivity = (SignUpActivity) getActivity();

        tvEnterDetailsMsg.setVisibility(View.GONE);
        tvSupportMsg.setVisibility(View.GONE);

        if (getArguments() != null) {
           usernameDeeplink = getArguments().getString("usernameDeeplink");
            lastName = getArguments().getString("lastName"); // Last name
            birthDate = getArguments().getString("dob"); // DOB
            zipCode = getArguments().getString("zipCode"); // Zip code
            salesforceId = getArguments().getString("salesforce_id");

            // The enter-details message appears only when a lookup will be attempted: a deep-link
            // username alone, or all three lookup keys.
            if (usernameDeeplink != null || (lastName != null && birthDate != null && zipCode != null)) {
                tvEnterDetailsMsg.setVisibility(View.VISIBLE);
            }
        }
        tvSupportMsg.setVisibility(View.VISIBLE);
        tvSupportMsg.setText(ThemeUtils.phoneLink(signUpActivity, getString(R.string.support_message), Color.BLUE));
        tvSupportMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // Listeners are added before any text is set below, so each programmatic setText also runs
        // validation.
        password.addTextChangedListener(this);
        confirmPassword.addTextChangedListener(this);
        email.addTextChangedListener(this);

        uname.addTextChangedListener(this);
        AlphanumericInputFilter[] alphaNumericFilter = new AlphanumericInputFilter[]{
                new AlphanumericInputFilter()
        };
        // setFilters replaces any filters from the layout, leaving only the alphanumeric one.
        uname.setFilters(alphaNumericFilter);


        butterKnife=new ViewUtils();
        prefs = new AppPreferences(getActivity());
        userProfile = prefs.getSignupBean();
        // Created before the lookups and the prefill below, which use it through their callbacks
        // and through onTextChanged.
        noInternetHandler = new NoInternetDialog(getActivity());

        signupThreePb.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(signUpActivity, R.color.primaryYellow), BlendModeCompat.SRC_ATOP));
        // A deep-link username takes priority. With neither it nor all three lookup keys, no
        // lookup runs and the form starts from stored values only.
        if (noInternetHandler.isNetworkAvailable()) {
            if (usernameDeeplink != null) {
                fetchDeeplinkUser();
            } else if (lastName != null && birthDate != null && zipCode != null) {
                fetchUserFromSalesforce();
            }
        } else {
            noInternetHandler.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    if (usernameDeeplink != null) {
                        fetchDeeplinkUser();
                    } else if (lastName != null && birthDate != null && zipCode != null) {
                        fetchUserFromSalesforce();
                    }
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }

        // Eye effect: show the password while the field is pressed
        inputLayoutPassword.setOnTouchListener(( v, event) -> {

            // The password stays visible from press to release; returning true for every event
            // consumes all touches on the layout.
            if (v.getId() == R.id.input_layout_password) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;

                    case MotionEvent.ACTION_UP:
                        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
            }
            return true;

        });


        inputLayoutConfirmPass.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.input_layout_confirm_pass) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;

                    case MotionEvent.ACTION_UP:
                        confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
            }
            return true;

        });


        // A space is in the upper-case class, so a space alone satisfies that rule. The second
        // pattern finds a character followed by two or more later copies of itself. In "Banana12"
        // the a at index 1 repeats at 3 and 5, so that password is rejected.
        upperCase = Pattern.compile("[A-Z ]");
        repeatedCharacter = Pattern.compile("(.)(.*\\1){2,}", Pattern.CASE_INSENSITIVE);

        signupthreeNext.setOnClickListener(v -> {
            onNextClick(v);
        });

        // Prefills from the stored profile. It must stay after the patterns and the no-internet
        // handler, because each setText triggers onTextChanged. If reading the profile throws, the
        // exception is logged and the rest of this prefill is skipped.
        try {
            if (userProfile.getRecord().getEmail() != null) {
                String emailText=userProfile.getRecord().getEmail();
                email.setText(emailText);
                inputLayoutEmail.setErrorEnabled(false);
            }
            if(userProfile.getRecord().getUsername() != null){
                uname.setText(userProfile.getRecord().getUsername());
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }

        // Puts back values cached from an earlier view of this fragment; they run last, so they
        // override the stored profile.
        if (userNameText!=null && !userNameText.isEmpty())
            uname.setText(userNameText);
        if(emailText !=null && !emailText.isEmpty())
            email.setText(emailText);
        if(passwordText!=null && !passwordText.isEmpty())
            password.setText(passwordText);
        if(confirmPasswordText!=null && !confirmPasswordText.isEmpty())
            confirmPassword.setText(confirmPasswordText);


        // The keyboard Done key on the confirm field acts as Next when Next is enabled, and it
        // hides the keyboard either way.
        confirmPassword.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (signupthreeNext.isEnabled()) {
                        signupthreeNext.callOnClick();
                    }
                    butterKnife.hideKeyboardFromView(getActivity(), v);
                    return true;
                }
                return false;
        });

        signUpActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(signUpActivity,R.color.white));

        return vw;

    }


    /**
     * Swaps the spinner and the Next button so only one is visible, and passes the inverse of
     * isLoading to setNavigationBarTint.
     */
    private void setLoading(boolean isLoading) {
        if(signupThreePb != null)
            signupThreePb.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if(signupthreeNext != null)
            signupthreeNext.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        new ViewUtils().setNavigationBarTint(signUpActivity, !isLoading);
    }

    /**
     * Next is enabled only when none of the four layouts has its error flag set, so a field that
     * was never validated counts as valid. Exceptions, such as those from views already nulled by
     * unbind, are logged instead of thrown.
     */
    private void updateNextButton() {
        try {
            if(inputLayoutUname.isErrorEnabled() || inputLayoutConfirmPass.isErrorEnabled()
                    || inputLayoutPassword.isErrorEnabled() || inputLayoutEmail.isErrorEnabled()) {
                signupthreeNext.setBackgroundResource(R.drawable.yellow_unselected);
                signupthreeNext.setTextColor(Color.parseColor("#FFA600"));
                signupthreeNext.setEnabled(false);
                signUpActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(signUpActivity,R.color.white));

                Log.d("FragSignupThree", "onTextChanged: " + "else " + inputLayoutEmail.isErrorEnabled()+inputLayoutUname.isErrorEnabled() + " " + inputLayoutPassword.isErrorEnabled() + " " + inputLayoutConfirmPass.isErrorEnabled());
            }
            else {
                signupthreeNext.setBackgroundResource(R.drawable.signup_steps_button_layout);
                signupthreeNext.setTextColor(Color.parseColor("#FFFFFF"));
                signupthreeNext.setEnabled(true);
                signUpActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(signUpActivity,R.color.primaryYellow));

                Log.d("FragSignupThree", "onTextChanged: " + "if " + inputLayoutEmail.isErrorEnabled()+inputLayoutUname.isErrorEnabled() + " " + inputLayoutPassword.isErrorEnabled() + " " + inputLayoutConfirmPass.isErrorEnabled());
            }
        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }
    }

    /**
     * Sets the email layout's error flag from emailText. Empty text gives the empty-email message,
     * and text that fails the pattern gives the invalid message.
     */
    private void validateEmail() { // Email validation

        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[\\w-+]+(\\.[\\w]+)*@[\\w-]+(\\.[\\w]+)*(\\.[a-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(emailText);
        if (emailText.length() == 0) {
            inputLayoutEmail.setErrorEnabled(true);
            inputLayoutEmail.setError(getString(R.string.empty_email));
        } else if (!matcher.matches()) {
            inputLayoutEmail.setErrorEnabled(true);
            inputLayoutEmail.setError(getString(R.string.invalid_email_message));
        } else
            inputLayoutEmail.setErrorEnabled(false);
    }
}
