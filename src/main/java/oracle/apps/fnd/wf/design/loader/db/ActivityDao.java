/*
 * Maps workflow activity definitions between the activities view and in-memory Activity objects.
 * Every query is SELECT_STATEMENT plus a WHERE clause and the fixed ORDER BY. createActivity turns
 * each row into a FunctionActivity, Process, Notification or EventActivity, and assignAttribute
 * fills in its fields. The instance operations create, load and synch work on the activity given
 * to setHostObject, so that call must come first; without it they throw IllegalStateException.
 * Writing goes through one stored procedure call whose out parameters return the new version and a
 * fault code, and loading also pulls in the activity's attributes as children.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.Predicate;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.Activity;
import oracle.apps.fnd.wf.design.ActivityAttribute;
import oracle.apps.fnd.wf.design.EventActivity;
import oracle.apps.fnd.wf.design.Function;
import oracle.apps.fnd.wf.design.FunctionActivity;
import oracle.apps.fnd.wf.design.Notification;
import oracle.apps.fnd.wf.design.Version;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 * Extends DesignElementDao, whose assignAttribute and loadChildren are called for the shared
 * columns and for the child types not handled here.
 */
class ActivityDao extends DesignElementDao
{
  public static final String  RCS_ID = "$Header: ActivityDao.java 26.2 2005/04/19 01:54:46 wfdev noship $ ";
  public static final boolean RCS_ID_RECORDED = 
                                VersionInfo.recordClassVersion(RCS_ID, 
                                         "oracle.apps.fnd.wf.engine.loader.db");

  private static String tableName = "WF_ACTIVITIES_VL";
  private static String orderBy = " ORDER BY ITEM_TYPE, NAME";
  /**
   * Column list read by createActivity and assignAttribute; it ends right after the table name
   * because callers append a WHERE clause and orderBy.
   */
  private static String SELECT_STATEMENT= 
  (new StringBuffer())
    .append("SELECT NAME, ITEM_TYPE, VERSION, TYPE, RERUN, EXPAND_ROLE, BEGIN_DATE, COST, ")
    .append("RUNNABLE_FLAG, ERROR_ITEM_TYPE, RESULT_TYPE, CUSTOM_LEVEL, PROTECT_LEVEL, ")
    .append("END_DATE, FUNCTION_TYPE, FUNCTION, ICON_NAME, MESSAGE, ERROR_PROCESS, ")
    .append("EVENT_NAME, DIRECTION, DISPLAY_NAME, DESCRIPTION FROM ")
    .append(tableName)
   .toString();

  /**
   * Positions 1 to 24 are inputs bound in create, and 25 to 27 are out parameters: a string, the
   * new version number, and the fault code passed to checkFault.
   */
  private static String UPLOAD_STATEMENT = "call WF_LOAD.UPLOAD_ACTIVITY (:1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12, :13, :14, :15, :16, :17, :18, :19, :20, :21, :22, :23, :24, :25, :26, :27)";

  /**
   * Null until setHostObject is called, and create, load and synch refuse to run while it is null.
   */
  Activity mActivity = null;

  public void setHostObject(Element pComponent)
  {
    // A non-Activity element fails here with ClassCastException.
    mActivity = (Activity) pComponent;
  }

