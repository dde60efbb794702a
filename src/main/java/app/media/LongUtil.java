package app.media;

/**
 * Long text helpers under the name Connection uses; see {@link LongText}.
 */
public class LongUtil extends LongText {
}
