/*
 * An attribute that belongs to a Message. Its sequence is not stored but is worked out from its
 * position among the parent's children. When it resolves references, it sets fixed access levels
 * first and then lets the Attribute superclass do the rest.
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

/**
 * MessageAttribute - an attribute of a Message.
 */
public class MessageAttribute extends Attribute {
  public static final String RCS_ID =
    "$Header: MessageAttribute.java 26.2 2005/04/06 03:35:26 kma noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");
  /*===============================================================
   *                     CONSTRUCTORS
   *===============================================================*/


  public MessageAttribute(String pId) {
    super(pId);
  }

  public MessageAttribute() {
    super();
  }

  


  /*===============================================================
   *                     PUBLIC METHODS
   *===============================================================*/

  public int getSequence() {
    // The index counts all of the parent's children, not just the attributes. For example, if a
    // MessageContent sits at index 0 and this attribute is next, the result is 1. The result is -1
    // when the parent has no children list or the list does not contain this object.
    if (getParent().getChildren() != null) {
      return getParent().getChildren().indexOf(this);
    } else {
      return -1;
    }
  }

  public void resolveReference(Version pVersion) {
    AccessController lAC = getAccessController();
    // These fixed levels are in place before super.resolveReference runs.
    lAC.setProtectLevel("1000");
    lAC.setCustomLevel("0");
    super.resolveReference(pVersion);
  }

}
