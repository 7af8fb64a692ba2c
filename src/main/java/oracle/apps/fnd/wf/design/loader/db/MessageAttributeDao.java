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
import java.util.HashMap;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.MessageAttribute;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 ** This is the Dao object for a MessageAttribute.
 */
class MessageAttributeDao  extends DesignElementDao
{
    /**
     ** This is the RCS ID of the file.
     */
    public static final String RCS_ID = "$Header: MessageAttributeDao.java 26.3 2005/04/19 01:52:46 builder noship $ ";

    /**
     ** This causes the revision ID to be recorded in the class file.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

    /**
     ** This is the table that contains the attributes.
     */
    private static String tableName = "WF_MESSAGE_ATTRIBUTES_VL";

    /**
     ** This is the select SQL attributes statement.
     */
    private static String SELECT_STATEMENT =
      new StringBuffer()
	  .append("SELECT ")
	    .append("MESSAGE_TYPE, ")
	    .append("MESSAGE_NAME, ")
	    .append("NAME, ")
	    .append("SEQUENCE, ")
	    .append("TYPE, ")
	    .append("VALUE_TYPE, ")
	    .append("CUSTOM_LEVEL, ")
	    .append("PROTECT_LEVEL, ")
	    .append("SUBTYPE, ")
	    .append("FORMAT, ")
	    .append("TEXT_DEFAULT, ")
	    .append("NUMBER_DEFAULT, ")
	    .append("DATE_DEFAULT, ")
	    .append("DISPLAY_NAME, ")
	    .append("DESCRIPTION ")
	    .append("FROM ")
	    .append(tableName).toString();

    /**
     ** This is the upload SQL statement to the database.
     */
    private static String UPLOAD_STATEMENT =
	"call WF_LOAD.UPLOAD_MESSAGE_ATTRIBUTE (:1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12, :13, :14, :15)";

    /**
     ** This is the MessageAttribute that is attached to the DAO.
     */
    private MessageAttribute mAttribute = null;

    /**
     ** This is the function that assigns a Message Attribute to the DAO.
     */
    public void setHostObject(Element pComponent)
    {
	// Any Element that is not a MessageAttribute fails here with ClassCastException, since the
	// cast is the only check.
	mAttribute = (MessageAttribute) pComponent;
    }

    /**
     ** Message attributes have no children.
     */
    protected void loadChildren(WorkflowContext pCtx) throws WorkflowException {}

    /**
     ** This function creates a MessageAttribute from the current row.
     */
    private MessageAttribute createAttribute(ResultSet rs)
	throws SQLException
    {
	MessageAttribute attr = new MessageAttribute(rs.getString("NAME"));
	assignAttribute(rs, attr);
	return attr;
    }

    /**
     ** Given a set of criteria, this function obtains a collection of
     ** objects of this type from the database.
     */
    public List find(WorkflowContext pCtx, String pFilter) throws WorkflowException
    {
	if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Start find", 2);
	List list = new ArrayList();
	pCtx.getLog().write(this, "Starting load", 2);
	Connection conn = getConnection(pCtx);
	PreparedStatement cs = null;
	ResultSet rs = null;
	try {
	    StringBuffer sql = new StringBuffer();
	    // The view query is wrapped as a subquery so pFilter can name any of its selected columns.
	    // pFilter is appended verbatim, so it must be a complete condition with its literals
	    // already quoted. An empty filter leaves a bare WHERE, which fails and is reported as
	    // WF_DAO_FIND_FAILED.
	    sql.append("SELECT * FROM (")
		.append(SELECT_STATEMENT)
		.append(") WHERE ")
		.append(pFilter);
	    cs = conn.prepareStatement(sql.toString());
	    cs.execute();
	    rs = cs.getResultSet();
	    while (rs.next()) {
		// Each row also replaces the host attribute. After find the DAO holds the last row read,
		// or keeps its previous attribute if nothing matched.
		mAttribute = createAttribute(rs);
		if (mAttribute != null) {
		    list.add(mAttribute);
		}
	    }
	    // No matching rows gives an empty list, never null.
	    return list;
	} catch (SQLException e) {
	    HashMap map = new HashMap(1);
	    map.put("FILTER", pFilter);
	    throw new WFDaoException(pCtx, this, "WF_DAO_FIND_FAILED", map, e);
	} finally {
	    try {
		if (rs != null) rs.close();
	    } catch (SQLException e) {}
	    try {
		if (cs != null) cs.close();
	    } catch (SQLException e) {}
	    if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Done find", 2);
	}
    }

