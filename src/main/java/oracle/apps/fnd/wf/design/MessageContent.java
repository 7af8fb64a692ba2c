/*
 * Holds one message body as plain data: a content type, a subtype and the body string, each with a
 * setter and getter that do no checks. Message finds these objects by the content type "TEXT" or
 * "HTML" and creates missing ones with the subtype "DEFAULT".
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

/**
 * <b>MessageContent</b> - content of a Message, such as its text or HTML body.
 */
public class MessageContent extends DesignBaseComponent {
  public static final String RCS_ID =
    "$Header: MessageContent.java 26.0 2005/02/15 08:58:31 kma noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,
                                   "oracle.apps.fnd.wf.design");
  /**
   * These fields are package-private, so code in the same package can read or change them without
   * the accessors.
   */
  String mContentSubtype;
  String mContentType;
  String mData;
  public MessageContent() {
    super();
  }
  public void setContentSubtype(String pContentSubtype) {
    this.mContentSubtype = pContentSubtype;
  }
  public String getContentSubtype() {
    return mContentSubtype;
  }
  public void setContentType(String pContentType) {
    this.mContentType = pContentType;
  }
  public String getContentType() {
    return mContentType;
  }
  public void setData(String pData) {
    this.mData = pData;
  }
  public String getData() {
    return mData;
  }
}
