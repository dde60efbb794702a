/*
 * Carries a join's bind outcome from ChatHelper's bind callback to its subscribe callback. Fields
 * keep whether the bind succeeded and, after a failure, the bind's ErrorResponse. ChatHelper
 * creates a new instance on each bind callback and reads isBindSucceeded and getBindResult to word
 * the failure message.
 */
package fm.subscribers.events;

import app.bayeux.ErrorResponse;
import app.bayeux.ListResponse;
import app.bayeux.ResultArrayMessage;
import app.bayeux.StringListMessage;

/** Tracks the bind and subscribe results of a join. */
class JoinState {
  public JoinState() {
  }

  /** Response from a failed bind. */
  private ErrorResponse bindResult;

  /**
   * Null unless recordBindFailure ran; ChatHelper reads it only when isBindSucceeded is false.
   */
  public ErrorResponse getBindResult() {
    return bindResult;
  }

  private void setBindResult(ErrorResponse value) {
    bindResult = value;
  }

  private boolean bindSucceeded;

  public boolean isBindSucceeded() {
    return bindSucceeded;
  }

  private void setBindSucceeded(boolean value) {
    bindSucceeded = value;
  }

  public void recordBindFailure(ErrorResponse result) {
    setBindSucceeded(false);
    setBindResult(result);
  }

  public void recordBindSuccess(ResultArrayMessage result) {
    setBindSucceeded(true);
    noteBindSuccess(result);
  }

  public void recordSubscribeFailure(ListResponse result) {
    noteSucceeded(false);
    noteSubscribeFailure(result);
  }

  public void recordSubscribeSuccess(StringListMessage result) {
    noteSucceeded(true);
    noteSubscribeSuccess(result);
  }

  private void noteSucceeded(boolean value) {
  }

  private void noteBindSuccess(ResultArrayMessage result) {
  }

  private void noteSubscribeFailure(ListResponse result) {
  }

  private void noteSubscribeSuccess(StringListMessage result) {
  }
}
