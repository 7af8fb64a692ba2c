package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * The purpose of this class is to store an Attribute.
 *
 */
public class Attribute extends DesignBaseComponent {
  public static final String RCS_ID=
    "$Header: Attribute.java 26.0 2005/02/15 08:57:27 jdoe noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,
                                         "oracle.apps.fnd.wf.design");

  private String            mType;
  private Object            mDefaultValue;
  private String            mFormat;
  private String            mSubType = "SEND";
  private String            mValueType;
  private String            mNativeType = "java.lang.String";
  private boolean           mAttach = false;
  private int               mSequence =0;

  /**
   * Possible Attribute Type.
   */
  public final static String ATTRTYPE_TEXT           = "VARCHAR2";
  public final static String ATTRTYPE_NUMBER         = "NUMBER";
  public final static String ATTRTYPE_DATE           = "DATE";
  public final static String ATTRTYPE_OBJECT         = "OBJECT";
  public final static String ATTRTYPE_LOOKUP         = "LOOKUP";
  public final static String ATTRTYPE_FORM           = "FORM";
  public final static String ATTRTYPE_URL            = "URL";
  public final static String ATTRTYPE_DOCUMENT       = "DOCUMENT";
  public final static String ATTRTYPE_ROLE           = "ROLE";
  /**
   * Same string as ATTRVTYPE_ITEMATTR, so a type and a value type can compare equal.
   */
  public final static String ATTRTYPE_ATTRIBUTE      = "ITEMATTR";
  public final static String ATTRTYPE_EVENT          = "EVENT";

  /**
   * Possible Value Type.
   */
  public final static String ATTRVTYPE_NOTSET        = "NOTSET";
  public final static String ATTRVTYPE_CONSTANT      = "CONSTANT";
  public final static String ATTRVTYPE_ITEMATTR      = "ITEMATTR";
  public final static String ATTRVTYPE_DEFER         = "DEFER";

  public static final String DEFAULT_DATE_FORMAT
        = "yyyy/MM/dd HH:mm:ss";

  public Attribute(String pName) {
    super(pName);
  }

  public Attribute() {
  }

  /**
   * Returns the type of the attribute.  Type is text,number,date,lookup,form,url,document,role,itemattr,event
   * @return String
   */
  public String getType() {
    return mType;
  }

  /**
   * Sets the Type if it is object then text is used
   * @param pAttributeType  String - Type of attribute
   */
  public void setType(String pAttributeType) {
    // A null type throws NullPointerException here. OBJECT is stored as VARCHAR2, so getType never
    // returns OBJECT after this setter.
    if (pAttributeType.equals(ATTRTYPE_OBJECT)) 
       mType = ATTRTYPE_TEXT;
    else
       mType = pAttributeType;
  }


  /**
   * Default value of the attribute
   * @return Object
   */
  public Object getDefaultValue() {
    return mDefaultValue;
  }

  /**
   * Sets the default value of the Attribute
   * @param pDefaultValue Object
   */
  public void setDefaultValue(Object pDefaultValue) {
    mDefaultValue = pDefaultValue;
  }

  /**
   * Format used
   * @return String
   */
  public String getFormat() {
    return mFormat;
  }

  /**
   * Sets Format for the attribute. In case it a date. 
   * @param pFormat String
   */
  public void setFormat(String pFormat) {
    mFormat = pFormat;
  }

  /**
   * Java class name of the attribute value
   * @return String
   */
  public String getNativeType() {
    return mNativeType;
  }

  /**
   * Sets the Java class name of the attribute value
   * @param pNativeType String
   */
  public void setNativeType(String pNativeType) {
    mNativeType = pNativeType;
  }

  /**
   * Subtype of the Attribute, SEND by default
   * @return String
   */
  public String getSubtype() {
    return mSubType;
  }

  /**
   * Sets the Subtype of the Attribute
   * @param pSubtype String
   */
  public void setSubtype(String pSubtype) {
    mSubType = pSubtype;
  }

  /**
   * Whether the value is an attachment
   * @return boolean
   */
  public boolean isAttach() {
    return mAttach;
  }

  /**
   * Sets whether the value is an attachment
   * @param pAttach boolean
   */
  public void setAttach(boolean pAttach) {
    mAttach = pAttach;
  }

  /**
   * String can be (CONSTANT,ITEMATTR,DEFER or NOTSET)
   * @return String
   */
  public String getValueType() {
    return mValueType;
  }

  /**
   * Sets the Value Type that can be (CONSTANT,ITEMATTR,DEFER or NOTSET)
   * @param pValueType String
   */
  public void setValueType(String pValueType) {
    // make sure we set acceptable values
    if (pValueType != null && (ATTRVTYPE_CONSTANT.equals(pValueType)
                               || ATTRVTYPE_ITEMATTR.equals(pValueType)
                               || ATTRVTYPE_DEFER.equals(pValueType)
                               || ATTRVTYPE_NOTSET.equals(pValueType))) {
      // Any other value, including null, is ignored and the previous value kept. An Attribute
      // whose value type was never accepted returns null.
      mValueType = pValueType;
    }
  }

  /**
   * Transfers default value to an Attribute Value Object
   * @return AttributeValue
   */
  public AttributeValue getDefaultAttributeValue() {
    // The copy is named after this attribute and points back to it as its meta type.
    AttributeValue av = new AttributeValue(getName());
    av.setMetaType(this);
    // A null value type is ignored by AttributeValue, which then keeps its CONSTANT default.
    av.setValueType(getValueType());
    // For ITEMATTR the default value holds an item attribute name. It must be a String or the cast
    // throws ClassCastException, and the copy's value stays null.
    if (ATTRVTYPE_ITEMATTR.equals(av.getValueType()))
      av.setItemName((String)getDefaultValue());
    else
      av.setValue(getDefaultValue());
    return av;
  }

  public void setSequence(int pSequence) {
    mSequence = pSequence;
  }

  public int getSequence() {
    return mSequence;
  }

  public void verify(WorkflowContext   pCtx,
                     boolean          pStopOnFailure)
     throws WorkflowException {
    super.verify(pCtx,pStopOnFailure);
    // Runs after the base checks on internal name and children. A null or empty display name is
    // reported.
    if ((this.getDisplayName() == null) || (this.getDisplayName().length() == 0)) {
      VerificationError.createVerificationError(pCtx,
                                                this,
                                                "WF_FIELD_REQUIRED",
                                                "displayName",
                                                pStopOnFailure);
    }
  }
}
