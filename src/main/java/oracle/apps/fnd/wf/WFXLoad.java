/*
 * Moves event-system definitions (systems, agents, agent groups, events, event groups and
 * subscriptions) between an XML file and an Oracle database over JDBC. A run goes from main or an
 * execWFXLoad variant to getParameter, which fills the static m_ fields from the arguments, then
 * to a connection through WFContext, then to callProcedure. callProcedure sets the session
 * language, runs doDownload or doUpload, commits and reports the PL/SQL error stack. Download asks
 * a stored procedure for one CLOB and copies each WF_TABLE_DATA record into the file behind
 * generated headers, while upload regroups the file's lines into records and sends each one, with
 * its type, to another procedure. All state lives in static fields, so runs in one JVM must not
 * overlap, and exitMsg either ends the JVM or, in return mode, only sets m_errFound for the
 * caller.
 */
package oracle.apps.fnd.wf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.CLOB;

/**
 * This program invokes
 * 1) download, which writes the CLOB built by WF_EVENT_SYNCHRONIZE_PKG to an xml file.
 * 2) upload, which reads the xml file and loads each object in it to the database.
 * The program Usage is as below
 * jre oracle.apps.fnd.wf.WFXLoad {-u{f}|-d{e}} \
 * <user> <password> <connectstring> <protocol> <language> <srcfile> <object>
 */
public class WFXLoad
{
  public static final String RCS_ID = "$Header: WFXLoad.java 26.29 2005/02/14 22:02:50 builder ship $";
  /**
   * Evaluated at class initialisation, so the version string is recorded with VersionInfo as soon
   * as the class loads.
   */
  public static final boolean RCS_ID_RECORDED =
          VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

  static String    m_user;                    // DB user name
  static String    m_pwd;                     // DB user password
  static String    m_protocol;                // Protocol, oci8 or thin
  static String    m_conStr;                  // DB connect string
  /**
   * m_flag is the raw option such as -u, -uf, -d or -de; m_srcFile is the file written by download
   * or read by upload.
   */
  static String    m_flag, m_srcFile;         // action flag and XML file name
  static boolean   m_isDownload;              // boolean flag as action
  static String    m_lang;                    // NLS language
  static boolean   m_isExact;                 // boolean flag for download mode
  /**
   * After getParameter accepts a download this is EVENTS, AGENTS, SUBSCRIPTIONS or ALL in any
   * case; it is passed to the procedure and also picks the header comment block written to the
   * file.
   */
  static String    m_object;                  // download mode object
  /**
   * Empty string when no key is given; passed as the second argument of the sync-clob procedures.
   */
  static String    m_key;                     // key definitions
  /**
   * Read from the CHARSET system property on each run, defaulting to UTF8; it encodes the download
   * file and decodes the upload file.
   */
  static String    m_charSet;                 // charset
  static String    m_host, m_port, m_sid, m_jdbcStr;
  /**
   * Starts true, but getParameter sets it from whether the first argument is DebugMode whenever
   * enough arguments are present.
   */
  static boolean   m_dbg = true;              // debug mode
  static PrintWriter logFile = null;          // logFile stream handle
  /**
   * True only after the PrintWriter-and-boolean execWFXLoad variant runs; while false, exitMsg
   * ends the JVM with status 1.
   */
  static boolean   m_returnErr = false;       // return error mode
  /**
   * Set by exitMsg, cleared at the start of each run, and returned by the return-mode entry point.
   */
  static boolean   m_errFound = false;        // return error
  /**
   * Reset to true each run; doDownload clears it when the file is not written with the exact name
   * UTF8, which selects the XML declaration without an encoding attribute.
   */
  static boolean   m_isUTF8 = true;
  /**
   * Empty string unless an owner value is given after the key or the OWNER_TAG marker; fourth
   * argument of the sync-clob procedures.
   */
  static String    m_owner;                   // owner tag
  /**
   * Holds the argument after the object so getParameter can tell a key from the OWNER_TAG marker.
   */
  static String    m_check;                   // check starter of owner tag

  /**
   * Set only by an upload flag containing 'f'; doUpload then puts the loader in FORCE mode instead
   * of UPGRADE.
   */
  static boolean   m_isforce = false;

  private static Hashtable  m_JavaLangList;

