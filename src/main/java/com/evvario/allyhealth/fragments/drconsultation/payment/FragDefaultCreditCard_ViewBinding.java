/*
 * Connects FragDefaultCreditCard's @BindView fields and its @OnClick handler to the inflated
 * layout; ButterKnife.bind in onCreateView creates it. The constructor finds each id in the given
 * root view, stores the view in the fragment's field, and routes clicks on the add-card link and
 * the confirm button to onViewClicked. unbind reverses this by nulling the fragment's view fields
 * and removing both listeners, and it can run only once.
 */
package com.evvario.allyhealth.fragments.drconsultation.payment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.CustomEditText;

public class FragDefaultCreditCard_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind; a null value marks the bindings as already released.
     */
    private FragDefaultCreditCard target;

    /**
     * Kept so that unbind can remove the click listener from this view after the fragment's own
     * field has been nulled.
     */
    private View addNewCreditCardView;

    private View confirmAppointmentWithPaymentView;

    public FragDefaultCreditCard_ViewBinding(final FragDefaultCreditCard target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is missing from source or the view has another type, so a layout change that drops one
        // of these ids fails at bind time.
        target.savedCardAccountNumber = Utils.findRequiredViewAsType(source, R.id.saved_card_account_number, "field 'savedCardAccountNumber'", TextView.class);
        target.creditCardTypeIv = Utils.findRequiredViewAsType(source, R.id.credit_card_type_iv, "field 'creditCardTypeIv'", ImageView.class);
        target.savedCreditCardRlayout = Utils.findRequiredViewAsType(source, R.id.saved_credit_card_rlayout, "field 'savedCreditCardRlayout'", RelativeLayout.class);
        // Found once, then cast separately, so the same View both fills addNewCreditCard and
        // carries the click listener.
        view = Utils.findRequiredView(source, R.id.add_new_credit_card, "field 'addNewCreditCard' and method 'onViewClicked'");
        target.addNewCreditCard = Utils.castView(view, R.id.add_new_credit_card, "field 'addNewCreditCard'", TextView.class);
        addNewCreditCardView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier click from any
        // such listener is still pending, which limits a fast double tap to one onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.enterCouponCodeEt = Utils.findRequiredViewAsType(source, R.id.enter_coupon_code_et, "field 'enterCouponCodeEt'", CustomEditText.class);
        target.inputLayoutEnterCouponCode = Utils.findRequiredViewAsType(source, R.id.input_layout_enter_coupon_code, "field 'inputLayoutEnterCouponCode'", TextInputLayout.class);
        target.addCouponCodeBt = Utils.findRequiredViewAsType(source, R.id.add_coupon_code_bt, "field 'addCouponCodeBt'", Button.class);
        view = Utils.findRequiredView(source, R.id.confirm_appointment_with_payment_bt, "field 'confirmAppointmentWithPaymentBt' and method 'onViewClicked'");
        target.confirmAppointmentWithPaymentBt = Utils.castView(view, R.id.confirm_appointment_with_payment_bt, "field 'confirmAppointmentWithPaymentBt'", Button.class);
        confirmAppointmentWithPaymentView = view;
        // Same routing as the add-card link; onViewClicked tells the two apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.confirmAppointmentWithPaymentProgressBar = Utils.findRequiredViewAsType(source, R.id.confirm_appointment_with_payment_progressBar, "field 'confirmAppointmentWithPaymentProgressBar'", ProgressBar.class);
        target.confirmAppointmentWithPaymentRlayout = Utils.findRequiredViewAsType(source, R.id.confirm_appointment_with_payment_rlayout, "field 'confirmAppointmentWithPaymentRlayout'", RelativeLayout.class);
        target.rlayoutCouponCode = Utils.findRequiredViewAsType(source, R.id.rlayout_coupon_code, "field 'rlayoutCouponCode'", RelativeLayout.class);
        target.rlayoutPaymentCardInfo = Utils.findRequiredViewAsType(source, R.id.rlayout_payment_card_info, "field 'rlayoutPaymentCardInfo'", RelativeLayout.class);
        target.drConsulationAmountTv = Utils.findRequiredViewAsType(source, R.id.drConsulationAmountTv, "field 'drConsulationAmountTv'", TextView.class);
    }

    @Override
    public void unbind() {
        FragDefaultCreditCard target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment release its old views between onDestroyView and the
        // next onCreateView.
        target.savedCardAccountNumber = null;
        target.creditCardTypeIv = null;
        target.savedCreditCardRlayout = null;
        target.addNewCreditCard = null;
        target.enterCouponCodeEt = null;
        target.inputLayoutEnterCouponCode = null;
        target.addCouponCodeBt = null;
        target.confirmAppointmentWithPaymentBt = null;
        target.confirmAppointmentWithPaymentProgressBar = null;
        target.confirmAppointmentWithPaymentRlayout = null;
        target.rlayoutCouponCode = null;
        target.rlayoutPaymentCardInfo = null;
        target.drConsulationAmountTv = null;

        // Removing the listeners drops the anonymous classes' hold on target, which would
        // otherwise keep the fragment reachable from the old views.
        addNewCreditCardView.setOnClickListener(null);
        addNewCreditCardView = null;
        confirmAppointmentWithPaymentView.setOnClickListener(null);
        confirmAppointmentWithPaymentView = null;
    }
}
