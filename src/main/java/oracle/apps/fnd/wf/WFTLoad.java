/*
 * Moves workflow definitions between .wft files and a database, either as a command-line tool or
 * from code that holds an instance. For upload, the file header supplies a language and access
 * level for the session, the file is read into a file-backed design store, and each item type is
 * moved to a database-backed store, saved with its children, and committed once at the end. For
 * download, the named item types are read from the database store, verified, and that same store
 * is retargeted to a file and saved. Both paths use the inherited JDBC connection field, which
 * disconnect closes on failures and at the end of any upload that reaches the database.
 */
package oracle.apps.fnd.wf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowUtility;
import oracle.apps.fnd.wf.design.DesignStore;
import oracle.apps.fnd.wf.design.ItemType;

public class WFTLoad extends WorkflowUtility {

    public static final String RCS_ID = "$Header: WFTLoad.java 26.19 2005/05/13 09:52:27 devuser noship $ ";
    /**
     * Evaluated during class initialization, so recordClassVersion runs once, before any loader
     * method is called.
     */
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

    /*-------------------------------------------------------------------------
    | Constants
    `-------------------------------------------------------------------------*/
    private static final String EFFECTIVE_DATE = "/effdate";
    /**
     * Both ITEMTYPE and FILENAME are used as command-line flags and also as keys in the parsed
     * argument table.
     */
    private static final String ITEMTYPE = "/itemtype";
    private static final String FILENAME = "/filename";

    //message constants
    private static final String WFTLOAD_HEADER = "Oracle Workflow Definitions Loader ";
    private static final String MSG_SUCESS = "Workflow definition loaded successfully.\n";
    private static final String MSG_FAILED =
        "Error occurs during Workflow definition loading.\n";

    /*-------------------------------------------------------------------------
    | Variables
    `-------------------------------------------------------------------------*/
    private static String mEffectiveDate = null;

    /**
     * use this constructor is you already have a database connection
     * @param pJDBCConnection
     */
    public WFTLoad(Connection pJDBCConnection) {
        super();
        // The caller's connection becomes the shared field, so an upload that reaches the database
        // closes it in disconnect.
        mJdbcConnection = pJDBCConnection;
        mForceUpload = false;
    }

    /**
     * use this constructor if you do not yet have a connection
     * @param pUser
     * @param pPassword
     * @param pConnectString
     */
    public WFTLoad(String pUser, String pPassword, String pConnectString) throws WorkflowException {
        super();
        // Builds the connection from a thin-driver URL prefix plus the given connect string; any
        // failure reaches the caller as a WorkflowException.
        mJdbcConnection =
                createJDBCConnection(pUser, pPassword, "jdbc:oracle:thin:@", pConnectString, "US", "UTF8");
        mForceUpload = false;
    }

    /**
     * use this constructor if the connection is set up later
     */
    public WFTLoad() {
        // No connection is set here, so getDBContext throws until mJdbcConnection is assigned, as
        // main does after parsing the arguments.
        super();
        mForceUpload = false;
    }