  static final String welcomeMsg = "\nOracle Workflow XML Loader 2.6.4.0.0\n";
  static final String dbgModeMsg = "\nDebug Mode\n";
  /**
   * Download wraps all records in tagBeginClob and tagEndClob, and each record is bounded by
   * tagBegin and tagEnd; upload stops reading at the first line containing tagEndClob.
   */
  static final String tagBeginClob = "<oracle.apps.wf.event.all.sync>";
  static final String tagEndClob = "</oracle.apps.wf.event.all.sync>";
  static final String tagBegin = "<WF_TABLE_DATA>";
  static final String tagEnd = "</WF_TABLE_DATA>";
  /**
   * The six object-type tags getObjectType looks for; the matched constant itself is sent to the
   * upload procedure, and doUploadObject compares it with tagAgent by equals.
   */
  static final String tagSystem = "<WF_SYSTEMS>";
  static final String tagAgent = "<WF_AGENTS>";
  static final String tagAgentGroup = "<WF_AGENT_GROUPS>";
  static final String tagEvent = "<WF_EVENTS>";
  static final String tagEventGroup = "<WF_EVENT_GROUPS>";
  static final String tagEventSub = "<WF_EVENT_SUBSCRIPTIONS>";
  /**
   * Used by warnMsg to pull the name and system GUID out of a record that hit a duplicate.
   */
  static final String tagNameBeg = "<NAME>";
  static final String tagNameEnd = "</NAME>";
  static final String tagSysGuidBeg = "<SYSTEM_GUID>";
  static final String tagSysGuidEnd = "</SYSTEM_GUID>";
  static final String strStartStr = "WFXLoad: ";
  static final String strException = "Exception encountered in ";
  static final String strFcnMain = "main - ";
  static final String strReturnMode = "Return mode";
  static final String strSetCharSet = "CHARSET property is null, set internally to UTF8";
  static final String strConnTo = "Connecting to ";
  static final String strAt = "@";
  static final String strDash = " -- ";
  static final String strConnFail = "Unable to connect to ";
  static final String strConnMsg = "Please verify if the Database Connection information is correct";
  static final String strConnOk = "Connected to ";
  static final String strFcnexecWFXLoad = "execWFXLoad - ";
  static final String strArgLen = "argLen: ";
  static final String strInvalidLoadFlag = "Invalid loading flag... ";
  static final String strFlagOption = "must be either -u or -d.";
  static final String strExit = "Now exiting...";
  static final String strErrParam = " input parameters received while a minimum of 8 parameters is needed for upload";
  static final String strParam = "Parameter ";
  static final String strColon = ": ";
  static final String strProtocolErr = "Invalid protocol, either 'oci8' or 'thin' is needed.";
  static final String strErrLang = "Invalid language.";
  static final String strErrObj = "Invalid object value, must be either EVENTS, SUBSCRIPTIONS, or AGENTS.";
  static final String strErrObj02 = "Missing value, should include Object in download mode.";
  static final String strTotParam = "Total parameter input: ";
  static final String strWarnMsg1 = "Warning: Object ";
  static final String strWarnMsg2 = " with name ";
  static final String strWarnMsg3 = " and system ";
  static final String strWarnMsg4 = " already exists";
  static final String strUsage1 = "Usage:";
  static final String strUsage2 = "jre oracle.apps.fnd.wf.WFXLoad -u{f} <user> <password> <connect string> <protocol> <language> <xml file>";
  static final String strUsage3 = "or";
  static final String strUsage4 = "jre oracle.apps.fnd.wf.WFXLoad -d{e} <user> <password> <connect string> <protocol> <language> <xml file> <object> {<key>} {<OWNER_TAG>} {<owner>} ";
  static final String strBlank = "";
  static final String strFileCharSet = "File is written using character set ";
  static final String strFileNonUTF8 = "Non-UTF8 character set is used";
  static final String strExSQL = "SQL ";
  static final String strExIO = "IO ";
  static final String strEx = "Exception encountered ";
  static final String strExDown = "during download: ";
  static final String strDownloadOk = "Download completed successfully.";
  static final String strExUp = "during upload: ";
  static final String strFile = "File ";
  static final String strNotFound = " not found.";
  static final String strFileCharSetRead = "File is read using character set ";
  static final String strUpload = "Fatal error encountered during upload between line ";
  static final String strAnd = " and ";
  static final String strInvObj = "Invalid Object Type at line ";
  static final String strEncounter = " encountered before ";
  static final String strAtLine = " at line ";
  static final String strErrTerm = "Premature termination.";
  static final String strObj0 = "No object is loaded to the database...";
  static final String strObj1 = "Loaded 1 object to the database...";
  static final String strObj2a = "Loaded ";
  static final String strObj2b = " objects to the database...";
  static final String strWarn1 = "with 1 warning";
  static final String strWarn2a = "with ";
  static final String strWarn2b = " warnings";
  static final String strUploadOk = "Upload completed successfully.";
  /**
   * xmlHead1 is written when m_isUTF8 is still true, xmlHead2 otherwise.
   */
  static final String xmlHead1 = "<?xml version = '1.0' encoding = 'UTF-8'?>";
  static final String xmlHead2 = "<?xml version = '1.0'?>";
  static final String strErrDownload = "Error encountered when download.";
  static final String strErrUpload = "Error encountered when upload.";

  /**
   * Argument marker that introduces the owner value in a download; compared case-insensitively.
   */
  static final String m_ownertag = "OWNER_TAG";

  /**
   * Comment blocks written after the XML declaration of a download file; EVENTS, SUBSCRIPTIONS and
   * AGENTS each select their own block and ALL selects tagDrvNone.
   */
  static final String tagDrvEvt =
    "\n<!-- $Header: WFXLoad.java 26.29 2005/02/14 22:02:50 builder ship $ -->"
    + "\n<!-- dbdrv: exec java oracle/apps/fnd/wf WFXLoad.class java &phase=daa+38 \\ -->"
    + "\n<!-- dbdrv: checkfile:~PROD:~PATH:~FILE \\ -->"
    + "\n<!-- dbdrv: -u &un_apps &pw_apps &jdbc_db_addr &jdbc_protocol US \\ -->"
    + "\n<!-- dbdrv: &fullpath_~PROD_~PATH_~FILE -->";
  static final String tagDrvSub =
    "\n<!-- $Header: WFXLoad.java 26.29 2005/02/14 22:02:50 builder ship $ -->"
    + "\n<!-- dbdrv: exec java oracle/apps/fnd/wf WFXLoad.class java &phase=daa+39 \\ -->"
    + "\n<!-- dbdrv: checkfile:~PROD:~PATH:~FILE \\ -->"
    + "\n<!-- dbdrv: -u &un_apps &pw_apps &jdbc_db_addr &jdbc_protocol US \\ -->"
    + "\n<!-- dbdrv: &fullpath_~PROD_~PATH_~FILE -->";
  static final String tagDrvAgt =
    "\n<!-- $Header: WFXLoad.java 26.29 2005/02/14 22:02:50 builder ship $ -->"
    + "\n<!-- dbdrv: exec java oracle/apps/fnd/wf WFXLoad.class java &phase=daa+38 \\ -->"
    + "\n<!-- dbdrv: checkfile:~PROD:~PATH:~FILE \\ -->"
    + "\n<!-- dbdrv: -u &un_apps &pw_apps &jdbc_db_addr &jdbc_protocol US \\ -->"
    + "\n<!-- dbdrv: &fullpath_~PROD_~PATH_~FILE -->";
  /**
   * Prefix of the comment naming the source database; doDownload appends the db_name value, or
   * UNKNOWN, and a closing -->.
   */
  static String    sourceDB =
    "\n<!-- Source Database ";
  /**
   * Written right after the opening wrapper tag only when the object is EVENTS; it declares NAME
   * as the key and DISPLAY_NAME and DESCRIPTION as translatable elements with their lengths.
   */
  static final String tagTransEvt =
    "<ExternalElement>\n<OraTranslatibility>\n<XlatElement Name=\"WF_EVENTS\">\n<XlatID>\n<Key>NAME</Key>\n"
    + "</XlatID>\n<XlatElement Name=\"DISPLAY_NAME\" MaxLen=\"80\"\nExpansion=\"50\"/>\n"
    + "<XlatID>\n<Key Type=\"CONSTANT\">DISPLAY_NAME</Key>\n</XlatID>\n<XlatElement Name=\"DESCRIPTION\" MaxLen=\"2000\"\nExpansion=\"50\"/>\n"
    + "<XlatID>\n<Key Type=\"CONSTANT\">DESCRIPTION</Key>\n</XlatID>\n</XlatElement>\n</OraTranslatibility>\n</ExternalElement>";
  static final String tagDrvNone =
    "\n<!-- $Header: WFXLoad.java 26.29 2005/02/14 22:02:50 builder ship $ -->"
    + "\n<!-- dbdrv: none -->\n";
  /**
   * Static method named after the class; does nothing
   */

