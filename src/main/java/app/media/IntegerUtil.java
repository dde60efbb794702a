package app.media;

/**
 * Integer text helpers under the name Connection uses; see {@link IntText}.
 */
public class IntegerUtil extends IntText {
}
