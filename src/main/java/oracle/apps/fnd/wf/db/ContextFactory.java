package oracle.apps.fnd.wf.db;

import java.sql.Connection;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.ContextFactoryException;
import oracle.apps.fnd.wf.common.ContextFactoryInterface;

/**
 * Provides class to make contexts for the database.
 */
public class ContextFactory implements ContextFactoryInterface
{

   public static final String RCS_ID = "$Header: ContextFactory.java 26.0 2003/03/05 00:46:44 dev1 ship $";
   public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.db");

  /**
   * Returns a context object created without a connection.
   * @throws oracle.apps.fnd.wf.common.ContextFactoryException if failed to create a context.
   */
   public Context makeContext()
   throws ContextFactoryException {

     // The context opens no connection here; getJDBCConnection() opens one on first use. Building
     // it also sets AFLOG_FILENAME if that property is unset.
     return new WorkflowContext();

   } // makeContext()

  /**
   * Returns a context object having the desired connection. It calls the
   * WorkflowContext constructor with the connection.
   * @param The connection to be used for this Context.
   * @throws oracle.apps.fnd.wf.common.ContextFactoryException if failed to create a context.
   */
   public Context makeContext(Connection conn)
   throws ContextFactoryException {

     // The context marks this connection as passed in, so finalize() leaves it open and the caller
     // keeps ownership of it.
     return new WorkflowContext(conn);

   } // makeContext(Connection)

 /**
  * Calls the WorkflowContext constructor that takes a Context, which is not
  * supported for the database context and always throws an exception.
  * @param context The context passed to the constructor.
  * @throws oracle.apps.fnd.wf.common.ContextFactoryException if failed to create a context.
  */
   public Context makeContext(Context context)
   throws ContextFactoryException {

     // Never returns normally. AFLOG_FILENAME may still be set before the exception is thrown.
     return new WorkflowContext(context);
   } // makeContext(Context)

} // class ContextFactory
