package oracle.apps.fnd.wf.design.loader.db;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.Activity;
import oracle.apps.fnd.wf.design.Process;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.sql.CLOB;

/**
 * Data access for a process activity. It also loads the process's activity nodes and stores its
 * diagram.
 */
class WorkflowProcessDao extends ActivityDao
{

  // Part of the CVS keyword
  public static final String RCS_ID="$Header: WorkflowProcessDao.java 26.0 2005/02/15 09:03:24 wfdev noship $";
  public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

  // SQL statement for saving the Activity diagram section on upload
  private static final String UPDATE_DIAGRAM = "BEGIN UPDATE WF_PROCESS_DIAGRAMS set DIAGRAM = :1 WHERE PROCESS_ITEM_TYPE=:2 AND PROCESS_NAME=:3 AND PROCESS_VERSION=:4; END;"; 


  WorkflowProcessDao()
  {
  }

  protected void loadChildren(WorkflowContext pCtx)
    throws WorkflowException
  {
    super.loadChildren(pCtx);

    // The super call runs first. An activity is added only when no child with the same instance
    // label exists yet, so loading twice does not duplicate nodes.
    List list = loadChildren(pCtx, ProcessActivity.class);
    Iterator iter = list.iterator();
    
    while ( iter.hasNext() )
    {
      ProcessActivity node = (ProcessActivity)iter.next();
      Process process = (Process)mActivity;

      if ( process.getProcessActivityByLabel(node.getInstanceLabel()) == null )
      {
        process.addChild(node);
      }
    }
  }
  
  // Creates the process, then stores its diagram section.
  public void create(WorkflowContext pCtx)
    throws WorkflowException
  {
    // The process row is written first, then the diagram update runs against that process's item
    // type, name and version.
    super.create(pCtx);
    
    saveDiagram(pCtx);
  }
  
  /**
   * Returns a session-duration temporary CLOB filled with the text. The caller must free it,
   * because otherwise it lasts until the session ends. IO and SQL failures free it and are both
   * reported as WF_DAO_SAVE_BLOB_FAILED.
   */
  private oracle.sql.CLOB getCLOB(WorkflowContext pCtx, String clobData, Connection conn) throws WFDaoException, SQLException 
  {
    Process process = (Process) mActivity;
    oracle.sql.CLOB tempClob = null;

    try {
      //Create a temporary clob
      tempClob = oracle.sql.CLOB.createTemporary(conn, true, oracle.sql.CLOB.DURATION_SESSION);

      //Open the temporary CLOB in readwrite mode to enable writing
      tempClob.open(oracle.sql.CLOB.MODE_READWRITE);

      //Get the output stream to write
      Writer tempClobWriter = tempClob.getCharacterOutputStream();

      //Write the data into the temporary CLOB
      tempClobWriter.write(clobData);

      //Flush and close the stream
      tempClobWriter.flush();
      // The writer is closed before the CLOB so all text is stored before the LOB is bound.
      tempClobWriter.close();

      //Close the temporary CLOB
      tempClob.close();

      return tempClob;
	} catch (java.io.IOException e) {
      // the CLOB is not returned, so it is freed here
      try { if (tempClob != null) tempClob.freeTemporary(); } catch (SQLException ignore) {}
      HashMap map = new HashMap(1);
      map.put("NAME", process.getName());

      throw new WFDaoException( pCtx, this,
                                "WF_DAO_SAVE_BLOB_FAILED",
                                map,
                                e );
	} catch(SQLException e) {
      try { if (tempClob != null) tempClob.freeTemporary(); } catch (SQLException ignore) {}
      HashMap map = new HashMap(1);
      map.put("NAME", process.getName());

      throw new WFDaoException( pCtx, this,
                                "WF_DAO_SAVE_BLOB_FAILED",
                                map,
                                e );
	} 
  } 
  
  private void saveDiagram(WorkflowContext pCtx)
    throws WorkflowException
  {
    Process process = (Process) mActivity;
    String content = process.getDiagramContent();
    // A null or empty diagram is skipped, and no statement runs.
    if (content != null && content.length()>0 && UPDATE_DIAGRAM != null)
    {
        Connection conn = pCtx.getJDBCConnection();

        CallableStatement cs = null;
        CLOB clob = null;
  
        try {
          clob = getCLOB(pCtx, content, conn);
          cs = conn.prepareCall(UPDATE_DIAGRAM);
          cs.setObject(1, clob);
          cs.setString(2, process.getItemType().getName());
          cs.setString(3, process.getName());
          // The version number is part of the row key, so each version keeps its own diagram.
          cs.setInt(4, process.getVersion().getVersionNumber());
          cs.execute();
        } catch ( SQLException e )
        {
          HashMap map = new HashMap(1);
          map.put("NAME", process.getFullName());

          throw new WFDaoException( pCtx, this,
                                    "WF_DAO_SAVE_DIAGRAM_FAILED",
                                    map, e );
        } finally
        {
          // The temporary CLOB is released on success and on failure.
          try
          {
            if (clob != null)
              clob.freeTemporary();
          }
          catch (SQLException ignore)
          {}
          try
          {
            if (cs != null) cs.close();
          }
          catch (SQLException ignore)
          {}
        }
      }
  }

  
  /**
   * ProcessActivity children are found by a literal WHERE clause on item type (generated name),
   * process name and version. Other child classes go to the superclass.
   */
  public List loadChildren(WorkflowContext pCtx, Class pChildClass)
    throws WorkflowException
  {
    if ( pChildClass == ProcessActivity.class )
    {
      EngineDao dao = DesignDaoFactory.lookupChildDao(mActivity, ProcessActivity.class);
      return dao.find(pCtx, new StringBuffer().append("PROCESS_ITEM_TYPE='")
                      .append(quote(mActivity.getItemType().getGeneratedName())).append("'")
                      .append(" AND PROCESS_NAME='")
                      .append(quote(mActivity.getName())).append("'")
                      .append(" AND PROCESS_VERSION=")
                      .append(mActivity.getVersion().getVersionNumber()).toString());
    }
    else
    {
      return super.loadChildren(pCtx, pChildClass);
    }
  }

  // Doubles single quotes so a value can sit inside a SQL string literal.
  private static String quote(String value)
  {
    // For example, O'Brien becomes O''Brien, which stays one literal inside the surrounding
    // quotes.
    return value == null ? null : value.replace("'", "''");
  }

  protected void assignAttribute(ResultSet rs, Activity activity)
    throws SQLException
  {
    super.assignAttribute(rs, activity);
  }

}
