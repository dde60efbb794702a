package app.media;

public class InnerDataChannel {
}
