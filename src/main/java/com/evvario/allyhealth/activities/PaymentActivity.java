/*
 * Hosts the consultation payment step inside a single fragment container. onCreate reads the
 * booking details from the launching intent and shows FragDefaultCreditCard built from them. The
 * header arrow finishes the activity with a slide animation. When a child fragment reports
 * position 1 through FragmentTabListener, that fragment replaces the card screen. The arrow is
 * then repointed so its first tap restores the card fragment and its next tap closes the activity.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.drconsultation.payment.FragDefaultCreditCard;

import app.callback.FragmentTabListener;

public class PaymentActivity extends SecureApiActivity implements FragmentTabListener {
    @BindView(R.id.consultation_img)
    ImageView consultationImg;

    @BindView(R.id.consultation_header)
    TextView consultationHeader;

    @BindView(R.id.consultation_header_cancel_opt)
    ImageView consultationHeaderCancelOpt;

    @BindView(R.id.payment_fragment)
    FrameLayout paymentFragment;


    /**
     * The booking fields below are filled once in onCreate and reused whenever the default card
     * fragment is rebuilt.
     */
    private int providerId;
    private String timeslot;
    private String categoryText;
    private String consultationAmount;
    private String appointmentBookedProviderName;
    private String appointmentBookedProviderImg;
    private boolean appointmentBookedNow;
    private String chiefComplaint;
    private String appointmentId;
    private String speciality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Locks to portrait, so the activity is not recreated by rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Binding has to come before any use of the @BindView fields below, or they are still
        // null.
        ButterKnife.bind(this);
        consultationHeader.setText(getString(R.string.payment));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) consultationHeader.getLayoutParams();
        // Converts 28dp to pixels for the current screen; at density 2.0 this gives 56px of end
        // margin on the header title.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        layoutParams.setMarginEnd(pixels);
        consultationHeader.setLayoutParams(layoutParams);
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);

        // A missing providerId extra falls back to 0.
        providerId = getIntent().getIntExtra("providerId", 0);
        timeslot = getIntent().getStringExtra("timeslot");
        categoryText = getIntent().getStringExtra("categoryText");
        // Prefixes a dollar sign to the amount text, so "49" becomes "$49".
        consultationAmount = "$" + getIntent().getStringExtra("consultationAmount");
        // Both provider extras stay null unless the sender supplied them.
        if (getIntent().getStringExtra("appointmentBookedProviderName") != null) {
            appointmentBookedProviderName = getIntent().getStringExtra("appointmentBookedProviderName");
        }
        if (getIntent().getStringExtra("appointmentBookedProviderImg") != null) {
            appointmentBookedProviderImg = getIntent().getStringExtra("appointmentBookedProviderImg");
        }
        appointmentBookedNow = getIntent().getBooleanExtra("appointmentBookedNow", false);
        chiefComplaint = getIntent().getStringExtra("chief_complaint");
        appointmentId = getIntent().getStringExtra("appointmentId");
        // The extra keys must match the sender's spelling exactly, including "Speciality" and
        // "chief_complaint".
        speciality = getIntent().getStringExtra("Speciality");

        showFragment(FragDefaultCreditCard.newInstance(providerId, timeslot, categoryText, consultationAmount, appointmentBookedProviderName, appointmentBookedProviderImg, appointmentBookedNow, speciality, chiefComplaint, appointmentId));
        // Default back behaviour: close the payment flow with a right-slide exit.
        consultationImg.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        });
    }

    /**
     * Restores the default closing behaviour after the arrow has been used once to return from a
     * secondary fragment.
     */
    private void setCloseClickListener() {
        consultationImg.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
        });
    }

    @Override
    public void onTabSelected(Fragment fragment, int position) {
        // Only position 1 is acted on. Any other position is ignored and leaves the current
        // fragment and arrow behaviour unchanged.
        switch (position) {
            case 1:
                showFragment(fragment);
                // Rebuilds the card fragment from the stored extras rather than reusing an
                // instance, then resets the arrow so its next tap finishes the activity.
                consultationImg.setOnClickListener(view -> {
                    showFragment(FragDefaultCreditCard.newInstance(providerId, timeslot, categoryText, consultationAmount, appointmentBookedProviderName, appointmentBookedProviderImg, appointmentBookedNow, speciality, chiefComplaint, appointmentId));
                    setCloseClickListener();
                });
        }
    }

    /**
     * Replaces whatever is in payment_fragment without adding to the back stack. Moving back
     * between screens therefore depends on the arrow listeners set above.
     */
    void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Enter slides in from the right and pop-exit slides out to the right. Exit and pop-enter
        // have no animation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, 0, 0, R.anim.slide_to_right);
        fragmentTransaction.replace(R.id.payment_fragment, fragment);
        fragmentTransaction.commit();
    }
}
