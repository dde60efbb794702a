/*
 * Shows one shared layout in one of two modes, picked by boolean extras: employee assistance
 * program or health and wellness coaching. onCreate reads both flags and checks the assistance
 * program flag first, so it wins when both are true. When neither flag is set, only the back
 * button is wired and the layout stays as inflated. The assistance mode hides the coaching cards
 * and contact rows, shows the bullet section and opens a help dialog from the counselor button.
 * The coaching mode shows the cards, fills their texts from string resources and wires the phone
 * button to a fixed number.
 */
package com.evvario.allyhealth.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HelpSupportDialog;
import com.evvario.allyhealth.utils.ThemeUtils;

public class GenericServices3 extends SecureApiActivity {

    /**
     * Both flags are read once in onCreate and used only there to pick the mode.
     */
    private boolean healthWellnessCoaching;
    private boolean employeeAssistanceProgram;
    @BindView(R.id.tvHeader3)
    TextView tvHeader3;
    @BindView(R.id.card3_text1)
    TextView card3_text1;
    @BindView(R.id.card3_no1_text)
    TextView card3_no1_text;
    @BindView(R.id.card3_no2_text)
    TextView card3_no2_text;
    @BindView(R.id.card3_no3_text)
    TextView card3_no3_text;
    @BindView(R.id.card3_no4_text)
    TextView card3_no4_text;
    @BindView(R.id.lbl_card3_no4_text)
    TextView lbl_card3_no4_text;
    @BindView(R.id.wellness_person_name)
    TextView wellness_person_name;
    @BindView(R.id.doc_dialog)
    TextView doc_dialog;
    @BindView(R.id.benefit_limitations_text)
    TextView benefit_limitations_text;
    @BindView(R.id.lbl_phone_email_hrs)
    TextView lbl_phone_email_hrs;
    @BindView(R.id.tv_phone_email_hrs_content)
    TextView tv_phone_email_hrs_content;
    @BindView(R.id.tvHeaderSc)
    TextView tvHeaderSc;
    @BindView(R.id.tv_sc_title)
    TextView tv_sc_title;
    @BindView(R.id.tv_sc_body1)
    TextView tv_sc_body1;
    @BindView(R.id.textView15)
    TextView textView15;
    @BindView(R.id.textView16)
    TextView textView16;
    @BindView(R.id.textView17)
    TextView textView17;
    @BindView(R.id.textView18)
    TextView textView18;
    @BindView(R.id.textView19)
    TextView textView19;
    @BindView(R.id.textView20)
    TextView textView20;
    @BindView(R.id.textView21)
    TextView textView21;
    @BindView(R.id.textView22)
    TextView textView22;
    @BindView(R.id.textView23)
    TextView textView23;
    @BindView(R.id.textView24)
    TextView textView24;
    @BindView(R.id.textView25)
    TextView textView25;
    @BindView(R.id.textView26)
    TextView textView26;
    @BindView(R.id.textView27)
    TextView textView27;
    @BindView(R.id.textView28)
    TextView textView28;
    @BindView(R.id.textView29)
    TextView textView29;
    @BindView(R.id.textView30)
    TextView textView30;
    @BindView(R.id.textView31)
    TextView textView31;
    @BindView(R.id.textView32)
    TextView textView32;
    @BindView(R.id.textView33)
    TextView textView33;
    @BindView(R.id.textView34)
    TextView textView34;
    @BindView(R.id.textView35)
    TextView textView35;
    @BindView(R.id.textView36)
    TextView textView36;
    @BindView(R.id.tv_above_service)
    TextView tvAboveService;
    @BindView(R.id.btn_phone)
    Button btn_phone;
    @BindView(R.id.btn_call_a_counselor)
    Button btn_call_a_counselor;

    @BindView(R.id.iv_allyheath_logo)
    ImageView ivAllHeathLogo;
    @BindView(R.id.ivBackSc)
    ImageView ivBackSc;
    @BindView(R.id.iv_doc_pic)
    ImageView iv_doc_pic;

    @BindView(R.id.lt_bullet)
    ConstraintLayout lt_layout;
    @BindView(R.id.lt_sc_header)
    ConstraintLayout lt_sc_header;
    @BindView(R.id.lt_bullets_eap)
    ConstraintLayout lt_bullets_eap;

    @BindView(R.id.content_med_reduction_card2)
    RelativeLayout rlLayout;
    @BindView(R.id.content_health_wellness_card2)
    RelativeLayout rlLayout2;

    @BindView(R.id.lt_nav_phone_mail)
    LinearLayout lt_nav_phone_mail;
    @BindView(R.id.offer_layout)
    LinearLayout offerLayout;
    @BindView(R.id.offer_layout2)
    LinearLayout offerLayout2;
    @BindView(R.id.lt_1)
    LinearLayout lt_1;
    @BindView(R.id.lt_2)
    LinearLayout lt_2;
    @BindView(R.id.lt_3)
    LinearLayout lt_3;
    @BindView(R.id.lt_4)
    LinearLayout lt_4;
    @BindView(R.id.lt_5)
    LinearLayout lt_5;


