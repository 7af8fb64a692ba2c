/*
 * Uploads workflow message resources into an Oracle database, or packs them into a single resource
 * file, from the command line. main turns /flag value pairs into a Hashtable, checks them and
 * dispatches on /mode. In loadresourcetodb mode it opens one JDBC connection and stores it in the
 * inherited mJdbcConnection. It then reads each message file in argument order, splits every
 * non-blank line that does not start with # into type, name, numeric ID and message text, and
 * passes them to WF_LOAD.UPLOAD_RESOURCE. In generateresource mode the same lines are written into
 * one output file, with the ID and message packed four characters per input character. A bad line
 * is warned and skipped when loading but stops generation; normal completion exits with 0, and any
 * WorkflowException reaching main exits with 1.
 */
package oracle.apps.fnd.wf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowUtility;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 *
 * <p><b>Overview - </b>
 * <b>Feature</b><br>
 * <ol>
 * <li>Upload workflow message resource to database.
 * <li>Generate workflow message resource from message pack.
 * <li>NLS.
 * </ol>
 *
 */
public class WFResGen extends WorkflowUtility {

    /*-----------------------------------------------------
     *  STATIC VARIABLE DECLARATIONS
     *-----------------------------------------------------
     */
    // RCS Revision String
    static final public String RCS_ID = "$Header: WFResGen.java 26.14 2005/04/27 23:35:39 jdoe noship $ ";

    // Flag to record the file RCS ID and log file from the RCS ID.
    static final public boolean RCS_ID_RECORDED =
                VersionInfo.recordClassVersion (RCS_ID, "oracle.apps.fnd.wf");

	/**
	 * main sets this from /validate: true only when the value is "on" in any letter case, and
	 * false otherwise, including when the flag is absent, so the initial value is replaced before
	 * either mode runs.
	 */
	private static boolean mValidateOn = true;


    /*-----------------------------------------------------
     *  CONSTANT VARIABLE DECLARATIONS
     *-----------------------------------------------------
     */
    private static final String RESOURCEFILE 	 = "/resourcefile";
    /**
     * parseArgs stores under this key a Vector of every /messagefile value in the order given, not
     * a single String; the entry exists only when at least one /messagefile was passed, and
     * checkParam fails without it.
     */
    private static final String MESSAGEFILE 	 = "/messagefile";
	/**
	 * The argument after this flag is kept as a plain string, and main compares it
	 * case-insensitively with "on".
	 */
	private static final String VALIDATE 		 = "/validate";


    // Generic
    private static final String WFRESGEN_HEADER = "Oracle Workflow Resource Generator ";


    // Upload statement
    private static final String UPLOAD_STATEMENT    = "call WF_LOAD.UPLOAD_RESOURCE (:1, :2, :3, :4, :5, :6, :7)";


	// Language statement
	private static final String LANG_STATEMENT = "SELECT USERENV('LANG') AS LANG FROM DUAL";


    // Messages
    private final static String MSG_SUCESS		= "Workflow resource loaded sucessfully.\n";
    /**
     * Printed before exiting with status 1, after the error message or stack trace, on both the
     * connection failure path and the general failure path.
     */
    private final static String MSG_FAILED		= "Error occurs during Workflow resource loading.\n";

     
    /*-----------------------------------------------------
     *  MAIN
     *-----------------------------------------------------
     */

