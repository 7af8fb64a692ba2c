// Stand-in for the vendor's oracle.sql.CustomDatum: a Java object that turns itself into a Datum.
package oracle.sql;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

public interface CustomDatum
{
  Datum toDatum(OracleConnection c) throws SQLException;
}
