/*
 * Mutable holder for a size rectangle, an array of child rectangles and an owner reference. The
 * setters replace a null argument with a zero rectangle or an empty array, so neither getter
 * returns null.
 */
package app.media;

public class Layout {
  public FitRect getSize() {
    return this.size;
  }

  public FitRect[] getChildren() {
    return this.children;
  }

  public void setSize(FitRect value) {
    if (value == null) {
      this.size = new FitRect(0, 0, 0, 0);
    } else {
      size = value;
    }
  }

  public void setOwner(LayoutOwner value) {
    this.owner = value;
  }

  public void setChildren(FitRect[] value) {
    if (value == null) {
      this.children = new FitRect[0];
    } else {
      children = value;
    }
  }

  public void onIndex(int index) {}

  public void onLength(int length) {}

  /**
   * These defaults match the values the setters substitute for null.
   */
  private FitRect size = new FitRect(0, 0, 0, 0);
  private FitRect[] children = new FitRect[0];
  private LayoutOwner owner;
}
