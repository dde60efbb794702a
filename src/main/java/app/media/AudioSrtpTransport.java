package app.media;

public class AudioSrtpTransport {
}
