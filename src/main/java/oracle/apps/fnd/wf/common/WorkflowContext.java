package oracle.apps.fnd.wf.common;

import java.sql.Connection;
import java.util.Properties;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.ResourceStore;
import oracle.apps.fnd.common.VersionInfo;

/**
 * The WorkflowContext class is the central interface for providing
 * ORACLE environment-related information to the Oracle Workflow engine.
 *
 * This is a wrapper for services supplied by the Context.
 *
 *
 * @see         oracle.apps.fnd.wf.common.ContextFactoryInterface
 * @see         oracle.apps.fnd.wf.common.ContextFactoryException
 */
public class WorkflowContext
{
  public static final String RCS_ID = "$Header: WorkflowContext.java 26.19 2004/02/10 02:47:15 wfdev2 ship $";
  public static final boolean RCS_ID_RECORDED =
         VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

  /**
   * Built once when the class is initialized. If the factory returns null, every constructor below
   * throws.
   */
  private static ContextFactoryInterface mContextFactory;

  public final static String PROPERTIES_RESOURCE = "WorkflowContextProperties.properties";

  /**
   * Static, so all instances share it. Each construction loads the resource into this same object
   * again, and keys from earlier loads stay.
   */
  private static Properties workflowProperties = new Properties();

  static
  {
    mContextFactory = ContextFactoryUtils.makeContextFactory();
  }

  private Context mContext;

  /**
   * Creates an WorkflowContext.  This will make the underlying
   * context.
   *
   */
  public WorkflowContext()
    throws ContextFactoryException
  {
    String errorMsg = null;

    // A failed static factory load only surfaces here, on the first construction.
    if (mContextFactory == null)
    {
      errorMsg = "The ContextFactory was not loaded properly";
      throw new ContextFactoryException(errorMsg);
    }

    mContext = mContextFactory.makeContext();

    // Runs after mContext is set, because a load failure is logged through getLog(), which needs
    // the context.
    loadProperties();
  }

  /**
   * Creates an WorkflowContext with a Connection to the database..    
   *
   * @param conn A valid Connection
   */
  public WorkflowContext(Connection conn)
    throws ContextFactoryException
  {
    String errorMsg = null;

    // A null connection is rejected before the factory check, so that error takes priority.
    if (conn == null)
    {
      errorMsg = "The specified Connection is null";
      throw new ContextFactoryException(errorMsg);
    }

    if (mContextFactory == null)
    {
      errorMsg = "The ContextFactory was not loaded properly";
      throw new ContextFactoryException(errorMsg);
    }

    mContext = mContextFactory.makeContext(conn);

    loadProperties();
  }

  /**
   * Creates a WorkflowContext from an existing Context.
   *
   * @param context A Context
   */
  public WorkflowContext(Context context)
    throws ContextFactoryException
  {
    String errorMsg = null;

    if (mContextFactory == null)
    {
      errorMsg = "The ContextFactory was not loaded properly";
      throw new ContextFactoryException(errorMsg);
    }

    mContext = mContextFactory.makeContext(context);

    loadProperties();
  }

  /**
   * Public method to get access to the underlying context
   */
  public Context getContext()
  {
    return mContext;
  }

  /**
   * Returns the database identifier.
   */
  public String getDatabaseId()
  {
    // Each cover returns null instead of throwing when there is no underlying context.
    if (mContext == null) return null;

    return mContext.getDatabaseId();
  }

  /**
   * Retrieve the EnvironmentStore.
   */
  public EnvironmentStore getEnvStore()
  {
    if (mContext == null) return null;

    return mContext.getEnvStore();
  }

  /**
   * Retrieve the ErrorStack.
   */
  public ErrorStack getErrorStack()
  {
    if (mContext == null) return null;

    return mContext.getErrorStack();
  }

  /**
   * Retrieve the JDBC connection.
   */
  public Connection getJDBCConnection()
  {
    if (mContext == null) return null;

    return mContext.getJDBCConnection();
  }

  /**
   * Retrieve the Log.
   */
  public Log getLog()
  {
    if (mContext == null) return null;

    return mContext.getLog();
  }

  /**
   * Retrieve the ResourceStore.
   */
  public ResourceStore getResourceStore()
  {
    if (mContext == null) return null;

    return mContext.getResourceStore();
  }

  /**
   * Returns the current session id.
   */
  public String getSessionId()
  {
    if (mContext == null) return null;

    return mContext.getSessionId();
  }

  /**
   * Cover for Context method -- releases the JDBC connection for re-use
   */
  public void releaseJDBCConnection()
  {
    if (mContext == null) return;

    mContext.releaseJDBCConnection();
  }
  
  public void loadProperties()
  {
    try
    {
      // The resource name is resolved relative to this class's package. A missing file gives a
      // null stream, and Properties.load then throws. That is caught below, so construction still
      // succeeds with whatever properties were already loaded.
      workflowProperties.load(WorkflowContext.class.getResourceAsStream(PROPERTIES_RESOURCE));
    }
    catch (Exception e)
    {
      if (getLog() != null) {
      getLog().write("Could not load " + PROPERTIES_RESOURCE + ".", 4);
      }
    }

  }
  
  public String getProperty(String name)
  {
    return workflowProperties.getProperty(name);
  }

  
  public Object lookup(String propName)
  {
    try 
    {
      // The property must name a FactoryInterface class with a public no-argument constructor. A
      // missing property, a bad class or a failing factory all end in null.
      FactoryInterface factory = (FactoryInterface)Class.forName(getProperty(propName)).newInstance();
      return factory.makeObject();
    } 
    catch (Exception e)
    {
    }
    return null;
  }


  /**
   * String representation
   */
  public String toString()
  {
    if (mContext == null) return null;

    return mContext.toString();
  }
}
