package app.conference;

import app.bayeux.StatusMessage;

/**
 * Represents failure to join conference.
 */
public class JoinConferenceArgs extends StatusMessage
{
    /**
     * Package-private; filled in by ConferenceManager when a join fails.
     */
    String userId;
}
