package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

/**
 * This class is the designtime presentation of an item attribute.
 *
 * This object is used in conjunction with the <code> ItemType </code> object.
 *
 * @see oracle.apps.fnd.wf.design.Activity
 * @see oracle.apps.fnd.wf.design.ActivityAttribute
 * @see oracle.apps.fnd.wf.design.Attribute
 * @see oracle.apps.fnd.wf.design.DesignStore
 */
public class ItemAttribute extends Attribute {
    public static final String RCS_ID = "$Header: ItemAttribute.java 26.2 2005/02/19 01:51:15 wfdev noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");


  public ItemAttribute() {
    super();
  }

  /**
   * Passes the value to Attribute unchanged. No item-attribute-specific handling is added here.
   */
  public void setDefaultValue(Object pDefaultValue){
        super.setDefaultValue(pDefaultValue);
  }
  
  public ItemAttribute(String id){
    super(id);
  }
}
