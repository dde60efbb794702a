/*
 * Reports an exception that escaped user code: it logs the exception through Log2, then prints the
 * message and stack trace on a separate thread.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExceptionLogger {

    public static void logUnhandled(Exception ex, String name) {
            String message = String.format("An exception in user code (%s) was unhandled.", name);

            Log2.error(message, ex);

            message += " (" + ex.getMessage() + ")";
            final String temp = message;
            // Each call gets a fresh one-thread pool; shutdown lets the submitted print finish,
            // after which the thread ends.
            ExecutorService pool = Executors.newFixedThreadPool(1);
            pool.submit(new Runnable(){
                public void run(){
                    System.out.println(temp);
                    ex.printStackTrace();
                }
            });
            pool.shutdown();

        }
    }
