package oracle.apps.fnd.wf.design.loader.db;

import java.util.Collections;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.Function;

/**
 * DAO for <code>Function</code> design elements. Loading and saving
 * do nothing and no children are returned.
 */
class FunctionDao extends DesignElementDao {


  // ********************************************************************
  // Constructors
  // ********************************************************************

  /**
   * Constructor
   */
  FunctionDao() {
  }


  // ********************************************************************
  // Public methods
  // ********************************************************************

  /**
   * Provides the host object for the DAO
   * @param pComponent - host object
   */
  public void setHostObject(Element pComponent) {
    // Throws ClassCastException if the host is not a Function.
    mFunction = (Function)pComponent;
  }


  /**
   * Finds items based on search criteria provided in the filter.  There
   * are no criteria supported yet.
   * 
   * @param pCtx context
   * @param filter filter criteria
   * @returns an empty list
   * @throws WorkflowException
   */
  public List find(WorkflowContext pCtx,
                   String filter)
  throws WorkflowException{
    // The filter is ignored. The shared empty list is immutable, so callers that add to it get
    // UnsupportedOperationException.
    return Collections.EMPTY_LIST;
  }

  /**
   * Saves the function by delegating to create.
   * 
   * @param pCtx context info
   * @throws WorkflowException on error
   */
  public void save(WorkflowContext pCtx)
  throws WorkflowException {
     // Since create does nothing, saving writes nothing either.
     create(pCtx);
  }


  /**
   * Empty
   * 
   * @param pCtx context info
   * @throws WorkflowException on error
   */
  public void create(WorkflowContext pCtx)
  throws WorkflowException {
  }


  /**
   * Empty
   *
   * @param pCtx context info
   * @throws WorkflowException on error
   */
  public void load (WorkflowContext pCtx)
  throws WorkflowException {
  }


  /**
   * Satisfies the abstract hook in DesignElementDao; there are no children to load.
   */
  protected void loadChildren(WorkflowContext pCtx)
  throws WorkflowException {
  }


  /**
   * Returns the same immutable empty list for every child class.
   */
  public List loadChildren(WorkflowContext pCtx,
                           Class pClass)
  throws WorkflowException {
     return Collections.EMPTY_LIST;
  }

  // ********************************************************************
  // Private members 
  // ********************************************************************
  private Function mFunction = null;

  public static final String RCS_ID = "$Header: FunctionDao.java 26.0 2005/02/15 09:02:43 jdoe noship $";
  /**
   * Initialized when the class loads, so the version is recorded at that point.
   */
  public static final boolean RCS_ID_RECORDED =
                                VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");
}
