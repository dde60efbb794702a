package app.media;

public class ReliableChannel {
}
