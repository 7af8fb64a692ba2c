/*
 * Container whose loadChildren fetches its LookupType children before the inherited loading, and
 * whose changeStore holds this instance's lock around the superclass call.
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.wf.common.Store;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

public class LookupTypes
  extends DesignBaseComponent
{

  public LookupTypes()
  {
    super();
  }
  
  public void loadChildren(WorkflowContext pCtx)
    throws WorkflowException
  {
    getChildrenByType(LookupType.class);
    super.loadChildren(pCtx);
  }

  public synchronized void changeStore(Store pStore)
  {
    super.changeStore(pStore);
  }
}
