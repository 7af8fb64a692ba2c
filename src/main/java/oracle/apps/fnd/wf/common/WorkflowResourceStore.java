package oracle.apps.fnd.wf.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.ResObject;
import oracle.apps.fnd.common.Resource;
import oracle.apps.fnd.common.ResourceStore;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.WFTwoDArray;

/**
 * This class is an implementation of the <a
 * href="ResourceStore.html">ResourceStore</a>interface.
 *
 */
public class WorkflowResourceStore implements ResourceStore
{
  /**
   * Common Services RCS ID Attribute
   */
  public static final String RCS_ID =
    "$Header: WorkflowResourceStore.java 26.4 2005/02/15 22:46:10 wfdev3 ship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

  /**
   * @return A string which defines "TYPE.NAME.LANG@DATABASE_ID"
   */
  private String getCacheKey(String type, String name)
  {
    // For type "WFTKN", name "X", language AMERICAN and database id "h_i" the key is
    // "WFTKN.X.AMERICAN@h_i". Reading the language may run the NLS session query.
    return
        new StringBuffer().append(type).append(".").append(name).append(".").append(getNLSLanguage()).append("@").append(this.mContext.getDatabaseId()).toString();
  }

  /**
   * Static, so it is shared by every instance and context. Language and database id in the key
   * keep sessions in different languages or databases apart. Nothing here evicts entries.
   */
  protected static Hashtable mCache            = new Hashtable();
  private Context            mContext;
  private String             mNLSLang;
  private String             mCharset;
  private String             mTerritory;
  private String             mDateFormat;
  private String             mNumberFormat;

  /**
   * Constructor takes a Context as a parameter
   */
  public WorkflowResourceStore(Context ctx)
  {
    mContext = ctx;
  }

  /**
   * Returns the resource with the given name, from the cache or else
   * from the database. The TKN suffix is appended to the application name
   * to form the resource type.
   *
   * @param   appName the application name
   * @param   resName A distinct token name
   */
  public ResObject getResource(String appName, String resName)
  {
    // The type is the application name plus "TKN"; for example, "WF" gives "WFTKN".
    String resType = new StringBuffer().append(appName).append("TKN").toString();
    ResObject result;

    result = (ResObject) mCache.get(getCacheKey(resType, resName));
    if (result != null)
    {
      return result;
    }
    else
    {
      // A resource not found in the database is not cached, so each later call queries again.
      return queryResourceFromDB(resType, resName);
    }
  }


  /**
   * get the string text from WF_RESOURCES in a specified language
   *
   */
     
     public static String getResourceTextLang(Connection conn,
                                    String appName,
                                    String language,
                                    String resName)
     throws SQLException
     {

       // This builds the same type as getResource; this static variant reads the database directly
       // and bypasses the cache.
       String resType = new StringBuffer().append(appName).append(
           "TKN").toString();

       String sql =
           " select TEXT "
           + " from WF_RESOURCES "
           + " where TYPE = :1 "
           + " and   NAME = :2 "
           + " and   LANGUAGE  = :3 ";

       PreparedStatement ps = null;
         ResultSet rs = null;

         String text = null;

         try{

           ps = conn.prepareStatement(sql);

           // Bind values are set by position, matching :1, :2 and :3 in order.
           ps.setString(1, resType);
           ps.setString(2, resName);
           ps.setString(3, language);

           rs = ps.executeQuery();

           if(rs!=null && rs.next()) {
       text = rs.getString(1);
           }

           // No row and a null TEXT are treated alike: the caller gets the resource name back.
           if(text == null) {
                  return resName;
           }
           else {
       return text;
           }
         }
         finally{

           if(rs != null) {
             rs.close();
           }

           if(ps != null) {
             ps.close();
           }
         }
     }

  

  /**
   * Returns the text of the given resource, or the resource name
   * if the resource is not found.
   *
   * @param   appName the application name
   * @param   resName A distinct token name
   */
  public String getResourceText(String appName, String resName)
  {
    ResObject result = getResource(appName, resName);

    if (result != null)
    {
      return result.getResText();
    }
    else
    {
      return resName;
    }
  }

