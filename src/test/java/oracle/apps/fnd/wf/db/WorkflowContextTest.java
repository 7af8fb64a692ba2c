/*
 * Runs WorkflowContext's main in a new Java process on the same class path, passing the DB_*
 * settings and wf.db as -D options. It checks the output and exit code of two runs. A URL the
 * driver accepts connects, prints the password masked and exits 0. A URL no driver takes prints
 * the failure and exits 1.
 */
package oracle.apps.fnd.wf.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start command of the database context, run as its own program: it reports whether it
 * connected, and a failure ends with a non-zero exit.
 */
class WorkflowContextTest
{
  @Test
  void mainReportsWhetherItConnected(@TempDir Path dir) throws Exception
  {
    Process ok = start(dir, "jdbc:oracle:thin:@localhost:1521:wf");
    // All output is read before waitFor so the child never blocks on a full pipe; since stderr is
    // merged in, error text counts too.
    String out = new String(ok.getInputStream().readAllBytes());
    assertEquals(0, ok.waitFor(), out);
    assertTrue(out.contains("Password: ********"), out);
    assertTrue(out.contains("Successfully got JDBC conn."), out);

    Process bad = start(dir, "jdbc:nodriver:@localhost:1521:wf");
    out = new String(bad.getInputStream().readAllBytes());
    assertEquals(1, bad.waitFor(), out);
    assertTrue(out.contains("Could not get JDBC conn."), out);
    assertFalse(out.contains("Successfully"), out);
  }

  private static Process start(Path dir, String url) throws Exception
  {
    // The child's working directory is the temporary directory, and java comes from the running
    // JVM's own java.home.
    return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-DDB_URL=" + url, "-DDB_USER=wf", "-DDB_PASSWORD=wf", "-Dwf.db=" + dir.resolve("wfdb"),
        "-cp", System.getProperty("java.class.path"), WorkflowContext.class.getName())
      .directory(dir.toFile()).redirectErrorStream(true).start();
  }
}
