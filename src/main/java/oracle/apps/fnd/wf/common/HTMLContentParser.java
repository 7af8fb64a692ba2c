package oracle.apps.fnd.wf.common;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;

import oracle.apps.fnd.common.VersionInfo;

/**
 * The <code>HTMLContentParser</code> interface provides the signatures for 
 * the methods that are needed to parse HTML content.
 */
public interface HTMLContentParser
{
  public static final String RCS_ID = "$Header: HTMLContentParser.java 26.2 2004/09/22 23:09:31 devuser noship $";
  /**
   * Interface fields are implicitly static, so this call runs only when the interface itself is
   * initialized. Initializing an implementing class does not do that, and reading the constant
   * RCS_ID does not trigger it. The field is named RCS_ID_RECORD, not RCS_ID_RECORDED as in the
   * classes of this package.
   */
  public static final boolean RCS_ID_RECORD = 
    VersionInfo.recordClassVersion(RCS_ID, 
                                   "oracle.apps.fnd.wf.common");

  /**
   * Return the <code>HTMLContentParser</code>'s internal content data.
   *
   * @return The parsed document content.
   */
  public StringBuffer getDocContent();

  /**
   * Return the error that ocurred during the parsing of the HTML content or 
   * null if no error occurred.
   *
   * @return The error that ocurred during the parsing of the HTML content or 
   * null if no error occurred.
   * @see #setError
   * @see #getErrorDetail
   * @see #setErrorDetail
   */
  public String getError();

  /**
   * Return detailed information about the error that ocurred during the 
   * parsing of the HTML content or null if no error occurred.
   *
   * @return Detailed information about the error that ocurred during the 
   * parsing of the HTML content or null if no error occurred.
   * @see #setError
   * @see #getError
   * @see #setErrorDetail
   */
  public String getErrorDetail();

  /**
   * Initialize the HTML tag filter collection that the parser uses to detemine 
   * which of the embedded HTML tags trigger HTML tag events that it is
   * interested in.
   */
  public void initTagEventListener();

  /**
   * Parse the specified HTML content.
   *
   * @param content HTML content to parse.
   * @param docEncoding Document encoding.
   * @param baseUrl Content base URL.
   * @param url Content source.
   * @param timeout Content retrieval timeout.
   * @exception HTTPClientException Thrown when an error ocurred retrieving the 
   * HTML content to parse.
   * @exception MalformedURLException Thrown when the URL specified for 
   * retrieving the HTML content is not valid.
   * @exception NoRouteToHostException Thrown when the specified remote host
   * cannot be reached.
   * @exception IOException Thrown when an I/O exception occurs while retrieving
   * the HTML content to parse.
   */
  public void parse(String content, 
                    String docEncoding, 
                    String baseUrl, 
                    URL url, 
                    int timeout) 
    throws
    HTTPClientException,
    MalformedURLException, 
    NoRouteToHostException, 
    IOException;

  /**
   * Reset all parser concrete classes to default settings. In the
   * event of a failed parser action, the parser must be returned to
   * a default state. Previously set headers must be removed.
   */
  public void reset();
  
  /**
   * Set the error that occurred during the parsing of the HTML content.
   *
   * @param error Document parsing error.
   * @see #getError
   * @see #setErrorDetail
   * @see #getErrorDetail
   */
  public void setError(String error);
  
  /**
   * Set detailed information about the error that occurred during the parsing 
   * of the HTML content.
   *
   * @param errorDetail Document parsing error detail.
   * @see #getError
   * @see #setError
   * @see #getErrorDetail
   */
  public void setErrorDetail(String errorDetail);
}
