// Part of the stand-in for the vendor's JDBC driver (see OracleDriver): the statements and result
// sets of its connections, over H2's.
//
// The SQL text is turned into what H2 runs, by one set of rules:
// - ":N" binds become "?N", the pseudo-column ROWID becomes H2's _ROWID_;
// - "{...}" and "begin ...; end;" wrappers are dropped;
// - "PKG.PROC(args)" (after "call", or alone in a wrapper) becomes "CALL PKG.PROC(args)"; named
//   arguments "NAME => x" pass by position; ":N := F(args)" in a wrapper calls F;
// - "PKG.VAR := v" in a wrapper and "alter session set NAME = v" set the session variables
//   @PKG_VAR and @NAME;
// - a "select ... for update" gets _ROWID_ as an extra last column, so a CLOB read from it writes
//   back into its row.
// A NUMBER read from a result set is a plain decimal without trailing zeros, as the vendor's
// driver gives it (H2 gives NUMBER columns as DECFLOAT: 10 reads as 1E+1).
// A stored procedure (oracle.jdbc.driver.plsql) answers with one row holding the final value of
// each of its parameters in order, a function with its result first: the OUT and IN OUT values are
// read from that row. An empty string bound is NULL, as in the vendor's database.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.CLOB;
import oracle.sql.CustomDatumFactory;
import oracle.sql.ROWID;
import oracle.sql.STRUCT;

class StatementHandler implements InvocationHandler
{
  private static final Pattern BLOCK = Pattern.compile("(?is)begin\\s+(.*?);?\\s*end\\s*;?");
  private static final Pattern FUNCTION = Pattern.compile("(?s):(\\d+)\\s*:=\\s*(.+)");
  private static final Pattern ASSIGN =
    Pattern.compile("(?is)([a-z_][\\w$#]*)\\.([a-z_][\\w$#]*)\\s*:=\\s*(.+)");
  private static final Pattern ALTER =
    Pattern.compile("(?is)alter\\s+session\\s+set\\s+(\\w+)\\s*=\\s*(.+)");
  private static final Pattern CALL =
    Pattern.compile("(?is)(call\\s+)?([a-z_][\\w$#]*(?:\\.[a-z_][\\w$#]*)*)\\s*(?:\\((.*)\\))?");
  private static final Pattern NAMED = Pattern.compile("(?is)\\s*[a-z_][\\w$#]*\\s*=>(.*)");
  private static final Pattern BIND = Pattern.compile("\\s*:(\\d+)\\s*");
  private static final Pattern FOR_UPDATE =
    Pattern.compile("(?is)\\s*select\\s.*\\sfor\\s+update\\s*");
  private static final Pattern FROM = Pattern.compile("(?i)\\sfrom\\s");
  private static final Set<String> OUT_GETTERS = new HashSet<String>(java.util.Arrays.asList(
    "getString", "getInt", "getBigDecimal", "getCLOB", "getROWID"));

  /** WF_EVENT_T has 13 attributes; event_data, the 8th, is what the event columns hold. */
  private static final int EVENT_ATTRIBUTES = 13;
  private static final int EVENT_DATA = 7;

  private final Connection mConn;
  private PreparedStatement mStmt;
  private boolean mCall;
  private boolean mRowId;
  private final Map<Integer, Integer> mColumnOf = new HashMap<Integer, Integer>();
  private final Set<Integer> mSet = new HashSet<Integer>();
  private String[] mOutRow;

  private StatementHandler(Connection pConn)
  {
    mConn = pConn;
  }

