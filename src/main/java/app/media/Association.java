package app.media;

public class Association {
}
