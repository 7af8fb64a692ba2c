/*
 * Declares the database operations of one engine component's DAO. setHostObject names the
 * component, and load, save, create, synch and the child lookups then act on it through a workflow
 * context, so the host object is set before those calls. The two find forms take either a raw SQL
 * condition or a predicate that carries both the condition text and its bind values.
 */
package oracle.apps.fnd.wf.engine.dao;

import java.util.List;

import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.Predicate;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * Reads and writes one engine component, the host object, in the database.
 */
public interface EngineDao
{
  /**
   * Sets the component the other calls work on.
   */
  public void setHostObject(Element pComponent);

  /**
   * Each of these persistence calls receives the context, which supplies the JDBC connection in
   * the base implementation.
   */
  public void load(WorkflowContext pCtx) throws WorkflowException;

  public void save(WorkflowContext pCtx) throws WorkflowException;

  public void create(WorkflowContext pCtx) throws WorkflowException;

  /**
   * Brings the host object in line with the database.
   */
  public void synch(WorkflowContext pCtx) throws WorkflowException;

  /**
   * The children of the host object of the given class; never null.
   */
  public List loadChildren(WorkflowContext pCtx, Class pChildClass)
    throws WorkflowException;

  /**
   * The child of the host object of the given class and name, or null.
   */
  public BaseComponent loadChild(WorkflowContext pCtx, Class pChildClass, String pName)
    throws WorkflowException;

  /**
   * The components whose rows match the filter, a SQL condition.
   */
  public List find(WorkflowContext pCtx, String pFilter) throws WorkflowException;

  /**
   * The components whose rows match the predicate: its text is the SQL condition and it binds
   * the values the condition names.
   */
  public List find(WorkflowContext pCtx, Predicate pPredicate) throws WorkflowException;
}
