/*
 * Connects the fragment's view fields to views in its inflated layout and disconnects them again.
 * The constructor looks up each required id, assigns the view to the matching field on the target
 * fragment, and routes filter_icon clicks to onViewClicked. unbind nulls those fields and removes
 * the click listener, and it may be called only once.
 */
package com.evvario.allyhealth.fragments.drconsultation;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvario.allyhealth.R;

public class FragChooseDoctorListScreen_ViewBinding implements Unbinder {
    private FragChooseDoctorListScreen target;

    private View filterIconView;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, naming the quoted
     * field in the message.
     */
    public FragChooseDoctorListScreen_ViewBinding(final FragChooseDoctorListScreen target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.filter_icon, "field 'filterIcon' and method 'onViewClicked'");
        target.filterIcon = Utils.castView(view, R.id.filter_icon, "field 'filterIcon'", FloatingActionButton.class);
        // Kept here so unbind can still remove the click listener after the target's field has
        // been nulled.
        filterIconView = view;
        // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llayoutSearchdoc = Utils.findRequiredViewAsType(source, R.id.llayout_searchdoc, "field 'llayoutSearchdoc'", RelativeLayout.class);
        target.doclistRecyclerview = Utils.findRequiredViewAsType(source, R.id.doclist_recyclerview, "field 'doclistRecyclerview'", RecyclerView.class);
        target.shimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmerViewContainer'", ShimmerFrameLayout.class);
        target.noProvidersFoundTV = Utils.findRequiredViewAsType(source, R.id.noProvidersFoundTV, "field 'noProvidersFoundTV'", TextView.class);
        target.lt_negative_state = Utils.findRequiredViewAsType(source, R.id.lt_negative_state, "field 'lt_negative_state'", LinearLayout.class);
        target.btn_reset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btn_reset'", Button.class);
    }

    @Override
    public void unbind() {
        FragChooseDoctorListScreen target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterIcon = null;
        target.llayoutSearchdoc = null;
        target.doclistRecyclerview = null;
        target.shimmerViewContainer = null;
        target.noProvidersFoundTV = null;
        target.lt_negative_state = null;
        target.btn_reset = null;

        // Removing the listener drops the anonymous listener's reference to the target fragment.
        filterIconView.setOnClickListener(null);
        filterIconView = null;
    }
}
