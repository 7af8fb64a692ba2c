/*
 * Carries one matched tag from the reader to a listener; getSource returns the reader.
 * fireTagFound makes a fresh event for each listener it tells.
 */
package oracle.apps.fnd.wf.common;

import java.util.EventObject;

/**
 * Sent by an HTMLTagReader to its listeners for each tag that one of their filters matches.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagEventListener
 */
public class HTMLTagEvent extends EventObject
{
  private HTMLTag mTag;

  /**
   * @param source the reader that found the tag
   * @param tag the tag found
   */
  public HTMLTagEvent(Object source, HTMLTag tag)
  {
    super(source);
    mTag = tag;
  }

  public HTMLTag getTag()
  {
    return mTag;
  }
}
