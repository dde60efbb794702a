package app.media;

public class NetAddress {
}
