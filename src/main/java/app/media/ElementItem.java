package app.media;

/**
 * An item of an ElementItemList.
 */
public abstract class ElementItem {
}
