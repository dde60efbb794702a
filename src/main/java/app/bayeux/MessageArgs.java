package app.bayeux;

/**
 * Args of ConnectionOptions' onMessage callback.
 */
public class MessageArgs extends BaseMessage {
}