  /**
   * Returns the id of the given resource, or -1 if the resource
   * is not found.
   *
   * @param   appName the application name
   * @param   resName A distinct token name
   */
  public int getResourceID(String appName, String resName)
  {
    ResObject result = getResource(appName, resName);

    if (result != null)
    {
      return Integer.valueOf(result.getResID()).intValue();
    }
    else
    {
      return -1;
    }
  }

  /**
   * getJdbcResources fetches resources based on specified rtype and resName,
   * and store the information in twoD table
   * @return twoD table
   */
  private WFTwoDArray getJdbcResources(Context wCtx, String resType,
                                          String resName,
                                          String multirow)
  {
    // Private utility method.

    String sql = new StringBuffer().append(" select NAME, TEXT, ID ").append(
                 " from WF_RESOURCES ").append(" where TYPE = ? ").toString();

    // Columns are NAME, TEXT and ID in that order. The loaders read them by index 0, 1 and 2.
    int colCount = 3;
    // "N" asks for an exact name. Otherwise the name is a prefix and rows come back ordered by
    // name.
    if (multirow == "N")
    {
      sql =
          new StringBuffer().append(sql).append(
          " and NAME = ? ").append(" and LANGUAGE = userenv('LANG') ").toString();
    }
    else
    {
      sql =
          new StringBuffer().append(sql).append(" and NAME like ? ").append(
          " and LANGUAGE = userenv('LANG') ").append(
          " order by NAME").toString();
    }

    try
    {
      Connection dbConn = wCtx.getJDBCConnection();

      if (dbConn == null)
      {
        return null;
      }

      CallableStatement cStmt = dbConn.prepareCall(sql);
      cStmt.setString(1, resType);
      // For a prefix, "WFMON" becomes "WFMON%". Any '%' or '_' inside the name also acts as a LIKE
      // wildcard.
      cStmt.setString(2, multirow == "N" ? resName : resName + "%");
      // The array starts with one row, and a row is added after each fetched row. removeRows after
      // the loop drops the spare row past the last one filled.
      WFTwoDArray dataSource = new WFTwoDArray(colCount, 1);

      ResultSet rs = cStmt.executeQuery();

      int r = 0;
      while (rs.next())
      {
        for (int c = 0; c < colCount; c++)
        {
          dataSource.setData(c, r, rs.getString(c + 1));
        }

        dataSource.addRows(false, r, 1);
        r++;
      }

      dataSource.removeRows(r, 1);
      rs.close();
      cStmt.close();
      // Zero rows gives null, as do no connection and an SQL error, so callers cannot tell these
      // cases apart.
      if (r == 0)
      {
        return null;
      }

      return dataSource;


    }
    catch (SQLException e)
    {
      wCtx.getLog().write("SQL Error in getJdbcResources() : " + e.getMessage(), 4);
    }

    return null;
  }

  /**
   * Loads an individual resource given its type and name.
   */
  public void loadResource(String appName, String resName)
  {
    // Here appName is used as the resource type as given; no TKN suffix is added.
    if (mCache.get(this.getCacheKey(appName, resName)) == null)
    {
      queryResourceFromDB(appName, resName);
    }
  }

  public void loadResources(Resource[] resources)
  {
    Resource anRes;
    int count = 0;

    while (count < resources.length)
    {
      anRes = resources[count++];
      // A null entry ends the loop, and later entries are not loaded.
      if (anRes == null) break;
      loadResource(anRes.getAppShortName() + "TKN", anRes.getResourceName());
    }
  }

  /**
   * Loads all the Resources whose name begins with the given pattern.
   */
  public void loadResources(String resType, String resPattern)
  {
    try
    {
      WFTwoDArray dataSource = getJdbcResources(mContext, resType, resPattern, "Y");

      if (dataSource == null)
      {
        return;
      }

      int row = dataSource.getRowCount();
      for (int r = 0; r < row; ++r)
      {
        String lresName = (String) dataSource.getData(0, r);
        String lresText = (String) dataSource.getData(1, r);
        String lresId   = (String) dataSource.getData(2, r);
        ResObject lresObj = new ResObject(lresText, lresId);
        // The key uses the type passed in and each row's own name, so entries match what
        // getCacheKey builds for exact lookups.
        mCache.put(this.getCacheKey(resType,lresName), lresObj);
      }
    }
    catch (Exception e)
    {
      mContext.getLog().write("Unable to load Resource: " + e, 4);
    }

  }


