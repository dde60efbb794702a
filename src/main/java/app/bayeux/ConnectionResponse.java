/*
 * Response type with no members beyond those of RequestBase.
 */
package app.bayeux;

public class ConnectionResponse extends RequestBase {
}