    /**********************************************************
      *
      * main method
      *********************************************************/
    public static void main(String[] args) {
        WFTLoad wftLoad = new WFTLoad();
        try {
            wftLoad.printLine(WFTLOAD_HEADER + "2.6.4.0.0");

            // Parsing happens before any connection exists, so bad flags and the password prompt
            // are dealt with first.
            Hashtable argsHash = wftLoad.parseArgs(args);

            // checkParam returns false if the parent's check fails or if /filename is missing. The
            // count in the message is the number of stored keys, with all /itemtype values
            // counting as one; for example, "/mode upload /user u /password p" reports 3.
            if (!wftLoad.checkParam(argsHash)) {
                wftLoad.showUsage();
                throw new WorkflowException("One or more parameter(s) is/are missing [" +
                                            argsHash.size() + "].");
            }

            String mode = (String)argsHash.get("/mode");

            // Any case of "true" turns on debug mode; any other value, or no /debug flag, turns it
            // off.
            if ("true".equalsIgnoreCase((String)argsHash.get("/debug"))) {
                wftLoad.setDebugMode(true);
                wftLoad.printLine("WFTLoad runs in [" + mode + "] mode.");
            } else {
                wftLoad.setDebugMode(false);
            }

            // The connection is opened only after the arguments are accepted, and it is stored
            // directly in the shared field so that getDBContext can find it.
            wftLoad.mJdbcConnection =
                    wftLoad.createJDBCConnection((String)argsHash.get("/user"), (String)argsHash.get("/password"),
                                                 "jdbc:oracle:thin:@",
                                                 (String)argsHash.get("/connectstring"), "US",
                                                 "UTF8");

            // Main flow
            //if upload mode
            if ("upload".equalsIgnoreCase(mode)) {
                //upload master File
                wftLoad.upload((String)argsHash.get(FILENAME));
            } else if ("forceupload".equalsIgnoreCase(mode)) {
                //upload master File in force mode
                wftLoad.forceUpload((String)argsHash.get(FILENAME));
            }
            //if download mode
            else if ("download".equalsIgnoreCase(mode)) {
                //download item types to file
                wftLoad.download((String)argsHash.get(FILENAME),
                                 (List)argsHash.get(ITEMTYPE),
                                 (String)argsHash.get("/language"));
            } else {
                //throw invalidParameter exception
                throw new WorkflowException("Invalid option [" + argsHash.get("/mode") +
                                            "].");
            }

        } catch (WorkflowException wfE) {
            // In debug mode the whole workflow stack trace is printed; otherwise only the message
            // is printed.
            if (wftLoad.mDebugMode)
                wftLoad.printWorkflowStackTrace(wfE);
            else
                wftLoad.printLine(wfE.getMessage());
            wftLoad.printLine(MSG_FAILED);

            // Exit status 1 marks any WorkflowException from parsing, connecting or loading;
            // reaching the end of the try block exits with 0.
            System.exit(1);
        }
        wftLoad.printLine(MSG_SUCESS);
        System.exit(0);
    } //end of main

    /**********************************************************
      *
      * parseArgs private method
      *********************************************************/
    private Hashtable parseArgs(String[] pArgs) throws WorkflowException {
        // The table maps each canonical lower-case flag to its value, and "/itemtype" maps to a
        // Vector of names.
        Hashtable argsHash = new Hashtable();
        int argCount = 0;
        Vector ittList = new Vector();

        //require at least 6 arguments
        if (pArgs.length < 6) {
            // Six tokens is the smallest count that can hold three flag/value pairs.
            printLine("[" + pArgs.length + "]");
            showUsage();
            throw new WorkflowException("Too few arguments [" + pArgs.length + "].");
        }

        // get and validate the parameters
        while (argCount < pArgs.length) {
            // Flags match in any case, and each one consumes the next token as its value. A
            // repeated flag overwrites the earlier value.
            if ("/mode".equalsIgnoreCase(pArgs[argCount])) { // /mode parameter
                argsHash.put("/mode", pArgs[++argCount]);
            } else if ("/user".equalsIgnoreCase(pArgs[argCount])) { // /user parameter
                argsHash.put("/user", pArgs[++argCount]);
            } else if ("/password".equalsIgnoreCase(pArgs[argCount])) { // /password parameter
                argsHash.put("/password", pArgs[++argCount]);
            } else if ("/connectstring".equalsIgnoreCase(pArgs[argCount])) { // /connectstring
                // parameter
                argsHash.put("/connectstring", pArgs[++argCount]);
            } else if (FILENAME.equalsIgnoreCase(pArgs[argCount])) { // /filename parameter
                argsHash.put(FILENAME, pArgs[++argCount]);
            } else if (EFFECTIVE_DATE.equalsIgnoreCase(pArgs[argCount])) { // /effdate parameter
                argsHash.put(EFFECTIVE_DATE, pArgs[++argCount]);
            } else if (ITEMTYPE.equalsIgnoreCase(pArgs[argCount])) { // /itemtype parameter
                // Item types are collected in order rather than overwritten, so several can be
                // passed for a download.
                ittList.add(pArgs[++argCount]);
            } else if ("/debug".equalsIgnoreCase(pArgs[argCount])) { // /debug parameter
                argsHash.put("/debug", pArgs[++argCount]);
            } else if ("/language".equalsIgnoreCase(pArgs[argCount])) { // /language parameter
                argsHash.put("/language", pArgs[++argCount]);
            } else { //doesn't match any parameter
                throw new WorkflowException("Unmatched parameters [" + pArgs[argCount] +
                                            "].");
            }
            // This step moves past the flag; the branch above has already moved past its value.
            argCount++;
        }
        //put item type list
        if (ittList.size() != 0)
            argsHash.put(ITEMTYPE, ittList);

        //if mode did not exists throw new exception
        if (argsHash.get("/mode") == null) {
            // Without /mode, main could not pick an action, so parsing stops here and the message
            // shows the missing value as null.
            throw new WorkflowException("Invalid option [" + argsHash.get("/mode") + "].");
        }

        // if password is not provided in array
        if (argsHash.get("/password") == null) {
            try {
                // The user is prompted only when /password was not given; a null reply is rejected
                // and an I/O failure is wrapped.
                String pwd = getPassword("Please enter your password:");
                if (pwd != null) {
                    argsHash.put("/password", pwd);
                } else {
                    throw new WorkflowException("Invalid password.");
                }
            } catch (IOException ioe) {
                throw new WorkflowException(ioe);
            }
        }
        return argsHash;
    }