    /**
     ** This function saves the attribute to the database.
     */
    public void save(WorkflowContext pCtx) throws WorkflowException
    {
	create(pCtx);
    }

    /**
     ** This function saves the attribute to the database.
     */
    public void create(WorkflowContext pCtx) throws WorkflowException
    {
	// The host attribute's parent must be a Message with an item type, because those supply the
	// first two parameters.
	if (mAttribute == null) {
	    throw new IllegalStateException("Message attribute must be assigned!");
	}
	if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Start create", 2);
	Connection conn = getConnection(pCtx);
	OracleCallableStatement ocs = null;
	try {
	    Message message = (Message) mAttribute.getParent();
	    // The match is case-sensitive, and only an attribute named exactly RESULT gets the fixed
	    // values below.
	    boolean isResult = "RESULT".equals(mAttribute.getName());
	    String value;

	    ocs = (OracleCallableStatement) conn.prepareCall(UPLOAD_STATEMENT);
	    ocs.setString(1, message.getItemType().getName());
	    ocs.setString(2, message.getName());
	    ocs.setString(3, mAttribute.getName());
	    ocs.setString(4, mAttribute.getDisplayName());
	    ocs.setString(5, mAttribute.getDescription());
	    // RESULT is always uploaded with sequence 0, type LOOKUP, subtype RESPOND and levels 1000
	    // and 0, whatever the attribute holds.
	    ocs.setInt(6, (isResult) ? 0 : mAttribute.getSequence());
	    // A null type falls back to LOOKUP and a null subtype to SEND.
	    ocs.setString(7, (isResult || mAttribute.getType() == null) ? Attribute.ATTRTYPE_LOOKUP : mAttribute.getType());
	    ocs.setString(8, isResult ? "RESPOND" : ((mAttribute.getSubtype() == null) ? "SEND" : mAttribute.getSubtype()));
	    AccessController ac = mAttribute.getAccessController();
	    if (ac != null) {
		ocs.setString(9, isResult ? "1000" : ac.getProtectLevel());
		ocs.setString(10, isResult ? "0" : ac.getCustomLevel());
	    } else {
		ocs.setString(9, AccessController.DEFAULT_LEVEL);
		ocs.setString(10, AccessController.DEFAULT_LEVEL);
	    }
	    // Optional values are bound as typed NULLs so the driver still knows each parameter's
	    // type.
	    value = mAttribute.getFormat();
	    if (value == null) {
		ocs.setNull(11, Types.VARCHAR);
	    } else {
		ocs.setString(11, value);
	    }
	    // a default loaded by this DAO is a Calendar for DATE and a BigDecimal for NUMBER
	    Object defaultValue = mAttribute.getDefaultValue();
	    if (defaultValue instanceof Calendar)
		defaultValue = new SimpleDateFormat(Attribute.DEFAULT_DATE_FORMAT)
		    .format(((Calendar) defaultValue).getTime());
	    value = (defaultValue == null) ? null : defaultValue.toString();
	    if (value == null) {
		ocs.setNull(12, Types.VARCHAR);
	    } else {
		ocs.setString(12, value);
	    }
	    value = mAttribute.getValueType();
	    if (value == null) {
		ocs.setNull(13, Types.VARCHAR);
	    } else {
		ocs.setString(13, value);
	    }
	    // Attachment is sent as Y or as SQL NULL, never as N.
	    value = mAttribute.isAttach() ? "Y" : null;
	    if (value == null) {
		ocs.setNull(14, Types.VARCHAR);
	    } else {
		ocs.setString(14, value);
	    }
	    // The status in parameter 15 is read only after the call and passed to checkFault, which
	    // decides whether the upload is treated as failed.
	    ocs.registerOutParameter(15, Types.NUMERIC);
	    ocs.executeUpdate();
	    checkFault(pCtx, mAttribute, ocs.getBigDecimal(15));
	} catch (SQLException e) {
	    HashMap map = new HashMap(1);
	    map.put("NAME", mAttribute.getFullName());
	    // The original SQLException is kept as the cause.
	    throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
	} finally {
	    try { 
		if (ocs != null) ocs.close();
	    } catch (SQLException e) {}
	    if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Done create", 2);
	}
    }

