package app.media;

public class LockHolder {
  private Stopwatch _lock;

  public LockHolder() {
    _lock = new Stopwatch();
  }

  public void start() {
    synchronized(_lock) {
      _lock.start();
    }
  }

  public void stop() {
    synchronized(_lock) {
      _lock.stop();
    }
  }
}
