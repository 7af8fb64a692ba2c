/*
 * Declares a store that saves, creates and loads an Element for a WorkflowContext at a settable
 * location, and hands out its Loader. StoreManager creates and caches implementations by class and
 * id.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Store interface
 *
 */

public interface Store
{
  public static final String RCS_ID =
    "$Header: Store.java 26.0 2005/02/15 08:51:34 devtwo noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

  public Loader getLoader();

  public String getStoreLocation();
  public void setStoreLocation(String pName);

  public void save(WorkflowContext pCtx, Element pElement)
    throws WorkflowException;
  public void create(WorkflowContext pCtx, Element pElement)
    throws WorkflowException;
  public void load(WorkflowContext pCtx, Element pElement)
    throws WorkflowException;
}
