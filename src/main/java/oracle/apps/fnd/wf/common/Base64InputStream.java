/*
 * Decodes Base64 by wrapping the stream in the JDK MIME decoder, which ignores line separators and
 * any other characters outside the Base64 alphabet.
 */
package oracle.apps.fnd.wf.common;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * Reads Base64 text from the underlying stream and gives back the bytes it stands for. Line
 * breaks in the text are skipped.
 */
public class Base64InputStream extends FilterInputStream
{
  public Base64InputStream(InputStream in)
  {
    super(Base64.getMimeDecoder().wrap(in));
  }
}
