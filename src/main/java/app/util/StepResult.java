/*
 * Result type with an empty onStep hook that receives a step number.
 */
package app.util;

public class StepResult extends ResultBase {

    public StepResult() {
    }

    public void onStep(int step) {
    }
}
