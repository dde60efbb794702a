package app.media;

public class UserInitiatedAbort {
}
