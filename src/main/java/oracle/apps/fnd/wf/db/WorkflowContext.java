package oracle.apps.fnd.wf.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.ContextFactoryException;
import oracle.apps.fnd.wf.common.StreamLog;
import oracle.apps.fnd.wf.common.WorkflowEnvironmentStore;
import oracle.apps.fnd.wf.common.WorkflowResourceStore;
import oracle.jdbc.driver.OracleDriver;

/**
 * A Context is passed through out almost every method. This provides an access
 * to a connection and every logger instance in the Workflow system. Thus, every
 * user defined function who wants to speak to the database, or log error can do
 * so otherwise, it initiates a new session, and write to different log which is
 * not ideal. The creation of a context is dependent on the environment. This
 * context is for the database.
 */
public class WorkflowContext extends Context {

   public static final String RCS_ID = "$Header: WorkflowContext.java 26.6 2004/02/27 23:45:02 dev2 ship $";
   public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.db");

    /**
     * Becomes true only in the Connection constructor. finalize() reads it to decide whether to
     * close mConn.
     */
    private Boolean mConnectionPassed = new Boolean(false);
    /**
     * These fields are static, so every instance in the JVM shares one set of connect info.
     */
    protected static String mURL;
    protected static String mUser;
    protected static String mPassword;

    /**
     * Becomes true after the first retrieveConnectInfo() call. Later connections reuse the stored
     * values even if the system properties change.
     */
    private static Boolean mConnectInfoRetrievedFlag = new Boolean(false);

  /**
   * Creates a context without a connection. The connection is obtained
   * lazily by getJDBCConnection().
   */
   public WorkflowContext()
   throws ContextFactoryException {

      // We check whether the AFLOG_FILENAME system property is set.  If not, we
      // set it to point to a WF.log file in the $OC4J_HOME/log directory.
      // There is a Catch-22 in how this log is set if the log message is
      // immediately written in the StreamLog constructor below. So we must set
      // the property before we even create the StreamLog instance.
      Properties systemProps = System.getProperties();
      // The default is applied only when the property is unset, so an explicitly configured path
      // is kept. For example, with oracle.j2ee.home=/opt/oc4j and separator "/", the path is
      // /opt/oc4j/log/WF.log. Without that property it is WF.log, relative to the working
      // directory.
      if (systemProps.get("AFLOG_FILENAME") == null) {
        String fileSep = System.getProperty("file.separator");
        String oc4jHome = System.getProperty("oracle.j2ee.home");
        String fileName;
        if (oc4jHome != null) {
          fileName = oc4jHome + fileSep + "log" + fileSep + "WF.log";
        } else {
          fileName = "WF.log";
        }
        systemProps.put("AFLOG_FILENAME", fileName);
        // The property is JVM-wide, so it applies to every later context and to any other reader
        // of AFLOG_FILENAME.
        System.setProperties(systemProps);
      }

      mEnvStore = new WorkflowEnvironmentStore(this);
      mLog = new StreamLog(this);
      mResStore = new WorkflowResourceStore(this);
      
   } // WorkflowContext()

  /**
   * Creates the context by setting up environment store, logger and
   * resource store. The environment store, logger and resource store
   * is needed to write to the error stack, log and error message.
   * respectively in the oracle.apps.fnd.wf.common.Context.
   * @param The connection to be used for this Context.
   */
   public WorkflowContext(Connection conn)
   throws ContextFactoryException {

	  // We check whether the AFLOG_FILENAME system property is set.  If not, we
	  // set it to point to a WF.log file in the $OC4J_HOME/log directory.
	  // There is a Catch-22 in how this log is set if the log message is
	  // immediately written in the StreamLog constructor below. So we must set
	  // the property before we even create the StreamLog instance.
	  Properties systemProps = System.getProperties();
	  if (systemProps.get("AFLOG_FILENAME") == null) {
		String fileSep = System.getProperty("file.separator");
		String oc4jHome = System.getProperty("oracle.j2ee.home");
		String fileName;
		if (oc4jHome != null) {
		  fileName = oc4jHome + fileSep + "log" + fileSep + "WF.log";
		} else {
		  fileName = "WF.log";
		}
		systemProps.put("AFLOG_FILENAME", fileName);
		System.setProperties(systemProps);
	  }

      // Assigned before the stores and log are built. If they call getJDBCConnection(), they get
      // this connection rather than a new one.
      mConn = conn;
      mEnvStore = new WorkflowEnvironmentStore(this);
      mLog = new StreamLog(this);
      mResStore = new WorkflowResourceStore(this);
      // This stays true even when conn is null. A connection later opened lazily is then not
      // closed by finalize() and needs an explicit releaseJDBCConnection().
      mConnectionPassed = new Boolean(true);
   } // WorkflowContext(conn)

