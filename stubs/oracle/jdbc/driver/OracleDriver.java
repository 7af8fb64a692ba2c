// Stand-in for the vendor's oracle.jdbc.driver.OracleDriver: accepts jdbc:oracle:thin:@... and
// jdbc:oracle:oci8:@... URLs, ignores host, port, service, user and password, and opens the H2
// file database named by the system property wf.db (default "wfdb" in the working directory) in
// Oracle mode. A new database gets the schema script wf_schema.sql first. Its connections turn the
// vendor's SQL and PL/SQL forms into what H2 runs (see StatementHandler).
package oracle.jdbc.driver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver
{
  private static final String[] PREFIXES = { "jdbc:oracle:thin:", "jdbc:oracle:oci8:" };

  public boolean acceptsURL(String pUrl)
  {
    for (int i = 0; pUrl != null && i < PREFIXES.length; i++)
    {
      if (pUrl.startsWith(PREFIXES[i]))
      {
        return true;
      }
    }
    return false;
  }

  public Connection connect(String pUrl, Properties pInfo) throws SQLException
  {
    if (!acceptsURL(pUrl))
    {
      return null;
    }
    String path = new File(System.getProperty("wf.db", "wfdb")).getAbsolutePath();
    final Connection conn =
      new org.h2.Driver().connect("jdbc:h2:file:" + path + ";MODE=Oracle", new Properties());
    synchronized (OracleDriver.class)
    {
      Statement stmt = conn.createStatement();
      try
      {
        ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA"
                                         + " WHERE SCHEMA_NAME = 'WF_LOAD'");
        rs.next();
        if (rs.getInt(1) == 0)
        {
          stmt.execute("RUNSCRIPT FROM 'classpath:/oracle/jdbc/driver/wf_schema.sql'");
        }
        // The code selects a column named VALUE, a keyword to H2.
        stmt.execute("SET NON_KEYWORDS VALUE");
      }
      catch (SQLException e)
      {
        conn.close();
        throw e;
      }
      finally
      {
        stmt.close();
      }
    }
    return (Connection) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
      new Class[] { OracleConnection.class },
      (proxy, method, args) -> {
        String name = method.getName();
        if (name.equals("prepareCall") || name.equals("prepareStatement"))
        {
          return StatementHandler.create(conn, (String) args[0]);
        }
        if (name.equals("createStatement"))
        {
          return StatementHandler.create(conn, null);
        }
        if (name.equals("equals"))
        {
          return proxy == args[0];
        }
        return delegate(conn, method, args);
      });
  }

  static Object delegate(Object pTarget, Method pMethod, Object[] pArgs) throws Throwable
  {
    try
    {
      return pMethod.invoke(pTarget, pArgs);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }

  public DriverPropertyInfo[] getPropertyInfo(String pUrl, Properties pInfo)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    // This stub always returns 1, where the vendor driver reports the major version of its own
    // release.
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    // This stub always answers false, while the vendor driver answers true.
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }
}
