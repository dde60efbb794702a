/*
 * Binds ServicesMain's annotated fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor fills all ten fields at once, and unbind() nulls them and
 * marks the binding as used.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;

/**
 * Holds the fragment until unbind(); null afterwards.
 */
public class ServicesMain_ViewBinding implements Unbinder {
  private ServicesMain target;
  
  /**
   * Each lookup throws if its id is missing or its view is the wrong class, so a layout missing
   * any of these ten views fails the whole bind, and the error names the field.
   */
  public ServicesMain_ViewBinding(ServicesMain target, View source) {
    this.target = target;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.dashLinearCollapsingT1 = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t1, "field 'dashLinearCollapsingT1'", TextView.class);
    target.dashLinearCollapsingT2 = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing_t2, "field 'dashLinearCollapsingT2'", TextView.class);
    target.dashLinearCollapsing = Utils.findRequiredViewAsType(source, R.id.dash_linear_collapsing, "field 'dashLinearCollapsing'", LinearLayout.class);
    target.fragDashServicesFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragDashServicesFrameLayout, "field 'fragDashServicesFrameLayout'", FrameLayout.class);
    target.getcarenow = Utils.findRequiredViewAsType(source, R.id.getcarenow, "field 'getcarenow'", ImageView.class);
    target.getcarenow2 = Utils.findRequiredViewAsType(source, R.id.getcarenow2, "field 'getcarenow2'", ImageView.class);
    target.vpServices = Utils.findRequiredViewAsType(source, R.id.vpServices, "field 'vpServices'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
  }
  
  @Override
  public void unbind() {
    ServicesMain target = this.target;
    // A second unbind() finds target null and throws.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // Cleared before the fields so that the check above catches any repeat call.
    this.target = null;
    target.appBar = null;
    target.dashLinearCollapsingT1 = null;
    target.dashLinearCollapsingT2 = null;
    target.dashLinearCollapsing = null;
    target.fragDashServicesFrameLayout = null;
    target.getcarenow = null;
    target.getcarenow2 = null;
    target.vpServices = null;
    target.tabLayout = null;
    target.toolbarLayout = null;
  }
}
