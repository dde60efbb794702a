/*
 * Forwards action callbacks to the wallet fragment: the primary action refreshes its cards, and
 * the secondary action only stops the swipe-refresh spinner.
 */
package com.evvario.allyhealth.fragments.dashboard;

import app.callback.ActionListener;

class WalletRefreshListener implements ActionListener {
    final DashBoardWalletFragement fragment;

    WalletRefreshListener(DashBoardWalletFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrimaryAction() {
        fragment.refreshCards();
    }

    @Override
    public void onSecondaryAction() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
