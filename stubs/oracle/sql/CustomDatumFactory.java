// Stand-in for the vendor's oracle.sql.CustomDatumFactory: builds a Java object from a Datum.
package oracle.sql;

import java.sql.SQLException;

public interface CustomDatumFactory
{
  CustomDatum create(Datum d, int sqlType) throws SQLException;
}
