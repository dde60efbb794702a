/*
 * Hosts the prescription savings screens in one fragment container. The first screen is the
 * savings list, or the card screen when launched with fromPrescriptionPharmacy set. Child
 * fragments navigate by calling onTabSelected with a step code. Every push after the first goes on
 * the back stack, so back and the header arrow unwind them. Fragments share memberId, savingsItems
 * and headerTitle through the getters and setters, reshape the header through updateHeader, and
 * enable sharing by delivering a bitmap to onBitmapLoaded.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.prescriptionsavings.FragPrescriptionAllyhealthCard;
import com.evvario.allyhealth.fragments.prescriptionsavings.FragPrescriptionDetails;
import com.evvario.allyhealth.fragments.prescriptionsavings.FragPrescriptionSavingsList;
import com.evvario.allyhealth.utils.ViewUtils;

import app.callback.BitmapListener;
import app.callback.FragmentTabListener;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionSavingsActivity extends SecureApiActivity implements FragmentTabListener, BitmapListener {
    @BindView(R.id.back_prescription_savings)
    ImageView backPrescriptionSavings;

    @BindView(R.id.prescription_savings_header)
    public TextView prescriptionSavingsHeader;

    @BindView(R.id.ltHeader)
    RelativeLayout ltHeader;

    @BindView(R.id.prescription_savings_cancel_option)
    ImageView prescriptionSavingsCancelOption;

    @BindView(R.id.prescription_saving_fragment)
    FrameLayout prescriptionSavingFragment;

    @BindView(R.id.ivShare)
    ImageView ivShare;

    private String memberId;
    private boolean fromPrescriptionPharmacy;

    /**
     * Shared between fragments; setSavingsItems swaps in the caller's list rather than copying
     * entries.
     */
    List<String> savingsItems = new ArrayList<>();

    private String headerTitle;

    /**
     * Last step code passed to onTabSelected; it stays 0 until the first navigation, which keeps
     * the initial fragment off the back stack.
     */
    private int currentStep;

    /**
     * Skipping the back stack when currentStep is 0 means back on the first screen leaves the
     * activity instead of showing an empty container.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.prescription_saving_fragment, fragment);
        if (currentStep != 0)
            fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_savings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        // With no extras, memberId stays null and fromPrescriptionPharmacy stays false, so the
        // list screen is shown.
        if (getIntent().getExtras() != null) {
            memberId = getIntent().getStringExtra("memberId");
            fromPrescriptionPharmacy =
                    getIntent().getBooleanExtra("fromPrescriptionPharmacy", false);
        }

        FragPrescriptionSavingsList fragPrescriptionSavingsList = new FragPrescriptionSavingsList();

        if (!fromPrescriptionPharmacy)
            showFragment(fragPrescriptionSavingsList);
        else showFragment(FragPrescriptionAllyhealthCard.newInstance());
        prescriptionSavingsHeader.setText(getString(R.string.prescription_savings));
        // The cancel button starts hidden; updateHeader can reveal it later.
        prescriptionSavingsCancelOption.setVisibility(View.GONE);
    }

    public List<String> getSavingsItems() {
        return savingsItems;
    }

    @Override
    public void onTabSelected(Fragment fragment, int position) {
        // currentStep is stored before showFragment reads it. Every handled code from 2 to 6 is
        // nonzero, so each of these screens is pushed onto the back stack.
        currentStep = position;
        switch (position) {
            case 6:
                showFragment(fragment);
                break;
            // Step 5 navigates back one screen instead of showing the passed fragment.
            case 5:
                onBackPressed();
                break;
            case 2:
                // The cast makes step 2 require a FragPrescriptionDetails; any other fragment type
                // throws ClassCastException.
                showFragment((FragPrescriptionDetails) fragment);
                break;
            case 3:
                showFragment(fragment);
                break;
            case 4:
                showFragment(fragment);

        }
    }

    public String getMemberId() {
        return memberId;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * Visibility arguments take View.VISIBLE, INVISIBLE or GONE.
     */
    public void updateHeader(String title, int iiShareVisisble, int cancelVisible, boolean isCategoryList) {
        prescriptionSavingsHeader.setText(title);
        ivShare.setVisibility(iiShareVisisble);
        prescriptionSavingsCancelOption.setVisibility(cancelVisible);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) prescriptionSavingsHeader.getLayoutParams();
        // Only INVISIBLE sets a 36px left margin on the title; VISIBLE and GONE reset it to 0.
        if (cancelVisible == View.INVISIBLE) layoutParams.leftMargin = 36;
        else layoutParams.leftMargin = 0;
        prescriptionSavingsHeader.setLayoutParams(layoutParams);
        // A category list gets the orange header and everything else the dark cyan one.
        if (isCategoryList)
            ltHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.prescription_orange));
        else ltHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.cyan_dark));


    }

    public void setSavingsItems(List<String> savingsItems) {
        this.savingsItems = savingsItems;
    }

    public void setHeaderTitle(String headerTitle1) {
        headerTitle = headerTitle1;
    }


    /**
     * Cancel closes the whole flow with a slide, while back pops one screen through onBackPressed.
     */
    @OnClick({R.id.prescription_savings_cancel_option, R.id.back_prescription_savings})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.prescription_savings_cancel_option:
                finish();
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_right);
                break;
            case R.id.back_prescription_savings:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Each loaded bitmap replaces the previous listener, so sharing always sends the most
        // recent bitmap.
        ivShare.setOnClickListener(view -> ViewUtils.shareBitmap(this, bitmap));
    }
}
