/*
 * Fills the BindView fields of GenericServicesMultipoint from its layout and clears them again,
 * following ButterKnife's Unbinder contract. The constructor must run on a view tree that contains
 * all 18 ids it reads. unbind may be called only once per binding.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class GenericServicesMultipoint_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind. It is the only record of whether bindings
   * are live.
   */
  private GenericServicesMultipoint target;

  /**
   * Every lookup is required. A missing id, or a view of another class, throws at once with the
   * quoted field name, leaving earlier fields already set and later ones still null.
   */
  public GenericServicesMultipoint_ViewBinding(GenericServicesMultipoint target, View source) {
    this.target = target;

    target.ivBackSc = Utils.findRequiredViewAsType(source, R.id.ivBackSc, "field 'ivBackSc'", ImageView.class);
    target.tvHeaderSc = Utils.findRequiredViewAsType(source, R.id.tvHeaderSc, "field 'tvHeaderSc'", TextView.class);
    // Classes here must agree with both the field declarations and the XML. ltScFooter1 is a
    // LinearLayout while ltScFooter2 is a ConstraintLayout.
    target.ltScFooter1 = Utils.findRequiredViewAsType(source, R.id.lt_sc_footer1, "field 'ltScFooter1'", LinearLayout.class);
    target.ltScFooter2 = Utils.findRequiredViewAsType(source, R.id.lt_sc_footer2, "field 'ltScFooter2'", ConstraintLayout.class);
    // btnCallSc and btnWebSc are ImageButtons, while btnNavSc and btnCall below are plain Buttons.
    // Changing a widget class in the layout means changing it here and in the field too.
    target.btnCallSc = Utils.findRequiredViewAsType(source, R.id.btnCallSc, "field 'btnCallSc'", ImageButton.class);
    target.btnWebSc = Utils.findRequiredViewAsType(source, R.id.btnWebSc, "field 'btnWebSc'", ImageButton.class);
    // tvScTitle and tvScBody1 are camel-case fields read from snake-case ids tv_sc_title and
    // tv_sc_body1.
    target.tvScTitle = Utils.findRequiredViewAsType(source, R.id.tv_sc_title, "field 'tvScTitle'", TextView.class);
    target.ivLogoSc = Utils.findRequiredViewAsType(source, R.id.ivLogoSc, "field 'ivLogoSc'", ImageView.class);
    target.tvScBody1 = Utils.findRequiredViewAsType(source, R.id.tv_sc_body1, "field 'tvScBody1'", TextView.class);
    target.ltScHeader = Utils.findRequiredViewAsType(source, R.id.lt_sc_header, "field 'ltScHeader'", ConstraintLayout.class);
    target.ltScCheckmarks = Utils.findRequiredViewAsType(source, R.id.lt_sc_checkmarks, "field 'ltScCheckmarks'", ConstraintLayout.class);
    target.ltConcordiaBody = Utils.findRequiredViewAsType(source, R.id.lt_concordia_body, "field 'ltConcordiaBody'", ConstraintLayout.class);
    target.lblOfficeHours = Utils.findRequiredViewAsType(source, R.id.lbl_office_hours, "field 'lblOfficeHours'", TextView.class);
    target.lblOfficeTimings = Utils.findRequiredViewAsType(source, R.id.lbl_office_timings, "field 'lblOfficeTimings'", TextView.class);
    target.lblConnectWithUs = Utils.findRequiredViewAsType(source, R.id.lbl_connect_with_us, "field 'lblConnectWithUs'", TextView.class);
    target.lblConnectWithUsBody = Utils.findRequiredViewAsType(source, R.id.lbl_connect_with_us_body, "field 'lblConnectWithUsBody'", TextView.class);
    target.btnNavSc = Utils.findRequiredViewAsType(source, R.id.btnNavSc, "field 'btnNavSc'", Button.class);
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btnCall, "field 'btnCall'", Button.class);
  }

  /**
   * Clears this.target first, so a repeated call throws IllegalStateException. It then nulls all
   * 18 fields so the activity stops holding the views.
   */
  @Override
  public void unbind() {
    GenericServicesMultipoint target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackSc = null;
    target.tvHeaderSc = null;
    target.ltScFooter1 = null;
    target.ltScFooter2 = null;
    target.btnCallSc = null;
    target.btnWebSc = null;
    target.tvScTitle = null;
    target.ivLogoSc = null;
    target.tvScBody1 = null;
    target.ltScHeader = null;
    target.ltScCheckmarks = null;
    target.ltConcordiaBody = null;
    target.lblOfficeHours = null;
    target.lblOfficeTimings = null;
    target.lblConnectWithUs = null;
    target.lblConnectWithUsBody = null;
    target.btnNavSc = null;
    target.btnCall = null;
  }
}
