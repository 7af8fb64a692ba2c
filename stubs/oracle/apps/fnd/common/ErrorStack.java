// Stand-in for the outside class oracle.apps.fnd.common.ErrorStack, which no registry serves.
package oracle.apps.fnd.common;

import java.util.ArrayList;

/**
 * A list of messages, each an application short name and a message name with
 * the tokens added after it. There are no message texts here, so a message
 * reads as "APP:NAME" followed by its tokens as "NAME=value".
 */
public class ErrorStack
{
  private ArrayList mMessages = new ArrayList();
  private int mNext;

  /**
   * Adds a message; later tokens belong to it.
   */
  public void addMessage(String appName, String msgName)
  {
    mMessages.add(new StringBuffer().append(appName).append(":").append(msgName));
  }

  /**
   * Adds a token to the last message. A null value is kept as "null".
   */
  public void addToken(String name, String value)
  {
    addToken(name, value, false);
  }

  /**
   * Adds a token to the last message; with no message it is dropped.
   * @param translate whether the value names a message to translate; there
   *        are no message texts here, so the value is kept as given
   */
  public void addToken(String name, String value, boolean translate)
  {
    if (mMessages.isEmpty())
    {
      return;
    }
    ((StringBuffer) mMessages.get(mMessages.size() - 1))
        .append(" ").append(name).append("=").append(value);
  }

  public void clear()
  {
    mMessages.clear();
    mNext = 0;
  }

  public int getMessageCount()
  {
    return mMessages.size();
  }

  /**
   * @return every message, one per line
   */
  public String getAllMessages()
  {
    StringBuffer all = new StringBuffer();
    for (int i = 0; i < mMessages.size(); i++)
    {
      if (i > 0)
      {
        all.append("\n");
      }
      all.append(mMessages.get(i));
    }
    return all.toString();
  }

  /**
   * @return the next message not yet read this way, or null when all are read
   */
  public String nextMessage()
  {
    if (mNext >= mMessages.size())
    {
      return null;
    }
    return mMessages.get(mNext++).toString();
  }
}
