/*
 * Shows the patient's saved payment card for a doctor consultation and lets them confirm the
 * appointment with it or replace it. onCreateView reads the booking details that newInstance
 * stored in the arguments. When the network is up, it asks CacheViewModel for the saved card and
 * fills the card row when the LiveData result arrives. Tapping the add-card link either asks to
 * delete the card on file through deleteSavedCard, or hands the booking details to
 * FragAddCreditCard through the host's FragmentTabListener. The confirm button sends the same
 * details to AppointmentConfirmationActivity, and typing in the coupon field swaps the backgrounds
 * of the coupon and card sections.
 */
package com.evvario.allyhealth.fragments.drconsultation.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.AppointmentConfirmationActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.dialogs.NoInternetDialog;

import app.cache.viewmodel.CacheViewModel;
import app.callback.ActionListener;
import app.callback.FragmentTabListener;

public class FragDefaultCreditCard extends Fragment implements TextWatcher {
    Unbinder unbinder;
    @BindView(R.id.saved_card_account_number)
    TextView savedCardAccountNumber;
    @BindView(R.id.credit_card_type_iv)
    ImageView creditCardTypeIv;
    @BindView(R.id.saved_credit_card_rlayout)
    RelativeLayout savedCreditCardRlayout;
    @BindView(R.id.add_new_credit_card)
    TextView addNewCreditCard;
    @BindView(R.id.enter_coupon_code_et)
    CustomEditText enterCouponCodeEt;
    @BindView(R.id.add_coupon_code_bt)
    Button addCouponCodeBt;
    @BindView(R.id.input_layout_enter_coupon_code)
    TextInputLayout inputLayoutEnterCouponCode;
    @BindView(R.id.confirm_appointment_with_payment_bt)
    Button confirmAppointmentWithPaymentBt;
    @BindView(R.id.confirm_appointment_with_payment_progressBar)
    ProgressBar confirmAppointmentWithPaymentProgressBar;
    @BindView(R.id.confirm_appointment_with_payment_rlayout)
    RelativeLayout confirmAppointmentWithPaymentRlayout;
    /**
     * Booking details that readArguments copies from the arguments and that are passed on
     * unchanged to FragAddCreditCard or AppointmentConfirmationActivity.
     */
    private int providerId;
    private String timeSlot;
    private String providerImg;
    private String providerName;
    private String speciality;
    private String reasonForVisit;
    private String consultationAmount;
    @BindView(R.id.rlayout_coupon_code)
    RelativeLayout rlayoutCouponCode;
    @BindView(R.id.drConsulationAmountTv)
    TextView drConsulationAmountTv;
    @BindView(R.id.rlayout_payment_card_info)
    RelativeLayout rlayoutPaymentCardInfo;
    private String appointmentId;
    /**
     * Replaced with a new CacheViewModel each time loadSavedCard or deleteSavedCard runs.
     */
    private CacheViewModel cardRepository;
    /**
     * Supplies the token and patient id sent with each card load and delete, so it must be set in
     * onCreateView before loadSavedCard can run.
     */
    private AppPreferences appPrefs;
    /**
     * Shared instance from ErrorDialogManager.getInstance; it shows the delete confirmation and is
     * dismissed after a successful delete.
     */
    private ErrorDialogManager dialogHelper;
    // Network guard
    private NoInternetDialog networkGuard;

    /**
     * Asks the repository to delete the saved card, then hides the card row and the confirm
     * section only when the result's string form is exactly {"success":true}. A null result, or
     * any other string such as one with extra fields or different spacing, leaves the views and
     * open dialogs as they are. The observer's lifecycle owner is the fragment itself, not its
     * view.
     */
    private void deleteSavedCard() {
        cardRepository = new CacheViewModel(getActivity());
        cardRepository.deleteCreditCard(appPrefs.getRaldaFenToken(), appPrefs.getRaldaFenPtientId());
        cardRepository.getCreditCardDeletion().observe(this, raldafenResponse -> {

            if (raldafenResponse != null) {
                String defaultPaymentResponse = raldafenResponse.toString();
                if (defaultPaymentResponse.equals("{\"success\":true}")) {
                    savedCreditCardRlayout.setVisibility(View.GONE);
                    confirmAppointmentWithPaymentRlayout.setVisibility(View.GONE);
                    dialogHelper.dismissDialogs();
                }
            }
        });
    }

