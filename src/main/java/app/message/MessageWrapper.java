package app.message;

import com.google.gson.annotations.SerializedName;

public class MessageWrapper {

    /**
     * Filled from the "message" object; Gson builds the wrapper through the empty constructor.
     */
    @SerializedName("message")
    private Message message;

    /**
     * No args constructor for use in serialization
     */
    public MessageWrapper() {
    }

    /**
     * @return message
     */
    public Message getMessage() {
        return message;
    }

}
