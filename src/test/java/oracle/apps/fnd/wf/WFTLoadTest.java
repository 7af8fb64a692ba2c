/*
 * Runs the WFTLoad design loader on a separate database directory per case. Upload and forced
 * upload read a .wft file into the design tables, download writes the chosen item types back out,
 * and the password prompt reads a line from standard input. Each case loads the WFTLoadTest.wft
 * resource, edits it as text with once, writes it, and checks the tables with rows. Because wf.db
 * is a system property, loader must run for a directory before rows queries it.
 */
package oracle.apps.fnd.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The design loader's three modes on the database stand-in, through the WFTLoad methods main
 * calls, and the verification a download runs before it writes the file.
 */
public class WFTLoadTest
{
  /**
   * Every download asks for the single item type the resource file defines.
   */
  private static final List ITEM_TYPES = Collections.singletonList("WFDEMO");

  @Test
  void uploadPutsEveryObjectIntoTheDesignTables(@TempDir Path dir) throws Exception
  {
    // a node of an item type the file does not hold, or a level that is not a number, is reported
    Path bad = Files.createDirectory(dir.resolve("bad"));
    String node = "ACTIVITY_NAME = \"APPROVE\"";
    // once replaces only the first occurrence and fails if the text is missing, so each bad file
    // differs from the good one in exactly one place.
    String wrongType = once(wft(), "ACTIVITY_ITEM_TYPE = \"WFDEMO\"", "ACTIVITY_ITEM_TYPE = \"WFNONE\"");
    String wrongLevel = once(wft(), node, node + "\n    PROTECT_LEVEL = \"high\"");
    // The bad files are uploaded into their own directory, so nothing they write reaches the
    // database the good upload checks next.
    assertThrows(WorkflowException.class, () -> loader(bad).upload(write(bad, "type.wft", wrongType)));
    assertThrows(WorkflowException.class, () -> loader(bad).upload(write(bad, "level.wft", wrongLevel)));

    loader(dir).upload(write(dir, "demo.wft", wft()));
    // The display name comes from the translated table, joined on the item type name.
    assertEquals("Demo|WFDEMO_PKG.SELECTOR|WFREADER|TEMP|5", rows("select T.DISPLAY_NAME,"
        + " WF_SELECTOR, READ_ROLE, PERSISTENCE_TYPE, PERSISTENCE_DAYS from WF_ITEM_TYPES I,"
        + " WF_ITEM_TYPES_TL T where I.NAME = 'WFDEMO' and T.NAME = I.NAME"));
    // NUMBER_DEFAULT goes through TO_CHAR, so 10 prints plainly, and empty defaults print as null.
    assertEquals("AMOUNT|NUMBER|10|null;REQUESTOR|VARCHAR2|null|SYSADMIN", rows("select NAME, TYPE,"
        + " TO_CHAR(NUMBER_DEFAULT), TEXT_DEFAULT from WF_ITEM_ATTRIBUTES order by NAME"));
    assertEquals("WFDEMO|N|No;WFDEMO|Y|Yes", rows("select T.ITEM_TYPE, LOOKUP_CODE, MEANING"
        + " from WF_LOOKUP_TYPES T, WF_LOOKUPS L where L.LOOKUP_TYPE = T.LOOKUP_TYPE order by 2"));
    // Both message attributes share the subject; AMOUNT takes its default from item attribute
    // AMOUNT, while RESULT has no default.
    assertEquals("Approve &AMOUNT|AMOUNT|ITEMATTR|AMOUNT;Approve &AMOUNT|RESULT|null|null",
        rows("select SUBJECT, A.NAME, VALUE_TYPE, TEXT_DEFAULT from WF_MESSAGES_VL M,"
        + " WF_MESSAGE_ATTRIBUTES A where A.MESSAGE_NAME = M.NAME order by 2"));
    assertEquals("APPROVE|NOTICE|null|APPROVE|N|null;MAIN|PROCESS|null|null|Y|null;"
        + "NOOP|FUNCTION|WF_STANDARD.NOOP|null|N|WFEXEC", rows("select NAME, TYPE, FUNCTION,"
        + " MESSAGE, RUNNABLE_FLAG, EXECUTE_ROLE from WF_ACTIVITIES order by NAME"));
    // Date defaults are formatted explicitly, so the comparison does not depend on the session's
    // date format.
    assertEquals("HOWMUCH|AMOUNT|null;UNTIL|null|2024-01-31 12:00:00;WHO|null|null",
        rows("select NAME, TEXT_DEFAULT, TO_CHAR(DATE_DEFAULT, 'YYYY-MM-DD HH24:MI:SS')"
        + " from WF_ACTIVITY_ATTRIBUTES where ACTIVITY_NAME = 'NOOP' order by NAME"));
    assertEquals("ASK|APPROVE|null|SYSADMIN;END|NOOP|END|null;START|NOOP|START|null",
        rows("select INSTANCE_LABEL, ACTIVITY_NAME, START_END, PERFORM_ROLE"
        + " from WF_PROCESS_ACTIVITIES order by 1"));
    // Transitions are joined back to instance labels at both ends: * is the default transition out
    // of START, and ASK has one transition per result, N and Y, both to END.
    assertEquals("ASK|N|END;ASK|Y|END;START|*|ASK", rows("select F.INSTANCE_LABEL, RESULT_CODE,"
        + " T.INSTANCE_LABEL from WF_ACTIVITY_TRANSITIONS, WF_PROCESS_ACTIVITIES F,"
        + " WF_PROCESS_ACTIVITIES T where F.INSTANCE_ID = FROM_PROCESS_ACTIVITY"
        + " and T.INSTANCE_ID = TO_PROCESS_ACTIVITY order by 1, 2"));
    assertEquals("START|WHO|ITEMATTR|REQUESTOR", rows("select INSTANCE_LABEL, NAME, VALUE_TYPE,"
        + " TEXT_VALUE from WF_ACTIVITY_ATTR_VALUES, WF_PROCESS_ACTIVITIES"
        + " where INSTANCE_ID = PROCESS_ACTIVITY_ID"));
  }

