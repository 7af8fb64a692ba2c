/*
 * Moves activity attributes between ActivityAttribute objects and the repository view. A caller
 * first hands the DAO its attribute through setHostObject. load then refreshes that attribute from
 * the row with the same name, and save or create pass its fields to the
 * WF_LOAD.UPLOAD_ACTIVITY_ATTRIBUTE call. find builds a new attribute for each row matching a
 * caller's filter. Reading and writing share assignAttribute's type-dependent handling of
 * defaults: a DATE default is read back as a Calendar and written again as text formatted with
 * Attribute.DEFAULT_DATE_FORMAT.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.Activity;
import oracle.apps.fnd.wf.design.ActivityAttribute;
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 * Handles the querying and uploading of activity attributes to the design
 * repository.
 * @see oracle.apps.fnd.wf.design.ActivityAttribute
 */
class ActivityAttributeDao extends DesignElementDao {

  public static final String RCS_ID =
    "$Header: ActivityAttributeDao.java 26.2 2005/03/31 01:37:24 wfdev noship $";
  /**
   * Evaluated once when the class is initialised, recording RCS_ID with VersionInfo under the
   * given package name.
   */
  public static final boolean RCS_ID_RECORDED =
   VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");


  private static final String tableName = "WF_ACTIVITY_ATTRIBUTES_VL";

  /**
   * Columns come back in this order, sorted by sequence; the date default is already text here, so
   * assignAttribute reads it by position 14, and the number default, having no alias, is read by
   * its expression label.
   */
  private static final String SELECT_STATEMENT =
    "SELECT activity_item_type, activity_version, activity_name, "
    + "protect_level, custom_level, name, display_name, description, "
    + "type, subtype, format, text_default, to_char(number_default), "
    + "to_char(date_default, 'YYYY/MM/DD HH24:MI:SS'), value_type, sequence "
    + "FROM " + tableName + " ORDER BY sequence";

  /**
   * Fifteen positional binds: 1 to 14 are inputs set in create, and 15 is a NUMERIC out value that
   * is handed to checkFault.
   */
  private static final String UPLOAD_STATEMENT =
    "call WF_LOAD.UPLOAD_ACTIVITY_ATTRIBUTE (:1, :2, :3, :4, :5, :6, :7, :8, "
    + ":9, :10, :11, :12, :13, :14, :15)";


  /**
   * Attribute this DAO currently acts on; set by setHostObject, required by create and load, and
   * replaced by each row that find reads.
   */
  private ActivityAttribute mAttribute = null;

  public void setHostObject(Element pComponent) {
     mAttribute = (ActivityAttribute)pComponent;
  }

  /**
   * Empty: loading an activity attribute loads nothing below it.
   */
  protected void loadChildren(WorkflowContext pCtx)
  throws WorkflowException {
  }

  /**
   * Builds a fresh attribute named by the NAME column and fills the rest through assignAttribute;
   * it never returns null.
   */
  private ActivityAttribute createAttribute(ResultSet rs)
  throws SQLException {
    ActivityAttribute attr = new ActivityAttribute(rs.getString("NAME"));
    assignAttribute(rs, attr);
    return attr;
  }


  /**
   * Wraps the select in an inline view so pFilter can use its column names, e.g. a filter
   * ACTIVITY_NAME = 'X' gives SELECT * FROM (...) WHERE ACTIVITY_NAME = 'X'; pFilter is appended
   * as given and must be a complete SQL condition.
   */
  public List find(WorkflowContext pCtx, String pFilter)
  throws WorkflowException {
    List result = new ArrayList();
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Starting find", 2);
    }
    PreparedStatement cs = null;
    ResultSet rs = null;

