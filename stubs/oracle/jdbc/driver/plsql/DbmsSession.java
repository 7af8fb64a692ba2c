// Stand-in for the database's stored package DBMS_SESSION: set_nls sets an NLS parameter of the
// session (the session variable @NAME, as "alter session set NAME = value" does).
package oracle.jdbc.driver.plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbmsSession
{
  /** The value may be quoted ("AMERICAN" or 'AMERICAN'); the quotes are not part of it. */
  public static ResultSet setNls(Connection pConn, String pParameter, String pValue)
    throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(2);
    if (pParameter == null || !pParameter.matches("(?i)NLS_[A-Z_]+"))
    {
      throw Plsql.error(pConn, "DBMS_SESSION.SET_NLS", "ORA-00922",
        "Invalid NLS parameter " + pParameter);
    }
    String value = pValue;
    if (value != null && value.length() > 1 && (value.startsWith("\"") || value.startsWith("'"))
        && value.endsWith(value.substring(0, 1)))
    {
      value = value.substring(1, value.length() - 1);
    }
    // Any value is accepted here; the database rejects an unknown language or territory.
    Plsql.setVariable(pConn, pParameter.toUpperCase(), value);
    return Plsql.row(pParameter, pValue);
  }
}
