package oracle.apps.fnd.wf.common;

import java.sql.Connection;

import oracle.apps.fnd.common.Context;

/**
 * Makes the Context that a WorkflowContext wraps.
 *
 * @see oracle.apps.fnd.wf.common.ContextFactoryUtils
 */
public interface ContextFactoryInterface
{
  /**
   * Makes a context that gets its connection when first asked for it.
   */
  public Context makeContext() throws ContextFactoryException;

  /**
   * Makes a context that uses the given connection.
   */
  public Context makeContext(Connection conn) throws ContextFactoryException;

  /**
   * Makes a context from an existing one.
   */
  public Context makeContext(Context context) throws ContextFactoryException;
}