  @Test
  void forceUploadOverwritesWhatUploadKeeps(@TempDir Path dir) throws Exception
  {
    // rows customised above the file's access level (100) are kept by a plain upload
    loader(dir).upload(write(dir, "custom.wft", wft().replace("CUSTOM_LEVEL = \"0\"",
                                                                "CUSTOM_LEVEL = \"200\"")));
    // The changed file alters the display name and the NOOP function, both in rows that the first
    // upload stored with custom level 200.
    String changed = wft().replace("\"Demo\"", "\"Changed\"").replace("STANDARD.NOOP", "STANDARD.X");
    String query = "select DISPLAY_NAME, FUNCTION from WF_ITEM_TYPES_TL T, WF_ACTIVITIES A"
        + " where T.NAME = 'WFDEMO' and A.NAME = 'NOOP' and END_DATE is null";
    // each run reads its own file: a file's store is kept by its location
    loader(dir).upload(write(dir, "changed.wft", changed));
    // The plain upload left both values as they were.
    assertEquals("Demo|WF_STANDARD.NOOP", rows(query));
    // A forced upload overwrites both values despite their custom level.
    loader(dir).forceUpload(write(dir, "forced.wft", changed));
    assertEquals("Changed|WF_STANDARD.X", rows(query));
  }

  @Test
  void downloadWritesTheObjectsInAFileThatUploadsAgain(@TempDir Path dir) throws Exception
  {
    loader(dir).upload(write(dir, "demo.wft", wft()));
    Path first = dir.resolve("first.wft");
    loader(dir).download(first.toString(), ITEM_TYPES);
    String text = Files.readString(first);
    // The trimmed and sorted BEGIN lines must match, so the download holds the same objects even
    // where their order or layout differs.
    assertEquals(begins(wft()), begins(text));
    // Each line is checked together with its newline, so a longer value with the same prefix
    // cannot pass. The DEFAULT lines include the following END line to tell a message attribute
    // from an activity attribute.
    for (String line : new String[] { "  WF_SELECTOR = \"WFDEMO_PKG.SELECTOR\"",
           "  READ_ROLE = \"WFREADER\"",
           "    DEFAULT = \"AMOUNT\"\n  END MESSAGE_ATTRIBUTE",
           "    DEFAULT = \"AMOUNT\"\n  END ACTIVITY_ATTRIBUTE",
           "    DEFAULT = \"2024/01/31 12:00:00\"", "      VALUE = \"REQUESTOR\"",
           "    PERFORM_ROLE = \"SYSADMIN\"", "  RUNNABLE = \"Y\"" })
      assertTrue(text.contains(line + "\n"), line);

    // A second database is filled only from the downloaded file, and downloading it again must
    // reproduce that file exactly.
    Path again = Files.createDirectory(dir.resolve("again"));
    loader(again).upload(first.toString());
    Path second = dir.resolve("second.wft");
    loader(again).download(second.toString(), ITEM_TYPES);
    assertEquals(text, Files.readString(second));
  }

