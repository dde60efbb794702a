package app.media;

public class RtcpFir {
}
