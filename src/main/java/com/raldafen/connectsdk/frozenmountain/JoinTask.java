package com.raldafen.connectsdk.frozenmountain;

import app.media.RejectedPromise;
import app.bayeux.ConnectArgs;

class JoinTask extends ConnectArgs {

  final FrozenMountainConnection connection;
  final RejectedPromise promise;

  /**
   * Keeps both the connection and the promise, so that the success listener can call runJoin.
   */
  JoinTask(FrozenMountainConnection connection, RejectedPromise promise) {
    this.connection = connection;
    this.promise = promise;
    this.setOnSuccess(new JoinSuccessListener(this));
    this.setOnFailure(new JoinFailureListener(this));
  }
}
