package app.media;

public class FecPacket {
}