  public static void WFXLoad()
  {
  }

  /**
   * Main program
   */

  public static void main( String[] args ) throws Exception
  {
    // Errors reach exitMsg, which in this mode ends the JVM with status 1 before the
    // System.exit(0) below, so status 0 means no exitMsg was reached.
    try
    {
      execWFXLoad(args);
    }
    catch (Exception e)
    {
      exitMsg( strException + strFcnMain + e.getMessage() );
    }
    System.exit(0);
  }


  /**
   * Main program in return mode
   * @param logHandle a handle to log file
   * @param args Collection of arguments
   * @return true if an error was found
   */
  public static boolean execWFXLoad( PrintWriter logHandle,
                                     String[] args )
   throws Exception {
    // Messages go to this writer as well as to stdout, each log line prefixed with WFXLoad: .
    logFile = logHandle;
    // Return mode stays on for later calls in this JVM until the String[]-and-PrintWriter variant
    // turns it off.
    m_returnErr = true;
    prnMsg(strStartStr + strReturnMode);
    try {
      execWFXLoad(args);
    }
    catch (Exception e) {
      exitMsg( strException + strFcnMain + e.getMessage() );
    }
    // True if any step called exitMsg, such as a bad argument, a failed connection or a failed
    // download or upload.
    return m_errFound;
  }


  /**
   * Main program
   * @param args Collection of arguments
   * @param logHandle a handle to log file
   */
  public static void execWFXLoad( String[] args,
                                  PrintWriter logHandle )
   throws Exception {
    // Unlike the boolean variant, this turns return mode off, so any error still ends the JVM.
    logFile = logHandle;
    m_returnErr = false;
    execWFXLoad(args);
  }


  /**
   * Main program
   * @param args Collection of arguments
   */
  public static void execWFXLoad( String[] args )
   throws Exception
  {
    // Each call starts clear of the error and the modes of an earlier call in the same JVM.
    m_errFound = false;
    m_isExact = false;
    m_isforce = false;
    m_isUTF8 = true;
    prnMsg(welcomeMsg);

    // getParameter reports bad input through exitMsg and returns, so in return mode this check on
    // m_errFound is what stops the run.
    getParameter(args);        // get all parameters
    if (m_errFound) return;

    if (m_dbg) prnMsg(dbgModeMsg);

    // WFDB receives the credentials, the JDBC prefix chosen from the protocol and the connect
    // string; whether a connection was made is only checked below through the context.
    WFDB myDB = new WFDB( m_user, m_pwd, m_jdbcStr, m_conStr );


    // if charset is not set, set it to UTF8 as default

    m_charSet = System.getProperty("CHARSET");
    if(m_charSet == null) {
      dbgMsg(strSetCharSet);
      m_charSet = "UTF8";
    }

    try
    {
      // The context wraps the WFDB with the charset and also supplies the ErrorStack that
      // getErrorStack fills later.
      WFContext ctx = new WFContext( myDB, m_charSet );

      prnMsg(strConnTo+m_user+strAt+m_conStr+strDash+m_charSet);

      if( ctx.getDB().getConnection() == null )              // Unable to connect to the database.
      {
        prnMsg( strConnFail + m_conStr );
        exitMsg( strConnMsg );
        return;
      }
      prnMsg( strConnOk+m_conStr);


      //execute the calling function

      callProcedure( ctx, m_isDownload, m_srcFile );
    } // try
    catch (Exception e)
     {
       exitMsg( strException + strFcnexecWFXLoad + e.getMessage() );
     }
  }


/***************************************************************
 * Read user options from command line
***************************************************************/

