package app.media;

public class DnsOptions {
}
