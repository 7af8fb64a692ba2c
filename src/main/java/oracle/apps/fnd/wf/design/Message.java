/*
 * Models a workflow message: it stores the subject, priority and read, write and execute role
 * names, and keeps its plain-text and HTML bodies as MessageContent child components. The body
 * accessors go through two private lookups that find or create the matching child and cache it, so
 * later reads and writes use that same object. Loading and saving work on the child components,
 * and verify checks that the display name and subject are set.
 */
package oracle.apps.fnd.wf.design;

import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

public class Message extends DesignBaseAttributeComponent {
  public static final String RCS_ID =
    "$Header: Message.java 26.0 2005/02/15 08:58:23 kma noship $";
  public static final boolean RCS_ID_RECORDED
    = VersionInfo.recordClassVersion(RCS_ID,
                                     "oracle.apps.fnd.wf.design");
  private String mSubject;
  private MessageContent mHtmlContent;
  private MessageContent mTextContent;
  /**
   * Stays at 50 until setPriority changes it.
   */
  private int mPriority = 50;
  private AttributeValue mResult;
  private String mReadRole;
  private String mWriteRole;
  private String mExecuteRole;

  public Message(String pId) {
    super(pId);
  }

  public Message() {
    super("");
  }
  
  public String getSubject() {
    return mSubject;
  }

  public void setSubject(String pSubject) {
    this.mSubject = pSubject;
  }

  public String getBody() {
    // Reading the body can add a child: if the message has no TEXT content, getTextContent creates
    // one, and this returns its data, which is null at first.
    return getTextContent().getData();
  }

  public void setBody(String pBody) {
    getTextContent().setData(pBody);
  }

  public int getPriority() {
    return mPriority;
  }

  public void setPriority(int pPriority) {
    this.mPriority = pPriority;
  }

  public String getHtmlBody() {
    return getHTMLContent().getData();
  }

  /**
   * Returns the first MessageContent child whose type is "TEXT". If there is none, it makes one
   * with subtype "DEFAULT" and adds it as a child, so later child lookups find it. The result is
   * cached, so TEXT children added after the first call are never scanned.
   */
  private MessageContent getTextContent() {
    if (this.mTextContent == null) {
      List lList = getChildrenByType(MessageContent.class);
      for (int i = 0; i < lList.size(); i++) {
        MessageContent lMC = (MessageContent) lList.get(i);
        if ("TEXT".equals(lMC.getContentType())) {
          this.mTextContent = lMC;
          break;
        }
      }
      if (mTextContent == null) {
        this.mTextContent = new MessageContent();
        this.mTextContent.setContentSubtype("DEFAULT");
        this.mTextContent.setContentType("TEXT");
        this.addChild(this.mTextContent);
      }
    }
    return this.mTextContent;
  }
  
  public void loadChildren(WorkflowContext pCtx) throws WorkflowException {
    // These lookups' return values are unused; both run before the superclass loads the children.
    getChildrenByType(MessageAttribute.class);
    getChildrenByType(MessageContent.class);
    super.loadChildren(pCtx);
  }
  
  /**
   * Same find-or-create pattern as getTextContent, but it matches content type "HTML" and caches
   * the result in mHtmlContent.
   */
  private MessageContent getHTMLContent() {
    if (this.mHtmlContent == null) {
      List lList = getChildrenByType(MessageContent.class);
      for (int i = 0; i < lList.size(); i++) {
        MessageContent lMC = (MessageContent) lList.get(i);
        if ("HTML".equals(lMC.getContentType())) {
          this.mHtmlContent = lMC;
          break;
        }
      }
      if (mHtmlContent == null) {
        this.mHtmlContent = new MessageContent();
        this.mHtmlContent.setContentSubtype("DEFAULT");
        this.mHtmlContent.setContentType("HTML");
        this.addChild(this.mHtmlContent);
      }
    }
    return this.mHtmlContent;
  }

  public void setHtmlBody(String pHtmlBody) {
    getHTMLContent().setData(pHtmlBody);
  }

  public Attribute getAttribute(String pName) {
    // The lookup is limited to MessageAttribute children, and the result is cast to their
    // supertype Attribute.
    return (Attribute) getChildByTypeAndName(MessageAttribute.class, pName);
  }

  public String getReadRole() {
    return mReadRole;
  }

  public void setReadRoleName(String pRoleName) {
    this.mReadRole = pRoleName;
  }

  public String getWriteRole() {
    return mWriteRole;
  }

  public void setWriteRoleName(String pRoleName) {
    this.mWriteRole = pRoleName;
  }

  public String getExecuteRole() {
    return mExecuteRole;
  }

  public void setExecuteRoleName(String pRoleName) {
    this.mExecuteRole = pRoleName;
  }
  public ItemType getItemType() {
    // Assumes the parent is an ItemType; any other parent type throws ClassCastException.
    return (ItemType) getParent();
  }

  public void saveChildren(WorkflowContext pCtx) throws WorkflowException {
    // Only MessageAttribute children are saved here, and the superclass's saveChildren is not
    // called. Each log line is written after its save, so if a save throws, the remaining
    // attributes are not saved.
    List lAttributes = getChildrenByType(MessageAttribute.class);
    Iterator iter = lAttributes.iterator();
    while (iter.hasNext()) {
      DesignBaseComponent element = (DesignBaseComponent) iter.next();
      element.save(pCtx);
      if (pCtx.getLog().test(this, 3)) {
              pCtx.getLog().write(this,
                                  "Saving '"+element+"' of " +
                                  element.getClass().getName(),
                                  3);
      }
    }
  }
  
  public List getMessageAttributes() {
    // Matches any Attribute child, which is broader than the MessageAttribute filter used by
    // getAttribute and saveChildren.
    return getChildrenByType(Attribute.class);
  }

  public void verify(WorkflowContext pCtx, boolean pStopOnFailure)
    throws WorkflowException {
  super.verify(pCtx, pStopOnFailure);
  // A display name or subject that is an empty string fails the same way as a null one. Each
  // failure reports WF_FIELD_REQUIRED with the field name and passes pStopOnFailure through.
  if (this.getDisplayName() == null || this.getDisplayName().length() == 0) {
      VerificationError.createVerificationError(pCtx, this, 
       "WF_FIELD_REQUIRED","displayName", pStopOnFailure);
    }  
  if (this.getSubject() == null || this.getSubject().length() == 0) {
      VerificationError.createVerificationError(pCtx, this, 
       "WF_FIELD_REQUIRED","subject", pStopOnFailure);
    }
  }    
}
