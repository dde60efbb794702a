package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.BindSuccessArgs;
import app.util.CompositeCallback;

class ConnectSuccessListener extends CompositeCallback<BindSuccessArgs> {

  final ConnectTask connectTask;

  ConnectSuccessListener(ConnectTask connectTask) {
    this.connectTask = connectTask;
  }

  /**
   * Ignores the result and passes null to the promise.
   */
  @Override
  public void dispatch(BindSuccessArgs result) {
    connectTask.promise.resolve(null);
  }
}
