/*
 * Pauses a thread on this object's monitor; another thread can end the pause early by calling
 * wake.
 */
package app.util;

public class ThreadWaiter {
    public synchronized void pause(int ms) {
        try {
            // wait(0) would block until notified, so a request for 0 ms is raised to 1 ms.
            wait(new Long(ms == 0 ? 1 : ms));
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that the exception cleared, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void wake() {
        notify();
    }
}
