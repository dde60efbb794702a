package com.raldafen.connectsdk.frozenmountain;

import app.media.f8;
import app.media.g4;
import app.media.i4;
import app.media.m4;
import app.media.m7;
import app.media.ma;
import app.media.v1;
import app.media.x1;
import app.conference.g_2;
import app.bayeux.z1;
import app.util.s0;

import g.b.d.b_2;

/**
 * Base for a conference connection. Subclasses supply setup, runJoin and onEvent; client and
 * session are created by join.
 */
public abstract class FrozenMountainConnection {

  protected String uniqueId;
  protected f.e3.x client;

  x1 session;
  String clientId;
  String clientSecret;
  String userIdKey = "userId";
  String userNameKey = "userName";
  String sessionToken;

  private String conferenceId;
  b_2<g_2, v1> handlers;

  FrozenMountainConnection(
      String conferenceId,
      String clientId,
      String clientSecret,
      b_2<g_2, v1> handlers) {
    this.conferenceId = conferenceId;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.handlers = handlers;
    this.uniqueId = m4.a().toString();
    // setup runs from the constructor, before any subclass field initialisers have run.
    this.setup();
  }

  g4<Object> connect(String accessToken, String conferenceToken) {
    ma<Object> promise = new ma<>();
    try {
      // Uses the client that join creates. If building or submitting the task throws, the message
      // is only logged and the promise is not completed here.
      this.client.d0(new ConnectTask(this, new z1(accessToken,
          m7.l(conferenceToken)), promise));
    } catch (Exception ex) {
      f8.c(ex.getMessage());
    }
    return promise;
  }

  g4<Object> join() {
    ma<Object> promise = new ma<>();
    try {

      s0.b("b4 create connections: ");
      // Each call to join replaces both session and client.
      this.session = new x1();

      s0.b("joinAsync: " + conferenceId);
      this.client = new f.e3.x(conferenceId);
      this.client.h0(new JoinTask(this, promise));
    } catch (Exception ex) {
      // The promise is failed only while still Pending, so an outcome set earlier by a listener is
      // kept.
      if (promise.d() == i4.Pending) {
        promise.a(ex);
      }
    }
    return promise;
  }

  protected abstract void setup();

  protected abstract void runJoin(ma<Object> promise);

  public abstract void onEvent(g_2 remoteClient, v1 remoteConnection);
}
