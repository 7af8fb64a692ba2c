package oracle.apps.fnd.wf.design.loader.db;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.DesignBaseComponent;
import oracle.apps.fnd.wf.design.DesignStore;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.design.Role;
import oracle.apps.fnd.wf.engine.dao.AbstractEngineDao;
import oracle.apps.fnd.wf.engine.dao.EngineDao;

/**
 * <p> This class is used for interfacing with design time
 * engine components from the database.
 * It can handle <code>DesignStore</code> components, loading their
 * <code>ItemType</code> and <code>Role</code> children.
 * <p>
 */
class DesignStoreDao 
extends AbstractEngineDao
{


  // ********************************************************************
  // Constructors
  // ********************************************************************

  /**
   * Constructor
   */
  DesignStoreDao() {
  }


  // ********************************************************************
  // Public methods
  // ********************************************************************

  /**
   * Provide host obj for Dao to use
   *
   * @param pComponent - the host obj
   */
  public void setHostObject(Element pComponent)
  {
      // Throws ClassCastException if the host is not a DesignStore.
      mDesignStore = (DesignStore)pComponent;
  }


  /**
   * Finds all the item types of the design store; any other child
   * class yields an empty list.
   *
   * @param pCtx workflow context
   * @param pChildClass class of the children to load
   * @returns list of ItemType objects
   * @throws WorkflowException on error
   */
  public List loadChildren(WorkflowContext pCtx,
                           Class pChildClass)
  throws WorkflowException {
      // Only item types are listed here. Roles can be reached only one at a time through
      // loadChild.
      if (pChildClass == ItemType.class) {
         // Never null, since ItemType has an exact entry in the factory.
         EngineDao dao = DesignDaoFactory.lookup(ItemType.class);
         return dao.find(pCtx, "");
      }
      else
         return Collections.EMPTY_LIST;
  }

  /**
   * Loads the child indicated by pChildClass with given ID
   */
  public BaseComponent loadChild(WorkflowContext pCtx,
                          Class pChildClass, String id)
  throws WorkflowException {
    if (pChildClass == ItemType.class) {
      DesignBaseComponent comp = null;
      try {
        // Needs an accessible no-argument constructor on the child class.
        comp = (DesignBaseComponent)pChildClass.newInstance();
        comp.setName(id);

        // The child joins the store before its load runs. Any failure, including runtime errors,
        // removes it again, so no half-loaded child stays in the store.
        mDesignStore.addChild(comp);
        EngineDao dao = DesignDaoFactory.lookup(ItemType.class);
        dao.setHostObject(comp);
        dao.load(pCtx);

      } catch (Throwable e) {
        if (comp != null)
          mDesignStore.removeChild(comp);
        // The token names the requested class, and the original failure is kept as the cause.
        HashMap tokens = new HashMap(1);
        tokens.put("CLASS_NAME", pChildClass);
        throw new WorkflowException(pCtx,
                  this,
                  "WF_DAO_LOAD_FAILED",
                  tokens,
                  e);
      }
      // Returned only after its load has succeeded.
      return comp;
    } else if (pChildClass == Role.class) {

      DesignBaseComponent comp = null;
      try {
        comp = (DesignBaseComponent)pChildClass.newInstance();
        comp.setName(id);
        // Same order as the ItemType branch: attach, load, then detach on failure.
        mDesignStore.addChild(comp);

        EngineDao dao = DesignDaoFactory.lookup(Role.class);
        dao.setHostObject(comp);
        dao.load(pCtx);

      } catch (Throwable e) {
        if (comp != null)
          mDesignStore.removeChild(comp);
        HashMap tokens = new HashMap(1);
          tokens.put("CLASS_NAME", pChildClass);
          throw new WorkflowException(pCtx,
                  this,
                  "WF_DAO_LOAD_FAILED",
                  tokens);
      }
      return comp;
    }
    // Any class other than ItemType or Role yields null, and no child is added.
    return null;
  }
 
  /**
   * Empty
   */
  public void load (WorkflowContext pCtx)
  throws WorkflowException {
  }


  /**
   * Empty
   */
  public void create (WorkflowContext pCtx)
  throws WorkflowException {
  }


  /**
   * Empty
   *
   * @param pCtx workflow context
   * @throws WorkflowException on error
   */
  public void save (WorkflowContext pCtx)
  throws WorkflowException {
  }

  // ********************************************************************
  // Members
  // ********************************************************************

  DesignStore mDesignStore = null;


  public static final String RCS_ID = "$Header: DesignStoreDao.java 26.0 2005/02/15 09:02:39 jdoe noship $";
  public static final boolean RCS_ID_RECORDED =
                                      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

}
