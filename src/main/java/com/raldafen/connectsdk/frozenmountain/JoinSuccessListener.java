package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.x0;
import app.util.m1;
import app.util.s0;

class JoinSuccessListener extends m1<x0> {

  final JoinTask joinTask;

  JoinSuccessListener(JoinTask joinTask) {
    this.joinTask = joinTask;
  }

  @Override
  public void e(x0 result) {
    s0.b("doJoinAsync...");
    joinTask.connection.runJoin(joinTask.promise);
  }

}
