/*
 * Confirm handler for clearing recent searches: the primary action empties the fragment's
 * in-memory recents, drops the account's stored entry, rebuilds the recent section from storage
 * and closes the dialog; the secondary does nothing.
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import app.callback.ActionListener;

class ClearSearchesListener implements ActionListener {
    final FragPrescriptionSavingsList fragment;

    ClearSearchesListener(FragPrescriptionSavingsList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrimaryAction() {
        fragment.recentList.clear();
        fragment.recentSearches.clear();
        fragment.searchPreferences.removeRecentSearch(fragment.accountId);
        fragment.loadRecentSearches();
        fragment.showRecentSearches();
        fragment.dialogHelper.dismissDialogs();
    }

    @Override
    public void onSecondaryAction() {
        //do nothing
    }
}
