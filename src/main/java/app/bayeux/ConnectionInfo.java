/*
 * A message carrying a token and a cookie as package-private strings.
 */
package app.bayeux;

public class ConnectionInfo extends BaseMessage {
  String token;

  String cookie;
}