    /**
     * Fills the saved-card row once the response arrives. When raldafenResponse.a() is null there is
     * no card to show, so only the network dialog is closed and the card and confirm sections keep
     * their layout visibility.
     */
    private void loadSavedCard() {
        cardRepository = new CacheViewModel(getActivity());
        cardRepository.loadCreditCard(appPrefs.getRaldaFenToken(), appPrefs.getRaldaFenPtientId());
        // Observed with the view lifecycle owner, so LiveData stops delivering once the view is
        // destroyed and the bound fields have been nulled.
        cardRepository.getCreditCard().observe(this.getViewLifecycleOwner(), raldafenResponse -> {

            if (raldafenResponse != null) {
                if (raldafenResponse.a() != null) {
                    confirmAppointmentWithPaymentRlayout.setVisibility(View.VISIBLE);
                    confirmAppointmentWithPaymentBt.setVisibility(View.VISIBLE);

                    savedCreditCardRlayout.setVisibility(View.VISIBLE);
                    // The string from raldafenResponse.a().a().a() is passed as the format
                    // argument of R.string.card_ending_with.
                    savedCardAccountNumber.setText(getString(R.string.card_ending_with, raldafenResponse.a().a().a()));
                    // Compared ignoring case; a value other than visa or mastercard leaves
                    // creditCardTypeIv with the image the layout gave it.
                    if (raldafenResponse.a().a().b().equalsIgnoreCase("visa")) {
                        creditCardTypeIv.setImageResource(R.drawable.visa_card);
                    } else if (raldafenResponse.a().a().b().equalsIgnoreCase("mastercard")) {
                        creditCardTypeIv.setImageResource(R.drawable.master_card);
                    }
                    networkGuard.dismiss();
                } else {
                    networkGuard.dismiss();
                }
            }
        });
    }

    /**
     * Key strings must match those written in newInstance. Missing keys leave providerId at 0 and
     * the strings null. When getArguments() is null, every field keeps its default.
     */
    private void readArguments() {
        if (getArguments() != null) {
            providerId = getArguments().getInt("providerIDs", 0);
            timeSlot = getArguments().getString("timeSlot", null);
            consultationAmount = getArguments().getString("consultationAmount", null);
            providerName = getArguments().getString("providerName", null);
            providerImg = getArguments().getString("providerImg", null);
            speciality = getArguments().getString("speciality", null);
            appointmentId = getArguments().getString("appointmentId", null);
            // Unlike the lines above, this uses getString without a default, which also returns
            // null when the key is absent.
            reasonForVisit = getArguments().getString("reasonForVisit");
        }

    }

