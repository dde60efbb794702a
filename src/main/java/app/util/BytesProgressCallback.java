/*
 * Progress callback whose byte and int hooks stay empty until a subclass overrides them.
 */
package app.util;

  public class BytesProgressCallback extends ResultBase {

      public void onBytes(byte[] value){
      }

      public void onInt(int value) {}
  }
