/*
 * Plain mutable holder for a width and a height, set through the constructor or setters with no
 * range checks.
 */
package app.media;

  class Dimensions {
  private int width;

  public int getWidth() {
    return width;
  }

  private int height;

  public int getHeight() {
    return height;
  }

  public void setWidth(int value) {
    width = value;
  }

  public void setHeight(int value) {
    height = value;
  }

  public Dimensions(int width, int height) {
    setWidth(width);
    setHeight(height);
  }
}
