/*
 * Result of executing an HttpRequest: body, message, error and headers, linked back to the
 * request. Every instance gets its header map from the private constructor, which the public one
 * chains to.
 */
package app.util;

import java.util.HashMap;

public class HttpResponse {

      private HttpResponse() {
          this.setHeaders(new HashMap<String, String>());
      }

      public HttpResponse(HttpRequest request){
            this();
            this.setRequest(request);
      }

      private HashMap<String, String> headers;

      private String message;

      private HttpRequest request;

      private Exception error;

      private byte[] body;

      /**
       * Private, so the map set at construction is the only one; callers fill it through
       * getHeaders.
       */
      private void setHeaders(HashMap<String, String> value) {
          headers = value;
      }

      public void setBody(byte[] value) {
          this.body = value;
      }

      public void setError(Exception value) {
          this.error = value;
      }

      public void setRequest(HttpRequest value) {
          this.request = value;
      }

      public void setMessage(String value) {
          this.message = value;
      }

      public byte[] getBody() {
          return body;
      }

      public Exception getError() {
          return error;
      }

      public HashMap<String, String>  getHeaders() {
          return headers;
      }

      public HttpRequest getRequest() {
          return request;
      }

        public String getMessage() {
          return message;
      }
      /**
       * Empty hook that receives a status code; subclasses override it.
       */
      public void onStatusCode(int code){}

}
