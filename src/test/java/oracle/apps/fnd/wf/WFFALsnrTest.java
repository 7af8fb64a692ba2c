/*
 * Drives WFFALsnr's listening loop from end to end. Each test seeds item WFT/1 with attributes,
 * defines one process activity and its attribute values, posts rows to WFJ_OUTBOUND_QUEUE, and
 * then calls listen. The listener works messages until JAVASTOP and answers each activity in
 * WFJ_INBOUND_QUEUE. The assertions read those answers and the item attribute values the
 * activities changed. The class-level timeout fails any test whose loop never reaches a stop
 * message.
 */
package oracle.apps.fnd.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Java function activity agent's loop on the database stand-in: each shipped activity is
 * dequeued, run and answered inbound, and JAVASTOP ends the loop.
 */
@Timeout(60)
class WFFALsnrTest
{
  /**
   * JUnit gives each test a new folder, and setup points wf.db at it, so each test works on its
   * own database directory.
   */
  @TempDir
  Path dir;
  private WFContext ctx;
  private Connection conn;

  /** Item WFT/1: an order event, the attributes the activities read and write. */
  @BeforeEach
  void item() throws Exception
  {
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    ctx = new WFContext(new WFDB("wf", "wf", "jdbc:oracle:thin:@", "localhost:1521:wf"), "UTF8");
    conn = ctx.getDB().getConnection();
    // The stylesheet turns an order into a total element that holds its amount and omits the XML
    // declaration, so the transformed text is exactly <total>12.34</total>.
    Path xsl = Files.writeString(dir.resolve("order.xsl"), "<xsl:stylesheet version='1.0'"
      + " xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output omit-xml-declaration='yes'/>"
      + "<xsl:template match='/order'><total><xsl:value-of select='amount'/></total>"
      + "</xsl:template></xsl:stylesheet>");
    // EVT holds the order as an event value. AMOUNT starts empty for XMLGetTagValue to fill. PATH
    // and XSL hold text that activities fetch through ITEMATTR references.
    itemAttr("EVT", "EVENT", null, "<order><id>A-42</id><amount>12.34</amount></order>");
    itemAttr("AMOUNT", "NUMBER", null, null);
    itemAttr("PATH", "TEXT", "/order/amount", null);
    itemAttr("XSL", "TEXT", xsl.toString(), null);
  }

  private void sql(String sql, Object... values) throws Exception
  {
    // Values are bound from parameter 1 onward, because JDBC parameter indices start at one.
    PreparedStatement ps = conn.prepareStatement(sql);
    for (int i = 0; i < values.length; i++)
      ps.setObject(i + 1, values[i]);
    ps.executeUpdate();
    ps.close();
  }

  private String one(String sql) throws Exception
  {
    ResultSet rs = conn.createStatement().executeQuery(sql);
    // Only the first column of the first row is read; an empty result gives the text none, so a
    // missing answer fails the assertion by value instead of throwing.
    return rs.next() ? rs.getString(1) : "none";
  }

  private void itemAttr(String name, String type, String text, String event) throws Exception
  {
    // Each attribute is declared for item type WFT and then given a value for item key 1, with
    // text in TEXT_VALUE and documents in EVENT_VALUE.
    sql("insert into WF_ITEM_ATTRIBUTES (ITEM_TYPE, NAME, SEQUENCE, TYPE, PROTECT_LEVEL,"
        + " CUSTOM_LEVEL) values ('WFT', ?, 0, ?, 0, 0)", name, type);
    sql("insert into WF_ITEM_ATTRIBUTE_VALUES (ITEM_TYPE, ITEM_KEY, NAME, TEXT_VALUE, EVENT_VALUE)"
        + " values ('WFT', '1', ?, ?, ?)", name, text, event);
  }

