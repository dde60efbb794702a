/*
 * Attaches HealthCareAdvocacyActivity's sixteen annotated fields to views in the given layout and
 * forwards clicks on the back area and the FAQ link to its onViewClicked. Two of the sixteen views
 * also get click listeners. unbind nulls every field, removes both listeners and can run only once
 * per instance.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.curved_header.ui.StickyScrollView;

public class HealthCareAdvocacyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the check in unbind depends on this.
   */
  private HealthCareAdvocacyActivity target;

  /**
   * Kept so unbind can remove the listener even after the activity's field is cleared.
   */
  private View viewBackHealthCareAdv;

  private View viewViewAllFAQ;

  /**
   * Every lookup is required. A missing id or a view of another type throws an exception whose
   * message includes the quoted description, so the layout ids and the activity's field types must
   * match.
   */
  public HealthCareAdvocacyActivity_ViewBinding(final HealthCareAdvocacyActivity target,
      View source) {
    this.target = target;

    View view;
    // Fields that take no clicks are found and cast in one call.
    target.dashLinearCollapsingImg = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_img, "field 'dashLinearCollapsingImg'", ImageView.class);
    target.personalHealthStickyScrollView = Utils.findRequiredViewAsType(source, R.id.personalHealthStickyScrollView, "field 'personalHealthStickyScrollView'", StickyScrollView.class);
    target.healthcareAdvText1 = Utils.findRequiredViewAsType(source, R.id.healthcare_adv_text1, "field 'healthcareAdvText1'", TextView.class);
    target.checkIconLinearLayout = Utils.findRequiredViewAsType(source, R.id.check_icon_linear_layout, "field 'checkIconLinearLayout'", LinearLayout.class);
    target.contentHealthWellnessCard2 = Utils.findRequiredViewAsType(source, R.id.content_health_wellness_card2, "field 'contentHealthWellnessCard2'", RelativeLayout.class);
    target.healthcareAdvRecyclerview = Utils.findRequiredViewAsType(source, R.id.healthcare_adv_recyclerview, "field 'healthcareAdvRecyclerview'", RecyclerView.class);
    target.faqCard = Utils.findRequiredViewAsType(source, R.id.faq_card, "field 'faqCard'", LinearLayout.class);
    target.wellnessHelpText = Utils.findRequiredViewAsType(source, R.id.wellness_help_text, "field 'wellnessHelpText'", TextView.class);
    target.dashLinearCollapsingT1 = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t1, "field 'dashLinearCollapsingT1'", TextView.class);
    // Views with a click handler are first found as plain views, kept for unbind, cast for the
    // field and then given a listener.
    view = Utils.findRequiredView(source, R.id.back_healthcare_adv, "field 'backHealthCareAdv' and method 'onViewClicked'");
    target.backHealthCareAdv = Utils.castView(view, R.id.back_healthcare_adv, "field 'backHealthCareAdv'", RelativeLayout.class);
    viewBackHealthCareAdv = view;
    // The debouncing listener drops a repeat click that comes before it re-arms. It forwards the
    // clicked view so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.healthCareAdvHeader = Utils.findRequiredViewAsType(source, R.id.healthcare_adv_header, "field 'healthCareAdvHeader'", TextView.class);
    target.healthcareAdvTopRecyclerview = Utils.findRequiredViewAsType(source, R.id.healthcare_adv_toprecyclerview, "field 'healthcareAdvTopRecyclerview'", RecyclerView.class);
    target.healthCareAdvPersonName = Utils.findRequiredViewAsType(source, R.id.health_care_adv_person_name, "field 'healthCareAdvPersonName'", TextView.class);
    target.healthAreAdvPersonReview = Utils.findRequiredViewAsType(source, R.id.health_are_adv_person_review, "field 'healthAreAdvPersonReview'", TextView.class);
    target.healthCareAdvPersonPic = Utils.findRequiredViewAsType(source, R.id.health_care_adv_person_pic, "field 'healthCareAdvPersonPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewAllFAQ, "field 'viewAllFAQ' and method 'onViewClicked'");
    target.viewAllFAQ = Utils.castView(view, R.id.viewAllFAQ, "field 'viewAllFAQ'", TextView.class);
    viewViewAllFAQ = view;
    // Same forwarding for the FAQ link; the activity also disables this link itself for 2000 ms
    // after a tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    HealthCareAdvocacyActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dashLinearCollapsingImg = null;
    target.personalHealthStickyScrollView = null;
    target.healthcareAdvText1 = null;
    target.checkIconLinearLayout = null;
    target.contentHealthWellnessCard2 = null;
    target.healthcareAdvRecyclerview = null;
    target.faqCard = null;
    target.wellnessHelpText = null;
    target.dashLinearCollapsingT1 = null;
    target.backHealthCareAdv = null;
    target.healthCareAdvHeader = null;
    target.healthcareAdvTopRecyclerview = null;
    target.healthCareAdvPersonName = null;
    target.healthAreAdvPersonReview = null;
    target.healthCareAdvPersonPic = null;
    target.viewAllFAQ = null;

    // Removing the listeners keeps the views from holding references back to the activity after
    // unbind.
    viewBackHealthCareAdv.setOnClickListener(null);
    viewBackHealthCareAdv = null;
    viewViewAllFAQ.setOnClickListener(null);
    viewViewAllFAQ = null;
  }
}
