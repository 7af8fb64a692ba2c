/*
 * The DAO writes an item type at protect level 10 through a connection that WorkflowUtility opened
 * with session level 0 and upload mode UPGRADE. The session level is then raised to 20 and a
 * second create with a changed name must fail. The two tables must still read as the first create
 * wrote them.
 */
package oracle.apps.fnd.wf.design.loader.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowUtility;
import oracle.apps.fnd.wf.design.ItemType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WF_LOAD.UPLOAD_ITEM_TYPE as the item type DAO calls it on the database stand-in: the row is
 * written, and the status the procedure answers in its OUT parameter decides the outcome.
 */
class ItemTypeDaoTest
{
  @Test
  void uploadWritesTheRowAndReadsBackItsStatus(@TempDir Path dir) throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    WorkflowUtility util = new WorkflowUtility();
    Connection conn = util.createJDBCConnection("wf", "wf", null, "localhost:1521:wf", "US", null);
    // The context and the DAO below use this same connection, so util's session level and upload
    // mode govern their calls.
    util.setJdbcConnection(conn);
    util.setSessionLevel("0");
    util.setUploadMode("UPGRADE");

    ItemType itemType = new ItemType("WFTEST");
    itemType.setDisplayName("Test");
    itemType.getAccessController().setProtectLevel("10");
    itemType.getAccessController().setCustomLevel("0");
    ItemTypeDao dao = new ItemTypeDao();
    dao.setHostObject(itemType);
    WorkflowContext ctx = new WorkflowContext(conn);
    // Session level 0 is not above protect level 10, so this first create succeeds, as the final
    // assertions show.
    dao.create(ctx);

    // Above the protect level the procedure answers status 1 and leaves the row as it was.
    util.setSessionLevel("20");
    itemType.setDisplayName("Changed");
    assertThrows(WorkflowException.class, () -> dao.create(ctx));

    // Joining the base and translated tables checks both: the protect level must still be 10 and
    // the name still Test, not Changed.
    ResultSet rs = conn.createStatement().executeQuery("select A.PROTECT_LEVEL, T.DISPLAY_NAME"
        + " from WF_ITEM_TYPES A, WF_ITEM_TYPES_TL T where A.NAME = 'WFTEST' and T.NAME = A.NAME");
    rs.next();
    assertEquals(10, rs.getInt(1));
    assertEquals("Test", rs.getString(2));
    conn.close();
  }
}
