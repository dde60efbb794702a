package app.media;

public class CoreTransport {
}
