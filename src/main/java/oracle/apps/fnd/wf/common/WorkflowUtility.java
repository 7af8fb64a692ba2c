/*
 * Helper that opens an Oracle JDBC connection, keeps one shared connection, log writer and debug
 * flag in static fields, and runs session setup statements against that connection.
 * createJDBCConnection only returns the connection, so the caller must hand it to
 * setJdbcConnection before setDatabaseNLS, setSessionLevel or setUploadMode. Each of these goes
 * through executeSQL, which rejects a null or closed connection. Output goes to the log writer
 * when one is set and to standard output otherwise. Two tables, filled once in the static
 * initialiser, map NLS codes to the language and territory names used by setDatabaseNLS.
 */
package oracle.apps.fnd.wf.common;

import java.math.BigDecimal;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import oracle.apps.fnd.common.VersionInfo;

public class WorkflowUtility
{
	public static final String RCS_ID =
	  "$Header: WorkflowUtility.java 26.11 2005/05/05 23:21:24 dev noship $ ";
	public static final boolean RCS_ID_RECORDED =
	  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

	// -------------------------------------------------------------------------
  // Constants
	// -------------------------------------------------------------------------	
  public final static String JDBC_THIN_DRIVER="jdbc:oracle:thin:@";

  public final static String UTF8 = "UTF8";	
  public final static String WORKFLOW_VERSION = "2.6.4.0.0";	
  /**
   * Keys of the parameter table given to checkParam, which requires only USER, CONNECT_STRING and
   * MODE among them.
   */
  public final static String USER = "/user";
  public final static String PASSWORD = "/password";
  public final static String CONNECT_STRING = "/connectstring";
  public final static String MODE = "/mode";
  public final static String LANGUAGE = "/language";
  public final static String DEBUG = "/debug";
                                                                                                    
	// -------------------------------------------------------------------------
  // Member Variables
	// -------------------------------------------------------------------------	
  public static boolean mDebugMode = false;
  public static boolean mForceUpload = true;  
  
  /**
   * These fields are static although their setters are instance methods, so a value set through
   * any instance is seen by all of them.
   */
  public static java.sql.Connection mJdbcConnection = null;
  public static java.io.PrintWriter mLogWriter = null;  
  public static java.util.Hashtable mNlsCode2Language  = new Hashtable();
  public static java.util.Hashtable mNlsCode2Terriority  = new Hashtable();    
  
  // ------------------------------------------------------------------------
  // Public Methods
	// ------------------------------------------------------------------------
  public static final String DEFAULT_LANG_CODE = "US";  
  public static String mJdbcStr = JDBC_THIN_DRIVER;
  
  // setLog  
  public void setLog(java.io.PrintWriter pLogWriter)
  {
    mLogWriter = pLogWriter;
  } // setLog  
  
  // setDebugMode  
  public void setDebugMode(boolean pDebugModeOn)
  {
    mDebugMode = pDebugModeOn; 
  } // setDebugMode  
  
  // setJdbcConnection
  public void setJdbcConnection(java.sql.Connection pConnection)
  {
    mJdbcConnection = pConnection; 
  } // setJdbcConnection
    
  // disconnectJdbcConnection
  public void disconnectJdbcConnection()
  {
  	try
    {
    	// A SQLException from isClosed or close is swallowed, so this method never reports a
    	// failure.
    	if ((mJdbcConnection != null) && (!mJdbcConnection.isClosed()))
      {
      	mJdbcConnection.close();
      }
    }
    catch (java.sql.SQLException e)
    {
    }
  } // disconnectJdbcConnection  
  
  // printLine
	public void printLine(String pMessage)
  {
    if (mLogWriter != null)
    {
      mLogWriter.println(pMessage);
    }
    else
    {
      System.out.println(pMessage);
    }  
  } // printLine  
  
  // printWorkflowStackTrace
  public void printWorkflowStackTrace(oracle.apps.fnd.wf.common.WorkflowException pException)
  {
    if (mLogWriter == null)
    {
      pException.printStackTrace();
    }
    else
    {
      pException.printStackTrace(mLogWriter);
    }      
  } // printWorkflowStackTrace  
  
  // getLanguageFromNlsCode
  public String getLanguageFromNlsCode(String pLanguageCode)
  {
    // Keys are case-sensitive and unknown codes give null, e.g. "FRC" gives "CANADIAN FRENCH" but
    // "frc" gives null.
    return (String)mNlsCode2Language.get(pLanguageCode);
  } // getLanguageFromNlsCode
  
