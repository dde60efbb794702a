/*
 * Binds BnWalkActivity's four view fields by id and clears them in unbind; no click listeners are
 * set here, since the activity attaches its own in setupButtons.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cuberto.liquid_swipe.LiquidPager;
import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;

public class BnWalkActivity_ViewBinding implements Unbinder {
    private BnWalkActivity target;
    public BnWalkActivity_ViewBinding(BnWalkActivity target, View view) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.liquidPager = Utils.findRequiredViewAsType(view, R.id.my_pager, "field 'liquidPager'", LiquidPager.class);
        target.tvSkip = Utils.findRequiredViewAsType(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
        target.dotIndicator = Utils.findRequiredViewAsType(view, R.id.tabDots, "field 'dotIndicator'", TabLayout.class);
        target.ivForwardArrow = Utils.findRequiredViewAsType(view, R.id.iv_forward_arrow, "field 'ivForwardArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        BnWalkActivity target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.liquidPager = null;
        target.tvSkip = null;
        target.dotIndicator = null;
        target.ivForwardArrow = null;
    }
}