    /*-------------------------------------------------------------------------
    | forceUpload() method
    |
    | Uploads the file with force mode set
    `-------------------------------------------------------------------------*/
    public void forceUpload(String pFilename) throws WorkflowException {
        // The flag is never reset in the shown code, so later uploads on the same instance also
        // run in FORCE mode.
        mForceUpload = true;
        upload(pFilename);
    }

    /**
     * upload definition
     * @param pFilename
     */
    public void upload(String pFilename) throws WorkflowException {
        // Existence is checked first, because the header scan below only prints a message for a
        // missing file instead of failing.
        File testFile = new File(pFilename);
        String language = null;
        String accessLevel = null;

        //if file doesn't exist cannot perform validation
        if (!testFile.exists())
            throw new WorkflowException("File not exist: [" + testFile.getAbsolutePath() +
                                        "]");

        if (mDebugMode)
            printLine("Debug mode: Loading [" + pFilename +
                      "] to store where force mode is set to [" + mForceUpload + "].");

        //Try catch block to get language value from file
        BufferedReader instream = null;
        try {
            // Open up a reader of this .wft file
            FileReader fin = new FileReader(pFilename);
            instream = new BufferedReader(fin);
            String lineBuffer;

            // Read until both language and access level are found or end of file
            while (((lineBuffer = instream.readLine()) != null) &&
                   ((language == null) || (accessLevel == null))) {
                // values are enclosed in double quotes
                if (lineBuffer.startsWith("LANGUAGE")) {
                    // The value is the text between the first and last double quote; for example,
                    // LANGUAGE = "US" gives US. The loop stops once both values are found.
                    language =
                            lineBuffer.substring(lineBuffer.indexOf('"') + 1, lineBuffer.lastIndexOf('"'));
                } else if (lineBuffer.startsWith("ACCESS_LEVEL")) {
                    accessLevel =
                            lineBuffer.substring(lineBuffer.indexOf('"') + 1, lineBuffer.lastIndexOf('"'));
                }
            }
            //Cleanup the stream
            instream.close();
            // A read failure is printed but is not fatal; whatever was found before it is kept,
            // and the defaults below fill any gaps.
            fin.close();
        } catch (FileNotFoundException e) {
            printLine("Invalid file.");
        } catch (IOException ioe) {
            printLine(ioe.toString());
            try { instream.close(); } catch (IOException e) { }
        }
        //language may be set to null
        if (language == null)
            language = "US";

        //access level may be set to null
        if (accessLevel == null)
            accessLevel = "0";

        if (mDebugMode)
            printLine("Setting language to [" + language + "] and access level to [" +
                      accessLevel + "]");

        // Session language and access level are applied before the file is parsed or any item type
        // is saved.
        setDatabaseNLS(language);
        setSessionLevel(accessLevel);

        //set update mode
        if (mForceUpload)
            setUploadMode("FORCE");
        else
            setUploadMode("UPGRADE");

        WorkflowContext dbCtx = null;
        DesignStore wfDS = null;
        DesignStore dbDS = null;
        List ittList = null;

        try {
            //get the WFT design store object to manipulate with
            WorkflowContext wftCtx = getWFTContext(pFilename);
            // The file-backed store is built from a context whose WF_DEF_TOP is the file's URL;
            // see getWFTContext.
            wfDS = DesignStore.getInstance(wftCtx);
            if (mDebugMode)
                printLine("Workflow file is loaded to store, start uploading to database.");

            //get wf item type list from the wfDS
            ittList = wfDS.getItemTypes();
        } catch (WorkflowException wfe) {
            // Here there is no database context yet, so only the shared connection is closed
            // before the error is rethrown.
            disconnect(null);
            throw wfe;
        }

        // When the file yields no item types, no database context is made, nothing is committed,
        // and the success line is still printed.
        if (ittList != null && !ittList.isEmpty()) {
            try {
                //get database design store (Oracle Workflow design store)
                dbCtx = getDBContext();
                // the upload always targets the database design store
                dbCtx.getEnvStore().setEnv("WF_DESIGN_STORE_TYPE", "WF_DB");

                // same as dbCtx
                wfDS.setStoreType("WF_DB");
                // Both stores are switched to WF_DB before the item types are moved to the
                // database store.
                dbDS = DesignStore.getInstance(dbCtx);
            } catch (WorkflowException wfe) {
                disconnect(dbCtx);
                throw wfe;
            }

            //upload individual item type
            for (int i = 0; i < ittList.size(); i++)
            {
                //itemType
                ItemType itemType = (ItemType)ittList.get(i);

                if (mDebugMode)
                    printLine("Loading item type [" + itemType.getId() + "] to database.");

                try {
                    //change the source to dbDS
                    itemType.changeStore(dbDS);

                    //save the top and its grand children
                    itemType.save(dbCtx);
                    // The item type row is saved first, then its children, all on dbCtx's
                    // connection. Nothing is committed until every item type is done.
                    itemType.saveChildren(dbCtx);

                } catch (WorkflowException wfE) {
                    //warnings are printed, other errors abort the upload
                    if (wfE.getMessage().indexOf("WARNING_") > 0) {
                        //print the message text following the warning marker
                        String msg =
                            wfE.getMessage().substring(wfE.getMessage().indexOf("WARNING_") + 11);
                        printLine(msg);
                    } else {
                        disconnect(dbCtx);
                        printLine("Exception encountered in load store from file [" +
                                  pFilename + "].");
                        throw new WorkflowException(wfE);
                    }
                } catch (RuntimeException rtE) {
                    // Runtime failures from the store code are wrapped so that callers only need
                    // to handle WorkflowException.
                    disconnect(dbCtx);
                    throw new WorkflowException(rtE);
                }
            } //end of for

            //commit only after all item types have been loaded into database
            try {
                // One commit covers all item types, so a failure before this point leaves no
                // partial load committed.
                dbCtx.getJDBCConnection().commit();
            } catch (SQLException sqlE) {
                disconnect(dbCtx);
                throw new WorkflowException(sqlE);
            }

            // A successful upload also closes the shared connection, so the instance needs a new
            // connection before it can run again.
            disconnect(dbCtx);
        } //end of if

        printLine("File [" + pFilename + "] uploaded to database.");
    }

