package app.bayeux;

/**
 * Args of the client event raised when a publish request has ended.
 */
public class PublishEndArgs extends ItemList<MessageRequest> {
}
