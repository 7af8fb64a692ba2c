// Stand-in for the vendor's oracle.sql.ArrayDescriptor: names the type of the elements of a SQL
// collection.
package oracle.sql;

public class ArrayDescriptor
{
  private final String mBaseName;

  public ArrayDescriptor(String pBaseName)
  {
    mBaseName = pBaseName;
  }

  public String getBaseName()
  {
    return mBaseName;
  }
}
