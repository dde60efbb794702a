package fm.subscribers.events;

import app.bayeux.RequestBase;

/** Details of client Join completion event. */
public class JoinCompleteEvent extends RequestBase {
}
