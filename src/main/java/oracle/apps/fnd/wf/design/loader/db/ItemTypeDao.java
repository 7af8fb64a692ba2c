/*
 * Uploads one item type definition through the WF_LOAD.UPLOAD_ITEM_TYPE call, reads it back from
 * the base and translated item type tables in the session language, and loads its attributes,
 * activities and messages through child DAOs looked up by class. setHostObject must be called
 * first, because create and load throw IllegalStateException while mItemType is null. save
 * delegates to create, and synch delegates to load. The status the call returns goes through
 * checkFault. Child queries are built as SQL filter text, with each embedded name passed through
 * quoteLiteral.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.Activity;
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.DesignStore;
import oracle.apps.fnd.wf.design.EventActivity;
import oracle.apps.fnd.wf.design.Function;
import oracle.apps.fnd.wf.design.FunctionActivity;
import oracle.apps.fnd.wf.design.ItemAttribute;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.design.LookupType;
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.Notification;
import oracle.apps.fnd.wf.design.Process;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 * This support the loading, creation, and synch of the design item type.
 */
class ItemTypeDao extends DesignElementDao
{
  public static final String RCS_ID="$Header: ItemTypeDao.java 26.5 2005/04/27 01:13:04 jdoe noship $ ";
  /**
   * Evaluated once at class initialisation, so the header string is recorded under the loader
   * package name whether or not any method is called.
   */
  public static final boolean RCS_ID_RECORDED =  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

  /**
   * Joins the base row to its translated row for the same name. The second parameter selects the
   * language, and NVL falls back to 'US' when that parameter is bound as null.
   */
  private static String SELECT_STATEMENT =
      " select T.DISPLAY_NAME, T.DESCRIPTION, A.PROTECT_LEVEL, A.CUSTOM_LEVEL,"+
      " A.WF_SELECTOR, A.READ_ROLE, A.WRITE_ROLE, A.EXECUTE_ROLE,"+
      " A.PERSISTENCE_TYPE, A.PERSISTENCE_DAYS"+
      " from WF_ITEM_TYPES A, WF_ITEM_TYPES_TL T"+
      " where A.NAME = ?"+
      " and A.NAME = T.NAME"+
      " and T.LANGUAGE = NVL(?, 'US')";

  /**
   * Has twelve positional placeholders. Placeholder 1 is bound as input and also registered as a
   * VARCHAR output. Placeholder 12 is only an output, a NUMERIC status that create hands to
   * checkFault.
   */
  private static String UPLOAD_STATEMENT =
      "CALL WF_LOAD.UPLOAD_ITEM_TYPE (:1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12)";

  /**
   * Host object shared by every method below. It stays null until setHostObject assigns it.
   */
  private ItemType mItemType=null;

  /**
   * Initialize this persistence object.
   */
  public ItemTypeDao () {
    super();
  }

  /**
   * @see DesignElementDao#setHostObject(oracle.apps.fnd.wf.common.Element)
   * Insure that host object is the correct type.
   */
  public void setHostObject (Element pComponent) {
    // The cast throws ClassCastException for any element that is not an ItemType, so a wrong host
    // fails here rather than inside a later query.
    mItemType = (ItemType)pComponent;
  }

  /**
   * @see DesignElementDao#save(oracle.apps.fnd.wf.common.WorkflowContext)
   * Saving the host object is essentially creating it.
   */
  public void save (WorkflowContext pCtx) throws WorkflowException
  {
    // Saving and creating use the same upload call, so a second save re-sends the whole
    // definition.
    create (pCtx);
  }

  /**
   * @see DesignElementDao#create(oracle.apps.fnd.wf.common.WorkflowContext)
   * Upload the item type.
   */
  public void create (WorkflowContext pCtx) throws WorkflowException
  {
    if (mItemType == null) {
      throw new IllegalStateException("Item Type must be assigned!");
    }
    
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Start create", 2);
    }
    
