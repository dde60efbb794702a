package fm.subscribers.events;

import app.bayeux.MessageBase;
import app.bayeux.OperationBase;
import app.util.CompositeCallback;
import app.util.MessageFormat;
import app.util.StringEncoding;

/** A request to join chat channels. */
public class ChatRequest extends OperationBase {
    /** Initializes a new instance of the ChatRequest class. */
    public ChatRequest(String[] channels, String tag) throws Exception {
        // Channels are validated first, so invalid channels throw before the tag is set.
        setChannels(channels);
        setTag(tag);
    }

    // @see #getChannels()
    // @see #setChannels(String[])
    String[] channels;

    /** The channels joined, as one string. */
    public String getChannelsJoined() {
        // This single string builds the per-channel user ID and nickname keys, so it must be the
        // same at bind and at lookup.
        return MessageBase.joinChannels(channels);
    }

    /** Channels to join. */
    public String[] getChannels() {
        String[] chan = channels;
        // Channels are checked on every read.
        MessageBase.checkChannels(chan);
        return chan;
    }

    private CompositeCallback<JoinCompleteEvent> completeListener;

    /** Called when the Join step completes, successfully or unsuccessfully. */
    public CompositeCallback<JoinCompleteEvent> getCompleteListener() {
        return completeListener;
    }

    /** Called when the Join step completes, successfully or unsuccessfully. */
    // @see #getCompleteListener()
    public void setCompleteListener(
            CompositeCallback<JoinCompleteEvent> value) {
        completeListener = value;
    }

    // @see #setFailureListener(CompositeCallback)
    private CompositeCallback<JoinFailureEvent> failureListener;

    /** Listens for failure to bind or subscribe. */
    public CompositeCallback<JoinFailureEvent> getFailureListener() {
        return failureListener;
    }

    // @see #setMessageListener(CompositeCallback)
    private CompositeCallback<MessageEvent> messageListener;

    /** Listens for messages published to the channels. */
    public CompositeCallback<MessageEvent> getMessageListener() {
        return messageListener;
    }

    // @see #setSuccessListener(CompositeCallback)
    private CompositeCallback<SubscriberList> successListener;

    /** Listens to when the join completes successfully. */
    public CompositeCallback<SubscriberList> getSuccessListener() {
        return successListener;
    }

    /** Listens for users joining the channels. */
    // @see #setUserJoinListener(CompositeCallback)
    public CompositeCallback<SubscribeReply> getUserJoinListener() {
        return userJoinListener;
    }

    private CompositeCallback<SubscribeReply> userJoinListener;

    /** Listens for users leaving the channels. */
    // @see #setUserLeaveListener(CompositeCallback)
    public CompositeCallback<UnsubscribeReply> getUserLeaveListener() {
        return userLeaveListener;
    }

    private CompositeCallback<UnsubscribeReply> userLeaveListener;

    /** Listens for subscribe events on the joined channels. */
    public CompositeCallback<SubscribeEvent> getSubscribeListener() {
        return subscribeListener;
    }

    private CompositeCallback<SubscribeEvent> subscribeListener;

    /** Listens for unsubscribe events on the joined channels. */
    public CompositeCallback<UnsubscribeEvent> getUnsubscribeListener() {
        return unsubscribeListener;
    }

    private CompositeCallback<UnsubscribeEvent> unsubscribeListener;

    /** Tag of the chat subscription. */
    // @see #setTag(String)
    public String getTag() {
        // The tag is kept as an encoded attribute, and a missing tag reads as empty, never null.
        return StringEncoding.decode(
                super.get("fm.tag")) != null ? StringEncoding
                .decode(super.get("fm.tag")) : MessageFormat.EMPTY;
    }

    /** Unique user ID. */
    // @see #setUserId(String)
    private String userId;

    public String getUserId() {
        return userId;
    }

    /** Name the user wants displayed to everyone. */
    // @see #setNickname(String)
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setChannels(String[] value) throws Exception {
        // Validation throws before the assignment, so an invalid array leaves the previous
        // channels in place.
        MessageBase.validateChannels(value);
        channels = value;
    }

    /** Listens for failure to bind or subscribe. */
    // @see #getFailureListener()
    public void setFailureListener(
            CompositeCallback<JoinFailureEvent> value) {
        failureListener = value;
    }

    /** Sets a handler for the MessageEvent event. */
    public void setMessageListener(
            CompositeCallback<MessageEvent> value) {
        // Needed for any published message, because onPublish calls this listener without a null
        // check.
        messageListener = value;
    }

    /** Called when the Join step completes successfully with the list of subscribers. */
    // @see #getSuccessListener()
    public void setSuccessListener(
            CompositeCallback<SubscriberList> value) {
        successListener = value;
    }

    public void setUserJoinListener(CompositeCallback<SubscribeReply> value) {
        userJoinListener = value;
    }

    public void setUserLeaveListener(CompositeCallback<UnsubscribeReply> value) {
        userLeaveListener = value;
    }

    /** Tag of the chat subscription. */
    // @see #getTag()
    public void setTag(String value) throws Exception {
        // A null tag is stored as empty, which keeps getTag from returning null.
        super.put("fm.tag",
                StringEncoding.encode(value == null ? MessageFormat.EMPTY : value), false);
    }

    /** Unique user ID. */
    // @see #getUserId()
    public void setUserId(String value) {
        // Must be non-empty before join, which throws otherwise; onBindSuccess stores the bound
        // value separately.
        userId = value;
    }

    /** Name the user wants displayed to everyone. */
    // @see #getNickname()
    public void setNickname(String value) {
        // Must be non-empty before join, which throws otherwise.
        nickname = value;
    }

}
