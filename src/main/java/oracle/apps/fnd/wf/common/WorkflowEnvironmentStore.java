package oracle.apps.fnd.wf.common;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.VersionInfo;

/**
 * This is the implementation of the <a
 * href="EnvironmentStore.html">EnvironmentStore</a>
 * interface for the workflow-specific ORACLE environment.
 *
 *
 */

public class WorkflowEnvironmentStore implements EnvironmentStore
{

  public static final String RCS_ID = "$Header: WorkflowEnvironmentStore.java 26.2 2005/02/18 01:49:20 wfdev1 ship $";
  public static final boolean RCS_ID_RECORDED =
         VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");
         
  /**
   * This will store all the environment settings
   */
  private Properties mEnvVars;

  /**
   * Construct a new <code>WorkflowEnvironmentStore</code> instance. 
   * <p>
   * This is initialized with only the DB_ID, when a connection is available --
   * use the <code>setEnv</code> method to insert Environment settings.
   */
  public WorkflowEnvironmentStore(Context context)
  {
    // The store starts empty. DB_ID is added only when the context already has a connection.
    mEnvVars = new Properties();

    // A ContextFactoryException while getting the connection is swallowed, leaving the store
    // without DB_ID.
    try
    {
      Connection conn = context.getJDBCConnection();
      if (conn != null)
      {
        String dbId = retrieveDBId(conn);
        // If retrieveDBId returns null, setEnv ignores it and DB_ID stays unset.
        setEnv("DB_ID",dbId);
      }
    }
    catch (ContextFactoryException ce)
    {
    }
    
   }

  /**
   * Purge all values from the store.
   */
  public void clear()
  {
    mEnvVars.clear();
  }

  /**
   * Purges any misc settings, such as NLS language. Not necessary
   * for WorkFlow ES.
   */
  public void clearNLSSetting()
  {
  }

  /**
   * Obtain the value of an environment variable.
   * @param   name  The name of the desired Environment variable.
   */
  public String getEnv(String name)
  {
    String propertyValue = mEnvVars.getProperty(name);

    if (propertyValue == null)
    {
          // A miss falls back to the JVM system property and caches it. Later changes to that
          // system property are not seen for this name.
          propertyValue = System.getProperty(name);
          if (propertyValue != null)
          {
              setEnv(name,propertyValue);
          }
    }
    
    return propertyValue;
  }

  /**
   * Obtain the names of all defined environment variables.
   */
  public Enumeration getEnvNames()
  {
    // Lists only names set explicitly or cached by getEnv, not all system properties.
    return mEnvVars.keys();
  }

  /**
   * Unset an environment variable.
   * @param   name  The name of the desired Environment variable.
   */
  public void reset(String name)
  {
    mEnvVars.remove(name);
    return;
  }

  /**
   * Set the value of an environment variable.
   *
   * Any current value for the same name will be replaced.
   * <p>
   * Comparison to initialization method <code>WorkflowEnvironmentStore</code> :
   * <dl>
   * <dt>=== Initializer === <dd>Sets all values, purges old values 
   * <dt>&nbsp;
   * <dt>=== Set ==========<dd>Set or change a value, keep old values</dl>
   * @param name  The name of the Environment variable
   * @param value The value of the environment variable.
   */
  public void setEnv(String name, String value)
  {
    // A null name or value is silently ignored. setEnv cannot unset a name; use reset for that.
    if ((name != null) && (value != null))
    {
      mEnvVars.put(name,value);
    }
    return;
  }

  /**
   * This is a private static method used to retrieve the database instance id.
   *
   */

  private static String retrieveDBId(Connection conn)
  {
    // For host "dbhost" and instance "orcl" the result is "dbhost_orcl". gv$instance can hold
    // several rows, and only the first is read.
    final String DB_ID_SELECT_STMT = "SELECT (host_name || '_' || instance_name) db_id FROM gv$instance";
    String result = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try
    {

      ps = conn.prepareStatement(DB_ID_SELECT_STMT);

      rs = ps.executeQuery();
      // With no rows, next() returns false and getString throws SQLException. That is caught, so
      // the result stays null.
      rs.next();
      result = rs.getString("db_id");

    }
    catch (SQLException e)
    {
      System.err.println(e.toString());
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (rs != null)
        {
          rs.close();
        }

        if (ps != null)
        {
          ps.close();
        }

      }
      catch (SQLException e)
      { }
    }
    return result;
  }

}
