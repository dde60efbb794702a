package app.media;

public class BitStringValue {
}
