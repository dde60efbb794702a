package app.media;

public class RawRtcpPacket {
}
