// Stand-in for built-in functions of the workflow database: USERENV and the host name that the
// view GV$INSTANCE shows.
package oracle.jdbc.driver.plsql;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;

public class Standard
{
  /** USERENV('LANG'): the code of the session language. */
  public static String userenv(Connection pConn, String pParameter) throws SQLException
  {
    // Only LANG answers here; the database's USERENV also answers SESSIONID and others.
    return "LANG".equalsIgnoreCase(pParameter) ? Plsql.language(pConn) : null;
  }

  public static String hostName()
  {
    try
    {
      return InetAddress.getLocalHost().getHostName();
    }
    catch (UnknownHostException e)
    {
      return "localhost";
    }
  }
}
