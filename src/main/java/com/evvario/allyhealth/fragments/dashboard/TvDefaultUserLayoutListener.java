/*
 * Renders the default-user text view to a bitmap after layout, hands it to the activity as the
 * profile icon, hides the view, and then removes itself. It therefore runs only once, after the
 * view has its size.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evvario.allyhealth.utils.ViewUtils;

class TvDefaultUserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final FragmentDashMore fragment;

    TvDefaultUserLayoutListener(FragmentDashMore fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.dashboardActivity.loadProfileIcon(ViewUtils.viewToBitmap(fragment.tvDefaultUser));
        fragment.tvDefaultUser.setVisibility(View.GONE);
        fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