  /**
   * Queries the resource of the given type and name from the database
   * and caches it.
   *
   * @param   appName the resource type
   * @param   resName A distinct resource name
   */
  public ResObject queryResourceFromDB(String appName, String resName)
  {
    try
    {

      WFTwoDArray dataSource = getJdbcResources(mContext, appName, resName, "N");
      if (dataSource == null)
      {
        return null;
      }

      // Only the first row is used, keyed by the name the database returned.
      String lresName = (String) dataSource.getData(0, 0);
      String lresText = (String) dataSource.getData(1, 0);
      String lresId   = (String) dataSource.getData(2, 0);
      ResObject lresObj = new ResObject(lresText, lresId);
      mCache.put(this.getCacheKey(appName, lresName), lresObj);
      return lresObj;
    }
    catch (Exception e)
    {
      mContext.getLog().write("Unable to load Resource: " + e, 4);
      // The resource name is cached as the text with id -1, so later lookups stop reaching the
      // database.
      ResObject resObj = new ResObject(resName, "-1");//default value to be resName
      mCache.put(this.getCacheKey(appName, resName), resObj);
      return resObj;
    }

  }

  // Cache info

  private int getCacheSize()
  {
    return mCache.size();
  }
  
  private void updateNLSSettings(Context context)
    throws WorkflowRuntimeException
  {

    // With no connection the NLS fields stay null. Getters then return defaults and try the query
    // again on every call.
    if (context == null || context.getJDBCConnection() == null) return;

    String stmt = "select parameter, value from nls_session_parameters";
    
    try
    {
       PreparedStatement ps = context.getJDBCConnection()
                                                   .prepareStatement(stmt);
       ResultSet rs = ps.executeQuery();

       while (rs.next())
       {
         String key   = rs.getString(1);
         String value = rs.getString(2);
       
         if ("NLS_TERRITORY".equals(key))
         {
           mTerritory = value;
         }
         else if ("NLS_LANGUAGE".equals(key))
         {
           mNLSLang   = value;
         }
         else if ("NLS_NUMERIC_CHARACTERS".equals(key))
         {
           mNumberFormat = value;
         }
         else if ("NLS_DATE_FORMAT".equals(key))
         {
           mDateFormat = value;   
         }
       }
       
       rs.close();
       ps.close();
       
    }
    catch (SQLException sqlE)
    {
      context.getLog().write(this, sqlE.getMessage(), 4);
      // The error is logged and rethrown. The getters do not declare it, so getCacheKey and every
      // cache lookup can fail with it.
      throw new WorkflowRuntimeException(sqlE);
    }
    

  }

  /**
   * Sets the charset
   */
  public void setCharset( String charset)
  {
    mCharset = charset;
  }

    /**
     * Gets the charset
     * @return String
     */
    public String getCharset()
    {
      // The charset is never read from the session; only setCharset changes it.
      return (mCharset == null ? "UTF8" : mCharset);
    }

    /**
     * Gets the NLS language environment
     * @return String
     */
    public String getNLSLanguage() {
      // Once a query has set the language, later calls skip the query.
      if (mNLSLang == null)
      {
        updateNLSSettings(mContext);
      }
      return (mNLSLang == null ? "AMERICAN":mNLSLang);
    }

    /**
     * Gets the NLS date format
     * @return String
     */
    public String getDateFormat()
    {
      // Refresh is keyed on the language, not the date format. If the session gives a language but
      // no date format, the default is returned with no new query.
      if (mNLSLang == null)
      {
        updateNLSSettings(mContext);
      }
      return (mDateFormat == null ? "DD-MON-YYYY":mDateFormat);
    }

    /**
     * Gets the NLS number format
     * @return String
     */
    public String getNumberFormat()
    {
      if (mNLSLang == null)
      {
        updateNLSSettings(mContext);
      }
      return (mNumberFormat== null ? ".,":mNumberFormat);
    }
   
    /**
     * Gets the NLS territory
     * @return String
     */
    public String getTerritory()
    {
      // Territory checks its own field, so a missing NLS_TERRITORY makes every call run the query
      // again.
      if (mTerritory == null)
      {
        updateNLSSettings(mContext);
      }
      return (mTerritory== null ? "AMERICA":mTerritory);
    }


}