  /**
   * Picks the subclass from the TYPE column, builds it with the NAME column and fills it through
   * assignAttribute; an unrecognised type ends in WF_UNKNOWN_ACTIVITY_TYPE with that type in the
   * message map.
   */
  private Activity createActivity(WorkflowContext pCtx, ResultSet rs) throws SQLException, WFDaoException
  {
    String type = rs.getString("TYPE");

    if (Activity.FUNCTION_TYPE.equals(type))
    {
      Activity act = new FunctionActivity(rs.getString("NAME"));
      assignAttribute(rs, act);
      return act;
    }
    else if (Activity.PROCESS_TYPE.equals(type))
    {
      // Fully qualified because the bare name Process would resolve to java.lang.Process.
      oracle.apps.fnd.wf.design.Process act = new oracle.apps.fnd.wf.design.Process(rs.getString("NAME"));
      assignAttribute(rs, act);
      return act;
    }
    else if (Activity.NOTIFICATION_TYPE.equals(type))
    {
      Notification act = new Notification(rs.getString("NAME"));
      assignAttribute(rs, act);
      return act;
    }
    else if (Activity.EVENT_TYPE.equals(type))
    {
      EventActivity act = new EventActivity(rs.getString("NAME"));
      assignAttribute(rs, act);
      return act;
    }
    else
    {
      HashMap map = new HashMap();
      map.put("TYPE", type);
      throw new WFDaoException(pCtx, this, "WF_UNKNOWN_ACTIVITY_TYPE", map /*$NON-NLS-1$*/);
 }
  }

