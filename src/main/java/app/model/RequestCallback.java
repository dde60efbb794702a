/*
 * Three notifications a request reports to: start, a numeric result with a message, and finish.
 */
package app.model;

public interface RequestCallback {
    void onFinish();

    void onResult(int code, String message);

    void onStart();
}
