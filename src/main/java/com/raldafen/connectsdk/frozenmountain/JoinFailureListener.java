package com.raldafen.connectsdk.frozenmountain;

import app.media.i4;
import app.bayeux.v0;
import app.util.m1;
import app.util.s0;

class JoinFailureListener extends m1<v0> {

  final JoinTask joinTask;

  JoinFailureListener(JoinTask joinTask) {
    this.joinTask = joinTask;
  }

  @Override
  public void e(v0 result) {
    // Checks for Pending first, so a promise already completed by join's catch or by runJoin is
    // left as it is.
    if (joinTask.promise.d() == i4.Pending) {
      joinTask.promise.a(result.I());
      s0.b("doJoinAsync..." + result.I().getMessage());
    }
  }
}
