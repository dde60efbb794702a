package com.raldafen.connectsdk.frozenmountain;

import app.media.ma;
import app.bayeux.t0;

class JoinTask extends t0 {

  final FrozenMountainConnection connection;
  final ma promise;

  /**
   * Keeps both the connection and the promise, so that the success listener can call runJoin.
   */
  JoinTask(FrozenMountainConnection connection, ma promise) {
    this.connection = connection;
    this.promise = promise;
    this.b0(new JoinSuccessListener(this));
    this.a0(new JoinFailureListener(this));
  }
}
