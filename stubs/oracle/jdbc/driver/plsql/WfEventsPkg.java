// Stand-in for the workflow database's stored package WF_EVENTS_PKG: the loader mode, UPGRADE or
// FORCE, of the session (@WF_EVENTS_PKG_LOADER_MODE), used by WF_EVENT_SYNCHRONIZE_PKG.
package oracle.jdbc.driver.plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WfEventsPkg
{
  public static ResultSet loaderSetMode(Connection pConn, String pMode) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(1);
    if (!"UPGRADE".equalsIgnoreCase(pMode) && !"FORCE".equalsIgnoreCase(pMode))
    {
      throw Plsql.error(pConn, "WF_EVENTS_PKG.LoaderSetMode", "WF_INVALID_MODE",
        "Loader mode must be UPGRADE or FORCE, not " + pMode);
    }
    Plsql.setVariable(pConn, "WF_EVENTS_PKG_LOADER_MODE", pMode.toUpperCase());
    return Plsql.row(pMode);
  }
}
