package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.ErrorResponse;
import app.util.CompositeCallback;

class ConnectFailureListener extends CompositeCallback<ErrorResponse> {

  final ConnectTask connectTask;

  ConnectFailureListener(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  /**
   * Passes resp.getError() to the promise without checking its state first, unlike JoinFailureListener.
   */
  @Override
  public void dispatch(ErrorResponse resp) {
    connectTask.promise.reject(resp.getError());
  }
}
