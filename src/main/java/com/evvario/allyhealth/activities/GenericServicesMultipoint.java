/*
 * Shows a student-care services screen whose logo, header and footer change with boolean intent
 * extras, and wires its buttons to phone calls, web links and confirmation dialogs. onCreate
 * inflates the layout, binds views, applies Texas or Compass branding, and loads the Concordia
 * text array when isConcordia is set. onResume then restyles the screen from that array and
 * attaches every click listener. The counselingServices field carries state from onCreate to
 * onResume and on to the click handlers, and its being non-null is what selects the Concordia
 * look.
 */
package com.evvario.allyhealth.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;

import java.util.Arrays;

public class GenericServicesMultipoint extends AppCompatActivity {

    /**
     * Sets only isConcordia. texasBranding and compassBranding are left absent, so getBooleanExtra
     * returns false for both, and the layout's default logo and header stay unless the Concordia
     * styling replaces them.
     */
    public static Intent createIntent(Context context, boolean isConcordia) {
        Intent intent = new Intent(context, GenericServicesMultipoint.class);
        intent.putExtra("isConcordia", isConcordia);
        return intent;
    }

    /**
     * Null unless the isConcordia extra was true. Entries 0 to 7 feed the header, body, office
     * hours, timings, connect label, connect body, phone number and web address, so the array
     * resource needs at least eight items.
     */
    private String[] counselingServices;
    /**
     * Obtained in onCreate and used by the btnCall and btnNavSc listeners, which onResume attaches
     * afterwards, so it is always set by the time a click arrives.
     */
    private ErrorDialogManager dialogManager;

    /**
     * Fields marked BindView stay null until ButterKnife.bind in onCreate fills them from the
     * content view.
     */
    @BindView(R.id.ivBackSc)
    ImageView ivBackSc;

    @BindView(R.id.tvHeaderSc)
    TextView tvHeaderSc;

    @BindView(R.id.lt_sc_footer1)
    LinearLayout ltScFooter1;

    @BindView(R.id.lt_sc_footer2)
    ConstraintLayout ltScFooter2;

    @BindView(R.id.btnCallSc)
    ImageButton btnCallSc;

    @BindView(R.id.btnWebSc)
    ImageButton btnWebSc;

    @BindView(R.id.tv_sc_title)
    TextView tvScTitle;

    @BindView(R.id.ivLogoSc)
    ImageView ivLogoSc;

    @BindView(R.id.tv_sc_body1)
    TextView tvScBody1;

    @BindView(R.id.lt_sc_header)
    ConstraintLayout ltScHeader;

    @BindView(R.id.lt_sc_checkmarks)
    ConstraintLayout ltScCheckmarks;

    @BindView(R.id.lt_concordia_body)
    ConstraintLayout ltConcordiaBody;

    @BindView(R.id.lbl_office_hours)
    TextView lblOfficeHours;

    @BindView(R.id.lbl_office_timings)
    TextView lblOfficeTimings;

    @BindView(R.id.lbl_connect_with_us)
    TextView lblConnectWithUs;

    @BindView(R.id.lbl_connect_with_us_body)
    TextView lblConnectWithUsBody;

    @BindView(R.id.btnNavSc)
    Button btnNavSc;

    @BindView(R.id.btnCall)
    Button btnCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks the ids up in
        // this layout.
        setContentView(R.layout.activity_generic_services_student_care);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        dialogManager = ErrorDialogManager.getInstance(this);

        getIntent().getStringExtra("serviceBrand");
        boolean isTexas = getIntent().getBooleanExtra("texasBranding", false);
        boolean isCompass = getIntent().getBooleanExtra("compassBranding", false);

