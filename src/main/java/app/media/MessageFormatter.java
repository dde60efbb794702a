package app.media;

/**
 * The stack's string helpers under the name some classes use; see {@link Messages}.
 */
public class MessageFormatter extends Messages {
}