    /**********************************************************
      *
      * download method
      *********************************************************/
    public void download(String pFilename, List pItemTypeList) throws WorkflowException {
        // Passes US as the session language code for callers that do not give one.
        download(pFilename, pItemTypeList, "US");
    }

    /*-------------------------------------------------------------------------
    | download() method
    |
    | Loads the item types from the database design store and saves them to file
    `-------------------------------------------------------------------------*/
    public void download(String pFilename, List pItemTypeList, String pLanguageCode) throws WorkflowException {
        if (mDebugMode)
            printLine("Downloading [" + pFilename + "] where force mode is set to [" + mForceUpload +
                      "].");

        WorkflowContext dbCtx = null;
        try {
            // A download needs at least one name; main puts the /itemtype list in the table only
            // when at least one was given.
            if (pItemTypeList == null)
                throw new WorkflowException("No item type to download: give /itemtype <itemtype>.");

            //set NLS for the session
            setDatabaseNLS(pLanguageCode);
            dbCtx = getDBContext();
            dbCtx.getEnvStore().setEnv("WF_DESIGN_STORE_TYPE", "WF_DB");

            ItemType itemType = null;
            //get database design store (Oracle Workflow design store)
            DesignStore dbDS = DesignStore.getInstance(dbCtx);

            //loading the item type list
            for (int i = 0; i < pItemTypeList.size(); i++) {
                // Each name is resolved against the database store. Its children are loaded and
                // the item type is verified before it is added back as a child of the store.
                String itemname = (String)pItemTypeList.get(i);

                //get the top level with children for item type
                itemType = dbDS.getItemType(itemname);
                //get children and verify datasource type
                itemType.loadChildren(dbCtx);
                // access the process list before verifying
                itemType.getProcesses().iterator();

                // verify the item type
                itemType.verify(dbCtx, true);
                dbDS.addChild(itemType);

            } //end of for

            if (mDebugMode)
                printLine("Loaded Workflow definition(s) to design store.");

            // reset the loader before saving to file
            dbDS.resetLoader();

            File file = new File(pFilename);
            // The file must exist before getWFTContext is called, because that method throws for a
            // missing file; an existing file is reused.
            if (!file.createNewFile()) {
                if (mDebugMode)
                    printLine("File [" + pFilename + "] already exist.");
            } //end of if

            String fileURL = null;
            WorkflowContext wftCtx = getWFTContext(pFilename);

            try {
                fileURL = file.toURL().toString();
            } catch (MalformedURLException malURLE) {
                throw new WorkflowException(malURLE);
            }

            dbDS.setStoreLocation(fileURL);
            // The output file is stamped with major version 2 and minor version 6.
            dbDS.setMajorVersion("2");
            dbDS.setMinorVersion("6");

            //set design store language
            if (pLanguageCode == null ||
                !mNlsCode2Terriority.containsKey(pLanguageCode)) {
                dbDS.setLanguage("AMERICAN");
            } else {
                dbDS.setLanguage(pLanguageCode);
            }

            // Switching the store type to WF_WFT and setting its loader makes saveStore write to
            // the file URL set above.
            dbDS.setStoreType("WF_WFT");
            dbDS.setLoader();

            //save the store to the file
            dbDS.saveStore(wftCtx);

        } catch (Exception e) {
            // Every failure, including a WorkflowException, is wrapped again after the connection
            // is closed; a successful download leaves the connection open.
            disconnect(dbCtx);
            printLine("Exception encountered in load store to file [" + pFilename + "]");
            throw new WorkflowException(e);
        }

        printLine("File [" + pFilename + "] is generated.");
    }

