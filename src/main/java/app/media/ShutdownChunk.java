package app.media;

public class ShutdownChunk {
}
