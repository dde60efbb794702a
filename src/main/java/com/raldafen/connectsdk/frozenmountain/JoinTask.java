/*
 * Options handed to BayeuxClient.connect by join, carrying the connection and join promise;
 * success runs runJoin, and error rejects the promise while it is Pending.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.media.RejectedPromise;
import app.bayeux.ConnectionOptions;

class JoinTask extends ConnectionOptions {

  final FrozenMountainConnection connection;
  final RejectedPromise promise;

  JoinTask(FrozenMountainConnection connection, RejectedPromise promise) {
    this.connection = connection;
    this.promise = promise;
    this.setOnSuccess(new JoinSuccessListener(this));
    this.setOnError(new JoinFailureListener(this));
  }
}
