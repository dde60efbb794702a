package app.media;

  class StringParameter2 extends TaggedElement {
  private String text;

  public String getText() {
    return text;
  }

  public void setText(String value) {
    text = value;
  }

  public StringParameter2(String text) {
    setText(text);
  }

  //Serialization
  public static StringParameter2 parse(byte[] buf) {
    return new StringParameter2(TextCodec.encodeRange(buf, 0, ArrayLengths.byteLength(buf)));
  }

  @Override
  public byte[] getContent() {
    return TextCodec.decode(getText());
  }

  @Override
  public void collectSizes(IntHolder tt, IntHolder lt, BoolHolder ava, BoolHolder smr) {
    tt.setValue(27);
    lt.setValue(0);
    ava.setValue(false);
    smr.setValue(false);
  }
}
