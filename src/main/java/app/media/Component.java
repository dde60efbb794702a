package app.media;

public abstract class Component {
}
