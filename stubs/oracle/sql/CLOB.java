// Stand-in for the vendor's oracle.sql.CLOB: character data held as a String. A CLOB read from a
// row selected FOR UPDATE writes what goes through its character output stream back into that
// row; other CLOBs (temporary ones, OUT values) only keep it.
package oracle.sql;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CLOB extends Datum
{
  public static final int DURATION_SESSION = 10;
  public static final int MODE_READWRITE = 1;

  private String mValue;
  private final Connection mConn;
  private final String mUpdate;
  private final Object mRowId;

  public CLOB(String pValue)
  {
    this(pValue, null, null, null);
  }

  /**
   * pUpdate is an UPDATE statement taking the new text and then pRowId, run on pConn when the
   * text is written.
   */
  public CLOB(String pValue, Connection pConn, String pUpdate, Object pRowId)
  {
    mValue = pValue == null ? "" : pValue;
    mConn = pConn;
    mUpdate = pUpdate;
    mRowId = pRowId;
  }

  /**
   * All three arguments are ignored and no database LOB is made, unlike the driver, whose
   * createTemporary allocates a temporary LOB on the server.
   */
  public static CLOB createTemporary(Connection pConn, boolean pCache, int pDuration)
    throws SQLException
  {
    return new CLOB("");
  }

  /**
   * Opening and closing do nothing in this stub, unlike the driver, where they open and close the
   * LOB in the database.
   */
  public void open(int pMode) throws SQLException
  {
  }

  public void close() throws SQLException
  {
  }

  public void freeTemporary() throws SQLException
  {
    mValue = "";
  }

  public String stringValue()
  {
    return mValue;
  }

  public long length() throws SQLException
  {
    return mValue.length();
  }

  /** pPos is 1-based. */
  public String getSubString(long pPos, int pLength)
  {
    int from = (int) pPos - 1;
    return mValue.substring(from, Math.min(mValue.length(), from + pLength));
  }

  /** 1-based position of pPattern at or after pStart, or -1 when it does not occur. */
  public long position(String pPattern, long pStart)
  {
    int i = mValue.indexOf(pPattern, (int) pStart - 1);
    return i < 0 ? -1 : i + 1;
  }

  public int getChars(long pPos, int pLength, char[] pBuffer)
  {
    String s = getSubString(pPos, pLength);
    s.getChars(0, s.length(), pBuffer, 0);
    return s.length();
  }

  public Reader getCharacterStream()
  {
    return new StringReader(mValue);
  }

  /** Writes from the first character on, as an overwrite; flush and close store the text. */
  public Writer getCharacterOutputStream()
  {
    return new Writer()
    {
      private final StringBuilder mWritten = new StringBuilder();

      public void write(char[] pChars, int pOff, int pLen)
      {
        mWritten.append(pChars, pOff, pLen);
      }

      public void flush() throws IOException
      {
        String text = mValue.length() > mWritten.length()
          ? mWritten + mValue.substring(mWritten.length()) : mWritten.toString();
        try
        {
          store(text);
        }
        catch (SQLException e)
        {
          throw new IOException(e.getMessage(), e);
        }
      }

      public void close() throws IOException
      {
        flush();
      }
    };
  }

  private void store(String pText) throws SQLException
  {
    if (mUpdate != null && !pText.equals(mValue))
    {
      PreparedStatement ps = mConn.prepareStatement(mUpdate);
      try
      {
        ps.setString(1, pText);
        ps.setObject(2, mRowId);
        ps.executeUpdate();
      }
      finally
      {
        ps.close();
      }
    }
    mValue = pText;
  }
}
