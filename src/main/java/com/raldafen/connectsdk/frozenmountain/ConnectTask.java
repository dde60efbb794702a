package com.raldafen.connectsdk.frozenmountain;

import app.media.ma;
import app.bayeux.t;
import app.bayeux.z1;

class ConnectTask extends t {

  final ma promise;

  /**
   * The connection argument is not stored; only the promise is kept for the listeners.
   */
  ConnectTask(
      FrozenMountainConnection connection,
      z1 param,
      ma promise) throws Exception {
    super(param);
    this.promise = promise;
    this.U(new ConnectSuccessListener(this));
    this.T(new ConnectFailureListener(this));
  }
}
