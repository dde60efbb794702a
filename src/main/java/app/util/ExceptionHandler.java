/*
 * Holds an Exception alongside empty boolean and int hooks; getException returns null until one is
 * set.
 */
package app.util;

public class ExceptionHandler extends ResultBase {

      private Exception exception;

      public void onBoolean(boolean value) {}

      public void onInt(int value) {}

      public Exception getException() {
          return exception;
      }

      public void setException(Exception exception) {
          this.exception = exception;
      }
  }
