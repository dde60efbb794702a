package app.media;

public abstract class RecordListOwner {
}