    /**
     *  <p><b>Description-</b>
     *  <b>Usage</b><br>
     *  java oracle.apps.fnd.wf.WFResGen /mode loadresourcetodb/generateresource
     *  [/debug true] /connectstring <connectstring> /user <user> /password <password>
     *  /language <nls language> /messagefile <messagefile> /resourcefile <resourcefile>
     *  <p><b>Parameters</b>
     *  @param  args Command line arguments
     */
    public static void main(String[] args) {

      // An instance is needed because printLine, the debug flag setters and the connection helpers
      // are inherited instance methods.
      WFResGen wfresgen = new WFResGen();
      Hashtable argsHash;
      Connection dbConnection = null;


      try {

	    // The tool version is appended to the header text.
	    wfresgen.printLine(WFRESGEN_HEADER+"2.6.4.0.0");

        // parse the arguments
	    argsHash = wfresgen.parseArgs(args);

        // check if the arguments are valid
        if(!wfresgen.checkParam(argsHash)) {
          // checkParam fails when the inherited checks fail or when /language or /messagefile is
          // absent. For example, "/mode generateresource /resourcefile out.res /messagefile a.msg"
          // passes parseArgs but fails here, reporting 3 collected keys because /language is
          // missing.
          wfresgen.showUsage();
	      throw new WorkflowException("One or more parameter(s) is/are missing ["+argsHash.size()+"].");
        }


        // check debug 
        if("true".equalsIgnoreCase((String)argsHash.get("/debug")))  {
          // Debug mode is on only when /debug is "true" in any case; any other value, or no /debug
          // at all, turns it off.
          wfresgen.setDebugMode(true);
        } else {
          wfresgen.setDebugMode(false);
        }

		// check Validate  params
		if("on".equalsIgnoreCase((String)argsHash.get(VALIDATE))) 
			mValidateOn = true;
		else 
			mValidateOn = false;


        // load resource to db
        if("loadresourcetodb".equalsIgnoreCase((String)argsHash.get("/mode")) ) {

            // create jdbc connection
	        try {
				// The connect string is appended to the thin driver prefix; the language and the
				// "UTF8" character set go to the inherited connection helper.
				dbConnection = wfresgen.createJDBCConnection((String)argsHash.get("/user"),
							(String)argsHash.get("/password"), 
							"jdbc:oracle:thin:@",
							(String)argsHash.get("/connectstring"),
							(String)argsHash.get("/language"),
							"UTF8");
            } catch (WorkflowException sqlE) {
				// A connection failure is handled here, not in the outer handler, and exits at
				// once with status 1; dbConnection is still null when creation itself failed.
				if (dbConnection != null) {
					try { dbConnection.close(); } catch (Exception e) {};
				}
                
				wfresgen.printLine(sqlE.getMessage());
                wfresgen.printLine(MSG_FAILED);
	    	    System.exit(1);
	        }
	
        	// load resource to db
        	wfresgen.loadResourceToDb(dbConnection, (String)argsHash.get("/language"), (List)argsHash.get(MESSAGEFILE));

        } else if("generateresource".equalsIgnoreCase((String)argsHash.get("/mode"))) {

        	// Generate mode never opens a database connection. A missing /resourcefile makes
        	// generateResource throw an unchecked IllegalStateException, which the
        	// WorkflowException handler below does not catch.
        	wfresgen.generateResource((String)argsHash.get(RESOURCEFILE), (List)argsHash.get(MESSAGEFILE));

        } else {

	    	// Any other /mode value gets the usage text and then an error; parseArgs has already
	    	// ensured that /mode is present.
	    	wfresgen.showUsage();
	        throw new WorkflowException("Invalid option ["+argsHash.get("/mode")+"].");

        }


      } catch (WorkflowException wfE) {
		            
		// Debug mode prints the whole workflow stack trace; otherwise only the message is printed.
		if (mDebugMode) {
			wfresgen.printWorkflowStackTrace(wfE);
		}
		else {
			wfresgen.printLine(wfE.getMessage());
		}

		// In load mode this closes the connection when a file-level failure left loadResourceToDb
		// before its own close; errors from close are ignored.
		if (dbConnection != null) {	
			try { dbConnection.close();	} catch (Exception e) {};
		}


		wfresgen.printLine(MSG_FAILED);
		System.exit(1);

      }


      // Reached only when the chosen mode returned without throwing a WorkflowException.
      wfresgen.printLine(MSG_SUCESS);
      System.exit(0);
    }


    /*-----------------------------------------------------
     * CONSTRUCTORS
     *-----------------------------------------------------
     */
    public void WFResGen() {
    }


    /*-----------------------------------------------------
     *  PUBLIC METHODS
     *-----------------------------------------------------
     */
    
