package app.media;

public class ValueElement {
}
