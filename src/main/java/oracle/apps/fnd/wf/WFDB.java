/*
 * Holds logon details for one Oracle database and opens a single JDBC connection lazily.
 * getConnection and releaseConnection share mConn: the connection is cached until a release closes
 * it and forgets it, and the next getConnection then opens a fresh one.
 */
package oracle.apps.fnd.wf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

/**
 * The database a workflow program works on: the logon and the JDBC URL, made of the driver
 * prefix (for example "jdbc:oracle:thin:@") and the connect string. It opens one connection on
 * first use and hands out that same connection until it is released, so work done through
 * several callers commits or rolls back together.
 */
public class WFDB
{
  private String mUser;
  private String mPassword;
  private String mUrl;
  private Connection mConn;

  public WFDB(String user, String password, String jdbcStr, String database)
  {
    mUser = user;
    mPassword = password;
    // The parts are joined with nothing between them, so jdbcStr must end where the connect string
    // begins, as "jdbc:oracle:thin:@" does.
    mUrl = jdbcStr + database;
  }

  /**
   * @return the connection, opened on the first call; null if it could not be opened
   */
  public Connection getConnection()
  {
    if (mConn == null)
    {
      try
      {
        DriverManager.registerDriver(new OracleDriver());
        mConn = DriverManager.getConnection(mUrl, mUser, mPassword);
      }
      catch (SQLException e)
      {
        // The message is only printed and mConn stays null, so the caller gets null and the next
        // call tries again.
        System.out.println(e.getMessage());
      }
    }
    return mConn;
  }

  /**
   * Closes the connection, if one is open; the next getConnection opens a new one.
   */
  public void releaseConnection()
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
      // Cleared even when close throws, so the next getConnection always attempts a new
      // connection.
      mConn = null;
    }
  }
}