    /**
     *  <p><b>Load resources to database</b>
     *  <p><b>Parameters</b>
     *  @param  pConnection JDBC connection
     *  @param  pLanguageCode Language code
     *  @param  pFileList List of message filenames
     */
	public void loadResourceToDb(Connection pConnection, String pLanguageCode, List pFileList) throws WorkflowException {

    	// The connection is kept in the shared field so that the per-file overload and
    	// loadMessageToDb use it for every upload.
    	mJdbcConnection = pConnection;

    	if (mJdbcConnection == null) {
			throw new WorkflowException("Invalid JDBC connection.");
    	}

    	// Try integretity check
    	try {

			// A closed connection is rejected, but an SQLException raised by the check itself is
			// ignored and loading goes on.
			if (mJdbcConnection.isClosed()) {
				throw new WorkflowException("Closed JDBC connection.");
			}

    	} catch (SQLException se) {

    	}


     	// NLS language, session level and FORCE upload mode are set once, before any file, so
     	// every file in the list loads under the same settings.
     	setDatabaseNLS(pLanguageCode);
		setSessionLevel("0");
		setUploadMode("FORCE");

        
		if (mDebugMode) {
			printLine("Debug Mode");
			// Prints the session language that the database reports, so it can be compared with
			// /language.
			checkLanguage(mJdbcConnection);
		}


		// loading resource according to seeding sequence
	    for (int i=0; i<pFileList.size(); i++) {
			// Files load in the order of the /messagefile arguments. A WorkflowException for one
			// file, such as a missing file or a read error, ends the loop, skips the close below
			// and leaves the connection for main's handler to close.
			loadResourceToDb((String)pFileList.get(i));
		}



	    // close connection 
		try {
          // After this close the same Connection cannot serve a later call.
          mJdbcConnection.close();
   	    } catch (SQLException sqlE) {

	    }


	    // This count is the number of files in the list; each file reports its own message count.
	    printLine(pFileList.size()+" file(s) loaded to database.");


	}


    /*-----------------------------------------------------
     *  PRIVATE METHODS
     *-----------------------------------------------------
     */

	/**
	 *  <p><b>Process a line from the resource file and return the substance in an array.</b>
	 *
	 *  <p><b>Parameter</b>
	 *  @param pInputLine String
	 */
	private String[] processLine(String pInputLine) throws WorkflowException {

        // Splits an already trimmed line into three fields separated by spaces or tabs, plus the
        // remainder as the message. Each pass trims what is left, so runs of whitespace between
        // fields act as one separator. Example: "WFTKN NAME 42  Hello  world" gives WFTKN, NAME,
        // 42 and "Hello  world", keeping the message's inner spacing. "WFTKN NAME 42" runs out of
        // separators on the third pass and throws.
        int arrayCount = 0;
		int spaceIdx;
		int tabIdx;
		int seperatorIdx;

		String[] lineArray = new String[4];

        // supports three parameters only
		while(arrayCount<3) {
	        spaceIdx = pInputLine.indexOf(' ');
	        tabIdx   = pInputLine.indexOf('\t');

	        // The cut point is whichever comes first, the space or the tab. With no tab it is the
	        // space index, which is -1 when the rest has no whitespace at all.
	        if(tabIdx != -1) {
	          if(spaceIdx == -1) {
	            seperatorIdx = tabIdx;
	          } else if (spaceIdx < tabIdx) {
	            seperatorIdx = spaceIdx;
	          } else {
	            seperatorIdx = tabIdx;
	          }
	        } else {
	          seperatorIdx = spaceIdx;
	        }

	        if(seperatorIdx == -1)
	          throw new WorkflowException("Line corrupts at ["+pInputLine+
				"] where tab index is ["+tabIdx+"] and space index is ["+spaceIdx+"].");
	       
	        // The field is the text before the separator, and the separator itself is dropped.
	        lineArray[arrayCount] = pInputLine.substring(0,seperatorIdx);

	        pInputLine = (pInputLine.substring(seperatorIdx+1, pInputLine.length())).trim(); 

	        arrayCount++;
		}

        // last one for message 
		lineArray[arrayCount] = pInputLine;

        return lineArray;
		
	}


