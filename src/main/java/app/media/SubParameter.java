package app.media;

public class SubParameter {
}
