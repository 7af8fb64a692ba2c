/*
 * Static helpers that move workflow attribute values between the database and strings. The two
 * getters join value rows with attribute definitions, let valueText pick the value column by type,
 * and fill a WFTwoDArray one row at a time. The setters convert a value and update one column of
 * WF_ITEM_ATTRIBUTE_VALUES through setItemAttrValue. All of them use the connection held by the
 * context's WFDB.
 */
package oracle.apps.fnd.wf.engine;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import oracle.apps.fnd.wf.WFContext;
import oracle.apps.fnd.wf.WFException;
import oracle.apps.fnd.wf.WFTwoDArray;

/**
 * Reads and writes the attributes of a workflow item and of a process activity in the
 * database. Values cross this API as strings: numbers in plain decimal form, dates in the
 * default locale's date format (the form WFAttribute compares them in).
 */
public class WFEngineAPI
{
  /**
   * Every item attribute the item has a value for.
   * @return one row per attribute: 0 name, 1 type, 2 value (null if it has none)
   */
  public static WFTwoDArray getItemAttributes(WFContext ctx, String itemType, String itemKey)
    throws SQLException
  {
    String sql = "select V.NAME, A.TYPE, V.TEXT_VALUE, V.NUMBER_VALUE, V.DATE_VALUE"
               + " from WF_ITEM_ATTRIBUTE_VALUES V, WF_ITEM_ATTRIBUTES A"
               + " where V.ITEM_TYPE = ? and V.ITEM_KEY = ?"
               + " and A.ITEM_TYPE = V.ITEM_TYPE and A.NAME = V.NAME";
    // Only the statement is closed; the connection stays open for the context's other users.
    PreparedStatement stmt = ctx.getDB().getConnection().prepareStatement(sql);
    try
    {
      stmt.setString(1, itemType);
      stmt.setString(2, itemKey);
      ResultSet rs = stmt.executeQuery();
      WFTwoDArray attrs = new WFTwoDArray(3, 0);
      for (int r = 0; rs.next(); r++)
      {
        // Inserting before index r when r equals the row count appends a row; at r = 0 the empty
        // array gets row 0.
        attrs.addRows(true, r, 1);
        attrs.setData(0, r, rs.getString(1));
        attrs.setData(1, r, rs.getString(2));
        // The type read from column 2 decides which of the three value columns is used.
        attrs.setData(2, r, valueText(rs.getString(2), rs.getString(3),
                                      rs.getBigDecimal(4), rs.getTimestamp(5)));
      }
      return attrs;
    }
    finally
    {
      stmt.close();
    }
  }

  /**
   * The attribute values of the process activity actid. A value of type ITEMATTR is the name
   * of the item attribute that holds the value.
   * @return one row per attribute: 0 name, 1 type, 2 value (null if it has none), 3 value type
   */
  public static WFTwoDArray getActivityAttributes(WFContext ctx, String itemType,
                                                  String itemKey, BigDecimal actid)
    throws SQLException
  {
    // Types are taken from the highest ACTIVITY_VERSION of each activity attribute.
    String sql = "select AV.NAME, AA.TYPE, AV.TEXT_VALUE, AV.NUMBER_VALUE, AV.DATE_VALUE,"
               + " AV.VALUE_TYPE"
               + " from WF_ACTIVITY_ATTR_VALUES AV, WF_PROCESS_ACTIVITIES PA,"
               + " WF_ACTIVITY_ATTRIBUTES AA"
               + " where AV.PROCESS_ACTIVITY_ID = ?"
               + " and PA.INSTANCE_ID = AV.PROCESS_ACTIVITY_ID"
               + " and AA.ACTIVITY_ITEM_TYPE = PA.ACTIVITY_ITEM_TYPE"
               + " and AA.ACTIVITY_NAME = PA.ACTIVITY_NAME"
               + " and AA.NAME = AV.NAME"
               + " and AA.ACTIVITY_VERSION = (select max(ACTIVITY_VERSION)"
               + " from WF_ACTIVITY_ATTRIBUTES where ACTIVITY_ITEM_TYPE = AA.ACTIVITY_ITEM_TYPE"
               + " and ACTIVITY_NAME = AA.ACTIVITY_NAME and NAME = AA.NAME)";
    PreparedStatement stmt = ctx.getDB().getConnection().prepareStatement(sql);
    try
    {
      stmt.setBigDecimal(1, actid);
      ResultSet rs = stmt.executeQuery();
      WFTwoDArray attrs = new WFTwoDArray(4, 0);
      for (int r = 0; rs.next(); r++)
      {
        String valueType = rs.getString(6);
        attrs.addRows(true, r, 1);
        attrs.setData(0, r, rs.getString(1));
        attrs.setData(1, r, rs.getString(2));
        // For ITEMATTR the text column holds an item attribute name, which is passed on as is
        // whatever the type: a NUMBER attribute pointing at AMOUNT gives the value AMOUNT.
        attrs.setData(2, r, "ITEMATTR".equals(valueType) ? rs.getString(3)
                            : valueText(rs.getString(2), rs.getString(3),
                                        rs.getBigDecimal(4), rs.getTimestamp(5)));
        attrs.setData(3, r, valueType);
      }
      return attrs;
    }
    finally
    {
      stmt.close();
    }
  }