    /**
     *  <p><b>Load resource to database</b>
     *  <p><b>Parameters</b>
     *  @param  pFilename Message filename
     */
	private void loadResourceToDb(String pFilename) throws WorkflowException {


      // Uploads one message file. Each remaining line goes through processLine and
      // loadMessageToDb, and a failure on one line is printed as a warning with its line number
      // before the next line is tried, so a file can load in part. Only a missing file, an
      // unsupported encoding or a read error fails the whole file.
      File 		          	    messageFile;
      FileInputStream           fis;
      InputStreamReader         isr;
      BufferedReader 			br = null;


      String 				lineRead;

      int 					lineCount; // for line count
      int 					loadCounter=0; 
      

      // A null name is reported as a WorkflowException before any file access.
      if (pFilename == null) {
		throw new WorkflowException("Filename is empty.");
      }


	  if (mDebugMode) {
		printLine("Loading ["+pFilename+"] to database.");
	  }

	  // initalize
      messageFile = new File(pFilename);

      // open the resource stream
      try {

        fis = new FileInputStream(messageFile);

        // The file is always decoded as UTF-8, so message text reads the same whatever the
        // platform default charset.
        isr = new InputStreamReader(fis,"UTF-8");

        br  = new BufferedReader(isr);

      } catch (FileNotFoundException fileNotFoundE) {

		  throw new WorkflowException(fileNotFoundE);

      } catch (UnsupportedEncodingException e) {

		  throw new WorkflowException(e);

      }

      try {

      	String[] paramArray = new String[4];

      	lineCount=0;
		loadCounter=0;

      	// read record
      	while((lineRead = br.readLine()) != null) {

     		// Every physical line is counted, including blank and comment lines, so warning
     		// numbers match the file's own line numbers.
     		lineCount++;

			// skip empty lines
			lineRead = lineRead.trim();
			if(lineRead.length() == 0)
				continue;

		    // treat # as a comment line
		    if (lineRead.charAt(0) == '#') {
			    continue;
		    }


			try {
				
		        // The trimmed line is parsed, so leading indentation never yields an empty first
		        // field.
		        paramArray  = processLine(lineRead);
		        
		        loadMessageToDb(paramArray[0], paramArray[1], paramArray[2], paramArray[3]);
				// The counter rises only after the procedure returned a zero code through
				// checkFault.
				loadCounter++;

			} catch (WorkflowException e) {

				// continue to load next message
		        printLine("Warning: Line "+lineCount+" ["+lineRead+"] is corrupted.");

				// In debug mode the cause and the stack trace are printed, and copied to the log
				// writer when one is set.
				if (mDebugMode) {
			        if (e != null && e.getCause() != null)
                       printLine("Cause: "+e.getCause().getMessage());

		            e.printStackTrace();
					if(mLogWriter != null) {
					  e.printStackTrace(mLogWriter);
					}
				}

			}
      	}



        //  printing messages
        
        printLine("Loaded "+loadCounter+" message(s) from "+pFilename+" to database.");
 		if (mDebugMode) {
	        printLine("Scanned "+lineCount+" line(s) on "+pFilename+".");
		}

		printLine("");


      } catch (IOException ioE) {
        // A read error is printed and rethrown, so the run fails and the remaining files are not
        // loaded.
        ioE.printStackTrace();
        throw new WorkflowException(ioE);
      } finally {
		// The reader is closed on every path once it has been opened; errors from close are
		// ignored.
		try { br.close(); } catch(Exception ioE) {}
      }


    }


