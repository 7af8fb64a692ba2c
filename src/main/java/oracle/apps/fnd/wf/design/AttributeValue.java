package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;

/**
 * A class that stores a Value for an Attribute.
 *
 */
public class AttributeValue extends DesignBaseComponent {
  public static final String RCS_ID=
    "$Header: AttributeValue.java 26.1 2005/03/31 01:37:01 jdoe noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,
                                         "oracle.apps.fnd.wf.design");

  /**
   * Starts as CONSTANT. setValueType keeps it unless given one of the four known value types.
   */
  private String    mValueType = Attribute.ATTRVTYPE_CONSTANT;
  private Object    mValue;
  private String    mItemName;
  private String    mAttributeName;

  protected Attribute mAttribute;

  public AttributeValue(String pName) {
    super(pName);
  }

  public AttributeValue() {
  }

  /**
   * Get the value Type.  CONSTANT,ITEMATTR,DEFER or NOTSET
   * @return String
   */
  public String getValueType() {
    return mValueType;
  }

  /**
   * Sets the Value Type of the AttributeValue can be (CONSTANT,ITEMATTR,DEFER or NOTSET)
   * @param pValueType String
   */
  public void setValueType(String pValueType) {
    if (pValueType != null && (Attribute.ATTRVTYPE_CONSTANT.equals(pValueType)
                               || Attribute.ATTRVTYPE_ITEMATTR.equals(pValueType)
                               || Attribute.ATTRVTYPE_DEFER.equals(pValueType)
                               || Attribute.ATTRVTYPE_NOTSET.equals(pValueType))) {
      mValueType = pValueType;
    }
  }

  /**
   * Returns the Value of the AttributeValue
   * @return Object
   */
  public Object getValue() {
    return mValue;
  }

  /**
   * Sets the value of the Attribute
   * @param pValue Object
   */
  public void setValue(Object pValue) {
    mValue = pValue;
  }

  /**
   * If the Value Type is ITEMATTR this holds the Item Attribute Name
   * @return String
   */
  public String getItemName() {
    return mItemName;
  }

  /**
   * Sets the Item Attribute Name
   * @param pItemName String
   */
  public void setItemName(String pItemName) {
    mItemName = pItemName;
  }

  /**
   * Sets the Attribute Reference for this Attribute
   * @param pAttribute Attribute
   */
  void setMetaType(Attribute pAttribute) {
    mAttribute = pAttribute;
  }

  public Attribute getAttribute() {
    return mAttribute;
  }

  public BaseComponent getOwner() {
    return getParent();
  }

  /**
   * Marked resolved before the lookup. Under a ProcessActivity the definition is found on the
   * node's activity by attribute name, and under an ItemType by this value's name.
   */
  public void resolveReference(Version pVersion) {
    mResolved = true;
    if (getParent() instanceof ProcessActivity) {
      ProcessActivity node = (ProcessActivity)getParent();
      mAttribute = node.getActivity(pVersion).getAttribute(getAttributeName());

    } else if (getParent() instanceof ItemType) {
      ItemType it = (ItemType)getParent();
      mAttribute = it.getAttribute(getName());
    }

    // With no definition, a VARCHAR2 attribute is made with the value's runtime class as native
    // type. For example, an Integer value gives java.lang.Integer. Only a ProcessActivity parent
    // gets it as a child; otherwise only this value holds it.
    if (mAttribute == null) {
      // No Attribute definition found, create a new Attribute at this level.
      mAttribute = new Attribute(getName());
      mAttribute.setType(Attribute.ATTRTYPE_TEXT);
      if (mValue != null) {
        mAttribute.setNativeType(mValue.getClass().getName());
      } else {
        mAttribute.setNativeType("java.lang.String");
      }
      if (getParent() instanceof ProcessActivity) {
        ProcessActivity node = (ProcessActivity)getParent();
        node.getActivity(pVersion).addChild(mAttribute);
      }
    }

    if (Attribute.ATTRVTYPE_ITEMATTR.equals(mValueType)) {
      // For Item Attribute Value only
      // Item Attribute Value will have to store the Item Attribute Name
      // Since Value is persisted and we need the item Name persisted
      if (mValue != null)
        mItemName = mValue.toString();
    }
    // Default the protect and custom level fields
    AccessController ac = getAccessController();
    // A level of DEFAULT_LEVEL is replaced by the parent's level. The parent must be a
    // DesignBaseComponent.
    if (AccessController.DEFAULT_LEVEL.equals(ac.getProtectLevel())) {
      ac.setProtectLevel(((DesignBaseComponent)getParent()).getAccessController().getProtectLevel());
    }
    if (AccessController.DEFAULT_LEVEL.equals(ac.getCustomLevel())) {
      ac.setCustomLevel(((DesignBaseComponent)getParent()).getAccessController().getCustomLevel());
    }
    super.resolveReference(pVersion);
  }

  /**
   *
   * @return Object
   */
  public Object clone() {
    try {
      // Uses the runtime class, so subclasses clone as themselves. A failure is printed and null
      // is returned.
      AttributeValue av = (AttributeValue)getClass().newInstance();
      av.assign(this);
      return av;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Assigns the value of the Item to this Item Attribute Value.
   * @param pItemAttrValue AttributeValue
   */
  public void assignItemAttrValue(AttributeValue pItemAttrValue) {
    // Takes the given value's name, which is its Attribute's name when one is attached.
    mItemName = pItemAttrValue.getName();
    mValue    = pItemAttrValue.getValue();
  }

  /**
   * Returns a String representation used for display.
   * @return String
   */
  public String toString() {
    return mAttributeName;
  }

  /**
   * Copies the values of the given AttributeValue into this one.
   * @param pComponent AttributeValue
   */
  public void assign(AttributeValue pComponent) {
    // The Attribute and value are shared references, not copies. mAttributeName is not copied.
    super.assign(pComponent);
    setName(pComponent.getName());
    mItemName = pComponent.mItemName;
    mValueType = pComponent.getValueType();
    mAttribute = pComponent.getAttribute();
    mValue = pComponent.getValue();
    mResolved = pComponent.mResolved;
  }

  public void setAttributeName(String pAttributeName) {
    mAttributeName = pAttributeName;
  }

  public String getAttributeName() {
    return mAttributeName;
  }

  /**
   * Once an Attribute is attached, its name wins over this component's own id.
   */
  public String getName() {
    if (mAttribute != null)
      return mAttribute.getName();
    else return super.getName();
  }

}