  static void getParameter(String[] argArray)
  {

    // Reads arguments in the order [DebugMode] flag user password connect-string protocol language
    // file, then for a download object [key] [OWNER_TAG owner]; each problem goes to exitMsg
    // followed by an early return.
    int dLoc = -1;                  // location of 'd'
    int uLoc = -1;                  // location of 'u'
    int eLoc = -1;                  // location of 'e'
    int fLoc = -1;                  // location of 'f'
    int argCnt = 0;                 // arguments count
    int argLen = argArray.length ;  // grab the length of argument's length
    // At least seven arguments are needed: flag, user, password, connect string, protocol,
    // language and file. A leading DebugMode comes on top of these and shifts every later argument
    // by one.
    if (argLen > ((argLen > 0 && argArray[0].equals("DebugMode")) ? 7 : 6))
    {
      // argCnt is the index of the next unread argument; a leading DebugMode takes one slot, so
      // every later argument sits one index further right.
      m_flag = argArray[argCnt];    // get the flag
      argCnt++;
      if (m_flag.equals("DebugMode")) {
        m_dbg = true;
        m_flag = argArray[argCnt];  // get the real flag
        argCnt++;
        dbgMsg(strArgLen + argLen);
      }
      else
      {
        m_dbg = false;
      }

      // A flag without a dash, such as u, is rejected before its letters are examined.
      if (m_flag.indexOf('-') == -1)            // check if flag exist
      {
        exitMsg( strInvalidLoadFlag);
        return;
      }


      // determine if it is loading or unloading based on the flag

      dLoc  = m_flag.indexOf( 'd' );
      // Letters are found anywhere in the flag, so -de, -ed and -dxe all mean an exact download.
      uLoc  = m_flag.indexOf( 'u' );
      eLoc  = m_flag.indexOf( 'e' );
      fLoc  = m_flag.indexOf( 'f' );

      dbgMsg("dLoc: " + dLoc + " uLoc: " + uLoc + " eLoc: " + eLoc + " fLoc: " + fLoc);


      // Example: -ud fails because both letters are present, -x fails because neither is, and -uf
      // passes.
      if ( (dLoc == -1 && uLoc == -1) ||
           (dLoc != -1 && uLoc != -1) )           // only either 'd' or 'u' is needed
      {
        exitMsg( strInvalidLoadFlag + strFlagOption);
        return;
      }


      if ( dLoc != -1 )
      {
        m_isDownload = true;
      }
      else
      {
        m_isDownload = false;
      }


      // 'e' (exact) only applies to download

      if ((eLoc != -1) && (dLoc != -1))
      {
        m_isExact = true;
      }


      // 'f' (force) only applies to upload

      if ((fLoc != -1) && (uLoc != -1))
      {
        m_isforce = true;
      }


      dbgMsg("wfxload flag: isDownload - " + m_isDownload + " isExact - " + m_isExact);


      // if it is download, it needs at least '8' parameters

      if ( m_isDownload && (argLen < 8) )
      {
        // argLen counts a leading DebugMode too, so a debug download with 8 arguments passes this
        // check and then fails on the missing object below.
        showUsage();
        prnMsg(argLen + strErrParam);
        // The received arguments are echoed only when the first one is DebugMode.
        if ( (argLen > 0) && (argArray[0].equals("DebugMode")) )
        {
          for (int i=0; i < argLen; i++)
          {
            prnMsg(strParam + i + strColon + argArray[i]);
          }
        }
        exitMsg(strExit);
        return;
      }

      // assign the values to the right parameters

      m_user = argArray[ argCnt ];
      argCnt++;
      dbgMsg("user: " + m_user);

      m_pwd = argArray[ argCnt ];
      argCnt++;
      // The password value itself is never printed, even in debug mode.
      dbgMsg("password: ***");

      m_conStr = argArray[ argCnt ];
      argCnt++;
      dbgMsg("connect string: " + m_conStr);

      m_protocol = argArray[ argCnt ];
      argCnt++;
      dbgMsg("protocol: " + m_protocol);


      // Only oci8 or thin, in any case, are accepted; the chosen JDBC prefix is handed to WFDB
      // with the connect string.
      if(m_protocol.equalsIgnoreCase("oci8"))
      {
        m_jdbcStr = "jdbc:oracle:oci8:@";
      }
      else if(m_protocol.equalsIgnoreCase("thin"))
      {
        m_jdbcStr = "jdbc:oracle:thin:@";
      }
      else
      {
        exitMsg(strProtocolErr);
        return;
      }


      m_lang = argArray[ argCnt ];
      argCnt++;
      // Example: us or US becomes AMERICAN; an unknown code comes back as INVALID and is rejected.
      m_lang = translateLang(m_lang);
      if(m_lang.equals("INVALID"))
      {
        exitMsg(strErrLang);
        return;
      }
      dbgMsg("translated lang: " + m_lang);


      m_srcFile = argArray[ argCnt ];
      argCnt++;
      dbgMsg("srcFile: " + m_srcFile);



      // For an upload nothing after the file is read, so any extra arguments are ignored.
      if ( m_isDownload )
      {

      // Object is required, key and owner are optional

        if( argCnt < argLen)
        {
          // Example: after -de u1 p1 db1 thin US f.xml, argCnt is 7 and the argument at index 7,
          // such as EVENTS, becomes the object.
          m_object = argArray[ argCnt ];
          argCnt++;

          if (!m_object.equalsIgnoreCase("EVENTS") &&
                  !m_object.equalsIgnoreCase("AGENTS")&&
                  !m_object.equalsIgnoreCase("SUBSCRIPTIONS"))
          {
            // ALL takes no key or owner: both become empty strings and any later arguments are
            // ignored.
            if (!m_object.equalsIgnoreCase("ALL"))
            {
              exitMsg(strErrObj);
              return;
            }
            else
            {
              m_key = new String();
              m_owner = new String();
            }
          }
          else if (argCnt < argLen)
          {
              // check whether it is the key or the owner tag
              m_check = argArray[ argCnt ];
              // Example: EVENTS K1 OWNER_TAG SEED gives key K1 and owner SEED, while EVENTS
              // OWNER_TAG SEED gives an empty key and owner SEED.
              if (!m_check.equalsIgnoreCase(m_ownertag))
              {
                m_key = argArray[ argCnt ];
                argCnt++;

                dbgMsg("key: " + m_key);

                if(argCnt < argLen)
                {
                  // skip the owner tag, the owner follows it
                  argCnt++;
                  // The token after the key is stepped over without checking that it is OWNER_TAG,
                  // and when no value follows it the owner stays empty.
                  if(argCnt < argLen)
                  {
                    m_owner = argArray[ argCnt ];
                   }
                  else
                  {
                    m_owner = new String();
                  }
                  argCnt++;
                  dbgMsg("Owner: " + m_owner);
                }
                else
                {
                   m_owner = new String();
                }
              }
              else
              {
                // user said Object and Owner
                m_key = new String();

                // Steps past the OWNER_TAG marker itself to reach the owner value.
                argCnt++;
                if(argCnt < argLen)
                {
                  m_owner = argArray[ argCnt ];
                }
                else
                {
                   m_owner = new String();
                }
                dbgMsg("Owner: " + m_owner);
              }

            }
          else
            {
              // The object was the last argument, so key and owner both default to empty strings.
              m_key = new String();
              m_owner = new String();
            }
        }
        else
        {
          // A download flag with no object argument ends the run here.
          exitMsg(strErrObj02);
          return;
        }
      }
    }
    else                        // too few arguments
    {
      // Reached with fewer than 7 arguments, or fewer than 8 when the first is DebugMode; an empty
      // array also lands here because the DebugMode test checks argLen first.
      showUsage();
      if ( (argLen > 0) && (argArray[0].equals("DebugMode")) )
      {
        for (int i=0; i < argLen; i++)
        {
          prnMsg(strParam + i + strColon + argArray[i]);
        }
      }
      exitMsg(strTotParam + argLen);
      return;
    }
  }





  static void dbgMsg(String msg)
  {
    if (m_dbg) prnMsg(msg);
  }

  static void prnMsg(String msg)
  {
    System.out.println(msg);
    // Console lines are printed without a prefix; only the log copy carries WFXLoad: .
    if (logFile != null) logFile.println(strStartStr + msg);
  }

  static void exitMsg(String msg)
  {
    // The flag stays set until the next execWFXLoad call clears it.
    m_errFound = true;           // set this to true

    System.out.println(msg);
    if (logFile != null) logFile.println(strStartStr + msg);

    // In command-line mode the log is closed and the JVM ends here with status 1, so the return
    // statements that follow exitMsg in callers matter only in return mode.
    if (!m_returnErr)
    {
      if (logFile != null) logFile.close();

      System.exit(1) ;
    }
  }

