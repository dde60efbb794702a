package app.media;

public abstract class ElementItem {
}
