// Stand-in for the workflow database's stored package Wfj_Queue: the queues of the Java function
// activity agent (tables WFJ_OUTBOUND_QUEUE, WFJ_INBOUND_QUEUE) and the event data of item
// attributes (WF_ITEM_ATTRIBUTE_VALUES.EVENT_VALUE).
package oracle.jdbc.driver.plsql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WfjQueue
{
  /** Dequeue mode that takes the message off the queue. */
  private static final int REMOVE = 3;
  /** Seconds DequeueOutbound waits for a message until setDequeueDelay says otherwise. */
  private static final int DEFAULT_WAIT = 5;
  private static final long POLL_MILLIS = 200;

  /**
   * Waits up to the dequeue delay for the first outbound message with the correlation (a LIKE
   * pattern) and item type given (NULL: any). Answers its fields and handle, and 'FALSE' in the
   * last parameter; 'TRUE' when none came.
   */
  public static ResultSet dequeueOutbound(Connection pConn, BigDecimal pMode,
      BigDecimal pNavigation, String pCorrelation, String pItemType, String pOutItemType,
      String pItemKey, String pActId, String pFunctionName, String pParamList, String pResult,
      String pHandle, String pTimeout) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(12);
    BigDecimal wait = Plsql.decimal(Plsql.variable(pConn, "WFJ_QUEUE_DEQUEUE_DELAY"));
    long end = System.currentTimeMillis()
      + (wait == null ? DEFAULT_WAIT * 1000L : wait.multiply(BigDecimal.valueOf(1000)).longValue());
    while (true)
    {
      Object[] msg = Plsql.first(pConn, "SELECT MSG_ID, ITEM_TYPE, ITEM_KEY, ACTID, FUNCTION_NAME,"
        + " PARAM_LIST, RESULT FROM WFJ_OUTBOUND_QUEUE"
        + " WHERE (CORRELATION LIKE ? OR CAST(? AS VARCHAR2(240)) IS NULL)"
        + " AND (ITEM_TYPE = ? OR CAST(? AS VARCHAR2(8)) IS NULL)"
        + " ORDER BY MSG_ID FETCH FIRST 1 ROW ONLY",
        pCorrelation, pCorrelation, pItemType, pItemType);
      if (msg != null && (pMode == null || pMode.intValue() != REMOVE
          || Plsql.update(pConn, "DELETE FROM WFJ_OUTBOUND_QUEUE WHERE MSG_ID = ?", msg[0]) == 1))
      {
        return Plsql.row(pMode, pNavigation, pCorrelation, pItemType, msg[1], msg[2], msg[3],
          msg[4], msg[5], msg[6], msg[0], "FALSE");
      }
      if (System.currentTimeMillis() >= end)
      {
        return Plsql.row(pMode, pNavigation, pCorrelation, pItemType, null, null, null, null,
          null, null, pHandle, "TRUE");
      }
      try
      {
        Thread.sleep(POLL_MILLIS);
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw new SQLException("Dequeue interrupted");
      }
    }
  }

  public static ResultSet enqueueInbound(Connection pConn, String pItemType, String pItemKey,
      BigDecimal pActId, String pResult, String pAttrList, String pCorrelation,
      String pErrorStack) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(7);
    Plsql.update(pConn, "INSERT INTO WFJ_INBOUND_QUEUE (ITEM_TYPE, ITEM_KEY, ACTID, RESULT,"
      + " ATTR_LIST, CORRELATION, ERROR_STACK) VALUES (?, ?, ?, ?, ?, ?, ?)", pItemType, pItemKey,
      pActId, pResult, pAttrList, pCorrelation, pErrorStack);
    return Plsql.row(pItemType, pItemKey, pActId, pResult, pAttrList, pCorrelation, pErrorStack);
  }

  /** Sets how many seconds DequeueOutbound waits for a message. */
  public static ResultSet setDequeueDelay(Connection pConn, BigDecimal pSeconds)
    throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(1);
    Plsql.setVariable(pConn, "WFJ_QUEUE_DEQUEUE_DELAY", pSeconds);
    return Plsql.row(pSeconds);
  }

  /** The event data held by an item attribute (NULL if it has none). */
  public static ResultSet getEventData(Connection pConn, String pItemType, String pItemKey,
      String pName, String pEventData) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(4);
    Object[] row = Plsql.first(pConn, "SELECT EVENT_VALUE FROM WF_ITEM_ATTRIBUTE_VALUES"
      + " WHERE ITEM_TYPE = ? AND ITEM_KEY = ? AND NAME = ?", pItemType, pItemKey, pName);
    return Plsql.row(pItemType, pItemKey, pName, row == null ? null : text(row[0]));
  }

  /**
   * Gives the destination attribute a new, empty event for the transformed document of the
   * source attribute's event, and answers the ROWID of the destination's row.
   */
  public static ResultSet applyTransformation(Connection pConn, String pItemType,
      String pItemKey, String pSource, String pDestination) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(5);
    String where = " FROM WF_ITEM_ATTRIBUTE_VALUES WHERE ITEM_TYPE = ? AND ITEM_KEY = ?"
      + " AND NAME = ?";
    Object[] source = Plsql.first(pConn, "SELECT EVENT_VALUE" + where, pItemType, pItemKey,
      pSource);
    if (source == null || source[0] == null)
    {
      throw Plsql.error(pConn, "Wfj_Queue.ApplyTransformation", "WF_NO_EVENT",
        "Item attribute " + pSource + " of " + pItemType + "/" + pItemKey + " holds no event");
    }
    Plsql.merge(pConn, "WF_ITEM_ATTRIBUTE_VALUES(ITEM_TYPE, ITEM_KEY, NAME, EVENT_VALUE)",
      "ITEM_TYPE, ITEM_KEY, NAME", pItemType, pItemKey, pDestination, null);
    Object[] rowId = Plsql.first(pConn, "SELECT _ROWID_" + where, pItemType, pItemKey,
      pDestination);
    return Plsql.row(rowId[0], pItemType, pItemKey, pSource, pDestination);
  }

  static String text(Object pClob) throws SQLException
  {
    if (pClob instanceof java.sql.Clob)
    {
      java.sql.Clob clob = (java.sql.Clob) pClob;
      return clob.getSubString(1, (int) clob.length());
    }
    return (String) pClob;
  }
}
