/*
 * Holds a remote chat user's ID, nickname and bound parameter map, which ChatHelper builds from a
 * client's bind parameters. populate turns a map of client IDs to parameter maps into ChannelEntry
 * objects and passes them to setChannels. Each setter calls markDirty(true) from ObservableParent.
 */
package fm.subscribers.events;

import app.bayeux.KeyValueParam;
import app.util.MapUtils;
import app.util.ObservableParent;
import app.util.StringParsers;
import app.util.Uuid;
import app.util.UuidHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Information about a user and the channels they've subscribed to. */
public class ChannelState extends ObservableParent {
  /** Initializes a new instance of the ChannelState class. */
  public ChannelState(
      String userId, String nickname, UuidHolder sessionId, HashMap<String, KeyValueParam> properties) {
    setUserId(userId);
    setNickname(nickname);
    // The map reference is kept as given, so later changes made through another holder of it show
    // through getProperties.
    this.properties = properties;
  }

  /** The user's parameters. */
  private HashMap<String, KeyValueParam> properties;

  public HashMap<String, KeyValueParam> getProperties() {
    return properties;
  }

  /** The Subscriber's User ID. */
  // @see #setUserId(String)
  private String userId;

  public String getUserId() {
    return userId;
  }

  /** The Subscriber's nickname. */
  // @see #setNickname(String)
  private String nickname;

  public String getNickname() {
    return nickname;
  }

  /**
   * Each key is parsed with StringParsers.parseUuid and paired with its parameter map. Entries
   * follow the map's key iteration order, and an empty map yields an empty array.
   */
  void populate(HashMap<String, HashMap<String, KeyValueParam>> subscriberMap) {
    ArrayList<ChannelEntry> results = new ArrayList<ChannelEntry>();

    for( String key :  MapUtils.keySet(subscriberMap) )
    {
        Uuid channelId = StringParsers.parseUuid( key );
        MapUtils.asMap(subscriberMap);
        HashMap<String,KeyValueParam> parameters = subscriberMap.get( key );
        results.add(new ChannelEntry(channelId, parameters));
    }

    setChannels( results.toArray( new ChannelEntry[0] ) );
  }

  public void setChannels(ChannelEntry[] value) {
    super.markDirty(true);
  }

  public void setUserId(String value) {
    super.markDirty(true);
    userId = value;
  }

  public void setNickname(String value) {
    super.markDirty(true);
    nickname = value;
  }
}
