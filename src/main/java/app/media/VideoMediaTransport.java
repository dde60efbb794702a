package app.media;

public class VideoMediaTransport {
}
