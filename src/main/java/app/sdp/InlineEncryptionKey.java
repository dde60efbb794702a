package app.sdp;

public abstract class InlineEncryptionKey {

    public static String name() {
        return "inline";
    }
}
