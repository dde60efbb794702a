/*
 * Retry callback from the no-network dialog that repeats its confirm callback's delete-then-remove
 * steps with the same card position and document index, without rechecking connectivity.
 */
package com.evvario.allyhealth.fragments.dashboard;

import app.callback.ActionListener;

class DeleteDocumentRetry implements ActionListener {
  final DeleteDocumentConfirm confirm;

  DeleteDocumentRetry(DeleteDocumentConfirm confirm) {
    super();
    this.confirm = confirm;
  }

  @Override public void onPrimaryAction() {
    confirm.fragment.deleteDocument(confirm.documentIndex);
    confirm.fragment.removeDocument(confirm.cardPosition, confirm.documentIndex);
  }

  @Override public void onSecondaryAction() {
  }
}
