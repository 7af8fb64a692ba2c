package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Resources read from WF_RESOURCES through the two-dimensional array into the cache.
 */
class WorkflowResourceStoreTest
{
  @Test
  void loadResourcesCachesEveryRowFound(@TempDir Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    if (System.getProperty("AFLOG_FILENAME") == null)
    {
      System.setProperty("AFLOG_FILENAME", dir.resolve("WF.log").toString());
    }
    DriverManager.registerDriver(new OracleDriver());
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:wf", "wf", "wf");
    Statement stmt = conn.createStatement();
    stmt.execute("insert into WF_RESOURCES values ('WFTKN', 'RS_A', 'US', 1, 'Text A', 0, 0),"
                 + " ('WFTKN', 'RS_B', 'US', 2, 'Text B', 0, 0),"
                 + " ('WFTKN', 'RS_C', 'US', 3, 'Text C', 0, 0)");
    WorkflowResourceStore store = new WorkflowResourceStore(new oracle.apps.fnd.wf.db.WorkflowContext(conn));

    store.loadResources("WFTKN", "RS_");
    // From here on only the cache can answer.
    stmt.execute("delete from WF_RESOURCES");

    assertEquals("Text A", store.getResourceText("WF", "RS_A"));
    assertEquals("Text C", store.getResourceText("WF", "RS_C"));
    assertEquals(2, store.getResourceID("WF", "RS_B"));
    conn.close();
  }
}
