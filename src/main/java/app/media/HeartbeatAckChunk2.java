package app.media;

public class HeartbeatAckChunk2 {
}
