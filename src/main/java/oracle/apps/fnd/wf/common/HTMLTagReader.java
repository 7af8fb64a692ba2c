/*
 * Downloads one HTML document over a URLConnection, with an optional timeout, User-Agent and
 * session cookie, and buffers the whole body as text. It then scans the text for tags and hands
 * each tag to the listeners whose filters match it. initialize must come before parseHtml, because
 * it sets the URL and clears the old cache; listeners stay until release. getAttribute lets
 * listeners pull attribute values out of a tag's text.
 */
package oracle.apps.fnd.wf.common;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import oracle.apps.fnd.common.Log;

/**
 * The <code>HTMLTagReader</code> fetches an HTML document, keeps its text in a cache and tells
 * its listeners about each tag that one of their filters matches.
 *
 * @see oracle.apps.fnd.wf.common.HTMLTagEventListener
 * @see oracle.apps.fnd.wf.common.HTMLTagFilter
 * @see oracle.apps.fnd.wf.common.HTMLTag
 */
public class HTMLTagReader
{
  private static final String CLASS_PREFIX = HTMLTagReader.class.getName() + ".";

  private Log mLog;
  private List mListeners = new ArrayList();
  private URL mUrl;
  private WebSession mWebSession;
  private boolean mCookieRequired;
  private int mTimeout;
  private String mUserAgent;
  /**
   * Null until a parseHtml call finishes reading; initialize and release set it back to null.
   */
  private StringBuffer mCache;

  public HTMLTagReader(Log logger)
  {
    mLog = logger;
  }

  public void addTagEventListener(HTMLTagEventListener tagListener)
  {
    mListeners.add(tagListener);
  }

  /**
   * Sets the document the next parseHtml reads.
   *
   * @param url document address
   * @param webSession session whose cookie is sent when cookieRequired is true
   * @param cookieRequired whether the session cookie is sent
   * @param timeout connect and read timeout in milliseconds; 0 or less waits without limit
   * @param userAgent User-Agent header to send, or null for the default
   */
  public void initialize(URL url, WebSession webSession, boolean cookieRequired,
                         int timeout, String userAgent)
  {
    mUrl = url;
    mWebSession = webSession;
    mCookieRequired = cookieRequired;
    mTimeout = timeout;
    mUserAgent = userAgent;
    mCache = null;
  }

  /**
   * Fetches the document into the cache, then tells the listeners about its tags in document
   * order.
   *
   * @exception HTTPClientException the server answered with an HTTP error status
   */
  public void parseHtml()
    throws MalformedURLException, NoRouteToHostException, IOException,
    HTTPClientException
  {
    final String METHOD_NAME = CLASS_PREFIX + "parseHtml() ";
    mLog.write(this, METHOD_NAME + "BEGIN {" + mUrl + "}", 2);

    URLConnection conn = mUrl.openConnection();
    // A zero or negative timeout leaves the connection's own defaults in place.
    if (mTimeout > 0)
    {
      conn.setConnectTimeout(mTimeout);
      conn.setReadTimeout(mTimeout);
    }
    if (mUserAgent != null)
      conn.setRequestProperty("User-Agent", mUserAgent);
    if (mCookieRequired && mWebSession != null)
    {
      String[] cookies = mWebSession.getSessionCookie();
      if (cookies != null && cookies.length > 0)
      {
        // The strings are joined with "; ", so {"a", "b"} gives the header value "a; b".
        StringBuffer cookie = new StringBuffer(cookies[0]);
        for (int i = 1; i < cookies.length; i++)
          cookie.append("; ").append(cookies[i]);
        conn.setRequestProperty("Cookie", cookie.toString());
      }
    }

    if (conn instanceof HttpURLConnection)
    {
      HttpURLConnection http = (HttpURLConnection)conn;
      // getResponseCode sends the request, so every header must be set before this line;
      // connections that are not HTTP skip the check.
      int status = http.getResponseCode();
      if (status >= 400)
      {
        http.disconnect();
        throw new HTTPClientException("HTTP " + status + " " +
                                      http.getResponseMessage() + " {" + mUrl + "}");
      }
    }

    StringBuffer cache = new StringBuffer();
    // Decoded with the charset from the response Content-Type, or with ISO-8859-1 when none is
    // given.
    Reader in = new InputStreamReader(conn.getInputStream(),
                                      getCharset(conn.getContentType()));
    try
    {
      char[] buf = new char[4096];
      int n;
      while ((n = in.read(buf)) != -1)
        cache.append(buf, 0, n);
    }
    finally
    {
      in.close();
    }
    // Set only after the whole body has been read, so a failed read leaves the cache as it was.
    mCache = cache;
    mLog.write(this, METHOD_NAME + "Read " + cache.length() + " characters", 1);

    // Listeners run after the download, so they can read the full text through getCache.
    readTags(cache.toString());
    mLog.write(this, METHOD_NAME + "END", 2);
  }

  public StringBuffer getCache()
  {
    return mCache;
  }

  /**
   * Drops the listeners, the document and the session.
   */
  public void release()
  {
    mListeners.clear();
    mCache = null;
    mUrl = null;
    mWebSession = null;
  }

