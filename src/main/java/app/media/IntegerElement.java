package app.media;

public class IntegerElement {
}
