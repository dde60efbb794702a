/*
 * Connects the activity's annotated view fields to views in its inflated layout, routes
 * back-button clicks to onViewClicked, and clears everything in unbind. The constructor looks up
 * each required view by id and fails with the given description if it is missing or of the wrong
 * type. unbind may run only once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvario.allyhealth.R;

public class FAQActivity_ViewBinding implements Unbinder {
    private FAQActivity target;

    /**
     * Kept so unbind can remove the click listener installed here.
     */
    private View faqBackView;

    public FAQActivity_ViewBinding(final FAQActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.faq_back, "field 'faqBack' and method 'onViewClicked'");
        target.faqBack = Utils.castView(view, R.id.faq_back, "field 'faqBack'", ImageView.class);
        faqBackView = view;
        // The debouncing listener ignores a tap that arrives right after another, so onViewClicked
        // does not run twice in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.faqHeader = Utils.findRequiredViewAsType(source, R.id.faq_header, "field 'faqHeader'", TextView.class);
        target.rlayoutFaqActionbar = Utils.findRequiredViewAsType(source, R.id.rlayout_faq_actionbar, "field 'rlayoutFaqActionbar'", RelativeLayout.class);
        target.moreFaqRecycler = Utils.findRequiredViewAsType(source, R.id.more_faq_recycler, "field 'moreFaqRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FAQActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.faqBack = null;
        target.faqHeader = null;
        target.rlayoutFaqActionbar = null;
        target.moreFaqRecycler = null;

        faqBackView.setOnClickListener(null);
        faqBackView = null;
    }
}