  public static boolean setItemAttrNumber(WFContext ctx, String itemType, String itemKey,
                                          String name, BigDecimal value)
    throws WFException
  {
    return setItemAttrValue(ctx, itemType, itemKey, name, "NUMBER_VALUE", value);
  }

  /**
   * @return false if the value is not a date in the default locale's format, or the item has
   *         no such attribute
   */
  public static boolean setItemAttrDate(WFContext ctx, String itemType, String itemKey,
                                        String name, String value)
    throws WFException
  {
    Date date;
    try
    {
      // Parsed in the same default-locale date style that valueText formats with, so a date the
      // getters read can be written back.
      date = DateFormat.getDateInstance().parse(value);
    }
    catch (ParseException e)
    {
      return false;
    }
    return setItemAttrValue(ctx, itemType, itemKey, name, "DATE_VALUE",
                            new Timestamp(date.getTime()));
  }

  public static boolean setItemAttrDocument(WFContext ctx, String itemType, String itemKey,
                                            String name, String value)
    throws WFException
  {
    // A document value is stored in the text column, just like text.
    return setItemAttrValue(ctx, itemType, itemKey, name, "TEXT_VALUE", value);
  }

  public static boolean setItemAttrText(WFContext ctx, String itemType, String itemKey,
                                        String name, String value)
    throws WFException
  {
    return setItemAttrValue(ctx, itemType, itemKey, name, "TEXT_VALUE", value);
  }

  /**
   * Sets the value column of one item attribute value.
   * @return false if the item has no such attribute
   */
  private static boolean setItemAttrValue(WFContext ctx, String itemType, String itemKey,
                                          String name, String column, Object value)
    throws WFException
  {
    // The column name is joined into the SQL text; the callers here pass only the three fixed
    // column names.
    String sql = "update WF_ITEM_ATTRIBUTE_VALUES set " + column + " = ?"
               + " where ITEM_TYPE = ? and ITEM_KEY = ? and NAME = ?";
    try
    {
      PreparedStatement stmt = ctx.getDB().getConnection().prepareStatement(sql);
      try
      {
        // setObject binds a BigDecimal, Timestamp or String according to its Java type.
        stmt.setObject(1, value);
        stmt.setString(2, itemType);
        stmt.setString(3, itemKey);
        stmt.setString(4, name);
        // Zero updated rows means the item has no value row for that name, which gives false
        // rather than an error.
        return stmt.executeUpdate() > 0;
      }
      finally
      {
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      // A SQL failure becomes a WFException with the driver message as its MESSAGE token.
      WFException wfe = new WFException(ctx, "WF_SQL_ERR");
      wfe.addToken("MESSAGE", e.getMessage());
      throw wfe;
    }
  }

  /**
   * The value of an attribute of the given type, from the column its type keeps it in.
   */
  private static String valueText(String type, String text, BigDecimal number, Date date)
  {
    if ("NUMBER".equals(type))
    {
      // toPlainString avoids exponent form: a BigDecimal of 1E+3 becomes "1000".
      return (number == null ? null : number.toPlainString());
    }
    if ("DATE".equals(type))
    {
      // Only the date style is formatted, so any time of day is dropped.
      return (date == null ? null : DateFormat.getDateInstance().format(date));
    }
    // Any other type, and a null type, takes its value from the text column.
    return text;
  }
}
