package app.media;

public class PacketTransport {
}
