package oracle.apps.fnd.wf.design;

import java.util.List;

import oracle.apps.fnd.common.VersionInfo;

/**
 * An activity of type "NOTICE" that sends a Message, looked up by message name on its ItemType.
 */
public class Notification extends Activity {
  public static final String RCS_ID =
    "$Header: Notification.java 26.2 2005/04/19 01:53:49 kma noship $ ";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");
  private Message mMessage;
  public Notification(String pId) {
    super(pId);
  }
  public Notification() {
    super();
  }
  public Notification(String pId, Activity pAct) {
    super(pId);
    copyActivity(pAct);
    init();
  }
  /**
   * Runs after copyActivity, so the function type "EXTJAVA" replaces whatever was copied. The new
   * RUN function also gets "EXTJAVA".
   */
  private void init() {
    Function lFcn = new Function(Function.RUN_MODE);
    this.setFunctionType(Function.EXTJAVA_TYPE);
    lFcn.setFunctionName("oracle.apps.fnd.wf.engine.standard.NotificationActivity.notify");
    lFcn.setFunctionType(Function.EXTJAVA_TYPE);
    this.addChild(lFcn);
  }

  /**
    * <b>isFYI</b> - determines if this notification is a for information only
    * notification, that is, if its result is '*'.
    *
    * @return boolean - true if fyi , false otherwise
    */
  public boolean isFYI() {
    // A null result gives false.
    return "*".equals(this.getResult());
  }
  
  public Message getMessage() {
    // Cached after the first lookup, so a later change of message name is not seen. The parent
    // must be an ItemType.
    if (this.mMessage == null) {
      this.mMessage =
        ((ItemType) this.getParent()).getMessage(this.getMessageName());
    }
    return this.mMessage;
  }


  /**
   * <b>setMessage</b> - Set the Message that this Notification using.<br>
   * @param pMessage Message to set 
   */
  public void setMessage(Message pMessage) {
    // A null message is ignored. Otherwise the message only becomes a child; getMessage still
    // looks it up by name.
    if (pMessage != null) {
      this.addChild(pMessage);
    }
  }

  public String getType() {
      return NOTIFICATION_TYPE;
  }
  
  public void resolveReference(Version pVersion) {
    super.resolveReference(pVersion);
    // Runs after the parent's resolution. It builds a RUN function from the temp function name
    // only when no Function child exists. With no function type set, it defaults to "PL/SQL".
    List lFcnList = getChildrenByType(Function.class);
    if ((lFcnList == null || lFcnList.isEmpty()) && this.getTempFunction() != null) {
      Function lFcn = new Function(Function.RUN_MODE);
      lFcn.setFunctionName(this.getTempFunction());
      if (this.getFunctionType() == null) {
        lFcn.setFunctionType(Function.PLSQL_TYPE);
      } else {
        lFcn.setFunctionType(this.getFunctionType());
      }
      this.addChild(lFcn);
    }   
    
  }

}
