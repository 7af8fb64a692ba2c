/*
 * Builds a WorkflowContext with no arguments from the DB_URL, DB_USER and DB_PASSWORD system
 * properties, then checks its connection, environment store, database id and resource store. The
 * database context keeps a static flag saying it has read those properties. The test clears that
 * flag by reflection before the run and again in finally, and also clears the DB_* properties
 * there.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A context made by the factory from DB_URL, DB_USER and DB_PASSWORD, with its stores.
 */
class WorkflowContextTest
{
  @Test
  void factoryContextConnectsAndAnswersFromItsStores(@TempDir Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    System.setProperty("DB_URL", "jdbc:oracle:thin:@localhost:1521:wf");
    System.setProperty("DB_USER", "wf");
    System.setProperty("DB_PASSWORD", "wf");
    // An environment value not yet set is answered from the system properties; setEnv then
    // overrides it for this context.
    System.setProperty("WF_TEST_SETTING", "from the system");
    // The database context reads DB_* once per virtual machine: read them afresh, as a new program.
    Field read = oracle.apps.fnd.wf.db.WorkflowContext.class.getDeclaredField("mConnectInfoRetrievedFlag");
    read.setAccessible(true);
    read.set(null, Boolean.FALSE);
    try
    {
      WorkflowContext ctx = new WorkflowContext();
      Connection conn = ctx.getJDBCConnection();
      assertFalse(conn.isClosed());

      assertEquals("from the system", ctx.getEnvStore().getEnv("WF_TEST_SETTING"));
      ctx.getEnvStore().setEnv("WF_TEST_SETTING", "stored");
      assertEquals("stored", ctx.getEnvStore().getEnv("WF_TEST_SETTING"));
      // The database id must be the host name and instance name joined by an underscore, as
      // gv$instance gives them.
      ResultSet rs = conn.createStatement().executeQuery("select host_name || '_' || instance_name from gv$instance");
      rs.next();
      assertEquals(rs.getString(1), ctx.getDatabaseId());

      // The row goes in through the context's own connection before the resource store looks up
      // WF_HELLO for the first time.
      conn.createStatement().execute("insert into WF_RESOURCES (TYPE, NAME, LANGUAGE, ID, TEXT, PROTECT_LEVEL,"
                                     + " CUSTOM_LEVEL) values ('WFTKN', 'WF_HELLO', 'US', 7, 'Hello world', 0, 0)");
      WorkflowResourceStore store = (WorkflowResourceStore)ctx.getResourceStore();
      assertEquals("Hello world", store.getResourceText("WF", "WF_HELLO"));
      assertEquals(7, store.getResourceID("WF", "WF_HELLO"));

      // a database context is made from DB_* or a connection, never from another context
      assertThrows(ContextFactoryException.class, () -> new WorkflowContext(ctx.getContext()));
      ctx.releaseJDBCConnection();
    }
    finally
    {
      System.clearProperty("DB_URL");
      System.clearProperty("DB_USER");
      System.clearProperty("DB_PASSWORD");
      read.set(null, Boolean.FALSE);
    }
  }
}
