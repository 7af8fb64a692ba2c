// Stand-in for the outside class oracle.apps.fnd.common.ResObject, which no registry serves.
package oracle.apps.fnd.common;

/**
 * One resource: its text and its id.
 */
public class ResObject
{
  private String mText;
  private String mId;

  public ResObject(String text, String id)
  {
    mText = text;
    mId = id;
  }

  public String getResText()
  {
    return mText;
  }

  public String getResID()
  {
    return mId;
  }
}
