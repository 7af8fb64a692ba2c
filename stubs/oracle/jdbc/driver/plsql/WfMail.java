// Stand-in for the workflow database's stored package WF_MAIL: the session's NLS language,
// territory and character set.
package oracle.jdbc.driver.plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WfMail
{
  public static ResultSet getSessionLanguage(Connection pConn, String pLanguage,
      String pTerritory, String pCodeset) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(3);
    Object[] row = Plsql.first(pConn, "SELECT COALESCE(@NLS_LANGUAGE, 'AMERICAN'),"
      + " COALESCE(@NLS_TERRITORY, 'AMERICA'), (SELECT NLS_CODESET FROM WF_LANGUAGES"
      + " WHERE NLS_LANGUAGE = COALESCE(@NLS_LANGUAGE, 'AMERICAN'))");
    return Plsql.row(row[0], row[1], row[2]);
  }
}