  // getTerriorityFromNlsCode
  public String getTerriorityFromNlsCode(String pLanguageCode)
  {
    return (String)mNlsCode2Terriority.get(pLanguageCode);
  } // getTerriorityFromNlsCode
  
  // createJDBCConnection
  public java.sql.Connection createJDBCConnection(String pUsername, String pPassword, String pJDBCDriver,
    String pConnectString, String pLanguageCode, String pCharacterSet) throws oracle.apps.fnd.wf.common.WorkflowException
  {
    java.sql.Connection dbConn = null;
    String jdbcURL = null;

    // pCharacterSet appears only in the error and debug messages below, so this default changes
    // only what those messages show.
    if (pCharacterSet == null)
    {
      pCharacterSet = UTF8;     
    }
      
    try
    {        
      /* Register the JDBC driver for Thin Driver */
      try
      {
        // A new driver instance is registered on every call.
        DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());
      }
      catch (java.sql.SQLException e)
      {
        throw new WorkflowException(e);
      }

      jdbcURL = (pJDBCDriver == null) ? (mJdbcStr + pConnectString) :
        (pJDBCDriver + pConnectString);
      
      Properties props = new Properties();
      props.put("user", pUsername);
      props.put("password", pPassword);

      // The match is exact and case-sensitive, so only the user name "SYS" adds the sysdba logon
      // property.
      if ("SYS".equals(pUsername))
      {
        props.put("internal_logon", "sysdba");
      }

      /* Create a Connection object, and connect to the database.
       */
      dbConn =
        DriverManager .getConnection(jdbcURL, props);
      
    } // try  
    catch (java.lang.Throwable t)
    {
      /* Catch up the exception before leaving */
      dbConn = null;
      
      // Every Throwable caught here is wrapped in a new WorkflowException, including the one
      // thrown above when driver registration fails, so that failure reaches the caller wrapped
      // twice.
      if (mDebugMode) printLine("Resets DBConnection to null due to: " + t.getMessage());
      throw new WorkflowException(t);      
      
    }

    if (dbConn == null)
    {
      throw new WorkflowException("Invalid JDBC Connection - username[" + pUsername + "] JDBC URL[" + jdbcURL
        + "] character set[" + pCharacterSet + "] language code [" + pLanguageCode + "]");
    }

    if (mDebugMode) printLine("Connected successfully - username[" + pUsername + "] JDBC URL[" + jdbcURL
      + "] character set[" + pCharacterSet + "] language code [" + pLanguageCode 
      + "] force mode [" + mForceUpload + "]");
        