    /**********************************************************
         *
     * getDBContext
         *
         *********************************************************/
    private WorkflowContext getDBContext() throws WorkflowException {
        WorkflowContext dbCtx = null;
        // Without this check, a loader built with the no-argument constructor would fail later,
        // inside the store code.
        if (mJdbcConnection == null)
            throw new WorkflowException("Invalid JDBC Connection.");

        dbCtx = new WorkflowContext(mJdbcConnection);
        // Sets the store type to WF_DB on each new context; callers may set it again.
        dbCtx.getEnvStore().setEnv("WF_DESIGN_STORE_TYPE", "WF_DB");
        return dbCtx;

    }

    /*-------------------------------------------------------------------------
    | getWFTContext() method
    |
    | Creates a workflow context pointing to the given .wft file
    `-------------------------------------------------------------------------*/
    private static WorkflowContext getWFTContext(String pFilename) throws WorkflowException {
        File file = new File(pFilename);

        String fileURL = null;
        // The file must already exist, because its URL becomes the context's WF_DEF_TOP.
        if (file == null || !file.exists()) {
            throw new WorkflowException("Invalid file [" + pFilename + "].");
        }

        try {
            fileURL = file.toURL().toString();
        } catch (MalformedURLException malURLE) {
            throw new WorkflowException(malURLE);
        }

        WorkflowContext wftCtx = null;
        try {
            //workflow environment variable
            wftCtx = new WorkflowContext();
            // Exceptions while building the context are swallowed, so the method returns whatever
            // context was built.
            wftCtx.getEnvStore().setEnv("WF_DEF_TOP", fileURL);
            wftCtx.getEnvStore().setEnv("WF_DESIGN_STORE_TYPE", "WF_WFT");
            /*Ignore errors while setting up the context*/
        } catch (Exception e) {
        }

        return wftCtx;
    }

