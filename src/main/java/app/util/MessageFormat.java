package app.util;

import app.media.Messages;

/**
 * The stack's string helpers under the name app.util and the Bayeux classes use; see
 * {@link Messages}.
 */
public class MessageFormat extends Messages {
    /**
     * Name of a request configuration that was given none.
     */
    public static final String DEFAULT_NAME = "default";
}
