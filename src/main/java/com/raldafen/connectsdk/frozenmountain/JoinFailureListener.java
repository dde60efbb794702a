/*
 * Rejects the join promise with the connect error and logs the message, but only while the promise
 * is still Pending; an error that arrives after runJoin has settled it changes nothing and is not
 * logged.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.media.PromiseState;
import app.bayeux.ErrorAckResponse;
import app.util.CompositeCallback;
import app.util.Log2;

class JoinFailureListener extends CompositeCallback<ErrorAckResponse> {

  final JoinTask joinTask;

  JoinFailureListener(JoinTask joinTask) {
    this.joinTask = joinTask;
  }

  @Override
  public void dispatch(ErrorAckResponse result) {
    if (joinTask.promise.getState() == PromiseState.Pending) {
      joinTask.promise.reject(result.getError());
      Log2.debug("doJoinAsync..." + result.getError().getMessage());
    }
  }
}
