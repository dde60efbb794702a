package app.media;

public class ControlFrame {
}
