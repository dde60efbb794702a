package app.media;

public abstract class DataStream extends Element {

    protected DataStream() {
        // The base is given null.
        super(null);
    }

    @Override
    public MediaDirection getDirection() {
        // The direction is always send-receive.
        return MediaDirection.SendReceive;
    }

    @Override
    public String getDescription() {
        return "Data Stream";
    }
}
