/*
 * Reads and writes one lookup type of the workflow design model together with its lookup codes. A
 * host LookupType must be set with setHostObject before create, load or synch. create sends the
 * type through the WF_LOAD.UPLOAD_LOOKUP_TYPE procedure. load reads the matching wf_lookup_types
 * row and fills the host object through assignAttribute, then pulls in its codes through the DAO
 * that DesignDaoFactory returns for LookupCode. find builds new LookupType objects from rows
 * matching a caller-supplied filter, and every SQLException is rethrown as a WFDaoException keyed
 * WF_DAO_LOAD_FAILED.
 */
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
import oracle.apps.fnd.wf.design.LookupCode;
import oracle.apps.fnd.wf.design.LookupType;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

class LookupTypeDao
    extends DesignElementDao
{
    public static final String RCS_ID = "$Header: LookupTypeDao.java 26.1 2005/03/17 02:31:57 jdoe noship $";
    /**
     * Evaluated at class initialisation, so the header string is registered with VersionInfo
     * before any DAO method runs.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
            "oracle.apps.fnd.wf.engine.loader.db");

    /**
     * The query already ends in ORDER BY, so load and find wrap it as a subquery before adding
     * their WHERE clause; appending WHERE directly would place it after ORDER BY.
     */
    private static String SELECT_STATEMENT =
        "SELECT display_name, " +
               "description, " +
               "protect_level, " +
               "custom_level, " +
               "lookup_type, " +
               "item_type " +
        "FROM wf_lookup_types " +
        "ORDER BY lookup_type";

    /**
     * Positional parameters: name, display name, description, protect level, custom level, item
     * type, and a numeric out value.
     */
    private static String UPLOAD_STATEMENT = "CALL WF_LOAD.UPLOAD_LOOKUP_TYPE (:1, :2, :3, :4, :5, :6, :7)";

    private LookupType  mLookupType = null;

    public void setHostObject ( Element pComponent )
    {
        // The cast is unchecked here, so any other Element type raises ClassCastException at this
        // point.
        mLookupType = (LookupType) pComponent;
    }

   /**
    * Save the definition of this element.
    *
    * @throws WorkflowException thrown if there is a problem while saving the element.
    */
    public void save( WorkflowContext pCtx )
        throws WorkflowException
    {
        // Every save runs the upload procedure through create.
        create( pCtx );
    }

   /**
    * Create the definition of this element from its properties. This should only be called on
    * elements that do not exist in the database and by a user with upgrade privileges.
    *
    * @throws WorkflowException thrown if there is a problem while saving the element.
    */
    public void create( WorkflowContext pCtx )
        throws WorkflowException
    {
        if (mLookupType == null)
            throw new IllegalStateException("Lookup type must be assigned!");

        if (pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Start create", 2);

        java.sql.Connection conn = getConnection(pCtx);

        OracleCallableStatement ocs = null;
        try {
            ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);

            ocs.setString(1, mLookupType.getName());
            ocs.setString(2, mLookupType.getDisplayName());
            ocs.setString(3, mLookupType.getDescription());

            // Without an access controller both levels are sent as the string "-1".
            AccessController ac = mLookupType.getAccessController();
            if (ac != null) {
                ocs.setString(4, ac.getProtectLevel());
                ocs.setString(5, ac.getCustomLevel());
            }
            else {
                ocs.setString(4, "-1");
                ocs.setString(5, "-1");
            }
            ocs.setString(6, mLookupType.getItemType());
            // Only readable after executeUpdate; the value is passed to the inherited checkFault
            // with the element.
            ocs.registerOutParameter(7, Types.NUMERIC);

            ocs.executeUpdate();
            checkFault(pCtx, mLookupType, ocs.getBigDecimal(7));
        }
        catch (SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME",mLookupType);
            // The map holds the LookupType under NAME for the message, and the driver error is
            // kept as the cause.
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
        }
        finally {
            try {
                if (ocs != null)
                    ocs.close();
            }
            catch (SQLException e) {}

            if (pCtx.getLog().test(this, 2))
                pCtx.getLog().write(this, "Done create", 2);
        }
    }

    /**
    * Load the definition of this element.
    *
    * @throws WorkflowException thrown if there is a problem loading the element definition.
    */
    public void load( WorkflowContext pCtx )
        throws WorkflowException
    {
        if (mLookupType == null)
            throw new IllegalStateException("Lookup type must be assigned!");

        if (pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Starting load", 2);

        PreparedStatement cs = null;
        try {
            java.sql.Connection conn = getConnection(pCtx);
            // A lookup type is matched on both its id and its item type.
            cs = conn.prepareStatement(
                "SELECT * FROM (" + SELECT_STATEMENT + ") WHERE lookup_type = :1 and item_type = :2");
            cs.setString(1, mLookupType.getId());
            cs.setString(2, mLookupType.getItemType());
            ResultSet rs = cs.executeQuery();
            // no row fails in the reads below
            rs.next();
            assignAttribute(rs, mLookupType);
            // Codes are loaded only after the row has been copied. A WorkflowException from that
            // step passes through unchanged, and the statement is still closed in finally.
            loadChildren(pCtx);
        }
        catch (SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME",mLookupType);
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
        }
        finally {
            try {
                if (cs != null)
                    cs.close();
            }
            catch (SQLException e) {}

            if (pCtx.getLog().test(this, 2))
                pCtx.getLog().write(this, "Done load", 2);
        }
    }

    /**
     * Find all of the attributes that match the search criteria you pass in.  The attribute
     * criteria correspond to the columns in the database.
     */
    public List find(WorkflowContext pCtx, String filter)
      throws WorkflowException
    {
        ArrayList list = new ArrayList();

        if (pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Starting load", 2);

        PreparedStatement cs = null;
        try {
            java.sql.Connection conn = getConnection(pCtx);
            // The filter is inserted as given. Unlike the lookup code find, no ORDER BY is added
            // to the outer query.
            cs = conn.prepareStatement("SELECT * FROM ("+SELECT_STATEMENT+") WHERE "+filter);
            cs.execute();
            ResultSet rs = cs.getResultSet();
            while (rs.next()) {
                // Each row's type is stored in mLookupType, so after the loop the host field holds
                // the last row's type. With no rows it keeps its earlier value and an empty list
                // is returned.
                mLookupType = createLookupType(rs);
                if (mLookupType != null)
                    list.add(mLookupType);
            }
            return list;
        }
        catch (SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME",mLookupType);
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
        }
        finally {
            try {
                if (cs != null)
                cs.close();
            }
            catch (SQLException e) {}

            if (pCtx.getLog().test(this, 2))
                pCtx.getLog().write(this, "Done load", 2);
        }
    }

   /*
    * Load all of the children of this element.
    *
    * @throws WorkflowException thrown if there is a problem
    * loading child definitions.
    */
    protected void loadChildren( WorkflowContext pCtx )
    throws WorkflowException
    {
         // Attaches each code returned for LookupCode to the host type with addChild.
         List list = loadChildren(pCtx, LookupCode.class);
         Iterator iter = list.iterator();
         while (iter.hasNext()) {
            LookupCode code = (LookupCode)iter.next();
            mLookupType.addChild(code);
         }
    }

    public List loadChildren(WorkflowContext pCtx, Class pChildClass)
      throws WorkflowException
    {
        EngineDao dao = DesignDaoFactory.lookup(pChildClass);
        // Example: an id of AP'X becomes LOOKUP_TYPE='AP''X', which is passed to that DAO's find.
        // Other child classes go to the inherited loadChildren.
        if (pChildClass == LookupCode.class)
            // quotes are doubled so the value stays inside the SQL literal
            return dao.find(pCtx, "LOOKUP_TYPE='"+String.valueOf(mLookupType.getId()).replace("'", "''")+"'");
        else
            return super.loadChildren(pCtx, pChildClass);
    }

    public void synch( WorkflowContext pCtx )
        throws WorkflowException
    {
        // Re-reads the row and then loads the children again through load.
        load(pCtx);
    }

   /**
    * This method creates a lookup type from a ResultSet.
    */
    private LookupType createLookupType(ResultSet rs)
      throws SQLException
    {
        // The LOOKUP_TYPE column becomes the constructor argument.
        LookupType lut = new LookupType(rs.getString("LOOKUP_TYPE"));
        assignAttribute(rs, lut);
        return lut;
    }

   /**
    * This method assigns values from a ResultSet to a LookupType object.
    *
    * @param rs a ResultSet
    * @param lut the LookupType to assign values to
    */
    protected void assignAttribute( ResultSet rs, LookupType lut )
       throws SQLException
    {
        // Delegates to the inherited assignAttribute, then sets the item type from ITEM_TYPE, the
        // column that load matches alongside the id.
        super.assignAttribute(rs, lut);
        lut.setItemType(rs.getString("ITEM_TYPE"));
    }

} // LookupTypeDao
