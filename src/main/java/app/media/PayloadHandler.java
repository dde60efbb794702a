package app.media;

public class PayloadHandler {
}
