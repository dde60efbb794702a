/*
 * Message type adding nothing to BaseMessage's completion flag and context.
 */
package app.bayeux;

public class DataResponse extends BaseMessage {
}
