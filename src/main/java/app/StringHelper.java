package app;

import app.media.Messages;

/**
 * The stack's string helpers under the name the Bayeux classes use; see {@link Messages}.
 */
public class StringHelper extends Messages {
}
