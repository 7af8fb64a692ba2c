/*
 * Holds one found tag as a type code and its raw text. HTMLTagReader gives BASE to tags named BASE
 * in any case and UNKNOWN to all others.
 */
package oracle.apps.fnd.wf.common;

/**
 * One tag found in HTML content: its type code and its text as written, from '<' to '>'.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagReader
 */
public class HTMLTag
{
  /**
   * Type code of a tag that has no code of its own.
   */
  public static final int UNKNOWN = -1;
  /**
   * Type code of the &lt;BASE&gt; tag, whose href gives the document base address.
   */
  public static final int BASE = 53;

  private int mTagType;
  private String mTag;

  public HTMLTag(int tagType, String tag)
  {
    mTagType = tagType;
    mTag = tag;
  }

  public int getTagType()
  {
    return mTagType;
  }

  /**
   * The tag text as found, for example &lt;base href="http://host/dir/"&gt;.
   */
  public String getTag()
  {
    return mTag;
  }
}
