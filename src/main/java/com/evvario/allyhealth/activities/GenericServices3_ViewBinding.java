/*
 * Connects a GenericServices3 activity to its inflated layout through ButterKnife's Unbinder
 * contract. The constructor looks up each view by resource id inside the source view and stores it
 * in the matching field of the target. unbind later clears those same fields. The constructor must
 * run on a view tree that already contains every id listed, because each lookup is required and
 * fails with an exception naming the field when the id is missing or the view has another class.
 * The stored target reference is the only record of whether the bindings are still live, so unbind
 * works once per binding.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class GenericServices3_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. It doubles as the bound/unbound flag
   * that unbind checks.
   */
  private GenericServices3 target;

  /**
   * Performs 56 lookups in the order written, assigning each straight into the target. A failing
   * lookup throws at that point, so the fields before it are already set on the target and the
   * fields after it keep whatever value they had.
   */
  public GenericServices3_ViewBinding(GenericServices3 target, View source) {
    this.target = target;

    // The field names differ from their ids: rlLayout and rlLayout2 come from
    // content_med_reduction_card2 and content_health_wellness_card2. A search for a field name
    // will not find the id it reads.
    target.rlLayout = Utils.findRequiredViewAsType(source, R.id.content_med_reduction_card2, "field 'rlLayout'", RelativeLayout.class);
    target.rlLayout2 = Utils.findRequiredViewAsType(source, R.id.content_health_wellness_card2, "field 'rlLayout2'", RelativeLayout.class);
    // The class argument decides the cast. Each of these views must be declared in the XML as that
    // class or a subclass, or binding throws even when the id exists.
    target.offerLayout = Utils.findRequiredViewAsType(source, R.id.offer_layout, "field 'offerLayout'", LinearLayout.class);
    target.offerLayout2 = Utils.findRequiredViewAsType(source, R.id.offer_layout2, "field 'offerLayout2'", LinearLayout.class);
    target.tvAboveService = Utils.findRequiredViewAsType(source, R.id.tv_above_service, "field 'tvAboveService'", TextView.class);
    target.ivAllHeathLogo = Utils.findRequiredViewAsType(source, R.id.iv_allyheath_logo, "field 'ivAllHeathLogo'", ImageView.class);
    // btn_call_a_counselor and btn_phone must be Buttons in the layout, so swapping either for
    // another widget class in the XML breaks binding at startup.
    target.btn_call_a_counselor = Utils.findRequiredViewAsType(source, R.id.btn_call_a_counselor, "field 'btn_call_a_counselor'", Button.class);
    target.btn_phone = Utils.findRequiredViewAsType(source, R.id.btn_phone, "field 'btn_phone'", Button.class);
    target.lt_nav_phone_mail = Utils.findRequiredViewAsType(source, R.id.lt_nav_phone_mail, "field 'lt_nav_phone_mail'", LinearLayout.class);
    // These three containers must be androidx ConstraintLayouts, not the platform layouts imported
    // above.
    target.lt_sc_header = Utils.findRequiredViewAsType(source, R.id.lt_sc_header, "field 'lt_sc_header'", ConstraintLayout.class);
    target.lt_bullets_eap = Utils.findRequiredViewAsType(source, R.id.lt_bullets_eap, "field 'lt_bullets_eap'", ConstraintLayout.class);
    // lt_layout reads R.id.lt_bullet, not an id named after the field. Renaming the field or the
    // id does not carry over to the other, so both need changing together.
    target.lt_layout = Utils.findRequiredViewAsType(source, R.id.lt_bullet, "field 'lt_layout'", ConstraintLayout.class);
    // lt_1 through lt_5 are five separate LinearLayouts, each looked up on its own id.
    target.lt_1 = Utils.findRequiredViewAsType(source, R.id.lt_1, "field 'lt_1'", LinearLayout.class);
    target.lt_2 = Utils.findRequiredViewAsType(source, R.id.lt_2, "field 'lt_2'", LinearLayout.class);
    target.lt_3 = Utils.findRequiredViewAsType(source, R.id.lt_3, "field 'lt_3'", LinearLayout.class);
    target.lt_4 = Utils.findRequiredViewAsType(source, R.id.lt_4, "field 'lt_4'", LinearLayout.class);
    target.lt_5 = Utils.findRequiredViewAsType(source, R.id.lt_5, "field 'lt_5'", LinearLayout.class);
    target.tv_sc_title = Utils.findRequiredViewAsType(source, R.id.tv_sc_title, "field 'tv_sc_title'", TextView.class);
    target.tvHeaderSc = Utils.findRequiredViewAsType(source, R.id.tvHeaderSc, "field 'tvHeaderSc'", TextView.class);
    target.tv_sc_body1 = Utils.findRequiredViewAsType(source, R.id.tv_sc_body1, "field 'tv_sc_body1'", TextView.class);
    // The quoted description string is used only in the error message when a lookup fails. If it
    // drifts from the real field name, that message points at the wrong field.
    target.textView15 = Utils.findRequiredViewAsType(source, R.id.textView15, "field 'textView15'", TextView.class);
    target.textView16 = Utils.findRequiredViewAsType(source, R.id.textView16, "field 'textView16'", TextView.class);
    target.textView17 = Utils.findRequiredViewAsType(source, R.id.textView17, "field 'textView17'", TextView.class);
    target.textView18 = Utils.findRequiredViewAsType(source, R.id.textView18, "field 'textView18'", TextView.class);
    // tvHeader3 sits between textView18 and textView19 in this sequence. The order matters only
    // for which failure surfaces first when several ids are missing.
    target.tvHeader3 = Utils.findRequiredViewAsType(source, R.id.tvHeader3, "field 'tvHeader3'", TextView.class);
    target.textView19 = Utils.findRequiredViewAsType(source, R.id.textView19, "field 'textView19'", TextView.class);
    target.textView20 = Utils.findRequiredViewAsType(source, R.id.textView20, "field 'textView20'", TextView.class);
    target.textView21 = Utils.findRequiredViewAsType(source, R.id.textView21, "field 'textView21'", TextView.class);
    target.textView22 = Utils.findRequiredViewAsType(source, R.id.textView22, "field 'textView22'", TextView.class);
    target.textView23 = Utils.findRequiredViewAsType(source, R.id.textView23, "field 'textView23'", TextView.class);
    target.textView24 = Utils.findRequiredViewAsType(source, R.id.textView24, "field 'textView24'", TextView.class);
    target.textView25 = Utils.findRequiredViewAsType(source, R.id.textView25, "field 'textView25'", TextView.class);
    target.textView26 = Utils.findRequiredViewAsType(source, R.id.textView26, "field 'textView26'", TextView.class);
    target.textView27 = Utils.findRequiredViewAsType(source, R.id.textView27, "field 'textView27'", TextView.class);
    target.textView28 = Utils.findRequiredViewAsType(source, R.id.textView28, "field 'textView28'", TextView.class);
    target.textView29 = Utils.findRequiredViewAsType(source, R.id.textView29, "field 'textView29'", TextView.class);
    target.textView30 = Utils.findRequiredViewAsType(source, R.id.textView30, "field 'textView30'", TextView.class);
    target.textView31 = Utils.findRequiredViewAsType(source, R.id.textView31, "field 'textView31'", TextView.class);
    target.textView32 = Utils.findRequiredViewAsType(source, R.id.textView32, "field 'textView32'", TextView.class);
    target.textView33 = Utils.findRequiredViewAsType(source, R.id.textView33, "field 'textView33'", TextView.class);
    target.textView34 = Utils.findRequiredViewAsType(source, R.id.textView34, "field 'textView34'", TextView.class);
    target.textView35 = Utils.findRequiredViewAsType(source, R.id.textView35, "field 'textView35'", TextView.class);
    target.textView36 = Utils.findRequiredViewAsType(source, R.id.textView36, "field 'textView36'", TextView.class);
    // These text views use snake-case ids identical to their field names, unlike the camel-case
    // fields earlier in the list.
    target.wellness_person_name = Utils.findRequiredViewAsType(source, R.id.wellness_person_name, "field 'wellness_person_name'", TextView.class);
    target.doc_dialog = Utils.findRequiredViewAsType(source, R.id.doc_dialog, "field 'doc_dialog'", TextView.class);
    target.card3_text1 = Utils.findRequiredViewAsType(source, R.id.card3_text1, "field 'card3_text1'", TextView.class);
    target.card3_no1_text = Utils.findRequiredViewAsType(source, R.id.card3_no1_text, "field 'card3_no1_text'", TextView.class);
    target.card3_no2_text = Utils.findRequiredViewAsType(source, R.id.card3_no2_text, "field 'card3_no2_text'", TextView.class);
    target.card3_no3_text = Utils.findRequiredViewAsType(source, R.id.card3_no3_text, "field 'card3_no3_text'", TextView.class);
    target.card3_no4_text = Utils.findRequiredViewAsType(source, R.id.card3_no4_text, "field 'card3_no4_text'", TextView.class);
    target.lbl_card3_no4_text = Utils.findRequiredViewAsType(source, R.id.lbl_card3_no4_text, "field 'lbl_card3_no4_text'", TextView.class);
    target.benefit_limitations_text = Utils.findRequiredViewAsType(source, R.id.benefit_limitations_text, "field 'benefit_limitations_text'", TextView.class);
    target.lbl_phone_email_hrs = Utils.findRequiredViewAsType(source, R.id.lbl_phone_email_hrs, "field 'lbl_phone_email_hrs'", TextView.class);
    target.tv_phone_email_hrs_content = Utils.findRequiredViewAsType(source, R.id.tv_phone_email_hrs_content, "field 'tv_phone_email_hrs_content'", TextView.class);
    // The two image views come last, so a missing iv_doc_pic or ivBackSc is reported only after
    // every text view above has bound.
    target.iv_doc_pic = Utils.findRequiredViewAsType(source, R.id.iv_doc_pic, "field 'iv_doc_pic'", ImageView.class);
    target.ivBackSc = Utils.findRequiredViewAsType(source, R.id.ivBackSc, "field 'ivBackSc'", ImageView.class);
  }

  /**
   * Copies and clears this.target before touching any field. A second call therefore finds null
   * and throws IllegalStateException rather than silently doing nothing.
   */
  @Override
  public void unbind() {
    GenericServices3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets all 56 fields filled by the constructor back to null, so the activity no longer
    // references the old view tree through them. Code in the activity that reads these fields
    // after unbind gets null.
    target.rlLayout = null;
    target.rlLayout2 = null;
    target.offerLayout = null;
    target.offerLayout2 = null;
    target.tvAboveService = null;
    target.ivAllHeathLogo = null;
    target.btn_call_a_counselor = null;
    target.btn_phone = null;
    target.lt_nav_phone_mail = null;
    target.lt_sc_header = null;
    target.lt_bullets_eap = null;
    target.lt_layout = null;
    target.lt_1 = null;
    target.lt_2 = null;
    target.lt_3 = null;
    target.lt_4 = null;
    target.lt_5 = null;
    target.tv_sc_title = null;
    target.tvHeaderSc = null;
    target.tv_sc_body1 = null;
    target.textView15 = null;
    target.textView16 = null;
    target.textView17 = null;
    target.textView18 = null;
    target.tvHeader3 = null;
    target.textView19 = null;
    target.textView20 = null;
    target.textView21 = null;
    target.textView22 = null;
    target.textView23 = null;
    target.textView24 = null;
    target.textView25 = null;
    target.textView26 = null;
    target.textView27 = null;
    target.textView28 = null;
    target.textView29 = null;
    target.textView30 = null;
    target.textView31 = null;
    target.textView32 = null;
    target.textView33 = null;
    target.textView34 = null;
    target.textView35 = null;
    target.textView36 = null;
    target.wellness_person_name = null;
    target.doc_dialog = null;
    target.card3_text1 = null;
    target.card3_no1_text = null;
    target.card3_no2_text = null;
    target.card3_no3_text = null;
    target.card3_no4_text = null;
    target.lbl_card3_no4_text = null;
    target.benefit_limitations_text = null;
    target.lbl_phone_email_hrs = null;
    target.tv_phone_email_hrs_content = null;
    target.iv_doc_pic = null;
    target.ivBackSc = null;
  }
}
