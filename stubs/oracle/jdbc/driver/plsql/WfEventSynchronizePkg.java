// Stand-in for the workflow database's stored package WF_EVENT_SYNCHRONIZE_PKG: the event-system
// tables as XML and back. A record is one row:
//   <WF_TABLE_DATA>
//    <WF_EVENTS>
//     <GUID>...</GUID>
//     <NAME>...</NAME>
//    </WF_EVENTS>
//   </WF_TABLE_DATA>
// with one element per column that is not NULL, named as the column; each tag of the record
// itself stands on its own line. Upload matches rows by primary key: a new row is inserted, an
// existing one is overwritten in FORCE mode and kept in UPGRADE mode (WF_EVENTS_PKG.loadersetmode).
// A download is the records inside <oracle.apps.wf.event.all.sync>, so it is never empty (NULL).
package oracle.jdbc.driver.plsql;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class WfEventSynchronizePkg
{
  private static final String RECORD = "WF_TABLE_DATA";

  /** Each table, the name its rows are chosen by, and their owner tag (null: none). */
  private static final String[][] TABLES = {
    { "WF_SYSTEMS", "NAME", null },
    { "WF_AGENTS", "NAME", null },
    { "WF_AGENT_GROUPS", "(SELECT A.NAME FROM WF_AGENTS A WHERE A.GUID = GROUP_GUID)", null },
    { "WF_EVENTS", "NAME", "OWNER_TAG" },
    { "WF_EVENT_GROUPS", "(SELECT E.NAME FROM WF_EVENTS E WHERE E.GUID = GROUP_GUID)",
      "(SELECT E.OWNER_TAG FROM WF_EVENTS E WHERE E.GUID = GROUP_GUID)" },
    { "WF_EVENT_SUBSCRIPTIONS",
      "(SELECT E.NAME FROM WF_EVENTS E WHERE E.GUID = EVENT_FILTER_GUID)", "OWNER_TAG" } };

  /** The tables of each object kind, as indexes into TABLES. */
  private static final Map<String, int[]> OBJECTS = new LinkedHashMap<String, int[]>();
  static
  {
    OBJECTS.put("AGENTS", new int[] { 1, 2 });
    OBJECTS.put("EVENTS", new int[] { 3, 4 });
    OBJECTS.put("SUBSCRIPTIONS", new int[] { 5 });
    OBJECTS.put("ALL", new int[] { 0, 1, 2, 3, 4, 5 });
  }

  /**
   * The XML of the objects of one kind (AGENTS, EVENTS, SUBSCRIPTIONS or ALL) whose name is the
   * key (pExact 1) or matches it as a LIKE pattern; NULL key: all. The owner tag, when given,
   * narrows the objects that have one.
   */
  public static ResultSet createSyncClob(Connection pConn, String pObject, String pKey,
      BigDecimal pExact, String pOwner, String pClob) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(5);
    return Plsql.row(pObject, pKey, pExact, pOwner,
      syncClob(pConn, pObject, pKey, pExact, pOwner));
  }

  /** As createsyncclob; a failure is answered in the error code and message parameters. */
  public static ResultSet createSyncClob2(Connection pConn, String pObject, String pKey,
      BigDecimal pExact, String pOwner, String pClob, String pErrorCode, String pErrorMessage)
    throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(7);
    try
    {
      return Plsql.row(pObject, pKey, pExact, pOwner,
        syncClob(pConn, pObject, pKey, pExact, pOwner), null, null);
    }
    catch (SQLException e)
    {
      return Plsql.row(pObject, pKey, pExact, pOwner, null,
        Plsql.variable(pConn, "WF_CORE_ERROR_NAME"), e.getMessage());
    }
  }

  private static String syncClob(Connection pConn, String pObject, String pKey,
      BigDecimal pExact, String pOwner) throws SQLException
  {
    int[] tables = pObject == null ? null : OBJECTS.get(pObject.toUpperCase());
    if (tables == null)
    {
      throw Plsql.error(pConn, "WF_EVENT_SYNCHRONIZE_PKG.CreateSyncClob", "WF_INVALID_OBJECT",
        "Unknown object " + pObject + "; expected one of " + OBJECTS.keySet());
    }
    StringBuilder xml = new StringBuilder("<oracle.apps.wf.event.all.sync>\n");
    for (int t = 0; t < tables.length; t++)
    {
      String[] table = TABLES[tables[t]];
      List<Object> args = new ArrayList<Object>();
      StringBuilder sql = new StringBuilder("SELECT * FROM " + table[0] + " WHERE 1 = 1");
      if (pKey != null)
      {
        boolean exact = pExact != null && pExact.intValue() == 1;
        sql.append(" AND " + table[1] + (exact ? " = ?" : " LIKE ?"));
        args.add(pKey);
      }
      if (pOwner != null && table[2] != null)
      {
        sql.append(" AND " + table[2] + " = ?");
        args.add(pOwner);
      }
      PreparedStatement ps = pConn.prepareStatement(sql + " ORDER BY 1, 2");
      try
      {
        for (int i = 0; i < args.size(); i++)
        {
          ps.setObject(i + 1, args.get(i));
        }
        ResultSet rs = ps.executeQuery();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next())
        {
          xml.append('<').append(RECORD).append(">\n <").append(table[0]).append(">\n");
          for (int i = 1; i <= md.getColumnCount(); i++)
          {
            String value = rs.getString(i);
            if (value != null)
            {
              String column = md.getColumnName(i);
              xml.append("  <").append(column).append('>').append(escape(value))
                .append("</").append(column).append(">\n");
            }
          }
          xml.append(" </").append(table[0]).append(">\n</").append(RECORD).append(">\n");
        }
      }
      finally
      {
        ps.close();
      }
    }
    return xml.append("</oracle.apps.wf.event.all.sync>\n").toString();
  }

  private static String escape(String pValue)
  {
    return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** Uploads one record; pType is its table's tag, e.g. "<WF_EVENTS>". */
  public static ResultSet uploadObject(Connection pConn, String pType, String pRecord)
    throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(2);
    String context = "WF_EVENT_SYNCHRONIZE_PKG.UploadObject(" + pType + ")";
    String table = pType == null ? "" : pType.replaceAll("[<>\\s]", "").toUpperCase();
    boolean known = false;
    for (int i = 0; i < TABLES.length; i++)
    {
      known |= TABLES[i][0].equals(table);
    }
    Element row = null;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      Element record = factory.newDocumentBuilder()
        .parse(new InputSource(new StringReader(pRecord))).getDocumentElement();
      for (Node n = record.getFirstChild(); n != null && row == null; n = n.getNextSibling())
      {
        if (n instanceof Element && n.getNodeName().equals(table))
          row = (Element) n;
      }
    }
    catch (Exception e)
    {
      throw Plsql.error(pConn, context, "WF_INVALID_XML", "Record is not XML: " + e.getMessage());
    }
    if (!known || row == null)
    {
      throw Plsql.error(pConn, context, "WF_INVALID_OBJECT",
        "Record holds no " + pType + " of a known table");
    }
    Map<String, String> values = new LinkedHashMap<String, String>();
    for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        String text = n.getTextContent();
        values.put(n.getNodeName().toUpperCase(), text.length() == 0 ? null : text);
      }
    }
    DatabaseMetaData md = pConn.getMetaData();
    String pattern = table.replace("_", md.getSearchStringEscape() + "_");
    List<String> columns = new ArrayList<String>();
    ResultSet rs = md.getColumns(null, "PUBLIC", pattern, null);
    while (rs.next())
    {
      columns.add(rs.getString("COLUMN_NAME"));
    }
    rs.close();
    List<String> keys = new ArrayList<String>();
    rs = md.getPrimaryKeys(null, "PUBLIC", table);
    while (rs.next())
    {
      keys.add(rs.getString("COLUMN_NAME"));
    }
    rs.close();
    for (String column : values.keySet())
    {
      if (!columns.contains(column))
        throw Plsql.error(pConn, context, "WF_INVALID_COLUMN", table + " has no column " + column);
    }
    List<Object> keyValues = new ArrayList<Object>();
    StringBuilder where = new StringBuilder();
    for (String key : keys)
    {
      if (values.get(key) == null)
        throw Plsql.error(pConn, context, "WF_MISSING_KEY", table + " record lacks " + key);
      where.append(where.length() == 0 ? " WHERE " : " AND ").append(key).append(" = ?");
      keyValues.add(values.get(key));
    }
    try
    {
      if (Plsql.first(pConn, "SELECT 1 FROM " + table + where, keyValues.toArray()) == null)
      {
        String marks = String.join(", ", java.util.Collections.nCopies(values.size(), "?"));
        Plsql.update(pConn, "INSERT INTO " + table + " (" + String.join(", ", values.keySet())
          + ") VALUES (" + marks + ")", values.values().toArray());
      }
      else if ("FORCE".equalsIgnoreCase(
                 (String) Plsql.variable(pConn, "WF_EVENTS_PKG_LOADER_MODE")))
      {
        List<Object> args = new ArrayList<Object>();
        StringBuilder set = new StringBuilder();
        for (String column : columns)
        {
          set.append(set.length() == 0 ? " SET " : ", ").append(column).append(" = ?");
          args.add(values.get(column));
        }
        args.addAll(keyValues);
        Plsql.update(pConn, "UPDATE " + table + set + where, args.toArray());
      }
    }
    catch (SQLException e)
    {
      if ("23505".equals(e.getSQLState()))
        throw Plsql.error(pConn, context, "WF_DUPLICATE",
          "ORA-00001: unique constraint (" + table + ") violated");
      throw e;
    }
    return Plsql.row(pType, pRecord);
  }
}
