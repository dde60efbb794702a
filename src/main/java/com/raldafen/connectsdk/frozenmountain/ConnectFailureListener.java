package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.BindFailureArgs;
import app.util.CompositeCallback;

class ConnectFailureListener extends CompositeCallback<BindFailureArgs> {

  final ConnectTask connectTask;

  ConnectFailureListener(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  /**
   * Passes resp.getException() to the promise without checking its state first, unlike JoinFailureListener.
   */
  @Override
  public void dispatch(BindFailureArgs resp) {
    connectTask.promise.reject(resp.getException());
  }
}
