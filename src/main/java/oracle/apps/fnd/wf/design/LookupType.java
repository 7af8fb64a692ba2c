/*
 * Groups LookupCode children under one name and records an item type string that starts at a fixed
 * default. loadChildren fetches the codes before the inherited loading, and toString shows the
 * display name.
 */
package oracle.apps.fnd.wf.design;

import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Store;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

public class LookupType 
  extends DesignBaseComponent
{
  public static final String RCS_ID="$Header: LookupType.java 26.0 2005/02/15 08:58:14 wfdev noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

  /**
   * Used until setItemType replaces it.
   */
  private String mItemType = "WFJSTD";

  public LookupType(String pInternalName) 
  { 
    super(pInternalName); 
  }

  public void loadChildren(WorkflowContext pCtx)
    throws WorkflowException
  {
    // The returned list is discarded; the codes are fetched before the superclass loadChildren
    // runs.
    getChildrenByType(LookupCode.class);
    super.loadChildren(pCtx);
  }
  
  public LookupType() 
  { 
    super(""); 
  }

  public String getItemType()
  {
    return mItemType;
  }
  
  public void setItemType(String pType)
  {
    mItemType = pType;
  }
  
  public String toString()
  {
    return getDisplayName();
  }
  

  public List getLookupCodes() 
  { 
    return getChildrenByType(LookupCode.class);
  }

 /** 
  * Return the store related to this LookupType
  */
  public Store getStore()
  {
    return super.getStore();
  }
}
