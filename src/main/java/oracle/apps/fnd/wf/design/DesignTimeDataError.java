package oracle.apps.fnd.wf.design;

import java.util.Map;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * This class will get invoked for any design time entity's errors
 */
 
public class DesignTimeDataError extends WorkflowException {
    public static final String RCS_ID = "$Header: DesignTimeDataError.java 26.0 2005/02/15 08:57:47 wfdev noship $";
    public static final boolean RCS_ID_RECORDED = 
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine");

    /**
     * Constructs an error instance
     *
     * @param pCtx 	WorkflowContext
     * @param pSource	DesignBaseComponent
     * @param pMessage 	String
     * @param pThrowable Throwable
     * 
     */
    public DesignTimeDataError(WorkflowContext pCtx, DesignBaseComponent pSource, String pMessage, Throwable pThrowable) {
      // Tokens are read from pSource, so pSource must not be null.
      super(pCtx, pSource, pMessage, pSource.getErrorTokens(), pThrowable);
    }

    /**
     * Constructs a generic error instance using the error tokens of the source.
     *
     * @param pCtx 	WorkflowContext
     * @param pSource	DesignBaseComponent
     * @param pMsg 	String
     * 
     */
    public DesignTimeDataError(WorkflowContext pCtx, DesignBaseComponent pSource, String pMsg) {
      // Uses the source's own error tokens. The one-argument-shorter variant below takes explicit
      // tokens instead.
      super(pCtx, pSource, pMsg,  pSource.getErrorTokens());
    }

    /**
     * Constructs a generic error instance with the given tokens.
     *
     * @param pCtx 	WorkflowContext
     * @param pSource	DesignBaseComponent
     * @param pMsg 	String
     * @param pTokens 	Map replacement token values for localized error string
     * 
     */
    public DesignTimeDataError(WorkflowContext pCtx, DesignBaseComponent pSource, String pMsg, Map pTokens) {
      super(pCtx, pSource, pMsg,  pTokens);
    }

  public String getMessage() {
    getRootException();
    // The source description is appended to every message, for example "<message> at <source>".
    return super.getMessage() +" at "+getSource();
  }
}
