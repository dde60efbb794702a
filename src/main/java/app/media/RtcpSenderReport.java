package app.media;

public class RtcpSenderReport {
}
