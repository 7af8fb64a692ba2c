/*
 * Looks up a resource's text and id in WF_RESOURCES for the session language and keeps each hit in
 * a cache that subclasses can read. wCtx supplies both the connection and the error stack that SQL
 * failures are reported on.
 */
package oracle.apps.fnd.wf;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.common.ResObject;

/**
 * Reads resources (texts with their ids) from WF_RESOURCES in the session language. Each one
 * read is kept in wCache under its type followed by its name, where a subclass's getResource
 * looks first.
 */
public class WFResourceManager
{
  /**
   * Keyed by the type and name joined with no separator; for example, type WFTKN and name HELLO
   * give the key WFTKNHELLO.
   */
  protected Hashtable wCache = new Hashtable();
  private WFContext wCtx;

  public WFResourceManager(WFContext ctx)
  {
    wCtx = ctx;
  }

  /**
   * Reads the resource of the given type and name in the session language and caches it.
   * @return the resource, or null if there is none, no connection or a database error
   */
  public ResObject queryResourceFromDB(String resType, String resName)
  {
    String sql = "select TEXT, ID from WF_RESOURCES"
               + " where TYPE = ? and NAME = ? and LANGUAGE = userenv('LANG')";
    Connection dbConn = wCtx.getDB().getConnection();
    // A missing connection gives a plain null, with nothing added to the error stack.
    if (dbConn == null)
    {
      return null;
    }
    try
    {
      PreparedStatement stmt = dbConn.prepareStatement(sql);
      try
      {
        stmt.setString(1, resType);
        stmt.setString(2, resName);
        ResultSet rs = stmt.executeQuery();
        // A miss is not cached, so a later call asks the database again.
        if (!rs.next())
        {
          return null;
        }
        ResObject result = new ResObject(rs.getString(1), rs.getString(2));
        // Only the first matching row is read and cached.
        wCache.put(resType + resName, result);
        return result;
      }
      finally
      {
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      // Reported as WF_SQL_ERR with the driver message as its MESSAGE token; the caller sees only
      // null.
      wCtx.getWFErrorStack().addMessage("WFERR", "WF_SQL_ERR");
      wCtx.getWFErrorStack().addToken("MESSAGE", e.getMessage());
      return null;
    }
  }
}
