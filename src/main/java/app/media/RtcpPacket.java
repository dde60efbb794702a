package app.media;

public class RtcpPacket {
}
