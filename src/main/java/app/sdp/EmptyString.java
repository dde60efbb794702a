package app.sdp;

public abstract class EmptyString {

    public static String value() {
        return "";
    }
}
