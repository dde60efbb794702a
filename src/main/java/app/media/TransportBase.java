package app.media;

public abstract class TransportBase {
}
