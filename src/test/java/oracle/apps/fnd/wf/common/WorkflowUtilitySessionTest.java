/*
 * Opens a connection through WorkflowUtility and checks that its session setup reaches the
 * database. setDatabaseNLS sets language and territory from a language code, and setSessionLevel
 * and setUploadMode set their package variables. session reads all four back in one query, joined
 * by bars.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The loaders' connection and session setup: language and territory, session level, upload mode.
 */
class WorkflowUtilitySessionTest
{
  @Test
  void sessionSetupReachesTheDatabase(@TempDir Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    WorkflowUtility utility = new WorkflowUtility();
    Connection conn = utility.createJDBCConnection("wf", "wf", null, "localhost:1521:wf", "NL", null);
    // The connection is handed to the utility so the set calls below run on it.
    utility.setJdbcConnection(conn);

    utility.setDatabaseNLS("NL");
    utility.setSessionLevel("10");
    utility.setUploadMode("UPGRADE");
    assertEquals("DUTCH|THE NETHERLANDS|10|UPGRADE", session(conn));
    // an unknown language code falls back to American; a level must be a number
    utility.setDatabaseNLS("XX");
    // The unknown code changes only language and territory; level 10 and UPGRADE from before stay
    // in place.
    assertEquals("AMERICAN|AMERICA|10|UPGRADE", session(conn));
    assertThrows(WorkflowException.class, () -> utility.setSessionLevel("high"));
    utility.disconnectJdbcConnection();
  }

  private static String session(Connection conn) throws Exception
  {
    ResultSet rs = conn.createStatement().executeQuery("select @NLS_LANGUAGE || '|' || @NLS_TERRITORY || '|'"
                                                       + " || @WF_CORE_SESSION_LEVEL || '|' || @WF_CORE_UPLOAD_MODE from dual");
    rs.next();
    return rs.getString(1);
  }
}
