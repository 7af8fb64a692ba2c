package oracle.apps.fnd.wf.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

import oracle.apps.fnd.common.VersionInfo;

public class MIMEUtils {

  public static final String RCS_ID = "$Header: MIMEUtils.java 26.9 2004/07/02 07:09:37 jdoe ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

  public static String CONTENT_TYPE = "Content-Type";
  public static String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
  public static String CONTENT_ID = "Content-ID";
  public static String CONTENT_DISPOSITION = "Content-Disposition";
  public static String FILENAME = "filename";

/**
 * Text content is handled as text: plain is set directly with the codeset, and html gets a meta
 * tag before being wrapped. Any other text subtype adds no content but still gets the charset
 * header. All non-text data must arrive as Base64 text.
 */
public static MimeMessage handleContent(MimeMessage messageObj, String data, String contentType, String IANACodeset)
    throws MessagingException, UnsupportedEncodingException, IOException
{

  String primaryType = getPrimaryType(contentType);
  String subType = getSubType(contentType);
  InputStream is;
  NLSContext nlsContext = NLSContext.getInstance();

  if (primaryType.equalsIgnoreCase("text")) {
    if (subType.equalsIgnoreCase("plain")) {
      // This format does not include tags, so just set the text
      messageObj.setText(data, IANACodeset);
    } else if (subType.equalsIgnoreCase("html")) {
      // This format includes tags, so set a dataHandler with the text

      data = nlsContext.setHTMLMetaTag(data, contentType, IANACodeset);

      messageObj.setDataHandler(new DataHandler(new ByteArrayDataSource(data,
                                getBaseType(contentType),IANACodeset)));
    }
    // The charset in the final Content-Type always comes from the mapped IANACodeset, replacing
    // any charset the caller passed in contentType.
    ContentType ct = new ContentType(contentType);
    ct.setParameter("charset", nlsContext.mapCharset(IANACodeset,
                    NLSContext.IANA_TO_EMAIL));
    messageObj = setHeaderValue(messageObj, CONTENT_TYPE, ct.toString());
  } else {
    // The type is not text, so the content must be Base64-encoded
    is = new ByteArrayInputStream(data.getBytes());
    // Convert from Base64
    InputStream isDecode = fromBase64(is);
    // The buffer is sized from available(), which assumes the decoder can report the whole decoded
    // length up front.
    int byteLen = isDecode.available();
    byte [] binByteData = new byte[byteLen];
    int origLen = isDecode.read(binByteData);
    // Data that decodes to no bytes gives -1, taken as an empty part.
    if (origLen < 0) origLen = 0;
    // Trims the buffer to the bytes actually returned by read.
    byte [] rawData = new byte[origLen];
    System.arraycopy(binByteData,0,rawData,0,origLen);

    // Now set the dataHandler on the message object
    messageObj.setDataHandler(new DataHandler(new ByteArrayDataSource(rawData, getBaseType(contentType))));
    // Non-text parts keep the caller's Content-Type exactly as given.
    messageObj = setHeaderValue(messageObj, CONTENT_TYPE, contentType);
  }

  return(messageObj);

}

/**
 * Same rules as the MimeMessage variant, applied to a body part.
 */
public static MimeBodyPart handleContent(MimeBodyPart bodyObj, String data, String contentType, String IANACodeset)
    throws MessagingException, UnsupportedEncodingException, IOException
{

  String l_primaryType = getPrimaryType(contentType);
  String l_subType = getSubType(contentType);
  InputStream is;
  NLSContext nlsContext = NLSContext.getInstance();

  if (l_primaryType.equalsIgnoreCase("text")) {
    if (l_subType.equalsIgnoreCase("plain")) {
      // This format does not include tags, so just set the text
      bodyObj.setText(data, IANACodeset);
    } else if (l_subType.equalsIgnoreCase("html")) {
      // This format includes tags, so set a dataHandler with the text

      data = nlsContext.setHTMLMetaTag(data, contentType, IANACodeset);

      bodyObj.setDataHandler(new DataHandler(new ByteArrayDataSource(data,
                                getBaseType(contentType),IANACodeset)));
    }
    ContentType ct = new ContentType(contentType);
    ct.setParameter("charset", nlsContext.mapCharset(IANACodeset,
                     NLSContext.IANA_TO_EMAIL));
    bodyObj = setHeaderValue(bodyObj, CONTENT_TYPE, ct.toString());
  } else {
    // The type is not text, so the content must be Base64-encoded
    is = new ByteArrayInputStream(data.getBytes());
    // Convert from Base64
    InputStream isDecode = fromBase64(is);
    int byteLen = isDecode.available();
    byte [] binByteData = new byte[byteLen];
    int origLen = isDecode.read(binByteData);
    if (origLen < 0) origLen = 0;
    byte [] byteData = new byte[origLen];
    System.arraycopy(binByteData,0,byteData,0,origLen);
        
    // Now set the dataHandler on the message object
    bodyObj.setDataHandler(new DataHandler(new ByteArrayDataSource(byteData,
                                getBaseType(contentType))));
    bodyObj = setHeaderValue(bodyObj, CONTENT_TYPE, contentType);
  }

  return(bodyObj);

}

/**
 * The stream is wrapped as is. Only a bidi charset is remapped; any other charset, or none, is
 * left unchanged. The type goes to the data source, and no Content-Type header is set here.
 */
public static MimeBodyPart handleContent(MimeBodyPart mimeBody,  InputStream iStream, String contentType)
                  throws MessagingException, UnsupportedEncodingException, IOException
{

    NLSContext nlsContext = NLSContext.getInstance();
  ContentType ct = new ContentType(contentType);
  String charset = ct.getParameter("charset");
  if (charset != null && NLSContext.isBidi(charset)) {
    charset = nlsContext.mapCharset(charset, NLSContext.EMAIL_TO_IANA);
    ct.setParameter("charset", charset);
  }
  mimeBody.setDataHandler(new DataHandler(new ByteArrayDataSource(iStream,
                                ct.toString())));

  return(mimeBody);
}

/* Overloaded methods that take an already created NLSContext instance
 * as a parameter instead of creating a new one.
 */

public static MimeMessage handleContent(MimeMessage messageObj, String data, String contentType, String IANACodeset,NLSContext nlsContext)
    throws MessagingException, UnsupportedEncodingException, IOException
{

  // Same as the variant above, but uses the caller's NLSContext instead of
  // NLSContext.getInstance().
  String primaryType = getPrimaryType(contentType);
  String subType = getSubType(contentType);
  InputStream is;

  if (primaryType.equalsIgnoreCase("text")) {
    if (subType.equalsIgnoreCase("plain")) {
      // This format does not include tags, so just set the text
      messageObj.setText(data, IANACodeset);
    } else if (subType.equalsIgnoreCase("html")) {
      // This format includes tags, so set a dataHandler with the text

      data = nlsContext.setHTMLMetaTag(data, contentType, IANACodeset);

      messageObj.setDataHandler(new DataHandler(new ByteArrayDataSource(data,
                                getBaseType(contentType),IANACodeset)));
    }
    ContentType ct = new ContentType(contentType);
    ct.setParameter("charset", nlsContext.mapCharset(IANACodeset,
                    NLSContext.IANA_TO_EMAIL));
    messageObj = setHeaderValue(messageObj, CONTENT_TYPE, ct.toString());
  } else {
    // The type is not text, so the content must be Base64-encoded
    is = new ByteArrayInputStream(data.getBytes());
    // Convert from Base64
    InputStream isDecode = fromBase64(is);
    int byteLen = isDecode.available();
    byte [] binByteData = new byte[byteLen];
    int origLen = isDecode.read(binByteData);
    if (origLen < 0) origLen = 0;
    byte [] rawData = new byte[origLen];
    System.arraycopy(binByteData,0,rawData,0,origLen);

    // Now set the dataHandler on the message object
    messageObj.setDataHandler(new DataHandler(new ByteArrayDataSource(rawData, getBaseType(contentType))));
    messageObj = setHeaderValue(messageObj, CONTENT_TYPE, contentType);
  }

  return(messageObj);

}

/**
 * Same as the body-part variant above, using the supplied NLSContext.
 */
public static MimeBodyPart handleContent(MimeBodyPart bodyObj, String data, String contentType,String IANACodeset,NLSContext nlsContext)
    throws MessagingException, UnsupportedEncodingException, IOException
{

  String l_primaryType = getPrimaryType(contentType);
  String l_subType = getSubType(contentType);
  InputStream is;

  if (l_primaryType.equalsIgnoreCase("text")) {
    if (l_subType.equalsIgnoreCase("plain")) {
      // This format does not include tags, so just set the text
      bodyObj.setText(data, IANACodeset);
    } else if (l_subType.equalsIgnoreCase("html")) {
      // This format includes tags, so set a dataHandler with the text

      data = nlsContext.setHTMLMetaTag(data, contentType, IANACodeset);

      bodyObj.setDataHandler(new DataHandler(new ByteArrayDataSource(data,
                                getBaseType(contentType),IANACodeset)));
    }
    ContentType ct = new ContentType(contentType);
    ct.setParameter("charset", nlsContext.mapCharset(IANACodeset,
                     NLSContext.IANA_TO_EMAIL));
    bodyObj = setHeaderValue(bodyObj, CONTENT_TYPE, ct.toString());
  } else {
    // The type is not text, so the content must be Base64-encoded
    is = new ByteArrayInputStream(data.getBytes());
    // Convert from Base64
    InputStream isDecode = fromBase64(is);
    int byteLen = isDecode.available();
    byte [] binByteData = new byte[byteLen];
    int origLen = isDecode.read(binByteData);
    if (origLen < 0) origLen = 0;
    byte [] byteData = new byte[origLen];
    System.arraycopy(binByteData,0,byteData,0,origLen);
        
    // Now set the dataHandler on the message object
    bodyObj.setDataHandler(new DataHandler(new ByteArrayDataSource(byteData,
                                getBaseType(contentType))));
    bodyObj = setHeaderValue(bodyObj, CONTENT_TYPE, contentType);
  }

  return(bodyObj);

}

/**
 * Same as the stream variant above, using the supplied NLSContext.
 */
public static MimeBodyPart handleContent(MimeBodyPart mimeBody,  InputStream iStream, String contentType, NLSContext nlsContext)
                  throws MessagingException, UnsupportedEncodingException, IOException
{


  ContentType ct = new ContentType(contentType);
  String charset = ct.getParameter("charset");
  if (charset != null && NLSContext.isBidi(charset)) {
    charset = nlsContext.mapCharset(charset, NLSContext.EMAIL_TO_IANA);
    ct.setParameter("charset", charset);
  }
  mimeBody.setDataHandler(new DataHandler(new ByteArrayDataSource(iStream,
                                ct.toString())));

  return(mimeBody);
}


public static InputStream fromBase64(InputStream inputStream) throws MessagingException {
    return MimeUtility.decode(inputStream, "base64");
}

public static OutputStream toBase64(OutputStream outputStream) throws MessagingException {
    return MimeUtility.encode(outputStream, "base64");
}


/**
 * An empty string gives false without parsing, and null throws NullPointerException. The type is
 * lowercased first, so "Multipart/Mixed" counts as multipart.
 */
public static boolean isMultipartContent(String contentType) throws ParseException {
  if (contentType.equals(""))
    return(false);
  ContentType ct = new ContentType(contentType.toLowerCase());
  if (ct.getPrimaryType().equals("multipart"))
    return(true);
  else
    return(false);
}

/**
 * Null gives an empty string; text that cannot be parsed throws ParseException. The same applies
 * to getSubType and getBaseType.
 */
public static String getPrimaryType(String contentType) throws ParseException {
  if (contentType != null) {
    ContentType ct = new ContentType(contentType);
    return(ct.getPrimaryType());
  } else {
    return(new String());
  }
}

public static String getSubType(String p_contentType) throws ParseException {
  if (p_contentType != null) {
    ContentType ct = new ContentType(p_contentType);
    return(ct.getSubType());
  } else {
    return(new String());
  }
}

public static String getBaseType(String p_contentType) throws ParseException {
  if (p_contentType != null) {
    ContentType ct = new ContentType(p_contentType);
    return(ct.getBaseType());
  } else {
    return(new String());
  }
}

/**
 * A null or empty value leaves any existing header untouched; it is never removed here.
 */
public static MimeMessage setHeaderValue(MimeMessage p_messageObj, String p_headerName,
                                      String p_headerValue) throws MessagingException {
  if (p_headerValue != null && !p_headerValue.equals(""))
    p_messageObj.setHeader(p_headerName, p_headerValue);
  return(p_messageObj);
}

public static MimeBodyPart setHeaderValue(MimeBodyPart p_bodyObj, String p_headerName,
                                      String p_headerValue) throws MessagingException {
  if (p_headerValue != null && !p_headerValue.equals(""))
    p_bodyObj.setHeader(p_headerName, p_headerValue);
  return(p_bodyObj);
}

/**
 * The name is sent as a Base64 ("B") encoded word in IANACodeset, so non-ASCII names survive. An
 * empty name sets nothing, and a null name throws NullPointerException.
 */
public static MimeMessage setFileName(MimeMessage messageObj, String fileName, String IANACodeset)
          throws MessagingException, UnsupportedEncodingException {
  if (!fileName.equals("")) {
    String mimeFileName = MimeUtility.encodeWord(fileName, IANACodeset, "B");
    messageObj.setFileName(mimeFileName);
  }
  return(messageObj);
}

public static MimeBodyPart setFileName(MimeBodyPart bodyObj, String fileName, String IANACodeset)
          throws MessagingException, UnsupportedEncodingException {
  if (!fileName.equals("")) {
    String mimeFileName = MimeUtility.encodeWord(fileName, IANACodeset, "B");
    bodyObj.setFileName(mimeFileName);
  }
  return(bodyObj);
}

public static String getFileName(String p_url) throws MalformedURLException {
  URL url = new URL(p_url);
  String fileName = url.getFile();
  String name = "";
  StringTokenizer st = new StringTokenizer(fileName, "/");
  while (st.hasMoreTokens())
    name = st.nextToken();
  return(name);
}

