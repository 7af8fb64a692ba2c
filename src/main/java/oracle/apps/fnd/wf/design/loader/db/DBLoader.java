/*
 * Implements Loader by passing each call to the design DAO that DesignDaoFactory picks for the
 * element, for its parent, or for the requested class. find, load, create and save are
 * synchronized on the loader instance, but loadChildren, synch and loadChild are not. save, lock
 * and unlock do nothing.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.Loader;
import oracle.apps.fnd.wf.common.Predicate;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.engine.dao.EngineDao;

public class DBLoader implements Loader
{
  public static final String   RCS_ID = "$Header: DBLoader.java 26.0 2005/02/15 09:02:26 wfdev noship $";
  public static final boolean  RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

  public DBLoader()
  {
    super();
  }

  public synchronized void load(WorkflowContext pCtx, Element pComponent)
    throws WorkflowException
  {
    EngineDao dao = DesignDaoFactory.lookup(pCtx, pComponent);
    dao.load(pCtx);
  }

  public List loadChildren(WorkflowContext pCtx, BaseComponent pParent, Class pChildClass) 
    throws WorkflowException
  {
    EngineDao dao = DesignDaoFactory.lookup(pCtx, pParent);
    // Besides returning the DAO's list, this attaches every child in it to the parent.
    List list = dao.loadChildren(pCtx, pChildClass);
    Iterator iter = list.iterator();
    while (iter.hasNext())
        pParent.addChild((BaseComponent)iter.next());
    return list;
  }

  public synchronized void save(WorkflowContext pCtx, Element pComponent)
    throws WorkflowException
  {
  }

  public synchronized List find(WorkflowContext pCtx, Class pComponentClass, Predicate pQuery)
    throws WorkflowException
  {
    // A lookup by class may return null, which is reported as WF_DAO_NOT_FOUND; the element-based
    // lookups elsewhere are used without that check.
    EngineDao dao = DesignDaoFactory.lookup(pComponentClass);
    if (dao == null)
      throw new WorkflowException(pCtx, this, "WF_DAO_NOT_FOUND");
    return dao.find(pCtx, pQuery);
  }

  public synchronized void create(WorkflowContext pCtx, Element pComponent)
    throws WorkflowException
  {
    EngineDao dao = DesignDaoFactory.lookup(pCtx, pComponent);
    // create calls the DAO's save, which for activities runs the same upload as create.
    dao.save(pCtx);
  }
  
  public void synch(WorkflowContext pCtx, Element element) 
    throws WorkflowException
  {
    EngineDao dao = DesignDaoFactory.lookup(pCtx, element);
    dao.synch(pCtx);
  }
  
  public void lock(WorkflowContext pCtx, Element element) 
    throws WorkflowException
  {
  }
  
  public void unlock(WorkflowContext pCtx, Element element) 
    throws WorkflowException
  {
  }
  
  public BaseComponent loadChild(WorkflowContext pCtx, BaseComponent pParent, Class pChildClass, String pName)
        throws WorkflowException
  {
    EngineDao dao = DesignDaoFactory.lookup(pCtx, pParent);
    return dao.loadChild(pCtx, pChildClass, pName);
  }
}
