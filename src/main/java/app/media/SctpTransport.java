package app.media;

public class SctpTransport {
}
