/*
 * Reports a failed database access by an engine DAO as a workflow exception. Both constructors
 * pass the context, source, message and tokens straight to the base class, and the second also
 * keeps the underlying cause.
 */
package oracle.apps.fnd.wf.engine.dao;

import java.util.Map;

import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * A database access of an engine DAO failed; the message names the failure and its tokens.
 */
public class WFDaoException extends WorkflowException
{
  public WFDaoException(WorkflowContext pCtx, Object pSource, String pMessage, Map pTokens)
  {
    super(pCtx, pSource, pMessage, pTokens);
  }

  public WFDaoException(WorkflowContext pCtx, Object pSource, String pMessage, Map pTokens,
                        Throwable pException)
  {
    super(pCtx, pSource, pMessage, pTokens, pException);
  }
}
