package oracle.apps.fnd.wf.common;

import java.sql.Connection;

import oracle.apps.fnd.common.Context;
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
public class WorkflowContextDev extends oracle.apps.fnd.wf.db.WorkflowContext
{
  public static final String RCS_ID = "$Header: WorkflowContextDev.java 26.1 2005/02/15 10:12:10 wfdev1 noship $";
  public static final boolean RCS_ID_RECORDED =
         VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

  /**
   * Creates an WorkflowContext.  This will make the underlying
   * context.
   *
   */
  public WorkflowContextDev()
    throws ContextFactoryException
  {
    // All three constructors only delegate. The parent class here is the db package
    // WorkflowContext, not the common one.
    super();
  }

  /**
   * Creates an WorkflowContext with a Connection to the database..
   *
   * @param conn A valid Connection
   */
  public WorkflowContextDev(Connection conn)
    throws ContextFactoryException
  {
    super(conn);
  }

  /**
   * Creates a WorkflowContext from an existing Context.
   *
   * @param context A Context
   */
  public WorkflowContextDev(Context context)
    throws ContextFactoryException
  {
     super(context);
  }

  /**
   * Reads in the connection information from the system properties.
   */
  protected void retrieveConnectInfo()
  {

    // Reads JVM system properties under the same names as WF_DB_URL, WF_DB_USER and WF_DB_PWD. Any
    // property that is not set leaves its field null.
    mURL            = System.getProperty("DB_URL");
    mUser           = System.getProperty("DB_USER");
    mPassword       = System.getProperty("DB_PASSWORD");
    
  }

}
