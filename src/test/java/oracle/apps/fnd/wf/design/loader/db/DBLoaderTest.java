/*
 * Each test writes a .wft text into a fresh temporary directory and uploads it with WFTLoad into
 * the database file kept there. It then opens a JDBC connection on that same file. Design objects
 * are built with only their names, hung under a parent object, and filled from the rows by
 * DBLoader.load. The second test also writes them back with DBLoader.create and compares a
 * snapshot of the stored defaults taken before and after.
 */
package oracle.apps.fnd.wf.design.loader.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Properties;

import oracle.apps.fnd.wf.WFTLoad;
import oracle.apps.fnd.wf.WFTLoadTest;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.design.ActivityAttribute;
import oracle.apps.fnd.wf.design.FunctionActivity;
import oracle.apps.fnd.wf.design.ItemAttribute;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.design.LookupCode;
import oracle.apps.fnd.wf.design.LookupType;
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.MessageAttribute;
import oracle.jdbc.driver.OracleDriver;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database loader on what a WFTLoad upload wrote: each object loads the row of its own
 * parent, and an object loaded that way saves back unchanged.
 */
class DBLoaderTest
{
  /**
   * Two item types both carry an AMOUNT attribute: WFA shows it as Total and WFDEMO as Amount. A
   * load that ignored the parent item type could therefore return the wrong row. The message and
   * activity attributes carry number and date defaults, and the message carries a priority of -1.
   */
  private static final String WFT = String.join("\n",
      "LANGUAGE = \"US\"",
      "ACCESS_LEVEL = \"100\"",
      "BEGIN ITEM_TYPE \"WFA\"",
      "  DISPLAY_NAME = \"Other\"",
      "  BEGIN ITEM_ATTRIBUTE \"AMOUNT\"",
      "    DISPLAY_NAME = \"Total\"",
      "    TYPE = \"NUMBER\"",
      "  END ITEM_ATTRIBUTE",
      "END ITEM_TYPE",
      "BEGIN ITEM_TYPE \"WFDEMO\"",
      "  DISPLAY_NAME = \"Demo\"",
      "  BEGIN ITEM_ATTRIBUTE \"AMOUNT\"",
      "    DISPLAY_NAME = \"Amount\"",
      "    TYPE = \"NUMBER\"",
      "  END ITEM_ATTRIBUTE",
      "END ITEM_TYPE",
      "BEGIN LOOKUP_TYPE \"WFDEMO_YN\"",
      "  DISPLAY_NAME = \"Yes/No\"",
      "  ITEM_TYPE = \"WFDEMO\"",
      "  BEGIN LOOKUP_CODE \"Y\"",
      "    MEANING = \"Yes\"",
      "    DESCRIPTION = \"Agreed\"",
      "  END LOOKUP_CODE",
      "END LOOKUP_TYPE",
      "BEGIN MESSAGE \"WFDEMO\" \"ASK\"",
      "  DISPLAY_NAME = \"Ask\"",
      "  DEFAULT_PRIORITY = \"-1\"",
      "  BEGIN MESSAGE_ATTRIBUTE \"DUE\"",
      "    DISPLAY_NAME = \"Due\"",
      "    TYPE = \"DATE\"",
      "    DEFAULT = \"2024/02/29 08:30:00\"",
      "  END MESSAGE_ATTRIBUTE",
      "  BEGIN MESSAGE_ATTRIBUTE \"SUM\"",
      "    DISPLAY_NAME = \"Sum\"",
      "    TYPE = \"NUMBER\"",
      "    DEFAULT = \"42\"",
      "  END MESSAGE_ATTRIBUTE",
      "END MESSAGE",
      "BEGIN ACTIVITY \"WFDEMO\" \"NOOP\"",
      "  DISPLAY_NAME = \"Noop\"",
      "  TYPE = \"FUNCTION\"",
      "  FUNCTION = \"WF_STANDARD.NOOP\"",
      "  RESULT_TYPE = \"*\"",
      "  BEGIN ACTIVITY_ATTRIBUTE \"UNTIL\"",
      "    DISPLAY_NAME = \"Until\"",
      "    TYPE = \"DATE\"",
      "    DEFAULT = \"2024/01/31 12:00:00\"",
      "  END ACTIVITY_ATTRIBUTE",
      "END ACTIVITY",
      "");

  /**
   * Gives one row per message attribute, activity attribute and message, sorted by name: the name,
   * the number default or priority, and the date default. Dates go through TO_CHAR in the file's
   * own format, so the snapshot compares as text whatever the session's date format. Columns a
   * table lacks are selected as null so the three parts of the union line up.
   */
  private static final String DEFAULTS = "select NAME, TO_CHAR(NUMBER_DEFAULT),"
    + " TO_CHAR(DATE_DEFAULT, 'YYYY/MM/DD HH24:MI:SS') from WF_MESSAGE_ATTRIBUTES union all"
    + " select NAME, null, TO_CHAR(DATE_DEFAULT, 'YYYY/MM/DD HH24:MI:SS')"
    + " from WF_ACTIVITY_ATTRIBUTES union all"
    + " select NAME, TO_CHAR(DEFAULT_PRIORITY), null from WF_MESSAGES order by 1";