    /**
     ** This function loads the attribute from the database.
     */
    public void load(WorkflowContext pCtx) throws WorkflowException
    {
	if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Start load", 2);
	Connection conn = getConnection(pCtx);
	// The parent Message is needed to bind the message type and name. A missing host or parent
	// throws IllegalStateException instead.
	if (mAttribute != null && mAttribute.getParent() != null) {
	    PreparedStatement cs = null;
	    ResultSet rs = null;
	    try {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_STATEMENT)
		    .append(" WHERE ")
		    .append("NAME = :1")
		    .append(" AND MESSAGE_TYPE = :2")
		    .append(" AND MESSAGE_NAME = :3");
		cs = conn.prepareStatement(sql.toString());
		Message msg = (Message) mAttribute.getParent();
		cs.setString(1, mAttribute.getName());
		cs.setString(2, msg.getItemType().getName());
		cs.setString(3, msg.getName());
		cs.execute();
		rs = cs.getResultSet();
		// Only the first matching row is used, and no row raises WF_DAO_OBJECT_NOTFOUND.
		if (rs.next()) {
		    assignAttribute(rs, mAttribute);
		} else {
		    HashMap map = new HashMap(1);
		    map.put("NAME", mAttribute.getFullName());
		    throw new WFDaoException(pCtx, this, "WF_DAO_OBJECT_NOTFOUND", map);
		}
	    } catch (SQLException e) {
		HashMap map = new HashMap(1);
		map.put("NAME", mAttribute.getFullName());
		throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
	    } finally {
		try { 
		    if (rs != null) rs .close();
		} catch (SQLException e) {}
		try { 
		    if (cs != null) cs .close();
		} catch (SQLException e) {}
		if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Done load", 2);
	    }
	} else {
	    throw new IllegalStateException("Message attribute must be assigned!");
	}
    }

    /**
     ** This function assigns the properties of the result set to a
     ** MessageAttribute.
     */
    protected void assignAttribute(ResultSet rs, Attribute attribute)
	throws SQLException
    {
	// Base columns are read first, so the values set below win over any the base class also sets.
	super.assignAttribute(rs, attribute);
	// getInt returns 0 for a NULL SEQUENCE.
	attribute.setSequence(rs.getInt("SEQUENCE"));
	attribute.setType(rs.getString("TYPE"));
	attribute.setValueType(rs.getString("VALUE_TYPE"));
	attribute.setSubtype(rs.getString("SUBTYPE"));
	attribute.setFormat(rs.getString("FORMAT"));
	attribute.setDisplayName(rs.getString("DISPLAY_NAME"));
	attribute.setDescription(rs.getString("DESCRIPTION"));
	// The default's Java type follows the TYPE read above: DATE gives a Calendar, NUMBER a
	// BigDecimal, and anything else the text default. An ITEMATTR default names an item
	// attribute, so it is text whatever the TYPE. setType must therefore run before this block.
	if (Attribute.ATTRTYPE_TEXT.equals(attribute.getType()) || Attribute.ATTRVTYPE_ITEMATTR.equals(attribute.getValueType())) {
	    attribute.setDefaultValue(rs.getString("TEXT_DEFAULT"));
	} else if (Attribute.ATTRTYPE_DATE.equals(attribute.getType())) {
	    Timestamp datetime = rs.getTimestamp("DATE_DEFAULT");
	    // A NULL DATE_DEFAULT leaves the attribute's current default untouched, while the other
	    // branches set it to null.
	    if (datetime != null) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(datetime);
		attribute.setDefaultValue(calendar);
	    }
	} else if (Attribute.ATTRTYPE_NUMBER.equals(attribute.getType())) {
	    attribute.setDefaultValue(rs.getBigDecimal("NUMBER_DEFAULT"));
	} else {
	    attribute.setDefaultValue(rs.getString("TEXT_DEFAULT"));
	}
    }
}
