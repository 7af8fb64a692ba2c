// Stand-in for the vendor's oracle.jpub.runtime.MutableStruct: the attributes of a SQL object
// value held in an Object[]; an attribute with a factory comes back as the factory's Java object.
package oracle.jpub.runtime;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class MutableStruct
{
  private final Object[] mAttributes;
  private final int[] mSqlTypes;
  private final CustomDatumFactory[] mFactories;

  public MutableStruct(Object[] pAttributes, int[] pSqlTypes, CustomDatumFactory[] pFactories)
  {
    mAttributes = pAttributes;
    mSqlTypes = pSqlTypes;
    mFactories = pFactories;
  }

  public MutableStruct(STRUCT pStruct, int[] pSqlTypes, CustomDatumFactory[] pFactories)
  {
    this((Object[]) pStruct.getOracleAttributes().clone(), pSqlTypes, pFactories);
  }

  public Object getAttribute(int pIndex) throws SQLException
  {
    Object value = mAttributes[pIndex];
    if (value instanceof Datum && mFactories[pIndex] != null)
    {
      value = mFactories[pIndex].create((Datum) value, mSqlTypes[pIndex]);
      mAttributes[pIndex] = value;
    }
    return value;
  }

  public void setAttribute(int pIndex, Object pValue)
  {
    mAttributes[pIndex] = pValue;
  }

  public Object getOracleAttribute(int pIndex)
  {
    return mAttributes[pIndex];
  }

  public void setOracleAttribute(int pIndex, Object pValue)
  {
    mAttributes[pIndex] = pValue;
  }

  /**
   * Builds the STRUCT from the type name alone and never uses pConn to look that type up, unlike
   * the driver, which fetches the type's descriptor through the connection.
   */
  public Datum toDatum(OracleConnection pConn, String pSQLName) throws SQLException
  {
    Object[] values = new Object[mAttributes.length];
    for (int i = 0; i < values.length; i++)
    {
      values[i] = mAttributes[i] instanceof CustomDatum
        ? ((CustomDatum) mAttributes[i]).toDatum(pConn) : mAttributes[i];
    }
    return new STRUCT(pSQLName, values);
  }
}