  /**
   * Returns the value of an attribute in the text of a tag, the name compared without case.
   * The value may be in double or single quotes or bare. An attribute without a value gives "".
   *
   * @param tag tag text, for example &lt;BASE HREF="http://host/dir/"&gt;
   * @param attribute attribute name, for example href
   * @return the value, or null if the tag has no such attribute
   */
  public static String getAttribute(String tag, String attribute)
  {
    // For <BASE HREF='x'> and href: i passes '<' and BASE, skips the blank, reads HREF up to '=',
    // takes the quoted x, and returns it because HREF matches without regard to case.
    int len = tag.length();
    int i = 0;
    if (i < len && tag.charAt(i) == '<')
      i++;
    // the element name
    while (i < len && !isNameEnd(tag.charAt(i)))
      i++;

    while (i < len)
    {
      char c = tag.charAt(i);
      // Whitespace and '/' separate attributes, so self-closing tags such as <br/> end cleanly.
      if (Character.isWhitespace(c) || c == '/')
      {
        i++;
        continue;
      }
      if (c == '>')
        break;

      int start = i;
      while (i < len && !isNameEnd(tag.charAt(i)) && tag.charAt(i) != '=')
        i++;
      // Stepping over the character is needed; otherwise i would stay put and the loop would never
      // end.
      if (i == start)
      {
        // a stray character such as '=' or a quote
        i++;
        continue;
      }
      String name = tag.substring(start, i);
      while (i < len && Character.isWhitespace(tag.charAt(i)))
        i++;

      String value = "";
      if (i < len && tag.charAt(i) == '=')
      {
        i++;
        while (i < len && Character.isWhitespace(tag.charAt(i)))
          i++;
        if (i < len && (tag.charAt(i) == '"' || tag.charAt(i) == '\''))
        {
          // An unclosed quote makes the value run to the end of the text, and i then passes len,
          // which ends the loop.
          int end = tag.indexOf(tag.charAt(i), i + 1);
          if (end < 0)
            end = len;
          value = tag.substring(i + 1, end);
          i = end + 1;
        }
        else
        {
          start = i;
          // An unquoted value runs to whitespace or '>', so a '/' inside it is kept, as in
          // href=a/b.
          while (i < len && !Character.isWhitespace(tag.charAt(i)) &&
                 tag.charAt(i) != '>')
            i++;
          value = tag.substring(start, i);
        }
      }
      // Attributes are checked in order, so when a name repeats, the first one wins.
      if (name.equalsIgnoreCase(attribute))
        return value;
    }
    return null;
  }

  private static boolean isNameEnd(char c)
  {
    return Character.isWhitespace(c) || c == '>' || c == '/';
  }

  /**
   * The charset named in a Content-Type value, else ISO-8859-1, the HTTP default.
   */
  private static String getCharset(String contentType)
  {
    try
    {
      String cs = (contentType == null ? null : new ContentType(contentType).getParameter("charset"));
      if (cs != null)
        return cs;
    }
    catch (ParseException e)
    {
    }
    return "ISO-8859-1";
  }

  /**
   * Finds each tag in the text, comments skipped, and hands it to the listeners.
   */
  private void readTags(String text)
    throws MalformedURLException, IOException
  {
    int pos = 0;
    int start;
    while ((start = text.indexOf('<', pos)) > -1)
    {
      // A comment is skipped whole, so tags written inside it are not reported; an unclosed
      // comment ends the scan.
      if (text.startsWith("<!--", start))
      {
        int end = text.indexOf("-->", start + 4);
        if (end < 0)
          return;
        pos = end + 3;
        continue;
      }
      // An unclosed tag also ends the scan, so a document cut short reports only the tags before
      // the cut.
      int end = findTagEnd(text, start + 1);
      if (end < 0)
        return;
      pos = end + 1;

      // The name is the run of letters and digits after '<', so </base> gives an empty name and is
      // UNKNOWN, not BASE.
      int nameEnd = start + 1;
      while (nameEnd < end && Character.isLetterOrDigit(text.charAt(nameEnd)))
        nameEnd++;
      String name = text.substring(start + 1, nameEnd);
      int type = "BASE".equalsIgnoreCase(name) ? HTMLTag.BASE : HTMLTag.UNKNOWN;
      fireTagFound(new HTMLTag(type, text.substring(start, end + 1)));
    }
  }

  /**
   * The index of the '>' that closes the tag, passing over quoted attribute values; -1 if none.
   */
  private static int findTagEnd(String text, int pos)
  {
    int len = text.length();
    while (pos < len)
    {
      char c = text.charAt(pos);
      if (c == '>')
        return pos;
      // Only a quote right after '=' counts as quoting, so <a title="x>y"> ends at its last '>'
      // and not at the one inside the value.
      if (c == '=')
      {
        pos++;
        while (pos < len && Character.isWhitespace(text.charAt(pos)))
          pos++;
        if (pos < len && (text.charAt(pos) == '"' || text.charAt(pos) == '\''))
        {
          int end = text.indexOf(text.charAt(pos), pos + 1);
          if (end < 0)
            return -1;
          pos = end + 1;
        }
        // Continuing without pos++ re-examines the character after the value, which may be the
        // closing '>'.
        continue;
      }
      pos++;
    }
    return -1;
  }

  /**
   * Tells each listener with a filter that matches the tag, once per listener.
   */
  private void fireTagFound(HTMLTag tag)
    throws MalformedURLException, IOException
  {
    for (Iterator iter = mListeners.iterator(); iter.hasNext();)
    {
      HTMLTagEventListener listener = (HTMLTagEventListener)iter.next();
      // Filters are fetched again for each tag; the break means a listener hears about a tag once
      // even when several of its filters match.
      for (com.sun.java.util.collections.Iterator filters =
             listener.getHTMLTagFilters(); filters.hasNext();)
      {
        if (((HTMLTagFilter)filters.next()).match(tag))
        {
          // An exception from a listener stops the scan and leaves parseHtml, so later tags and
          // later listeners are not visited.
          listener.tagFound(new HTMLTagEvent(this, tag));
          break;
        }
      }
    }
  }
}