  /**
   * Returns one new activity per row matching the predicate's text used as the WHERE clause,
   * ordered by item type and then name, or an empty list when nothing matches; the predicate
   * supplies the clause and binds its own placeholders.
   */
  public List find(WorkflowContext pCtx, Predicate pPredicate)
    throws WorkflowException
  {
    List list = new ArrayList();
    if (pCtx.getLog().test(this, 2))
      pCtx.getLog().write(this, "Starting find", 2); /*$NON-NLS-1$*/

    // get the user project connection
    Connection conn = getConnection(pCtx);

    PreparedStatement cs = null;
    ResultSet  rs = null;

    try
    {
      cs = conn.prepareStatement(
             (new StringBuffer())
               .append(SELECT_STATEMENT)
               .append(" WHERE ")
               .append(pPredicate.toString())
               .append(orderBy)
              .toString() /*$NON-NLS-1$*/
            );

      // bind any values specified in predicate
      pPredicate.bind(cs);

      // fetch cursor
      cs.execute();

      // process results
      rs = cs.getResultSet();
      // One row with an unknown TYPE aborts the whole find with WFDaoException, and the activities
      // built so far are dropped.
      while (rs.next())
      {
        list.add(createActivity(pCtx, rs));
      }
    }
    catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("FILTER", pPredicate);
      throw new WFDaoException(pCtx, this, "WF_DAO_FIND_FAILED", map, e /*$NON-NLS-1$*/);
    }
    finally
    {
      // Close errors are swallowed so they cannot hide the result or an exception already on its
      // way out.
      try  {if (rs != null) rs.close();}
      catch (SQLException e)  {}
      try  {if (cs != null) cs.close();}
      catch (SQLException e)  {}
      if (pCtx.getLog().test(this, 2))
          pCtx.getLog().write(this, "Done find", 2); /*$NON-NLS-1$*/
    }
    return list;
  }

  /**
   * Saving always goes through create, so the upload procedure handles both new and existing
   * activities.
   */
  public void save(WorkflowContext pCtx)
    throws WorkflowException
  {
    create(pCtx);
  }

  /**
   * Sends the host activity to the upload procedure and, on success, replaces its version with the
   * one returned. A null result type is sent as *, and a longer one is cut to its first 30
   * characters, so a 35-character result arrives as 30.
   */
  public void create(WorkflowContext pCtx)
    throws WorkflowException
  {
    if (mActivity == null) 
      throw new IllegalStateException("Activity must be assigned!");         /*$NON-NLS-1$*/
      
    if (pCtx.getLog().test(this, 2))
      pCtx.getLog().write(this, "Starting create", 2); /*$NON-NLS-1$*/

    // get the user project connection
	OracleCallableStatement ocs = null;

    try
    {
    	Connection conn = getConnection(pCtx);
	    ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);

	    ocs.setString(1,  mActivity.getItemType().getName());
	    ocs.setString(2,  mActivity.getName());
	    ocs.setString(3,  mActivity.getDisplayName());
	    ocs.setString(4,  mActivity.getDescription());
	    ocs.setString(5,  mActivity.getType());
	    ocs.setString(6,  mActivity.getActionOnRevisit());
		AccessController ac=mActivity.getAccessController();
	  	if(ac != null) {
	    	ocs.setString(7, ac.getProtectLevel());
	    	ocs.setString(8, ac.getCustomLevel());
	    } else { // no access controller: default levels
		    ocs.setString(7, "-1");
	 	    ocs.setString(8, "-1");
 	    }  
	
		// A missing begin date is sent as the current time, so the procedure always receives one.
		if (mActivity.getBeginDate()!=null) {	 	      
      		ocs.setTimestamp(9, new java.sql.Timestamp(mActivity.getBeginDate().getTime().getTime()));
 		}
 	    else {
	 	   ocs.setTimestamp(9, new java.sql.Timestamp(Calendar.getInstance().getTime().getTime()));
	    }

	    // Setting the function type and function name
	    Function function = mActivity.getFunction(Function.RUN_MODE);
    	// Only the RUN_MODE function is uploaded, with its name in position 10 and its type in 11;
    	// without one, both go as SQL NULL.
    	if (function != null) {
	      ocs.setString(10,  function.getFunctionName());
    	  ocs.setString(11,  function.getFunctionType());
	   	} else {
    	  ocs.setNull(10, java.sql.Types.VARCHAR);
	      ocs.setNull(11, java.sql.Types.VARCHAR);
	    }   
	
    	//Setting result type
	    if(mActivity.getResult()!=null) {
	      // Result type is limited to 30 chars
	      if(mActivity.getResult().length()>30) 
	    	  ocs.setString(12,  mActivity.getResult().substring(0,30));
	      else  
	    	  ocs.setString(12,  mActivity.getResult());
	    } else
	      ocs.setString(12,  "*");
   
	 	ocs.setInt(13, mActivity.getCost());
     	ocs.setString(14,  mActivity.getReadRole());
	    ocs.setString(15,  mActivity.getWriteRole());
	    ocs.setString(16,  mActivity.getExecuteRole());
	    ocs.setString(17,  mActivity.getIconName());
	    ocs.setString(18,  mActivity.getMessageName());
	    ocs.setString(19,  mActivity.getErrorProcess());
    	// Flags travel as Y or N. assignAttribute reads RUNNABLE_FLAG back ignoring case but
    	// matches EXPAND_ROLE only against an exact Y.
    	ocs.setString(20,  mActivity.isRoleExpandable() ? "Y" : "N");
    	ocs.setString(21,  mActivity.getErrorItemType());
    	ocs.setString(22,  mActivity.isRunnable() ? "Y" : "N");
    	// Only event activities carry a filter and an action, which assignAttribute reads back
    	// from EVENT_NAME and DIRECTION; every other type sends SQL NULL for both.
    	if(mActivity instanceof EventActivity) {
	      ocs.setString(23,  ((EventActivity) mActivity).getFilter());
    	  ocs.setString(24,  ((EventActivity) mActivity).getAction());
	    } else {
    	  ocs.setNull(23, java.sql.Types.VARCHAR);
	      ocs.setNull(24, java.sql.Types.VARCHAR);
	    }
	
	    // All three out parameters must be registered before executeUpdate, or their values cannot
	    // be read afterwards.
	    ocs.registerOutParameter(25, java.sql.Types.VARCHAR, 256);        // out parameter
	
	    ocs.registerOutParameter(26, java.sql.Types.NUMERIC);     // out parameter
	    ocs.registerOutParameter(27, java.sql.Types.NUMERIC);     // out parameter
	    ocs.executeUpdate();

	    ocs.getString(25);
	    // Read before checkFault but applied only after it, so if checkFault throws, the activity
	    // keeps its old version.
	    int    version=ocs.getInt(26);

	    checkFault(pCtx, mActivity, ocs.getBigDecimal(27));

	    mActivity.setVersion(new Version(version));

    } catch(SQLException e) {
      // Any JDBC failure, including one raised by the procedure, is rethrown as
      // WF_DAO_CREATE_FAILED with the activity's full name.
      HashMap map = new HashMap(1);
      map.put("NAME", mActivity.getFullName());                                      /*$NON-NLS-1$*/
      throw new WFDaoException(pCtx, this, "WF_DAO_CREATE_FAILED", map, e /*$NON-NLS-1$*/);
    } finally {
      try  {if (ocs != null) ocs.close();}
      catch (SQLException e)  {}
    }
  }
  
  /**
   * Refreshes the host activity from its current row, the one with no END_DATE for the same name
   * and item type. An activity pinned to an older version is left untouched.
   */
  public void synch(WorkflowContext pCtx)
    throws WorkflowException
  {
    if (pCtx.getLog().test(this, 2))
      pCtx.getLog().write(this, "Starting synch", 2); /*$NON-NLS-1$*/
    if (mActivity == null) 
      throw new IllegalStateException("Activity must be assigned!");         /*$NON-NLS-1$*/

    if (!mActivity.getVersion().isLatestVersion())
    {
      return;
    }

    // get the user project connection
    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;

    try
    {
      String filter =   ( new StringBuffer())
          .append(" WHERE NAME = ?")                    /*$NON-NLS-1$*/
           .append(" AND END_DATE is NULL")                /*$NON-NLS-1$*/
           .append(" AND ITEM_TYPE = ?")                  /*$NON-NLS-1$*/
        .toString();
  
          cs = conn.prepareStatement(
             (new StringBuffer())
               .append(SELECT_STATEMENT)
               .append(filter)
               .append(orderBy)
              .toString() /*$NON-NLS-1$*/
            );

      // bind name and item type
      cs.setString(1, mActivity.getName());
      cs.setString(2, ItemTypeDao.getItemTypeId(mActivity.getItemType()));
    
      // fetch cursor
      cs.execute();
      // process results
      rs = cs.getResultSet();
      // No open row for this name and item type is reported as WF_DAO_LOAD_NOTFOUND rather than as
      // an empty result.
      if (!rs.next())
      {
        HashMap map = new HashMap(1);
        map.put("NAME", mActivity.getFullName());                                   /*$NON-NLS-1$*/
        throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND", map /*$NON-NLS-1$*/);
      }
      else
      {
        Timestamp beginDate = rs.getTimestamp("BEGIN_DATE");

        // The stored begin date is compared as a change marker: an in-memory time of 1000 ms
        // against a row value of 2000 ms triggers a full reload, while equal values leave the
        // activity as it is. An activity with no begin date is never refreshed here.
        if (mActivity.getBeginDate() != null &&
                mActivity.getBeginDate().getTimeInMillis() != beginDate.getTime())
        {
          if (pCtx.getLog().test(this, 3))
            pCtx.getLog().write(this, "Synch starts for " + mActivity.getFullName(), 3); /*$NON-NLS-1$*/
          // Children are cleared first because loadChildren keeps any attribute whose name is
          // already present, so without this step the old attribute definitions would survive the
          // reload.
          mActivity.removeChildren();
          assignAttribute(rs, mActivity);
          loadChildren(pCtx);  // load children with the latest definition
        }
      }
    }
    catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("NAME", mActivity.getFullName());                                    /*$NON-NLS-1$*/
      throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map /*$NON-NLS-1$*/, e);
    }
    finally
    {
      try  {if (rs != null) rs.close();}
      catch (SQLException e)  {}
      try  {if (cs != null) cs.close();}
      catch (SQLException e)  {}
      if (pCtx.getLog().test(this, 2))
          pCtx.getLog().write(this, "Done synch", 2); /*$NON-NLS-1$*/
    }
  }


  /**
   * Reads the host activity's row, picking the exact version when it is not the latest and
   * otherwise the row with no END_DATE. It then fills the activity and loads its attributes.
   */
  public void load(WorkflowContext pCtx)
    throws WorkflowException
  {
    if (mActivity == null) 
      throw new IllegalStateException("Activity must be assigned!");         /*$NON-NLS-1$*/
    if (pCtx.getLog().test(this, 2))
      pCtx.getLog().write(this, "Starting load", 2); /*$NON-NLS-1$*/

    // get the user project connection
    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;

    try
    {
      String filter;
      boolean latest = mActivity.getVersion().isLatestVersion();
      
      // If the activity's version is not latest, use the  version to load the record
      if (!latest)
      {
        filter =   ( new StringBuffer())
          .append(" WHERE NAME = ?")                    /*$NON-NLS-1$*/
           .append(" AND VERSION = ?")                   /*$NON-NLS-1$*/
           .append(" AND ITEM_TYPE = ?")                  /*$NON-NLS-1$*/
          .toString();
      }
      else
      {
        filter =   ( new StringBuffer())
          .append(" WHERE NAME = ?")                    /*$NON-NLS-1$*/
           .append(" AND END_DATE is NULL")                /*$NON-NLS-1$*/
           .append(" AND ITEM_TYPE = ?")                  /*$NON-NLS-1$*/
        .toString();
      }
    
      // fetch cursor
    
      cs = conn.prepareStatement(
         (new StringBuffer())
           .append(SELECT_STATEMENT)
           .append(filter)
           .append(orderBy)
          .toString() /*$NON-NLS-1$*/
        );

      // bind name, version (if not latest) and item type
      int param = 1;
      // Placeholders follow the filter's order: NAME is 1, then VERSION 2 and ITEM_TYPE 3 for an
      // older version, or ITEM_TYPE 2 for the latest. The version number is bound as a string.
      cs.setString(param++, mActivity.getName());
      if (!latest)
        cs.setString(param++, String.valueOf(mActivity.getVersion().getVersionNumber()));
      cs.setString(param, ItemTypeDao.getItemTypeId(mActivity.getItemType()));
      
      cs.execute();
      // process results
      rs = cs.getResultSet();
      // Only the first row is used, and any further matches are ignored.
      if (!rs.next())
      {
        HashMap map = new HashMap(1);
        map.put("NAME", mActivity.getFullName());                                   /*$NON-NLS-1$*/
        throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND", map /*$NON-NLS-1$*/);
      }
      assignAttribute(rs, mActivity);

      // load children
      loadChildren(pCtx);

    }
    catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("NAME", mActivity.getFullName());                                     /*$NON-NLS-1$*/
      throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map /*$NON-NLS-1$*/, e);
    }
    finally
    {
      try  {if (rs != null) rs.close();}
      catch (SQLException e)  {}
      try  {if (cs != null) cs.close();}
      catch (SQLException e)  {}
      if (pCtx.getLog().test(this, 2))
          pCtx.getLog().write(this, "Done load", 2); /*$NON-NLS-1$*/
    }
  }

  /**
   * Adds each loaded attribute only if the activity has none of that name yet, so an attribute
   * already present keeps its in-memory definition and no duplicate is added.
   */
  protected void loadChildren(WorkflowContext pCtx)
    throws WorkflowException
  {
    List list = loadChildren(pCtx, ActivityAttribute.class);
    if(pCtx.getLog().test(this, 1)) {
     pCtx.getLog().write(this, "Loaded " + list.size() + " attributes", 1);      
    }
    for(Iterator iter = list.iterator(); iter.hasNext(); ) {
      ActivityAttribute attr = (ActivityAttribute)iter.next();
      if(mActivity.getAttribute(attr.getName()) == null) {
        mActivity.addChild(attr);
      }
    }
  }

  /**
   * Attributes are selected by a filter text built from item type, activity name and version,
   * while other child classes go to the superclass. The two strings pass through quoteLiteral
   * because this filter is plain text rather than bound values, and the version number goes in
   * unquoted.
   */
  public List loadChildren(WorkflowContext pCtx, Class pChildClass)
    throws WorkflowException
  {
    if (pChildClass == ActivityAttribute.class)
    {
      EngineDao dao = DesignDaoFactory.lookupChildDao(mActivity, ActivityAttribute.class);
      
      return dao.find(pCtx, (new StringBuffer())
                                   .append("ACTIVITY_ITEM_TYPE='")
                                   .append(quoteLiteral(ItemTypeDao.getItemTypeId(mActivity.getItemType())))
                                   .append("'")
                                   .append(" AND ACTIVITY_NAME='")
                                   .append(quoteLiteral(mActivity.getName()))
                                   .append("' AND ACTIVITY_VERSION=")
                                   .append(mActivity.getVersion().getVersionNumber())
                                   .toString()
                           );
    } else 
    {
      return super.loadChildren(pCtx, pChildClass);
    }
  }

  /**
   * Doubles each single quote so the value can sit inside a SQL string literal, so O'BRIEN becomes
   * O''BRIEN, and null input returns null.
   */
  private static String quoteLiteral(String pValue)
  {
    if (pValue == null)
      return null;
    StringBuffer sb = new StringBuffer(pValue.length() + 8);
    for (int i = 0; i < pValue.length(); i++)
    {
      char c = pValue.charAt(i);
      if (c == '\'')
        sb.append('\'');
      sb.append(c);
    }
    return sb.toString();
  }

  protected void assignAttribute(ResultSet rs, Activity activity)
    throws SQLException
  {
    super.assignAttribute(rs, activity);

    String funcType = rs.getString("FUNCTION_TYPE");
    // A null FUNCTION_TYPE is taken as PLSQL_TYPE, and the same value is given to any function
    // child built below.
    if (funcType == null) funcType = Function.PLSQL_TYPE;
    activity.setFunctionType(funcType);
    activity.setActionOnRevisit(rs.getString("RERUN"));
    activity.setVersion(new Version(rs.getInt("VERSION")));
    activity.setErrorItemType(rs.getString("ERROR_ITEM_TYPE"));
    activity.setErrorProcess(rs.getString("ERROR_PROCESS"));
    activity.setIconName(rs.getString("ICON_NAME"));
    activity.setRunnable("Y".equalsIgnoreCase(rs.getString("RUNNABLE_FLAG")));
    activity.setResult(rs.getString("RESULT_TYPE"));
    activity.setCost(rs.getInt("COST"));

    Calendar calendar = null;
    // BEGIN_DATE is read as a Timestamp, keeping the time of day that synch compares in
    // milliseconds. END_DATE is read with getDate and set only when present, so an open-ended
    // activity gets no end date.
    Timestamp beginDate = rs.getTimestamp("BEGIN_DATE");
    calendar =  Calendar.getInstance();
    calendar.setTime(beginDate);
    activity.setBeginDate(calendar);

    Date endDate = rs.getDate("END_DATE"); 
    if (endDate != null) 
    {
      calendar =  Calendar.getInstance();
      calendar.setTime(endDate);
      activity.setEndDate(calendar);
    }

    if (activity instanceof Notification)
    {
      ((Notification) activity).setMessageName(rs.getString("MESSAGE"));
      ((Notification) activity).setExpandRole("Y".equals(rs.getString("EXPAND_ROLE")));
    }

    if (activity instanceof EventActivity)
    {
      ((EventActivity) activity).setAction(rs.getString("DIRECTION"));
      ((EventActivity) activity).setFilter(rs.getString("EVENT_NAME"));
    }
     
    // A null or empty FUNCTION column adds no child. The child uses RUN_MODE, the same mode create
    // looks up when uploading.
    if (activity instanceof FunctionActivity  ||
        activity instanceof Notification)
    {
      // notifications may carry a function as well
      String funcName = rs.getString("FUNCTION");
      if (funcName != null && funcName.length() > 0)
      {
        Function function = new Function(Function.RUN_MODE);
        function.setFunctionType(funcType);
        function.setFunctionName(funcName);
        activity.addChild(function);
      }
    }
  }

}
