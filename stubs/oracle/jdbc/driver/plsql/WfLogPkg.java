// Stand-in for the workflow database's stored package WF_LOG_PKG: the logging settings of the
// session, kept in the session variables @WF_LOG_PKG_*.
package oracle.jdbc.driver.plsql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WfLogPkg
{
  public static ResultSet init(Connection pConn, BigDecimal pEnabled, BigDecimal pLevel,
      String pModule, BigDecimal pUserId, BigDecimal pRespId, BigDecimal pApplId)
    throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(6);
    Plsql.setVariable(pConn, "WF_LOG_PKG_LOG_ENABLED", pEnabled);
    Plsql.setVariable(pConn, "WF_LOG_PKG_LOG_LEVEL", pLevel);
    Plsql.setVariable(pConn, "WF_LOG_PKG_LOG_MODULE", pModule);
    Plsql.setVariable(pConn, "WF_LOG_PKG_FND_USER_ID", pUserId);
    Plsql.setVariable(pConn, "WF_LOG_PKG_FND_RESP_ID", pRespId);
    Plsql.setVariable(pConn, "WF_LOG_PKG_FND_APPL_ID", pApplId);
    return Plsql.row(pEnabled, pLevel, pModule, pUserId, pRespId, pApplId);
  }

  public static ResultSet setLevel(Connection pConn, BigDecimal pLevel) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(1);
    Plsql.setVariable(pConn, "WF_LOG_PKG_LOG_LEVEL", pLevel);
    return Plsql.row(pLevel);
  }
}