  static OracleCallableStatement create(Connection pConn, String pSql) throws SQLException
  {
    StatementHandler handler = new StatementHandler(pConn);
    if (pSql != null)
    {
      handler.prepare(pSql);
    }
    return (OracleCallableStatement) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
      new Class[] { OracleCallableStatement.class }, handler);
  }

  private void prepare(String pSql) throws SQLException
  {
    if (mStmt != null)
    {
      mStmt.close();
    }
    mCall = false;
    mRowId = false;
    mColumnOf.clear();
    mSet.clear();
    mStmt = mConn.prepareStatement(translate(pSql));
  }

  private String translate(String pSql)
  {
    String s = pSql.trim();
    boolean wrapped = false;
    if (s.startsWith("{") && s.endsWith("}"))
    {
      s = s.substring(1, s.length() - 1).trim();
      wrapped = true;
    }
    Matcher m = BLOCK.matcher(s);
    if (m.matches())
    {
      s = m.group(1).trim();
      wrapped = true;
    }
    int target = 0;
    if (wrapped && (m = FUNCTION.matcher(s)).matches())
    {
      target = Integer.parseInt(m.group(1));
      s = m.group(2).trim();
    }
    if (wrapped && target == 0 && (m = ASSIGN.matcher(s)).matches())
    {
      s = "SET @" + m.group(1) + "_" + m.group(2) + " = " + m.group(3);
    }
    else if ((m = ALTER.matcher(s)).matches())
    {
      s = "SET @" + m.group(1) + " = " + m.group(2);
    }
    else if ((m = CALL.matcher(s)).matches() && (wrapped || m.group(1) != null))
    {
      mCall = true;
      int column = 0;
      if (target > 0)
      {
        mColumnOf.put(target, ++column);
      }
      List<String> args = splitArguments(m.group(3));
      for (int i = 0; i < args.size(); i++)
      {
        column++;
        Matcher named = NAMED.matcher(args.get(i));
        // Named arguments are passed in the order they are written, and their names are dropped;
        // the vendor's database matches them to the procedure's parameters by name, so there they
        // may come in any order.
        String arg = named.matches() ? named.group(1).trim() : args.get(i).trim();
        Matcher bind = BIND.matcher(arg);
        if (bind.matches() && !mColumnOf.containsKey(Integer.valueOf(bind.group(1))))
        {
          mColumnOf.put(Integer.valueOf(bind.group(1)), column);
        }
        args.set(i, arg);
      }
      s = "CALL " + m.group(2) + "(" + String.join(", ", args) + ")";
    }
    else if (FOR_UPDATE.matcher(s).matches() && (m = FROM.matcher(s)).find())
    {
      // Rows then carry one column more than the vendor's driver gives for the same query, which
      // getColumnCount and a read past the selected columns will show.
      s = s.substring(0, m.start()) + ", _ROWID_" + s.substring(m.start());
      mRowId = true;
    }
    return replaceBinds(s);
  }

  /** Splits at the commas outside quotes and parentheses. */
  private static List<String> splitArguments(String pArgs)
  {
    List<String> args = new ArrayList<String>();
    if (pArgs == null || pArgs.trim().length() == 0)
    {
      return args;
    }
    int depth = 0;
    int start = 0;
    boolean quoted = false;
    for (int i = 0; i < pArgs.length(); i++)
    {
      char c = pArgs.charAt(i);
      if (c == '\'')
        quoted = !quoted;
      else if (!quoted && c == '(')
        depth++;
      else if (!quoted && c == ')')
        depth--;
      else if (!quoted && depth == 0 && c == ',')
      {
        args.add(pArgs.substring(start, i));
        start = i + 1;
      }
    }
    args.add(pArgs.substring(start));
    return args;
  }

  /** ":N" to "?N" and ROWID to _ROWID_, outside quotes. */
  private static String replaceBinds(String pSql)
  {
    StringBuilder out = new StringBuilder();
    char quote = 0;
    int i = 0;
    while (i < pSql.length())
    {
      char c = pSql.charAt(i);
      if (quote != 0)
      {
        if (c == quote)
          quote = 0;
      }
      else if (c == '\'' || c == '"')
        quote = c;
      else if (c == ':' && i + 1 < pSql.length() && Character.isDigit(pSql.charAt(i + 1)))
        c = '?';
      else if (pSql.regionMatches(true, i, "ROWID", 0, 5) && !isWordChar(pSql, i - 1)
               && !isWordChar(pSql, i + 5))
      {
        out.append("_ROWID_");
        i += 5;
        continue;
      }
      out.append(c);
      i++;
    }
    return out.toString();
  }

  private static boolean isWordChar(String pSql, int pIndex)
  {
    if (pIndex < 0 || pIndex >= pSql.length())
      return false;
    char c = pSql.charAt(pIndex);
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable
  {
    String name = pMethod.getName();
    boolean indexed = pArgs != null && pArgs.length > 0 && pArgs[0] instanceof Integer;
    if (name.startsWith("execute"))
    {
      if (pArgs != null && pArgs.length > 0 && pArgs[0] instanceof String)
      {
        prepare((String) pArgs[0]);
      }
      boolean result = run();
      if (name.equals("executeQuery"))
        return getResultSet();
      if (name.equals("executeUpdate"))
        return mCall ? 0 : mStmt.getUpdateCount();
      return result;
    }
    if (name.equals("registerOutParameter"))
    {
      // Registering does nothing here, and an OUT value can be read for any parameter; the
      // vendor's driver requires an OUT parameter to be registered before the call and rejects
      // reading one that was not.
      return null;
    }
    if (name.startsWith("set") && indexed && pArgs.length > 1)
    {
      mSet.add((Integer) pArgs[0]);
      Object value = pArgs[1];
      if (value == null || "".equals(value) || value instanceof ROWID || value instanceof CLOB)
      {
        int index = (Integer) pArgs[0];
        if (value == null || "".equals(value))
          mStmt.setNull(index, Types.VARCHAR);
        else
          mStmt.setString(index, value instanceof ROWID
                          ? ((ROWID) value).stringValue() : ((CLOB) value).stringValue());
        return null;
      }
    }
    if (mCall && indexed && OUT_GETTERS.contains(name))
    {
      return getOut(name, (Integer) pArgs[0], pArgs.length > 1 ? (Integer) pArgs[1] : null);
    }
    if (name.equals("getResultSet"))
    {
      return getResultSet();
    }
    if (mStmt == null)
    {
      if (name.equals("close"))
        return null;
      throw new SQLException("No SQL statement given yet");
    }
    return OracleDriver.delegate(mStmt, pMethod, pArgs);
  }

  private boolean run() throws SQLException
  {
    if (!mCall)
    {
      return mStmt.execute();
    }
    int count = mStmt.getParameterMetaData().getParameterCount();
    for (int i = 1; i <= count; i++)
    {
      // A parameter left unbound is sent as NULL here, where the vendor's driver refuses to run a
      // call with a missing IN or OUT parameter.
      if (!mSet.contains(i))
      {
        mStmt.setNull(i, Types.VARCHAR);
      }
    }
    mOutRow = null;
    mStmt.execute();
    ResultSet rs = mStmt.getResultSet();
    if (rs != null)
    {
      try
      {
        if (rs.next())
        {
          mOutRow = new String[rs.getMetaData().getColumnCount()];
          for (int i = 0; i < mOutRow.length; i++)
          {
            mOutRow[i] = rs.getString(i + 1);
          }
        }
      }
      finally
      {
        rs.close();
      }
    }
    return false;
  }

  private Object getOut(String pName, int pIndex, Integer pScale)
  {
    Integer column = mColumnOf.get(pIndex);
    String value = mOutRow == null || column == null || column > mOutRow.length
      ? null : mOutRow[column - 1];
    switch (pName)
    {
      case "getInt":
        return value == null ? 0 : new BigDecimal(value).intValue();
      case "getBigDecimal":
        if (value == null)
          return null;
        return pScale == null ? new BigDecimal(value)
          : new BigDecimal(value).setScale(pScale, RoundingMode.HALF_UP);
      case "getCLOB":
        return value == null ? null : new CLOB(value);
      case "getROWID":
        return value == null ? null : new ROWID(value);
      default:
        return value;
    }
  }

  private ResultSet getResultSet() throws SQLException
  {
    final ResultSet rs = mStmt.getResultSet();
    if (rs == null)
    {
      return null;
    }
    final boolean rowId = mRowId;
    return (ResultSet) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
      new Class[] { OracleResultSet.class },
      (proxy, method, args) -> {
        String name = method.getName();
        if (name.equals("getCustomDatum"))
        {
          return getEvent(rs, (Integer) args[0], (CustomDatumFactory) args[1], rowId);
        }
        if (args != null && args.length == 1 && (name.equals("getString")
            || name.equals("getBigDecimal")))
        {
          int column = args[0] instanceof String
            ? rs.findColumn((String) args[0]) : (Integer) args[0];
          int type = rs.getMetaData().getColumnType(column);
          if (type == Types.NUMERIC || type == Types.DECIMAL)
          {
            BigDecimal value = rs.getBigDecimal(column);
            if (value != null)
            {
              value = value.stripTrailingZeros();
              value = value.scale() < 0 ? value.setScale(0) : value;
            }
            return name.equals("getString") && value != null ? value.toPlainString() : value;
          }
        }
        return OracleDriver.delegate(rs, method, args);
      });
  }

  /**
   * An event column holds the event's data: it comes back as a WF_EVENT_T whose event_data is a
   * CLOB over that text (empty for NULL), writing back into the row when the row was selected
   * FOR UPDATE.
   */
  private Object getEvent(ResultSet pRs, int pIndex, CustomDatumFactory pFactory, boolean pRowId)
    throws SQLException
  {
    String text = pRs.getString(pIndex);
    ResultSetMetaData md = pRs.getMetaData();
    CLOB data = pRowId
      ? new CLOB(text, mConn, "UPDATE \"" + md.getSchemaName(pIndex) + "\".\""
                 + md.getTableName(pIndex) + "\" SET \"" + md.getColumnName(pIndex)
                 + "\" = ? WHERE _ROWID_ = ?",
                 pRs.getObject(md.getColumnCount()))
      : new CLOB(text);
    // Only event_data is filled and the other twelve attributes stay null, whereas the vendor's
    // driver reads every attribute of a real object column.
    Object[] attributes = new Object[EVENT_ATTRIBUTES];
    attributes[EVENT_DATA] = data;
    return pFactory.create(new STRUCT("WF_EVENT_T", attributes), Types.STRUCT);
  }
}
