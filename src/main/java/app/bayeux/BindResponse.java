package app.bayeux;

/**
 * Args of MessageRequest's success callback: the channel and the JSON data that were published.
 */
public class BindResponse extends RequestBase {
    String channel;
    String dataJson;
}
