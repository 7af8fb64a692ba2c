/*
 * Defines a workflow process as an Activity whose ProcessActivity children are its nodes. Lookups
 * by instance label or node id return the first matching child, and the start-node query collects
 * every node that passes isAStartNode. Saving first saves all nodes and then their own children.
 * Verification requires at least one start node and one end node and rejects a node that points
 * back at this process.
 */
package oracle.apps.fnd.wf.design;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Correlation;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;

/**
 * A Process is an {@link Activity} made up of ProcessActivity nodes.<p>
 * 
 */
public class Process extends Activity {
  public static final String RCS_ID =
    "$Header: Process.java 26.0 2005/02/15 08:58:39 kma noship $";
  public static final boolean RCS_ID_RECORDED =
  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");
  
  /**
   * Diagram text that is stored and returned unchanged.
   */
  private String mDiagramContent;
  
  
  public Process(){
  }
   public Process(String pId) {
    super(pId);
  }

  public String getType() {
    return PROCESS_TYPE;
  }
  /**
   * Get ProcessActivity by instance label
   * @param pLabel - instance label of the ProcessActivity
   * @return ProcessActivity - matched pLabel
   */
  public ProcessActivity getProcessActivityByLabel(String pLabel) {
    // A null label returns null at once, without scanning the nodes.
    if (pLabel != null) {
      Iterator iter = this.getChildrenByType(ProcessActivity.class).iterator();
      while (iter.hasNext()) {
        ProcessActivity node = (ProcessActivity) iter.next();
        if (pLabel.equals(node.getInstanceLabel())) {
          return node;
        }
      }
    }
    return null;
  }
  /**
   * Get ProcessActivity by node id
   * @param pNodeId - nodeId of the ProcessActivity
   * @return ProcessActivity - matched pNodeId
   */
  public ProcessActivity getProcessActivityById(String pNodeId) {
    Iterator iter = this.getChildrenByType(ProcessActivity.class).iterator();
    while (iter.hasNext()) {
      ProcessActivity node = (ProcessActivity) iter.next();
      // Unlike the label lookup, this has no null check: a null pNodeId throws
      // NullPointerException when equals is called on it.
      if (pNodeId.equals(node.getId())) {
        return node;
      }
    }
    return null;
  }



  /**
   * Get start nodes of the correlation specified.
   * @param correlation - correlation passed to each node's start check
   */
  public Iterator getStartActivities(Correlation correlation) {
    Iterator iter =
      this.getChildrenByType(ProcessActivity.class).iterator();
    // Matching nodes are copied into a new Vector, so the returned iterator does not follow later
    // changes to the child list.
    Vector v = new Vector();
    while (iter.hasNext()) {
      ProcessActivity node = (ProcessActivity) iter.next();
      if (node.isAStartNode(correlation)) {
        v.add(node);
      }
    }
    return v.iterator();
  }


  /**
   * Get all nodes of process
   * @return Iterator - Collection of nodes
   */
  public Iterator getProcessActivities() {
    return this.getChildrenByType(ProcessActivity.class).iterator();
  }
  
  public void saveChildren(WorkflowContext pCtx) throws WorkflowException {    
    super.saveChildren(pCtx);
    // Saving happens in two passes. For nodes A and B the order is A.save, B.save, A.saveChildren,
    // B.saveChildren, so every node is saved before any node's children. The log line comes before
    // each save, and if a save throws, the remaining nodes are skipped.
    List lNodes = getChildrenByType(ProcessActivity.class);
    Iterator iter = lNodes.iterator();
    while (iter.hasNext()) {
      DesignBaseComponent element = (DesignBaseComponent) iter.next();
      if (pCtx.getLog().test(this, 3)) {
              pCtx.getLog().write(this,
                               "Saving '"+element+"' of " +
                                element.getClass().getName(),
                                3);
      }
      element.save(pCtx);      
    }
    iter = lNodes.iterator();
    while (iter.hasNext()) {
      DesignBaseComponent element = (DesignBaseComponent) iter.next();
      element.saveChildren(pCtx);
    }
  }
  
  public void loadChildren(WorkflowContext pCtx) throws WorkflowException {
    getChildrenByType(ProcessActivity.class);
    super.loadChildren(pCtx);
  }

  public void verify(WorkflowContext pCtx, boolean pStopOnFailure) 
    throws WorkflowException {
  super.verify(pCtx, pStopOnFailure);
   // Passes a null correlation to each node's isAStartNode check.
   Iterator lStartNodes = getStartActivities(null);
    // Each of the three checks reports its own error code with the process's full name and passes
    // pStopOnFailure through.
    if (!lStartNodes.hasNext()) {
      VerificationError.createVerificationError(pCtx, this, 
       "WF_START_ACTIVITIES_NOTFOUND", 
       this.getFullName(), pStopOnFailure);
    }
    if (!hasEndActivity()) {
       VerificationError.createVerificationError(pCtx, this, 
        "WF_END_ACTIVITIES_NOTFOUND", 
        this.getFullName(), pStopOnFailure); 
    }
    if (isRecursivelyUsed()) {
      VerificationError.createVerificationError(pCtx, this, 
       "WF_RECURSIVE_SUB_PROCESS", 
       this.getFullName(), pStopOnFailure); 
    }
  }
  
  /**
   * This only catches a node whose activity is this same Process object, compared by identity. A
   * sub-process that leads back here through other processes is not detected.
   */
  private boolean isRecursivelyUsed() {
    Iterator iter = this.getProcessActivities();
    while (iter.hasNext()) {
      ProcessActivity pa = (ProcessActivity)iter.next();
      if (pa.getActivity() == this) {
        return true;
      }
    }
    return false;
  }
 
  /**
   * Returns true as soon as any node is an end node, and false when the process has no nodes.
   */
  private boolean hasEndActivity() {
    Iterator iter = this.getProcessActivities();
    while (iter.hasNext()) {
      ProcessActivity pa = (ProcessActivity)iter.next();
      if (pa.isEndNode()) {
        return true;
      }
    }
    return false;
  }
  
  public void setDiagramContent(String pDiagramContent) {
    this.mDiagramContent = pDiagramContent;
  }

  public String getDiagramContent() {
    return mDiagramContent;
  }
}