    /**
     * Stores every parameter in the arguments Bundle, which the system keeps when it recreates the
     * fragment, unlike plain fields. The keys must match readArguments: for example, providerId 42
     * is stored under providerIDs and read back as 42.
     */
    public static FragDefaultCreditCard newInstance(int providerId, String timeSlot, String
            category, String consultationAmount, String providerName, String providerImg, boolean
                                                            appointmentBooked, String speciality, String reasonForVisit, String
                                                            appointmentId) {
        FragDefaultCreditCard adeFragment = new FragDefaultCreditCard();
        Bundle bundle = new Bundle();
        bundle.putInt("providerIDs", providerId);
        bundle.putString("timeSlot", timeSlot);
        bundle.putString("category", category);
        bundle.putString("consultationAmount", consultationAmount);
        bundle.putString("providerName", providerName);
        bundle.putString("providerImg", providerImg);
        bundle.putString("speciality", speciality);
        bundle.putString("reasonForVisit", reasonForVisit);
        bundle.putString("appointmentId", appointmentId);
        bundle.putBoolean("appointmentBooked", appointmentBooked);
        adeFragment.setArguments(bundle);
        return adeFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run once per binding, because a second unbind on the same Unbinder throws
        // IllegalStateException from FragDefaultCreditCard_ViewBinding.unbind.
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s, so any non-empty text counts as a coupon entry, even a
        // single space. Example: typing "A" gives the coupon section the cyandark background and
        // the card section the white one, and clearing back to "" swaps them.
        if (!TextUtils.isEmpty(enterCouponCodeEt.getText().toString())) {
            rlayoutCouponCode.setBackgroundResource(R.drawable.cyandark_unselected_background);
            rlayoutPaymentCardInfo.setBackgroundResource(R.drawable.white_curve_background_bigradius);

        } else {
            rlayoutPaymentCardInfo.setBackgroundResource(R.drawable.cyandark_unselected_background);
            rlayoutCouponCode.setBackgroundResource(R.drawable.white_curve_background_bigradius);

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_default_credit_card, container, false);
        // Binding must come before any use of the view fields below, such as
        // drConsulationAmountTv.setText.
        unbinder = ButterKnife.bind(this, view);
        appPrefs = new AppPreferences(getActivity());
        // Runs before setText so that consultationAmount is filled; with no arguments, the amount
        // view gets null and shows empty.
        readArguments();
        dialogHelper = ErrorDialogManager.getInstance(getContext());
        drConsulationAmountTv.setText(consultationAmount);
        // The fragment itself is the TextWatcher, so onTextChanged above runs on every edit of the
        // coupon field.
        enterCouponCodeEt.addTextChangedListener(this);
        // Tints the progress spinner primaryYellow; SRC_ATOP keeps the drawable's shape and
        // replaces its color.
        confirmAppointmentWithPaymentProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(ContextCompat.getColor(getContext(), R.color.primaryYellow), BlendModeCompat.SRC_ATOP));
        // Initialize network guard
        networkGuard = new NoInternetDialog(getActivity());
        // When offline, the dialog's primary action retries the load and its secondary action
        // finishes getActivity().
        if (networkGuard.isNetworkAvailable()) {
            // networkGuard must already exist here, because the load callback dismisses it.
            loadSavedCard();
        } else {
            networkGuard.show(new ActionListener() {
                @Override
                public void onPrimaryAction() {
                    loadSavedCard();
                }

                @Override
                public void onSecondaryAction() {

                    getActivity().finish();
                }
            });

        }
        return view;
    }

    @OnClick({R.id.add_new_credit_card, R.id.confirm_appointment_with_payment_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_new_credit_card:
                // A visible saved-card row means a card is on file, so the user must confirm
                // deleting it before adding another. Otherwise the add-card screen opens directly,
                // and the object returned by getActivity() must implement FragmentTabListener or the cast
                // throws ClassCastException.
                if (savedCreditCardRlayout.getVisibility() == View.VISIBLE) {
                    // Passes the prompt text, a tag string and the listener to ErrorDialogManager;
                    // only the primary action starts a delete.
                    dialogHelper.showDialog(getString(R.string.delete_previously_saved_card), "FragDefaultCreditCard", new ActionListener() {

                        @Override
                        public void onPrimaryAction() {
                            // Internet guard first
                            if (networkGuard.isNetworkAvailable()) {
                                deleteSavedCard();
                            } else {
                                networkGuard.show(new ActionListener() {
                                    @Override
                                    public void onPrimaryAction() {
                                        deleteSavedCard();
                                    }

                                    @Override
                                    public void onSecondaryAction() {
                                        // User canceled: close the activity
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    }
                                });
                            }
                        }

                        // Declining leaves the saved card, its row and the confirm section
                        // untouched.
                        @Override
                        public void onSecondaryAction() {

                        }
                    });
                } else {
                    ((FragmentTabListener) getActivity()).onTabSelected(new FragAddCreditCard(providerId, timeSlot, consultationAmount, providerName, providerImg, speciality, reasonForVisit, appointmentId), 1);
                }
                break;
            case R.id.confirm_appointment_with_payment_bt:
                // These extra keys differ from the argument keys (providerId versus providerIDs,
                // timeSloat, Speciality, chief_complaint), so AppointmentConfirmationActivity has
                // to read these exact spellings.
                Intent confirmAppointment = new Intent(getActivity(), AppointmentConfirmationActivity.class)
                        .putExtra("providerId", providerId)
                        .putExtra("timeSloat", timeSlot)
                        .putExtra("doctorImage", providerImg)
                        .putExtra("doctorName", providerName)
                        .putExtra("consultationAmount", consultationAmount)
                        .putExtra("Speciality", speciality)
                        .putExtra("chief_complaint", reasonForVisit)
                        .putExtra("appointmentId", appointmentId);
                startActivity(confirmAppointment);
                // Called right after startActivity so the new screen uses the slide animations
                // instead of the default transition.
                getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
        }
    }
}