    return dbConn;
  } // createJDBCConnection    
    
  // setDatabaseNLS
  public void setDatabaseNLS(String pLanguageCode) throws WorkflowException
  {
    String alterNLSLANGSQL, alterNLSTERRSQL;
    String lang, terr;
    
    // Get lang and terr if code is found.  
    // Set to US if none is found.
	if (pLanguageCode != null && mNlsCode2Terriority.containsKey(pLanguageCode))
    {
	  lang = getLanguageFromNlsCode(pLanguageCode);
      terr = getTerriorityFromNlsCode(pLanguageCode);
    }
	else
	{	
	  lang = "AMERICAN";
      terr = "AMERICA";
	}		
      
    alterNLSLANGSQL
      = "alter session set NLS_LANGUAGE = '" + lang + "'";
    // Language is set before territory, and both statements run on the shared connection through
    // executeSQL.
    executeSQL(alterNLSLANGSQL, null);
    
    // set lang and terr for rdbms session
    alterNLSTERRSQL
      = "alter session set NLS_TERRITORY = '" + terr + "'";
    executeSQL(alterNLSTERRSQL, null);
    
  } // setDatabaseNLS
  
  // setSessionLevel
  public void setSessionLevel(String pLevel) throws WorkflowException
  {
    if (pLevel == null)
    {
      throw new WorkflowException("Invalid session level.");
    }
    
    try
    {
      // The parsed value is discarded; parsing only rejects non-numeric text, and the original
      // string is spliced into the block, e.g. "10" gives "begin WF_CORE.SESSION_LEVEL:=10; end;".
      BigDecimal level = new BigDecimal(pLevel); 
    }
    catch (NumberFormatException nfe)
    {
      throw new WorkflowException(nfe);
    }
    
    String sqlSessionLevelSQL = "begin WF_CORE.SESSION_LEVEL:=" + pLevel + "; end;"; 
    executeSQL(sqlSessionLevelSQL, null);    
  } // setSessionLevel
  
  // setUploadMode 
  public void setUploadMode(String pMode) throws WorkflowException
  {
    // The check ignores case and a null mode fails it, but the mode is inserted exactly as given,
    // so "force" stays lower case in the statement.
    if ((!("FORCE".equalsIgnoreCase(pMode))) && (!("UPGRADE".equalsIgnoreCase(pMode))))
    {
      throw new WorkflowException("Invalid upload mode, only 'FORCE' or 'UPGRADE' is accepted.");
    }
    
    // The empty table makes the binding loop in executeSQL run zero times.
    java.util.Hashtable paramHash = new java.util.Hashtable(1);    
    String uploadModeSQL = "begin WF_CORE.UPLOAD_MODE:= '" + pMode + "'; end;";   
    executeSQL(uploadModeSQL, paramHash);
  } // setUploadMode  
  
  // executeSQL
  private void executeSQL(String pSQLStatement, Hashtable pParameter) throws WorkflowException
  {
    
    if (pSQLStatement == null)
    {
      throw new WorkflowException("Invalid SQL statement.");
    }
    
    if (mJdbcConnection == null)
    {
      throw new WorkflowException("Invalid JDBC connection.");
    }
    
    try
    {    
      if (mJdbcConnection.isClosed()) 
      {
        throw new WorkflowException("Closed JDBC connection.");
      }    
    
      PreparedStatement sqlStmt = mJdbcConnection.prepareStatement(pSQLStatement);
            
      if (sqlStmt == null)
      {
        throw new WorkflowException("Invalid prepared statement.");
      }
      
      if (pParameter != null)
      {
        // Parameters are looked up under the string keys "1", "2" and so on, up to the table's
        // size, so they must be numbered from 1 without gaps; a missing key yields null and is
        // only logged, leaving that placeholder unbound. Numbers are bound through intValue, so
        // 2.7 is bound as 2.
        for (int i=1; i<=pParameter.size(); i++)
        {
          Object paramValue = pParameter.get(new Integer(i).toString());
          if (paramValue instanceof String)
          {
            sqlStmt.setString(i, (String)paramValue);
          }
          else if (paramValue instanceof Number)
          {
            sqlStmt.setInt(i, ((Number)paramValue).intValue());
          }
          else if (paramValue instanceof Date)
          {
            sqlStmt.setDate(i, (java.sql.Date)paramValue);
          }
          else
          {
            printLine("Parameter " + i + " [" + paramValue 
              + "] in [" + pSQLStatement + "] is not set.");            
          }
        } // for
      } // if (pParameter != null)

      sqlStmt.execute();
      sqlStmt.close();
      
    } // try
    catch (SQLException sqlE)
    {
	    // WorkflowExceptions thrown inside the try are not SQLExceptions, so they reach the caller
	    // unchanged, and only driver errors are wrapped here.
	    throw new WorkflowException(sqlE);
    }
  } // executeSQL
  
 public boolean checkParam(Hashtable pParamHash)
  {
    // At least five entries are needed besides the three required keys, so USER, CONNECT_STRING
    // and MODE alone give false, while adding PASSWORD and LANGUAGE gives true.
    if ((pParamHash == null) || (pParamHash.size() < 5))
    {
      return false;
    }
      
    if ((!pParamHash.containsKey(USER)) || (!pParamHash.containsKey(CONNECT_STRING))
      || (!pParamHash.containsKey(MODE)) )
    {
      return false;
    }
    
    return true;    
  } // checkParam  

  public String getPassword(String prompt)
		throws java.io.IOException
  {
		String password = "";
		// The masking thread is started before the first read, and stopMasking is called after
		// every byte read, including the first.
		MaskingThread maskingthread = new MaskingThread(prompt);
		Thread thread = new Thread(maskingthread);
		thread.start();
		// Reads raw bytes until a line end or the end of input. A CR ends input only when followed
		// by LF, and a CR followed by any other byte drops both.
		while ( true )
        {

        	int b = System.in.read();
        	maskingthread.stopMasking();
        	if ( b == -1 )
        		return password;
        	// Each byte is cast to a char by itself, so multi-byte characters are not decoded, and
        	// end of input at once returns an empty string.
        	char c = (char)b;
        	if ( c == '\r' )
            {
				c = (char)System.in.read();
				if ( c == '\n' )
					return password;
			}
        	else
            {
				if( c == '\n')
					return password;
				password += c;
			}
		}
  } // getPassword  
  
  static {  
    
    // Runs once when the class loads and fills both tables with the same keys; "AMERICAN" and "US"
    // both map to the American defaults that setDatabaseNLS also uses for unknown codes.
    mNlsCode2Language.put("AMERICAN", "AMERICAN");
    mNlsCode2Language.put("US", "AMERICAN");    
    
    mNlsCode2Language.put("AR", "ARABIC");    
    mNlsCode2Language.put("CA", "CATALAN");    
    mNlsCode2Language.put("CS", "CZECH");
    mNlsCode2Language.put("D", "GERMAN");
    mNlsCode2Language.put("DK", "DANISH");    
    mNlsCode2Language.put("EL", "GREEK");
    mNlsCode2Language.put("E", "SPANISH");
    mNlsCode2Language.put("ESA", "LATIN AMERICAN SPANISH");    
    mNlsCode2Language.put("SF", "FINNISH");    
    mNlsCode2Language.put("F", "FRENCH");
    mNlsCode2Language.put("FRC", "CANADIAN FRENCH");    
    mNlsCode2Language.put("HU", "HUNGARIAN");
    mNlsCode2Language.put("I", "ITALIAN");    
    mNlsCode2Language.put("IW", "HEBREW");        
    mNlsCode2Language.put("JA", "JAPANESE");
    mNlsCode2Language.put("KO", "KOREAN");
    mNlsCode2Language.put("NL", "DUTCH");
    mNlsCode2Language.put("N", "NORWEGIAN");    
    mNlsCode2Language.put("PL", "POLISH");        
    mNlsCode2Language.put("PT", "PORTUGUESE");
    mNlsCode2Language.put("PTB", "BRAZILIAN PORTUGUESE");
    mNlsCode2Language.put("RO", "ROMANIAN");        
    mNlsCode2Language.put("RU", "RUSSIAN");
    mNlsCode2Language.put("SK", "SLOVAK");    
    mNlsCode2Language.put("S", "SWEDISH");    
    mNlsCode2Language.put("TH", "THAI");    
    mNlsCode2Language.put("TR", "TURKISH");            
    mNlsCode2Language.put("ZHS", "SIMPLIFIED CHINESE");                
    mNlsCode2Language.put("ZHT", "TRADITIONAL CHINESE");                    

    mNlsCode2Terriority.put("AMERICAN", "AMERICA");
    mNlsCode2Terriority.put("US", "AMERICA");
    mNlsCode2Terriority.put("AR", "UNITED ARAB EMIRATES");    
    mNlsCode2Terriority.put("CA", "CATALONIA");    
    mNlsCode2Terriority.put("CS", "CZECHOSLOVAKIA");    
    mNlsCode2Terriority.put("D", "GERMANY");    
    mNlsCode2Terriority.put("DK", "DENMARK");    
    mNlsCode2Terriority.put("EL", "GREECE");    
    mNlsCode2Terriority.put("E", "SPAIN");
    mNlsCode2Terriority.put("ESA", "SPAIN");
    mNlsCode2Terriority.put("SF", "FINLAND");    
    mNlsCode2Terriority.put("F", "FRANCE");        
    mNlsCode2Terriority.put("FRC", "CANADA");            
    mNlsCode2Terriority.put("HU", "HUNGARY");                
    mNlsCode2Terriority.put("I", "ITALY");                
    mNlsCode2Terriority.put("IW", "ISRAEL");                    
    mNlsCode2Terriority.put("JA", "JAPAN");                    
    mNlsCode2Terriority.put("KO", "KOREA");                    
    mNlsCode2Terriority.put("NL", "THE NETHERLANDS");                    
    mNlsCode2Terriority.put("N", "NORWAY");                    
    mNlsCode2Terriority.put("PL", "POLAND");                    
    mNlsCode2Terriority.put("PT", "PORTUGAL");                    
    mNlsCode2Terriority.put("PTB", "BRAZIL");                    
    mNlsCode2Terriority.put("RO", "ROMANIA");                    
    mNlsCode2Terriority.put("RU", "CIS");                    
    mNlsCode2Terriority.put("SK", "SLOVAKIA");                    
    mNlsCode2Terriority.put("S", "SWEDEN");                    
    mNlsCode2Terriority.put("TH", "THAILAND");                    
    mNlsCode2Terriority.put("TR", "TURKEY");                    
    mNlsCode2Terriority.put("ZHS", "CHINA");
    mNlsCode2Terriority.put("ZHT", "TAIWAN");
    
  } // static 
    
} // WorkflowUtility
