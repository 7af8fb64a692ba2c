// Stand-in for the workflow database's stored package WF_CORE. Its variables SESSION_LEVEL and
// UPLOAD_MODE are the session variables @WF_CORE_SESSION_LEVEL and @WF_CORE_UPLOAD_MODE, set by
// "begin WF_CORE.X := v; end;"; the last error a stand-in package raised is kept in
// @WF_CORE_ERROR_NAME, @WF_CORE_ERROR_MESSAGE and @WF_CORE_ERROR_STACK (see Plsql.error).
package oracle.jdbc.driver.plsql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WfCore
{
  /** Get_Error(OUT name, OUT message, OUT stack, IN maximum stack length). */
  public static ResultSet getError(Connection pConn, String pName, String pMessage,
      String pStack, BigDecimal pMaxLength) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(4);
    String stack = (String) Plsql.variable(pConn, "WF_CORE_ERROR_STACK");
    if (stack != null && pMaxLength != null && stack.length() > pMaxLength.intValue())
    {
      stack = stack.substring(0, pMaxLength.intValue());
    }
    return Plsql.row(Plsql.variable(pConn, "WF_CORE_ERROR_NAME"),
      Plsql.variable(pConn, "WF_CORE_ERROR_MESSAGE"), stack, pMaxLength);
  }
}
