package app.media;

public class ReliableTransport {
}