  static void warnMsg(String obj, String buf) {
    // Example: <WF_AGENTS> becomes WF_AGENTS.
    String objType = obj.substring(1,obj.length()-1);       // strip <>
    String name = null;
    String sguid = null;
    String rtnStr = null;
    // Only the first NAME and SYSTEM_GUID pair in the record is used, and a missing pair prints as
    // null.
    int begIdx = buf.indexOf(tagNameBeg);
    int endIdx = buf.indexOf(tagNameEnd);
    int tagSize = tagNameBeg.length();

    if (begIdx != -1 && endIdx != -1) {
      name = buf.substring(begIdx+tagSize, endIdx);
    }

    begIdx = buf.indexOf(tagSysGuidBeg);
    endIdx = buf.indexOf(tagSysGuidEnd);
    tagSize = tagSysGuidBeg.length();

    if (begIdx != -1 && endIdx != -1) {
      sguid = buf.substring(begIdx+tagSize, endIdx);
    }

    prnMsg(strWarnMsg1 + objType + strWarnMsg2 + name + strWarnMsg3 + sguid + strWarnMsg4);
  }

  static void showUsage()
  {
    prnMsg(strUsage1);
    prnMsg(strUsage2);
    prnMsg(strUsage3);
    prnMsg(strUsage4);
    prnMsg(strBlank);
  }