  /** Node actId runs the activity; each attribute is {name, type, value type, value}. */
  private void activity(int actId, String... attrs) throws Exception
  {
    sql("insert into WF_PROCESS_ACTIVITIES (PROCESS_ITEM_TYPE, PROCESS_NAME, PROCESS_VERSION,"
        + " ACTIVITY_ITEM_TYPE, ACTIVITY_NAME, INSTANCE_ID, INSTANCE_LABEL, PROTECT_LEVEL,"
        + " CUSTOM_LEVEL) values ('WFT', 'P', 1, 'WFT', ?, ?, ?, 0, 0)", "A" + actId, actId,
        "A" + actId);
    // attrs is read in groups of four, so its length must be a multiple of four.
    for (int i = 0; i < attrs.length; i += 4)
    {
      sql("insert into WF_ACTIVITY_ATTRIBUTES (ACTIVITY_ITEM_TYPE, ACTIVITY_NAME, ACTIVITY_VERSION,"
          + " NAME, SEQUENCE, TYPE, PROTECT_LEVEL, CUSTOM_LEVEL) values ('WFT', ?, 1, ?, 0, ?, 0, 0)",
          "A" + actId, attrs[i], attrs[i + 1]);
      // NUMBER_VALUE is filled only for NUMBER attributes and is parsed from the same text; for
      // example, VALUE NUMBER CONSTANT 9 stores the text 9 and the number 9.
      sql("insert into WF_ACTIVITY_ATTR_VALUES (PROCESS_ACTIVITY_ID, NAME, VALUE_TYPE, TEXT_VALUE,"
          + " NUMBER_VALUE, PROTECT_LEVEL, CUSTOM_LEVEL) values (?, ?, ?, ?, ?, 0, 0)", actId,
          attrs[i], attrs[i + 2], attrs[i + 3],
          attrs[i + 1].equals("NUMBER") ? new BigDecimal(attrs[i + 3]) : null);
    }
  }

  private void queue(Integer actId, String function, String result) throws Exception
  {
    // Every message carries correlation EXTJAVA and item WFT/1; actId may be null, as it is for
    // the stop message.
    sql("insert into WFJ_OUTBOUND_QUEUE (CORRELATION, ITEM_TYPE, ITEM_KEY, ACTID, FUNCTION_NAME,"
        + " RESULT) values ('EXTJAVA', 'WFT', '1', ?, ?, ?)", actId, function, result);
  }

  /** Queues the message, then the stop message, and lets the agent run them. */
  private void run(int actId, String activity) throws Exception
  {
    // The stop message is queued after the work message, so listen returns once the activity has
    // run.
    queue(actId, "oracle.apps.fnd.wf." + activity, null);
    queue(null, "JAVASTOP", null);
    WFFALsnr.listen(ctx);
  }

  @Test
  void getTagValueWritesTheNodeToTheNamedNumberAttribute() throws Exception
  {
    // EVENT takes the document from item attribute EVT, ATTR names AMOUNT as the target, and TAG
    // gives the path to read.
    activity(1, "EVENT", "EVENT", "ITEMATTR", "EVT", "ATTR", "TEXT", "CONSTANT", "AMOUNT",
             "TAG", "TEXT", "CONSTANT", "/order/amount");
    run(1, "XMLGetTagValue");
    // compareTo ignores scale, so 12.34 matches however many trailing zeros the stored number
    // carries.
    assertEquals(0, new BigDecimal("12.34").compareTo(new BigDecimal(
      one("select NUMBER_VALUE from WF_ITEM_ATTRIBUTE_VALUES where NAME = 'AMOUNT'"))));
    // A single answer with no error stack shows that the activity succeeded.
    assertEquals("1", one("select ACTID from WFJ_INBOUND_QUEUE where ERROR_STACK is null"));
  }

  @Test
  void getTagValueKeepsEveryDigitOfADecimal() throws Exception
  {
    // The amount has nineteen significant digits, more than a double holds exactly, so any pass
    // through double would change the last digits.
    itemAttr("BIG", "EVENT", null, "<order><amount>12345678901234567.89</amount></order>");
    activity(7, "EVENT", "EVENT", "ITEMATTR", "BIG", "ATTR", "TEXT", "CONSTANT", "AMOUNT",
             "TAG", "TEXT", "CONSTANT", "/order/amount");
    run(7, "XMLGetTagValue");
    assertEquals(0, new BigDecimal("12345678901234567.89").compareTo(new BigDecimal(
      one("select NUMBER_VALUE from WF_ITEM_ATTRIBUTE_VALUES where NAME = 'AMOUNT'"))));
  }