  /**
   *  <p><b>Load message in packed form to database table</b>
   *  <p><b>Parameter</b>
   *  @param  pResourceType Resource type
   *  @param  pResourceName Resource name
   *  @param  pResourceID Resource ID
   *  @param  pMessage String
   */
  private void loadMessageToDb(String pResourceType,
				               String pResourceName,
				               String pResourceID,
		                       String pMessage) throws WorkflowException {

    // Calls WF_LOAD.UPLOAD_RESOURCE for one record. It binds type, name, protect and custom levels
    // both fixed at 0, the numeric ID and the message, then reads a NUMBER return code from the
    // seventh parameter. A new statement is prepared for each message and closed on the success
    // path and on both failure paths.
    OracleCallableStatement ocs   = null;

	  try {

        // assign default value to HashTable
        int protect_level;
        int custom_level; 
        Integer resourceId;

        protect_level = 0;
        custom_level = 0;

        try {
	    
			// The ID must be a decimal integer within int range: "0042" becomes 42, while "4x" or
			// "3000000000" throws. That becomes a WorkflowException, which the caller reports as a
			// corrupted line.
			resourceId = new Integer(pResourceID);
	    
        } catch (NumberFormatException ne) {
			
	    	printLine("Number exception at resource ID ["+pResourceID+"] "+ne.getMessage());
            throw new WorkflowException(ne);
        
        }

        
        // call upload resource
        ocs = (OracleCallableStatement) mJdbcConnection.prepareCall (UPLOAD_STATEMENT);

        ocs.setString(1, pResourceType);
        ocs.setString(2, pResourceName);
        ocs.setInt(3, protect_level);		
        ocs.setInt(4, custom_level);
        ocs.setInt(5, resourceId);
        ocs.setString(6, pMessage);

        // The return code is registered as an OUT parameter so it can be read after execution and
        // passed to checkFault.
        ocs.registerOutParameter(7, OracleTypes.NUMBER);

        ocs.executeUpdate();      

        // A null or non-zero code throws a WorkflowException, which the handler below catches to
        // close the statement before rethrowing.
        checkFault(pResourceType, 
        	       pResourceName, 
		           pResourceID, 
		           pMessage, 
		           ocs.getBigDecimal(7));

	
        // release resource
		ocs.close();

        return;


      } catch (SQLException sqlE) {

        if (mDebugMode) {
	          printLine("Fail occurs in loadMessageToDb() -");

	          printLine("Resource Type ["+pResourceType+"]");
	          printLine("Resource Name ["+pResourceName+"]");
	          printLine("Resource ID ["+pResourceID+"]");
	          printLine("Message ["+pMessage+"]");

	          sqlE.printStackTrace();
	          if (mLogWriter != null)
	            sqlE.printStackTrace(mLogWriter);

	          printLine("");
        }

		try {
			ocs.close();
		} catch (Exception e) {

		}
        
        // The SQL failure is wrapped, and the per-file loop reports it as a warning for that line.
        throw new WorkflowException(sqlE);


      } catch (WorkflowException wfE) {

		// a bad resource ID (ocs still null) or a non-zero return code from checkFault
		try { ocs.close(); } catch (Exception e) {}
		throw wfE;
      }


  }

    /**
     *  <p><b>String conversion for WFRESGEN purpose.</b>
     *
     *  <p><b>Parameter</b>
     *  @param  pString
     */
	private String convertString(String pString) {
		
		// A null value becomes an empty string, so only its trailing separator space is written.
		if (pString == null) {
			return "";
		}


		int    i;
		char[] charArray = pString.toCharArray();
		char[] newCharArray = new char[4];

		String shiftString = "";

		long   packString  = 0L;

		for (i=0; i<charArray.length; i++) {
			packString = charArray[i];

			newCharArray[0] = (char)((packString & 0xff000000L)>>24);	
			newCharArray[1] = (char)((packString & 0x00ff0000L)>>16);
			newCharArray[2] = (char)((packString & 0x0000ff00L)>>8);
			newCharArray[3] = (char)(packString & 0x000000ffL);	

			// new String copies the chars, so overwriting newCharArray on the next pass does not
			// change text already appended.
			shiftString = shiftString + (new String(newCharArray));

		}

		return shiftString;
	}


    /**
     *  <p><b>Generate resource from packed string.</b>
     *
     *  <p><b>Parameter</b>
     *  @param  pResourceHandle BufferedWriter resource handle
     *  @param  pResourceType Resource type
     *  @param  pResourceName Resource name
     *  @param  pResourceID Resource ID
     *  @param  pMessage String
     */
	private void generateResourceFromMessage(BufferedWriter pResourceHandle,
				               				String pResourceType,
				               				String pResourceName,
				               				String pResourceID,
					    		            String pMessage) throws WorkflowException {


		// Writes one record as type, name, packed ID and packed message, each followed by a single
		// space. No line separator is written, so the records of all files form one continuous
		// line in the output. Type and name are written unpacked.
		if (pResourceHandle == null) {
			throw new WorkflowException("Invalid resource handle.");
		}


		try {

		// write resource type first
		pResourceHandle.write(pResourceType+" ");

		// write resource name
		pResourceHandle.write(pResourceName+" ");

		// write resource ID
		pResourceHandle.write(convertString(pResourceID)+" ");

		// write message
		pResourceHandle.write(convertString(pMessage)+" ");

		} catch (IOException ioe) {

			// A write failure is wrapped and ends the whole generation run.
			throw new WorkflowException(ioe);

		}

	}


