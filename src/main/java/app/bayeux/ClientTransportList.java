/*
 * Specializes TypedErrorResult for MultiRequest values and adds no members.
 */
package app.bayeux;

public class ClientTransportList extends TypedErrorResult<MultiRequest> {

}