  @Test
  void compareTagComparesByTheValueType() throws Exception
  {
    // As numbers 9 < 12.34 gives GT; as text "9" > "12.34" would give LT.
    activity(2, "EVENT", "EVENT", "ITEMATTR", "EVT", "VALUE", "NUMBER", "CONSTANT", "9",
             "TAG", "TEXT", "ITEMATTR", "PATH");
    // VALUE is typed NUMBER and the tag path arrives indirectly through item attribute PATH; the
    // value type is what selects numeric comparison.
    run(2, "XMLCompareTag");
    assertEquals("GT", one("select RESULT from WFJ_INBOUND_QUEUE where ACTID = 2"));
  }

  @Test
  void xsltTransformWritesTheNewDocumentIntoTheDestinationEvent() throws Exception
  {
    // OUT has no row before the run, so the assertion below passes only if the activity writes
    // one.
    activity(3, "EVENT", "EVENT", "ITEMATTR", "EVT", "STYLESHEET", "TEXT", "ITEMATTR", "XSL",
             "NEWDOCUMENT", "EVENT", "ITEMATTR", "OUT");
    run(3, "XSLTTransform");
    assertEquals("<total>12.34</total>",
      one("select EVENT_VALUE from WF_ITEM_ATTRIBUTE_VALUES where NAME = 'OUT'"));
    assertEquals("3", one("select ACTID from WFJ_INBOUND_QUEUE where ERROR_STACK is null"));
  }

  @Test
  void badMessagesAreAnsweredAndJavastopEndsTheLoop() throws Exception
  {
    // The queue holds a message without a function name, then one naming a class that cannot be
    // loaded, then the stop, then a message after the stop.
    queue(4, null, null);
    queue(5, "oracle.apps.fnd.wf.NoSuchActivity", "ERROR:");
    queue(null, "JAVASTOP", null);
    queue(6, "oracle.apps.fnd.wf.XMLCompareTag", null);
    WFFALsnr.listen(ctx);
    // A minimum of 4 shows that the message without a function was answered too.
    assertEquals("4", one("select min(ACTID) from WFJ_INBOUND_QUEUE"));
    // The message's own RESULT text comes back unchanged, and its error stack starts with
    // WF_CLASS_UNLOADABLE.
    assertEquals("ERROR:", one("select RESULT from WFJ_INBOUND_QUEUE where ACTID = 5"));
    assertTrue(one("select ERROR_STACK from WFJ_INBOUND_QUEUE where ACTID = 5")
      .startsWith("WFERR:WF_CLASS_UNLOADABLE"));
    // listagg skips the stop message's null actId, so this shows that 4 and 5 left the outbound
    // queue while 6, posted after the stop, stayed.
    assertEquals("6", one("select listagg(ACTID) from WFJ_OUTBOUND_QUEUE"));
  }

  @Test
  void serviceCommandsRunInTheOrderPosted() throws Exception
  {
    // suspend, resume, then stop: the message is worked between resume and stop
    queue(8, "oracle.apps.fnd.wf.NoSuchActivity", "ERROR:");
    // The service's run does nothing; the three commands are posted through newMsg and read by
    // GSMlisten in that order.
    WFServiceEventListener service = new WFServiceEventListener() { public void run() { } };
    service.newMsg(new WFServiceEvent(WFServiceEvent.SUSPEND));
    service.newMsg(new WFServiceEvent(WFServiceEvent.RESUME));
    service.newMsg(new WFServiceEvent(WFServiceEvent.STOP));
    WFFALsnr.GSMlisten(ctx, service);
    // Message 8 was answered, so work went on after RESUME before STOP ended GSMlisten.
    assertEquals("8", one("select ACTID from WFJ_INBOUND_QUEUE"));
  }
}