    StringBuffer sql = new StringBuffer();
    sql.append("SELECT * FROM (");
    sql.append(SELECT_STATEMENT);
    sql.append(") WHERE ");
    sql.append(pFilter);
    try {
      Connection conn = getConnection(pCtx);
      cs = conn.prepareStatement(sql.toString());
      cs.execute();
      rs = cs.getResultSet();
      while (rs.next()) {
        // Each row also becomes the host object, so after find the DAO acts on the last attribute
        // returned, or keeps its previous one when no row matches.
        mAttribute = createAttribute(rs);
        if (mAttribute != null) {
          result.add(mAttribute);
        }
      }
      return result;
    } catch (SQLException ex) {
      // Any SQL failure, including one caused by a malformed filter, is reported with the filter
      // text under FILTER.
      HashMap map = new HashMap(1);
      map.put("FILTER", pFilter);
      throw new WFDaoException(pCtx, this, "WF_DAO_FIND_FAILED", map, ex);
    } finally {
      // Close failures are ignored so they cannot replace the result or the original exception;
      // the result set is closed before its statement.
      try {
        if (rs != null) {
          rs.close();
        }
      } catch (SQLException ex) {
      }
      try {
        if (cs != null) {
          cs.close();
        }
      } catch (SQLException ex) {
      }
      if (pCtx.getLog().test(this, 2)) {
        pCtx.getLog().write(this, "Done find", 2);
      }
    }
  }


  /**
   * There is no separate update path: save does exactly what create does.
   */
  public void save(WorkflowContext pCtx)
  throws WorkflowException {
    // Upload the attribute.
    create(pCtx);
  }

  /**
   * Treats a null attribute and the six event and priority names as internal, using exact,
   * case-sensitive matching; create skips uploading those without raising an error.
   */
  private boolean isInternal(Attribute pAttribute) {
    if (pAttribute == null) return true;
    String attributeName = pAttribute.getName();
    if ("EVENT_MESSAGE".equals(attributeName) ||
        "#PRIORITY".equals(attributeName) ||
        "EVENT_NAME".equals(attributeName) ||
        "EVENT_KEY".equals(attributeName) ||
        "TO_AGENT".equals(attributeName) ||
        "OUT_AGENT".equals(attributeName)) {

      return true;

    }
    return false;
  }

  public void create(WorkflowContext pCtx)
  throws WorkflowException {
    // Upload the attribute.
    if (mAttribute == null) {
      throw new IllegalStateException("Activity attribute must be assigned!");
    }
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Start create", 2);
    }
    // For an internal attribute only the start message is logged, and nothing is sent to the
    // database.
    if (!isInternal(mAttribute)) {
      Connection conn = getConnection(pCtx);
      OracleCallableStatement ocs = null;
      try {
        // The parent must be an Activity; its item type, name and version number fill binds 1 to
        // 3, tying the attribute to that specific activity version.
        Activity act = (Activity)mAttribute.getParent();
        ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);
        ocs.setString(1, act.getItemType().getName());
        ocs.setString(2, act.getName());
        ocs.setInt(3, act.getVersion().getVersionNumber());

        ocs.setString(4, mAttribute.getName());
        String displayName = mAttribute.getDisplayName();
        // When the display name is unset it falls back to the activity's name, not the attribute's
        // own name.
        if (displayName == null) {
          displayName = act.getName();
        }

        ocs.setString(5, displayName);
        ocs.setString(6, mAttribute.getDescription());
        ocs.setInt(7, mAttribute.getSequence());
        ocs.setString(8, mAttribute.getType());

        AccessController ac = mAttribute.getAccessController();
        if (ac != null) {
          ocs.setString(9, ac.getProtectLevel());
          ocs.setString(10, ac.getCustomLevel());
        } else {
          // No access controller: pass -1 for both levels
          ocs.setString(9, "-1");
          ocs.setString(10, "-1");
        }

        ocs.setString(11, mAttribute.getSubtype());
        ocs.setString(12, mAttribute.getFormat());

        Object defaultValue = mAttribute.getDefaultValue();
        // a DATE default loaded by this DAO is a Calendar
        if (defaultValue instanceof Calendar)
          defaultValue = ((Calendar)defaultValue).getTime();
        // A Date is formatted with Attribute.DEFAULT_DATE_FORMAT, the same pattern assignAttribute
        // parses with; anything else goes through toString, e.g. a BigDecimal default of 12.50 is
        // sent as "12.50", and a null default binds SQL NULL.
        if (defaultValue != null) {
          if (defaultValue instanceof java.util.Date) {
            SimpleDateFormat format = new SimpleDateFormat(Attribute.DEFAULT_DATE_FORMAT);
            String dateValue = format.format((Date)defaultValue);
            ocs.setString(13, dateValue);
          } else {
            ocs.setString(13, defaultValue.toString());
          }
        } else {
          ocs.setString(13, null);
        }

        ocs.setString(14, mAttribute.getValueType());

        // Must be registered before executeUpdate so that getBigDecimal(15) can read the returned
        // value afterwards.
        ocs.registerOutParameter(15, Types.NUMERIC);

        ocs.executeUpdate();

        // The numeric result of the call is passed, together with this attribute, to checkFault.
        checkFault(pCtx, mAttribute, ocs.getBigDecimal(15));
      } catch (SQLException ex) {
        HashMap map = new HashMap(1);
        map.put("NAME", mAttribute.getFullName());
        throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, ex);
      } finally {
        try {
          if (ocs != null) {
            ocs.close();
          }
        } catch (SQLException ex) {
        }
        if (pCtx.getLog().test(this, 2)) {
          pCtx.getLog().write(this, "Done create", 2);
        }
      }
    }
  }


  /**
   * Looks up the row by attribute name only, not by activity or version, and assigns the first row
   * returned; when no row matches, WF_DAO_LOAD_NOTFOUND is raised.
   */
  public void load(WorkflowContext pCtx)
  throws WorkflowException {
    // Load the attribute.
    if (mAttribute == null) {
      throw new IllegalStateException("Activity attribute must be assigned!");
    }
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Start load", 2);
    }
    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;
    try {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT * FROM (");
      sql.append(SELECT_STATEMENT);
      sql.append(") WHERE NAME = :1");
      cs = conn.prepareStatement(sql.toString());
      cs.setString(1, mAttribute.getName());
      cs.execute();
      rs = cs.getResultSet();
      if (!rs.next()) {
        HashMap map = new HashMap(1);
        map.put("NAME", mAttribute.getName());
        throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND", map);
      } else {
        assignAttribute(rs, mAttribute);
      }
    } catch (SQLException ex) {
      HashMap map = new HashMap(1);
      map.put("NAME", mAttribute.getName());
      throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, ex);
    } finally {
      try {
        if (rs != null) {
          rs.close();
        }
      } catch (SQLException ex) {
      }
      try {
        if (cs != null) {
          cs.close();
        }
      } catch (SQLException ex) {
      }
      if (pCtx.getLog().test(this, 2)) {
        pCtx.getLog().write(this, "Done load", 2);
      }
    }
  }


  /**
   * After the base class fills the common fields, the default is read from the column that matches
   * the type. TEXT and LOOKUP use TEXT_DEFAULT as a String, DATE parses column 14 into a Calendar,
   * and NUMBER reads a BigDecimal. The native type records which Java class the default has, and
   * any other type leaves both untouched.
   */
  protected void assignAttribute(ResultSet pRs, ActivityAttribute pAttribute)
  throws SQLException {
    super.assignAttribute(pRs, pAttribute);
    pAttribute.setType(pRs.getString("TYPE"));
    pAttribute.setValueType(pRs.getString("VALUE_TYPE"));
    pAttribute.setSubtype(pRs.getString("SUBTYPE"));
    pAttribute.setFormat(pRs.getString("FORMAT"));
    // Sets default value as well.
    if (Attribute.ATTRTYPE_TEXT.equals(pAttribute.getType()) ||
       Attribute.ATTRTYPE_LOOKUP.equals(pAttribute.getType())) {
      pAttribute.setDefaultValue(pRs.getString("TEXT_DEFAULT"));
      pAttribute.setNativeType("java.lang.String");
    } else if (Attribute.ATTRTYPE_DATE.equals(pAttribute.getType())) {
      // The 14th column is the default as text in the to_char format of the query.
      String dateDefault = pRs.getString(14);
      // A null date default leaves the default value unset, but the native type is still recorded
      // as Date.
      if (dateDefault != null) {
        Calendar cd = Calendar.getInstance();
        try {
          cd.setTime(new SimpleDateFormat(Attribute.DEFAULT_DATE_FORMAT).parse(dateDefault));
        } catch (java.text.ParseException e) {
          // A parse failure is rethrown as SQLException, so load and find report it like any other
          // database error.
          throw new SQLException(e.getMessage());
        }
        pAttribute.setDefaultValue(cd);
      }
      pAttribute.setNativeType("java.util.Date");
    }else if (Attribute.ATTRTYPE_NUMBER.equals(pAttribute.getType())) {
      // getBigDecimal converts the to_char text back into a number; a null column gives a null
      // default.
      pAttribute.setDefaultValue(
        pRs.getBigDecimal("TO_CHAR(NUMBER_DEFAULT)"));
      pAttribute.setNativeType("java.math.BigDecimal");
    }
    // An ITEMATTR default names an item attribute, so it is text whatever the type.
    if (Attribute.ATTRVTYPE_ITEMATTR.equals(pAttribute.getValueType()))
      pAttribute.setDefaultValue(pRs.getString("TEXT_DEFAULT"));
  }

}
