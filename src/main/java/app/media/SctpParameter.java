package app.media;

  class SctpParameter<T extends TaggedElement> extends TaggedElement {
  private T payload;
  private int flags;
  private int count;

  public int getCount() {
    return count;
  }

  public int getFlags() {
    return flags;
  }

  public T getPayload() {
    return payload;
  }

  public void setCount(int value) {
    count = value;
  }

  public void setFlags(int value) {
    flags = value;
  }

  public void setPayload(T value) {
    payload = value;
  }

  public SctpParameter(int flags, int count, T payload) {
    setFlags(flags);
    setCount(count);
    setPayload(payload);
  }

  @Override
  public byte[] getContent() {
    return getPayload().toBytes();
  }

  @Override
  public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
    tagNumber.setValue(getFlags());
    tagClass.setValue(getCount());
    constructed.setValue(true);
    unused.setValue(false);
  }
}
