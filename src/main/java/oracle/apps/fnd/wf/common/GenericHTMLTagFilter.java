package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 * The <code>GenericHTMLTagFilter</code> class represents a filter used to select
 * specific HTML tags encountered during the parsing of HTML content.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTag
 * @see oracle.apps.fnd.wf.common.HTMLTagEvent
 * @see oracle.apps.fnd.wf.common.HTMLTagEventListener
 * @see oracle.apps.fnd.wf.common.HTMLTagFilter
 */
public class GenericHTMLTagFilter implements HTMLTagFilter
{
  public static final String RCS_ID = "$Header: GenericHTMLTagFilter.java 26.0 2003/11/10 12:43:23 devuser noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, 
                                   "oracle.apps.fnd.wf.common");
  private static final String CLASS_PREFIX = 
    GenericHTMLTagFilter.class.getName() + ".";
  /**
   * This <code>GenericHTMLTagFilter</code>'s tags variable used by the match 
   * method to determine if an HTML tag event is of interest or not.
   * @see HTMLTagFilter
   * @see oracle.apps.fnd.wf.common.HTMLTag
   * @see oracle.apps.fnd.wf.common.HTMLTagEvent
   */
  private int[] mTags;

  /**
   * Create a new <code>GenericHTMLTagFilter</code> defining a set of integer
   * identifiers corresponding to the tags of interest.
   *
   * @param filterTags Tags of interest.
   */
  public GenericHTMLTagFilter(int[] filterTags)
  {
    // There is no null or empty check here; a null array only fails later, in match.
    setTags(filterTags);
  }

  /**
   * Determine if the value set in the tag field of this <code>
   * GenericHTMLTagFilter</code> matches the specified HTMLTag value.
   * The tag filter supports multiple interests with the interests
   * being represented as an array of integer values, where each
   * value identifies an interest tag. This method will return
   * true if the tag is contained in the <code>int[]</code> tags.
   * If there is no match in the collection of tags, this method
   * will return false.
   *
   * @param tag HTML tag.
   * @return True if this <code>GenericHTMLTagFilter</code>'s tag field match
   * the specified <code>HTMLTag</code> tag field; false otherwise.
   */
  public final boolean match(HTMLTag tag)
  {
    // This is a linear scan. An empty array matches no tag, duplicate entries are harmless, and a
    // null array throws NullPointerException.
    for (int i=0; i < mTags.length; i++)
    {
      if (tag.getTagType() == mTags[i])
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Set the type of tag that the tag filter will defined.
   *
   * @param filterTags The type of tag the tag filter will define.
   */
  void setTags(int[] filterTags)
  {
    // The array is kept by reference, not copied, so later changes by the caller change what match
    // accepts.
    mTags = filterTags;
  }

  /**
   * Get the set of tags that this GenericHTMLTagFilter represents.
   *
   * @return The tags that the tag filter will define.
   */
  int[] getTags()
  {
    // Returns the internal array itself, so writing to it changes this filter.
    return mTags;
  }
}
