package app.media;

public class IntegerValue {
}
