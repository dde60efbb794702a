/*
 * Connects IcySpecialistDetailsActivity's annotated view fields to the views in its content layout
 * and clears them again. The constructor looks up each id in source and assigns it to the matching
 * field of target. unbind sets the same six fields to null and drops target, so it can run only
 * once.
 */
package com.evvario.allyhealth.activities.icy;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvario.allyhealth.R;

public class IcySpecialistDetailsActivity_ViewBinding implements Unbinder {
    private IcySpecialistDetailsActivity target;

    public IcySpecialistDetailsActivity_ViewBinding(IcySpecialistDetailsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when source lacks the id or
        // holds a view of another type, so a layout mismatch fails at bind time instead of
        // surfacing later as a null field.
        target.consultationImg = Utils.findRequiredViewAsType(source, R.id.consultation_img, "field 'consultationImg'", ImageView.class);
        target.consultationHeader = Utils.findRequiredViewAsType(source, R.id.consultation_header, "field 'consultationHeader'", TextView.class);
        target.rvSpecialistDetails = Utils.findRequiredViewAsType(source, R.id.rv_specialist_, "field 'rvSpecialistDetails'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_specialist, "field 'progressBar'", ProgressBar.class);
        target.progressBarPagination = Utils.findRequiredViewAsType(source, R.id.progress_bar_pagination, "field 'progressBarPagination'", ProgressBar.class);
        target.specialistShimmerFrameLayout = Utils.findRequiredViewAsType(source, R.id.specialist_shimmer_layout, "field 'specialistShimmerFrameLayout'", ShimmerFrameLayout.class);
    }

    @Override
    public void unbind() {
        IcySpecialistDetailsActivity target = this.target;
        // Once target has been dropped, a repeated unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.consultationImg = null;
        target.consultationHeader = null;
        target.rvSpecialistDetails = null;
        target.progressBar = null;
        target.progressBarPagination = null;
        target.specialistShimmerFrameLayout = null;
    }
}
