/*
 * Holds a map from String keys to KeyValueParam subscriptions, plus a UuidHolder of metadata, as
 * an ObservableParent. forKey builds an instance by passing JSON text to
 * BayeuxCodec.parseResponse.
 */
package app.bayeux;

import app.util.ObservableParent;
import app.util.UuidHolder;

import java.util.HashMap;

/** A set of channel subscriptions */
public class ChannelSet extends ObservableParent {
  public ChannelSet() {
    // Starts with an empty map, so getSubscriptions returns non-null until setSubscriptions is
    // given null.
    setSubscriptions(new HashMap<String, KeyValueParam>());
  }

  public static ChannelSet forKey(String json) {
    return BayeuxCodec.parseResponse(json);
  }

  /** Channels and their subscriptions. */
  // @see #setSubscriptions(HashMap)
  private HashMap<String, KeyValueParam> subscriptions;

  public HashMap<String, KeyValueParam> getSubscriptions() {
    return subscriptions;
  }

  // @see #setMetadata(UuidHolder)
  private UuidHolder metadata = new UuidHolder();

  public UuidHolder getMetadata() {
    return metadata;
  }

  public void setSubscriptions(HashMap<String, KeyValueParam> subscriptions) {
    this.subscriptions = subscriptions;
  }

  public void setMetadata(UuidHolder metadata) {
    this.metadata = metadata;
  }
}
