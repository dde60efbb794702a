package app.media;

public class KeyDeriver {
}
