/*
 * Specializes TypedStatusResult for ConnectionOptions values and adds no members.
 */
package app.bayeux;

public class ExtensionList extends TypedStatusResult<ConnectionOptions> {

}
