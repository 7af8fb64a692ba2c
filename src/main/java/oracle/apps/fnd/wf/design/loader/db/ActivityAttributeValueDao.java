/*
 * Moves attribute values attached to a process activity between AttributeValue objects and the
 * repository table. setHostObject supplies the value first. load then reads its row by translated
 * attribute name and the parent's instance id, and save or create pass it to the
 * WF_LOAD.UPLOAD_ACTIVITY_ATTR_VALUE call together with a timestamp. find returns a new
 * AttributeValue for each row matching a caller's filter. getAttributeName translates a few event
 * and timeout names on both load and upload; after load, the object carries the repository name
 * read back from the NAME column.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.math.BigDecimal;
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
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.AttributeValue;
import oracle.apps.fnd.wf.design.EventActivity;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 * Handles the querying and uploading of attribute values to the design
 * repository.
 * @see oracle.apps.fnd.wf.design.AttributeValue
 */
class ActivityAttributeValueDao extends DesignElementDao {

  public static final String RCS_ID =
   "$Header: ActivityAttributeValueDao.java 26.2 2005/03/31 01:37:30 wfdev noship $";
  /**
   * Runs once when the class initialises, recording RCS_ID with VersionInfo.
   */
  public static final boolean RCS_ID_RECORDED =
   VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");
  private static String tableName = " WF_ACTIVITY_ATTR_VALUES";
  /**
   * Has no ORDER BY, and the date and number values come back in their column types, which
   * assignAttribute reads with getTimestamp and getBigDecimal.
   */
  private static String SELECT_STATEMENT = "SELECT PROCESS_ACTIVITY_ID, "
    + "NAME, PROTECT_LEVEL, CUSTOM_LEVEL, VALUE_TYPE, "
    + "TEXT_VALUE, DATE_VALUE, NUMBER_VALUE FROM " + tableName;
  /**
   * Binds 1 to 7 are inputs; bind 8 is a NUMERIC out value that is checked after the call.
   */
  private static String UPLOAD_STATEMENT =
    "call WF_LOAD.UPLOAD_ACTIVITY_ATTR_VALUE (:1, :2, :3, :4, :5, :6, :7, :8)";
  /**
   * Value this DAO acts on; set by setHostObject and replaced by each row that find reads. When it
   * is null, create and load do nothing.
   */
  private AttributeValue mAttributeValue = null;

  /**
   * Overridden loadChildren method for attributeValue objects.
   */
  protected void loadChildren(WorkflowContext pCtx)
  throws WorkflowException {
  }

  /**
   * Allows assignment of attributeValue objects.
   */
  public void setHostObject(Element pComponent) {
     // A host object of any other Element type fails here with ClassCastException.
     mAttributeValue = (AttributeValue)pComponent;
  }

  /**
   * Create the attributeValue object based on the result set returned from
   * the query.
   */
  private AttributeValue createAttributeValue(ResultSet rs)
  throws SQLException {
    // Never returns null, so the null check in find never drops a row.
    AttributeValue attr = new AttributeValue(rs.getString("NAME"));
    assignAttribute(rs, attr);
    return attr;
  }

