/*
 * Holds the function an activity runs in one mode, where the mode doubles as the element's name,
 * along with the function name, type, descriptor and class name. setName records a mode without
 * checking it, and resolveReference later narrows it to a supported value. setFunctionType accepts
 * only the listed type constants, and verify reports a missing function name. getActivity returns
 * the parent cast to a DesignBaseAttributeComponent.
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * This Object is used to store information about the function
 * an activity runs in a given mode.
 *
 * @see oracle.apps.fnd.wf.design.Activity
 */
public class Function extends DesignBaseComponent
{
    public static final String RCS_ID = "$Header: Function.java 26.0 2005/02/15 08:57:54 wfdev noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");
  /**
   * Private variables
   */
  private String mFunctionName;  
  /**
   * The mode starts as RUN and the type as PL/SQL until setName or setFunctionType changes them.
   */
  private String mFunctionMode=RUN_MODE;
  private String mDescriptor;
  private String mFunctionType=PLSQL_TYPE;
  private String mClassName;
  
  public static final String RUN_MODE="RUN";
  public static final String CANCEL_MODE="CANCEL";
  public static final String POST_NOTIFY_MODE="POST_NOTIFY_MODE";
  public static final String TIMEOUT_MODE="TIMEOUT";
  public static final String PLSQL_TYPE="PL/SQL"; 
  public static final String EXTJAVA_TYPE="EXTJAVA";
  public static final String EXTERNAL_TYPE="EXTERNAL";
  public static final String ANY_PLSQL_TYPE="PLSQL";
  public static final String SOAP_TYPE="SOAP";
  public static final String JAVA_TYPE="JAVA";
  public static final String ADFM_TYPE="ADFM";
  public static final String EJB_TYPE="EJB";

  public Function() {
    super();
  }

  public Function(String id){
    super(id);
  }
    
  public String getFunctionMode(){
      return mFunctionMode;
  }

  public String getDescriptor(){
    return mDescriptor;
  }

  public void  setDescriptor(String pDescriptor) {
    mDescriptor=pDescriptor;
  }
    
  public String getFunctionName(){
    return mFunctionName;
  }

  public void setFunctionName(String pFunction)  {
    mFunctionName=pFunction;         
  }

  public String getFunctionType(){
    return mFunctionType;
  }

  public void setFunctionType(String pFunctionType){
      // Only the eight type constants pass, and "PL/SQL" and "PLSQL" count as two separate values;
      // null or any other string throws IllegalArgumentException and keeps the current type.
      if (pFunctionType!=null && (pFunctionType.equals(Function.PLSQL_TYPE) || pFunctionType.equals(Function.EXTERNAL_TYPE) || pFunctionType.equals(Function.EXTJAVA_TYPE) || pFunctionType.equals(Function.SOAP_TYPE)|| pFunctionType.equals(Function.JAVA_TYPE)|| pFunctionType.equals(Function.ANY_PLSQL_TYPE)|| pFunctionType.equals(Function.ADFM_TYPE)|| pFunctionType.equals(Function.EJB_TYPE))){
        mFunctionType=pFunctionType;
      }      
      else{
          throw new IllegalArgumentException("Function.Type.NotSupported["+pFunctionType+"]");
      }
  }
  
  /**
   * The parent is cast, so a parent of any other type throws ClassCastException.
   */
  public DesignBaseAttributeComponent  getActivity(){
    return (DesignBaseAttributeComponent)getParent();
  }  
  
  /**
   * Any string is kept as the mode here, for example "FOO", until resolveReference narrows it.
   */
  public void  setName(String pFunctionMode) {      
      this.mFunctionMode=pFunctionMode;
      super.setName(pFunctionMode);
  }
  
  public void resolveReference(Version pVersion){            
      String fMode=getName();
      // Only RUN, CANCEL and TIMEOUT are kept as the mode; a name of "POST_NOTIFY_MODE", "FOO" or
      // null sets the mode to RUN, while the element name stays as it was.
      if(fMode!=null && (fMode.equals(Function.RUN_MODE) || fMode.equals(Function.CANCEL_MODE) || fMode.equals(Function.TIMEOUT_MODE)))
          mFunctionMode=fMode;
      else
          mFunctionMode=RUN_MODE;
     
      super.resolveReference(pVersion);        
  }
  
  public void setClassName(String pClassName){
      mClassName=pClassName;
  }
  
  public String getClassName(){
      return mClassName;        
  }    

  public void verify(WorkflowContext pCtx, boolean pStopOnFailure)
      throws WorkflowException {
   
     super.verify(pCtx,pStopOnFailure);
     
     // Check that the function name is set (not-null)
     if (getFunctionName()==null || getFunctionName().length()==0)     {
            // An empty function name counts as missing, just like null, and is reported under the
            // field key "functionName" with the caller's pStopOnFailure flag.
            VerificationError.createVerificationError(pCtx, this,
                                          "WF_FIELD_REQUIRED", "functionName",pStopOnFailure);
      }

      if (JAVA_TYPE.equals(getFunctionType()))      {
          if (getClassName()==null)          {
          }
      }
  }  



}
