package oracle.apps.fnd.wf.design.loader.db;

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
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.MessageAttribute;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

/**
 ** This is the Dao object for a Message.
 */
class MessageDao  extends DesignElementDao
{
    /**
     ** This is the RCS ID of the file.
     */
    public static final String RCS_ID = "$Header: MessageDao.java 26.1 2005/03/31 01:37:55 builder noship $";

    /**
     ** This causes the revision ID to be recorded in the class file.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");

    /**
     ** This is the table that contains the message.
     */
    private static String tableName = "WF_MESSAGES_VL";

    /**
     ** This is the select SQL message statement.
     */
    private static String SELECT_STATEMENT =
	new StringBuffer()
	.append("SELECT  ")
	.append("TYPE, ")
	.append("NAME, ")
	.append("DISPLAY_NAME, ")
	.append("DESCRIPTION, ")
	.append("DEFAULT_PRIORITY, ")
	.append("PROTECT_LEVEL, ")
	.append("CUSTOM_LEVEL, ")
	.append("SUBJECT, ")
	.append("BODY, ")
	.append("HTML_BODY ")
	.append("FROM ")
	.append(tableName).toString();

    /**
     ** This is the upload SQL statement to the database.
     */
    private static String UPLOAD_STATEMENT =
	"call WF_LOAD.UPLOAD_MESSAGE ( :1, :2, :3, :4, :5, :6, :7, :8, :9, :10, :11, :12, :13)";

    /**
     ** This is the Message that is attached to the DAO.
     */
    private Message mMessage = null;

    /**
     ** This is the function that assigns a Message to the DAO.
     */
    public void setHostObject(Element pComponent)
    {
	// Any Element that is not a Message fails here with ClassCastException.
	mMessage = (Message) pComponent;
    }

    /**
     ** This function creates a Message from the current row.
     */
    private Message createMessage(ResultSet rs)
	throws SQLException
    {
	Message msg = new Message(rs.getString("NAME"));
	assignAttribute(rs, msg);
	return msg;
    }

