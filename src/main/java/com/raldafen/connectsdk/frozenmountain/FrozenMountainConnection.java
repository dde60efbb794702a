/*
 * Holds one conference session: the constructor fixes the server URL, stream, user name and a
 * fresh random uniqueId, then calls the subclass's setup. join creates a new cache and
 * BayeuxClient and connects; on connect success the subclass's runJoin takes over the join
 * promise, and on error that promise is rejected. bind uses the client from join to send a key
 * with its JSON-encoded value, and its own promise settles when the request answers.
 */
package com.raldafen.connectsdk.frozenmountain;

import app.JsonHelper;
import app.media.SctpLog;
import app.media.Promise;
import app.media.PromiseState;
import app.media.UuidGenerator;
import app.media.RejectedPromise;
import app.media.Connection;
import app.media.KeyedItemCache;
import app.conference.RemoteClient;
import app.bayeux.BayeuxClient;
import app.bayeux.KeyValueParam;
import app.util.Log2;

import io.reactivex.functions.Function;

/**
 * Base for a conference connection. Subclasses supply setup, runJoin and reconnectRemoteClient;
 * client and session are created by join.
 */
public abstract class FrozenMountainConnection {

  protected String uniqueId;
  protected BayeuxClient client;

  KeyedItemCache session;
  String streamId;
  String userName;
  String userIdKey = "userId";
  String userNameKey = "userName";
  String channelId;

  private String serverUrl;
  Function<RemoteClient, Connection> connectionFactory;

  FrozenMountainConnection(
      String serverUrl,
      String streamId,
      String userName,
      Function<RemoteClient, Connection> connectionFactory) {
    this.serverUrl = serverUrl;
    this.streamId = streamId;
    this.userName = userName;
    this.connectionFactory = connectionFactory;
    this.uniqueId = UuidGenerator.generate().toString();
    // setup runs inside this constructor, before any subclass field initializer or constructor
    // body, so subclass fields still hold their defaults when it executes.
    this.setup();
  }

  Promise<Object> bind(String key, String value) {
    RejectedPromise<Object> promise = new RejectedPromise<>();
    try {
      // Uses the client that join creates. If building or submitting the task throws, the message
      // is logged and the promise is failed while still Pending.
      this.client.bind(new ConnectTask(this, new KeyValueParam(key,
          JsonHelper.encodeText(value)), promise));
    } catch (Exception ex) {
      SctpLog.debug(ex.getMessage());
      if (promise.getState() == PromiseState.Pending) {
        promise.reject(ex);
      }
    }
    return promise;
  }

  Promise<Object> join() {
    RejectedPromise<Object> promise = new RejectedPromise<>();
    try {

      Log2.debug("b4 create connections: ");
      // Each call to join replaces the cache and client left by any earlier call.
      this.session = new KeyedItemCache();

      Log2.debug("joinAsync: " + serverUrl);
      this.client = new BayeuxClient(serverUrl);
      this.client.connect(new JoinTask(this, promise));
    } catch (Exception ex) {
      // The Pending check leaves the promise alone if a listener has already settled it.
      if (promise.getState() == PromiseState.Pending) {
        promise.reject(ex);
      }
    }
    return promise;
  }

  protected abstract void setup();

  protected abstract void runJoin(RejectedPromise<Object> promise);

  public abstract void reconnectRemoteClient(RemoteClient remoteClient, Connection remoteConnection);
}
