/*
 * Reads and writes Workflow item attribute definitions for a design loader, working on one host
 * ItemAttribute held in mAttribute. setHostObject supplies that host, and create and load both
 * throw IllegalStateException until it is set. load fills the host from the view row matching its
 * name and its parent item type's name. create (and save) passes the host's fields to the
 * WF_LOAD.UPLOAD_ITEM_ATTRIBUTE procedure and hands the numeric result to checkFault. find builds
 * a new attribute for each row matching a caller-supplied where clause, and it also overwrites the
 * host with each one.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.ItemAttribute;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 *  <p>Title: Oracle Workflow - Engine CVS</p>
 *
 *  <p>Description: This is a Dao used to load a Item Attribute</p>
 */
class ItemAttributeDao extends DesignElementDao
{
  public static final String RCS_ID =
      "$Header: ItemAttributeDao.java 26.0 2005/02/15 09:02:47 jdoe noship $";
  public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID,
                                     "oracle.apps.fnd.wf.engine.loader.db");

  /**
   * Every read goes through this view, which supplies the translated DISPLAY_NAME and DESCRIPTION
   * columns alongside the base columns.
   */
  private static final String tableName = "WF_ITEM_ATTRIBUTES_VL";

  /**
   * find wraps this query in an outer SELECT, so a filter can refer to any of these column names
   * without a table prefix.
   */
  private static final String SELECT_STATEMENT =
      " SELECT "+
      " ITEM_TYPE, "+
      " NAME, "+
      " SEQUENCE, "+
      " TYPE, "+
      " SUBTYPE, "+
      " FORMAT, "+
      " CUSTOM_LEVEL, "+
      " PROTECT_LEVEL, "+
      " TEXT_DEFAULT, "+
      " NUMBER_DEFAULT, "+
      " DATE_DEFAULT, "+
      " DISPLAY_NAME, "+
      " DESCRIPTION "+
      " FROM " + tableName;

  /**
   * Binds 1 to 11 are inputs in the order create sets them, and bind 12 is a NUMERIC out parameter
   * whose value create passes to checkFault.
   */
  private static final String UPLOAD_STATEMENT =
      "call WF_LOAD.UPLOAD_ITEM_ATTRIBUTE " +
      "(:1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12)";

  /**
   * Shared by every method: set by setHostObject, read by create and load, and replaced by find
   * with each attribute it builds.
   */
  private ItemAttribute mAttribute = null;

  public void setHostObject(Element pComponent)
  {
    // The cast fails with ClassCastException if the element is not an ItemAttribute.
    mAttribute = (ItemAttribute) pComponent;
  }


  /**
   * Item attributes have no children to load, so this is intentionally empty.
   */
  protected void loadChildren(WorkflowContext pCtx)
      throws WorkflowException
  {
    //no op
  }

  /**
   * Create a ItemAttribute using the resultset.
   *
   * Assume the resultset is not null
   */
  private ItemAttribute createAttribute(ResultSet rs)
      throws SQLException
  {
    // create item attribute.
    ItemAttribute attr = new ItemAttribute(rs.getString("NAME"));

    // assign other property of this attribute.
    assignAttribute(rs, attr);

    // The name comes from NAME and every other property comes from assignAttribute, so the result
    // is never null.
    return attr;
  }

  /**
    * Get all item attributes matching the filter. The filter is an SQL
    * where clause applied to the item attribute columns.
    *
    * @param pCtx the context
    * @param filter the filter
    * @return a list of item attributes. (ItemAttribute)
    * @exception WFDaoException
    */
  public List find(WorkflowContext pCtx, String filter)
      throws WorkflowException
  {
    ArrayList list = new ArrayList();

    if (pCtx.getLog().test(this, 2))
    {
      pCtx.getLog().write(this, "Start find", 2);
    }

    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;
    try
    {
      // The filter is appended as raw SQL after WHERE, so it must be a complete, valid condition
      // on the view's columns.
      cs = conn.prepareStatement( "SELECT * FROM (" +
                                     SELECT_STATEMENT +") WHERE " + filter );

      // execute and get the attribute(s)
      cs.execute();

      rs = cs.getResultSet();

      while (rs.next())
      {
        // Each row also replaces the host attribute, so after the loop the host is the last row's
        // attribute, or it stays unchanged if no row matched.
        mAttribute = createAttribute(rs);
        if (mAttribute != null)
        {
          list.add(mAttribute);
        }
      }
    }
    catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("FILTER",filter);

      throw new WFDaoException(pCtx, this, "WF_DAO_FIND_FAILED",
                               map, e);
    }
    finally
    {
      // Close failures are swallowed so they cannot replace an exception already thrown from the
      // try block.
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (SQLException ignore)
      {}

      try
      {
        if (cs != null)
        {
          cs.close();
        }
      }
      catch (SQLException ignore)
      {}


      if (pCtx.getLog().test(this, 2))
      {
        pCtx.getLog().write(this, "Done find", 2);
      }
    }

    return list;
  }


  public void save(WorkflowContext pCtx)
      throws WorkflowException
  {
    // Saving always goes through the upload procedure, so save and create behave identically.
    create(pCtx);
  }


  public void create(WorkflowContext pCtx)
      throws WorkflowException
  {
    if( mAttribute == null )
      throw new IllegalStateException("Attribute must be assigned!");
    if (pCtx.getLog().test(this, 2))
    {
      pCtx.getLog().write(this, "Start create", 2);
    }

    Connection conn = getConnection(pCtx);

    OracleCallableStatement ocs = null;

    try
    {
      // The attribute's parent must be an ItemType, otherwise this cast throws ClassCastException
      // before anything is sent.
      ItemType itemType = (ItemType) mAttribute.getParent();

      ocs = (OracleCallableStatement) conn.prepareCall(UPLOAD_STATEMENT);
      ocs.setString(1, itemType.getName());
      ocs.setString(2, mAttribute.getName());
      ocs.setString(3, mAttribute.getDisplayName());
      ocs.setString(4, mAttribute.getDescription());
      ocs.setInt(5, mAttribute.getSequence());
      ocs.setString(6, mAttribute.getType());
      AccessController ac = mAttribute.getAccessController();
      // With no access controller, "-1" is sent for both the protect level and the custom level.
      if( ac != null){
        ocs.setString(7, ac.getProtectLevel());
        ocs.setString(8, ac.getCustomLevel());
      }else{
        ocs.setString(7, "-1");
        ocs.setString(8, "-1");
      }
      ocs.setString(9, mAttribute.getSubtype());
      ocs.setString(10, mAttribute.getFormat());
      Object defaultValue = mAttribute.getDefaultValue();
      if( defaultValue != null ){
        // Date defaults are sent as text in Attribute.DEFAULT_DATE_FORMAT, and every other default
        // is sent through toString, so a BigDecimal 42 is sent as "42". A Timestamp read by
        // assignAttribute is a Date, so it takes the date branch.
        if( defaultValue instanceof  java.util.Date){
          SimpleDateFormat format = new SimpleDateFormat(Attribute.DEFAULT_DATE_FORMAT);
          String dateValue = format.format((java.util.Date)defaultValue);
          ocs.setString(11, dateValue);
        }else{
          ocs.setString(11, defaultValue.toString());
        }
      }else{
        // A missing default is sent as SQL NULL.
        ocs.setString(11, null);
      }
      ocs.registerOutParameter( 12, Types.NUMERIC );

      // execute
      ocs.executeUpdate();
      // checkFault receives the procedure's numeric status, so any procedure-level failure is
      // reported through checkFault rather than as an SQLException.
      checkFault( pCtx, mAttribute, ocs.getBigDecimal(12) );
    }
    catch (SQLException sqle)
    {
      HashMap map = new HashMap(1);
      map.put("NAME", mAttribute.getFullName());
      throw new WFDaoException(pCtx, this, "WF_DAO_CREATE_FAILED", map,
                               sqle);
    }
    finally
    {
      try
      {
        if( ocs != null )
        {
          ocs.close();
        }
      }
      catch (SQLException ignore)
      {
      }

      if (pCtx.getLog().test(this, 2))
      {
        pCtx.getLog().write(this, "Done create", 2);
      }
    }
  }


