package app.media;

public class FecOptions {
}
