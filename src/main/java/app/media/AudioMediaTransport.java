package app.media;

public class AudioMediaTransport {
}