  /**
   * Finds all attributeValues matching a given filter.
   */
  public List find(WorkflowContext pCtx, String pFilter)
  throws WorkflowException {
    List result = new ArrayList();
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Starting find", 2);
    }
    Connection conn = getConnection(pCtx);
    PreparedStatement cs = null;
    ResultSet rs = null;
    try {
      StringBuffer sb = new StringBuffer();
      sb.append("SELECT * FROM (");
      sb.append(SELECT_STATEMENT);
      sb.append(") WHERE ");
      sb.append(pFilter);
      // pFilter is appended as given after the inline view and may refer to any of the selected
      // columns.
      cs = conn.prepareStatement(sb.toString());
      cs.execute();
      rs = cs.getResultSet();
      while (rs.next()) {
        // After the loop, the host object is the last value read, or stays unchanged when no row
        // matched.
        mAttributeValue = createAttributeValue(rs);
        if (mAttributeValue != null) {
          result.add(mAttributeValue);
        }
      }
      return result;
    } catch (SQLException ex) {
      HashMap map = new HashMap(1);
      // Failures are reported as a load failure, with the filter stored under the key Filter.
      map.put("Filter", pFilter);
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
        pCtx.getLog().write(this, "Done find", 2);
      }
    }
  }

  /**
   * Uses exact, case-sensitive matching. EVENT_MESSAGE and EVENT_DATA both become the event
   * message name, and EVENT_NAME, EVENT_KEY, TO_AGENT and OUT_AGENT map to their EventActivity
   * constants. TIMEOUT becomes #TIMEOUT, while #PRIORITY and any other name, including null, is
   * returned unchanged.
   */
  private String getAttributeName(String pAttributeName) {
     if ("EVENT_MESSAGE".equals(pAttributeName)) {
       return EventActivity.DB_EVENT_MESSAGE_ATTR_NAME;
     }
     if ("EVENT_DATA".equals(pAttributeName)) {
       return EventActivity.DB_EVENT_MESSAGE_ATTR_NAME;
     }
     if ("EVENT_NAME".equals(pAttributeName)) {
        return EventActivity.DB_EVENT_NAME_ATTR_NAME;
      }
      if ("EVENT_KEY".equals(pAttributeName)) {
        return EventActivity.DB_EVENT_KEY_ATTR_NAME;
      }
      if ("TO_AGENT".equals(pAttributeName)) {
        return EventActivity.DB_EVENT_TO_AGENT_ATTR_NAME;
      }
      if ("OUT_AGENT".equals(pAttributeName)) {
        return EventActivity.DB_EVENT_OUT_AGENT_ATTR_NAME;
      }
      if ("#PRIORITY".equals(pAttributeName)) {
        return "#PRIORITY";
      }
      if ("TIMEOUT".equals(pAttributeName)) {
        return "#TIMEOUT";
      }
      return pAttributeName;
  }

  /**
   * Saves an attributeValue by inserting/updating the record in the repository
   * table.
   */
  public void save(WorkflowContext pCtx)
  throws WorkflowException {
    // There is no separate update path: save does exactly what create does.
    create(pCtx);
  }

  /**
   * Saves an attributeValue by inserting/updating the record in the repository
   * table.
   */
  public void create(WorkflowContext pCtx)
  throws WorkflowException {
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Start create", 2);
    }
    Connection conn = getConnection(pCtx);
    // A missing host object is not an error here: the connection is still obtained and the start
    // message logged, but nothing is uploaded and no done message is written.
    if (mAttributeValue != null) {
      OracleCallableStatement ocs = null;
      try {
        // The parent must be a ProcessActivity; its instance id identifies the owning activity in
        // bind 1.
        ProcessActivity act = (ProcessActivity)mAttributeValue.getParent();
        ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);
        ocs.setLong(1, act.getInstanceId());
        ocs.setString(2,
            getAttributeName(mAttributeValue.getAttributeName()));

        AccessController ac = mAttributeValue.getAccessController();
        if (ac != null) {
          ocs.setString(3, ac.getProtectLevel());
          ocs.setString(4, ac.getCustomLevel());
        } else {
          // Without an access controller, both levels are sent as "0".
          ocs.setString(3, "0");
          ocs.setString(4, "0");
        }
        Object value = mAttributeValue.getValue();
        // Every value travels as text in bind 5: a Date is formatted with
        // Attribute.DEFAULT_DATE_FORMAT, anything else goes through toString (a BigDecimal 3
        // becomes "3"), and null binds SQL NULL.
        if (value != null) {
          if (value instanceof java.util.Date) {
            SimpleDateFormat format = new SimpleDateFormat(Attribute.DEFAULT_DATE_FORMAT);
            String dateValue = format.format((Date)value);
            ocs.setString(5, dateValue);
          } else {
            ocs.setString(5, value.toString());
          }
        } else {
          ocs.setString(5, null);
        }
        ocs.setString(6, mAttributeValue.getValueType());
        // Bind 7 is the parent process's begin date when the process and its date exist, otherwise
        // the moment create runs.
        Calendar now = Calendar.getInstance();
        if (act.getProcess() != null && act.getProcess().getBeginDate() != null) {
          now = act.getProcess().getBeginDate();
        }
        ocs.setTimestamp(7, new Timestamp(now.getTime().getTime()));
        ocs.registerOutParameter(8, Types.NUMERIC);
        ocs.executeUpdate();

        // The call's numeric result is passed, together with this value, to checkFault.
        checkFault(pCtx, mAttributeValue, ocs.getBigDecimal(8));
      } catch (SQLException ex) {
        HashMap map = new HashMap(1);
        map.put("NAME", mAttributeValue.getFullName());
        throw new WFDaoException(pCtx, this, "WF_DAO_CREATE_FAILED", map, ex);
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
   * Loads the attributeValue by querying the repository table.
   */
  public void load(WorkflowContext pCtx)
  throws WorkflowException {

    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Starting load", 2);
    }
    Connection conn = getConnection(pCtx);
    // Filters by translated name and the parent's instance id, so a value named TIMEOUT is looked
    // up as #TIMEOUT.
    if (mAttributeValue != null) {
      PreparedStatement cs = null;
      ResultSet rs = null;
      try {
        StringBuffer sb = new StringBuffer();
        sb.append(SELECT_STATEMENT);
        sb.append(" WHERE NAME = :1 AND PROCESS_ACTIVITY_ID = :2");
        cs = conn.prepareStatement(sb.toString());
        ProcessActivity pa = (ProcessActivity)mAttributeValue.getParent();
        // A value without a parent cannot be located; the already prepared statement is still
        // closed in finally.
        if (pa == null) {
          HashMap map = new HashMap(1);
          map.put("NAME", mAttributeValue.getFullName());
          throw new WFDaoException(pCtx, this, "WF_DAO_ILLEGAL_STATUS", map);
        }
        cs.setString(1,
            getAttributeName(mAttributeValue.getAttributeName()));
        cs.setLong(2, pa.getInstanceId());
        cs.execute();
        rs = cs.getResultSet();
        // Only the first matching row is assigned; when no row matches, WF_DAO_LOAD_NOTFOUND is
        // raised.
        if (!rs.next()) {
          HashMap map = new HashMap(1);
          map.put("NAME", mAttributeValue.getFullName());
          throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND", map);
        } else {
          assignAttribute(rs, mAttributeValue);
        }
      } catch (SQLException ex) {
        HashMap map = new HashMap(1);
        map.put("NAME", mAttributeValue.getFullName());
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
      }
    }
    if (pCtx.getLog().test(this, 2)) {
      pCtx.getLog().write(this, "Done load", 2);
    }
  }

  /**
   * Assigns the field data from the result set object to the
   * attributeValue object.
   */
  protected void assignAttribute(ResultSet pRs, AttributeValue pAttribute)
  throws SQLException {
    super.assignAttribute(pRs, pAttribute);

    pAttribute.setValueType(pRs.getString("VALUE_TYPE"));

    String txValue = pRs.getString("TEXT_VALUE");
    Date dtValue = pRs.getTimestamp("DATE_VALUE");
    BigDecimal nmValue = pRs.getBigDecimal("NUMBER_VALUE");
    // The NAME column replaces the attribute name, so a loaded value carries the repository form,
    // e.g. #TIMEOUT rather than TIMEOUT.
    pAttribute.setAttributeName(pRs.getString("NAME"));

    // Values are applied in the order date, number, text, and each non-null one overwrites the
    // last. For example, NUMBER_VALUE 5 alone yields the String "5", but with TEXT_VALUE "X"
    // beside it the value is "X". When all three are null, the previous value stays.
    if (dtValue != null) {
      pAttribute.setValue(dtValue);
    }
    if (nmValue != null) {
      // Numbers are stored as String, not as BigDecimal.
      pAttribute.setValue(nmValue.toString());
    }
    // For the ITEMATTR value type, the same text also becomes the item name, even when it is null.
    if (txValue != null) {
      pAttribute.setValue(txValue);
    }
    // an ITEMATTR value names the item attribute
    if (Attribute.ATTRVTYPE_ITEMATTR.equals(pAttribute.getValueType()))
      pAttribute.setItemName(txValue);
  }
}
