/*
 * Checks StreamLog's level filter and its file output, and the session settings PLSQLLogger makes.
 * StreamLog keeps its opened flag and output stream in static fields, so the first test resets
 * them by reflection to make the log open a file of its own. Whatever happens, it then closes that
 * stream and puts the earlier values back. The second test connects through the registered driver
 * and reads back the package variables the logger set.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import oracle.apps.fnd.common.Context;
import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file log and its levels, and the database session's logging settings.
 */
class LoggingTest
{
  @Test
  void streamLogWritesOnlyLinesAtOrAboveItsLevel(@TempDir Path dir) throws Exception
  {
    Path file = dir.resolve("own.log");
    // The instance initializer of this anonymous subclass gives the context a
    // WorkflowEnvironmentStore, so getEnvStore can hold AFLOG_FILENAME and AFLOG_LEVEL.
    Context ctx = new Context() {{ mEnvStore = new WorkflowEnvironmentStore(this); }};
    ctx.getEnvStore().setEnv("AFLOG_FILENAME", file.toString());
    ctx.getEnvStore().setEnv("AFLOG_LEVEL", "EVENT");
    // The log file is opened once per virtual machine: open this one, then put the old one back.
    Field opened = StreamLog.class.getDeclaredField("mInitializedFlag");
    Field stream = StreamLog.class.getDeclaredField("mOutputStream");
    opened.setAccessible(true);
    stream.setAccessible(true);
    Object openedBefore = opened.get(null);
    Object streamBefore = stream.get(null);
    opened.set(null, Boolean.FALSE);
    try
    {
      StreamLog log = new StreamLog(ctx);
      // At EVENT the level-1 line is dropped while levels 3 and 5 are written; the two-argument
      // write logs under MODULE_UNKNOWN.
      log.write(this, "statement", 1);
      log.write("module", "event", 3);
      log.write("error", 5);
      // Each new StreamLog reads the level again; OFF and an unknown level name both write nothing
      // even at level 6, so the file keeps two lines.
      ctx.getEnvStore().setEnv("AFLOG_LEVEL", "OFF");
      new StreamLog(ctx).write("module", "unexpected", 6);
      ctx.getEnvStore().setEnv("AFLOG_LEVEL", "NO_SUCH_LEVEL");
      new StreamLog(ctx).write("module", "unexpected", 6);
    }
    finally
    {
      ((OutputStream)stream.get(null)).close();
      stream.set(null, streamBefore);
      opened.set(null, openedBefore);
    }
    List<String> lines = Files.readAllLines(file);
    assertEquals(2, lines.size(), lines.toString());
    assertTrue(lines.get(0).endsWith(" : EVENT : [module] : event"), lines.get(0));
    assertTrue(lines.get(1).endsWith(" : ERROR : [MODULE_UNKNOWN] : error"), lines.get(1));
  }

  @Test
  void plsqlLoggerSetsTheSessionLogging(@TempDir Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    DriverManager.registerDriver(new OracleDriver());
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:wf", "wf", "wf");
    WorkflowContext ctx = new WorkflowContext(conn);

    // The expected row is built from these two calls: enabled 1 from true, level 5 from setLevel
    // replacing 3, the module name given here, and the responsibility id the logger sets.
    PLSQLLogger.initLogger(ctx, 3, true, "wf.test");
    PLSQLLogger.setLevel(ctx, 5);

    ResultSet rs = conn.createStatement().executeQuery("select @WF_LOG_PKG_LOG_ENABLED, @WF_LOG_PKG_LOG_LEVEL,"
                                                       + " @WF_LOG_PKG_LOG_MODULE, @WF_LOG_PKG_FND_RESP_ID from dual");
    rs.next();
    assertEquals("1 5 wf.test 20420",
                 rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
    conn.close();
  }
}
