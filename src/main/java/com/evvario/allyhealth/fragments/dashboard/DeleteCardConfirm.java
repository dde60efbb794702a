/*
 * Confirmation callback for deleting a card: the primary action deletes the card at the stored
 * position when online, and otherwise shows the no-network dialog with a retry callback.
 */
package com.evvario.allyhealth.fragments.dashboard;

import app.callback.ActionListener;

class DeleteCardConfirm implements ActionListener {
  final int position;
  final DashBoardWalletFragement fragment;

  DeleteCardConfirm(DashBoardWalletFragement fragment, int position) {
    super();
    this.fragment = fragment;
    this.position = position;
  }

  @Override public void onPrimaryAction() {
    if (fragment.connectivity.isNetworkAvailable()) {
      fragment.deleteCard(position);
    } else {
      fragment.connectivity.show(new DeleteCardRetry(this));
    }
  }

  @Override public void onSecondaryAction() {

  }
}
