package app.util;

public class ThreadWaiter {
    public void pause(int ms) {
        try {
            // Zero becomes 1 because wait(0) would block until notified.
            wait(new Long(ms == 0 ? 1 : ms));
        } catch (InterruptedException ex) {
        }
    }

    public void wake() {
        notify();
    }
}
