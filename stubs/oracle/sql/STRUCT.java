// Stand-in for the vendor's oracle.sql.STRUCT: a value of a SQL object type, its attributes in
// declaration order.
package oracle.sql;

public class STRUCT extends Datum
{
  private final String mSQLTypeName;
  private final Object[] mAttributes;

  /**
   * Takes only a type name, not the driver's descriptor and connection.
   */
  public STRUCT(String pSQLTypeName, Object[] pAttributes)
  {
    mSQLTypeName = pSQLTypeName;
    mAttributes = pAttributes;
  }

  public String getSQLTypeName()
  {
    return mSQLTypeName;
  }

  public Object[] getOracleAttributes()
  {
    return mAttributes;
  }
}
