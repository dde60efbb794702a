/*
 * Turns AppBarLayout offset callbacks into three coarse states and reports only changes of state.
 * An offset of 0 means expanded, an offset whose magnitude reaches the total scroll range means
 * collapsed, and anything between means idle. The last state is kept per instance. Subclasses must
 * also supply onScrollChange, because it is declared through View.OnScrollChangeListener and not
 * implemented here.
 */
package com.evvario.allyhealth.utils;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener,View.OnScrollChangeListener {

    public enum AppBarState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset in the middle range fires no callback, while a first
     * offset of 0 or of the full range does.
     */
    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        // Offsets are zero or negative as the bar collapses, so the collapse test compares
        // magnitudes. With a scroll range of 300, -300 gives COLLAPSED and -150 gives IDLE.
        if (offset == 0) {
            if (currentState != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            currentState = AppBarState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            currentState = AppBarState.COLLAPSED;
        } else {
            if (currentState != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            currentState = AppBarState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
