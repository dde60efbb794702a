package app.media;

public class CoreDtlsTransport {
}
