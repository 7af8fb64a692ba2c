package oracle.apps.fnd.wf.design;

import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

public class FunctionActivity extends Activity {
    public static final String RCS_ID = "$Header: FunctionActivity.java 26.0 2005/02/15 08:57:58 wfdev noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

  public FunctionActivity() { 
    super();
  }

  public FunctionActivity(String id) { 
    super(id);
  }

  /**
     * Creates a function activity and copies the given activity into it.
     * @param id activity id
     * @param pAct activity to copy
     */
    public FunctionActivity(String id,Activity pAct){
        super(id);
        // The id is set by the super call first, then the rest of the activity is copied from
        // pAct.
        this.copyActivity(pAct);
    }
    
    public String getFunctionType(){
        // Reading the type writes it back, applying PL/SQL when none is set.
        String parentFcnType=super.getFunctionType();
        // Default the type to PL/SQL when none is set.
        if (parentFcnType==null)
            setFunctionType(Function.PLSQL_TYPE);           
        else
            setFunctionType(parentFcnType);        
        return super.getFunctionType();
    }
    
    public String getType() {
    return FUNCTION_TYPE;
    }
    
     public void resolveReference(Version pVersion) {
         // The base references are resolved before a default function is attached.
         super.resolveReference(pVersion);
        // Attach a function object if none has been attached yet.
        List fcnList=getChildrenByType(Function.class);
        
        // A RUN-mode function is attached only when the activity has no Function children. An
        // existing CANCEL or TIMEOUT child prevents it.
        if (fcnList==null || fcnList.isEmpty()){
            Function newFunction=new Function(Function.RUN_MODE);
            // the temporary function name is used until one is set.
            newFunction.setFunctionName(this.getTempFunction());
            // This getFunctionType call also applies the PL/SQL default to the activity itself.
            newFunction.setFunctionType(this.getFunctionType());
            addChild(newFunction);
        }
     }
     
     public void verify(WorkflowContext pCtx, boolean pStopOnFailure)
         throws WorkflowException {
        
         super.verify(pCtx,pStopOnFailure);
        
        // Check function type is defined (not-null)
        if (getFunctionType()==null
            || getFunctionType().length()==0) {
          VerificationError.createVerificationError(pCtx, this,
                                          "WF_FIELD_REQUIRED", "functionType",pStopOnFailure);
        }
        
        // A RUN-mode function is mandatory. Other modes are optional.
        Function function=getFunction(Function.RUN_MODE);
        if (function==null) {
            VerificationError.createVerificationError(pCtx, this,
                                          "WF_FIELD_REQUIRED", "runfunction",pStopOnFailure);
        }              
     } 
     
}
