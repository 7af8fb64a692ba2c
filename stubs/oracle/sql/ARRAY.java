// Stand-in for the vendor's oracle.sql.ARRAY: a value of a SQL collection type.
package oracle.sql;

public class ARRAY extends Datum
{
  private final ArrayDescriptor mDescriptor;
  private final Object[] mElements;

  public ARRAY(ArrayDescriptor pDescriptor, Object[] pElements)
  {
    mDescriptor = pDescriptor;
    mElements = pElements;
  }

  public ArrayDescriptor getDescriptor()
  {
    return mDescriptor;
  }

  public Object[] getOracleArray()
  {
    return mElements;
  }
}
