package app.bayeux;

import app.util.AttributeHolder;
import app.util.ObjectUtil;
import app.util.StringEncoding;

/** Basic key/value pair. */
public class KeyValueParam extends AttributeHolder {
  /** Key that identifies the parameter. */
  // @see #setKey(String)
  private String key;

  public String getKey() {
    return key;
  }

  // @see #setPrivate(boolean)
  private boolean privateFlag;

  public boolean isPrivate() {
    return privateFlag;
  }

  /** Determines if values must be valid JSON. */
  // @see #setValidated(boolean)
  private boolean validated;

  boolean isValidated() {
    return validated;
  }

  /** Value of the parameter. */
  // @see #setValue(String)
  private String value;

  public String getValue() {
    return value;
  }

  public void setKey(String key) throws Exception {
    if (key == null)
      throw new Exception("key cannot be null.");
    this.key = key;
    super.markDirty(true);
  }

  public void setPrivate(boolean isPrivate) {
    this.privateFlag = isPrivate;
    super.markDirty(true);
  }

  void setValidated(boolean validated) {
    this.validated = validated;
  }

  public void setValue(String value) throws Exception {
    // Only validated params check for JSON, and a null value is accepted even when validated.
    if (isValidated() && value != null && !StringEncoding.isJson(value))
      throw new Exception("value is not valid JSON.");
    this.value = value;
    super.markDirty(true);
  }

  /** Creates a new instance of the KeyValueParam class. */
  public KeyValueParam(String key, String value, boolean isPrivate) throws Exception {
    // The private constructor runs first so that validation is on before setValue checks the
    // value.
    this();
    // A null key throws here, so a constructed param always has a key.
    setKey(key);
    setValue(value);
    setPrivate(isPrivate);
  }

  /** Creates a new instance of the KeyValueParam class. */
  public KeyValueParam(String key, String value) throws Exception {
    // Params built without a private flag start public.
    this(key, value, false);
  }

  private KeyValueParam() {
    // Values set through this class are checked as JSON.
    setValidated(true);
  }

  /** Constructor for a key only. */
  public KeyValueParam(String key) throws Exception {
    this(key, null);
  }

  public static String serialize(KeyValueParam param) {
    return BayeuxCodec.encodeBinding(param);
  }

  @Override
  public boolean equals(Object obj) {
    // An argument that is not a KeyValueParam becomes null before the comparison.
    KeyValueParam other = (KeyValueParam) ObjectUtil.castOrNull(obj, KeyValueParam.class);
    if (other == null)
      return false;
    return ObjectUtil.equalsSafe(getKey(), other.getKey())
        && ObjectUtil.equalsSafe(getValue(), other.getValue())
        && isPrivate() == other.isPrivate();
  }

  @Override
  public int hashCode() {
    // Null key or value is skipped; for example, with both null and disabled the hash is 23 * 17 +
    // 1237 = 1628.
    int result = 17;
    if (getKey() != null)
      result = 23 * result + getKey().hashCode();
    if (getValue() != null)
      result = 23 * result + getValue().hashCode();
    result = 23 * result + new Boolean(isPrivate()).hashCode();
    return result;
  }

  public String toJson() {
    return serialize(this);
  }

  @Override
  public String toString() {
    return toJson();
  }
}
