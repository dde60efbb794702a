package app.media;

public class NtpTime {
}
