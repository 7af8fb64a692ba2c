/*
 * Encodes bytes as Base64 by wrapping the stream in the JDK basic encoder, which adds no line
 * breaks.
 */
package oracle.apps.fnd.wf.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes what it is given to the underlying stream as Base64 text, in one line. The last
 * group, with its padding, is written on close; closing again does nothing.
 */
public class Base64OutputStream extends FilterOutputStream
{
  public Base64OutputStream(OutputStream out)
  {
    super(Base64.getEncoder().wrap(out));
  }

  /**
   * Overridden because FilterOutputStream's own version writes byte by byte; this hands the whole
   * slice to the encoder at once.
   */
  public void write(byte[] b, int off, int len) throws IOException
  {
    out.write(b, off, len);
  }
}
