package app.media;

public class HandshakeType {
}
