package oracle.apps.fnd.wf.common;

/**
 * Selects the HTML tags a listener is told about.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagEventListener
 */
public interface HTMLTagFilter
{
  /**
   * @return true if the listener holding this filter is to be told about the tag
   */
  public boolean match(HTMLTag tag);
}