  /**
   * Each case uploads the file with one mistake the upload lets through; the download's
   * verification reports it and writes no file.
   */
  @Test
  void downloadVerifiesTheProcessBeforeWriting(@TempDir Path dir) throws Exception
  {
    // Each row gives the text to find, its replacement, and the message key the verification error
    // must start with; an empty replacement deletes the line.
    String[][] cases = {
      { "    PERFORM_ROLE = \"SYSADMIN\"\n", "", "WF_PERFORMER_REQUIRED" },
      { "      ARROW_GEOMETRY = \"1;0;0;0;0.3;0;0;\"\n", "", "WF_ATTRIBUTE_REQUIRED" },
      { "    START_END = \"END\"\n", "", "WF_END_ACTIVITIES_NOTFOUND" },
      { "    START_END = \"START\"\n", "", "WF_ILLEGAL_STATUS_ACCESS" },
      { "  FUNCTION = \"WF_STANDARD.NOOP\"\n", "", "WF_FIELD_REQUIRED" },
      { "ACTIVITY_NAME = \"APPROVE\"", "ACTIVITY_NAME = \"NOSUCH\"", "WF_DESIGN_ENTITY_ERROR" } };
    for (int i = 0; i < cases.length; i++)
    {
      // Every case uses its own directory, so one case's rows never reach the next.
      Path db = Files.createDirectory(dir.resolve("case" + i));
      loader(db).upload(write(db, "case.wft", once(wft(), cases[i][0], cases[i][1])));
      Path out = db.resolve("out.wft");
      WorkflowException e = assertThrows(WorkflowException.class,
                                         () -> loader(db).download(out.toString(), ITEM_TYPES));
      assertTrue(e.getMessage().startsWith(cases[i][2]), e.getMessage());
      // The missing file shows that verification ran before anything was written.
      assertFalse(Files.exists(out), cases[i][2]);
    }
  }

  @Test
  void passwordPromptEndsAtLineEndAndAtEndOfInput() throws Exception
  {
    InputStream in = System.in;
    try
    {
      // The first read ends at the line break, dropping the carriage return and newline and
      // leaving rest unread.
      System.setIn(new ByteArrayInputStream("secret\r\nrest".getBytes(StandardCharsets.US_ASCII)));
      assertEquals("secret", new WFTLoad().getPassword("Password:"));
      // Without any line break, the prompt must stop at the end of input.
      System.setIn(new ByteArrayInputStream("secret".getBytes(StandardCharsets.US_ASCII)));
      // read in a daemon thread, so a prompt that never ends cannot hold the test run
      FutureTask<String> prompt = new FutureTask<>(() -> new WFTLoad().getPassword("Password:"));
      Thread thread = new Thread(prompt);
      thread.setDaemon(true);
      thread.start();
      // A read that never returns fails here after ten seconds instead of hanging the run.
      assertEquals("secret", prompt.get(10, TimeUnit.SECONDS));
    }
    finally
    {
      // Standard input is restored even when an assertion fails, so later tests read the real
      // stream.
      System.setIn(in);
    }
  }

  private static String wft() throws Exception
  {
    try (InputStream in = WFTLoadTest.class.getResourceAsStream("WFTLoadTest.wft"))
    {
      // The relative name resolves beside this class in its package, and the bytes are read as
      // UTF-8.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private static String once(String pText, String pFrom, String pTo)
  {
    int i = pText.indexOf(pFrom);
    assertTrue(i >= 0, pFrom);
    // Splices pTo into the place of the first occurrence; for example, once("a=1 b=1", "1", "2")
    // gives a=2 b=1.
    return pText.substring(0, i) + pTo + pText.substring(i + pFrom.length());
  }

  private static String write(Path pDir, String pName, String pText) throws Exception
  {
    // Returns the path as text because the loader methods take file names.
    return Files.writeString(pDir.resolve(pName), pText).toString();
  }

  /**
   * A loader connected to the stand-in database in the directory, as main makes it.
   */
  private static WFTLoad loader(Path pDir) throws WorkflowException
  {
    // The property is set before construction, which decides the directory that the new loader
    // connects to.
    System.setProperty("wf.db", pDir.resolve("wfdb").toString());
    return new WFTLoad("wf", "wf", "localhost:1521:wf");
  }

  private static List begins(String pText)
  {
    // Keeps only BEGIN lines, trimmed of indentation and sorted, so two files that hold the same
    // objects in a different order or layout compare equal.
    return Arrays.stream(pText.split("\n")).map(String::trim).filter(l -> l.startsWith("BEGIN "))
      .sorted().collect(Collectors.toList());
  }

  /**
   * The query's rows in the current database, columns joined by '|' and rows by ';'.
   */
  public static String rows(String pSql) throws Exception
  {
    // No user or password properties are passed; which directory opens follows the wf.db property
    // last set.
    try (Connection conn = new OracleDriver().connect("jdbc:oracle:thin:@wf", new Properties()))
    {
      ResultSet rs = conn.createStatement().executeQuery(pSql);
      StringBuilder sb = new StringBuilder();
      while (rs.next())
      {
        // A bar goes before each column after the first, and a semicolon before each later row's
        // first column; for example, rows A,B and C,D give A|B;C|D, and a null column appends the
        // word null.
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
          sb.append(i > 1 ? "|" : sb.length() > 0 ? ";" : "").append(rs.getString(i));
      }
      return sb.toString();
    }
  }
}
