package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.w;
import app.util.m1;

class ConnectSuccessListener extends m1<w> {

  final ConnectTask connectTask;

  ConnectSuccessListener(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  /**
   * Ignores the result and passes null to the promise.
   */
  @Override
  public void e(w result) {
    connectTask.promise.v(null);
  }
}
