/*
 * Reads and writes rows of WF_ACTIVITY_TRANSITIONS for a Transition design element. find runs a
 * query narrowed by a caller-supplied WHERE clause and builds one Transition per row. load fills
 * the host transition by its from-activity, result code and to-activity key, while create and save
 * call the WF_LOAD.UPLOAD_ACTIVITY_TRANSITION procedure. The host transition given to
 * setHostObject is shared state used by load and create; find replaces it with each row it builds,
 * so after find it holds the last row read.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.design.Transition;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

class TransitionDao extends DesignElementDao
{
  // Part of the CVS keyword 
  public static final String RCS_ID="$Header: TransitionDao.java 26.1 2005/03/31 01:38:05 wfdev noship $";
  public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

  /**
   * The leading space keeps the table name apart from the preceding "FROM" when the statement is
   * concatenated.
   */
  private static String tableName =  " WF_ACTIVITY_TRANSITIONS";

  /**
   * Starts with a space so it can be appended directly after a WHERE clause or a filter.
   */
  private static String orderBy = " ORDER BY RESULT_CODE";
  
  private static String SELECT_STATEMENT =
          new StringBuffer().append("SELECT ")
                            .append("FROM_PROCESS_ACTIVITY, ")
                            .append("RESULT_CODE, ")
                            .append("PROTECT_LEVEL, ")
                            .append("CUSTOM_LEVEL, ")
                            .append("TO_PROCESS_ACTIVITY, ")
                            .append("ARROW_GEOMETRY FROM ")
                            .append(tableName).toString();

  private static String UPLOAD_STATEMENT = "call WF_LOAD.UPLOAD_ACTIVITY_TRANSITION (:1, :2, :3, :4, :5, :6, :7)";

  private Transition mTransition = null;

  TransitionDao()
  {
  }

  public void setHostObject(Element pComponent)
  {
    // Later calls cast the element's parent to ProcessActivity, so the host should be a transition
    // whose parent is a process activity.
    mTransition = (Transition)pComponent;
  }

  protected void loadChildren(WorkflowContext pCtx) throws WorkflowException
  {
  }

  private Transition createTransition(ResultSet rs)
     throws SQLException
  {
    Transition transition;

    transition = new Transition();
    // The name and the to-node id both come from TO_PROCESS_ACTIVITY, so a transition is named
    // after its target activity.
    transition.setName(rs.getString("TO_PROCESS_ACTIVITY"));
    assignAttribute(rs, transition);
    
    return transition;
  }

  public List find(WorkflowContext pCtx, String filter)
     throws WorkflowException
  {
    if ( pCtx.getLog().test(this, 2) )
    {
      pCtx.getLog().write(this, "Starting find", 2);
    }

    ArrayList list = new ArrayList();
    
    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;
    
    try
    {
      // Wrapping the base query as a subquery lets the filter use the selected column names. For
      // example, the filter "RESULT_CODE = 'X'" gives "SELECT * FROM (SELECT ... FROM
      // WF_ACTIVITY_TRANSITIONS) WHERE RESULT_CODE = 'X' ORDER BY RESULT_CODE".
      cs = conn.prepareStatement(new StringBuffer().append("SELECT * FROM (").append(SELECT_STATEMENT)
              .append(") WHERE ").append(filter).append(orderBy).toString());
      cs.execute();
      rs = cs.getResultSet();

      while ( rs.next() )
      {
        mTransition = createTransition(rs);

        if ( mTransition != null )
        list.add(mTransition);
      }
      
      // If no rows match, an empty list is returned rather than an exception.
      return list;
    }
    catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("FILTER", filter);

      throw new WFDaoException( pCtx, this,
                               "WF_DAO_FIND_FAILED",
                               map, e);
    }
    finally
    {
      // The result set is closed before its statement. Errors while closing are ignored so they
      // cannot replace the returned list or the exception already being thrown.
      try { if ( rs != null ) rs.close(); } catch (SQLException ignore) { }
      try { if ( cs != null ) cs.close(); } catch (SQLException ignore) { }

      if ( pCtx.getLog().test(this, 2) )
      {
        pCtx.getLog().write(this, "Done find", 2);
      }
    }
  }

  public void save(WorkflowContext pCtx)
     throws WorkflowException
  {
    // Saving always goes through the upload procedure, so save and create behave the same.
    create(pCtx);
  }

  public void create(WorkflowContext pCtx)
     throws WorkflowException
  {
    if ( mTransition == null )
      throw new IllegalStateException("Transition must be assigned!");

    if ( pCtx.getLog().test(this, 2) )
    {
      pCtx.getLog().write(this, "Start create transtion", 2);
    }

    Connection conn = getConnection(pCtx);
    OracleCallableStatement ocs = null;

    try
    {
      ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);
      // The source activity is the transition's parent; a parent of another type fails with a
      // ClassCastException.
      ProcessActivity from = (ProcessActivity)mTransition.getParent();
      ocs.setLong(1, from.getInstanceId());
      ocs.setString(2, mTransition.getActivityResultCode());

      ProcessActivity to = mTransition.getToNode();
      // A transition with no target is rejected before the call is executed. This
      // WorkflowException is not a SQLException, so it leaves the method unchanged, and the
      // finally block still closes the statement.
      if ( to != null )
        ocs.setLong(3, to.getInstanceId());
      else
        throw new WorkflowException(pCtx, mTransition, "WF_DAO_CREATE_FAILED");
      
      AccessController ac = mTransition.getAccessController();
      if ( ac != null )
      {
        ocs.setString(4, ac.getProtectLevel());
        ocs.setString(5, ac.getCustomLevel());
      } 
      else
      {
        // Without an access controller, both the protect and custom levels are sent as "-1".
        ocs.setString(4, "-1");
        ocs.setString(5, "-1");
      }

      ocs.setString(6, mTransition.getGeometry());

      // Parameter 7 is an output NUMBER read after execution and handed to checkFault, which
      // decides whether the upload is reported as failed.
      ocs.registerOutParameter(7, OracleTypes.NUMBER);

      ocs.executeUpdate();

      checkFault(pCtx, mTransition, ocs.getBigDecimal(7));
    } catch ( SQLException e )
    {
      HashMap map = new HashMap(1);
      map.put("NAME", mTransition.getFullName());

      throw new WFDaoException( pCtx, this,
                                "WF_DAO_CREATE_FAILED",
                                map, e );
    } finally {
      try { if (ocs != null) ocs.close();} catch (SQLException ignore) {}

      if ( pCtx.getLog().test(this, 2) )
      {
        pCtx.getLog().write(this, "Done create transtion", 2);
      }
    }
  }

  public void load(WorkflowContext pCtx)
     throws WorkflowException
  {
    /*
     * The load() method finds a row in the table
     * by the name and type. If the row is not found,
     * WFDaoException of WF_DAO_LOAD_NOTFOUND is
     * thrown.
     */

    if ( mTransition == null )
      throw new IllegalStateException("Transition must be assigned!");

    if ( pCtx.getLog().test(this, 2) )
    {
      pCtx.getLog().write(this, "Starting load", 2);
    }

    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;
    
    try
    {
      // The lookup key is the from-activity id, result code and to-activity id.
      cs = conn.prepareStatement(new StringBuffer().append(SELECT_STATEMENT)
              .append(" WHERE FROM_PROCESS_ACTIVITY = :1 AND RESULT_CODE = :2 AND TO_PROCESS_ACTIVITY = :3 ")
              .append(orderBy).toString());
      ProcessActivity processActivity = (ProcessActivity)mTransition.getParent();
      cs.setLong(1, processActivity.getInstanceId());
      cs.setString(2, mTransition.getActivityResultCode());
      // A transition with no to-node fails here with a NullPointerException before the query runs.
      cs.setLong(3, mTransition.getToNode().getInstanceId());
      cs.execute();
      rs = cs.getResultSet();

      // Only the first matching row is copied into the host transition.
      if ( rs.next() )
        assignAttribute(rs, mTransition);
      else
      {
        HashMap map = new HashMap(1);
        map.put("NAME", mTransition.getFullName());

        throw new WFDaoException( pCtx, this,
                                 "WF_DAO_LOAD_NOTFOUND",
                                 map );
      }
    } catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("NAME", mTransition.getFullName());

      throw new WFDaoException( pCtx, this,
                               "WF_DAO_LOAD_FAILED",
                               map, e);
    } finally {
      try { if (rs != null) rs.close();} catch (SQLException ignore) {}
      try { if (cs != null) cs.close();} catch (SQLException ignore) {}

      if ( pCtx.getLog().test(this, 2) )
      {
        pCtx.getLog().write(this, "Done load", 2);
      }

    }
  }

  /**
   * After the base class reads its columns, this adds the three transition-specific columns. The
   * target is stored only as an id string and is not resolved to a ProcessActivity here.
   */
  protected void assignAttribute(ResultSet rs, Transition transition)
    throws SQLException
  {
    super.assignAttribute(rs, transition);
    
    transition.setActivityResultCode(rs.getString("RESULT_CODE"));
    transition.setGeometry(rs.getString("ARROW_GEOMETRY"));
    transition.setToNodeId(rs.getString("TO_PROCESS_ACTIVITY"));
  }
  
}
