package app.media;

public class DtlsParameters {
}
