/*
 * Resolves the bind promise with null once the request succeeds; the result array is ignored, so
 * callers learn only that it completed.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.ResultArrayMessage;
import app.util.CompositeCallback;

class ConnectSuccessListener extends CompositeCallback<ResultArrayMessage> {

  final ConnectTask connectTask;

  ConnectSuccessListener(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  @Override
  public void dispatch(ResultArrayMessage result) {
    connectTask.promise.resolve(null);
  }
}
