package oracle.apps.fnd.wf.common;

import com.sun.java.util.collections.ArrayList;
import com.sun.java.util.collections.Iterator;

import java.io.IOException;
import java.net.MalformedURLException;

import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;

/**
 * The <code>GenericHTMLTagEventListener</code> class is a generic HTMLTagEvent
 * listener that defines a set of HTML tag filters.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagEvent
 * @see oracle.apps.fnd.wf.common.HTMLTagEventListener
 * @see oracle.apps.fnd.wf.common.GenericHTMLTagFilter
 * @see oracle.apps.fnd.wf.common.HTMLTagFilter
 */
public class GenericHTMLTagEventListener implements HTMLTagEventListener
{
  public static final String RCS_ID = "$Header: GenericHTMLTagEventListener.java 26.0 2003/11/10 12:43:22 devuser noship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, 
                                   "oracle.apps.fnd.wf.common");
  private static final String CLASS_PREFIX = 
    GenericHTMLTagEventListener.class.getName() + ".";
  /**
   * The content parser that this <code>GenericHTMLTagEventListener</code> uses.
   */
  private GenericHTMLContentParser mContentParser;
  /**
   * This <code>GenericHTMLTagEventListener</code> class's set of HTML tag
   * filters.
   */
  private ArrayList mTagFilters = new ArrayList();
  /**
   * The log used by this <code>GenericHTMLTagEventListener</code>.
   */
  private Log mLog;

  /**
   * Create a new <code>GenericHTMLTagEventListener</code> with the specifed 
   * log.
   *
   * @param logger Log.
   */
  public GenericHTMLTagEventListener(Log logger)
  {
    // The log is stored as given. Every method except getHTMLTagFilters writes to it, so a null
    // log makes those methods throw NullPointerException.
    mLog = logger;
  }

  /**
   * This method is invoked when a tag is found during the parsing of HTML 
   * content.
   * Defines the behaviour to execute when a tag filter within this event 
   * listener matches the tag found this event's content.
   *
   * @param tagEvent HTML tag event instance enapsulating a tag found during
   * the parsing of HTML content.
   * @exception MalformedURLException Thrown when a tag event encapsulates an
   * improperly formed URL.
   * @exception IOException Thrown when an I/O error occurs while parsing the
   * HTML content.
   */
  public void tagFound(HTMLTagEvent tagEvent) 
    throws MalformedURLException, IOException
  {
    final String METHOD_NAME = CLASS_PREFIX + "tagFound(HTMLTagEvent) ";
    getLog().write(this, METHOD_NAME + "BEGIN", 2);
    
    // initialize must run first, since mContentParser is only set there; before that, a tag of the
    // tested type throws NullPointerException. The type is tested here directly rather than
    // through mTagFilters, so only that type is acted on, whatever filters have been added.
    HTMLTag tag = tagEvent.getTag();
    
    // A BASE tag carries the document base address in its href attribute
    if (tag.getTagType() == HTMLTag.BASE)
      mContentParser.setBaseAddress(
        HTMLTagReader.getAttribute(tag.getTag(), "href"));
  }

  /**
   * Add the specified HTML tag filter to this <code>GenericHTMLTagEventListener
   * </code>.
   *
   * @param tagFilter HTML tag filter.
   */
  public void addHTMLTagFilter(HTMLTagFilter tagFilter)
  {
    final String METHOD_NAME = CLASS_PREFIX + 
      "addHTMLTagFilter(HTMLTagFilter) ";
    getLog().write(this, METHOD_NAME + "BEGIN", 2);
    
    // Duplicates and null are stored as given. initialize discards everything added before it.
    mTagFilters.add(tagFilter);
  }

  /**
   * Return this <code>GenericHTMLTagEventListener</code>'s iterator over all of
   * its HTML tag filters.
   *
   * @return Iterator over all of this <code>GenericHTMLTagEventListener
   * </code>'s HTML tag filters.
   */
  public Iterator getHTMLTagFilters()
  {
    final String METHOD_NAME = CLASS_PREFIX + 
      "HTMLTagFilter getHTMLTagFilters() ";
    
    // The iterator runs over the internal list, not a copy.
    return mTagFilters.iterator();
  }

  /**
   * Initialize this <code>GenericHTMLTagEventListener</code> with the specified
   * content parser.
   *
   * @param contentParser HTML content parser.
   */
  public void initialize(HTMLContentParser contentParser)
  {
    final String METHOD_NAME = CLASS_PREFIX + 
      "initialize(HTMLContentParser) ";
    getLog().write(this, METHOD_NAME + " BEGIN", 2);
    getLog().write(this, METHOD_NAME + "Content parser {" + 
                   contentParser.toString() + "}", 1);
  
    // The cast throws ClassCastException for any other HTMLContentParser implementation. tagFound
    // needs setBaseAddress, which HTMLContentParser does not declare.
    mContentParser = (GenericHTMLContentParser)contentParser;
    // Clearing first makes initialize repeatable: after each call the list holds exactly this one
    // filter, and filters added earlier are dropped.
    mTagFilters.clear();
    HTMLTagFilter tf = null;
    // Keep this in step with the type tested in tagFound, because a type listed only here is
    // passed over there.
    int[] tagList = new int[] {HTMLTag.BASE};
    tf = new GenericHTMLTagFilter(tagList);
    addHTMLTagFilter(tf);

    getLog().write(this, METHOD_NAME + " END", 2);
  }

  /**
   * Return this <code>GenericHTMLTagEventListener</code>'s log.
   *
   * @return This <code>GenericHTMLTagEventListener</code>'s log.
   */
  protected Log getLog()
  {
    return mLog;
  }
}