  /**
   * Only the first tag is examined. Null text, or text with no "<", gives "". A first tag without
   * "encoding" gives "UTF-8". Single quotes are tried before double quotes. For example, "<?xml
   * version='1.0' encoding='ISO-8859-1'?>" gives "ISO-8859-1".
   */
  public static String getEncodingTag(String p_messageText) {
    /* make sure we haven't been sent null. If we are, return an empty encoding tag */
    String encoding = "";
    String xmlTagStr;
    int start;
    int encodingStart;
    int encodingEnd;
    int end;

    if (p_messageText != null) {
      /* look at the first tag to see if it declares an encoding */
      xmlTagStr = "";
      if ((start = p_messageText.indexOf("<")) != -1) { 
        end = p_messageText.indexOf(">", start);
        xmlTagStr = p_messageText.substring(start, end+1);
        if ((start = xmlTagStr.indexOf("encoding")) != -1) { // we have an encoding, grab whatever is inside it
          if ((encodingStart = xmlTagStr.indexOf("\'", start)) != -1) { // single-quote format
            encodingEnd = xmlTagStr.indexOf("\'", encodingStart + 1);
            encoding = xmlTagStr.substring(encodingStart + 1, encodingEnd);
          } else { // no luck; try the other quotes
            if ((encodingStart = xmlTagStr.indexOf("\"", start)) != -1) { // double-quote format
              encodingEnd = xmlTagStr.indexOf("\"", encodingStart + 1);
              encoding = xmlTagStr.substring(encodingStart + 1, encodingEnd);
            }
          }
        } else {
            // If no encoding Specified in the XML MESSAGE_STRING, default value is UTF-8 encoding scheme
            encoding = "UTF-8";
        }
      }
    }
    return encoding;
  }

