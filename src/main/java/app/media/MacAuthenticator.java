package app.media;

public class MacAuthenticator {
}
