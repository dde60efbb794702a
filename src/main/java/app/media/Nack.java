package app.media;

public class Nack {
}
