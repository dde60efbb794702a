package app.media;

/**
 * The stack's string helpers under the name RtpTransport uses; see {@link Messages}.
 */
public class StringFormatter extends Messages {
}