    /**
     ** Given a set of criteria, this function obtains a collection of
     ** objects of this type from the database.
     */
    public List find(WorkflowContext pCtx, String pFilter) throws WorkflowException
    {
	List list = new ArrayList();
	if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Starting find", 2);
	Connection conn = getConnection(pCtx);
	PreparedStatement cs = null;
	ResultSet rs = null;
	try {
	    StringBuffer sql = new StringBuffer();
	    // The view query is wrapped so pFilter can name its selected columns. pFilter is appended
	    // verbatim and must be a complete condition with quoted literals. An empty filter fails
	    // and is reported as WF_DAO_FIND_FAILED.
	    sql.append("SELECT * FROM (")
		.append(SELECT_STATEMENT)
		.append(") WHERE ")
		.append(pFilter);
	    cs = conn.prepareStatement(sql.toString());
	    cs.execute();
	    rs = cs.getResultSet();
	    while (rs.next()) {
		// Each row also replaces the host message, so after find the DAO holds the last row read.
		mMessage = createMessage(rs);
		if (mMessage != null) {
		    list.add(mMessage);
		}
	    }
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
     ** This function saves the message to the database.
     */
    public void save(WorkflowContext pCtx) throws WorkflowException
    {
	create(pCtx);
    }

    /**
     ** This function saves the message to the database.
     */
    public void create(WorkflowContext pCtx) throws WorkflowException
    {
	// The host message must have an item type, which supplies the first parameter.
	if (mMessage == null) {
	    throw new IllegalStateException("Message must be assigned!");
	}
	if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Starting create", 2);
	Connection conn = getConnection(pCtx);
	OracleCallableStatement ocs = null;
	try {
	    ocs = (OracleCallableStatement) conn.prepareCall(UPLOAD_STATEMENT);
	    ocs.setString(1, mMessage.getItemType().getName());
	    ocs.setString(2, mMessage.getName());
	    ocs.setString(3, mMessage.getDisplayName());
	    ocs.setString(4, mMessage.getDescription());
	    ocs.setString(5, mMessage.getSubject());
	    ocs.setString(6, mMessage.getBody());
	    ocs.setString(7, mMessage.getHtmlBody());
	    AccessController ac = mMessage.getAccessController();
	    if (ac != null) {
		ocs.setString(8, ac.getProtectLevel());
		ocs.setString(9, ac.getCustomLevel());
	    } else {
		// Without an access controller both levels are sent as DEFAULT_LEVEL.
		ocs.setString(8, AccessController.DEFAULT_LEVEL);
		ocs.setString(9, AccessController.DEFAULT_LEVEL);
	    }
	    // A priority of -1 means none and is uploaded as SQL NULL. Every other value, including 0,
	    // is sent as a number.
	    if (mMessage.getPriority() == -1) {
		ocs.setNull(10, Types.NUMERIC);
	    } else {
		ocs.setInt(10, mMessage.getPriority());
	    }
	    ocs.setString(11, mMessage.getReadRole());
	    ocs.setString(12, mMessage.getWriteRole());
	    // The status in parameter 13 is read after the call and passed to checkFault, which
	    // decides whether the upload is treated as failed.
	    ocs.registerOutParameter(13, Types.NUMERIC);
	    ocs.executeUpdate();
	    checkFault(pCtx, mMessage, ocs.getBigDecimal(13));
	} catch (SQLException e) {
	    HashMap map = new HashMap(1);
	    map.put("NAME", mMessage.getFullName());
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
     ** This function loads the message from the database.
     */
    public void load(WorkflowContext pCtx) throws WorkflowException
    {
	if (mMessage == null) {
	    throw new IllegalStateException("Message must be assigned!");
	}
	if (pCtx.getLog().test(this, 2)) pCtx.getLog().write(this, "Starting load", 2);
	Connection conn = getConnection(pCtx);
	PreparedStatement cs = null;
	ResultSet rs = null;
	StringBuffer sql = new StringBuffer();
	// Name and item type are bound as parameters rather than pasted into the text.
	sql.append(SELECT_STATEMENT)
	    .append(" WHERE ")
	    .append("NAME = :1")
	    .append(" AND ")
	    .append("TYPE = :2");
	// The SQL text is kept so both error maps can report it.
	String query = sql.toString();
	try {
	    cs = conn.prepareStatement(query);
	    cs.setString(1, mMessage.getName());
	    cs.setString(2, mMessage.getItemType().getName());
	    cs.execute();
	    rs = cs.getResultSet();
	    // Only the first matching row is used. Children are loaded only after the message's own
	    // columns are set, and no row raises WF_DAO_LOAD_NOTFOUND with the SQL text.
	    if (rs.next()) {
		assignAttribute(rs, mMessage);
		loadChildren(pCtx);
	    } else {
		HashMap map = new HashMap(2);
		map.put("NAME", mMessage.getFullName());
		map.put("FILTER", query);
		throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND", map);
	    }
	} catch (SQLException e) {
	    HashMap map = new HashMap(1);
	    map.put("NAME", mMessage.getFullName());
	    map.put("FILTER", query);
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
    }

    /**
     ** This function loads the children of a message.  A child of a
     ** message consists of a MessageAttribute.
     */
    protected void loadChildren(WorkflowContext pCtx)
	throws WorkflowException
    {
	// find takes a literal condition, so type and name are escaped before quoting. For example, a
	// message named O'Neil gives MESSAGE_NAME='O''Neil'.
	EngineDao dao = DesignDaoFactory.lookupChildDao(mMessage, MessageAttribute.class);
	List list = dao.find(pCtx, "MESSAGE_TYPE='" + escapeLiteral(mMessage.getItemType().getName()) + "' AND MESSAGE_NAME='" +
			     escapeLiteral(mMessage.getName()) + "'");
	Iterator iter = list.iterator();
	MessageAttribute attr;
	while (iter.hasNext()) {
	    attr = (MessageAttribute) iter.next();
	    // Each found attribute is appended as a child, and none found leaves the children
	    // unchanged.
	    mMessage.addChild(attr);
	}
    }
	
    /**
     ** OVERRIDDEN FUNCTION:
     ** 
     ** Given a child class, this function obtains the children of the
     ** message.  Message attributes are looked up by message type and
     ** name; any other class is handled by the superclass.
     ** @param pCtx is a valid context object.
     ** @param pChildClass is the class that represents the children.
     ** @return a valid list that represents the children.
     */
    public List loadChildren(WorkflowContext pCtx, Class pChildClass)
	throws WorkflowException
    {
	EngineDao dao = DesignDaoFactory.lookup(pChildClass);
	// Classes are compared by identity, so only MessageAttribute itself gets the message filter,
	// and any other class, subclasses included, goes to the superclass.
	if (pChildClass == MessageAttribute.class) {
	    return dao.find(pCtx, "MESSAGE_TYPE='" + escapeLiteral(mMessage.getItemType().getName()) + "' AND MESSAGE_NAME='" + 
			    escapeLiteral(mMessage.getName()) + "'");
	} else {
	    return super.loadChildren(pCtx, pChildClass);
	}
    }

    /**
     ** This function assigns the properties of the result set to a
     ** Message.
     */
    protected void assignAttribute(ResultSet rs, Message message)
	throws SQLException
    {
	super.assignAttribute(rs, message);
	message.setDescription(rs.getString("DESCRIPTION"));
	message.setDisplayName(rs.getString("DISPLAY_NAME"));
	message.setBody(rs.getString("BODY"));
	message.setHtmlBody(rs.getString("HTML_BODY"));
	message.setSubject(rs.getString("SUBJECT"));
	// A NULL DEFAULT_PRIORITY gives -1, the 'none' marker that create uploads as NULL.
	message.setPriority(rs.getInt("DEFAULT_PRIORITY"));
	if (rs.wasNull()) message.setPriority(-1);
    }

    /**
     ** Doubles single quotes so a value can be placed inside a quoted
     ** SQL literal.
     */
    private static String escapeLiteral(String value)
    {
	// String.valueOf turns null into the text "null", and each ' becomes ''. For example, O'Neil
	// becomes O''Neil.
	return String.valueOf(value).replace("'", "''");
    }

}
