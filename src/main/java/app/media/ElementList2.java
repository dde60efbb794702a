package app.media;

public class ElementList2 {
}
