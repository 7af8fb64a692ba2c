// Stand-in for the vendor's oracle.sql.ArrayDescriptor: names a SQL collection type, the SQL type
// code of its elements and, for object elements, their type name.
package oracle.sql;

public class ArrayDescriptor
{
  private final String mName;
  private final int mBaseType;
  private final String mBaseName;

  public ArrayDescriptor(String pName, int pBaseType, String pBaseName)
  {
    mName = pName;
    mBaseType = pBaseType;
    mBaseName = pBaseName;
  }

  public String getName()
  {
    return mName;
  }

  public int getBaseType()
  {
    return mBaseType;
  }

  public String getBaseName()
  {
    return mBaseName;
  }
}
