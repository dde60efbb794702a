package app.media;

public class SrtpParameters {
}
