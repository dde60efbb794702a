package app.media;

public class DnsQuery {
}
