/*
 * Runs a CompositeCallback on a new thread and passes the task itself to the callback's dispatch
 * method. The thread is created in the constructor but runs only once start is called. Static
 * helpers report the current thread's id as a string and sleep without throwing.
 */
package app.util;

public class AsyncTask2 {
    private Thread thread;

    public AsyncTask2(CompositeCallback<AsyncTask2> callback) {
        this(callback, false);

    }

    public AsyncTask2(CompositeCallback<AsyncTask2> callback, boolean start /* = false */) {
        // The outer instance is captured here so the anonymous Thread's run method can hand this
        // task to the callback.
        AsyncTask2 task = this;

        thread = (new Thread() {
            @Override
            public void run() {
                callback.dispatch(task);
            }
        });

    }

    public static String currentThreadId() {
        return new Long(Thread.currentThread().getId()).toString();
    }

    public static void sleepQuietly(int ms) {
        try {
            Thread.sleep((long) ms);
        } catch (InterruptedException ex) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void start() {
        thread.start();
    }


}
