/*
 * Tagged element that wraps another tagged element as its payload, under a tag number and tag
 * class given by the caller. Its content is the payload's serialized bytes, and it always reports
 * itself as constructed.
 */
package app.media;

  class SctpParameter<T extends TaggedElement> extends TaggedElement {
  private T payload;
  private int tagNumber;
  private int tagClass;

  public int getTagClass() {
    return tagClass;
  }

  public int getTagNumber() {
    return tagNumber;
  }

  public T getPayload() {
    return payload;
  }

  public void setTagClass(int value) {
    tagClass = value;
  }

  public void setTagNumber(int value) {
    tagNumber = value;
  }

  public void setPayload(T value) {
    payload = value;
  }

  public SctpParameter(int tagNumber, int tagClass, T payload) {
    setTagNumber(tagNumber);
    setTagClass(tagClass);
    setPayload(payload);
  }

  @Override
  public byte[] getContent() {
    // Throws NullPointerException if no payload was set.
    return getPayload().toBytes();
  }

  @Override
  public void collectSizes(IntHolder tagNumber, IntHolder tagClass, BoolHolder constructed, BoolHolder unused) {
    tagNumber.setValue(getTagNumber());
    tagClass.setValue(getTagClass());
    // Constructed is true because the content is itself an encoded element; the last flag is
    // always false.
    constructed.setValue(true);
    unused.setValue(false);
  }
}
