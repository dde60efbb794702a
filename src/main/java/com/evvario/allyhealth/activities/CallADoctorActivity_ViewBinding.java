/*
 * Wires CallADoctorActivity's fields to the views of an inflated layout, and routes three
 * clickable views to the activity's onViewClicked; unbind undoes all of it. The constructor looks
 * up each id in the source view, checks the view's type and assigns it straight to the activity
 * field. The activity therefore must not use those fields before construction or after unbind.
 * Only the three click targets are also kept here, because unbind needs them to detach their
 * listeners.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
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

public class CallADoctorActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private CallADoctorActivity target;

  /**
   * Kept only so unbind can remove the back view's click listener after the activity field has
   * been cleared.
   */
  private View backCallDocView;

  private View startConsultationView;

  private View viewAllFaqView;

  public CallADoctorActivity_ViewBinding(final CallADoctorActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing from the
    // layout or its view has another type. A layout change therefore fails here rather than as a
    // later null.
    target.dashLinearCollapsingImg = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_img, "field 'dashLinearCollapsingImg'", ImageView.class);
    target.contentCallADocText2 = Utils.findRequiredViewAsType(source, R.id.content_call_a_doc_text2, "field 'contentCallADocText2'", TextView.class);
    target.callDocListItems1 = Utils.findRequiredViewAsType(source, R.id.call_doc_list_items1, "field 'callDocListItems1'", RecyclerView.class);
    target.callDocListItems2 = Utils.findRequiredViewAsType(source, R.id.call_doc_list_items2, "field 'callDocListItems2'", RecyclerView.class);
    target.contentCallADocItemLayout1 = Utils.findRequiredViewAsType(source, R.id.content_call_a_doc_item_layout1, "field 'contentCallADocItemLayout1'", LinearLayout.class);
    target.contentCallADocText3 = Utils.findRequiredViewAsType(source, R.id.content_call_a_doc_text3, "field 'contentCallADocText3'", TextView.class);
    target.callDocListItems3 = Utils.findRequiredViewAsType(source, R.id.call_doc_list_items3, "field 'callDocListItems3'", RecyclerView.class);
    target.callDocListItems4 = Utils.findRequiredViewAsType(source, R.id.call_doc_list_items4, "field 'callDocListItems4'", RecyclerView.class);
    target.contentCallADocItemLayout2 = Utils.findRequiredViewAsType(source, R.id.content_call_a_doc_item_layout2, "field 'contentCallADocItemLayout2'", LinearLayout.class);
    target.callADocFaqRecyclerview = Utils.findRequiredViewAsType(source, R.id.call_a_doc_faq_recyclerview, "field 'callADocFaqRecyclerview'", RecyclerView.class);
    target.faqCard = Utils.findRequiredViewAsType(source, R.id.faq_card, "field 'faqCard'", LinearLayout.class);
    target.wellnessHelpText = Utils.findRequiredViewAsType(source, R.id.wellness_help_text, "field 'wellnessHelpText'", TextView.class);
    // Reused for the three clickable views. Each one is found once, cast into its field,
    // remembered for unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.back_call_doc, "field 'backCallDoc' and method 'onViewClicked'");
    target.backCallDoc = Utils.castView(view, R.id.back_call_doc, "field 'backCallDoc'", RelativeLayout.class);
    backCallDocView = view;
    // The debouncing listener filters rapid repeat taps and passes on the tapped view. The
    // activity's single onViewClicked tells the three sources apart by that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.callDocHeader = Utils.findRequiredViewAsType(source, R.id.call_doc_header, "field 'callDocHeader'", TextView.class);
    target.tv_copay = Utils.findRequiredViewAsType(source, R.id.tv_copay, "field 'tv_copay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.startconsultation, "field 'startconsultation' and method 'onViewClicked'");
    target.startconsultation = Utils.castView(view, R.id.startconsultation, "field 'startconsultation'", Button.class);
    startConsultationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RelativeLayout.class);
    target.callADocText1 = Utils.findRequiredViewAsType(source, R.id.call_a_doc_text1, "field 'callADocText1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewAllFAQ, "field 'viewAllFAQ' and method 'onViewClicked'");
    target.viewAllFAQ = Utils.castView(view, R.id.viewAllFAQ, "field 'viewAllFAQ'", TextView.class);
    viewAllFaqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.callDocStickyScrollView = Utils.findRequiredViewAsType(source, R.id.callDocStickyScrollView, "field 'callDocStickyScrollView'", StickyScrollView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local first lets the nulling below still reach the activity while this binding
    // is already marked as cleared.
    CallADoctorActivity target = this.target;
    // A second unbind throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dashLinearCollapsingImg = null;
    target.contentCallADocText2 = null;
    target.callDocListItems1 = null;
    target.callDocListItems2 = null;
    target.contentCallADocItemLayout1 = null;
    target.contentCallADocText3 = null;
    target.callDocListItems3 = null;
    target.callDocListItems4 = null;
    target.contentCallADocItemLayout2 = null;
    target.callADocFaqRecyclerview = null;
    target.faqCard = null;
    target.wellnessHelpText = null;
    target.backCallDoc = null;
    target.callDocHeader = null;
    target.tv_copay = null;
    target.startconsultation = null;
    target.navigation = null;
    target.callADocText1 = null;
    target.viewAllFAQ = null;
    target.callDocStickyScrollView = null;

    // Listeners are removed as well as fields nulled. Each anonymous listener captures the
    // activity and would keep it reachable through the still-living views.
    backCallDocView.setOnClickListener(null);
    backCallDocView = null;
    startConsultationView.setOnClickListener(null);
    startConsultationView = null;
    viewAllFaqView.setOnClickListener(null);
    viewAllFaqView = null;
  }
}
