/*
 * Message carrying an array of channel names, plus BaseMessage's completion flag.
 */
package app.bayeux;

public class ChannelListResponse extends BaseMessage {
    String[] channels;
}
