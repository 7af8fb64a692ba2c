/*
 * Models one workflow design activity whose parent is its item type, holding its cost, icon, begin
 * and end dates, result type, error handling, role names and function details. Subclasses supply
 * getType, and getIconName falls back to a per-subclass default icon. Its ActivityAttribute
 * children are found by type through the inherited child lookups and are saved and loaded with the
 * activity. verify adds checks for the display name and for name and result lengths, and
 * checkVersion tests whether a date lies in the begin-to-end range.
 */
package oracle.apps.fnd.wf.design;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowRuntimeException;

public abstract class Activity extends DesignBaseAttributeComponent {

     public static final String RCS_ID = "$Header: Activity.java 26.1 2005/04/19 01:53:10 dev3 noship $ ";
     public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
            "oracle.apps.fnd.wf.design");

     //constants for function types
     public static final String FUNCTION_TYPE = "FUNCTION";
     public static final String PROCESS_TYPE = "PROCESS";
     public static final String NOTIFICATION_TYPE = "NOTICE";
     public static final String EVENT_TYPE = "EVENT";

     private int mCost;
     private String mIconName;
     private Calendar mBeginDate;
     private Calendar mEndDate;
     private String mResult;
     private String mErrorProcess;
     private String mMessageName;
     private String mErrorItemType = "WFJERROR";
     private String mActionOnRevisit;
     private String mFunctionType;
     private String mTFunction;

     private boolean mIsRunnable = false;

     private String mReadRole;
     private String mWriteRole;
     private String mExecuteRole;
     private boolean mExpandRole = false;


     public Activity() {
         super();
     }

     public Activity(String pName) {
         super(pName);
     }

     /**
      * Copies dates, roles, message and function details but not the id, while assign copies the
      * id but skips dates and roles; a null source does nothing. Because the icon is read through
      * getIconName, copying a FunctionActivity with no icon stores "FUNCTION.ICO" explicitly.
      * Since the date setters ignore null, a source without dates leaves this activity's dates
      * unchanged.
      */
     public void copyActivity( Activity pAct ) {
       if ( pAct != null ) {
         setVersion(pAct.getVersion());
         setIconName(pAct.getIconName());
         setBeginDate(pAct.getBeginDate());
         setEndDate(pAct.getEndDate());
         setResult(pAct.getResult());
         setActionOnRevisit(pAct.getActionOnRevisit());
         setCost(pAct.getCost());
         setErrorProcess(pAct.getErrorProcess());
         setReadRole(pAct.getReadRole());
         setWriteRole(pAct.getWriteRole());
         setExecuteRole(pAct.getExecuteRole());
         setMessageName(pAct.getMessageName());
         setErrorItemType(pAct.getErrorItemType());
         setFunctionType(pAct.getFunctionType());
         setTempFunction(pAct.getTempFunction());
       }
     }

     public String getIconName() {
        // An explicit icon name always wins; otherwise the first matching subclass test picks the
        // default, and any other subclass gets "DEFAULT.ICO".
        if ( mIconName != null ) {
          return mIconName;
        }
        else if (this instanceof FunctionActivity) {
            return "FUNCTION.ICO";
        }
        else if (this instanceof Process) {
            return "PROCESS.ICO";
        }
        else if (this instanceof EventActivity) {
            return "EVENT.ICO";
        }
        else if (this instanceof Notification) {
            return "NOTIFY.ICO";
        }
        else // this instanceof Activity
        {
            return "DEFAULT.ICO";
        }
     }

     public void setIconName(String pIconName) {
        mIconName = pIconName;
     }

     public Calendar getBeginDate()
     {
        return mBeginDate;
     }

     public void setBeginDate(Calendar pBeginDate)
     {
        // A null date is ignored, so a begin date once set cannot be cleared here; a non-null date
        // is cloned so later changes to the caller's Calendar do not move this one.
        if( pBeginDate!= null )
            mBeginDate = (Calendar)pBeginDate.clone();
     }

     public Calendar getEndDate()
     {
        return mEndDate;
     }

     public void setEndDate(Calendar pEndDate)
     {
        if( pEndDate != null )
            mEndDate = (Calendar)pEndDate.clone();
     }

     public String getResult()
     {
        return mResult;
     }

     public void setResult(String pResult)
     {
        mResult = pResult;
     }

     public int getCost()
     {
        return mCost;
     }

     public void setCost(int pCost)
     {
        mCost = pCost;
     }

    public List getAttributes() {
       try {
          // A load failure is rethrown as a new WorkflowRuntimeException tagged with this
          // activity, the key "Attributes.Loading.Failed" and the original's root exception.
          return getChildrenByType(ActivityAttribute.class);
       }
       catch ( WorkflowRuntimeException e ) {
          throw new WorkflowRuntimeException( this, "Attributes.Loading.Failed", e.getRootException() );
       }
     }

     public Attribute getAttribute( String attrName )
     {
        return (Attribute) getChildByTypeAndName(ActivityAttribute.class, attrName);
     }

     public String getReadRole()
     {
        return mReadRole;
     }

     public void setReadRole(String pReadRole)
     {
        mReadRole = pReadRole;
     }

     public String getWriteRole()
     {
        return mWriteRole;
     }

     public void setWriteRole(String pWriteRole)
     {
        mWriteRole = pWriteRole;
     }

     public String getExecuteRole()
     {
        return mExecuteRole;
     }

     public void setExecuteRole(String pExecuteRole)
     {
        mExecuteRole = pExecuteRole;
     }

     public String getErrorProcess()
     {
        return mErrorProcess;
     }

     public void setErrorProcess(String pErrorProcess)
     {
        mErrorProcess = pErrorProcess;
     }

     public String getErrorItemType()
     {
        return mErrorItemType;
     }

     public void setErrorItemType(String pErrorItemType)
     {
         mErrorItemType = pErrorItemType;
     }

     public String getActionOnRevisit()
     {
        return mActionOnRevisit;
     }

     public void setActionOnRevisit(String pActionOnRevisit)
     {
        mActionOnRevisit = pActionOnRevisit;
     }

     public String getFunctionType() {
        return mFunctionType;
     }

     public void setFunctionType(String pFunctionType) {
        mFunctionType = pFunctionType;
     }

     public String getMessageName() {
        return mMessageName;
     }

     public void setMessageName(String pMessageName) {
        mMessageName = pMessageName;
     }
     // for temporary functions
     public String getTempFunction() {
        return mTFunction;
     }

     public void setTempFunction( String pFunctionName ) {
        mTFunction = pFunctionName;
     }

     public boolean isRunnable() {
        return mIsRunnable;
     }

     public void setRunnable( boolean pIsRunnable ) {
        mIsRunnable = pIsRunnable;
     }

     public ItemType getItemType()
     {
        return (ItemType)getParent();
     }

     public LookupType getLookupType()
     {
        // Returns the first of the parent's LookupType children whose name equals the result type,
        // or null when none matches, including when no result is set, since equals(null) is false.
        Iterator iter = getParent().getChildrenByType( LookupType.class ).iterator();
        while (iter.hasNext()) {
           LookupType comp = (LookupType)iter.next();
           if (comp.getName().equals(getResult()))
           {
              return comp;
           }
        }

        return null;
     }


     public abstract String getType();

    // check if the date is within the range
    boolean checkVersion(Date pDate ) {
       // With no date, only an activity without an end date counts. Otherwise a missing bound is
       // placed 10 ms beyond the test time so it cannot exclude it; the begin is included and the
       // end excluded. Example: begin 1000 ms, end 2000 ms: test times 1000 and 1999 pass, 2000
       // fails.
       if ( pDate == null ) {
          return ( mEndDate == null );
       }
       else {
          long testTime = pDate.getTime();
          long beginDate = ( mBeginDate == null ) ? testTime - 10 : mBeginDate.getTime().getTime();
          long endDate = ( mEndDate == null ) ? testTime + 10 : mEndDate.getTime().getTime();
          return ( testTime >= beginDate && testTime < endDate );
       }
  }

     public boolean isRoleExpandable()
     {
        return mExpandRole;
     }

     public void setExpandRole( boolean pExpRole )
     {
        mExpandRole = pExpRole;
     }

     public void assign(DesignBaseComponent pComponent) {
       // The inherited assign runs first; the activity fields are copied only when the source is
       // an Activity, and the icon read through getIconName turns a derived default into an
       // explicit name.
       super.assign( pComponent );
       if ( pComponent instanceof Activity ) {
         Activity activity = (Activity)pComponent;
         setId( activity.getId() );
         setVersion( activity.getVersion() );
         setIconName( activity.getIconName() );
         setResult( activity.getResult() );
         setCost( activity.getCost() );   
         setErrorItemType( activity.getErrorItemType() );
         setErrorProcess( activity.getErrorProcess() );
         setActionOnRevisit( activity.getActionOnRevisit() );
       }
     }


    public void saveChildren(WorkflowContext pCtx) throws WorkflowException {
       // Two passes over one list: every attribute is saved first, then each one's own children,
       // so all attributes at this level are stored before any of their descendants. Testing level
       // 3 first keeps the message from being built when that level is off.
       List list = getChildrenByType(ActivityAttribute.class);
       Iterator iter = list.iterator();
       while( iter.hasNext() ) {
          DesignBaseComponent element = (DesignBaseComponent) iter.next();
          if ( pCtx.getLog().test(this, 3) )
             pCtx.getLog().write( this, "Saving '"+element +"' of "+element.getClass().getName(), 3 );
          element.save( pCtx );
       }
       // recursive
       iter = list.iterator();
       while( iter.hasNext() ) {
          DesignBaseComponent element = (DesignBaseComponent) iter.next();
          element.saveChildren( pCtx );
       }
    }


     public String getName() {
        // Every name read through this method, including the one verify checks, is upper case.
        return super.getName().toUpperCase();
     }  
    
     public void loadChildren( WorkflowContext pCtx ) throws WorkflowException {
        // The returned list is not used; the lookup runs for its own effect on the attribute
        // children before the inherited load.
        getChildrenByType(ActivityAttribute.class);
        super.loadChildren( pCtx );
     }  

     public void verify( WorkflowContext pCtx, boolean pStopOnFailure ) throws WorkflowException {

        // The inherited checks run first; each failed check below goes to
        // VerificationError.createVerificationError, which is also handed pStopOnFailure.
        super.verify( pCtx, pStopOnFailure );

        if( getDisplayName() == null
         || getDisplayName().length() == 0 ) {
            VerificationError.createVerificationError( pCtx, this, "WF_FIELD_REQUIRED", "displayName", pStopOnFailure );
        }

        // name can be up to 240
        String name = getName();
        // The limit is inclusive: a 240-character name passes and 241 is reported; the result type
        // follows the same rule at 30.
        if ( name.length() > 240 ) {
            VerificationError.createVerificationError( pCtx, this, "WF_FIELD_LENGTH_ERROR", "activityName < 240", pStopOnFailure );
        }
        // result type can be up to 30
        if ( mResult != null && mResult.length() > 30 ) {
            VerificationError.createVerificationError( pCtx, this, "WF_FIELD_LENGTH_ERROR", "resultType", pStopOnFailure );
        }
        // check for uppercase.
        if ( ! name.equals(name.toUpperCase()) ) {
           System.err.println(name+'='+name.toUpperCase());
            VerificationError.createVerificationError( pCtx, this, "WF_ILLEGAL_NAMING_ERROR", "internalName : "+name, pStopOnFailure );
        }          
     }
}
