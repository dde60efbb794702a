/*
 * Support email screen. On opening it checks that the user's account profile loads, and it enables
 * send only while the message box has text. Pressing send posts the message to the server. Each
 * network call builds its own view model, sends the saved login token as "Token " plus its value,
 * and reports errors through the shared ErrorDialogManager. When no network is found, the
 * no-internet dialog appears: its primary action retries the same call and its secondary action
 * closes the hosting activity. The progress bar and send button swap visibility, so the button is
 * hidden while a send is in flight and comes back on every result.
 */
package com.evvario.allyhealth.fragments.more;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.PreferenceStore;
import com.evvario.allyhealth.utils.ViewUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.viewmodel2.ProfileQueryViewModel;
import app.viewmodel2.UserQueryViewModel;
import app.callback.ActionListener;

public class FragSupportEmail extends Fragment implements TextWatcher {


    @BindView(R.id.support_firstname)
    CustomEditText supportFirstname;

    @BindView(R.id.input_layout_support_firstname)
    TextInputLayout inputLayoutSupportFirstname;

    @BindView(R.id.support_email)
    CustomEditText supportEmail;

    @BindView(R.id.input_layout_support_email)
    TextInputLayout inputLayoutSupportEmail;

    @BindView(R.id.support_message)
    CustomEditText supportMessage;

    @BindView(R.id.sendButton)
    Button sendButton;

    @BindView(R.id.customer_support_progress_bar)
    ProgressBar customerSupportProgressBar;

    Unbinder unbinder;

    /**
     * userSession, messageDialog and connectionHelper are assigned in onCreateView. The request
     * methods depend on them, so they must not run before the view is created.
     */
    private PreferenceStore userSession;
    private ErrorDialogManager messageDialog;
    private NoInternetDialog connectionHelper;
    /**
     * Applies the enabled state chosen in onTextChanged to the send button.
     */
    private final ViewUtils buttonStateHelper = new ViewUtils();


    /**
     * Loads the profile with the login token and treats a response whose success part is null as a
     * failure, showing its error text. A null response shows nothing. Observing on the view
     * lifecycle owner ties the callback to the current view.
     */
    private void requestSupportStatus() {

        ProfileQueryViewModel _accountQueryViewModel = new ProfileQueryViewModel();
        _accountQueryViewModel.load("Token " + userSession.getLoginAuthToken(),messageDialog);
        _accountQueryViewModel.getResult().observe(getViewLifecycleOwner(), sucessResponse -> {

            // Dismisses the no-internet dialog in case this request was started from its retry
            // action.
            connectionHelper.dismiss();

            if (sucessResponse != null) {

                if(sucessResponse.getSuccess() == null) {
                    messageDialog.showDialog(sucessResponse.getError(),"FragCustomerSupportEmail",null);
                }
            }
        });
    }

    private void sendSupportMessage() {

        UserQueryViewModel _accountQueryViewModel = new UserQueryViewModel();
        _accountQueryViewModel.load("Token " + userSession.getLoginAuthToken(),supportMessage.getText().toString(),messageDialog);
        _accountQueryViewModel.getResult().observe(this, sucessResponse -> {

            connectionHelper.dismiss();

            // Every branch below hides the progress bar and shows the send button again, so the
            // user can try again after any outcome.
            if (sucessResponse != null) {

                // A non-null success part means the message was accepted and the thank-you dialog
                // is shown. Otherwise the server's error text is shown under a separate tag.
                if(sucessResponse.getSuccess() != null) {

                    customerSupportProgressBar.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);

                    messageDialog.showDialog(getString(R.string.thanks_for_contacting_support_msg), "FragCustomerSupportEmail", new SupportEmailCallback(this));

                }  else {

                    customerSupportProgressBar.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);

                    messageDialog.showDialog(sucessResponse.getError(),"FragCustomerSupportEmailError",null);
                }
            }  else {

                // A null response restores the button without showing any dialog.
                customerSupportProgressBar.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The button is enabled exactly when the message is non-empty. For example, typing "a"
        // enables it and deleting it disables it again. Whitespace-only text such as " " still
        // counts as non-empty.
        final boolean enableButton = !TextUtils.isEmpty(supportMessage.getText().toString());

        buttonStateHelper.setSignupButtonState((sendButton), (enableButton));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @OnClick(R.id.sendButton)
    public void onViewClicked() {

        // The button is hidden before sending, so it cannot be pressed again until a result
        // restores it.
        customerSupportProgressBar.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);

        if(connectionHelper.isNetworkAvailable()) {
            sendSupportMessage();
        } else {

            // When offline, the primary action sends without checking the network again, and the
            // progress bar stays visible in the meantime.
            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {

                    sendSupportMessage();
                }

                @Override
                public void onSecondaryAction() {
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_support_email, container, false);
        // The bind must come first, because the lines below use the bound views.
        unbinder = ButterKnife.bind(this, view);
        connectionHelper = new NoInternetDialog(getActivity());
        userSession = new PreferenceStore(getActivity());
        messageDialog = ErrorDialogManager.getInstance(getContext());
        // Tints the indeterminate spinner with a fixed color, drawn over the drawable with
        // SRC_ATOP.
        customerSupportProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));
        // Registers this fragment as the message box's watcher, which keeps the send button state
        // in step with the text.
        supportMessage.addTextChangedListener(this);

        // The status check runs once each time the view is created.
        if(connectionHelper.isNetworkAvailable()) {

            requestSupportStatus();
        } else {

            connectionHelper.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {

                    requestSupportStatus();
                }

                @Override
                public void onSecondaryAction() {

                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
        return view;
    }
}
