package app.bayeux;

/**
 * Args of MessageRequest's complete callback.
 */
public class CompletionArgs extends BaseMessage {
}
