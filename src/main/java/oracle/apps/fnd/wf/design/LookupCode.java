/*
 * Represents one code of a lookup type, holding a meaning and an expression. Its parent is the
 * owning LookupType, from which it takes any access level still at DEFAULT_LEVEL when references
 * are resolved.
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

public class LookupCode
  extends DesignBaseComponent
{
  
// ---------------------------------------------------
// ------------------ ATTRIBUTES ---------------------
// ---------------------------------------------------

  public static final String RCS_ID="$Header: LookupCode.java 26.1 2005/04/06 03:37:00 wfdev noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

  private String mMeaning;
  private String mExpr;

// ---------------------------------------------------
// ---------------- CONTRUCTOR -----------------------
// ---------------------------------------------------

  public LookupCode(String pName)
  {
    super(pName);
  }
  
  public LookupCode()
  {
    // The no-argument form creates a code with an empty name.
    super("");
  }

// ---------------------------------------------------
// --------------------  METHODS ---------------------
// ---------------------------------------------------

  public String getMeaning() 
  { 
    return mMeaning; 
  }
  
  public void setMeaning(String pMeaning) 
  { 
    mMeaning = pMeaning;
  }
  
  public String getExpression() 
  { 
    // The description is copied in on first read and cached, so later description changes are not
    // seen unless setExpression is called.
    if(mExpr == null)
      mExpr = getDescription();
    return mExpr; 
  }
  
  public void setExpression(String pExpression) 
  { 
    mExpr=pExpression; 
  }
  
  public LookupType getLookupType() 
  { 
    return (LookupType)getParent(); 
  }
  
    // levels of DEFAULT_LEVEL are taken over from the parent
    public void resolveReference(Version pVersion)
    {
      AccessController ac = getAccessController();
       if(AccessController.DEFAULT_LEVEL.equals(ac.getProtectLevel()))
       {
         // The cast requires the parent to be a DesignBaseComponent.
         ac.setProtectLevel(((DesignBaseComponent)getParent()).getAccessController().getProtectLevel());
       }
       if(AccessController.DEFAULT_LEVEL.equals(ac.getCustomLevel()))
       {
         ac.setCustomLevel(((DesignBaseComponent)getParent()).getAccessController().getCustomLevel());
       }
   
     // The levels are resolved before the superclass call, so that call sees the inherited values.
     super.resolveReference(pVersion);
    }

}
