/*
 * Exercises WFResGen's two modes through the methods its main calls. The first test loads message
 * files into WF_RESOURCES for one language and reads the rows back. It checks that malformed lines
 * are skipped without stopping the load and that loaded text is readable through
 * WorkflowResourceStore. The second packs several message files into one resource file and
 * compares its bytes.
 */
package oracle.apps.fnd.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import oracle.apps.fnd.wf.common.WorkflowResourceStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The two modes of WFResGen, through the methods its main calls.
 */
class WFResGenTest
{
  @Test
  void loadResourceToDbLoadsGoodLinesAndSkipsBadOnes(@TempDir Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    Path msg = dir.resolve("a.msg");
    // A line holds a token, a name, a numeric id and text, separated by runs of blanks or tabs;
    // RG_BAD has a non-numeric id and RG_NOTEXT has no text, so both are skipped.
    Files.write(msg, Arrays.asList("# three good lines, two bad", "WFTKN RG_ONE 1 One &USER",
      "WFTKN\tRG_TWO  2   Two", "WFTKN RG_BAD x Not a number", "WFTKN RG_NOTEXT 4",
      "WFTKN RG_THREE 3 Drei \u00fc"), StandardCharsets.UTF_8);
    WFResGen gen = new WFResGen();

    gen.loadResourceToDb(gen.createJDBCConnection("wf", "wf", "jdbc:oracle:thin:@",
      "localhost:1521:wf", "US", "UTF8"), "US", Arrays.asList(msg.toString()));

    Connection c = gen.createJDBCConnection("wf", "wf", "jdbc:oracle:thin:@", "localhost:1521:wf",
      "US", "UTF8");
    ResultSet rs = c.createStatement().executeQuery(
      "select NAME || ':' || ID || ':' || TEXT from WF_RESOURCES where LANGUAGE = 'US' order by ID");
    StringBuffer rows = new StringBuffer();
    while (rs.next())
    {
      rows.append(rs.getString(1)).append("|");
    }
    // Rows come out in id order with separators collapsed. The ampersand is kept as plain text,
    // and the non-ASCII letter survives the UTF8 connection.
    assertEquals("RG_ONE:1:One &USER|RG_TWO:2:Two|RG_THREE:3:Drei \u00fc|", rows.toString());
    WorkflowResourceStore store = new WorkflowResourceStore(new oracle.apps.fnd.wf.db.WorkflowContext(c));
    // The store reads the same text back through the same connection.
    assertEquals("Drei \u00fc", store.getResourceText("WF", "RG_THREE"));
    c.close();
  }

  @Test
  void generateResourcePacksEveryMessageFileIntoOneFile(@TempDir Path dir) throws Exception
  {
    Path first = dir.resolve("1.msg");
    Path second = dir.resolve("2.msg");
    Path res = dir.resolve("out.res");
    Files.write(first, Arrays.asList("# comment", "WFTKN RG_A 7 \u00fc"), StandardCharsets.UTF_8);
    Files.write(second, Arrays.asList("WFMONTKN RG_B 12 \u263a"), StandardCharsets.UTF_8);

    // Both files are packed into one output in the order given, and comment lines do not appear in
    // it; the check below reads the bytes as ISO-8859-1, so each byte becomes one char of the
    // expected string.
    new WFResGen().generateResource(res.toString(), Arrays.asList(first.toString(), second.toString()));

    // Each packed char is the four bytes of its value, most significant first.
    assertEquals("WFTKN RG_A \0\0\0" + "7 \0\0\0\u00fc WFMONTKN RG_B \0\0\0" + "1\0\0\0" + "2 \0\0&: ",
      new String(Files.readAllBytes(res), StandardCharsets.ISO_8859_1));
  }
}
