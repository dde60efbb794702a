package app.media;

/**
 * Wraps a Stopwatch and serializes start and stop by locking on that same stopwatch instance.
 */
public class LockHolder {
  private Stopwatch stopwatch;

  public LockHolder() {
    stopwatch = new Stopwatch();
  }

  public void start() {
    synchronized(stopwatch) {
      stopwatch.start();
    }
  }

  public void stop() {
    synchronized(stopwatch) {
      stopwatch.stop();
    }
  }
}
