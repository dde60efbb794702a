/*
 * Request built by bind that carries one key/value parameter and the bind promise;
 * ConnectSuccessListener resolves that promise, and ConnectFailureListener rejects it with the
 * response's error.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.media.RejectedPromise;
import app.bayeux.MultiRequest;
import app.bayeux.KeyValueParam;

class ConnectTask extends MultiRequest {

  final RejectedPromise promise;

  ConnectTask(
      FrozenMountainConnection connection,
      KeyValueParam param,
      RejectedPromise promise) throws Exception {
    super(param);
    this.promise = promise;
    this.setSuccessCallback(new ConnectSuccessListener(this));
    this.setFailureCallback(new ConnectFailureListener(this));
  }
}