    /*-------------------------------------------------------------------------
    | setEffectiveDate method
    |
    | Stores the effective date as a string
    `-------------------------------------------------------------------------*/
    private void setEffectiveDate(Date pEffectiveDate) {
        // Keeps only the Date's toString form, in a static field that all instances share.
        mEffectiveDate = pEffectiveDate.toString();
    }

    /**********************************************************
    *
    * checkParam method
    *********************************************************/
    public boolean checkParam(Hashtable pParamHash) {
        // Adds the /filename requirement on top of the parent class's checks.
        if (!super.checkParam(pParamHash))
            return false;
        //If filename doesn't exist
        if (!pParamHash.containsKey(FILENAME))
            return false;
        return true;
    }

    private void disconnect(WorkflowContext pWorkflowContext) {
        // Every exception is ignored, so calling this on an error path never hides the exception
        // that is about to be thrown.
        try {
            if (pWorkflowContext != null) {
                pWorkflowContext.releaseJDBCConnection();
            }

            if (mJdbcConnection != null) {
                // Closing is skipped when the connection is already closed, so calling this twice
                // is harmless.
                if (!mJdbcConnection.isClosed()) {
                    mJdbcConnection.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /*-------------------------------------------------------------------------
    | showUsage method:
    |
    | Showing how to run the file.
    `-------------------------------------------------------------------------*/
    private void showUsage() {
        // Any os.name starting with "Win" gets the .bat form; every other system gets the .sh
        // form.
        String osName = System.getProperty("os.name");

        printLine("\nUsage:");
        if (osName.startsWith("Win")) {
            printLine(" wftload.bat /mode [upload | forceupload | download ] [/effectivedate <date>] /user <user> /password <password> /connectstring <connectstring> /filename <filename> [/itemtype <itemtype> /itemtype <itemtype>...]");
        } else {
            printLine(" wftload.sh /mode [upload | forceupload | download ] [/effectivedate <date>] /user <user> /password <password> /connectstring <connectstring> /filename <filename> [/itemtype <itemtype> /itemtype <itemtype>...]");
        }
        printLine("");
        printLine("Note:");
        printLine(" * /effectivedate is optional; /itemtype is for download only.");
        printLine(" * Order should not matter.");
        printLine("");
        printLine("Example:");
        if (osName.startsWith("Win")) {
            printLine(" wftload.bat /mode upload /user OWF_MGR /password OWF_MGR /connectstring \"(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=wfhost.example)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orawf)))\" /filename D:\\Oracle\\wf\\res\\US\\wfstd.wft");
            printLine(" wftload.bat /mode download /user OWF_MGR /password OWF_MGR /connectstring \"(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=wfhost.example)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orawf)))\" /language ZHT /filename D:\\Temp\\newtest.wft /itemtype WFSTD");
        } else {
            printLine(" wftload.sh /mode upload /user OWF_MGR /password OWF_MGR /connectstring \"(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=wfhost.example)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orawf)))\" /filename /Oracle/wf/res/US/wfstd.wft");
            printLine(" wftload.sh /mode download /user OWF_MGR /password OWF_MGR /connectstring \"(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=wfhost.example)(PORT=1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=orawf)))\" /language ZHT /filename /temp/newtest.wft /itemtype WFSTD");
        }
        printLine("");
    } //end showusage method

}
