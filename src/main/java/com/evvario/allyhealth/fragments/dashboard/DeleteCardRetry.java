/*
 * Retry callback from the no-network dialog that deletes the card at its confirm callback's
 * position, without checking connectivity again.
 */
package com.evvario.allyhealth.fragments.dashboard;

import app.callback.ActionListener;

class DeleteCardRetry implements ActionListener {

  final DeleteCardConfirm confirm;

  DeleteCardRetry(DeleteCardConfirm confirm) {
    super();
    this.confirm = confirm;
  }

  @Override public void onPrimaryAction() {
    confirm.fragment.deleteCard(confirm.position);
  }

  @Override public void onSecondaryAction() {
  }
}
