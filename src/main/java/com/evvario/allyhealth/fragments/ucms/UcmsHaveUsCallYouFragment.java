/*
 * Collects an email, a phone number and an issue description, and posts them with profile details
 * from AppPreferences as one request through UcmsClient. newInstance stores the service id in the
 * arguments, and onCreateView binds the views. onViewCreated then reads the id, prefills the email
 * and phone, and wires up the button, the text watcher and the voicemail switch. A tap runs
 * collectAndSubmit and then submitRequest, whose Retrofit callback restores the button and may
 * open a one-button dialog that backs out of the hosting UcmsServiceActivity. The service id and
 * the voicemail flag live in fields between these calls.
 */
package com.evvario.allyhealth.fragments.ucms;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.ucms.UcmsServiceActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import app.intake.PatientForm;

import app.network.ucms.UcmsClient;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UcmsHaveUsCallYouFragment extends Fragment implements TextWatcher {
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_phone_number)
    EditText etPhoneNumber;
    @BindView(R.id.et_describe_issue)
    EditText etDescribeIssue;
    @BindView(R.id.bt_have_use_call_you)
    Button btHaveUsCallYou;
    @BindView(R.id.progress_bar_request)
    ProgressBar progressBarRequest;
    @BindView(R.id.sw_voice_mail)
    SwitchCompat swVoiceMail;
    /**
     * Created in onViewCreated; every later read of profile data and of the auth token goes
     * through it.
     */
    AppPreferences session;

    /**
     * Cast from getActivity without a check, so a host of any other type throws
     * ClassCastException; the dialog's button uses it to go back.
     */
    private UcmsServiceActivity serviceActivity;
    private Dialog dialog;
    /**
     * Stays 0 when there is no arguments bundle or the bundle has no "serviceID" key.
     */
    private int serviceId;
    /**
     * Sent as the can-leave-message value; it starts as "No" and changes only when the switch
     * listener fires.
     */
    private String voiceMailOption = "No";

    /**
     * Enables the button only when all three fields are non-empty. Text is compared untrimmed, so
     * a field holding only spaces counts as filled. The else-if is the exact negation of the if,
     * so exactly one branch runs on each call.
     */
    private void updateSubmitButton() {
        ViewUtils viewUtils = new ViewUtils();
        if (etEmail.getText().toString().equals("") || etPhoneNumber.getText().toString().equals("") || etDescribeIssue.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(btHaveUsCallYou, false);
            btHaveUsCallYou.setEnabled(false);
        } else if (!etEmail.getText().toString().equals("") && !etPhoneNumber.getText().toString().equals("") && !etDescribeIssue.getText().toString().equals("")) {
            viewUtils.setSignupButtonState(btHaveUsCallYou, true);
            btHaveUsCallYou.setEnabled(true);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                       @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_have_us_call_you, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Stores the id under "serviceID", the key onViewCreated reads, so the value travels in the
     * arguments bundle that Android restores when it re-creates the fragment.
     */
    public static UcmsHaveUsCallYouFragment newInstance(int serviceID) {
        Bundle bundle = new Bundle();
        bundle.putInt("serviceID", serviceID);
        UcmsHaveUsCallYouFragment fragment = new UcmsHaveUsCallYouFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        session = new AppPreferences(requireContext());
        ErrorDialogManager.getInstance(requireContext());
        serviceActivity = (UcmsServiceActivity) getActivity();
        // Runs before the email and phone are prefilled, so it judges the fields as they stand at
        // this moment.
        updateSubmitButton();
        etDescribeIssue.requestFocus();
        ViewUtils.toggleKeyboard(requireContext());
        // Only the issue field is watched, so the button state is next re-checked only when the
        // issue text changes, not on edits to email or phone alone.
        etDescribeIssue.addTextChangedListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            serviceId = bundle.getInt("serviceID", 0);
        }
        etEmail.setText(session.getPrimaryEmail());
        // The displayed number is formatted; submitRequest sends the digits of this field.
        etPhoneNumber.setText(ThemeUtils.formatPhoneNumber(session.getPhoneNumber()));

        btHaveUsCallYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectAndSubmit();
            }
        });
        swVoiceMail.setOnCheckedChangeListener((compoundButton, b) -> {
            voiceMailOption = b? "Yes" : "No";
        });
    }


    /**
     * Trims each field before sending. The button state was judged on untrimmed text, so a trimmed
     * value can still be empty.
     */
    private void collectAndSubmit() {
        String email = etEmail.getText().toString().trim();
        String phone = etPhoneNumber.getText().toString().trim();
        String issue = etDescribeIssue.getText().toString().trim();
        submitRequest(email, phone, issue);
    }

    private void submitRequest(String email, String phone, String issue) {
        // LocalDate.parse expects the ISO form yyyy-MM-dd and rewrites it day first, e.g.
        // 1990-04-07 becomes 07-04-1990. A value in another form throws here, before the button is
        // hidden.
        String dob = LocalDate.parse(session.getBirthday()).
                format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // Hiding the button blocks repeat taps until a callback shows it again; every callback
        // branch restores it, unless the screen was left before the answer.
        btHaveUsCallYou.setVisibility(View.GONE);
        progressBarRequest.setVisibility(View.VISIBLE);
        PatientForm request = new PatientForm();
        request.setEmailAddress(email);
        request.setClientServiceId(serviceId);
        request.setFirstName(session.getUserFirstName());
        request.setNotes(issue);
        // Uses the field's digits with a fixed US prefix, e.g. (555) 123-4567 becomes +15551234567.
        request.setPhoneNumber("+1" + phone.replaceAll("[^0-9]", ""));
        // Math.toIntExact throws ArithmeticException when the stored company id does not fit in an
        // int.
        request.setCompanyId(Math.toIntExact(session.getWpoCompanyId()));
        request.setCountry("US");
        request.setLastName(session.getUserLastName());
        request.setDateOfBirth(dob);
        request.setCanLeaveMessage(voiceMailOption);
        String token = session.getLoginAuthToken();
        // Sends the stored token with a "Token " prefix and passes "ALLYH" as given. On Android,
        // Retrofit's enqueue runs the call in the background and delivers the callback on the main
        // thread.
        UcmsClient.api.createUcmsEntry("Token " + token, "ALLYH", request).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The screen was left before the answer came; the request was sent all the same.
                if (!isAdded())
                    return;
                // Any status outside 200–299 takes the else branch. Both branches restore the
                // controls and open the dialog, and they differ only in the message.
                if (response.isSuccessful()) {
                    progressBarRequest.setVisibility(View.GONE);
                    btHaveUsCallYou.setVisibility(View.VISIBLE);
                    showDialog(getString(R.string.request_service), getString(R.string.request_service_message_body));
                } else {
                    progressBarRequest.setVisibility(View.GONE);
                    btHaveUsCallYou.setVisibility(View.VISIBLE);
                    showDialog(getString(R.string.request_service), getString(R.string.this_request_not_able_to_procced));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                progressBarRequest.setVisibility(View.GONE);
                btHaveUsCallYou.setVisibility(View.VISIBLE);
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a non-cancelable dialog from the signup error layout, hides its second button and
     * relabels the remaining one "Okay". Tapping it is the only way to close the dialog, and the
     * tap also backs out of the activity.
     */
    private void showDialog(String heading, String message) {
        dismissDialog();
        dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.signup_error_dialog);
        dialog.setTitle("");
        dialog.setCancelable(false);
        Button clickCancelButton = dialog.findViewById(R.id.go_to_login_pg_bt);
        clickCancelButton.setText("Okay");
        Button goToLoginPageButton = dialog.findViewById(R.id.cancel_bt);
        goToLoginPageButton.setVisibility(View.GONE);
        TextView errorTitle = dialog.findViewById(R.id.error_oops);
        TextView errorMessage = dialog.findViewById(R.id.signup_error_text);
        errorTitle.setText(heading);
        errorMessage.setText(message);
        clickCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                serviceActivity.onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Re-checks the button on every change to the issue text; the other two TextWatcher methods
     * are required by the interface and do nothing.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