 /**
  * Creating a database context from another Context is not supported;
  * this constructor always throws an exception.
  * @param The context passed in.
  */
   public WorkflowContext(Context context)
   throws ContextFactoryException {
      
        // We check whether the AFLOG_FILENAME system property is set.  If not, we
        // set it to point to a WF.log file in the $OC4J_HOME/log directory.
        // There is a Catch-22 in how this log is set if the log message is
        // immediately written in the StreamLog constructor below. So we must set
        // the property before we even create the StreamLog instance.
        Properties systemProps = System.getProperties();
        // The property is set even though construction fails just below.
        if (systemProps.get("AFLOG_FILENAME") == null) {
          String fileSep = System.getProperty("file.separator");
          String oc4jHome = System.getProperty("oracle.j2ee.home");
          String fileName;
          if (oc4jHome != null) {
            fileName = oc4jHome + fileSep + "log" + fileSep + "WF.log";
          } else {
            fileName = "WF.log";
          }
          systemProps.put("AFLOG_FILENAME", fileName);
          System.setProperties(systemProps);
        }

	String errorMsg = null;
	errorMsg = "Cannot use constructor with Context with db.WorkflowContext";
	throw new ContextFactoryException(errorMsg);

   } // WorkflowContext(Context)

 /**
  * Gets the connection. If the connection has not been initialized,
  * a new connection is gotten from the location specified in
  * getNewConnection().
  * @return The JDBC connection.
  */
   public final Connection getJDBCConnection() {

      // Lazy open. If it fails, ContextFactoryException propagates, which means that exception is
      // unchecked because this method declares none. mConn stays null, so the next call tries
      // again.
      if(mConn == null) {
         mConn = getNewConnection();
      }

      return super.getJDBCConnection();

   } // getJDBCConnection()

 /**
  * Gets a new connection from getNewConnection(). If it cannot be
  * obtained, the failure is logged and null is returned.
  * @return The JDBC connection obtained from getNewConnection(), or null.
  */
   public final Connection getExtraJDBCConnection() {

    // The extra connection is separate from mConn and is not tracked. The caller owns it and must
    // pass it to releaseExtraJDBCConnection(); finalize() never closes it.
    String METHOD_NAME = "getExtraJDBCConnection()";

    Connection conn = null;

    try {
        conn = getNewConnection();
    } catch (ContextFactoryException e) {
        mLog.write( this, METHOD_NAME + " Could not get a new connection -> " + e, 5 );
        // The failure is swallowed after logging, so callers must check for null.
        return null;
    }

    return conn;
    
   } // getExtraJDBCConnection()

  /**
   * This method closes the JDBC connection obtained from getNewConnection() and
   * sets it to null so that if the getJDBCConnection() is called again, a new
   * connection will be opened. A failure to close is logged.
   */
   public final void releaseJDBCConnection() {

      String METHOD_NAME = "releaseJDBCConnection()";

      if (mConn != null) {
        try {
            // This also closes a connection that was passed in by the caller. After that,
            // getJDBCConnection() opens a new one via getNewConnection().
            mConn.close();
        } catch (SQLException e) {
            mLog.write( this, "releaseJDBCConnection() Could not close the connection -> "+e, 5 );
        }
        // Cleared even when close() fails, so the same connection is never returned again.
        mConn = null;
      }
      
    } // releaseJDBCConnection()


  /**
   * Releases the connection gotten using getExtraJDBCConnetion() method.
   * A failure to close is logged.
   */
   public final void releaseExtraJDBCConnection(Connection conn) {

      String METHOD_NAME = "releaseExtraJDBCConnection()";

      if (conn != null) {
        try {
            conn.close();
        } catch (SQLException e) {
            mLog.write( this, "releaseExtraJDBCConnection() Could not close the connection -> "+e, 5 );
        }
      }
      
    } // releaseExtraJDBCConnection(Connection)

