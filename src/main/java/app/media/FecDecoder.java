package app.media;

public class FecDecoder {
}