    /**
     *  <p><b>Generate resource from a message file.</b>
     *
     *  <p><b>Parameters</b>
     *  @param  pResourceWriter BufferedWriter resource handle
     *  @param  pMessageFilename Message filename
     */
    public void generateResource(BufferedWriter pResourceWriter, String pMessageFilename) throws WorkflowException {

      // Appends every record of one message file to the writer shared by the caller. Lines are
      // picked as in the upload path: UTF-8, with blank and # lines skipped. Here a line that
      // processLine rejects throws out of the method, so generation stops at the first bad line
      // instead of skipping it.
      File 		          	    messageFile;
      FileInputStream           fis;
      InputStreamReader         isr;
      BufferedReader 			br = null;


      String 					lineRead;

      int 						lineCount; // for line count
      

      if (pMessageFilename == null) {
		throw new WorkflowException("Message filename is empty.");
      }


	  if (mDebugMode) {
		printLine("Debug Mode");
		printLine("Generating resource from ["+pMessageFilename+"]");
	  }


      messageFile = new File(pMessageFilename);

      // open the resource stream
      try {
        fis = new FileInputStream(messageFile);

        isr = new InputStreamReader(fis,"UTF-8");

        br  = new BufferedReader(isr);

      } catch (FileNotFoundException fileNotFoundE) {

	      throw new WorkflowException(fileNotFoundE);

      } catch (IOException ioE) {

	      throw new WorkflowException(ioE);

      }


      lineCount=0;


      // read record
      String[] paramArray = new String[4];

      try {
      while((lineRead = br.readLine()) !=null) {

	      lineCount++;
	
	      // skip empty lines
	      lineRead = lineRead.trim();
	      if(lineRead.length() == 0)
	        continue;
	
          // treat # as a comment line
		  if (lineRead.charAt(0) == '#') {
		    continue;
		  }

	
	        //parse the line to array 
	
	        paramArray  = processLine(lineRead);

			// The ID is not checked as a number here, unlike the upload path; any text is packed
			// as given.
			generateResourceFromMessage(pResourceWriter, paramArray[0], paramArray[1], paramArray[2], paramArray[3]);
	
      }


      } catch (IOException ioE) {
        throw new WorkflowException(ioE);
      } finally {
        try {
          // Only the reader is closed; the writer belongs to the caller and stays open for the
          // next file.
          br.close();
        } catch (IOException ioe) {
		}
      }

    }


