package app.media;

public class FecEncoder {
}
