package app.media;

public class ShutdownCompleteChunk {
}
