/*
 * Gives every engine DAO working defaults, so a subclass overrides only the calls its component
 * supports. The connection always comes from the workflow context. Children and child lookups
 * yield an empty list or null, and synch does nothing. The string form of find wraps the filter in
 * a predicate and passes it to the predicate form, so a subclass that implements only the
 * predicate form answers both.
 */
package oracle.apps.fnd.wf.engine.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Predicate;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * Base of the engine DAOs: the connection comes from the context, and a DAO overrides only the
 * calls its component supports. A DAO may implement find with a filter text or with a predicate;
 * each form reaches the other.
 */
public abstract class AbstractEngineDao implements EngineDao
{
  /**
   * The context's JDBC connection.
   */
  protected Connection getConnection(WorkflowContext pCtx) throws WorkflowException
  {
    return pCtx.getJDBCConnection();
  }

  /**
   * No children by default.
   */
  public List loadChildren(WorkflowContext pCtx, Class pChildClass)
    throws WorkflowException
  {
    // A new list on every call, so callers never share one result.
    return new ArrayList();
  }

  /**
   * No child by default.
   */
  public BaseComponent loadChild(WorkflowContext pCtx, Class pChildClass, String pName)
    throws WorkflowException
  {
    return null;
  }

  /**
   * Nothing to bring in line by default.
   */
  public void synch(WorkflowContext pCtx) throws WorkflowException
  {
  }

  /**
   * Hands the filter to find(WorkflowContext, Predicate) as a predicate that binds nothing.
   */
  public List find(WorkflowContext pCtx, final String pFilter) throws WorkflowException
  {
    // The wrapper's text is the filter unchanged and it binds no values, so any literal the
    // condition needs must be written inline in the filter.
    return find(pCtx, new Predicate()
      {
        public void bind(Object pClause)
        {
        }

        public String toString()
        {
          return pFilter;
        }
      });
  }

  /**
   * A DAO that implements neither form finds nothing.
   */
  public List find(WorkflowContext pCtx, Predicate pPredicate) throws WorkflowException
  {
    // Overriding only the string form leaves this form returning an empty list.
    return new ArrayList();
  }
}