  @Test
  void loadReadsTheRowsOfItsOwnParent(@TempDir Path dir) throws Exception
  {
    try (Connection conn = upload(dir))
    {
      WorkflowContext ctx = new WorkflowContext(conn);
      DBLoader loader = new DBLoader();
      // Only the name is set, and load fills the rest. The attribute goes under an item type first
      // because its row is found through the parent's name.
      ItemType itemType = new ItemType("WFDEMO");
      ItemAttribute amount = new ItemAttribute("AMOUNT");
      itemType.addChild(amount);
      // Amount rather than Total proves that WFDEMO's row was read and not WFA's.
      loader.load(ctx, amount);
      assertEquals("Amount", amount.getDisplayName());

      LookupType yesNo = new LookupType("WFDEMO_YN");
      // A lookup type takes its item type from this setter, not from a parent object.
      yesNo.setItemType("WFDEMO");
      loader.load(ctx, yesNo);
      assertEquals("Yes/No", yesNo.getDisplayName());
      // Loading the lookup type also made its codes its children, so Y is found here without a
      // load of its own.
      LookupCode found = (LookupCode)yesNo.getChildByTypeAndName(LookupCode.class, "Y");
      assertEquals("Agreed", found.getDescription());
      LookupCode yes = new LookupCode("Y");
      // This parent has a name but no item type, so the code's row is found from the lookup type
      // name alone.
      new LookupType("WFDEMO_YN").addChild(yes);
      loader.load(ctx, yes);
      // A lookup code's display name is the MEANING from the file.
      assertEquals("Yes|Agreed", yes.getDisplayName() + "|" + yes.getDescription());
    }
  }

  @Test
  void loadedObjectsSaveBackUnchanged(@TempDir Path dir) throws Exception
  {
    try (Connection conn = upload(dir))
    {
      String before = WFTLoadTest.rows(DEFAULTS);
      // The upload's own result: rows are joined by semicolons, columns by bars, and nulls appear
      // as the word null. ASK's priority reads null although the file gives -1, SUM keeps 42, and
      // both dates keep the file's text.
      assertEquals("ASK|null|null;DUE|null|2024/02/29 08:30:00;SUM|42|null;"
                   + "UNTIL|null|2024/01/31 12:00:00", before);
      WorkflowContext ctx = new WorkflowContext(conn);
      DBLoader loader = new DBLoader();
      ItemType itemType = new ItemType("WFDEMO");
      Message ask = new Message("ASK");
      itemType.addChild(ask);
      // create writes the message row back from the fields load just filled; ask must already sit
      // under WFDEMO for both calls.
      loader.load(ctx, ask);
      loader.create(ctx, ask);
      // The activity itself is only loaded; only its attribute rows are written back below.
      FunctionActivity noop = new FunctionActivity("NOOP");
      itemType.addChild(noop);
      loader.load(ctx, noop);
      for (Iterator i = ask.getChildren().iterator(); i.hasNext();)
      {
        Object child = i.next();
        if (child instanceof MessageAttribute)
          loader.create(ctx, (MessageAttribute)child);
      }
      for (Iterator i = noop.getChildren().iterator(); i.hasNext();)
      {
        Object child = i.next();
        if (child instanceof ActivityAttribute)
          loader.create(ctx, (ActivityAttribute)child);
      }
      // Any default written back other than as load read it changes a row here. Examples are a
      // date moved by another format or time zone, a lost number default, or the null priority
      // stored as -1.
      assertEquals(before, WFTLoadTest.rows(DEFAULTS));
    }
  }

  /**
   * Uploads the file with WFTLoad, as its upload mode does, and connects to the same database.
   */
  private static Connection upload(Path pDir) throws Exception
  {
    // The database driver opens the file named by this property at every connect, so the property
    // must be set before WFTLoad runs. Each test's own directory gives it a new database. The
    // property is JVM-wide and stays set after the test.
    System.setProperty("wf.db", pDir.resolve("wfdb").toString());
    Path file = Files.writeString(pDir.resolve("demo.wft"), WFT);
    new WFTLoad("wf", "wf", "localhost:1521:wf").upload(file.toString());
    // This is a connection of its own on the same file, opened after upload returns; the caller
    // closes it.
    return new OracleDriver().connect("jdbc:oracle:thin:@wf", new Properties());
  }
}
