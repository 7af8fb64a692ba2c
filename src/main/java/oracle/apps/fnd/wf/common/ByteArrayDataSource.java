/*
 * Extends the JavaMail ByteArrayDataSource under this package name. The extra constructor encodes
 * a string with a charset the caller chooses instead of taking it from the MIME type.
 */
package oracle.apps.fnd.wf.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A mail DataSource over bytes held in memory, made from a string in a given charset, from
 * bytes, or from everything a stream holds.
 */
public class ByteArrayDataSource extends javax.mail.util.ByteArrayDataSource
{
  public ByteArrayDataSource(String data, String type, String charset)
    throws UnsupportedEncodingException
  {
    // An unknown charset name throws UnsupportedEncodingException before the data source is made.
    super(data.getBytes(charset), type);
  }

  public ByteArrayDataSource(byte[] data, String type)
  {
    super(data, type);
  }

  public ByteArrayDataSource(InputStream is, String type)
    throws IOException
  {
    super(is, type);
  }
}
