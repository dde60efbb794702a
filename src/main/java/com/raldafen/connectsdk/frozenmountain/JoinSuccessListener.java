/*
 * On a successful connect, passes the join promise to the connection's runJoin, so the subclass
 * decides when and how the join settles.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.bayeux.TransportOptions;
import app.util.CompositeCallback;
import app.util.Log2;

class JoinSuccessListener extends CompositeCallback<TransportOptions> {

  final JoinTask joinTask;

  JoinSuccessListener(JoinTask joinTask) {
    this.joinTask = joinTask;
  }

  @Override
  public void dispatch(TransportOptions result) {
    Log2.debug("doJoinAsync...");
    joinTask.connection.runJoin(joinTask.promise);
  }

}
