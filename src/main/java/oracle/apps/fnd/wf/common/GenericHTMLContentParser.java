package oracle.apps.fnd.wf.common;

import com.sun.java.util.collections.HashMap;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.sql.SQLException;
import java.util.StringTokenizer;

import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;

/**
 * This class performs the parsing of HTML content. The internal objects
 * responsible for reading and manipulating the HTML content are the
 * HTMLTagReader and the HTML EventListeners. The base EventListener class is
 * the GenericHTMLTagEventListener.
 *
 * This class contains the logic associated with HTML content and is setup so
 * it can be extended. A subclass extension is required in order to register
 * custom EventListeners. You can do this by overriding the
 * initTagEventListener() method.
 *
 * This parser class maintains a collection of the resource links that were
 * added while parsing the HTML content.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagReader
 * @see oracle.apps.fnd.wf.common.GenericHTMLTagEventListener
 * @see oracle.apps.fnd.wf.common.HTMLTagEventListener
 * @see oracle.apps.fnd.wf.common.HTMLResource
 */
public class GenericHTMLContentParser
  implements HTMLContentParser
{

  // ** Header extracted on setup **/
  public static final String RCS_ID =
    "$Header: GenericHTMLContentParser.java 26.9 2004/12/02 10:08:58 cdev noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.common");
  private final static String CLASS_PREFIX =
    GenericHTMLContentParser.class.getName() + ".";

  private URL mHtmlUrl;
  /**
   * Each parser instance has its own web session: its constructor calls createSession on it, and
   * release closes it.
   */
  private final WebSession mWebSession = new WebSession();
  private StringBuffer mCache;
  private HashMap mResources;
  private String mBase;
  private Log mLogger;
  private HTMLTagReader mHtmlTagReader;
  private String mError;
  private String mErrorDetail;

  /**
   * Creates a new instance
   *
   * @param logger Log instance
   * @param userId Fnd user id
   * @param respId Fnd responsibility id
   * @param appId Fnd application id
   * @exception IOException if an I/O error occurs
   * @exception SQLException if a database connection error occurs
   * @exception NoRouteToHostException if a WebSession could not be established
   *      to the web server
   */
  public GenericHTMLContentParser(Log logger, int userId, int respId,
                                  int appId)
    throws IOException, NoRouteToHostException, SQLException
  {

    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append("GenericHTMLContentParser(Log, ").append("int, int, int) ").toString();
    // Assigned first because every log write below goes through getLog.
    mLogger = logger;
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" BEGIN").toString(),
                   2);
    mResources = new HashMap();
    // The tag reader must exist before performInitTagEventListener, which registers listeners on
    // it.
    mHtmlTagReader = new HTMLTagReader(logger);
    mBase = null;

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append("Initializing WebSession {").append(userId).append(", ").append(respId).append(", ").append(appId).append("}").toString(),
                   1);

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append("Creating Session (Synchronized)").toString(),
                   1);
    // If no session can be established, construction fails with the session's return message and
    // no listeners are registered.
    if (mWebSession.createSession(userId, respId, appId))
    {
      getLog().write(this,
                     new StringBuffer(METHOD_NAME).append("Created Session (Synchronized)").toString(),
                     1);
    }
    else
    {
      getLog().write(this,
                     new StringBuffer(METHOD_NAME).append("Unable to establish a WebSession").toString(),
                     6);
      throw new NoRouteToHostException(new StringBuffer("Unable to estabish Web Session -> ").append(mWebSession.getReturnMessage()).toString());
    }

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append("Initializing tag event listener for GenericHTMLContentParser").toString(),
                   1);
    // Runs inside the constructor, so an overriding initTagEventListener executes before the
    // subclass's own field initialisers.
    performInitTagEventListener();

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" END").toString(),
                   2);
  }

  /**
   * Releases the tag reader and closes the web session
   */
  protected void release()
  {
    if (mHtmlTagReader != null)
    {
      mHtmlTagReader.release();
    }
    // After release, any later parse or addTagEventListener call on this instance fails on the
    // null reader.
    mHtmlTagReader = null;

    // Closes this instance's session.
    if (mWebSession != null)
    {
      mWebSession.close();
    }

  }

  /**
   * Add any custom event listeners to this parser. You would call this method
   * in the the initTagEventListener() method.
   *
   * @param tagListener HTMLTagEventListener
   */
  protected final void addTagEventListener(HTMLTagEventListener tagListener)
  {
    mHtmlTagReader.addTagEventListener(tagListener);
  }

  /**
   * Reset the state of the parser. Subclasses should implement any reset steps
   * in their resetState() method.
   */
  public final void reset()
  {
    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append("reset() ").toString();

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" BEGIN").toString(),
                   2);

    // Only per-document state is cleared; the tag reader and its registered listeners are kept for
    // the next parse.
    mHtmlUrl = null;
    mError = null;
    mErrorDetail = null;
    // Cleared in place, so a map obtained earlier from getResources is emptied too.
    mResources.clear();
    mBase = null;

    // The subclass hook runs after the base state is cleared.
    resetState();
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" END").toString(),
                   2);
  }

  /**
   * Reset the state of any custom parser state variables. Subclasses will
   * define the procedure for this reset
   */
  protected void resetState()
  {
    // The default does nothing beyond logging.
    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append("resetState() ").toString();
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" BEGIN").toString(),
                   2);
  }

  /**
   * Preform any initialization steps in order to initialize this
   * HTMLEventListener. When this is called, the HTMLEventListener can obtain a
   * reference to the parser. We'll first add the implemented
   * GenericHTMLTagEventListener.
   *
   * @see #initTagEventListener
   */
  public final void performInitTagEventListener()
  {

    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append("performInitTagEventListener() ").toString();
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" BEGIN").toString(),
                   2);
    // The generic listener is initialised with this parser and added before any custom listener.
    GenericHTMLTagEventListener tagListener =
      new GenericHTMLTagEventListener(getLog());
    tagListener.initialize(this);
    addTagEventListener(tagListener);

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" Adding any custom listeners").toString(),
                   1);
    initTagEventListener();

    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" END").toString(),
                   2);
  }

  /**
   * Initialize any custom tag event listeners that have been defined. You
   * should add any custom logic in the subclass.
   */
  public void initTagEventListener()
  {
    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append("initTagEventListener() ").toString();
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" BEGIN").toString(),
                   2);
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" No custom listeners defined").toString(),
                   1);
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append(" END").toString(),
                   2);
  }

  /**
   * Append base address to a relative url
   *
   * @param base String
   * @return String
   */
  public final String qualifyBase(String base)
  {

    final String METHOD_NAME = "qualifyBase(String) ";
    String lBase = base;

    String fn = mHtmlUrl.getFile();

    // get the index to '?'
    int pos = 0;
    // The query string is dropped so slashes inside it are not taken as directories.
    if ((pos = fn.indexOf("?")) > 0)
    {
      fn = fn.substring(0, pos);
    }

    StringTokenizer tokenizer = new StringTokenizer(fn, "/");
    int tokenCount = tokenizer.countTokens();
    // The last token is the document name, so a path with one segment leaves base unchanged.
    for (int k = 0; k < (tokenCount - 1); k++)
    {
      lBase =
          new StringBuffer(lBase).append('/').append(tokenizer.nextElement()).toString();
    }

    getLog().write(this,
                   new StringBuffer("qualifyBase(String) Reference is not complete. Fully qalifying {").append(base).append("}").append(" with {").append(lBase).append("}").toString(),
                   1);
    return lBase;
  } // qualifyBase()

  /**
   * Return an appropriate base address needed when handling relative URLs.
   *
   * @param urlStr String
   * @return String
   */
  public final String retrieveBaseAddress(String urlStr)
  {

    final String METHOD_NAME = "retrieveBaseAddress(String) ";

    getLog().write(this,
                   new StringBuffer("retrieveBaseAddress(String)  BEGIN {").append(urlStr).append("}").toString(),
                   2);

    // first check if URL is complete
    String tmpUrl = urlStr.toLowerCase();

    String lBase = null;
    // Absolute and non-http references need no prefix; the test ignores case because the
    // lowercased copy is checked.
    if (tmpUrl.startsWith("http://") || tmpUrl.startsWith("https://") ||
        tmpUrl.startsWith("javascript:") || tmpUrl.startsWith("mailto:") ||
        tmpUrl.startsWith("file:") || tmpUrl.startsWith("ftp:"))
    {

      getLog().write(this,
                     "retrieveBaseAddress(String)  URL does not require base address",
                     1);
      return "";
    }

    // We'll return the existing base address if it exists
    if (mBase != null && !mBase.equals(""))
    {
      if (!urlStr.startsWith("/"))
      {
        lBase = qualifyBase(mBase);
      }
      else
      {
        lBase = mBase;
      }
      getLog().write(this,
                     new StringBuffer("retrieveBaseAddress(String) Returning default base address {").append(lBase).append("}").toString(),
                     1);
      return lBase;
    }

    String port = "";
    if (mHtmlUrl.getPort() > 0)
    {
      port = new Integer(mHtmlUrl.getPort()).toString();
    }

    lBase = new StringBuffer(mHtmlUrl.getProtocol()).append("://").append(mHtmlUrl.getHost()).append((mHtmlUrl.getPort() > 0 ? new StringBuffer(":").append(port).toString() : "")).toString();
    // Takes effect only while mBase is null, so the first derived host address is kept for later
    // calls until reset.
    setBaseAddress(lBase);

    if (!urlStr.startsWith("/"))
    {
      lBase = qualifyBase(lBase);
    }

    getLog().write(this,
                   new StringBuffer("retrieveBaseAddress(String) Base address is not defined. Returning {").append(lBase).append("}").toString(),
                   1);

    return lBase;
  } // retrieveBaseAddress(String)

  /**
   * Set the base address. If one has already been set, it will not be altered.
   *
   * @param base String
   */
  protected final void setBaseAddress(String base)
  {
    if (mBase == null)
    {
      mBase = base;
    }
  } // setBaseAddress(String)

  /**
   * Get the base address.
   *
   * @return String
   */
  protected final String getBaseAddress()
  {
    return mBase;
  }

  /**
   * Used to alter an HTML tag and replace a particular reference.
   *
   * @param tagStr String
   * @param ref String
   * @param newRef String
   * @return String
   */
  public static final String alterTag(String tagStr, String ref, String newRef)
  {

    // Matches ref ignoring case and inserts newRef as given. The search resumes after the inserted
    // text, so a newRef that contains ref is not replaced again. Example: ("<IMG SRC=a.gif>",
    // "src=a.gif", "src=b.gif") gives "<IMG src=b.gif>".
    String str = new String(tagStr);
    int pos = str.toUpperCase().indexOf(ref.toUpperCase());

    while (pos > -1)
    {
      String before = str.substring(0, pos);
      String after = str.substring(pos + ref.length());
      str = new StringBuffer(before).append(newRef).append(after).toString();

      pos = str.toUpperCase().indexOf(ref.toUpperCase(),
                                      (pos + newRef.length()));
    }
    return str;
  }

  /**
   * Parses an HTML file. The parser will load the HTML file and peform any
   * necessary operations.
   *
   * @param url String
   * @param timeout int
   * @exception MalformedURLException
   * @exception NoRouteToHostException
   * @exception IOException
   * @exception HTTPClientException
   */
  public final void parse(String url, int timeout)
    throws MalformedURLException, NoRouteToHostException, IOException,
    HTTPClientException
  {
    // A null page type means the page is fetched without the session cookie or NLS context.
    parse(null, null, null, new URL(url), timeout);
  }

  /**
   * Parses an HTML file. The parser will load the HTML file and peform any
   * necessary operations.
   *
   * @param pageType String
   * @param language String
   * @param territory String
   * @param url String
   * @param timeout int
   * @exception MalformedURLException
   * @exception NoRouteToHostException
   * @exception IOException
   * @exception HTTPClientException
   */
  public final void parse(String pageType, String language, String territory,
                          String url, int timeout)
    throws MalformedURLException, NoRouteToHostException, IOException,
    HTTPClientException
  {

    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append(".parse(String, String, String, String, int)").toString();
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append("BEGIN").toString(),
                   2);
    String userAgent = null;
    parse(pageType, language, territory, new URL(url), timeout, userAgent);
  }

  /**
   * Parses an HTML file. The parser will load the HTML file and peform any
   * necessary operations.
   *
   * @param pageType String
   * @param language String
   * @param territory String
   * @param url String
   * @param timeout int
   * @param userAgent String
   * @exception MalformedURLException
   * @exception NoRouteToHostException
   * @exception IOException
   * @exception HTTPClientException
   */
  public final void parse(String pageType, String language, String territory,
                          String url, int timeout, String userAgent)
    throws MalformedURLException, NoRouteToHostException, IOException,
    HTTPClientException
  {

    final String METHOD_NAME =
      new StringBuffer(CLASS_PREFIX).append(".parse(String, String, String, String, int, String)").toString();
    getLog().write(this,
                   new StringBuffer(METHOD_NAME).append("BEGIN").toString(),
                   2);
    parse(pageType, language, territory, new URL(url), timeout, userAgent);
  }

  /**
   * Parses an HTML file without a user agent.
   *
   * @param pageType String
   * @param language String
   * @param territory String
   * @param url URL
   * @param timeout int
   * @exception MalformedURLException
   * @exception NoRouteToHostException
   * @exception IOException
   * @exception HTTPClientException
   */
  public final void parse(String pageType, String language, String territory,
                          URL url, int timeout)
    throws MalformedURLException, NoRouteToHostException, IOException,
    HTTPClientException
  {

    final String METHOD_NAME = "parse(String, String, String, URL, int) ";

    getLog().write(this,
                   "parse(String, String, String, URL, int) BEGIN",
                   2);

    String userAgent = null;
    parse(pageType, language, territory, url, timeout, userAgent);
  } // parse(String,String,String,URL,int)

  /**
   * Parses an HTML file. This is the most generic call and takes into account
   * the page type. If it is a "fwk" page, then the page will be retrieved
   * using a cookie.
   *
   * @param pageType String
   * @param language String
   * @param territory String
   * @param url URL
   * @param timeout int
   * @param userAgent String
   * @exception MalformedURLException
   * @exception NoRouteToHostException
   * @exception IOException
   * @exception HTTPClientException
   */
  public final void parse(String pageType, String language, String territory,
                          URL url, int timeout, String userAgent)
    throws MalformedURLException, NoRouteToHostException, IOException,
    HTTPClientException
  {

    final String METHOD_NAME = "parse(String, String, String, URL, int, String) ";
    getLog().write(this,
                   "parse(String, String, String, URL, int, String) BEGIN",
                   2);

    // Stored before the fetch so that helpers reading it, such as retrieveBaseAddress and
    // qualifyBase, work during parsing.
    mHtmlUrl = url;

    boolean cookieRequired = false;
    // Only the exact, case-sensitive value "fwk" uses the web session. The session must still
    // be valid, and its NLS context is set for this fetch.
    if ((pageType != null) && pageType.equals("fwk"))
    {
      if (!mWebSession.verifySession())
      {
        throw new NoRouteToHostException("Unable to estabish Web Session");
      }

      getLog().write(this,
                     "parse(String, String, String, URL, int, String) Setting NLS context for web session",
                     1);
      mWebSession.setNLSContext(language, territory);
      cookieRequired = true;
    }
    else
    {
      cookieRequired = false;
    }

    getLog().write(this,
                   "parse(String, String, String, URL, int, String) Initializing HTMLTagReader",
                   1);
    mHtmlTagReader.initialize(mHtmlUrl, mWebSession, cookieRequired, timeout,
                              userAgent);
    mHtmlTagReader.parseHtml();
    mCache = mHtmlTagReader.getCache();
    // Called for every page type, not only "fwk" pages.
    mWebSession.resetNLSContext();
  } // parse(String,String,String,URL,int,String)

  /**
   * This method gets the collection of all resources.
   *
   * @return HashMap
   */
  public HashMap getResources()
  {
    return mResources;
  }

  /**
   * Add a resource to the collection of resources
   *
   * @param res HTMLResource
   * @return String
   */
  public String addResource(HTMLResource res)
  {
    final String METHOD_NAME = "addResouce(HTMLResource) ";
    String name = res.getName();

    // Resources are keyed by name. A later resource with the same name replaces the stored one
    // only if its file path differs, ignoring case.
    if (!mResources.containsKey(name))
    {
      mResources.put(name, res);
    }
    else
    {
      HTMLResource stored = (HTMLResource)mResources.get(name);
      URL url = stored.getResourceUrl();
      if (!url.getFile().equalsIgnoreCase(res.getResourceUrl().getFile()))
      {
        mResources.put(name, res);
      }
    }
    // Returns the id name of whichever resource is stored under the name after the update.
    return getResource(res.getName()).getIdName();
  }

  /**
   * Obtain a reference to a specified resource.
   *
   * @param name String
   * @return HTMLResource
   */
  public HTMLResource getResource(String name)
  {
    return (HTMLResource)mResources.get(name);
  }

  /**
   * Checks if the resource exists in this parser
   *
   * @param name String
   * @return boolean
   */
  public boolean containsResource(String name)
  {
    return mResources.containsKey(name);
  }

  /**
   * Gets the name of the html resource that was parsed.
   *
   * @return String
   */
  String getName()
  {
    // Requires a URL set by parse or setHTMLUrl.
    return mHtmlUrl.getFile();
  }

  /**
   * Gets the content type of the file that was parsed, or null if the
   * connection could not be opened.
   *
   * @return String
   */
  String getContentType()
  {
    try
    {
      // Opens a new connection on each call; an I/O failure gives null rather than an exception.
      return mHtmlUrl.openConnection().getContentType();
    }
    catch (IOException ex)
    {
      return null;
    }
  }

  /**
   * Obtains a reference to the HTML content that was parsed.
   *
   * @return StringBuffer
   */
  public StringBuffer getDocContent()
  {
    return mCache;
  }

  /**
   * Get a reference to the cache of the parsed HTML document.
   *
   * @return StringBuffer
   */
  protected StringBuffer getCache()
  {
    return mCache;
  }

  /**
   * Obtain a reference to the tag reader that is performing the actual parsing
   * operation.
   *
   * @return HTMLTagReader
   */
  public HTMLTagReader getHTMLTagReader()
  {
    return mHtmlTagReader;
  }

  /**
   * Obtains a reference to the URL of the HTML document that was parsed.
   *
   * @return URL
   */
  public URL getHTMLUrl()
  {
    return mHtmlUrl;
  }

  /**
   * Set the reference to the URL of a new HTML document.
   *
   * @param url URL
   */
  public void setHTMLUrl(URL url)
  {
    mHtmlUrl = url;
  }

  /**
   * Method to get a reference to the logger. You use this method to obtain a
   * reference to the logger for the purpose of writing to the log.
   *
   * @return Log
   */
  protected Log getLog()
  {
    return mLogger;
  }

  /**
   * Set error message
   *
   * @param message String
   */
  public void setError(String message)
  {
    mError = message;
  }

  /**
   * Set error detail
   *
   * @param detailMessage String
   */
  public void setErrorDetail(String detailMessage)
  {
    mErrorDetail = detailMessage;
  }

  /**
   * Obtains an error message that was set during parsing.
   *
   * @return String
   */
  public String getError()
  {
    return mError;
  }

  /**
   * Obtains an detail error message that was set during parsing.
   *
   * @return String
   */
  public String getErrorDetail()
  {
    return mErrorDetail;
  }
}
