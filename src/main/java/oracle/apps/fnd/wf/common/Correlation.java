package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.wf.design.ProcessActivity;

/**
 * Selects the start nodes of a process that belong to one correlation.
 */
public interface Correlation
{
  /**
   * @param pNode a start node of a process
   * @return true if the node belongs to this correlation
   */
  public boolean isRelatedTo(ProcessActivity pNode);
}
