// Stand-in for the vendor's oracle.sql.ROWID: the address of a table row, here H2's _ROWID_.
package oracle.sql;

public class ROWID extends Datum
{
  private final String mValue;

  public ROWID(String pValue)
  {
    mValue = pValue;
  }

  public String stringValue()
  {
    return mValue;
  }

  public String toString()
  {
    return mValue;
  }
}
