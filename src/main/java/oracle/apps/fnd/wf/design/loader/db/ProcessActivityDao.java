/*
 * Reads and writes workflow process activities (activity instances placed inside a process)
 * against WF_PROCESS_ACTIVITIES. The caller first binds a ProcessActivity with setHostObject; load
 * then fills it from one matching row and pulls in its attribute values and transitions through
 * the DAOs that DesignDaoFactory returns. save and create push the host through the
 * WF_LOAD.UPLOAD_PROCESS_ACTIVITY procedure and copy back the instance id the database assigns.
 * find is the query path for many rows, and it replaces the host object with each row it builds.
 * SQL failures are wrapped in WFDaoException carrying a NAME or FILTER value.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.AttributeValue;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.design.Transition;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

class ProcessActivityDao extends DesignElementDao 
{
  public static final String RCS_ID="$Header: ProcessActivityDao.java 26.1 2005/03/31 01:38:00 wfdev noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");


  /**
   * Table behind every query here; writes go through the stored procedure instead.
   */
  private static String tableName = "WF_PROCESS_ACTIVITIES";

  /**
   * The numbered comments are 1-based positions in the select list, but rows are read by column
   * name, so the order does not matter; the names must still match those that assignAttribute and
   * the WHERE filters use.
   */
  private static String SELECT_STATEMENT =
  new StringBuffer()
  .append("SELECT ")
  //1
  .append("PROCESS_NAME, PROCESS_VERSION, ")
  //3
  .append("PROCESS_ITEM_TYPE, ")
  //4
  .append("ACTIVITY_ITEM_TYPE, ACTIVITY_NAME, ")
  //6
  .append("INSTANCE_ID, INSTANCE_LABEL, ")
  //8
  .append("PERFORM_ROLE_TYPE, PROTECT_LEVEL, CUSTOM_LEVEL, ")
  // 11
  .append("START_END, DEFAULT_RESULT, ICON_GEOMETRY, ")
  // 14
  .append("PERFORM_ROLE, USER_COMMENT")
  .append(" FROM ")
  .append(tableName)
  .toString();


   /**
    * Parameters 1 to 15 carry the activity, 6 is also read back as the stored instance id, and 16
    * returns a status that create passes to checkFault.
    */
   private static String UPLOAD_STATEMENT =
  "call WF_LOAD.UPLOAD_PROCESS_ACTIVITY (:1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12, :13, :14, :15, :16)";


  /**
   * Required by create and load, which throw IllegalArgumentException when it is null; find
   * overwrites it with each row it reads.
   */
  private ProcessActivity mProcessActivity = null;


    //instance methods
    public void setHostObject(Element pComponent)
    {
      mProcessActivity = (ProcessActivity) pComponent;
    }


    /**
     * The INSTANCE_ID text becomes the constructor key, and assignAttribute then overwrites the
     * remaining fields, including the name.
     */
    private ProcessActivity createActivity(ResultSet rs) throws SQLException
    {
      ProcessActivity act = new ProcessActivity(rs.getString("INSTANCE_ID"));
      assignAttribute(rs, act);
      return act;
    }

    /**
     * Returns one ProcessActivity per row that matches the caller's SQL condition, in result-set
     * order, and an empty list when none match; the host object is left pointing at the last row
     * built.
     */
    public List find(WorkflowContext pCtx, String filter) throws WorkflowException
    {

      List<ProcessActivity> list = new ArrayList<ProcessActivity>();

      if(pCtx.getLog().test(this, 2))
        pCtx.getLog().write(this, "Starting load", 2);
        
      Connection conn = getConnection(pCtx);

      PreparedStatement cs = null;
      ResultSet rs = null;


      try
      {
         // Wrapping the select as a subquery lets the filter name any selected column; the filter
         // text is appended verbatim and is not bound as a parameter.
         cs = conn.prepareStatement("SELECT * FROM ("+SELECT_STATEMENT+") WHERE "+filter);
         cs.execute();
         rs = cs.getResultSet();
         while(rs.next())
         {
            mProcessActivity = createActivity(rs);
            if(mProcessActivity!=null)
               list.add(mProcessActivity);
         }

      }
      catch(SQLException e) {
            HashMap map = new HashMap(1);
            map.put("FILTER", filter);
            throw new WFDaoException(pCtx, this, "WF_DAO_FIND_FAILED",
                                                             map, e);
      }
      finally
      {
          try { if(rs != null)rs.close();} catch(SQLException e){}
          try { if(cs != null)cs.close(); }catch(SQLException e){}

          // Unlike the start message, this one is written without checking the log level first.
          pCtx.getLog().write(this, "Done load", 2);
      }

      return list;
    }

    /**
     * Every save is an upload, so new and existing activities take the same path.
     */
    public void save(WorkflowContext pCtx) throws WorkflowException {
       create(pCtx);
    }

    public void create(WorkflowContext pCtx) throws WorkflowException {

       if(mProcessActivity == null)
         throw new IllegalArgumentException("ProcessActivity must be assiged to its dao object");


      if(pCtx.getLog().test(this, 2))
        pCtx.getLog().write(this, "Starting load", 2);

      Connection conn = getConnection(pCtx);

      OracleCallableStatement ocs = null;

      try
      {
             ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);

           // Binding order follows the procedure's parameter list (item type before process name),
           // not the select column order.
           ocs.setString(1, mProcessActivity.getProcess().getItemType().getName());// 1
           ocs.setString(2, mProcessActivity.getProcess().getName());// 2
           ocs.setInt(3, mProcessActivity.getProcess().getVersion().getVersionNumber());// 3
           ocs.setString(4, mProcessActivity.getItemType());// 4
           ocs.setString(5, mProcessActivity.getActivityName());//5
           ocs.setLong(6, mProcessActivity.getInstanceId()); //6
           ocs.setString(7, mProcessActivity.getInstanceLabel());//7
            // process access
           AccessController ac = mProcessActivity.getAccessController();
           // Without an access controller both levels are sent as -1; when one is present its
           // level strings must parse as integers, otherwise parseInt throws
           // NumberFormatException, which the SQLException handler below does not catch.
           if(ac!=null) {
             ocs.setInt(8, Integer.parseInt(ac.getProtectLevel()));
             ocs.setInt(9, Integer.parseInt(ac.getCustomLevel()));
           } else {
             ocs.setInt(8, -1);
             ocs.setInt(9,  -1);
           }
           // A null or empty performer type is sent as CONSTANT. For example, a type of "" binds
           // "CONSTANT" at parameter 14.
           String performerType = mProcessActivity.getPerformerNameType();
           if(performerType==null || performerType.length()==0) {
               performerType = "CONSTANT";
           }
           // The end test runs first, so a node that is both an end and a start is stored as END;
           // any other node gets SQL NULL.
           if(mProcessActivity.isEndNode()) {
             ocs.setString(10, "END");
           }
           else if(mProcessActivity.isAStartNode(null)) {
             ocs.setString(10, "START");
           }
           else {
             ocs.setNull(10, Types.VARCHAR);
           }
           ocs.setString(11, mProcessActivity.getDefaultResult()); //11
           ocs.setString(12, mProcessActivity.getIconGeometry()); //12
           ocs.setString(13, mProcessActivity.getPerformerName());//13
           ocs.setString(14, performerType); //14
           ocs.setString(15, mProcessActivity.getComment()); //15


          // Registering 6 as an out parameter after setLong makes it in/out, so the procedure can
          // replace the id that was sent.
          ocs.registerOutParameter(6, OracleTypes.NUMBER);
          ocs.registerOutParameter(16, OracleTypes.NUMBER);

          ocs.executeUpdate();
          // The status is checked before the id is read, so the host keeps its old instance id
          // whenever checkFault throws.
          this.checkFault(pCtx, mProcessActivity, ocs.getBigDecimal(16));
          BigDecimal instanceId = ocs.getBigDecimal(6);
          mProcessActivity.setInstanceId(instanceId.longValue());


      }
      catch(SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME", mProcessActivity.getFullName());
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED",
                                                             map, e);
      }
      finally
      {
        try { if(ocs != null)ocs.close(); }catch(SQLException e){}

        if(pCtx.getLog().test(this, 2))
          pCtx.getLog().write(this, "Done load", 2);
      }



    }


    /**
     * Fills the host from the first row found by one of three lookups, then attaches its children;
     * a missing row raises WF_DAO_LOAD_NOTFOUND.
     */
    public void load(WorkflowContext pCtx) throws WorkflowException
    {
       if(mProcessActivity == null)
         throw new IllegalArgumentException("ProcessActivity must be assiged to its dao object");


      if(pCtx.getLog().test(this, 2))
        pCtx.getLog().write(this, "Starting load", 2);

      Connection conn = getConnection(pCtx);

      PreparedStatement cs = null;
      ResultSet rs = null;
      StringBuffer filter = new StringBuffer(" WHERE ");

      try
      {
         // A non-zero instance id is looked up directly; otherwise the activity is matched by its
         // owning process and label, or, with no process, as an activity under the ROOT process.
         if(mProcessActivity.getInstanceId() != 0)
        {
          cs = conn.prepareStatement(SELECT_STATEMENT+" WHERE INSTANCE_ID = :1");
          cs.setLong(1, mProcessActivity.getInstanceId());
        }
        else if(mProcessActivity.getProcess() != null)
        {
          filter.append("PROCESS_NAME=:1")
                .append(" AND PROCESS_ITEM_TYPE=:2")
                .append(" AND PROCESS_VERSION=:3")
                .append(" AND INSTANCE_LABEL=:4 ");

          cs = conn.prepareStatement(SELECT_STATEMENT+filter);
          cs.setString(1, mProcessActivity.getProcess().getName());
          cs.setString(2, mProcessActivity.getProcess().getItemType().getName());
          cs.setInt(3, mProcessActivity.getProcess().getVersion().getVersionNumber());
          cs.setString(4, mProcessActivity.getInstanceLabel());

        }
        else
        {
          filter.append("PROCESS_NAME='ROOT'")
                .append(" AND ACTIVITY_ITEM_TYPE=:1")
                .append(" AND ACTIVITY_NAME=:2");

           cs = conn.prepareStatement(SELECT_STATEMENT+filter);

          cs.setString(1, mProcessActivity.getItemType());
          cs.setString(2, mProcessActivity.getActivityName());

       }

         cs.execute();
         rs = cs.getResultSet();
         // Only the first row is used even if the filter matches several.
         if(rs.next())
            assignAttribute(rs, mProcessActivity);
         else
         {
            HashMap map = new HashMap(1);
            map.put("NAME", mProcessActivity.getFullName());
            // In the instance-id branch the filter still holds only " WHERE ", so that is what the
            // error shows.
            map.put("FILTER", filter);
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND",
                                                             map);
         }

      // Children are queried by instance id, so they must load after assignAttribute has set the
      // id from the row.
      this.loadChildren(pCtx);


      }
      catch(SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME", mProcessActivity.getFullName());
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED",
                                                             map, e);
      }
      finally
      {
          try { if(rs != null)rs.close();} catch(SQLException e){}
          try { if(cs != null)cs.close(); }catch(SQLException e){}

          if(pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Done load", 2);
      }

    }


     /**
      * Attribute values are attached before transitions, each through addChild on the host.
      */
     protected void loadChildren(WorkflowContext pCtx) throws WorkflowException
     {
      if(pCtx.getLog().test(this, 2))
        pCtx.getLog().write(this, "Start loadChildren", 2);

        List list = loadChildren(pCtx, AttributeValue.class);

       if(pCtx.getLog().test(this, 1))
        pCtx.getLog().write(this, "Loaded "+list.size()+" attribute values", 1);

       Iterator iter = list.iterator();
       while(iter.hasNext())
       {
          AttributeValue value = (AttributeValue) iter.next();
          mProcessActivity.addChild(value);
       }

       list = loadChildren(pCtx, Transition.class);
       if(pCtx.getLog().test(this, 1))
         pCtx.getLog().write(this, "Loaded "+list.size()+" transitions", 1);

       Iterator transitionIter = list.iterator();
       while(transitionIter.hasNext())
       {
          Transition transition = (Transition) transitionIter.next();
          mProcessActivity.addChild(transition);
       }

        if(pCtx.getLog().test(this, 2))
          pCtx.getLog().write(this, "Done loadChildren"
                           , 2);
     }

     /**
      * AttributeValue and Transition children are found by the host's instance id through their
      * own DAOs; any other class goes to the superclass. For example, id 42 gives the filter
      * PROCESS_ACTIVITY_ID='42'.
      */
     public List loadChildren(WorkflowContext pCtx, Class pChildClass) throws WorkflowException
      {

         List returnList = null;
         if(pChildClass == AttributeValue.class )
         {

            EngineDao dao = DesignDaoFactory.lookup(AttributeValue.class);
            returnList = dao.find(pCtx, "PROCESS_ACTIVITY_ID='"+mProcessActivity.getInstanceId()+"'");
         }

         if(pChildClass == Transition.class )
         {
            EngineDao dao = DesignDaoFactory.lookup(Transition.class);

            if(returnList == null)
              return dao.find(pCtx, "FROM_PROCESS_ACTIVITY='"+mProcessActivity.getInstanceId()+"'");
            else
              returnList.addAll(dao.find(pCtx, "FROM_PROCESS_ACTIVITY='"+mProcessActivity.getInstanceId()+"'"));
            return returnList;
         }
         else if(returnList != null)
            return returnList;
         else
            return super.loadChildren(pCtx, pChildClass);
      }



    /**
     * The superclass fields are set first, so the columns read here override any field both set.
     */
    protected void assignAttribute(ResultSet rs, ProcessActivity activity) throws SQLException
    {
      super.assignAttribute(rs, activity);

      activity.setIconGeometry(rs.getString("ICON_GEOMETRY"));
      activity.setNodeType(rs.getString("START_END"));
      activity.setDefaultResult(rs.getString("DEFAULT_RESULT"));
      activity.setInstanceId(rs.getInt("INSTANCE_ID"));
      // The element name is the instance id as text, so id 1234 gives the name "1234".
      activity.setName(""+rs.getInt("INSTANCE_ID"));
      activity.setInstanceLabel(rs.getString("INSTANCE_LABEL"));
      activity.setPerformerNameType(rs.getString("PERFORM_ROLE_TYPE"));
      activity.setPerformerName(rs.getString("PERFORM_ROLE"));
      // USER_COMMENT is shown as the display name; create sends getComment back in that slot.
      activity.setDisplayName(rs.getString("USER_COMMENT"));
      activity.setActivityName(rs.getString("ACTIVITY_NAME"));
      activity.setItemType(rs.getString("ACTIVITY_ITEM_TYPE"));
    }


} // ProcessActivityDao
