/*
 * Binds the counselor screen's views to fields of TalkToCounselorActivity, and unbind clears them
 * again. The constructor finds each view by id under the given root, casts it to the field's type
 * and assigns it. Three views also get click listeners: the FAQ link, the schedule button and the
 * back layout. All three listeners forward to the one onViewClicked method, so that method must
 * tell them apart by the view it receives. Those three views are also held here so unbind can
 * detach their listeners. unbind works once, and a second call throws.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.curved_header.ui.StickyScrollView;

public class TalkToCounselorActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private TalkToCounselorActivity target;

  /**
   * Held only so unbind can remove this view's click listener once the activity's fields are
   * nulled.
   */
  private View viewAllFaqView;

  private View scheduleVisitView;

  private View backView;

  /**
   * Every id below must exist in the layout with a matching view type, or the lookup throws with
   * the quoted field text in its message.
   */
  public TalkToCounselorActivity_ViewBinding(final TalkToCounselorActivity target, View source) {
    this.target = target;

    View view;
    target.counselorHeader = Utils.findRequiredViewAsType(source, R.id.counselor_header, "field 'counselorHeader'", TextView.class);
    // findRequiredView and castView are used in place of findRequiredViewAsType because the raw
    // view is needed again for the listener and the saved reference.
    view = Utils.findRequiredView(source, R.id.viewAllFAQ, "field 'viewAllFAQ' and method 'onViewClicked'");
    target.viewAllFAQ = Utils.castView(view, R.id.viewAllFAQ, "field 'viewAllFAQ'", TextView.class);
    viewAllFaqView = view;
    // The debouncing listener spaces out repeated taps, so a quick double tap does not run
    // onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNationalSuicideHelpline = Utils.findRequiredViewAsType(source, R.id.tv_national_suicide_helpline, "field 'tvNationalSuicideHelpline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scheduleAVisitBt, "field 'scheduleAVisitBt' and method 'onViewClicked'");
    target.scheduleAVisitBt = Utils.castView(view, R.id.scheduleAVisitBt, "field 'scheduleAVisitBt'", Button.class);
    scheduleVisitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_talkcounselor, "field 'backTalkcounselor' and method 'onViewClicked'");
    target.backTalkcounselor = Utils.castView(view, R.id.back_talkcounselor, "field 'backTalkcounselor'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The fields from here on are plain lookups with no listeners, so unbind only nulls them.
    target.planYearTv = Utils.findRequiredViewAsType(source, R.id.plan_year_tv, "field 'planYearTv'", TextView.class);
    target.dashLinearCollapsingImg = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_img, "field 'dashLinearCollapsingImg'", ImageView.class);
    target.dashLinearCollapsingT1 = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t1, "field 'dashLinearCollapsingT1'", TextView.class);
    target.faqRecyclerView = Utils.findRequiredViewAsType(source, R.id.wellness_faq_recyclerview, "field 'faqRecyclerView'", RecyclerView.class);
    target.counselorBulletListItems1 = Utils.findRequiredViewAsType(source, R.id.counselor_list_items1, "field 'counselorBulletListItems1'", RecyclerView.class);
    target.counselorBulletListItems2 = Utils.findRequiredViewAsType(source, R.id.counselor_list_items2, "field 'counselorBulletListItems2'", RecyclerView.class);
    target.talkToCounsellorStickyScrollView = Utils.findRequiredViewAsType(source, R.id.talkToCounsellorStickyScrollView, "field 'talkToCounsellorStickyScrollView'", StickyScrollView.class);
  }

  @Override
  public void unbind() {
    // The activity is copied to a local before this.target is cleared, so the fields can still be
    // nulled below.
    TalkToCounselorActivity target = this.target;
    // A second unbind call fails here rather than calling setOnClickListener on the saved views
    // after they were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.counselorHeader = null;
    target.viewAllFAQ = null;
    target.tvNationalSuicideHelpline = null;
    target.scheduleAVisitBt = null;
    target.backTalkcounselor = null;
    target.planYearTv = null;
    target.dashLinearCollapsingImg = null;
    target.dashLinearCollapsingT1 = null;
    target.faqRecyclerView = null;
    target.counselorBulletListItems1 = null;
    target.counselorBulletListItems2 = null;
    target.talkToCounsellorStickyScrollView = null;

    // Removing the listeners drops the views' references to the anonymous listeners, each of which
    // captures the activity.
    viewAllFaqView.setOnClickListener(null);
    viewAllFaqView = null;
    scheduleVisitView.setOnClickListener(null);
    scheduleVisitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
