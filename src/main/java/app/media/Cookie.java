package app.media;

public class Cookie {
}
