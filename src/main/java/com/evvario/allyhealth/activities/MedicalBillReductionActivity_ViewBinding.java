/*
 * Connects MedicalBillReductionActivity's bound fields to views in the inflated layout and routes
 * clicks on four of them to onViewClicked. The constructor looks up each required view by id and
 * casts it to the field's type; ButterKnife's Utils throws when a required view is missing or has
 * the wrong type. unbind undoes this: it nulls the activity's fields and detaches the click
 * listeners. The target being null marks the binding as cleared.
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

public class MedicalBillReductionActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null means unbind has already run.
     */
    private MedicalBillReductionActivity target;

    /**
     * The clickable views are kept here so that unbind can remove their listeners after the
     * activity's fields are nulled.
     */
    private View backMedReductionView;

    private View medBillPortalView;

    private View viewAllFaqsView;

    private View getStartedBtView;

    public MedicalBillReductionActivity_ViewBinding(final MedicalBillReductionActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view between its lookup and its cast.
        View view;
        target.dashLinearCollapsingT1 = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t1, "field 'dashLinearCollapsingT1'", TextView.class);
        // Lookup and cast are separate steps here, unlike the plain fields, so the same View can
        // be stored for listener removal and given a listener.
        view = Utils.findRequiredView(source, R.id.back_med_reduction, "field 'backMedReduction' and method 'onViewClicked'");
        target.backMedReduction = Utils.castView(view, R.id.back_med_reduction, "field 'backMedReduction'", RelativeLayout.class);
        backMedReductionView = view;
        // A DebouncingOnClickListener drops rapid repeat clicks before forwarding the clicked view
        // to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.med_bill_portal, "field 'medBillPortal' and method 'onViewClicked'");
        target.medBillPortal = Utils.castView(view, R.id.med_bill_portal, "field 'medBillPortal'", Button.class);
        medBillPortalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.dashLinearCollapsingImg = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_img, "field 'dashLinearCollapsingImg'", ImageView.class);
        target.medReductionHeader = Utils.findRequiredViewAsType(source, R.id.med_reduction_header, "field 'medReductionHeader'", TextView.class);
        target.medReductionFaqRecyclerview = Utils.findRequiredViewAsType(source, R.id.med_reduction_faq_recyclerview, "field 'medReductionFaqRecyclerview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.view_all_faqs, "field 'viewAllFaqs' and method 'onViewClicked'");
        target.viewAllFaqs = Utils.castView(view, R.id.view_all_faqs, "field 'viewAllFaqs'", TextView.class);
        viewAllFaqsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.medicalBillRedStickySCrollView = Utils.findRequiredViewAsType(source, R.id.medicalBillRedStickySCrollView, "field 'medicalBillRedStickySCrollView'", StickyScrollView.class);
        target.medBillRedStickyHeader = Utils.findRequiredViewAsType(source, R.id.medBillRedStickyHeader, "field 'medBillRedStickyHeader'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.getStartedBt, "field 'getStartedBt' and method 'onViewClicked'");
        target.getStartedBt = Utils.castView(view, R.id.getStartedBt, "field 'getStartedBt'", Button.class);
        getStartedBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MedicalBillReductionActivity target = this.target;
        // A second unbind call throws instead of nulling the fields again.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.dashLinearCollapsingT1 = null;
        target.backMedReduction = null;
        target.medBillPortal = null;
        target.dashLinearCollapsingImg = null;
        target.medReductionHeader = null;
        target.medReductionFaqRecyclerview = null;
        target.viewAllFaqs = null;
        target.medicalBillRedStickySCrollView = null;
        target.medBillRedStickyHeader = null;
        target.getStartedBt = null;
        // The anonymous listeners capture target, so detaching them keeps the views from holding
        // on to the activity.
        backMedReductionView.setOnClickListener(null);
        backMedReductionView = null;
        medBillPortalView.setOnClickListener(null);
        medBillPortalView = null;
        viewAllFaqsView.setOnClickListener(null);
        viewAllFaqsView = null;
        getStartedBtView.setOnClickListener(null);
        getStartedBtView = null;
    }
}
