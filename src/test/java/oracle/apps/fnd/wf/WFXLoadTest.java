/*
 * Checks WFXLoad's command-line flags through execWFXLoad, which runs main's work with a print
 * writer for its log and returns true when an error was found. Each test writes a sync XML file of
 * WF_TABLE_DATA records and calls run with the flag, user, password, connect string, driver,
 * language and file. It then inspects the log text and queries the tables. Plain upload keeps
 * existing rows, -uf overwrites them, and -d and -de download all events or only the named ones.
 */
package oracle.apps.fnd.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WFXLoad's flags on the database stand-in, through the entry that runs main's work in return
 * mode (errors are answered instead of ending the JVM).
 */
class WFXLoadTest
{
  /**
   * One agent named WF_IN on system S1, which the duplicate test uploads again under another guid.
   */
  private static final String AGENT = "<WF_TABLE_DATA>\n <WF_AGENTS>\n  <GUID>A1</GUID>\n"
      + "  <NAME>WF_IN</NAME>\n  <SYSTEM_GUID>S1</SYSTEM_GUID>\n </WF_AGENTS>\n</WF_TABLE_DATA>\n";
  /**
   * A subscription that refers to event guid E1 through EVENT_FILTER_GUID.
   */
  private static final String SUBSCRIPTION = "<WF_TABLE_DATA>\n <WF_EVENT_SUBSCRIPTIONS>\n"
      + "  <GUID>U1</GUID>\n  <EVENT_FILTER_GUID>E1</EVENT_FILTER_GUID>\n"
      + " </WF_EVENT_SUBSCRIPTIONS>\n</WF_TABLE_DATA>\n";

  @TempDir
  Path dir;
  private StringWriter log;

  @BeforeEach
  void freshDatabase()
  {
    // Each test points the database at its own folder; the static flags cleared next would
    // otherwise carry a failure or force setting from an earlier test in the same JVM.
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    // These are only ever set, and last the JVM's life; each test stands for a fresh run.
    WFXLoad.m_errFound = WFXLoad.m_isforce = WFXLoad.m_isExact = false;
  }

  private static String event(String guid, String name, String displayName)
  {
    return "<WF_TABLE_DATA>\n <WF_EVENTS>\n  <GUID>" + guid + "</GUID>\n  <NAME>" + name
      + "</NAME>\n  <DISPLAY_NAME>" + displayName + "</DISPLAY_NAME>\n </WF_EVENTS>\n</WF_TABLE_DATA>\n";
  }

  private boolean run(String flag, String file, String... object) throws Exception
  {
    // Seven fixed arguments come first, then any object names; for example, run("-de", "one.xml",
    // "EVENTS", "demo.b") passes nine.
    String[] args = new String[7 + object.length];
    String[] first = { flag, "wf", "wf", "localhost:1521:wf", "thin", "US",
                       dir.resolve(file).toString() };
    System.arraycopy(first, 0, args, 0, 7);
    System.arraycopy(object, 0, args, 7, object.length);
    // Each run gets a fresh log, so the assertions see only the latest call's output; the writer
    // flushes on every println.
    log = new StringWriter();
    return WFXLoad.execWFXLoad(new PrintWriter(log, true), args);
  }

  private boolean upload(String flag, String... records) throws Exception
  {
    // Every upload file wraps its records in one oracle.apps.wf.event.all.sync root element.
    Files.writeString(dir.resolve("in.xml"), "<?xml version = '1.0' encoding = 'UTF-8'?>\n"
      + "<oracle.apps.wf.event.all.sync>\n" + String.join("", records)
      + "</oracle.apps.wf.event.all.sync>\n");
    return run(flag, "in.xml");
  }

  private String query(String sql) throws Exception
  {
    WFDB db = new WFDB("wf", "wf", "jdbc:oracle:thin:@", "localhost:1521:wf");
    try (Connection conn = db.getConnection())
    {
      ResultSet rs = conn.createStatement().executeQuery(sql);
      rs.next();
      return rs.getString(1);
    }
  }

