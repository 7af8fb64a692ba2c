/*
 * Bundles a shared WFDB, the session charset, an error stack and a resource manager into one
 * object that workflow code passes around. Every caller holding the same context shares one
 * database object, and so one connection.
 */
package oracle.apps.fnd.wf;

import oracle.apps.fnd.common.ErrorStack;

/**
 * What a workflow program and its Java function activities share: the database, the character
 * set of the session, one error stack that lasts as long as the context, and the resource
 * manager.
 */
public class WFContext
{
  private WFDB mDB;
  private String mCharset;
  /**
   * Made once per context, so messages added by any caller pile up on the same stack.
   */
  private ErrorStack mErrorStack = new ErrorStack();
  private WFResourceManager mResourceManager;

  public WFContext(WFDB db, String charset)
  {
    mDB = db;
    mCharset = charset;
  }

  public WFDB getDB()
  {
    return mDB;
  }

  public ErrorStack getWFErrorStack()
  {
    return mErrorStack;
  }

  public void registerResourceManager(WFResourceManager resourceManager)
  {
    mResourceManager = resourceManager;
  }

  /**
   * Closes the database connection; the next use of the database opens a new one.
   */
  public void releaseJDBCConnection()
  {
    // Anyone still holding the old Connection object now holds a closed one; the next
    // getConnection opens a new one.
    mDB.releaseConnection();
  }
}
