/*
 * Base frame that gets a freshly generated id at construction and leaves request and response
 * creation, each returning a Promise, to subclasses.
 */
package app.media;

  public abstract class TokenEntity extends BaseFrame {
  private String id;

  public String getId() {
    return id;
  }

  public void setId(String value) {
    id = value;
  }

  public TokenEntity() {
    //Initialize id with a generated id, dashes removed
    setId(UuidGenerator.generate().toString().replace("-", ""));
  }

  public abstract Promise<Object> createRequest();

  public abstract Promise<Object> createResponse();
}
