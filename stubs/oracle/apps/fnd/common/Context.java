// Stand-in for the outside class oracle.apps.fnd.common.Context, which no registry serves.
package oracle.apps.fnd.common;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The base of a context: a JDBC connection with the environment store, log,
 * resource store and error stack that go with it. Subclasses set the fields.
 */
public class Context
{
  private static int sLastSessionId;

  protected Connection mConn;
  protected EnvironmentStore mEnvStore;
  protected Log mLog;
  protected ResourceStore mResStore;

  private ErrorStack mErrorStack = new ErrorStack();
  private String mSessionId;

  public Context()
  {
    synchronized (Context.class)
    {
      mSessionId = String.valueOf(++sLastSessionId);
    }
  }

  public Connection getJDBCConnection()
  {
    return mConn;
  }

  /**
   * Closes the connection and forgets it; a failure to close is ignored.
   */
  public void releaseJDBCConnection()
  {
    if (mConn != null)
    {
      try
      {
        mConn.close();
      }
      catch (SQLException e)
      {
      }
      mConn = null;
    }
  }

  /**
   * @return the environment value DB_ID, or null if there is none
   */
  public String getDatabaseId()
  {
    return (mEnvStore == null ? null : mEnvStore.getEnv("DB_ID"));
  }

  public EnvironmentStore getEnvStore()
  {
    return mEnvStore;
  }

  public ErrorStack getErrorStack()
  {
    return mErrorStack;
  }

  public Log getLog()
  {
    return mLog;
  }

  public ResourceStore getResourceStore()
  {
    return mResStore;
  }

  /**
   * @return an id of this context, unique within the virtual machine
   */
  public String getSessionId()
  {
    return mSessionId;
  }
}
