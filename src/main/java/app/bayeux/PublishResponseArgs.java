package app.bayeux;

/**
 * Args of the client event raised when the response to a publish request arrives.
 */
public class PublishResponseArgs extends ItemBuffer<MessageRequest> {
}
