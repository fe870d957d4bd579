/*
 * Holds a request's kind, target URL, body, code and extra object. Each set...Request method fixes
 * the type along with url, code and extra: 1 with no body set, 2 with a byte body, 3 with a
 * MultipartForm body.
 */
package unnamed;

public class TaskRequest {
  int code;
  Object extra;
  int type;
  String url;
  Object body;

  private void setCodeAndExtra(int code, Object extra) {
    this.code = code;
    this.extra = extra;
  }

  /**
   * Replaces the body without changing type.
   */
  public void setBody(byte[] bytes) {
    this.body = bytes;
  }

  public void setExtra(Object extra) {
    this.extra = extra;
  }

  public void setTextRequest(String url, int code,
      Object extra) {
    this.type = 1;
    this.url = url;
    setCodeAndExtra(code, extra);
  }

  public void setObjectRequest(String url,
      MultipartForm form, int code, Object extra) {
    this.type = 3;
    this.url = url;
    this.body = form;
    setCodeAndExtra(code, extra);
  }

  public void setBytesRequest(String url, byte[] bytes, int code,
      Object extra) {
    this.type = 2;
    this.url = url;
    this.body = bytes;
    setCodeAndExtra(code, extra);
  }
}
