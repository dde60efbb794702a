package app;

import app.media.Messages;

/**
 * The stack's string helpers under the name BayeuxClient uses; see {@link Messages}.
 */
public class StringUtil extends Messages {
}
