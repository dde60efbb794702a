/*
 * Specializes ResultBase for ConnectionOptions values and adds no members of its own.
 */
package app.bayeux;

public class TransportEntryList extends ResultBase<ConnectionOptions> {

}
