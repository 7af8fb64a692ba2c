/*
 * Reads and writes one lookup code of the workflow design model in the database. A host LookupCode
 * must be set through setHostObject before create, load or synch, which all act on that one
 * object, while find builds new LookupCode objects from WF_LOOKUPS rows. Writes go through the
 * WF_LOAD.UPLOAD_LOOKUP procedure, and reads append a WHERE clause to SELECT_STATEMENT before
 * assignAttribute copies each row into an object. Every SQLException is rethrown as a
 * WFDaoException keyed WF_DAO_LOAD_FAILED with the element under NAME, and each statement is
 * closed in a finally block.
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
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.LookupCode;
import oracle.apps.fnd.wf.engine.dao.EngineDao;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;
import oracle.jdbc.OracleCallableStatement;

class LookupCodeDao
    extends DesignElementDao
{
    public static final String RCS_ID = "$Header: LookupCodeDao.java 26.3 2005/04/06 03:36:04 jdoe noship $";
    /**
     * Evaluated when the class is initialised, so the header string is registered with VersionInfo
     * under the given package name before any DAO method runs.
     */
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
            "oracle.apps.fnd.wf.engine.loader.db");

    /**
     * Column list shared by load and find; it ends after FROM so each caller appends its own WHERE
     * clause, and its column names are the ones assignAttribute and createLookupCode read.
     */
    private static String SELECT_STATEMENT =
      "SELECT LOOKUP_TYPE, " +
             "LOOKUP_CODE, " +
             "PROTECT_LEVEL, " +
             "CUSTOM_LEVEL, " +
             "MEANING, " +
             "DESCRIPTION " +
      "FROM WF_LOOKUPS ";

    /**
     * Seven positional parameters: lookup type, code, meaning, description, protect level, custom
     * level, and a numeric out value.
     */
    private static String UPLOAD_STATEMENT = "CALL WF_LOAD.UPLOAD_LOOKUP (:1, :2, :3, :4, :5, :6, :7)";

    private LookupCode  mLookupCode = null;

    public void setHostObject ( Element pComponent )
    {
        // The cast is unchecked here, so passing any other Element type raises ClassCastException
        // at this point; every other method reads the stored field.
        mLookupCode = (LookupCode) pComponent;
    }

   /**
    * Save the definition of this element.
    *
    * @throws WorkflowException thrown if there is a problem while saving the element.
    */
    public void save( WorkflowContext pCtx )
        throws WorkflowException
    {
        // There is no separate update path: every save runs the upload procedure through create.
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
        if (mLookupCode == null)
            throw new IllegalStateException("Item Type must be assigned!");

        // Testing the level first skips the write when level 2 logging is off.
        if (pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Start create", 2);

        java.sql.Connection conn = getConnection(pCtx);

        OracleCallableStatement ocs = null;
        try {
            ocs = (OracleCallableStatement)conn.prepareCall(UPLOAD_STATEMENT);

            ocs.setString(1, mLookupCode.getParent().getName());
            ocs.setString(2, mLookupCode.getName());
            ocs.setString(3, mLookupCode.getMeaning());

            // A missing description is bound as a typed SQL NULL of VARCHAR instead of going
            // through setString.
            if (mLookupCode.getDescription() == null)
                ocs.setNull(4, Types.VARCHAR);
            else
                ocs.setString(4, mLookupCode.getDescription());

            // Without an access controller both levels fall back to
            // AccessController.DEFAULT_LEVEL, so parameters 5 and 6 are always bound.
            AccessController ac = mLookupCode.getAccessController();
            if (ac != null) {
                ocs.setString(5, ac.getProtectLevel());
                ocs.setString(6, ac.getCustomLevel());
            }
            else {
                ocs.setString(5, AccessController.DEFAULT_LEVEL);
                ocs.setString(6, AccessController.DEFAULT_LEVEL);
            }

            ocs.registerOutParameter(7, Types.NUMERIC);

            ocs.executeUpdate();
            // The out value can only be read after executeUpdate; it is handed to the inherited
            // checkFault together with the element.
            checkFault(pCtx, mLookupCode, ocs.getBigDecimal(7));
        }
        catch (SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME",mLookupCode);
            // The map holds the LookupCode under NAME for the WF_DAO_LOAD_FAILED message, and the
            // driver error is kept as the cause.
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED", map, e);
        }
        finally {
            try {
                // Close failures are swallowed so they cannot replace an exception already thrown
                // from the try block.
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
        if (mLookupCode == null)
            throw new IllegalStateException("Lookup code must be assigned!");

        if (pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Starting load", 2);

        PreparedStatement cs = null;
        try {
            java.sql.Connection conn = getConnection(pCtx);
            // load keys on getId() and the parent's name, while create sends getName() as the
            // code.
            cs = conn.prepareStatement(SELECT_STATEMENT + "WHERE LOOKUP_CODE = :1 AND LOOKUP_TYPE = :2");
            cs.setString(1, mLookupCode.getId());
            cs.setString(2, mLookupCode.getParent().getName());
            ResultSet rs = cs.executeQuery();
            // no row fails in the reads below
            rs.next();
            // Copies the single row's levels, description and meaning into the host object in
            // place rather than building a new one.
            assignAttribute(rs, mLookupCode);
        }
        catch (SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME",mLookupCode);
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
         // Takes the list from the two-argument loadChildren and attaches each element to the host
         // code with addChild.
         List list = loadChildren(pCtx, LookupCode.class);
         Iterator iter = list.iterator();
         while (iter.hasNext()) {
            Attribute attr = (Attribute)iter.next();
            mLookupCode.addChild(attr);
         }
    }

    public List loadChildren(WorkflowContext pCtx, Class pChildClass)
      throws WorkflowException
    {
        EngineDao dao = DesignDaoFactory.lookup(pChildClass);
        // Example: a string form of O'K becomes the filter LOOKUP_TYPE='O''K'. Any other child
        // class goes to the inherited loadChildren.
        if (pChildClass == LookupCode.class)
            // quotes are doubled so the value stays inside the SQL literal
            return dao.find(pCtx, "LOOKUP_TYPE='"+String.valueOf(mLookupCode).replace("'", "''")+"'");
        else
            return super.loadChildren(pCtx, pChildClass);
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
            // The base query is wrapped as a subquery so filter can use its column names. The
            // filter is inserted as given, so LOOKUP_TYPE='X' yields ... WHERE LOOKUP_TYPE='X'
            // ORDER BY lookup_code.
            cs = conn.prepareStatement("SELECT * FROM ("+SELECT_STATEMENT+") WHERE "+filter+" ORDER BY lookup_code");
            cs.execute();
            ResultSet rs = cs.getResultSet();
            while (rs.next()) {
                // Each row's code is stored in mLookupCode, so after the loop the host field holds
                // the last row's code. With no rows it keeps its earlier value and an empty list
                // is returned.
                mLookupCode = createLookupCode(rs);
                if (mLookupCode != null)
                    list.add(mLookupCode);
            }
            return list;
        }
        catch (SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME",mLookupCode);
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

    public void synch( WorkflowContext pCtx )
        throws WorkflowException
    {
        // Re-reads the stored row, replacing the in-memory meaning, description and levels.
        load(pCtx);
    }

   /**
    * This method creates a lookup code from a ResultSet.
    */
    private LookupCode createLookupCode(ResultSet rs)
      throws SQLException
    {
        // The LOOKUP_CODE column becomes the constructor argument; assignAttribute fills in the
        // other columns.
        LookupCode luc = new LookupCode(rs.getString("LOOKUP_CODE"));
        assignAttribute(rs, luc);
        return luc;
    }

   /**
    * This method assigns values from a ResultSet to a LookupCode object.
    */
    protected void assignAttribute( ResultSet rs, LookupCode luc )
       throws SQLException
    {
        AccessController ac = luc.getAccessController();
        if (ac == null) {
            // The new AccessController is attached as a child, so later getAccessController calls,
            // including the one in create, find it.
            ac = new AccessController();
            luc.addChild(ac);
        }
        ac.setCustomLevel(rs.getString("CUSTOM_LEVEL"));
        ac.setProtectLevel(rs.getString("PROTECT_LEVEL"));
        luc.setDescription(rs.getString("DESCRIPTION"));
        // MEANING feeds both the display name and the meaning.
        luc.setDisplayName(rs.getString("MEANING"));
        luc.setMeaning(rs.getString("MEANING"));
    }


} // LookupCodeDao