    // This method closes only the callable statement, never the connection.
    Connection conn = getConnection (pCtx);
    OracleCallableStatement ocs = null;
    try {
      ocs = (OracleCallableStatement)conn.prepareCall (UPLOAD_STATEMENT);
      ocs.setString (1, ItemTypeDao.getItemTypeId(mItemType));
      ocs.setString (2, mItemType.getDisplayName());
      ocs.setString (3, mItemType.getDescription());
      
      // With no access controller, both the protect level and the custom level are sent as "-1".
      AccessController ac = mItemType.getAccessController();
      if (ac != null) {
        ocs.setString (4, ac.getProtectLevel());
        ocs.setString (5, ac.getCustomLevel());
      }
      else {
        ocs.setString (4, "-1");
        ocs.setString (5, "-1");
      }
      
      // Only the selector's name is sent. A missing selector binds SQL NULL to parameter 6.
      Function selector = mItemType.getSelector();
      if (selector!=null)
        ocs.setString (6, selector.getName());
      else
        ocs.setString(6,null);
      
      ocs.setString (7, mItemType.getReadRole());
      ocs.setString (8, mItemType.getWriteRole());
      ocs.setString (9, mItemType.getExecuteRole());
      ocs.setString (10, mItemType.getPersistenceType());
      ocs.setInt (11, mItemType.getPersistenceDuration());
      // Registering parameter 1 as an output after setting it makes that parameter in/out.
      ocs.registerOutParameter (1, Types.VARCHAR);
      ocs.registerOutParameter (12, Types.NUMERIC);
      ocs.executeUpdate();

      // A status of 0 returns normally. A null or any other number makes checkFault throw
      // WorkflowException.
      checkFault (pCtx, mItemType, ocs.getBigDecimal(12));
    }
    catch (java.sql.SQLException e) {
      // The SQLException is wrapped in a WFDaoException that carries the item type name under the
      // NAME key.
      HashMap map = new HashMap(1);
      map.put("NAME", ItemTypeDao.getItemTypeId(mItemType));
      throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
    }
    finally {
      // Close errors are swallowed so they do not replace an exception already in flight. "Done
      // create" is logged on both the success path and the failure path.
      try {
        if (ocs != null) {
          ocs.close();
        }
      }
      catch (SQLException e) {}
      if (pCtx.getLog().test(this, 2)) {
        pCtx.getLog().write(this, "Done create", 2);
      }
    }
  }

  /**
   * @see DesignElementDao#load(oracle.apps.fnd.wf.common.WorkflowContext)
   * Load an item type from the database.
   */
  public void load (WorkflowContext pCtx) throws WorkflowException {
    if (mItemType==null) {
      throw new IllegalStateException("Item type must be assigned!");
    }
    
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Starting load", 2);
    }
    
    PreparedStatement cs = null;
    // Initial value of language. It is reported under LANGUAGE if the first query fails before the
    // session language is read.
    String language = "JDOE";
    
    try {
      Connection conn = getConnection(pCtx);
      // Reads the session language so the translated columns match it. A null result falls back to
      // "US", the same default the NVL in SELECT_STATEMENT uses.
      cs = conn.prepareStatement("SELECT USERENV('LANG') AS LANG FROM DUAL");
      cs.execute();
      ResultSet rs = cs.getResultSet();
      rs.next();
      language = rs.getString("LANG");
      if (language == null)
        language = "US";
      // The first statement must be closed here, because cs is then reused and the finally block
      // closes only the last statement assigned.
      cs.close();      
      cs = conn.prepareStatement(ItemTypeDao.SELECT_STATEMENT);
      cs.setString(1, ItemTypeDao.getItemTypeId(mItemType));
      cs.setString(2, language);
      cs.execute();
      rs = cs.getResultSet();
      // If no row matches, mItemType is left unchanged and no error is raised.
      if ((rs != null) && rs.next()) {
        assignItemType(rs, mItemType);
      }
    }
    catch (java.sql.SQLException e) {
      HashMap map = new HashMap(1);
      map.put("NAME", ItemTypeDao.getItemTypeId(mItemType));
      map.put("LANGUAGE", language);
      throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
    }
    finally {
      try {
        if (cs != null)
          cs.close();
      }
      catch (SQLException e) {}
      if (pCtx.getLog().test(this, 2)) {
        pCtx.getLog().write(this, "Done load", 2);
      }
    }
  }

  /**
   * @see DesignElementDao#loadChildren(oracle.apps.fnd.wf.common.WorkflowContext)
   * The children necessarily are Activity, Attribute, ...
   */
  protected void loadChildren (WorkflowContext pCtx) throws WorkflowException
  {
    
    List list = null;
    Iterator iter = null;
    
    // Load Attribute children

    list = loadChildren(pCtx, Attribute.class);
    iter = list.iterator();
    while (iter.hasNext()) {
      Attribute attr = (Attribute) iter.next();
      mItemType.addChild(attr);
    }

    // Load Activity children

    list = loadChildren(pCtx, Activity.class);
    iter = list.iterator();
    while (iter.hasNext()) {
      Activity act = (Activity) iter.next();
      mItemType.addChild(act);
    }

    //messages

    list = loadChildren(pCtx, Message.class);
    iter = list.iterator();
    while (iter.hasNext()) {
      Message msg = (Message) iter.next();
      mItemType.addChild(msg);
    }
       
  }

  private boolean isActivity (Class pChildClass)
  {
    // Compares exact class identity, so it is true only for these five classes and false for any
    // other subclass.
    return (
        pChildClass == FunctionActivity.class ||
        pChildClass == Process.class ||
        pChildClass == EventActivity.class ||      
        pChildClass == Notification.class ||
        pChildClass == Activity.class
      );
  }

  /**
   * @see DesignElementDao#loadChild(oracle.apps.fnd.wf.common.WorkflowContext, java.lang.Class, java.lang.String)
   */
  public BaseComponent loadChild (WorkflowContext pCtx, Class pChildClass, String pName) throws WorkflowException
  {
    // The DAO is cast to DesignElementDao so that setHostObject and loadChildren can be called on
    // the child.
    DesignElementDao dao = (DesignElementDao)DesignDaoFactory.lookup(pChildClass);
    List listChildren = null;
      
    String filter = null;
      
    // Messages are keyed by the TYPE column, attributes and activities by ITEM_TYPE, and
    // activities are limited to rows with a null END_DATE. For example, item type O'X and name A
    // give TYPE='O''X' AND NAME ='A'.
    if( pChildClass == Message.class ){
      filter = new StringBuffer("TYPE='")
      .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
      .append("' AND NAME ='")
      .append(quoteLiteral(pName))
      .append("'").toString();
    }

    if( pChildClass == Attribute.class ){
      filter = new StringBuffer("ITEM_TYPE='")
      .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
      .append("'")
      .append(" AND NAME ='")
      .append(quoteLiteral(pName))
      .append("'").toString();
                                 
    }
    
    if( isActivity(pChildClass) ){
      filter = new StringBuffer("ITEM_TYPE='")
      .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
      .append("' AND END_DATE is NULL")
      .append(" AND NAME ='")
      .append(quoteLiteral(pName))
      .append("'").toString();
    }
    
    // With exactly one match, the child is attached to the item type, made host of its DAO, and
    // has its own children loaded. Any other count throws WorkflowException with the filter text
    // and the count. A class that matches no branch returns null without running a query.
    if( filter != null ){
      listChildren = dao.find(pCtx, filter);
      if(listChildren != null && listChildren.size() == 1){
        BaseComponent baseComponent = (BaseComponent) listChildren.get(0);
        mItemType.addChild(baseComponent);
        dao.setHostObject(baseComponent);
        dao.loadChildren(pCtx);
        return baseComponent;
      }
      
      //create a warning..
      HashMap map = new HashMap(2);
      map.put("FILTER",filter);
      map.put("CARDINAL", String.valueOf(listChildren.size()));
      throw new WorkflowException(pCtx, mItemType,"WF_LOAD_CHILDREN_FAILED", map);
    }
    return null;
  }

  /**
   * @return the item type's name, which serves as its key
   */
  static String getItemTypeId (ItemType pItemType)
  {
    // The name is the only key used in every filter and error map in this class.
    return pItemType.getName();
  }

  /**
   * @see DesignElementDao#loadChildren(oracle.apps.fnd.wf.common.WorkflowContext, java.lang.Class)
   */
  public List loadChildren (WorkflowContext pCtx, Class pChildClass) throws WorkflowException
  {
    // Activity branches filter on the item type, a null END_DATE and a TYPE of NOTICE, FUNCTION,
    // EVENT or PROCESS. Messages match on TYPE. Item attributes and lookup types match on
    // ITEM_TYPE alone. Every other class is delegated to the superclass.
    EngineDao dao = DesignDaoFactory.lookup(pChildClass);
    if( pChildClass == Message.class ) {
      return dao.find(pCtx, new StringBuffer("TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("'").toString());
    }


    if( pChildClass == ItemAttribute.class ) {
      return dao.find(pCtx, new StringBuffer("ITEM_TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("'").toString());
    }

    if( pChildClass == Notification.class ) {
      return dao.find(pCtx, new StringBuffer("ITEM_TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("' AND END_DATE is NULL AND TYPE='NOTICE'").toString());
    }

    if( pChildClass == FunctionActivity.class ) {
      return dao.find(pCtx, new StringBuffer("ITEM_TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("' AND END_DATE is NULL AND TYPE='FUNCTION'").toString());
    }

    if( pChildClass == EventActivity.class ) {
      return dao.find(pCtx, new StringBuffer("ITEM_TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("' AND END_DATE is NULL AND TYPE='EVENT'").toString());
    }

    if( pChildClass == Process.class ) {
      return dao.find(pCtx, new StringBuffer("ITEM_TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("' AND END_DATE is NULL AND TYPE='PROCESS'").toString());
    }

    if( pChildClass == LookupType.class ) {
      return dao.find(pCtx, new StringBuffer("ITEM_TYPE='")
                            .append(quoteLiteral(ItemTypeDao.getItemTypeId(mItemType)))
                            .append("'").toString());
    }

    return super.loadChildren(pCtx, pChildClass);
  }

  /**
   * @see DesignElementDao#synch(oracle.apps.fnd.wf.common.WorkflowContext)
   */
  public void synch (WorkflowContext pCtx)
    throws WorkflowException
  {
    // Synchronising re-reads the row, so fields held in memory are overwritten by the stored
    // values whenever a row exists.
    load(pCtx);
  }

  /**
   * Assign the column values to the java object.
   */
  private void assignItemType (ResultSet rs, ItemType itemType)
      throws SQLException
  {
    // The selector is rebuilt as an external Java function, with the stored name used as both the
    // class name and the function name. A null column leaves any existing selector in place.
    String selectorName = rs.getString("WF_SELECTOR");
    if( selectorName != null ){
      Function selector = new Function(selectorName);
      selector.setFunctionType(Function.EXTJAVA_TYPE);
      selector.setClassName(selectorName);
      selector.setFunctionName(selectorName);
      itemType.setSelector(selector);
    }
    itemType.setReadRoleName(rs.getString("READ_ROLE"));
    itemType.setWriteRoleName(rs.getString("WRITE_ROLE"));
    itemType.setExecuteRoleName(rs.getString("EXECUTE_ROLE"));

    // An access controller is created and attached when none exists, so the two stored levels
    // always have a holder.
    AccessController ac = itemType.getAccessController();
    if (ac==null) {
      ac = new AccessController();
      itemType.addChild(ac);
    }
    ac.setCustomLevel(rs.getString("CUSTOM_LEVEL"));
    ac.setProtectLevel(rs.getString("PROTECT_LEVEL"));
    
    itemType.setDisplayName(rs.getString("DISPLAY_NAME"));
    itemType.setDescription(rs.getString("DESCRIPTION"));
    // JDBC getInt returns 0 for a SQL NULL, so a missing day count becomes a duration of 0.
    itemType.setPersistenceDuration(rs.getInt("PERSISTENCE_DAYS"));
    itemType.setPersistenceType(rs.getString("PERSISTENCE_TYPE"));
  }

  /**
   * Manage the processing of a return status or some other fault.
   * Likely, called when a load(), save(), or create() failed.
   */
  protected void checkFault (WorkflowContext pCtx, BaseComponent source, Object result)
      throws WorkflowException
  {
    // A missing status is treated as a failure, not as success.
    if (result==null) {
      HashMap map = new HashMap();
      map.put("NAME", source.getFullName());
      throw new WorkflowException (pCtx, source, "WF_DAO_LOAD_FAILED", map);
    }
    
    if (result instanceof BigDecimal) {
      // intValue drops any fraction. For example, 0 returns, 3 throws with NAME and RETURN CODE,
      // and 1 throws with WARNING_. A non-null result of any type other than BigDecimal returns
      // without error.
      int retval = ((BigDecimal)result).intValue();
      if (retval==0)
      {
        return;
      } else
      {
        HashMap map = new HashMap();
        // return codes 1, 2, 4 and 5 signal an access level mismatch
        if ((retval==1) || (retval==2) || (retval==4) || (retval==5)){
          String warningMsg = "Access level not match";
          // The detailed text needs a parent, cast to DesignStore to read its access level.
          // Without a parent, the fixed generic text is kept.
          if ((mItemType != null) && (mItemType.getParent() != null))
            warningMsg = new StringBuffer('\'').append("Item type '").
            append(mItemType.getId()).
            append("' cannot be loaded with your access level '").
            append(((DesignStore)mItemType.getParent()).getAccessLevel()).
            append("'.").toString();
          
          map.put("WARNING_",warningMsg);
        }
        else
        {
          map.put("NAME", source.getFullName());
          map.put("RETURN CODE", result);
        }
        
        throw new WorkflowException(pCtx, source, "WF_DAO_LOAD_FAILED", map);
      }
    }
  }

  /**
   * Double single quotes so the value can sit inside a SQL string literal.
   */
  private static String quoteLiteral (String pValue)
  {
    // For example, O'Brien becomes O''Brien. A null value stays null, and StringBuffer.append then
    // writes the four letters null into the filter.
    return pValue == null ? null : pValue.replace("'", "''");
  }
}