        // Texas wins when both flags are true, because the Compass check is an else. Texas hides
        // the header text and the web button; Compass keeps both visible and changes the header
        // string.
        if(isTexas) {
            tvHeaderSc.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.ally_health_logo).into(ivLogoSc);
            btnNavSc.setVisibility(View.GONE);
        } else if (isCompass) {
            Glide.with(this).load(R.drawable.health_advocate).into(ivLogoSc);
            tvHeaderSc.setText(R.string.student_assistance_program);
        }

        // The array is loaded once here and never reassigned, so onResume and the click lambdas
        // always see the same contents.
        if(getIntent().getBooleanExtra("isConcordia", false)) {
            counselingServices = getResources().getStringArray(R.array.concordia_counseling_services);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Compares content hashes of the stored array and a fresh copy of the same resource. Since
        // the field is only ever assigned from that resource, the branch runs exactly when the
        // field is non-null.
        if (counselingServices != null && Arrays.hashCode(counselingServices) == Arrays.hashCode(getResources().getStringArray(R.array.concordia_counseling_services))) {
            tvScTitle.setVisibility(View.VISIBLE);
            ltConcordiaBody.setVisibility(View.VISIBLE);
            ltScCheckmarks.setVisibility(View.GONE);
            tvHeaderSc.setTextColor(ContextCompat.getColor(this, R.color.white));
            // Sets the header text without changing its visibility. If texasBranding was also
            // true, the header stays GONE from onCreate.
            tvHeaderSc.setText(counselingServices[0]);
            ltScHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.maroon_banner));
            // Replaces whichever logo onCreate loaded, because onResume runs after onCreate.
            Glide.with(this).load(ContextCompat.getDrawable(this, R.drawable.concordia_logo)).into(ivLogoSc);
            ivBackSc.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(this, R.color.white), BlendModeCompat.SRC_ATOP));

            // LayoutParams margins are raw pixels. The logo gets a 60 px top margin, about 20 dp
            // on a density-3 screen, and the body gets 16 px on each side.
            ConstraintLayout.LayoutParams ivLogoSclayoutParams = (ConstraintLayout.LayoutParams)ivLogoSc.getLayoutParams();
            ivLogoSclayoutParams.topMargin = 60;
            ivLogoSc.setLayoutParams(ivLogoSclayoutParams);

            ConstraintLayout.LayoutParams tvScBody1layoutParams = (ConstraintLayout.LayoutParams)tvScBody1.getLayoutParams();
            tvScBody1layoutParams.leftMargin = 16;
            tvScBody1layoutParams.rightMargin = 16;
            tvScBody1.setLayoutParams(tvScBody1layoutParams);

            tvScBody1.setText(counselingServices[1]);
            lblOfficeHours.setText(counselingServices[2]);
            lblOfficeTimings.setText(counselingServices[3]);
            lblConnectWithUs.setText(counselingServices[4]);
            lblConnectWithUsBody.setText(counselingServices[5]);
            ltScFooter1.setVisibility(View.GONE);
            ltScFooter2.setVisibility(View.VISIBLE);
            // The lambdas read counselingServices at click time: index 6 goes to
            // HealthUtils.dialPhone and index 7 to HealthUtils.openInChrome.
            btnCallSc.setOnClickListener(v -> HealthUtils.dialPhone(this, counselingServices[6]));
            btnWebSc.setOnClickListener(v -> HealthUtils.openInChrome(this, counselingServices[7]));
        }
        // These listeners are set outside the Concordia branch, so they apply to every brand and
        // are reassigned on each resume. setOnClickListener replaces the previous listener, so
        // handlers do not stack.
        ivBackSc.setOnClickListener(v -> onBackPressed());
        // Each button opens a dialog through the shared manager, passing its own body string, tag
        // and a listener built with this activity.
        btnCall.setOnClickListener(view -> dialogManager.showDialog(getString(R.string.student_care_call_dialog_body), "GenericServicesCall", new MultipointCallListener(this)));
        btnNavSc.setOnClickListener(view -> dialogManager.showDialog(getString(R.string.student_care_web_dialog_body), "GenericServicesWeb", new MultipointUrlListener(this)));
    }
}