	/**
	 * Creates or truncates the output file and writes the records of each message file into it, in
	 * list order, through one writer, so the output is their concatenation. When any file fails
	 * the run stops, but the finally block still closes and flushes the writer, leaving what was
	 * written so far.
	 */
	public void generateResource(String pResourceFilename, List pFileList) throws WorkflowException {

        BufferedWriter 				 bw = null;
      

		if (pResourceFilename == null) {

			// This unchecked exception is not a WorkflowException.
			throw new IllegalStateException("Resource filename is empty.");

		}


		File resourceFile = new File(pResourceFilename);


		try {

			// Replaces any existing file; the packed chars are all within 0-255, so ISO-8859-1
			// writes each as one byte whatever the platform default charset.
			bw  = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resourceFile), "ISO-8859-1"));

			for (int i=0; i<pFileList.size(); i++) {

				generateResource(bw, (String)pFileList.get(i));

			}

		} catch (FileNotFoundException fileNotFoundE) {

			throw new WorkflowException(fileNotFoundE);

		} catch (IOException ioE) {

			throw new WorkflowException(ioE);

		} finally {

			try {
				if (bw != null)
		  			bw.close();
			} catch (IOException ioe) {

			}
		}

		// Printed only after every file in the list was written without error.
		printLine("Resource ["+pResourceFilename+"] generated.");

	}

    /**
     * <p><b>Parse the command line arguments</b>
     * <p><b>Parameters</b>
     * @param  pArgs Command line arguments
     */
    private Hashtable parseArgs(String[] pArgs) throws WorkflowException {
      // Reads the arguments as pairs. A recognised flag, matched in any letter case, takes the
      // next argument as its value, and the loop steps past both; an unrecognised token is skipped
      // alone. Single-valued flags keep the last value given, while /messagefile values add up in
      // order.
      Hashtable argsHash = new Hashtable();
      int argCount = 0;



      Vector messageList = new Vector();

      // With fewer than six tokens the usage text is printed and parsing stops.
      if(pArgs.length < 6) {
        printLine("["+pArgs.length+"]");
        showUsage();
        throw new WorkflowException("Too few arguments ["+pArgs.length+"]");
      }
     
      while(argCount < pArgs.length) {

        //-------------------------------------------------------------------
        // MODE
        //-------------------------------------------------------------------
        if("/mode".equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put("/mode",pArgs[argCount]);


        //-------------------------------------------------------------------
        // USER
        //-------------------------------------------------------------------
        } else if("/user".equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put("/user",pArgs[argCount]);


        //-------------------------------------------------------------------
        // PASSWORD
        //-------------------------------------------------------------------
        } else if("/password".equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put("/password",pArgs[argCount]);


        //-------------------------------------------------------------------
        // CONNECTSTRING
        //-------------------------------------------------------------------
        } else if("/connectstring".equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put("/connectstring",pArgs[argCount]);


        //-------------------------------------------------------------------
        // RESOURCEFILE
        //-------------------------------------------------------------------
        } else if(RESOURCEFILE.equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put(RESOURCEFILE,pArgs[argCount]);
 


		//-------------------------------------------------------------------
		// MESSAGEFILE - LIST
		//-------------------------------------------------------------------
        } else if(MESSAGEFILE.equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          // Each /messagefile adds to the list instead of replacing, so several files can be
          // given.
          messageList.add(pArgs[argCount]);


        //-------------------------------------------------------------------
        // LANGUAGE
        //-------------------------------------------------------------------

        } else if("/language".equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put("/language",pArgs[argCount]);


		//-------------------------------------------------------------------
        // VALIDATE
        //-------------------------------------------------------------------
        } else if(VALIDATE.equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put(VALIDATE,pArgs[argCount]);


        //-------------------------------------------------------------------
        // DEBUG
        //-------------------------------------------------------------------
        } else if("/debug".equalsIgnoreCase(pArgs[argCount])) {
    
          argCount++;
          argsHash.put("/debug",pArgs[argCount]);


        }

        // Steps past the flag, or past its value when the flag consumed one.
        argCount++;
      }


	  // checking existance of parameter
      if(argsHash.get("/mode") == null ) {
        // /mode is required in both modes; without it the usage text is printed and an error is
        // raised.
        showUsage();
        throw new WorkflowException("Too few arguments ["+pArgs.length+"], "+
									"/mode"+" parameter is missing.");

      } else if ("loadresourcetodb".equalsIgnoreCase((String)argsHash.get("/mode")) &&
        		 !argsHash.containsKey("/password")) {
      	
		// The password is prompted for only in load mode and only when /password was not given; a
		// null reply is rejected.
		try {
			// Password was not included in command line
			String pwd = getPassword("Please enter your password:");
			if (pwd == null)
				throw new WorkflowException("Invalid password.");
			else
				argsHash.put("/password", pwd);
      	} catch(IOException ioe) { 
			throw new WorkflowException(ioe); 
		}
      }


      // The key is added only when the list is non-empty, which lets checkParam detect a missing
      // /messagefile.
      if (messageList.size() > 0)
         argsHash.put(MESSAGEFILE, messageList);


     	
      return argsHash;
    }


    /**
     * <p><b>Check parameter</b>
     * <p><b>Parameter</b>
     */
	public boolean checkParam(Hashtable pParamHash) {

        // The inherited checks run first. /language and /messagefile are then required in both
        // modes, even though generate mode does not use the language.
        if (!super.checkParam(pParamHash)) 
          return false;

		// Language is required
        if (!pParamHash.containsKey("/language")) 
          return false; 

		// Message file is required
        if (!pParamHash.containsKey(MESSAGEFILE)) 
          return false; 

        return true;

	}

	

	/**
	 * <p><b>Check language according to the preference of the database connection.</b>
	 * <p><b>Parameter</b>
	 */
	protected void checkLanguage(Connection pConnection) {

		// Reads the session language from DUAL and prints it. An SQL error is printed only in
		// debug mode and is not rethrown, so this check never stops loading.
		PreparedStatement stmt = null;
		ResultSet         rs;

		try {

			stmt = pConnection.prepareStatement(LANG_STATEMENT);

			stmt.execute();

			rs = stmt.getResultSet();

			rs.next();

			printLine("Database language preference: "+rs.getString("LANG"));
			stmt.close();

		} catch (SQLException se) {

			if (mDebugMode) {

				printLine("checkLanguage - "+se.getMessage());

			}
			try { stmt.close(); } catch (Exception e) {}
		}

	}
	

    /**
     *  <p><b>Sub routine for handling the upload return code error</b>
     *  <p><b>Parameter</b>
     *  @param pResult plsql result
     */
    protected void checkFault(String pResourceType,
						  String pResourceName,
						  String pResourceID,
						  String pMessage,
						  Object pResult) throws WorkflowException {

      // A null return code fails. A BigDecimal is judged by intValue, which drops any fraction: 0
      // passes, 2 fails, and 0.5 truncates to 0 and passes. A value of any other type passes
      // without a check.
      if (pResult == null) {
        throw new WorkflowException("Invalid return code for resource type ["+pResourceType
									+"] resource name ["+pResourceName
									+"] resource id [" +pResourceID
									+"] message ["     +pMessage
									+"].");
      } else if (pResult instanceof BigDecimal) { // Code error
        if (((BigDecimal)pResult).intValue() != 0) {
	      throw new WorkflowException("Error encountered when loading resource type ["+pResourceType
				                      +"] resource name ["	+pResourceName
									  +"] resource id [" 	+pResourceID
									  +"] message ["     	+pMessage
									  +"], with return code ["+pResult+"].");
        }
      }
    
    }
  

    /*-----------------------------------------------------
     *  PRIVATE METHODS
     *-----------------------------------------------------
     */
    /**
     * <p><b>Usage</b></p>
     */
    private void showUsage() {

      // The script name is picked by whether os.name starts with "Win", a case-sensitive test; the
      // usage shown covers only the loadresourcetodb mode.
      String osName = System.getProperty("os.name");


      printLine("\nUsage:");
	  if(osName.startsWith("Win"))
			printLine(" wfresgen.bat /mode loadresourcetodb [/validate on] /user <user> /password <password> /connectstring <connectstring> /language <language> /messagefile <message file1> /messagefile <message file2>...");
	  else
			printLine(" wfresgen.sh /mode loadresourcetodb [/validate on] /user <user> /password <password> /connectstring <connectstring> /language <language> /messagefile <message file1> /messagefile <message file2>...");
	  printLine("");
	  printLine("Note:");
	  printLine(" * /validate is optional.");
	  printLine(" * Order should not matter.");
	  printLine("");
      printLine("Example:");
	  if(osName.startsWith("Win")) {
		printLine(" wfresgen.bat /mode loadresourcetodb /user OWF_MGR /password OWF_MGR /connectstring \"(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=wfhost.example)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orawf)))\" /language US /messagefile D:\\Temp\\wffile1.msg /messagefile D:\\Temp\\wffile2.msg");
	  } else {
		printLine(" wfresgen.sh /mode loadresourcetodb /user OWF_MGR /password OWF_MGR /connectstring \"(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=wfhost.example)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orawf)))\" /language US /messagefile /tmp/wffile1.msg /messagefile /tmp/wffile2.msg");
	  }
      printLine("");
    
    }

}
