package unnamed;

public class TaskRequest {
  int code;
  Object extra;
  int type;
  String url;
  Object body;

  private void setCodeAndExtra(int paramInt, Object paramObject) {
    this.code = paramInt;
    this.extra = paramObject;
  }

  public void setBody(byte[] bytes) {
    this.body = bytes;
  }

  public void setExtra(Object paramObject) {
    this.extra = paramObject;
  }

  public void setTextRequest(String paramString, int paramInt,
      Object paramObject) {
    this.type = 1;
    this.url = paramString;
    setCodeAndExtra(paramInt, paramObject);
  }

  public void setObjectRequest(String paramString,
      MultipartForm multipartpayload, int paramInt, Object paramObject) {
    this.type = 3;
    this.url = paramString;
    this.body = multipartpayload;
    setCodeAndExtra(paramInt, paramObject);
  }

  public void setBytesRequest(String paramString, byte[] bytes, int paramInt,
      Object paramObject) {
    this.type = 2;
    this.url = paramString;
    this.body = bytes;
    setCodeAndExtra(paramInt, paramObject);
  }
}
