/*
 * The constructor passes the ordered, iceBased and verifyRemote flags, in that order, to three
 * private configure methods.
 */
package app.media;

  public class FlagConfig {
  private void configureFirst(boolean value1) {
  }

  private void configureSecond(boolean value3) {
  }

  private void configureThird(boolean value4) { }

  public FlagConfig(boolean ordered, boolean iceBased, boolean verifyRemote) {
    configureFirst(ordered);
    configureSecond(iceBased);
    configureThird(verifyRemote);
  }
}
