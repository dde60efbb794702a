package app.bayeux;

/**
 * Args of the client event raised before a publish request is sent.
 */
public class PublishRequestArgs extends ItemSet<MessageRequest> {
}
