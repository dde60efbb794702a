package app.media;

public class CompositeElement {
}
