/*
 * Reads the session language, territory and codeset through NLSContext from the test database,
 * changes them and restores them, and checks the name maps in each direction. LOG and connect are
 * shared with other tests in this package. session reads nls_session_parameters directly, so every
 * change is checked at the database and not only through NLSContext's getters.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import oracle.apps.fnd.common.Log;
import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session language, territory and codeset read from the database, set and restored, and the
 * names mapped through NLSLocale.
 */
class NLSContextTest
{
  /**
   * test answers false for every module and level and both writes discard, so code handed this log
   * never writes anything.
   */
  static final Log LOG = new Log()
  {
    public boolean test(Object module, int level) { return false; }
    public void write(String msg, int level) { }
    public void write(Object module, String msg, int level) { }
  };

  /**
   * Sets wf.db to a path inside the caller's temporary directory, registers the driver and opens a
   * thin connection as wf.
   */
  static Connection connect(Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    DriverManager.registerDriver(new OracleDriver());
    return DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:wf", "wf", "wf");
  }

  private static String session(Connection conn, String parameter) throws Exception
  {
    // The parameter is pasted into the SQL text, so callers pass plain parameter names only.
    ResultSet rs = conn.createStatement().executeQuery(
      "select \"VALUE\" from nls_session_parameters where PARAMETER = '" + parameter + "'");
    rs.next();
    return rs.getString(1);
  }

  @Test
  void setsAndRestoresTheSessionContext(@TempDir Path dir) throws Exception
  {
    Connection conn = connect(dir);
    // Marking Hebrew installed with its codeset lets setLocalContextforEncoding, further down,
    // find a language for iso-8859-8-i.
    conn.createStatement().execute("update WF_LANGUAGES set NLS_CODESET = 'IW8ISO8859P8',"
                                   + " INSTALLED_FLAG = 'Y' where CODE = 'IW'");
    NLSContext nls = NLSContext.getInstance("NLSContextTest");
    nls.init(LOG, "NLSContextTest", conn, true);
    assertEquals("AMERICAN", nls.getSessionLanguage());
    assertEquals("AMERICA", nls.getSessionTerritory());
    assertEquals("UTF8", nls.getSessionCodeset());

    // The empty territory leaves the session territory at AMERICA while the language changes.
    nls.setLocalContext(conn, "FRENCH", "");
    assertEquals("FRENCH", nls.getLocalLanguage(conn));
    assertEquals("FRENCH", session(conn, "NLS_LANGUAGE"));
    assertEquals("AMERICA", session(conn, "NLS_TERRITORY"));

    nls.restoreContext(conn);
    // After restoreContext the local language reads as null and the session language is AMERICAN
    // again.
    assertNull(nls.getLocalLanguage(conn));
    assertEquals("AMERICAN", session(conn, "NLS_LANGUAGE"));

    // mail charset -> IANA -> database codeset -> installed language
    nls.setLocalContextforEncoding(conn, "iso-8859-8-i");
    assertEquals("HEBREW", session(conn, "NLS_LANGUAGE"));
    assertEquals("ISRAEL", session(conn, "NLS_TERRITORY"));
    nls.restoreContext(conn);

    assertEquals("fr", nls.mapLanguage("French", NLSContext.ORACLE_TO_ISO));
    // fr-CA is mapped through its language part to FRENCH, and i-default maps to AMERICAN.
    assertEquals("FRENCH", nls.mapLanguage("fr-CA", NLSContext.ISO_TO_ORACLE));
    assertEquals("AMERICAN", nls.mapLanguage("i-default", NLSContext.ISO_TO_ORACLE));
    assertEquals("WE8ISO8859P1", nls.mapCharset("iso-8859-1", NLSContext.IANA_TO_ORACLE));
    assertEquals("ISO8859_1", nls.mapCharset("iso-8859-1", NLSContext.IANA_TO_JAVA));
    assertEquals("SHIFT_JIS", nls.mapCharset("JA16EUC", NLSContext.ORACLE_TO_IANA));
    assertEquals("iso-8859-6-i", nls.mapCharset("ISO-8859-6", NLSContext.IANA_TO_EMAIL));
    // The one-argument form maps the session codeset, UTF8 here, so ORACLE_TO_IANA gives UTF-8.
    assertEquals("UTF-8", nls.mapCharset(NLSContext.ORACLE_TO_IANA));
    conn.close();
  }

  @Test
  void databaseFailuresAreReported(@TempDir Path dir) throws Exception
  {
    Connection conn = connect(dir);
    conn.close();
    NLSContext nls = NLSContext.getInstance("NLSContextTest.closed");
    // init on a closed connection and getInstance with a null name both raise NLSContextException.
    assertThrows(NLSContextException.class, () -> nls.init(LOG, "closed", conn, false));
    assertThrows(NLSContextException.class, () -> NLSContext.getInstance(null));
  }
}
