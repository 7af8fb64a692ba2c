/*
 * Loads workflow roles from WF_ROLES by name, together with the users that belong to a role
 * through WF_USER_ROLES. A caller binds a Role with setHostObject; load then fills its descriptive
 * fields from the matching row and attaches each member as a child Role. Writing is not supported:
 * save, create and the no-argument loadChildren do nothing. Lookups bind the host's name, so every
 * query needs a host object with a name.
 */
package oracle.apps.fnd.wf.design.loader.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.Role;
import oracle.apps.fnd.wf.engine.dao.WFDaoException;

class RoleDao extends DesignElementDao
{
  public static final String RCS_ID="$Header: RoleDao.java 26.1 2005/02/17 02:21:02 wfdev noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.dao.");


  private static String tableName = "WF_ROLES";
  private static String userRoleTableName = "WF_USER_ROLES";

  /**
   * Selects all descriptive columns, but assignRole copies only some of them.
   */
  private static String SELECT_STATEMENT =
  new StringBuffer()
  .append("SELECT ")
  //1
  .append(" NAME, DISPLAY_NAME, DESCRIPTION, NOTIFICATION_PREFERENCE, ")

  //5
  .append("LANGUAGE, TERRITORY, EMAIL_ADDRESS, FAX, ")

  //9
  .append("ORIG_SYSTEM, ORIG_SYSTEM_ID, STATUS, EXPIRATION_DATE")
  .append(" FROM ")
  .append(RoleDao.tableName)
  .toString();


  /**
   * Returns the WF_ROLES rows whose NAME is listed as a USER_NAME for the role bound at :1, so
   * each member must also appear in WF_ROLES to be returned.
   */
  private static String SELECT_STATEMENT_USERS =
  new StringBuffer()
  .append("SELECT ")
  //1
  .append(" NAME, DISPLAY_NAME, DESCRIPTION, NOTIFICATION_PREFERENCE, ")

  //5
  .append("LANGUAGE, TERRITORY, EMAIL_ADDRESS, FAX, ")

  //9
  .append("ORIG_SYSTEM, ORIG_SYSTEM_ID, STATUS, EXPIRATION_DATE")

  .append(" FROM ")
  .append(RoleDao.tableName)
  .append(" WHERE NAME IN ")
  .append("   (SELECT USER_NAME FROM ")
  .append(RoleDao.userRoleTableName)
  .append(" WHERE ROLE_NAME=:1)")
  .toString();



  /**
   * Set by setHostObject; load skips all queries while it is null, and loadChildRoles reads its
   * name without a null check.
   */
  private Role mRole = null;


    //instance methods
    public void setHostObject(Element pComponent)
    {
      mRole = (Role) pComponent;
    }


    /**
     * Members are attached by load itself rather than here.
     */
    protected void loadChildren(WorkflowContext pCtx) throws WorkflowException
    {

    }


     public void save(WorkflowContext pCtx) throws WorkflowException {

     }

     public void create(WorkflowContext pCtx) throws WorkflowException {


     }

    /**
     * With no host object, only the two log messages are written. Otherwise the role row is read
     * first and its statement closed before the member query opens a second one.
     */
    public void load(WorkflowContext pCtx) throws WorkflowException
    {
      pCtx.getLog().write(this, "Starting load", 2);


      Connection conn = getConnection(pCtx);

      if(mRole != null)
      {
        PreparedStatement cs = null;
        ResultSet rs = null;


        try
        {
          cs = conn.prepareStatement(SELECT_STATEMENT+" WHERE NAME = :1");
          cs.setString(1, mRole.getName());
          cs.execute();
          rs = cs.getResultSet();
          // Only the first row is used; no row raises WF_DAO_LOAD_NOTFOUND with the role name.
          if(rs.next())
            assignRole(rs, mRole);
          else
          {
             HashMap map = new HashMap(1);
             map.put("NAME", mRole.getName());
             throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_NOTFOUND",
                                                             map);
          }
        }
        catch(SQLException e) {
              HashMap map = new HashMap(1);
              map.put("NAME", mRole.getName());
              throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED",
                                                               map, e);
        }
        finally
        {
            try { if(rs != null)rs.close();} catch(SQLException e){}
            try { if(cs != null)cs.close(); }catch(SQLException e){}
        }


        List list = loadChildRoles(pCtx);

        Iterator iter = list.iterator();
        while(iter.hasNext())
        {
          mRole.addChildRole( (Role) iter.next());

        }

      }

      pCtx.getLog().write(this, "Done load", 2);

    }

      /**
       * Role children are members from loadChildRoles; other classes go to the superclass.
       */
      public List loadChildren(WorkflowContext pCtx, Class pChildClass) throws WorkflowException
      {
         if(pChildClass == Role.class )
            return loadChildRoles(pCtx);
         else
            return super.loadChildren(pCtx, pChildClass);
      }


    /* Loads the users that belong to this role */
   List loadChildRoles(WorkflowContext pCtx) throws WorkflowException
   {
      // The result set is closed only on the success path; the statement is closed in finally.
      PreparedStatement cs = null;

      Connection conn = getConnection(pCtx);
      List list = new ArrayList();
      try
      {
         cs = conn.prepareStatement(SELECT_STATEMENT_USERS);
         cs.setString(1, mRole.getName());

         cs.execute();
         ResultSet rs = cs.getResultSet();

         while(rs.next())
         {
            String roleName = rs.getString("NAME");
            // Each member is built from its NAME only; the other selected columns are not copied.
            Role role = new Role(roleName);
            list.add(role);
         }
         rs.close();
         return list;
      }
      catch(SQLException e) {
            HashMap map = new HashMap(1);
            map.put("NAME", mRole.getName());
            throw new WFDaoException(pCtx, this, "WF_DAO_LOAD_FAILED",
                                                             map, e);
      }
      finally
      {
          try { if(cs != null)cs.close(); }catch(SQLException e){}
      }

   }


    /**
     * Copies eight descriptive columns; NAME, ORIG_SYSTEM, ORIG_SYSTEM_ID and EXPIRATION_DATE are
     * selected but not set on the role.
     */
    private void assignRole(ResultSet rs, Role role) throws SQLException
    {
      role.setEMail(rs.getString("EMAIL_ADDRESS"));
      role.setLangPref(rs.getString("LANGUAGE"));
      role.setNotifcationPref(rs.getString("NOTIFICATION_PREFERENCE"));
      role.setFax(rs.getString("FAX"));
      role.setStatus(rs.getString("STATUS"));
      role.setTerritoryPref(rs.getString("TERRITORY"));
      role.setDescription(rs.getString("DESCRIPTION"));
      role.setDisplayName(rs.getString("DISPLAY_NAME"));

    }

} // RoleDao