 /**
  * Releases the connection unless it was passed in by the caller.
  */
   protected final void finalize() {
        // Auto-unboxes the Boolean flag. A context built with a connection never closes mConn
        // here.
        if(!mConnectionPassed)
            releaseJDBCConnection();
   } // finalize()

/**
 * A default implementation which gets the connection info from system properties.
 */
   protected void retrieveConnectInfo () {
        // Runs at most once per JVM through getNewConnection(). All three values must be non-null
        // to use direct JDBC; otherwise the JNDI data source is used.
        mURL = System.getProperty("DB_URL");
        mUser = System.getProperty("DB_USER");
        mPassword = System.getProperty("DB_PASSWORD");
    }

  /**
   * This gets a new connection and turns off the auto commit.
   * @return The connection obtained.
   * @throws oracle.apps.fnd.wf.common.ContextFactoryException if the connection could not be obtained.
   */
   private Connection getNewConnection()
   throws ContextFactoryException {

        Connection conn = null;
        String errorMsg = null;
        
        // grab connect info only if it has not been retrieved yet.
        synchronized(WorkflowContext.class)
        {
            // Only the first call in the JVM retrieves the info. A subclass override of
            // retrieveConnectInfo() therefore takes effect once for all instances.
            if(!mConnectInfoRetrievedFlag)
            {
                retrieveConnectInfo();
                mConnectInfoRetrievedFlag = new Boolean(true);
            }
        }

        // use direct JDBC URL if all properties are set
        if( mURL != null &&
            mUser != null &&
            mPassword != null ) {
            
            // register Oracle JDBC driver
            try { 
                // The driver is registered again on every direct-JDBC connection request.
                DriverManager.registerDriver(
                    new OracleDriver());
            } catch (SQLException se) {
                errorMsg = "Unable to register driver because the following Exception occurred -> " + se;
                throw new ContextFactoryException(errorMsg);
            }
            
            // make the connection to the database
            try {
                conn = DriverManager.getConnection(mURL, mUser, mPassword);
                // Auto-commit is off on both paths, so work done on the connection persists only
                // after an explicit commit.
                conn.setAutoCommit(false);
            } catch (SQLException se) {
                errorMsg = "Unable to make connection to the database because the following Exception occurred --> "+se;
                throw new ContextFactoryException(errorMsg);
            }
            
        } else {
            // use data source
            DataSource connectionDS = null;
            // Fully qualified because Context here means oracle.apps.fnd.common.Context.
            javax.naming.Context initialContext = null; 
                            
            try {
                initialContext = new InitialContext();
                // When any DB_ property is missing, the JNDI name jdbc/WorkflowDS must be bound.
                connectionDS = (DataSource)initialContext.lookup("jdbc/WorkflowDS");
            }
            catch (NamingException ne) {
                errorMsg = "Unable to get intial context because the following Exception occurred -> " + ne;
                throw new ContextFactoryException(errorMsg);
            }

            // A null lookup result is treated as a failure, not returned.
            if (connectionDS != null) {
                try {
                    conn = connectionDS.getConnection();
                    if (conn != null) {
                        conn.setAutoCommit(false);
                        return conn;
                    } else {
                        errorMsg = "Unable to get connection as data source returned null";
                        throw new ContextFactoryException(errorMsg);
                    }
                } catch (SQLException se) {
                    errorMsg = "Unable to get connection from data source because the following Exception occurred -> " + se;
                    throw new ContextFactoryException(errorMsg);
                }
            } else {
                errorMsg = "Unable to get connection as data source from initial context is null";
                throw new ContextFactoryException(errorMsg);
            }
        }

        // Reached only on the direct-JDBC path; the data-source path returns or throws above.
        return conn;
        
   } // getNewConnection()

    
    public static void main(String[] args) {
        WorkflowContext wc = new WorkflowContext();
        Connection conn = null;
        try {
            conn = wc.getJDBCConnection();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The static fields are filled by the first connection attempt, before any connect failure
        // can occur.
        System.out.println("URL: " + mURL);
        System.out.println("Username: " + mUser);
        // the password itself is never printed
        System.out.println("Password: " + (mPassword == null ? null : "********"));
        if (conn == null) {
            System.out.println("Could not get JDBC conn.");
            System.exit(1);
        }
        System.out.println("Successfully got JDBC conn.");
    }
} // class WorkflowContext
