package app.media;

public class NackEntry {
}
