/*
 * Attaches HelpSupportActiviy's tab layout, pager and header text fields to views in the given
 * layout and forwards clicks on the back view to its parameterless onViewClicked. unbind clears
 * the three fields and the listener, and may run once.
 */
package com.evvario.allyhealth.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.evvario.allyhealth.R;

public class HelpSupportActiviy_ViewBinding implements Unbinder {
  private HelpSupportActiviy target;

  private View viewHelpSupportBack;

  public HelpSupportActiviy_ViewBinding(final HelpSupportActiviy target, View source) {
    this.target = target;

    View view;
    target.helpSupportTablayout = Utils.findRequiredViewAsType(source, R.id.help_support_tablayout, "field 'helpSupportTablayout'", TabLayout.class);
    target.helpSupportViewpager = Utils.findRequiredViewAsType(source, R.id.help_support_viewpager, "field 'helpSupportViewpager'", ViewPager2.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    // The back view has no field on the activity, so only this class keeps it, for unbind to
    // remove its listener. The clicked view is not passed on because the method takes no argument.
    view = Utils.findRequiredView(source, R.id.help_support_back, "method 'onViewClicked'");
    viewHelpSupportBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HelpSupportActiviy target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpSupportTablayout = null;
    target.helpSupportViewpager = null;
    target.tvHeader = null;

    viewHelpSupportBack.setOnClickListener(null);
    viewHelpSupportBack = null;
  }
}
