package oracle.apps.fnd.wf.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Support for the encoding and representation of embedded and attached HTML
 * content resources.
 */

public class HTMLResource
{
  public static final String RCS_ID = "$Header: HTMLResource.java 26.3 2004/02/24 13:09:07 devuser ship $";
  public static final boolean RCS_ID_RECORDED = 
    VersionInfo.recordClassVersion(RCS_ID, 
                                   "oracle.apps.fnd.wf.common");
  /**
   * URL that identifies the resource encapsulated by this HTMLResource instance.
   */
  private URL mResourceUrl;
  /**
   * Resource name.
   */
  private String mName;
  /**
   * Resource ID reference name.
   */
  private String mIdName;
  /**
   * Resource file name, without any query string.
   */
  private String mFilename;
  /**
   * Resource content type.
   */
  private String mContentType;
  /**
   * Indicate if this resource should be attached.
   */
  private boolean mAttachable;

  /**
   * Instantiate an <code>HTMLResource</code> with a specified name and 
   * attachable type.
   *
   * @param urlString  URL string used to identify the resource.
   * @param name       Name to assign to the <code>HTMLResource</code>.
   * @param attachable Indicate if the <code>HTMLResource</code> should be 
   * attached.
   * @exception MalformedURLException Thrown when the specified URL is not valid.
   */
  public HTMLResource(String urlString, String name, boolean attachable) 
    throws MalformedURLException
  {
    // new URL throws MalformedURLException for a bad string before any field is set.
    this(new URL(urlString), name, attachable);
  }

  /**
   * Instantiate an <code>HTMLResource</code> with a specified name.
   *
   * @param urlString URL string used to identify the resource.
   * @param name      Name to assign to the <code>HTMLResource</code>.
   * @exception MalformedURLException Thrown when the specified URL is not valid.
   */
  public HTMLResource(String urlString, String name) 
    throws MalformedURLException
  {
    // A resource made without an attachable flag is attachable.
    this(new URL(urlString), name, true);
  }

  /**
   * Instantiate an <code>HTMLResource</code> with a specified name.
   *
   * @param url       URL used to identify the resource.
   * @param name      Name to assign to the <code>HTMLResource</code>.
   * @exception MalformedURLException Thrown when the specified URL is not valid.
   */
  public HTMLResource(URL url, String name) 
    throws MalformedURLException
  {
    this(url, name, true);
  }

  /**
   * Instantiate an <code>HTMLResource</code> with a specified name and 
   * attachable type.
   *
   * @param url        URL used to identify the resource.
   * @param name       Name to assign to the <code>HTMLResource</code>.
   * @param attachable Indicate if the <code>HTMLResource</code> should be 
   * attached.
   * @exception MalformedURLException Thrown when the specified URL is not valid.
   */
  public HTMLResource(URL url, String name, boolean attachable) 
    throws MalformedURLException
  {
    // A null url throws NullPointerException at getFile below; name may be null.
    this.mResourceUrl = url;
    this.mName = name;
    // The ID name is this object's hash code in decimal, for example "-1294836728". This class
    // does not override hashCode, so the value differs per instance and per run, may be negative
    // and is not guaranteed unique.
    this.mIdName = new String(new Integer(this.hashCode()).toString());
    
    // getFile returns the path plus any query but not the fragment. Cutting at the first '?' turns
    // "/img/a.gif?v=2" into "/img/a.gif".
    String filename = url.getFile();
    int pos = filename.indexOf('?');
    if (pos > -1)
      this.mFilename = filename.substring(0,pos);
    else
      this.mFilename = filename;
    // The type is left null so that getContentType looks it up lazily on first use.
    this.mContentType = null;
    this.mAttachable = attachable;
  }

  /**
   * Get the name of this <code>HTMLResource</code>.
   *
   * @return Name of this <code>HTMLResource</code>.
   */
  public String getName()
  {
    return this.mName;
  }

  /**
   * Get the type and subtype of the content contained in this <code>HTMLResource
   * </code>.
   *
   * @return Content type of this <code>HTMLResource</code>.
   * @exception IOException Thrown when a stream cannot be opened to the 
   * URL identified in this <code>HTMLResource</code>.
   */
  public String getContentType() throws IOException
  {
    // The type is fetched once and cached. If the connection reports no type, null is kept and the
    // lookup opens a new connection on every call.
    if (this.mContentType == null)
    {
      URLConnection uc = mResourceUrl.openConnection();
      this.mContentType = uc.getContentType();
    }
    return this.mContentType;
  }

  /**
   * Get the content encoding of this <code>HTMLResource</code>.
   *
   * @return Content encoding of this <code>HTMLResource</code>.
   * @exception IOException Thrown when a stream cannot be opened to the 
   * URL identified in this <code>HTMLResource</code>.
   */
  public String getContentEncoding() throws IOException
  {
    // The encoding is not cached: each call opens a new connection, and the result is null when
    // the response names no encoding.
    URLConnection uc = mResourceUrl.openConnection();
    return uc.getContentEncoding();
  }

  /**
   * Return the Base64 encoding of the specified <code>OutputStream</code>.
   *
   * @param os Output stream to encode.
   * @return Base64 encoding of the specified <code>OutputStream</code>.
   * @exception MessagingException Thrown when an error occurs while attempting
   * to obtain the Base64 encoding of the specified <code>OutputStream</code>.  
   */
  public OutputStream base64(OutputStream os) throws MessagingException
  {
    // The returned stream encodes what is written to it and passes the result on to os. It must be
    // closed so the final partial group and its padding are written.
    return MimeUtility.encode(os, "base64");
  }

  /**
   * Create an input stream to this <code>HTMLResource</code>.
   *
   * @return Input stream of this <code>HTMLResource</code>.
   * @exception IOException Thrown when a stream cannot be opened to the 
   * URL identified in this <code>HTMLResource</code>.
   */
  public InputStream openStream() throws IOException
  {
    // Each call opens a new stream, which the caller must close.
    return mResourceUrl.openStream();
  }

  /**
   * Get the URL that identifies the resource that this <code>HTMLResource
   * </code> represents.
   *
   * @return URL identifying the resource that this <code>HTMLResource</code> 
   * represents.
   */
  public URL getResourceUrl()
  {
    return this.mResourceUrl;
  }

  /**
   * Get the ID reference name for this <code>HTMLResource</code>.
   *
   * @return ID reference name for this <code>HTMLResource</code>.
   */
  public String getIdName()
  {
    return this.mIdName;
  }
  
  /**
   * Get the file name for this <code>HTMLResource</code>.
   *
   * @return file name for this <code>HTMLResource</code>.
   */
  public String getFilename()
  {
    return this.mFilename;
  }

  /**
   * Indicate if this <code>HTMLResource</code> is attachable or not.
   *
   * @return True if this <code>HTMLResource</code> is attachable, false otherwise.
   */
  public boolean isAttachable()
  {
    return this.mAttachable;
  }

}