  static boolean doDownload(String fileName, Connection dbc) throws Exception
  {
    // Calls a sync-clob procedure with m_object, m_key, the exact flag and m_owner, then writes
    // the declaration, header comments, source-database comment, wrapper tags and each
    // WF_TABLE_DATA record from the returned CLOB to fileName; on error it prints a message and
    // returns false, and callProcedure reports the failure.
    int begPos = 0;
    int endPos = 0 ;
    // CLOB positions are 1-based, so searching starts at 1.
    int curPos = 1;
    int endLen = tagEnd.length();
    int clobLen = 0;
    int charRead = 0;
    OracleCallableStatement ocs = null;
    CLOB inClob = null;
    BufferedWriter fp = null;
    int isExactNum = 1;

    String dQuery1 = "{call WF_EVENT_SYNCHRONIZE_PKG.createsyncclob(:1,:2,:3,:4,:5)}";
    String dQuery2 = "{call WF_EVENT_SYNCHRONIZE_PKG.createsyncclob2(:1,:2,:3,:4,:5,:6,:7)}";
    String dbQuery = "Select value from v$parameter where name='db_name'";
    PreparedStatement stmt = null;
    ResultSet rset = null;

    dbgMsg("Entered doDownload()");
    dbgMsg("object: " + m_object);
    dbgMsg("key: " + m_key);
    dbgMsg("isExact: " + m_isExact);

    // The procedures take the exact flag as a number: 1 for a flag such as -de, 0 otherwise.
    isExactNum  = m_isExact?1:0;
    dbgMsg("isExactNum: " + isExactNum);


    try
    {
      try
      {
        // The seven-argument procedure also returns an error code and message through outputs 6
        // and 7.
        ocs = (OracleCallableStatement)dbc.prepareCall(dQuery2);

        ocs.setString(1, m_object);
        ocs.setString(2, m_key);
        ocs.setInt(3, isExactNum);
        ocs.setString(4, m_owner);

        ocs.registerOutParameter(5, Types.CLOB);
        ocs.registerOutParameter(6, Types.VARCHAR,0,30);
        ocs.registerOutParameter(7, Types.VARCHAR,0,2000);

        ocs.executeUpdate();
        String errCode = ocs.getString(6);
        String errMsg = ocs.getString(7);
        // A non-null code means the procedure reported a failure; exitMsg records it here and
        // callProcedure adds its general download error afterwards.
        if(errCode != null) {
          exitMsg(strErrDownload+"\n"+errMsg);
          return false;
        }
      }
      catch (SQLException e)
      {
        // fall back to the older procedure without error outputs
        if (ocs != null) ocs.close();

        // Any SQLException from preparing, binding or running the first call leads to this
        // five-argument call, which has no error outputs to check.
        ocs = (OracleCallableStatement)dbc.prepareCall(dQuery1);

        ocs.setString(1, m_object);
        ocs.setString(2, m_key);
        ocs.setInt(3, isExactNum);
        ocs.setString(4, m_owner);

        ocs.registerOutParameter(5, Types.CLOB);
        ocs.executeUpdate();

      }


      dbgMsg("doDownload: executeUpdate");

      //get the CLOB handle from JDBC callable statement

      inClob = ocs.getCLOB(5);

      dbgMsg("doDownload: inClob handle is " + inClob);
      // With no CLOB the method returns before the output file is created.
      if (inClob == null) return false;

      clobLen = (int)inClob.length();

      dbgMsg("clobLen: " + clobLen);

      dbgMsg("Print Clob: " + inClob.getSubString(1, clobLen));


      // write the file with the requested character set,
      // falling back to the platform default

      try
      {
        // Only the exact name UTF8 keeps m_isUTF8 true; a name such as UTF-8 still encodes the
        // file as UTF-8 but gets the declaration without an encoding attribute.
        fp=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), m_charSet));
        if(!m_charSet.equals("UTF8"))
        {
          prnMsg(strFileCharSet + m_charSet );
          m_isUTF8 = false;
        }
      }
      catch( UnsupportedEncodingException e )
      {
        // An unknown charset name falls back to FileWriter with the platform default encoding.
        fp=new BufferedWriter(new FileWriter(fileName));
        prnMsg(strFileNonUTF8);
        m_isUTF8 = false;
      }


        // find the first record
        begPos = (int)inClob.position( tagBegin, curPos);
        // Start and end tags are searched independently from curPos, and the loop below runs only
        // while both are found.
        endPos = (int)inClob.position( tagEnd, curPos);

        // write xml header

        if (m_isUTF8)
        {
          fp.write(xmlHead1);
        }
        else
        {
          fp.write(xmlHead2);
        }
        fp.newLine();

        // write doc header
        if (m_object.equalsIgnoreCase("EVENTS"))
        {
          fp.write(tagDrvEvt);
        }
        else if (m_object.equalsIgnoreCase("SUBSCRIPTIONS"))
        {
          fp.write(tagDrvSub);
        }
        else if (m_object.equalsIgnoreCase("AGENTS"))
        {
          fp.write(tagDrvAgt);
        }
        else if (m_object.equalsIgnoreCase("ALL"))
        {
          fp.write(tagDrvNone);
        }
        else
        {
          // getParameter lets only the four objects above through; if reached, the file keeps just
          // the declaration already written.
          exitMsg(strErrObj);
          return false;
        }


        // write comment of the source database

          stmt = dbc.prepareStatement(dbQuery);
          // The db_name row of v$parameter names the source database; with no row the comment
          // reads UNKNOWN.
          rset = stmt.executeQuery();
          boolean hasnextrow = rset.next();

          String dbComment;
          if(hasnextrow)
            dbComment = new StringBuffer(sourceDB).append(rset.getString(1)).append(" -->").toString();
          else
            dbComment = new StringBuffer(sourceDB).append(" UNKNOWN -->").toString();

          fp.write(dbComment);
          rset.close();
          stmt.close();

        fp.newLine();
        fp.newLine();

        // write doc start tag

        fp.write(tagBeginClob);

        // write event translatibilty
        if(m_object.equalsIgnoreCase("EVENTS"))
          fp.write(tagTransEvt);

        fp.newLine();
        dbgMsg("begPos: " + begPos +" endPos: " + endPos);

        // Only text from a start tag through its end tag is copied; anything between records in
        // the CLOB is left out.
        while ((begPos != -1) && (endPos != -1))
        {
          // Example: tagBegin at 40 and tagEnd at 300 give length 300+16-40 = 276, covering
          // characters 40 to 315 with the 16-character end tag, and the next search starts at 316.
          String tmpStr = inClob.getSubString( begPos, endPos+endLen-begPos);
          dbgMsg("************************");
          dbgMsg("--"+tmpStr+"--");
          fp.write(tmpStr);
          fp.newLine();

          curPos = endPos+endLen;

          dbgMsg("*********************** curPos: " + curPos);
          begPos = (int)inClob.position( tagBegin, curPos);
          endPos = (int)inClob.position( tagEnd, curPos);
          dbgMsg("begPos: " + begPos +" endPos: " + endPos);
        }
        // The closing wrapper is written without a trailing newline.
        fp.write( tagEndClob);

        fp.flush();
        fp.close();
        ocs.close();
    }
    catch(SQLException e)
    {
      // Errors here are only printed; the statement and file are closed and callProcedure turns
      // the false result into exitMsg.
      if(ocs != null) ocs.close();
      if(fp != null) fp.close();
      prnMsg(strExSQL + strExDown + e.getMessage());
      return false;
    }
    catch(IOException e)
    {
      if(ocs != null) ocs.close();
      if(fp != null) fp.close();
      prnMsg(strExIO + strExDown + e.getMessage());
      return false;
    }
    catch(Exception e)
    {
      if(ocs != null) ocs.close();
      if(fp != null) fp.close();
      prnMsg(strEx + strExDown + e.getMessage());
      return false;
    }
    prnMsg(strDownloadOk);
    return true;
  }

  /**
   * Uploads one object.
   * @return 0 on success, 1 for a duplicate agent (warning), 2 on error
   */
  static int doUploadObject(
    OracleCallableStatement ocs,
    String                  objType,
    String                  objBuffer) throws Exception
  {
    // Binds the object-type tag and record text to the uploadobject statement prepared by doUpload
    // and runs it; the same statement is reused for every record.
    String errMsg = null;

    dbgMsg("Entered doUploadObject()");
    try
    {
      ocs.setString(1, objType);
      ocs.setString(2, objBuffer);

      ocs.executeUpdate();
      return 0;
    }
    catch (SQLException e)
    {
      errMsg= e.getMessage();
      // ORA-00001, a unique-constraint error, counts as a warning only for agents; for any other
      // type, or any other error, 2 is returned and the upload stops.
      if (errMsg.indexOf("ORA-00001") != -1 && objType.equals(tagAgent))
      {
        dbgMsg("Warning: "+errMsg);
        return 1;
      }
      prnMsg(strExSQL+strExUp+errMsg);
      return 2;
    }
    catch (Exception e)
    {
      prnMsg(strEx+strExUp+e.getMessage());
      return 2;
    }
  }

  static boolean doUpload(String fileName, Connection dbc) throws Exception
  {
    // Reads fileName in m_charSet, sets the loader mode, then sends each WF_TABLE_DATA record to
    // uploadobject one at a time; the first fatal problem returns false, and callProcedure then
    // skips its commit.
    String lineBuffer = null;
    String tmpBuffer = null;
    InputStreamReader finCharSet = null;
    FileReader fin = null;

    File tstFile = null;
    BufferedReader instream = null;

    String preQuery = "{call WF_EVENTS_PKG.loadersetmode(:1)}";
    String uQuery = "{call WF_EVENT_SYNCHRONIZE_PKG.uploadobject(:1,:2)}";
    OracleCallableStatement ocs = null;
    // lineNum counts lines read so far and lineBeg marks the line where the open record began;
    // both are used only in messages.
    int lineNum = 1;
    int lineBeg = 1;
    int rtn = 0;
    String objType = null;
    int objCnt = 0;
    int warnCnt = 0;
    String errMsg = null;

    dbgMsg("Entered doUpload()");
    try
    {
      tstFile = new File(fileName);
      // A missing file returns before any database call is made.
      if(!tstFile.exists()) {
        prnMsg(strFile+fileName+strNotFound);
        return(false);
      }

      // For non UTF8 characterset convert

      try {
        // The charset handling mirrors download: a known name decodes the file, an unknown one
        // falls back to FileReader with the platform default.
        finCharSet=new InputStreamReader(new FileInputStream(fileName), m_charSet);
        instream = new BufferedReader(finCharSet);

        if(!m_charSet.equals("UTF8")) {
          prnMsg(strFileCharSetRead + m_charSet );
        }
      }
      catch (UnsupportedEncodingException e) {
        fin = new FileReader(fileName);
        instream = new BufferedReader(fin);
        prnMsg(strFileNonUTF8);
      }

      try {
        // Loader mode is set once before any record, FORCE with -uf and UPGRADE otherwise; if this
        // call fails the upload stops with only a debug message.
        ocs = (OracleCallableStatement)dbc.prepareCall(preQuery);

        if(m_isforce)
          ocs.setString(1, "FORCE");
        else
          ocs.setString(1, "UPGRADE");

        ocs.executeUpdate();
      }
      catch (SQLException e) {
        errMsg= e.getMessage();
        dbgMsg("Warning: "+errMsg);
        if (fin !=null) fin.close();
        if (finCharSet != null) finCharSet.close();
        return(false);
      }
      finally {
        // The mode statement is closed on both paths before uploadobject is prepared.
        if(ocs != null) ocs.close();
      }

      dbgMsg("Prepare upload query");

      ocs = (OracleCallableStatement)dbc.prepareCall(uQuery);
      // tmpBuffer is null between records and holds the open record's text otherwise; a line with
      // tagBegin opens a record, later lines are appended, and the first later line with tagEnd
      // closes and uploads it.
      while((lineBuffer=instream.readLine()) != null)
      {

  // Fix the Number issue for Arabic
          if ("8859_6".equals(m_charSet))
          {
             // With the 8859_6 charset each line is converted before the tag checks, so tags are
             // found in the converted text.
             lineBuffer = WFBaseUtil.fixArabicNumericsfor8859_6(lineBuffer);
          }

        // The closing wrapper ends reading even if more lines follow, and lineNum is not advanced
        // for it.
        if(lineBuffer.indexOf(tagEndClob) != -1) {
          dbgMsg("Last line: " + lineNum + " lineBuffer: " + lineBuffer );
          break;
        }
        else {
          if (tmpBuffer != null)
          {
           // Only truly empty lines are dropped; lines holding just spaces are appended to the
           // record.
           if (lineBuffer.equals(strBlank))
            {

           // empty lines are not appended

              dbgMsg("Line: " + lineNum + " is null, skip");
            }
           else
            {
              dbgMsg("Appended line: " + lineNum );

              tmpBuffer = tmpBuffer + lineBuffer + "\n"  ;
            }

           // Records must span at least two lines, because the end tag is looked for only on lines
           // after the one that opened the record.
           if(lineBuffer.indexOf(tagEnd) != -1)
            {
              // getObjectType searches the whole record text; if no table tag is found the upload
              // stops at this line.
              if((objType = getObjectType(tmpBuffer))==null)
              {
                prnMsg(strInvObj+lineNum);
                if (fin !=null) fin.close();
                if (finCharSet != null) finCharSet.close();
                return(false);
              }
              dbgMsg("Line " + lineBeg + " to " + lineNum + " is extracted");
              dbgMsg("Object Type: " + objType + " has buffer:");
              dbgMsg(tmpBuffer);
              // Example: a duplicate agent returns 1, so warnCnt grows and the record is skipped;
              // a return of 2 stops the upload and reports lines lineBeg to lineNum.
              rtn = doUploadObject(ocs, objType, tmpBuffer);
              if(rtn==0)
              {
                objCnt++;
                dbgMsg("Reset buffer: ");
                dbgMsg(tmpBuffer);
                tmpBuffer = null;
              }
              else if (rtn==1)
              {
                warnCnt++;
                warnMsg(objType, tmpBuffer);
                dbgMsg("Line " + lineBeg + " to " + lineNum + " does not " +
                        "get uploaded due to warning");
                dbgMsg("Reset buffer: ");
                dbgMsg(tmpBuffer);
                tmpBuffer = null;
              }
              else
              {
                if (fin !=null) fin.close();
                if (finCharSet != null) finCharSet.close();
               prnMsg((strUpload)+lineBeg+strAnd+lineNum);
                return(false);
              }
            }
          }
          else
          {
            // Lines outside a record are skipped, except an end tag with no open record, which
            // stops the upload.
            if (lineBuffer.indexOf(tagBegin) != -1)
            {
              dbgMsg("Re-initialize tmpBuffer @ line " + lineNum +
              " lineBuffer " + lineBuffer);
              tmpBuffer = lineBuffer + "\n";
              lineBeg = lineNum;            // to report location of error
            }
            else
            {
              if (lineBuffer.indexOf(tagEnd) != -1)
              {
                prnMsg(tagEnd + strEncounter + tagBegin + strAtLine + lineNum);
                if (fin !=null) fin.close();
                if (finCharSet != null) finCharSet.close();
                return(false);
              }
              else
              {
                dbgMsg("Skip line " + lineNum + " buffer " + lineBuffer);
              }
            }
          }
          lineNum++;
        }
      } // end while
      dbgMsg("Done reading, close handlers");
      if (ocs != null) ocs.close();
      if (fin!= null) fin.close();
      if (finCharSet != null) finCharSet.close();
      if (tmpBuffer != null)
      {

        // a <WF_TABLE_DATA> record was started but never closed

        prnMsg(strErrTerm);
        return(false);
      }
      // Example: 3 loaded objects and 1 warning print Loaded 3 objects to the database... followed
      // by with 1 warning.
      switch (objCnt)
      {
        case 0: prnMsg(strObj0);
                break;
        case 1: prnMsg(strObj1);
                break;
        default: prnMsg(strObj2a+objCnt+strObj2b);
      }
      switch (warnCnt)
      {
        case 0: break;
        case 1: prnMsg(strWarn1);
                break;
        default: prnMsg(strWarn2a+warnCnt+strWarn2b);
      }
    }
    catch(IOException e)
    {
      if (ocs != null) ocs.close();
      if (fin != null) fin.close();
      if (finCharSet != null) finCharSet.close();
      prnMsg(strExIO+strExUp+e.getMessage());
      return(false);
    }
    catch(Exception e)
    {
      if (ocs != null) ocs.close();
      if (fin != null) fin.close();
      if (finCharSet != null) finCharSet.close();
      prnMsg(strEx+strExUp+e.getMessage());
      return(false);
    }
    prnMsg(strUploadOk);
    return(true);

  }

  static void callProcedure( WFContext pWCtx,
                             boolean isDownload,
                             String fileName ) throws Exception
  {
    // Turns autocommit off, sets NLS_LANGUAGE, runs the download or upload on that connection and
    // commits only after success; on a failed transfer or an exception the connection goes back
    // through releaseJDBCConnection and exitMsg reports it.
    Connection dbConn = null;
    PreparedStatement commit = null;

    String uQuery=null;

    try
    {
      dbConn = pWCtx.getDB().getConnection();
      commit = dbConn.prepareStatement("commit");

      uQuery =
        "{call WF_EVENT_SYNCHRONIZE_PKG.uploadsyncclob(:1)}";

      // With autocommit off, the commit statement below is what this method uses to make the
      // transfer's changes permanent.
      dbConn.setAutoCommit(false);

      // The language is set before the transfer so the procedures called during it run under that
      // session language.
      setLanguage(dbConn, m_lang);

      if( isDownload )
      {
        if (!doDownload(fileName, dbConn) ) {
          pWCtx.releaseJDBCConnection();
          exitMsg(strErrDownload);
          return;
        }
      }
      else
      {
        if(!doUpload(fileName, dbConn) )
        {
          pWCtx.releaseJDBCConnection();
          exitMsg(strErrUpload);
          return;
        }

      // Need to commit this before prompting for error.

      }
      commit.executeUpdate();
      commit.close();

      // Get PL/SQL errorstack

      getErrorStack(dbConn, pWCtx);

      // On success the connection is closed directly instead of being released through the
      // context.
      dbConn.close();
    }
    catch (SQLException e)
    {
      pWCtx.releaseJDBCConnection();
      exitMsg("SQL Exception encountered: " + e.getMessage());
    }
    catch (Exception e)
    {
      pWCtx.releaseJDBCConnection();
      exitMsg(strEx + "during callProcedure: " + e.getMessage());
    }
  }


  public static void getErrorStack(Connection conn, WFContext pWCtx){
    // Calls Wf_Core.Get_Error for the error name, message and stack, with input 4 set to 4000 to
    // match the size registered for the stack; the WF_PLSQL_ERROR message and its tokens are added
    // on every successful call, but the stack is printed only when it is non-null.
    ErrorStack es = pWCtx.getWFErrorStack();

    // Get PL/SQL errorstack if any.
    String sql = "Begin Wf_Core.Get_Error(:1, :2, :3, :4); End;";

    try {
      OracleCallableStatement ocStmt = (OracleCallableStatement)conn.prepareCall(sql);
      ocStmt.setInt(4, 4000);
      ocStmt.registerOutParameter(1, Types.VARCHAR, 0, 30);
      ocStmt.registerOutParameter(2, Types.VARCHAR, 0, 2000);
      ocStmt.registerOutParameter(3, Types.VARCHAR, 0, 4000);
      ocStmt.execute();
      es.addMessage("WF", "WF_PLSQL_ERROR");
      es.addToken("ERRNAME", ocStmt.getString(1), false);
      es.addToken("ERRMESSAGE", ocStmt.getString(2), false);
      String stack = ocStmt.getString(3);
      es.addToken("ERRSTACK", stack, false);

      // print the error stack if PL/SQL reported one
      if (stack != null){
        showError(pWCtx);
      }
      ocStmt.close();
    }
    catch (SQLException e){
      // A failing call is printed and recorded as WF_DATABASE_ERROR, but it does not set
      // m_errFound or stop the run.
      e.printStackTrace();
      System.out.println("sql statement executed fail:"+e.getMessage());
      es.addMessage("WF", "WF_DATABASE_ERROR");
    }
  }

  public static void showError(WFContext wCtx){
    ErrorStack es = wCtx.getWFErrorStack();

    // Messages are printed numbered from 0, in the order nextMessage returns them.
    for (int i = 0; i < es.getMessageCount(); i++ )
      prnMsg( "Message " + i + " = " + es.nextMessage() );
  }



  public static void setLanguage( Connection conn, String nlsLang )
                      throws SQLException, IOException, Exception
  {
    // nlsLang is placed between single quotes as given; through getParameter it is always one of
    // translateLang's names, such as AMERICAN.
    String alterSession = "alter session set NLS_LANGUAGE = " + "'" + nlsLang + "'";
    Statement alterSessionStmt = conn.createStatement();
     alterSessionStmt.execute(alterSession);
    alterSessionStmt.close();
    dbgMsg("Language set to " + nlsLang);
  }

  static String translateLang(String inLang){

    // Lowercasing first makes the match case-insensitive; the result is an NLS language name, and
    // any code not in this list returns INVALID.
    inLang = inLang.toLowerCase();


    if (inLang.equals("us")) return "AMERICAN";
    if (inLang.equals("ar")) return "ARABIC";
    if (inLang.equals("bn")) return "BENGALI";
    if (inLang.equals("ptb")) return "BRAZILIAN PORTUGUESE";
    if (inLang.equals("bg")) return "BULGARIAN";
    if (inLang.equals("frc")) return "CANADIAN FRENCH";
    if (inLang.equals("ca")) return "CATALAN";
    if (inLang.equals("hr")) return "CROATIAN";
    if (inLang.equals("cs")) return "CZECH";
    if (inLang.equals("dk")) return "DANISH";
    if (inLang.equals("nl")) return "DUTCH";
    if (inLang.equals("eg")) return "EGYPTIAN";
    if (inLang.equals("gb")) return "ENGLISH";
    if (inLang.equals("et")) return "ESTONIAN";
    if (inLang.equals("sf")) return "FINNISH";
    if (inLang.equals("f")) return "FRENCH";
    if (inLang.equals("din")) return "GERMAN DIN";
    if (inLang.equals("d")) return "GERMAN";
    if (inLang.equals("el")) return "GREEK";
    if (inLang.equals("iw")) return "HEBREW";
    if (inLang.equals("hi")) return "HINDI";
    if (inLang.equals("hu")) return "HUNGARIAN";
    if (inLang.equals("is")) return "ICELANDIC";
    if (inLang.equals("in")) return "INDONESIAN";
    if (inLang.equals("i")) return "ITALIAN";
    if (inLang.equals("ja")) return "JAPANESE";
    if (inLang.equals("ko")) return "KOREAN";
    if (inLang.equals("esa")) return "LATIN AMERICAN SPANISH";
    if (inLang.equals("lv")) return "LATVIAN";
    if (inLang.equals("lt")) return "LITHUANIAN";
    if (inLang.equals("ms")) return "MALAY";
    if (inLang.equals("esm")) return "MEXICAN SPANISH";
    if (inLang.equals("n")) return "NORWEGIAN";
    if (inLang.equals("pl")) return "POLISH";
    if (inLang.equals("pt")) return "PORTUGUESE";
    if (inLang.equals("ro")) return "ROMANIAN";
    if (inLang.equals("ru")) return "RUSSIAN";
    if (inLang.equals("zhs")) return "SIMPLIFIED CHINESE";
    if (inLang.equals("sk")) return "SLOVAK";
    if (inLang.equals("sl")) return "SLOVENIAN";
    if (inLang.equals("e")) return "SPANISH";
    if (inLang.equals("s")) return "SWEDISH";
    if (inLang.equals("ta")) return "TAMIL";
    if (inLang.equals("th")) return "THAI";
    if (inLang.equals("zht")) return "TRADITIONAL CHINESE";
    if (inLang.equals("tr")) return "TURKISH";
    if (inLang.equals("uk")) return "UKRAINIAN";
    if (inLang.equals("vn")) return "VIETNAMESE";

    return "INVALID";
  }


    public static String getObjectType (String str)
  {
    // Tags are tested in this fixed order and the first one found anywhere in the record wins, so
    // a record containing several table tags is typed by the earliest in this list.
    if (str.indexOf(tagSystem) != -1) return tagSystem;
    if (str.indexOf(tagAgent) != -1) return tagAgent;
    if (str.indexOf(tagAgentGroup) != -1) return tagAgentGroup;
    if (str.indexOf(tagEvent) != -1) return tagEvent;
    if (str.indexOf(tagEventGroup) != -1) return tagEventGroup;
    if (str.indexOf(tagEventSub) != -1) return tagEventSub;
    return null;
  }


  }
