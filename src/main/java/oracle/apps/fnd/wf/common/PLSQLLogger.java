/*
 * Sets up database-side workflow logging by calling the PL/SQL package WF_LOG_PKG over the JDBC
 * connection from the WorkflowContext. initLogger calls INIT with the enabled flag, level, module
 * and fixed user, responsibility and application IDs, while setLevel calls SET_LEVEL with the
 * level alone. Each method prepares a statement, binds it, executes it and closes it in a finally
 * block; the connection itself is left open for the caller.
 */
package oracle.apps.fnd.wf.common;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.OracleCallableStatement;

public class PLSQLLogger {
    // Static Variables
    public static final String RCS_ID =
      "$Header: PLSQLLogger.java 26.0 2004/06/29 20:50:35 asmith noship $";
    public static final boolean RCS_ID_RECORDED;
    static {
        RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
                                                         "oracle.apps.fnd.wf.common");
    }

    // Constants
    public static final int USER_ID_SYSADMIN = 0;
    public static final int APPLICATION_ID_SYSADMIN = 1;
    public static final int RESPONSIBILITY_ID_SYSTEM_ADMINISTRATOR = 20420;

    // Methods
    public static void initLogger(WorkflowContext ctx, int logLevel, boolean logEnabled, String logModule)
      throws SQLException {

      String call = null;

      OracleCallableStatement stmt = null;
      // The flag is bound with setInt, so true becomes 1 and false becomes 0.
      int log_enabled = logEnabled ? 1 : 0;

      Connection conn = ctx.getJDBCConnection();

      try {
        // Named PL/SQL arguments use positional placeholders :1 to :6, which the setInt and
        // setString calls below fill by index in the same order.
        call = "BEGIN WF_LOG_PKG.INIT( "
          +"LOG_ENABLED => :1, "
          +" LOG_LEVEL => :2, "
          +" LOG_MODULE => :3,  "
          +" FND_USER_ID => :4, "
          +" FND_RESP_ID => :5, "
          +" FND_APPL_ID => :6 "
          +" ); END; ";

        // The cast requires the Oracle JDBC driver; any other driver's statement throws
        // ClassCastException.
        stmt = (OracleCallableStatement)conn.prepareCall(call);
        stmt.setInt(1, log_enabled);
        stmt.setInt(2, logLevel);
        stmt.setString(3, logModule);
        stmt.setInt(4, USER_ID_SYSADMIN);
        stmt.setInt(5, RESPONSIBILITY_ID_SYSTEM_ADMINISTRATOR);
        stmt.setInt(6, APPLICATION_ID_SYSADMIN);

        // Execute
        stmt.execute();

      }
      finally {
        // Errors from close are swallowed, so an SQLException thrown by execute reaches the caller
        // unchanged.
        try {
          if (stmt != null)
            stmt.close();
        }
        catch (Exception e) { /* ignore */ }

      }
    }

    public static void setLevel(WorkflowContext ctx, int logLevel) throws SQLException {

      String call = null;

      OracleCallableStatement stmt = null;

      Connection conn = ctx.getJDBCConnection();

      try {
        // JDBC escape syntax for a procedure call, unlike the anonymous BEGIN ... END block used
        // by initLogger.
        call = "{ CALL WF_LOG_PKG.SET_LEVEL( LOG_LEVEL => :1 )}";

        stmt = (OracleCallableStatement)conn.prepareCall(call);
        stmt.setInt(1, logLevel);

        // Execute
        stmt.execute();
      }
      finally {
        try {
          if (stmt != null)
            stmt.close();
        }
        catch (Exception e) { /* ignore */ }
      }
    }
}
