/*
 * Connects FragAddCreditCard to its inflated layout. The constructor looks up each required view
 * by id, casts it to the field's type and stores it in the fragment's package-private field. It
 * also hooks both buttons to onViewClicked through debouncing click listeners, keeping those two
 * views so unbind can detach them. unbind clears the fragment reference, every field and both
 * listeners, and may run only once per binding.
 */
package com.evvario.allyhealth.fragments.drconsultation.payment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class FragAddCreditCard_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; a second unbind sees null and throws.
     */
    private FragAddCreditCard target;

    /**
     * Kept only so unbind can remove the click listeners that the constructor set on these two
     * buttons.
     */
    private View addCouponCodeView;
    private View continueAddCardView;

    public FragAddCreditCard_ViewBinding(final FragAddCreditCard target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the quoted field if the id is absent or the
        // view has another type, so a layout change shows up when the view is bound rather than
        // later.
        target.cardNo = Utils.findRequiredViewAsType(source, R.id.card_no, "field 'cardNo'", EditText.class);
        target.inputLayoutCardNo = Utils.findRequiredViewAsType(source, R.id.input_layout_card_no, "field 'inputLayoutCardNo'", TextInputLayout.class);
        target.securityCode = Utils.findRequiredViewAsType(source, R.id.security_code, "field 'securityCode'", EditText.class);
        target.inputLayoutSecurityCode = Utils.findRequiredViewAsType(source, R.id.input_layout_security_code, "field 'inputLayoutSecurityCode'", TextInputLayout.class);
        target.expirydate = Utils.findRequiredViewAsType(source, R.id.expirydate, "field 'expirydate'", EditText.class);
        target.inputLayoutExpirydate = Utils.findRequiredViewAsType(source, R.id.input_layout_expirydate, "field 'inputLayoutExpirydate'", TextInputLayout.class);
        target.llayoutSecurityExpiry = Utils.findRequiredViewAsType(source, R.id.llayout_security_expiry, "field 'llayoutSecurityExpiry'", LinearLayout.class);
        target.zip = Utils.findRequiredViewAsType(source, R.id.zip, "field 'zip'", EditText.class);
        target.inputLayoutZip = Utils.findRequiredViewAsType(source, R.id.input_layout_zip, "field 'inputLayoutZip'", TextInputLayout.class);
        target.cardname = Utils.findRequiredViewAsType(source, R.id.card_name, "field 'cardname'", CustomEditText.class);
        target.inputlayoutcardname = Utils.findRequiredViewAsType(source, R.id.input_layout_cardname, "field 'inputlayoutcardname'", TextInputLayout.class);
        target.billingMainAddressSameCb = Utils.findRequiredViewAsType(source, R.id.biiling_main_address_same_cb, "field 'billingMainAddressSameCb'", CheckBox.class);
        target.enterCouponCodeEt = Utils.findRequiredViewAsType(source, R.id.enter_coupon_code_et, "field 'enterCouponCodeEt'", CustomEditText.class);
        target.inputLayoutEnterCouponCode = Utils.findRequiredViewAsType(source, R.id.input_layout_enter_coupon_code, "field 'inputLayoutEnterCouponCode'", TextInputLayout.class);
        // The button is fetched as a plain View first so the same reference can be both cast into
        // the field and given the click listener.
        View view = Utils.findRequiredView(source, R.id.add_coupon_code_bt, "field 'addCouponCodeBt' and method 'onViewClicked'");
        target.addCouponCodeBt = Utils.castView(view, R.id.add_coupon_code_bt, "field 'addCouponCodeBt'", Button.class);
        addCouponCodeView = view;
        // Filters rapid repeat taps, then forwards the clicked view to onViewClicked, which
        // branches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The variable is reused for the continue button, which gets the same listener and
        // forwarding as the coupon button.
        view = Utils.findRequiredView(source, R.id.continue_add_card_bt, "field 'continueAddCardBt' and method 'onViewClicked'");
        target.continueAddCardBt = Utils.castView(view, R.id.continue_add_card_bt, "field 'continueAddCardBt'", Button.class);
        continueAddCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining lookups have no click handling and simply fill the fragment's fields.
        target.addCreditCardProgressBar = Utils.findRequiredViewAsType(source, R.id.add_credit_card_progress_bar, "field 'addCreditCardProgressBar'", ProgressBar.class);
        target.billingStreetAddress1 = Utils.findRequiredViewAsType(source, R.id.billing_street_address1, "field 'billingStreetAddress1'", CustomEditText.class);
        target.inputLayoutBillingStreetAddress1 = Utils.findRequiredViewAsType(source, R.id.input_layout_billing_street_address1, "field 'inputLayoutBillingStreetAddress1'", TextInputLayout.class);
        target.billingStreetAddress2 = Utils.findRequiredViewAsType(source, R.id.billing_street_address2, "field 'billingStreetAddress2'", CustomEditText.class);
        target.inputLayoutBillingStreetAddress2 = Utils.findRequiredViewAsType(source, R.id.input_layout_billing_street_address2, "field 'inputLayoutBillingStreetAddress2'", TextInputLayout.class);
        target.billingCity = Utils.findRequiredViewAsType(source, R.id.billing_city, "field 'billingCity'", CustomEditText.class);
        target.inputLayoutBillingCity = Utils.findRequiredViewAsType(source, R.id.input_layout_billing_city, "field 'inputLayoutBillingCity'", TextInputLayout.class);
        target.billingStateSpinner = Utils.findRequiredViewAsType(source, R.id.billingStateSpinner, "field 'billingStateSpinner'", Spinner.class);
        target.ivCreditCardLogo = Utils.findRequiredViewAsType(source, R.id.iv_credit_card_logo, "field 'ivCreditCardLogo'", ImageView.class);
        target.llayoutBillingAddress = Utils.findRequiredViewAsType(source, R.id.llayout_billing_address, "field 'llayoutBillingAddress'", LinearLayout.class);
        target.llayoutAddCreditCardDetails = Utils.findRequiredViewAsType(source, R.id.llayout_add_credit_card_details, "field 'llayoutAddCreditCardDetails'", LinearLayout.class);
        target.rlayoutCouponCode = Utils.findRequiredViewAsType(source, R.id.rlayout_coupon_code, "field 'rlayoutCouponCode'", RelativeLayout.class);
        target.drConsulationAmountTv = Utils.findRequiredViewAsType(source, R.id.drConsulationAmountTv, "field 'drConsulationAmountTv'", TextView.class);
    }

    @Override
    public void unbind() {
        FragAddCreditCard target = this.target;
        // Guards against a second unbind, which would otherwise touch views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes the guard above fail on any later unbind call.
        this.target = null;

        // Nulling every field lets the views be released; fragment code that runs after this and
        // reads a bound field gets null.
        target.cardNo = null;
        target.inputLayoutCardNo = null;
        target.securityCode = null;
        target.inputLayoutSecurityCode = null;
        target.expirydate = null;
        target.inputLayoutExpirydate = null;
        target.llayoutSecurityExpiry = null;
        target.zip = null;
        target.inputLayoutZip = null;
        target.cardname = null;
        target.inputlayoutcardname = null;
        target.billingMainAddressSameCb = null;
        target.enterCouponCodeEt = null;
        target.inputLayoutEnterCouponCode = null;
        target.addCouponCodeBt = null;
        target.continueAddCardBt = null;
        target.addCreditCardProgressBar = null;
        target.billingStreetAddress1 = null;
        target.inputLayoutBillingStreetAddress1 = null;
        target.billingStreetAddress2 = null;
        target.inputLayoutBillingStreetAddress2 = null;
        target.billingCity = null;
        target.inputLayoutBillingCity = null;
        target.billingStateSpinner = null;
        target.ivCreditCardLogo = null;
        target.llayoutBillingAddress = null;
        target.llayoutAddCreditCardDetails = null;
        target.rlayoutCouponCode = null;
        target.drConsulationAmountTv = null;

        // Removing the listeners stops the views from holding a reference back to the fragment
        // through the forwarding listeners.
        addCouponCodeView.setOnClickListener(null);
        addCouponCodeView = null;
        continueAddCardView.setOnClickListener(null);
        continueAddCardView = null;
    }
}
