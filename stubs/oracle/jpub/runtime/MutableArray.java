// Stand-in for the vendor's oracle.jpub.runtime.MutableArray: the elements of a SQL collection
// value held in an Object[] (null for a null collection); indexes are 1-based; an element that
// is a Datum comes back as the factory's Java object.
package oracle.jpub.runtime;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class MutableArray
{
  private Object[] mElements;
  private final int mSqlType;
  private final CustomDatumFactory mFactory;
  private final ArrayDescriptor mDescriptor;

  public MutableArray(Object[] pElements, int pSqlType, CustomDatumFactory pFactory)
  {
    this(pElements, pSqlType, pFactory, null);
  }

  public MutableArray(ARRAY pArray, int pSqlType, CustomDatumFactory pFactory)
  {
    this((Object[]) pArray.getOracleArray().clone(), pSqlType, pFactory, pArray.getDescriptor());
  }

  private MutableArray(Object[] pElements, int pSqlType, CustomDatumFactory pFactory,
                       ArrayDescriptor pDescriptor)
  {
    mElements = pElements;
    mSqlType = pSqlType;
    mFactory = pFactory;
    mDescriptor = pDescriptor;
  }

  public int length()
  {
    return mElements == null ? 0 : mElements.length;
  }

  public int getBaseType()
  {
    return mSqlType;
  }

  public String getBaseTypeName()
  {
    return mDescriptor == null ? null : mDescriptor.getBaseName();
  }

  public ArrayDescriptor getDescriptor()
  {
    return mDescriptor;
  }

  public Object getObjectElement(long pIndex) throws SQLException
  {
    int i = (int) pIndex - 1;
    if (mElements[i] instanceof Datum && mFactory != null)
    {
      mElements[i] = mFactory.create((Datum) mElements[i], mSqlType);
    }
    return mElements[i];
  }

  public void setObjectElement(Object pValue, long pIndex)
  {
    int i = (int) pIndex - 1;
    if (mElements == null)
    {
      mElements = new Object[0];
    }
    if (i >= mElements.length)
    {
      mElements = java.util.Arrays.copyOf(mElements, i + 1);
    }
    mElements[i] = pValue;
  }

  /** Number of elements from pIndex on, at most pCount. */
  public int sliceLength(long pIndex, int pCount)
  {
    return Math.max(0, Math.min(pCount, length() - (int) pIndex + 1));
  }

  public Object[] getObjectArray(Object[] pTarget) throws SQLException
  {
    return getObjectArray(1, pTarget);
  }

  public Object[] getObjectArray(long pIndex, Object[] pTarget) throws SQLException
  {
    for (int i = 0; i < pTarget.length; i++)
    {
      pTarget[i] = getObjectElement(pIndex + i);
    }
    return pTarget;
  }

  public void setObjectArray(Object[] pElements)
  {
    mElements = pElements == null ? null : (Object[]) pElements.clone();
  }

  public void setObjectArray(Object[] pElements, long pIndex)
  {
    for (int i = 0; i < pElements.length; i++)
    {
      setObjectElement(pElements[i], pIndex + i);
    }
  }

  public Datum toDatum(OracleConnection pConn, String pSQLName) throws SQLException
  {
    if (mElements == null)
    {
      return null;
    }
    Object[] values = new Object[mElements.length];
    String baseName = null;
    for (int i = 0; i < values.length; i++)
    {
      values[i] = mElements[i] instanceof CustomDatum
        ? ((CustomDatum) mElements[i]).toDatum(pConn) : mElements[i];
      if (values[i] instanceof STRUCT)
      {
        baseName = ((STRUCT) values[i]).getSQLTypeName();
      }
    }
    // pSQLName is never used here: the descriptor takes the SQL type name of the last element that
    // is a STRUCT, or null if no element is one. The vendor class, which JPublisher-generated code
    // calls with the collection type's name, builds the descriptor for the pSQLName type on pConn.
    return new ARRAY(new ArrayDescriptor(baseName), values);
  }
}
