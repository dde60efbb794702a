package app.media;

public class HeartbeatChunk {
}