    /**
     * The extra keys written here must match the keys that onCreate reads; a missing key reads as
     * false.
     */
    public static Intent createIntent(Context context, boolean healthWellnessCoaching, boolean eap) {
        Intent i = new Intent(context, GenericServices3.class);
        i.putExtra("employee_assistance_program", eap);
        i.putExtra("health_wellness_coaching", healthWellnessCoaching);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_wellness_and_coaching);
        ButterKnife.bind(this);
        healthWellnessCoaching = getIntent().getBooleanExtra("health_wellness_coaching", false);
        employeeAssistanceProgram = getIntent().getBooleanExtra("employee_assistance_program", false);

        ivBackSc.setOnClickListener(view -> {
            onBackPressed();
        });
        // Checked before the coaching flag, so this mode wins when both flags are true.
        if (employeeAssistanceProgram) {
            // The back arrow is tinted black here and white in coaching mode, where the header
            // gets the curved dashboard background.
            ivBackSc.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            btn_call_a_counselor.setVisibility(View.VISIBLE);
            lt_nav_phone_mail.setVisibility(View.GONE);
            lbl_phone_email_hrs.setVisibility(View.GONE);
            tv_phone_email_hrs_content.setVisibility(View.GONE);
            iv_doc_pic.setVisibility(View.GONE);
            lt_layout.setVisibility(View.VISIBLE);
            rlLayout.setVisibility(View.GONE);
            rlLayout2.setVisibility(View.GONE);
            // One dialog is created per onCreate and reused for every tap on the counselor button.
            HelpSupportDialog helpDialog = new HelpSupportDialog(this);
            btn_call_a_counselor.setOnClickListener(l-> {
                helpDialog.show(this, true);
            });
        } else if (healthWellnessCoaching) {
            ivBackSc.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            lt_layout.setVisibility(View.GONE);
            rlLayout2.setVisibility(View.VISIBLE);
            rlLayout.setVisibility(View.VISIBLE);
            offerLayout.setVisibility(View.VISIBLE);
            offerLayout2.setVisibility(View.GONE);
            btn_call_a_counselor.setVisibility(View.GONE);
            lt_nav_phone_mail.setVisibility(View.VISIBLE);
            // The five numbered rows are hidden in coaching mode, along with the assistance
            // bullets.
            lt_1.setVisibility(View.GONE);
            lt_2.setVisibility(View.GONE);
            lt_3.setVisibility(View.GONE);
            lt_4.setVisibility(View.GONE);
            lt_5.setVisibility(View.GONE);
            lt_bullets_eap.setVisibility(View.GONE);
            tvAboveService.setVisibility(View.GONE);
            ivAllHeathLogo.setVisibility(View.GONE);
            lbl_phone_email_hrs.setVisibility(View.VISIBLE);
            tv_phone_email_hrs_content.setVisibility(View.VISIBLE);
            tvHeaderSc.setTextColor(Color.WHITE);
            tv_sc_title.setTextColor(Color.WHITE);
            // TextView.setTextSize(float) treats the value as scaled pixels, so this is 32sp.
            tvHeaderSc.setTextSize(32.0f);

            // All coaching texts come from string resources, so they follow the device locale.
            tv_sc_title.setText(getString(R.string.wellness_coaches));
            tvHeaderSc.setText(getString(R.string.certified_health));
            tv_sc_body1.setText(getString(R.string.body2));
            textView16.setText(getString(R.string.family_coverage));
            textView17.setText(getString(R.string.get_healthier));
            textView18.setText(getString(R.string.feel_better));
            tvHeader3.setText(getString(R.string.common_health_and_wellness_goals));
            textView19.setText(getString(R.string.weight_loss));
            textView20.setText(getString(R.string.work_life_balance));
            textView21.setText(getString(R.string.healthy_eating));
            textView22.setText(getString(R.string.anxiety_management));
            textView23.setText(getString(R.string.fitness_exercises));
            textView24.setText(getString(R.string.healthy_sleep_habits));
            textView25.setText(getString(R.string.stress_reduction));
            textView26.setText(getString(R.string.overall_lifestyle_improvement));
            textView27.setText(getString(R.string.meditation));
            textView28.setText(getString(R.string.and_more));
            textView29.setText(getString(R.string.smoking_cessation));
            wellness_person_name.setText(getString(R.string.john));
            doc_dialog.setText(getString(R.string.jen_dialog));
            card3_no1_text.setText(getString(R.string.text5));
            card3_no2_text.setText(getString(R.string.text6));
            card3_no3_text.setText(getString(R.string.text7));
            benefit_limitations_text.setText(getString(R.string.benefit_limitations_text_2));
            doc_dialog.setText(getString(R.string.jen_dialog));

            // The fourth card number and its label are hidden, so only three numbered items
            // appear.
            lbl_card3_no4_text.setVisibility(View.GONE);
            card3_no4_text.setVisibility(View.GONE);
            iv_doc_pic.setVisibility(View.VISIBLE);
            iv_doc_pic.setImageResource(R.drawable.jen_male_therapist);
            // The header background is replaced with the curved drawable, which the white text and
            // white back arrow are set against.
            lt_sc_header.setBackground(ContextCompat.getDrawable(GenericServices3.this, R.drawable.dashboard_curve));
            btn_phone.setOnClickListener(l -> {
                // The number is a fixed string handed to the dial helper each time the button is
                // tapped.
                ThemeUtils.dialPhone(this, "8885550100");
            });
        }
    }
}
