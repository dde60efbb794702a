/*
 * Copies eleven views from the source View into NortonLifeLockPageActivity's fields by id, and
 * unbind clears them again. No click listeners are attached here, because the activity sets its
 * own in onCreate after binding. Each lookup fails with an exception naming the field if the id is
 * missing or the view has a different type, so the layout must contain all eleven ids.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.evvario.allyhealth.R;

public class NortonLifeLockPageActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private NortonLifeLockPageActivity target;

    public NortonLifeLockPageActivity_ViewBinding(NortonLifeLockPageActivity target, View source) {
        this.target = target;

        // The description string appears only in the exception message when a lookup fails.
        target.rvGreenBullet = Utils.findRequiredViewAsType(source, R.id.rv_green_bullet, "field 'rvGreenBullet'", RecyclerView.class);
        target.rvKeyFeature = Utils.findRequiredViewAsType(source, R.id.rv_key_feature, "field 'rvKeyFeature'", RecyclerView.class);
        target.dashLinearCollapsing = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_life, "field 'dashLinearCollapsing'", LinearLayout.class);
        target.tvNortonHeaderText = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t2, "field 'tvNortonHeaderText'", TextView.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar_life, "field 'appBar'", AppBarLayout.class);
        target.rvNortonFeature = Utils.findRequiredViewAsType(source, R.id.rv_norton_feature, "field 'rvNortonFeature'", RecyclerView.class);
        target.rlCallDialer = Utils.findRequiredViewAsType(source, R.id.rl_call_dialer, "field 'rlCallDialer'", RelativeLayout.class);
        target.rlNortonWeb = Utils.findRequiredViewAsType(source, R.id.rl_norton_web, "field 'rlNortonWeb'", RelativeLayout.class);
        target.tvStartHereNortonFirstTime = Utils.findRequiredViewAsType(source, R.id.tv_start_here_first_time, "field 'tvStartHereNortonFirstTime'", TextView.class);
        target.tvNortonLogin = Utils.findRequiredViewAsType(source, R.id.tv_norton_login, "field 'tvNortonLogin'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    }

    @Override
    public void unbind() {
        NortonLifeLockPageActivity target = this.target;
        // Calling unbind twice throws, so it must be called exactly once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the activity's views be released, and any use of them after this
        // point gets a null.
        target.rvGreenBullet = null;
        target.rvKeyFeature = null;
        target.dashLinearCollapsing = null;
        target.tvNortonHeaderText = null;
        target.appBar = null;
        target.rvNortonFeature = null;
        target.rlCallDialer = null;
        target.rlNortonWeb = null;
        target.tvStartHereNortonFirstTime = null;
        target.tvNortonLogin = null;
        target.ivBack = null;
    }
}