/**
   * Get the attribues for load and assign the attributes
   *
   * @param pCtx the context
   * @exception WFDaoException
   */
  public void load(WorkflowContext pCtx)
      throws WorkflowException
  {
    if( mAttribute == null )
      throw new IllegalStateException("Attribute must be assigned!");
    if (pCtx.getLog().test(this, 2))
    {
      pCtx.getLog().write(this, "Starting load", 2);
    }

    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;

    try
    {
      // Name and item type are used together to select the row, so an attribute with the same name
      // under another item type is never matched.
      cs = conn.prepareStatement( SELECT_STATEMENT +
                                  " WHERE NAME = :1 AND ITEM_TYPE = :2" );


      cs.setString( 1, mAttribute.getName() );
      cs.setString( 2, ((ItemType) mAttribute.getParent()).getName() );


      // execute and get the attribute
      cs.execute();
      rs = cs.getResultSet();


      // Only the first matching row is used.
      if (rs.next())
      {

        // assign property of this attribute.
        assignAttribute(rs, mAttribute);
      }
      else
      {
        HashMap map = new HashMap(1);
        map.put("NAME", mAttribute.getFullName());
        // This WFDaoException is not an SQLException, so it passes by the catch below unchanged,
        // and the finally block still closes the result set and statement.
        throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND", map);
      }

    }
    catch (SQLException e)
    {
      HashMap map = new HashMap(1);
      map.put("NAME", mAttribute.getFullName());
      throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
    }
    finally
    {

      // release resource
      try
      {
        if (rs != null)
        {
          rs.close();
        }
      }
      catch (SQLException ignore)
      {}

      try
      {
        if (cs != null)
        {
          cs.close();
        }
      }
      catch (SQLException ignore)
      {}

      if (pCtx.getLog().test(this, 2))
      {
        pCtx.getLog().write(this, "Done load", 2);
      }
    }
  }

    /**
   * Load children of the given type <code>pChildClass</code>.
   *
   * @param pCtx the context
   * @param pChildClass the child type
   * @return a list of child
   */
  public List loadChildren(WorkflowContext pCtx, Class pChildClass)
      throws WorkflowException
  {
    return super.loadChildren(pCtx, pChildClass);
  }


  /**
     * Assign the value of the attribute to the <code>ItemAttribute</code>.
     * The value are of the following
     *    Sequence, Format, Type, SubType, DefaultValue
     * A text default takes precedence over a number default, which takes
     * precedence over a date default.
     *
     * @param rs the resultset contain all the values
     * @param attribute the attribute to sign the value.
     *
     * @exception SQLException error
     */
  protected void assignAttribute(ResultSet rs, ItemAttribute attribute)
        throws SQLException
  {
    super.assignAttribute(rs, attribute);

    // getInt returns 0 when SEQUENCE is SQL NULL.
    attribute.setSequence(rs.getInt("SEQUENCE"));
    attribute.setFormat(rs.getString("FORMAT"));
    attribute.setType(rs.getString("TYPE"));
    attribute.setSubtype(rs.getString("SUBTYPE"));
    String textValue = rs.getString("TEXT_DEFAULT");
    java.util.Date dateValue = rs.getTimestamp("DATE_DEFAULT");
    BigDecimal numberValue = rs.getBigDecimal("NUMBER_DEFAULT");
    // Each non-null default overwrites the previous one, so the last assignment that applies wins.
    // For example, a row with DATE_DEFAULT set, NUMBER_DEFAULT 5 and TEXT_DEFAULT null ends with
    // BigDecimal 5 as its default.
    if( dateValue != null )
      attribute.setDefaultValue(dateValue);
    if( numberValue != null )
      attribute.setDefaultValue(numberValue);
    if( textValue != null )
      attribute.setDefaultValue(textValue);
  }


}