  /** This is a static method that parses the input parameter - 
    * contentType and returns its charset parameter. contentType should 
    * be in MIME type format: text/xml; charset=UTF-8
    *
    * The resulting String will be UTF-8, in this case. If no charset
    * is given, us-ascii is returned.
    **/
    public static String getEncoding(String contentType) throws ParseException {
        ContentType ct = new ContentType(contentType);
        String encoding = ct.getParameter("charset");
        if (encoding == null) encoding = "us-ascii";
        return encoding;
    } // end getEncoding()

  /**
   * '+' becomes a space, and each %XX becomes one char with that code, so "%C3%A9" yields two
   * chars and is not decoded as UTF-8. Non-hex digits throw IllegalArgumentException. Null gives
   * "".
   */
  public static String UrlDecode(String url) {
    if (url != null) {
      StringBuffer sb = new StringBuffer();
      char c;
      try {
        for (int i = 0; i < url.length(); i++) {
          c = url.charAt(i);
          switch (c) {
            case '+':
              sb.append(' ');
              break;
            case '%':
              sb.append((char) Integer.parseInt(url.substring(i + 1, i + 3), 16));
              // Skips the two hex digits already consumed.
              i = i + 2;
              break;
            default:
              sb.append(c);
          }
        }
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException();
      }
      return sb.toString();
    } else {
      return new String();
    }
  }
}
