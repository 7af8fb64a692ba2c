// Part of the stand-in for the workflow database's stored packages (one class per package in this
// folder, reached through the H2 aliases of wf_schema.sql): what the packages share.
//
// A procedure answers with one row holding the final value of each of its parameters, in order
// (a function: its result first), which the stand-in driver reads as OUT values. H2 also calls a
// procedure once to learn its columns before running it; it then gets only the columns.
// Package variables and NLS settings are H2 session variables.
package oracle.jdbc.driver.plsql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

final class Plsql
{
  private Plsql()
  {
  }

  /** True when H2 only asks for the columns of the procedure's row. */
  static boolean describing(Connection pConn) throws SQLException
  {
    return pConn.getMetaData().getURL().startsWith("jdbc:columnlist:");
  }

  static ResultSet columns(int pCount)
  {
    SimpleResultSet rs = new SimpleResultSet();
    for (int i = 1; i <= pCount; i++)
    {
      rs.addColumn("P" + i, Types.VARCHAR, Integer.MAX_VALUE, 0);
    }
    return rs;
  }

  static ResultSet row(Object... pValues)
  {
    SimpleResultSet rs = (SimpleResultSet) columns(pValues.length);
    Object[] row = new Object[pValues.length];
    for (int i = 0; i < row.length; i++)
    {
      row[i] = pValues[i] instanceof BigDecimal ? ((BigDecimal) pValues[i]).toPlainString()
        : pValues[i] == null ? null : pValues[i].toString();
    }
    rs.addRow(row);
    return rs;
  }

  private static PreparedStatement prepare(Connection pConn, String pSql, Object[] pArgs)
    throws SQLException
  {
    PreparedStatement ps = pConn.prepareStatement(pSql);
    for (int i = 0; i < pArgs.length; i++)
    {
      ps.setObject(i + 1, pArgs[i]);
    }
    return ps;
  }

  /** The first row of a query, or null. */
  static Object[] first(Connection pConn, String pSql, Object... pArgs) throws SQLException
  {
    PreparedStatement ps = prepare(pConn, pSql, pArgs);
    try
    {
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
      {
        return null;
      }
      Object[] row = new Object[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < row.length; i++)
      {
        row[i] = rs.getObject(i + 1);
      }
      return row;
    }
    finally
    {
      ps.close();
    }
  }

  static int update(Connection pConn, String pSql, Object... pArgs) throws SQLException
  {
    PreparedStatement ps = prepare(pConn, pSql, pArgs);
    try
    {
      return ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }

  /** Inserts or updates the row of pTable ("TABLE(COL, ...)") whose pKeys columns match. */
  static void merge(Connection pConn, String pTable, String pKeys, Object... pValues)
    throws SQLException
  {
    StringBuilder marks = new StringBuilder("?");
    for (int i = 1; i < pValues.length; i++)
    {
      marks.append(", ?");
    }
    update(pConn, "MERGE INTO " + pTable + " KEY(" + pKeys + ") VALUES(" + marks + ")", pValues);
  }

  static Object variable(Connection pConn, String pName) throws SQLException
  {
    return first(pConn, "SELECT @" + pName)[0];
  }

  static void setVariable(Connection pConn, String pName, Object pValue) throws SQLException
  {
    update(pConn, "SET @" + pName + " = ?", pValue);
  }

  static BigDecimal decimal(Object pValue)
  {
    return pValue == null ? null : new BigDecimal(pValue.toString());
  }

  /** The code of the session language, as USERENV('LANG'); null if unknown. */
  static String language(Connection pConn) throws SQLException
  {
    Object[] row = first(pConn, "SELECT CODE FROM WF_LANGUAGES"
                         + " WHERE NLS_LANGUAGE = COALESCE(@NLS_LANGUAGE, 'AMERICAN')");
    return row == null ? null : (String) row[0];
  }

  /** Keeps the error for WF_CORE.Get_Error and returns it to be thrown. */
  static SQLException error(Connection pConn, String pContext, String pName, String pMessage)
    throws SQLException
  {
    setVariable(pConn, "WF_CORE_ERROR_NAME", pName);
    setVariable(pConn, "WF_CORE_ERROR_MESSAGE", pMessage);
    setVariable(pConn, "WF_CORE_ERROR_STACK", pContext + ": " + pMessage);
    return new SQLException(pMessage);
  }
}
