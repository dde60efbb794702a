package app.conference;

import app.bayeux.BaseMessage;

/**
 * Represents successful join of a conference.
 */
public class JoinSuccessArgs extends BaseMessage
{
    /**
     * Package-private; filled in by ConferenceManager when a join succeeds.
     */
    String userId;
}
