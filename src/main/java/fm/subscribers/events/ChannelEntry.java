package fm.subscribers.events;

import app.bayeux.KeyValueParam;
import app.util.ObservableParent;
import app.util.Uuid;

import java.util.HashMap;

/** A channel entry of a user. */
public class ChannelEntry extends ObservableParent {
  /** Initializes a new instance of the ChannelEntry class. */
  public ChannelEntry(Uuid channelId, HashMap<String, KeyValueParam> parameters) {
  }
}
