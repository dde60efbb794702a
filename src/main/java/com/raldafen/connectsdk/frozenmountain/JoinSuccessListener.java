package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.ConnectSuccessArgs;
import app.util.CompositeCallback;
import app.util.Log2;

class JoinSuccessListener extends CompositeCallback<ConnectSuccessArgs> {

  final JoinTask joinTask;

  JoinSuccessListener(JoinTask joinTask) {
    this.joinTask = joinTask;
  }

  @Override
  public void dispatch(ConnectSuccessArgs result) {
    Log2.debug("doJoinAsync...");
    joinTask.connection.runJoin(joinTask.promise);
  }

}
