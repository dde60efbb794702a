/*
 * Abstract byte-buffer stage: process delegates to transform and finish delegates to flush, which
 * subclasses supply. The static apply runs one keyed MacAuthenticator pass over a single message.
 */
package app.media;

public abstract class FilterStage
{
  public FilterStage(HmacAlgorithm config) {
    setConfig(config);
  }

  /**
   * The result of process is returned after finish has run, so the returned buffer has to stay
   * usable once the stage has flushed.
   */
  public static DataBuffer apply(HmacAlgorithm config, DataBuffer key, DataBuffer message) {
    FilterStage hmac = new MacAuthenticator(config, key);
    DataBuffer resultBuffer = hmac.process(message);
    hmac.finish();
    return resultBuffer;
  }

  private void setConfig(HmacAlgorithm value) {
    this.config = value;
  }
  public DataBuffer process(DataBuffer source) {
    return transform(source);
  }
  public void finish() {
    flush();
  }
  private HmacAlgorithm config;
  protected abstract DataBuffer transform(DataBuffer buffer);
  protected abstract void flush();
}
