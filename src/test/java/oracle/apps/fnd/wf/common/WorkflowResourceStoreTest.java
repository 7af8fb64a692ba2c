/*
 * Checks that WorkflowResourceStore preloads resources, either by type and name prefix or by a
 * list of Resource names, and then answers lookups from its cache. A resource it cannot find comes
 * back as its own name with id -1. Each test opens a database of its own under its temporary
 * directory.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.apps.fnd.common.Resource;
import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Resources read from WF_RESOURCES through the two-dimensional array into the cache.
 */
class WorkflowResourceStoreTest
{
  private static Connection connect(Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    DriverManager.registerDriver(new OracleDriver());
    return DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:wf", "wf", "wf");
  }

  @Test
  void preloadsCacheUnderTheKeysLookupsRead(@TempDir Path dir) throws Exception
  {
    Connection conn = connect(dir);
    Statement stmt = conn.createStatement();
    // RT_D lacks the RS_ prefix, so only the second load, by name, can bring it into the cache.
    stmt.execute("insert into WF_RESOURCES values ('WFTKN', 'RS_A', 'US', 1, 'Text A', 0, 0),"
                 + " ('WFTKN', 'RS_B', 'US', 2, 'Text B', 0, 0),"
                 + " ('WFTKN', 'RS_C', 'US', 3, 'Text C', 0, 0),"
                 + " ('WFTKN', 'RT_D', 'US', 4, 'Text D', 0, 0)");
    WorkflowResourceStore store = new WorkflowResourceStore(new oracle.apps.fnd.wf.db.WorkflowContext(conn));

    store.loadResources("WFTKN", "RS_");
    // Only the application short name and the resource name are supplied; the store is asked for
    // WF and RT_D.
    store.loadResources(new Resource[] { new Resource()
      {
        public String getAppShortName() { return "WF"; }
        public String getResourceName() { return "RT_D"; }
      } });
    // From here on only the cache can answer.
    stmt.execute("delete from WF_RESOURCES");

    // The table is empty now, so these answers prove the preload stored each entry under the key
    // that getResourceText and getResourceID read.
    assertEquals("Text A", store.getResourceText("WF", "RS_A"));
    assertEquals("Text C", store.getResourceText("WF", "RS_C"));
    assertEquals(2, store.getResourceID("WF", "RS_B"));
    assertEquals("Text D", store.getResourceText("WF", "RT_D"));
    conn.close();
  }

  @Test
  void unknownResourceGivesItsNameAndIdMinusOne(@TempDir Path dir) throws Exception
  {
    oracle.apps.fnd.wf.db.WorkflowContext ctx = new oracle.apps.fnd.wf.db.WorkflowContext(connect(dir));
    WorkflowResourceStore store = new WorkflowResourceStore(ctx);

    // A name absent from the table comes back as its own text, with -1 as its id.
    assertEquals("RS_NONE", store.getResourceText("WF", "RS_NONE"));
    assertEquals(-1, store.getResourceID("WF", "RS_NONE"));
    // With no connection to be had the lookup fails and its fallback is cached.
    ctx.releaseJDBCConnection();
    // Even with the connection gone, no exception reaches the test: text and id still come back as
    // the name and -1.
    assertEquals("RS_LOST", store.getResourceText("WF", "RS_LOST"));
    assertEquals(-1, store.getResourceID("WF", "RS_LOST"));
  }
}
