package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.v;
import app.util.m1;

class ConnectFailureListener extends m1<v> {

  final ConnectTask connectTask;

  ConnectFailureListener(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  /**
   * Passes resp.I() to the promise without checking its state first, unlike JoinFailureListener.
   */
  @Override
  public void e(v resp) {
    connectTask.promise.a(resp.I());
  }
}