  @Test
  void uploadKeepsRowsAndForceUploadOverwritesThem() throws Exception
  {
    // false means no error was found; the four records are reported as four loaded objects.
    assertFalse(upload("-u", AGENT, event("E1", "demo.a", "A"), event("E2", "demo.b", "B"),
                       SUBSCRIPTION));
    assertTrue(log.toString().contains("Loaded 4 objects"), log.toString());
    assertEquals("1 2 1", query("select (select count(*) from WF_AGENTS) || ' ' || "
      + "(select count(*) from WF_EVENTS) || ' ' || (select count(*) from WF_EVENT_SUBSCRIPTIONS)"));

    // The same guid E2 arrives with a new display name, and the plain upload leaves B in place.
    assertFalse(upload("-u", event("E2", "demo.b", "Changed")));
    assertEquals("B", query("select DISPLAY_NAME from WF_EVENTS where NAME = 'demo.b'"));
    assertFalse(upload("-uf", event("E2", "demo.b", "Changed")));
    assertEquals("Changed", query("select DISPLAY_NAME from WF_EVENTS where NAME = 'demo.b'"));
  }

  @Test
  void downloadWritesMatchingEventsAndExactDownloadOneThatUploadsAgain() throws Exception
  {
    assertFalse(upload("-u", AGENT, event("E1", "demo.a", "A"), event("E2", "demo.b", "B")));

    // -d writes every event but no agent, since only EVENTS was requested.
    assertFalse(run("-d", "all.xml", "EVENTS"));
    String all = Files.readString(dir.resolve("all.xml"));
    assertTrue(all.contains("<NAME>demo.a</NAME>") && all.contains("<NAME>demo.b</NAME>"), all);
    assertFalse(all.contains("WF_IN"), all);

    // -de matches the name exactly, so demo.a is left out.
    assertFalse(run("-de", "one.xml", "EVENTS", "demo.b"));
    String one = Files.readString(dir.resolve("one.xml"));
    assertTrue(one.contains("<NAME>demo.b</NAME>") && !one.contains("demo.a"), one);

    // The downloaded single event uploads again on its own and is counted as one object.
    assertFalse(run("-uf", "one.xml"));
    assertTrue(log.toString().contains("Loaded 1 object to"), log.toString());
  }

  @Test
  void duplicateAgentIsAWarningAndAnyOtherDuplicateAborts() throws Exception
  {
    assertFalse(upload("-u", AGENT, event("E1", "demo.a", "A")));

    // A different guid with the same name and system is logged as a warning, and the run still
    // returns false.
    assertFalse(upload("-u", AGENT.replace("A1", "A2"), event("E2", "demo.b", "B")));
    assertTrue(log.toString().contains("Object WF_AGENTS with name WF_IN and system S1 already"
      + " exists") && log.toString().contains("with 1 warning"), log.toString());

    // demo.a again under guid E9 aborts the run, and demo.c from the same file is not kept.
    assertTrue(upload("-u", event("E3", "demo.c", "C"), event("E9", "demo.a", "A")));
    assertTrue(log.toString().contains("Fatal error encountered during upload"), log.toString());
    assertEquals("0", query("select count(*) from WF_EVENTS where NAME = 'demo.c'"));
  }

  @Test
  void wrongFlagOrTooFewArgumentsAreRefused() throws Exception
  {
    // An unknown flag makes the call return true after the flag error is logged.
    assertTrue(run("-x", "in.xml"));
    assertTrue(log.toString().contains("Invalid loading flag"), log.toString());
    log = new StringWriter();
    // Cleared by hand because the refused run set it and the next call happens within the same
    // test.
    WFXLoad.m_errFound = false;
    // Two arguments are fewer than the seven that run always passes, so the usage text is logged.
    assertTrue(WFXLoad.execWFXLoad(new PrintWriter(log, true), new String[] { "-u", "wf" }));
    assertTrue(log.toString().contains("Usage:"), log.toString());
  }
}
