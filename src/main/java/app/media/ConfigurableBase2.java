/*
 * The base constructor calls the overridable ordered and reliable setters, passing false to each.
 */
package app.media;

  public abstract class ConfigurableBase2 {
  protected void setReliable(boolean value) {
  }

  void setOrdered(boolean value) {
  }

  protected ConfigurableBase2() {
    setOrdered(false);
    setReliable(false);
  }
}
