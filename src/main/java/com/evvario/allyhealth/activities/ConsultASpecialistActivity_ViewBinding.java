/*
 * Connects each view field of a ConsultASpecialistActivity to its view in the given source
 * hierarchy and routes clicks on the back button, the choose-specialist button and the
 * view-all-FAQ text to the activity's onViewClicked. The constructor does every lookup at once, so
 * a layout missing any of these ids fails during construction rather than later. unbind reverses
 * the work: it nulls each field the constructor set, removes the three click listeners and clears
 * the target, and it may be called only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.evvario.allyhealth.R;

public class ConsultASpecialistActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; unbind reads that as its already-cleared signal.
   */
  private ConsultASpecialistActivity target;

  /**
   * Each clickable view is kept here as well so unbind can detach its listener after the
   * activity's fields have been nulled.
   */
  private View backClickView;

  private View chooseClickView;

  private View faqClickView;

  public ConsultASpecialistActivity_ViewBinding(final ConsultASpecialistActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: the raw view is found first, then cast for the field, then
    // stored for its listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted text names the field in that error.
    target.dashLinearCollapsingImg = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_img, "field 'dashLinearCollapsingImg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.consSpecialistText1 = Utils.findRequiredViewAsType(source, R.id.cons_specialist_text1, "field 'consSpecialistText1'", TextView.class);
    target.checkIconLinearLayout = Utils.findRequiredViewAsType(source, R.id.check_icon_linear_layout, "field 'checkIconLinearLayout'", LinearLayout.class);
    target.card1Text1 = Utils.findRequiredViewAsType(source, R.id.card1_text1, "field 'card1Text1'", TextView.class);
    target.card1No1 = Utils.findRequiredViewAsType(source, R.id.card1_no1, "field 'card1No1'", TextView.class);
    target.card1No1Text = Utils.findRequiredViewAsType(source, R.id.card1_no1_text, "field 'card1No1Text'", TextView.class);
    target.card1No2 = Utils.findRequiredViewAsType(source, R.id.card1_no2, "field 'card1No2'", TextView.class);
    target.card1No2Text = Utils.findRequiredViewAsType(source, R.id.card1_no2_text, "field 'card1No2Text'", TextView.class);
    target.card1No3 = Utils.findRequiredViewAsType(source, R.id.card1_no3, "field 'card1No3'", TextView.class);
    target.card1No3Text = Utils.findRequiredViewAsType(source, R.id.card1_no3_text, "field 'card1No3Text'", TextView.class);
    target.card1No4 = Utils.findRequiredViewAsType(source, R.id.card1_no4, "field 'card1No4'", TextView.class);
    target.card1No4Text = Utils.findRequiredViewAsType(source, R.id.card1_no4_text, "field 'card1No4Text'", TextView.class);
    target.consultSpecialistCard1 = Utils.findRequiredViewAsType(source, R.id.consult_specialist_card1, "field 'consultSpecialistCard1'", RelativeLayout.class);
    target.consultSpecialistRecycler = Utils.findRequiredViewAsType(source, R.id.consult_specialist_recycler, "field 'consultSpecialistRecycler'", RecyclerView.class);
    target.consultSpecialistRecCard = Utils.findRequiredViewAsType(source, R.id.consult_specialist_rec_card, "field 'consultSpecialistRecCard'", LinearLayout.class);
    target.consultSpecialistFaqRecyclerview = Utils.findRequiredViewAsType(source, R.id.consult_specialist_faqrecyclerview, "field 'consultSpecialistFaqRecyclerview'", RecyclerView.class);
    target.faqCard = Utils.findRequiredViewAsType(source, R.id.faq_card, "field 'faqCard'", LinearLayout.class);
    target.wellnessHelpText = Utils.findRequiredViewAsType(source, R.id.wellness_help_text, "field 'wellnessHelpText'", TextView.class);
    target.dashLinearCollapsingT1 = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t1, "field 'dashLinearCollapsingT1'", TextView.class);
    // The message names both the field and onViewClicked because this one view serves both the
    // binding and the click.
    view = Utils.findRequiredView(source, R.id.back_cons_specialist, "field 'backConsSpecialist' and method 'onViewClicked'");
    target.backConsSpecialist = Utils.castView(view, R.id.back_cons_specialist, "field 'backConsSpecialist'", RelativeLayout.class);
    backClickView = view;
    // ButterKnife's debouncing listener ignores a click arriving in quick succession after
    // another, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.consultSpecialistHeader = Utils.findRequiredViewAsType(source, R.id.consult_specialist_header, "field 'consultSpecialistHeader'", TextView.class);
    target.coodinator = Utils.findRequiredViewAsType(source, R.id.coodinator, "field 'coodinator'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.choose_specialist, "field 'chooseSpecialist' and method 'onViewClicked'");
    target.chooseSpecialist = Utils.castView(view, R.id.choose_specialist, "field 'chooseSpecialist'", Button.class);
    chooseClickView = view;
    // Same debounced routing as the back button; onViewClicked tells the three sources apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.viewAllFAQ, "field 'viewAllFAQ' and method 'onViewClicked'");
    target.viewAllFAQ = Utils.castView(view, R.id.viewAllFAQ, "field 'viewAllFAQ'", TextView.class);
    faqClickView = view;
    // Third and last click route; together with the two above, these are the only listeners unbind
    // removes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Tears down the bindings; after it returns, the activity's bound view fields all read null.
   */
  @Override
  public void unbind() {
    ConsultASpecialistActivity target = this.target;
    // A second unbind throws IllegalStateException because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call sees null and throws.
    this.target = null;

    // Nulling the fields drops the activity's references into the view tree after teardown.
    target.dashLinearCollapsingImg = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.appBar = null;
    target.consSpecialistText1 = null;
    target.checkIconLinearLayout = null;
    target.card1Text1 = null;
    target.card1No1 = null;
    target.card1No1Text = null;
    target.card1No2 = null;
    target.card1No2Text = null;
    target.card1No3 = null;
    target.card1No3Text = null;
    target.card1No4 = null;
    target.card1No4Text = null;
    target.consultSpecialistCard1 = null;
    target.consultSpecialistRecycler = null;
    target.consultSpecialistRecCard = null;
    target.consultSpecialistFaqRecyclerview = null;
    target.faqCard = null;
    target.wellnessHelpText = null;
    target.dashLinearCollapsingT1 = null;
    target.backConsSpecialist = null;
    target.consultSpecialistHeader = null;
    target.coodinator = null;
    target.chooseSpecialist = null;
    target.navigation = null;
    target.container = null;
    target.viewAllFAQ = null;

    // Listeners are removed through the kept views, because the matching activity fields are
    // already null here.
    backClickView.setOnClickListener(null);
    backClickView = null;
    chooseClickView.setOnClickListener(null);
    chooseClickView = null;
    faqClickView.setOnClickListener(null);
    faqClickView = null;
  }
}
