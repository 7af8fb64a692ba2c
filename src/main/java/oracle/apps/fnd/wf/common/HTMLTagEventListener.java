package oracle.apps.fnd.wf.common;

import com.sun.java.util.collections.Iterator;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.EventListener;

/**
 * Told by an HTMLTagReader about each tag that one of its filters matches.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagReader
 * @see oracle.apps.fnd.wf.common.HTMLTagFilter
 */
public interface HTMLTagEventListener extends EventListener
{
  /**
   * Called for each matching tag, in document order.
   */
  public void tagFound(HTMLTagEvent tagEvent)
    throws MalformedURLException, IOException;

  /**
   * @return the filters that select the tags this listener is told about
   */
  public Iterator getHTMLTagFilters();

  /**
   * Binds the listener to the parser it works for.
   */
  public void initialize(HTMLContentParser contentParser);
}
