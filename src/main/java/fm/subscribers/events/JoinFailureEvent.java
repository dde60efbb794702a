package fm.subscribers.events;

import app.bayeux.StatusMessage;

/** Information about a failed join. */
public class JoinFailureEvent extends StatusMessage {
  /** Collection of joined channels. */
  String[] channels;

  /** ID of the user. */
  String userId;

  /** Name of the user. */
  String nickname;
}
