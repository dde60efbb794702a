/*
 * Confirmation callback for deleting one document of a card. When online, it asks the server to
 * delete the document and removes it from the local list; offline, it hands both steps to a retry
 * callback.
 */
package com.evvario.allyhealth.fragments.dashboard;

import app.callback.ActionListener;

class DeleteDocumentConfirm implements ActionListener {
  final int cardPosition, documentIndex;
  final DashBoardWalletFragement fragment;

  DeleteDocumentConfirm(DashBoardWalletFragement fragment, int documentIndex,
      int cardPosition) {
    super();
    this.fragment = fragment;
    this.documentIndex = documentIndex;
    this.cardPosition = cardPosition;
  }

  @Override public void onPrimaryAction() {
    if (fragment.connectivity.isNetworkAvailable()) {
      // deleteDocument looks up the document by index at call time, before removeDocument removes
      // that index from the shown list.
      fragment.deleteDocument(documentIndex);
      fragment.removeDocument(cardPosition, documentIndex);
    } else {
      fragment.connectivity.show(new DeleteDocumentRetry(this));
    }
  }

  @Override public void onSecondaryAction() {
  }
}
