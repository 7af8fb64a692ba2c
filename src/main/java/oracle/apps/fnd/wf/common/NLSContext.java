/*
 * Keeps named NLS contexts for the whole JVM: each holds a database session's language, territory
 * and codeset, switches the NLS language and territory of a JDBC connection, and converts charset
 * and language names between Oracle, IANA, Java and email forms. getInstance returns or creates
 * the context for an identifier. init must then read the session values through
 * wf_mail.getSessionLanguage and obtain the NLSLocale that most mappings use. setLocalContext and
 * setLocalContextforEncoding record an NLSRec per connection and call dbms_session.set_nls.
 * restoreContext drops that record and sets the session values back. mapCharset takes either the
 * caller's charset or the session codeset, depending on the local codeset flag.
 */
package oracle.apps.fnd.wf.common;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.VersionInfo;
import oracle.gss.util.NLSLocale;

/**
 * Each instance has its own log, session values and connection table, so two identifiers never
 * share per-connection records even for the same Connection object.
 */
public class NLSContext {

    public static final String RCS_ID="$Header: NLSContext.java 26.18 2004/07/02 07:10:13 devuser ship $";
    /**
     * Initialising this field registers RCS_ID with VersionInfo under the package name when the
     * class loads; only the boolean result is stored.
     */
    public static final boolean RCS_ID_RECORD =
	VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.wf.common");

    private static final String CLASS_PREFIX =
	NLSContext.class.getName() + ".";

    /**
     * Class Constants
     */
    // MAPPING CHARACTERSET FLAGS
    public static final int ORACLE_TO_IANA  = 1;
    /**
     * mapCharset has cases for ORACLE_TO_IANA, IANA_TO_ORACLE and IANA_TO_JAVA through
     * EMAIL_TO_IANA. mapLanguage has cases only for ORACLE_TO_ISO and ISO_TO_ORACLE. Any other
     * flag goes to each method's default branch.
     */
    public static final int IANA_TO_ORACLE  = 2;
    public static final int ORACLE_TO_ISO   = 3;
    public static final int ISO_TO_ORACLE   = 4;
    /**
     * Neither map method has a case for the two A3 flags, so a value of 5 or 6 takes the default
     * branch in both.
     */
    private static final int ORACLE_TO_ISO_A3   = 5;
    private static final int ISO_A3_TO_ORACLE   = 6;
    public static final int IANA_TO_JAVA	 = 7;
    public static final int JAVA_TO_IANA	 = 8;
    public static final int IANA_TO_EMAIL	 = 9;
    public static final int EMAIL_TO_IANA	 = 10;

    /**
     *  Holds the NLSContext instances by identifier
     */
    private static Hashtable mInstances = new Hashtable();
    // Logs nowhere until init sets the log, so the DEFAULT instance that MIMEUtils takes maps the
    // email charset names without being initialised.
    private Log mLog = new Log() {
        public boolean test(Object module, int level) { return false; }
        public void write(String msg, int level) { }
        public void write(Object module, String msg, int level) { }
    };
    private String mLogId;
    /**
     * Maps each Connection to its NLSRec. getNLSRec adds an entry on any lookup of an unknown
     * connection, and only restoreContext removes one. A Connection passed twice finds the same
     * record.
     */
    private Hashtable mContextList = new Hashtable();

    /**
     * Class Members
     */
    private String mSessionLanguage;
    /**
     * These session values are filled by getSessionContext during init. setLocalContext,
     * setLocalLanguage and setLocalTerritory fall back to them when an argument is null or empty.
     */
    private String mSessionTerritory;
    private String mSessionCodeset;
    /**
     * Decides whether mapCharset(String, int) maps the caller's charset or the session codeset,
     * and whether setHTMLMetaTag changes the HTML at all.
     */
    private boolean mLocalCodesetActive;
    private String mId;
    private int mAccesses = 0;
    /**
     * Set only as the last step of init and reported only by toString.
     */
    private boolean mInitialized = false;
    private oracle.gss.util.JNLS mJNLS;
    /**
     * Null until init. All mapping methods except the email and bidi name rewrites call through
     * this object.
     */
    private  NLSLocale mNLSLocale;

    private NLSContext() {
	/**
	 * Instances are obtained through getInstance.
	 */
    }

    /**
     *  Method that returns a reference to the NLSContext object
     */
    public static NLSContext getInstance() {
	// getInstance(String) throws only for a null identifier, so with the constant DEFAULT the null
	// return is not reached.
	try {
	    return NLSContext.getInstance("DEFAULT");
	}	catch(NLSContextException nce) {
	    return null;
	}
    }

    public static NLSContext getInstance(String id)
    throws NLSContextException {
        // Hashtable rejects null keys, so a null identifier is turned into an NLSContextException
        // here instead of failing inside the table.
        if (id == null) {
            throw new NLSContextException("Null NLSContext identifier");
        }
        NLSContext instance = null;
        // The first call for an identifier creates and registers an uninitialised instance. Later
        // calls return that same object, so init, session values and connection records are shared
        // by every caller using the identifier.
        if (mInstances.containsKey(id)) {
            instance = (NLSContext)mInstances.get(id);
        }
        else {
            instance = new NLSContext();
            instance.setId(id);
            mInstances.put(id, instance);
        }
        return instance;
    }

    private void setId(String id) {
        mId = id;
    }

    public final String getId() {
        return mId;
    }

    private void incAccesses() {
        mAccesses++;
    }


    private int getAccesses() {
        return mAccesses;
    }

    private boolean isInitialized() {
        return mInitialized;
    }

    public String getSessionLanguage() {
        return (mSessionLanguage);
    }

    public String getSessionTerritory() {
        return (mSessionTerritory);
    }

    public String getSessionCodeset() {
        return (mSessionCodeset);
    }

    public boolean isLocalCodesetActive() {
        return (mLocalCodesetActive);
    }
    /**
     * setLocalContext
     */

    public void setLocalContext(Connection conn,
	                            String language,
			    				String territory)
    throws NLSContextException {

        // Stores the resolved language and territory, together with the session codeset, in the
        // connection's NLSRec, then issues set_nls for each. Null or empty arguments fall back to
        // the session values, so (conn, "", "CANADA") gives the session language plus CANADA. The
        // record is updated before the database calls, so if set_nls fails the record already
        // holds the new values.
        final String METHOD_NAME = "setLocalContext(Connection, String, String) ";

        String lang = null;
        String terr = null;

		getLog().write(this,
		    new StringBuffer().append(
		    METHOD_NAME)
		    .append("BEGIN ").append(language)
		    .append(" ").append(territory).toString(),
		    2);

        // The null test must come before equals, since calling equals on null would throw.
        if (language == null){
     	    lang = mSessionLanguage;
        }else{
    	    if (language.equals("")){
    	        lang = mSessionLanguage;
	        }else{
     	        lang = language;
    	    }
        }


        if (territory == null){
     	    terr = mSessionTerritory;
        }else{
    	    if (territory.equals("")){
    	        terr = mSessionTerritory;
	        }else{
     	        terr = territory;
    	    }
        }

        // getNLSRec creates and stores an empty record when this connection has none, so the
        // setters below always have a target.
        NLSRec nlsRec = getNLSRec(conn);

        nlsRec.setLanguage(lang);
        nlsRec.setCodeset(mSessionCodeset);
        nlsRec.setTerritory(terr);

        // The language is set before the territory. If the language call fails, the territory call
        // is never made.
        this.setLocalLanguage(conn, lang);
        this.setLocalTerritory(conn, terr);

    }

    /**
     * Derives a language and territory from an email charset name. The encoding goes from email to
     * IANA to Oracle form, the Oracle codeset selects an installed row of WF_LANGUAGES, and the
     * result goes through setLocalContext. For example, iso-8859-8-i becomes iso-8859-8, then
     * ISO-8859-8 is passed to NLSLocale for its Oracle name. init must have run, since
     * mapIANAToOracle uses mNLSLocale.
     */
    public void setLocalContextforEncoding(Connection conn, String encoding)
    throws NLSContextException {

        final String METHOD_NAME = "setLocalContextforEcoding(Connection, String) ";
	// The query has no ORDER BY, so when several installed languages share the codeset, only the
	// first row returned is used and which row that is is not fixed.
	final String sql = "SELECT NLS_LANGUAGE, NLS_TERRITORY " +
	                   "  FROM WF_LANGUAGES " +
	                   " WHERE NLS_CODESET = :1 " +
	                   "   AND INSTALLED_FLAG = 'Y'" ;


		getLog().write(this,
		    new StringBuffer().append(
		    METHOD_NAME)
		    .append("BEGIN ").append(encoding)
		    .append(" ").toString(),
		    2);

		// Convert to ianacs
		String ianacs = this.mapEmailToIANA(encoding.toUpperCase());
		// Upper-cased again because mapEmailToIANA returns lower-case names for the bidi sets it
		// rewrites.
		String oraclecs = this.mapIANAToOracle(ianacs.toUpperCase());

		getLog().write(this,
		    new StringBuffer().append(
		    METHOD_NAME)
		    .append("Conversion -> ").append(encoding)
			.append(" -> ").append(ianacs)
			.append(" -> ").append(oraclecs)
			.toString(),
		    1);

	    String language = null;
	    String territory = null;
	    PreparedStatement pStmt = null;
	    ResultSet rset = null;
	    try {
		    pStmt = conn.prepareStatement(sql);
		    pStmt.setString(1,oraclecs);
		    rset = pStmt.executeQuery();
		    // With no matching row, language and territory stay null and the defaults in the
		    // finally block apply.
		    if (rset.next()) {
		        language = rset.getString("NLS_LANGUAGE");
		        territory = rset.getString("NLS_TERRITORY");
        	    getLog().write(this,
	        	    new StringBuffer().append(
		            METHOD_NAME)
	        	    .append("Result -> ").append(language)
			        .append(" -> ").append(territory)
			        .toString(),
		            1);
		    }

	    }catch (SQLException e) {
        	String errMsg = new StringBuffer()
		.append("Failure to executeQuery() or read ResultSet. Query was {")
		.append(sql)
		.append("} -> ")
		.append(e.toString())
		.append(" {")
		.append(oraclecs)
		.append("}")
		.toString();
        	// The message carries the SQL text and the Oracle codeset that was bound, so the
        	// failing lookup can be identified from the log.
        	throw new NLSContextException(errMsg);
    	}finally {
        	try {
            	if (rset != null) {
                    rset.close();
                    rset = null;
            	}
            	if (pStmt != null) {
                    pStmt.close();
                    pStmt = null;
            	}
        	}catch (SQLException e) {

        	}
		    // A codeset with no installed language leaves the connection set to AMERICAN and
		    // AMERICA.
		    if (language == null) {
		        language = "AMERICAN";
		    }

		    if (territory == null) {
		        territory = "AMERICA";
		    }

            setLocalContext(conn,
	                            language,
		    				    territory);
   	    }
    }

    /**
     * Undoes setLocalContext for a connection: it drops the NLSRec, then sets the connection's NLS
     * language and territory back to the session values read in init. Because the record is
     * removed first, a later getLocalLanguage on this connection creates a fresh empty record and
     * returns null.
     */
    public void restoreContext(Connection conn)
    throws NLSContextException {

        final String METHOD_NAME = "restoreContext(Connection) ";

		getLog().write(this,
		    new StringBuffer().append(
		    METHOD_NAME)
		    .append("BEGIN").toString(),
		    2);

        removeNLSRec(conn);
	    this.setLocalLanguage(conn, mSessionLanguage);
        this.setLocalTerritory(conn, mSessionTerritory);



    }

    /**
     * Returns the language last recorded for this connection by setLocalContext, not a value read
     * from the database. For a connection without a record, it adds an empty one and returns null.
     */
    public String getLocalLanguage(Connection conn) {

        final String METHOD_NAME = "getLocalLanguage(Connection)";

        //Initialize
        String lang = null;

        NLSRec nlsRec = getNLSRec(conn);
        lang = nlsRec.getLanguage();

        getLog().write(this,
            new StringBuffer().append(
            METHOD_NAME)
            .append("Returning -> ").append(lang)
            .toString(),
            1);

        return lang;
    }

    /**
     * init
     *
     *
     */

    public void init(Log log,
    				String logId,
    				Connection conn,
    				boolean localCodesetActive)
    throws NLSContextException {

       // This must run before the session and local context methods and the mapping methods that
       // read the session codeset or mNLSLocale set here. The log is assigned first because
       // getSessionContext already logs.
       final String METHOD_NAME = "init(Log, String, Connection, boolean) ";

       // The placeholder log from construction would silently drop output, so a null log is
       // refused instead of being stored.
       if (log == null) {
            throw new NLSContextException("The logger is null");
       }
       mLog = log;
       mLogId = logId;
       getLog().write(this,
       	    new StringBuffer().append(
                METHOD_NAME)
                .append("BEGIN ").append(localCodesetActive)
                .toString(),
                2);

	   // The flag is stored before the database call, so it is kept even if getSessionContext
	   // throws.
	   setLocalCodesetActive(localCodesetActive);

	   // Set the value to the instance voariables

	   this.getSessionContext(conn);

       // Initialize class
       mJNLS = new oracle.gss.util.JNLS();
       // The mapping methods read mNLSLocale, so they work only after this line. mInitialized is
       // set last, so an exception from getSessionContext leaves toString reporting the instance
       // as not initialised while the new log is already in place.
       mNLSLocale = mNLSLocale.getInstance();
       mInitialized = true;
    }

    /**
     * Runs dbms_session.set_nls for NLS_LANGUAGE on the given connection, after the same null or
     * empty fallback as setLocalContext. A failure becomes an NLSContextException holding the call
     * text and the value. The statement is closed in every case, and errors from close are
     * dropped.
     */
    private void setLocalLanguage(Connection conn, String language)
    throws NLSContextException{

        final String METHOD_NAME = "setLocalLanguage(Connection, String) ";

		getLog().write(this,
		    new StringBuffer().append(
		    METHOD_NAME)
		    .append("BEGIN ").append(language)
		    .toString(),
		    2);

		final String sqlBuf =

    		"{ call dbms_session.set_nls('NLS_LANGUAGE', :1 )}";

		String errMsg = null;
        String lang = null;

        // Set local language to the session language if there is a null parameter
        if (language == null) {
        	lang = mSessionLanguage;
        }else
        {
            if (language.equals("")) {
            	lang = mSessionLanguage;
        	}else{
            	lang = language;
        	}
        }

        CallableStatement cs = null;

        try {
            // Set NLS to new values
            cs = conn.prepareCall(sqlBuf);
            // The language is wrapped in double quotes before it reaches dbms_session.set_nls, so
            // AMERICAN is sent as "AMERICAN" and a name containing a space stays one value. The
            // territory in setLocalTerritory is quoted the same way.
            cs.setString(1, new StringBuffer().append("\"").append(lang).append("\"").toString() );
            cs.execute();
        }catch (SQLException e) {
       		 errMsg = new StringBuffer()
       		.append("Failure to executeQuery() or read ResultSet. Query was {")
       		.append(sqlBuf)
       		.append("} -> ")
       		.append(e.toString())
       		.append(" {")
       		.append(lang)
       		.append("}")
       		.toString();
        	throw new NLSContextException(errMsg);
        }finally {
            try {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }catch (SQLException e) {}
        }
    }

    /**
     * Works the same way as setLocalLanguage but for NLS_TERRITORY. The log line is written before
     * the fallback, so it shows the raw argument, which may be null.
     */
    private void setLocalTerritory(Connection conn, String territory)
    throws NLSContextException {

        final String METHOD_NAME = "setLocalTerritory(Connection, String) ";

		final String sqlBuf =
		   	"{ call dbms_session.set_nls('NLS_TERRITORY', :1 )}";

        getLog().write(this,
    	    new StringBuffer().append(
                METHOD_NAME)
                .append("BEGIN ").append(territory)
                .toString(),
                2);

		String errMsg = null;
        String terr = null;

        CallableStatement cs = null;


        if (territory == null) {
        	terr = mSessionTerritory;
        }else{
            if (territory.equals("")) {
            	terr = mSessionTerritory;
        	}else{
            	terr = territory;
        	}
        }

        try {
            // Set NLS to new values
            cs = conn.prepareCall(sqlBuf);
            cs.setString(1, new StringBuffer().append("\"").append(terr).append("\"").toString() );
            cs.execute();
        }catch (SQLException e) {
       		 errMsg = new StringBuffer()
       		.append("Failure to executeQuery() or read ResultSet. Query was {")
       		.append(sqlBuf)
       		.append("} -> ")
       		.append(e.toString())
       		.append("{")
       		.append(terr)
       		.append("}")
       		.toString();
        	throw new NLSContextException(errMsg);
        }finally {
            try {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }catch (SQLException e) {}
        }
    }

    /**
     * Never returns null. On a miss it creates and stores an empty record, so every call leaves
     * the connection in mContextList until restoreContext removes it.
     */
    private NLSRec getNLSRec(Connection conn) {

        final String METHOD_NAME = "getNLSRec(Connection) ";

        getLog().write(this,
        	    new StringBuffer().append(
                METHOD_NAME)
                .append("BEGIN")
                .toString(),
                2);

	    // Add the connection to the context table if its not there
	    if (mContextList.containsKey(conn)){
        	getLog().write(this,
	    	    new StringBuffer().append(
                    METHOD_NAME)
                    .append("Found context to return")
                    .toString(),
                    1);
	        return (NLSRec) mContextList.get(conn);
	    }

	    getLog().write(this,
	        new StringBuffer().append(
                METHOD_NAME)
                .append("Adding new context")
                .toString(),
                1);

	    NLSRec nlsRec = new NLSRec();

	    mContextList.put(conn, nlsRec);

        return nlsRec;
    }

    /**
     * Stores the given record only when the connection has none. If one exists, it is kept and the
     * argument is ignored.
     */
    private void addNLSRec(Connection conn, NLSRec nlsRec) {
        final String METHOD_NAME = "addNLSRec(Connection) ";

        getLog().write(this,
        	    new StringBuffer().append(
                METHOD_NAME)
                .append("BEGIN")
                .toString(),
                2);


        // Add the connection to the context table if its not there
	    if (mContextList.containsKey(conn)){
	        return;
	    }

	    getLog().write(this,
	        new StringBuffer().append(
                METHOD_NAME)
                .append("Adding new context")
                .toString(),
                1);

    	mContextList.put(conn,nlsRec);
    }

    /**
     * Removing a connection that has no record does nothing beyond the log line.
     */
    private void removeNLSRec(Connection conn) {

        final String METHOD_NAME = "removeNLSRec(Connection) ";

        getLog().write(this,
        	    new StringBuffer().append(
                METHOD_NAME)
                .append("BEGIN")
                .toString(),
                2);

	    // Remove the connection from the context table if it is there
	    if (mContextList.containsKey(conn)){

		   	getLog().write(this,
		    	    new StringBuffer().append(
		            METHOD_NAME)
		            .append("Found context to remove")
		            .toString(),
		            1);

    	        mContextList.remove(conn);
    	    }
    }

    private void setSessionCodeset(String sessionCodeset) {
        mSessionCodeset = sessionCodeset;
    }

    /**
     * Package-visible so other classes in the package can switch the flag after init without
     * rereading the session.
     */
    void setLocalCodesetActive(boolean localCodesetActive) {
        mLocalCodesetActive = localCodesetActive;
    }

    /**
     * getSessionContext writes the three session fields directly, not through these setters, so a
     * null out value from the database stays null instead of becoming AMERICAN.
     */
    private void setSessionTerritory(String sessionTerritory) {
	if (sessionTerritory == null) {
        	mSessionTerritory = "AMERICAN";
	}else{
        	mSessionTerritory =  sessionTerritory;
	}
    }

    private void setSessionLanguage(String sessionLanguage) {
	if (sessionLanguage == null) {
        	mSessionLanguage = "AMERICAN";
	}else{
        	mSessionLanguage =  sessionLanguage;
	}
    }

    private Hashtable getContextList() {
       return mContextList;
    }

    /**
     * Calls wf_mail.getSessionLanguage with three VARCHAR out parameters and takes language,
     * territory and codeset from positions 1, 2 and 3. The fields change only after execute
     * returns. A failure from prepareCall or execute leaves all three unchanged and raises
     * NLSContextException with the call text.
     */
    private void getSessionContext(Connection conn)
    throws NLSContextException{

        final String METHOD_NAME = "getSessionLanguage(Connection) ";

		final String sqlBuf =

    		"{ call wf_mail.getSessionLanguage( :1 , :2 , :3 )}";

   		getLog().write(this,
   			new StringBuffer().append(
       	   	METHOD_NAME)
       	   	.append("BEGIN")
       	   	.toString(),
       	   	2);

        String errMsg = null;

        oracle.jdbc.OracleCallableStatement cs = null;

        try {
            // The Oracle statement type is needed for the four-argument registerOutParameter used
            // below, which the standard CallableStatement does not declare.
            cs = (oracle.jdbc.OracleCallableStatement) conn.prepareCall(sqlBuf);
            cs.registerOutParameter(1,java.sql.Types.VARCHAR,0,100);
            cs.registerOutParameter(2,java.sql.Types.VARCHAR,0,100);
            cs.registerOutParameter(3,java.sql.Types.VARCHAR,0,100);
            cs.execute();
            mSessionLanguage = cs.getString(1);
            mSessionTerritory = cs.getString(2);
            mSessionCodeset = cs.getString(3);
        }catch (SQLException e) {
        	errMsg = new StringBuffer()
		    .append("Failure to executeQuery() or read ResultSet. Query was {")
		    .append(sqlBuf)
		    .append("} -> ")
		    .append(e.toString())
		    .toString();
            throw new NLSContextException(errMsg);
        }finally {
            try {
                if (cs != null) {
                    cs.close();
                    cs = null;
                }
            }catch (SQLException e) {}
        }



    	getLog().write(this,
	        new StringBuffer().append(
            METHOD_NAME)
            .append("SESSION CONTEXT: [").append(mSessionLanguage)
		    .append("] [").append(mSessionTerritory)
		    .append("] [").append(mSessionCodeset)
		    .append("]").toString(),
            1);

    }

    private Log getLog() {
        return mLog;
    }

    /**
     * Converts a language name with NLSLocale. ORACLE_TO_ISO upper-cases the Oracle name before
     * getJavaLanguage. ISO_TO_ORACLE lower-cases the code before getNLSLanguage, except that
     * i-default in any case returns the session language without a lookup. Null input returns
     * null, and any other flag returns the input upper-cased, so ("fr", ORACLE_TO_IANA) gives FR.
     */
    public String mapLanguage(String lang, int flag){

        final String METHOD_NAME = "mapLanguage(String, int) ";

	String newLanguage = null;

	if (lang==null) return null;

    	switch (flag) {

    	case NLSContext.ORACLE_TO_ISO:

       		// Get Oracle ISO Common
            	getLog().write(this,
		new StringBuffer().append(
	        METHOD_NAME)
		.append("Mapping Oracle -> ISO [")
		.append(lang).append("]")
		.toString(),
		1);

       		newLanguage = mNLSLocale.getJavaLanguage(lang.toUpperCase());

		break;

	case NLSContext.ISO_TO_ORACLE:

	    	/**
             * This will catch iso-language code
	     */
	    	if (lang.toUpperCase().equals("I-DEFAULT")) {
			return mSessionLanguage;
		}

	    	getLog().write(this,
		new StringBuffer().append(
	        METHOD_NAME)
		.append("Mapping ISO -> ORACLE [")
		.append(lang).append("]")
		.toString(),
		1);
		newLanguage = mNLSLocale.getNLSLanguage(lang.toLowerCase());

		break;

	default:
		getLog().write(this,
		new StringBuffer().append(
	        METHOD_NAME)
		.append("Mapping ")
		.append(flag)
		.append(" not supported.").toString(),
		5);
		newLanguage = lang.toUpperCase();
	}

	return newLanguage;
    }

    /**
     * Maps the session codeset read in init and takes no caller charset. IANA_TO_ORACLE returns
     * the Oracle codeset upper-cased. Every other flag first goes through mapOracleToIANA.
     * IANA_TO_JAVA and IANA_TO_EMAIL then apply the Java or email mapping, while JAVA_TO_IANA,
     * EMAIL_TO_IANA and unlisted flags return the IANA name as is.
     */
    public String mapCharset(int flag) {

        final String METHOD_NAME = "mapCharset(int) ";

	getLog().write(this,
	    new StringBuffer().append(
	    METHOD_NAME)
	    .append("BEGIN(").append(flag)
	    .append(")")
	    .toString(),
	    2);

	String iana = null;
	String newCharset = null;

    	switch (flag)
	{
		case NLSContext.ORACLE_TO_IANA:
			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append(" Mapping default session Oracle -> IANA [")
			.append(mSessionCodeset).append("]")
			.toString(),
			1);

	    		newCharset = this.mapOracleToIANA(mSessionCodeset.toUpperCase());


			break;

		case NLSContext.IANA_TO_ORACLE:
			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping default session IANA -> ORACLE [")
			.append(mSessionCodeset).append("]")
			.toString(),
			1);

			newCharset = mSessionCodeset.toUpperCase();

			break;

		case NLSContext.IANA_TO_JAVA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping default session IANA -> JAVA [")
			.append(mSessionCodeset).append("]")
			.toString(),
			1);

			iana = mapOracleToIANA(mSessionCodeset.toUpperCase());

			newCharset = mapIANAToJava(iana);

			break;

		case NLSContext.JAVA_TO_IANA:


			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping default session JAVA -> IANA [")
			.append(mSessionCodeset).append("]")
			.toString(),
			1);

			newCharset = mapOracleToIANA(mSessionCodeset.toUpperCase());

			break;

		case NLSContext.IANA_TO_EMAIL:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping default session IANA -> EMAIL [")
			.append(mSessionCodeset).append("]")
			.toString(),
			1);

			iana = mapOracleToIANA(mSessionCodeset.toUpperCase());

			newCharset = mapIANAToEmail(iana);

			break;

		case NLSContext.EMAIL_TO_IANA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping default session EMAIL -> IANA [")
			.append(mSessionCodeset).append("]")
			.toString(),
			1);

			newCharset = mapOracleToIANA(mSessionCodeset.toUpperCase());

			break;


		default:
			getLog().write(this, "mapCharset(int) No mapping. Using default", 1);
			newCharset = this.mapOracleToIANA(mSessionCodeset.toUpperCase());

	}

	return newCharset;
    }

    /**
     * The result depends on both the flag and the local codeset flag. For an unlisted flag, both
     * branches use the session codeset instead of the argument: through mapOracleToIANA when the
     * local codeset is active, raw when it is not.
     */
    public String mapCharset(String charset, int flag) {

        final String METHOD_NAME = "mapCharset(String, int) ";

	String newCharset = null;

	getLog().write(this,
	    new StringBuffer().append(
	    METHOD_NAME)
	    .append("BEGIN( ")
	    .append(charset)
	    .append(", ").append(flag)
	    .append(")")
	    .toString(),
	    2);


	 // For local codepage, use the current charset parameter
	 if (this.isLocalCodesetActive()) {

	    // With the local codeset active, the caller's charset is upper-cased and mapped in the
	    // direction the flag names. For example, ("iso-8859-8-i", EMAIL_TO_IANA) gives iso-8859-8.
	    switch (flag)
	    {
		    case NLSContext.ORACLE_TO_IANA:

	    		getLog().write(this,
	            	    new StringBuffer().append(
	                    METHOD_NAME)
	                    .append(" Mapping Oracle -> IANA [")
	                    .append(charset).append("]")
	                    .toString(),
	                    1);

	    		newCharset = mapOracleToIANA(charset.toUpperCase());

			break;

		    case NLSContext.IANA_TO_ORACLE:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping IANA -> ORACLE [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapIANAToOracle(charset.toUpperCase());

			break;

		    case NLSContext.IANA_TO_JAVA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping IANA -> JAVA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapIANAToJava(charset.toUpperCase());

			break;

		    case NLSContext.JAVA_TO_IANA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping JAVA -> IANA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapJavaToIANA(charset.toUpperCase());

			break;

		    case NLSContext.IANA_TO_EMAIL:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping IANA -> EMAIL [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapIANAToEmail(charset.toUpperCase());

			break;

		    case NLSContext.EMAIL_TO_IANA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping EMAIL -> IANA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapEmailToIANA(charset.toUpperCase());

			break;

		    default:
			getLog().write(this, "mapCharset(String, int) No mapping. Using default", 1);
			newCharset = mapOracleToIANA(mSessionCodeset.toUpperCase());

		}

	} else { // If local codepage is not active, then use the default cache value

	    	// With the local codeset inactive, ORACLE_TO_IANA and IANA_TO_ORACLE ignore the
	    	// argument and use the session codeset, the second returning it without upper-casing.
	    	// The Java and email flags still map the passed charset. So ("UTF-8", IANA_TO_ORACLE)
	    	// returns the session codeset whatever the argument is.
	    	switch (flag)
		{
		    case NLSContext.ORACLE_TO_IANA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping Session Oracle -> IANA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapOracleToIANA(mSessionCodeset.toUpperCase());

			break;

		    case NLSContext.IANA_TO_ORACLE:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping Session IANA -> ORACLE [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mSessionCodeset;

			break;

		    case NLSContext.IANA_TO_JAVA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping Session IANA -> JAVA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapIANAToJava(charset.toUpperCase());

			break;

		    case NLSContext.JAVA_TO_IANA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping Session JAVA -> IANA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapJavaToIANA(charset.toUpperCase());

			break;

		    case NLSContext.IANA_TO_EMAIL:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping Session IANA -> EMAIL [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapIANAToEmail(charset.toUpperCase());

			break;

		    case NLSContext.EMAIL_TO_IANA:

			getLog().write(this,
			new StringBuffer().append(
		    	METHOD_NAME)
			.append("Mapping Session EMAIL -> IANA [")
			.append(charset).append("]")
			.toString(),
			1);

			newCharset = mapEmailToIANA(charset.toUpperCase());

			break;

		    default:
			getLog().write(this, "mapCharset(String, int) No mapping using default", 1);
			newCharset = mSessionCodeset;

		}

	}

	return newCharset;

    }

    /**
     * Asks NLSLocale for the IANA name, then replaces EUC-JP, in any case, with SHIFT_JIS. As a
     * result, every path through this method reports an EUC-JP codeset as SHIFT_JIS, including the
     * Java and email results of mapCharset.
     */
    private String mapOracleToIANA(String charset) {

        final String METHOD_NAME = "mapOracleToIANA(String) ";

	getLog().write(this,
	    new StringBuffer().append(
            METHOD_NAME)
            .append("BEGIN [")
            .append(charset).append("]")
            .toString(),
            2);

	String newCharset = mNLSLocale.getIANACharset(
		0, charset);

	/**
	 * This will map from a euc-jp to shift-jis
	 */
	if (newCharset.equalsIgnoreCase("EUC-JP")){
		newCharset = "SHIFT_JIS";
	}

	return newCharset;
    }

    /**
     * iso-2022-jp and SHIFT_JIS, in any case, are rewritten to EUC-JP before the NLSLocale lookup,
     * so all three resolve to the same Oracle codeset. This reverses the SHIFT_JIS substitution
     * made in mapOracleToIANA.
     */
    private String mapIANAToOracle(String charset) {

	final String METHOD_NAME = "mapIANAToOracle(String) ";

	getLog().write(this,
	    new StringBuffer().append(
            METHOD_NAME)
            .append("BEGIN [")
            .append(charset).append("]")
            .toString(),
            2);

        String newCharset = null;

	/**
	 * These should map to appropriate EUC locale'S
	 */
	if (charset.equalsIgnoreCase("iso-2022-jp")){
		newCharset = "EUC-JP";
	}else if (charset.equalsIgnoreCase("SHIFT_JIS")){
		newCharset = "EUC-JP";
	}else{
		newCharset= charset;
	}

        return mNLSLocale.getNLSCharset(2,
	    newCharset);
    }
    /**
     * Only the two bidi base sets change: iso-8859-8 and iso-8859-6, matched in any case, become
     * the lower-case -i form. Any other name is returned exactly as given, so UTF-8 stays UTF-8.
     */
    private String mapIANAToEmail(String charset) {

        final String METHOD_NAME = "mapIANAToEmail(String) ";

	getLog().write(this,
	    new StringBuffer().append(
            METHOD_NAME)
            .append("BEGIN [")
            .append(charset).append("]")
            .toString(),
            2);

	if (charset.equalsIgnoreCase("iso-8859-8")){
	    	getLog().write(this,
	        "mapIANAToEmail(String) Mapped to iso-8859-8-i",
            	1);

	    	return new String("iso-8859-8-i");
	}
	else if (charset.equalsIgnoreCase("iso-8859-6")){
	    	getLog().write(this,
	        "mapIANAToEmail(String) Mapped to iso-8859-6-i",
            	1);

	    	return new String("iso-8859-6-i");
	}

	return charset;
    }

    /**
     * Reverses mapIANAToEmail and also accepts the -e variants. ISO-8859-8-E and iso-8859-8-i both
     * become lower-case iso-8859-8, while unmatched names keep their original case.
     */
    private String mapEmailToIANA(String charset) {

        final String METHOD_NAME = "mapEMAILToIANA(String) ";

	getLog().write(this,
	    new StringBuffer().append(
            METHOD_NAME)
            .append("BEGIN [")
            .append(charset).append("]")
            .toString(),
            2);

	/**
	 * These are bidi sets that encode an implied direction.
	 * Map them to their base sets.
	 */
	if (charset.equalsIgnoreCase("iso-8859-8-i") ||
	    charset.equalsIgnoreCase("iso-8859-8-e")){
	    	getLog().write(this,
	    	   "mapEMAILToIANA(String) Mapped to iso-8859-8",
            	1);

	    	return new String("iso-8859-8");
	}else if (charset.equalsIgnoreCase("iso-8859-6-i") ||
	          charset.equalsIgnoreCase("iso-8859-6-e")){
	    	getLog().write(this,
	    	 "mapEMAILToIANA(String) Mapped to iso-8859-6",
            	1);

	    	return new String("iso-8859-6");
	}

	return charset;
    }

    /**
     * A plain NLSLocale lookup; unlike mapOracleToIANA, no EUC-JP rewrite is applied.
     */
    private String mapJavaToIANA(String charset) {

        final String METHOD_NAME = "mapJavaToIANA(String) ";

	getLog().write(this,
	    new StringBuffer().append(
            METHOD_NAME)
            .append(" BEGIN [")
            .append(charset).append("]")
            .toString(),
            2);

	String newCharset = mNLSLocale.getIANACharset(
		1, charset);

	return newCharset;
    }

    /**
     * A plain NLSLocale lookup. mapCharset passes either an upper-cased caller charset or the
     * result of mapOracleToIANA here.
     */
    private String mapIANAToJava(String charset) {

	final String METHOD_NAME = "mapIANAToJava(String) ";

	getLog().write(this,
	    new StringBuffer().append(
            METHOD_NAME)
            .append(" BEGIN [")
            .append(charset).append("]")
            .toString(),
            2);

        return mNLSLocale.getJavaCharset(
	    2, charset);
    }

    /**
     * Inserts a charset META tag in front of the HEAD element
     * when the local codeset is active.
     */
    String setHTMLMetaTag(String data, String contentType, String IANACodeset) {
        // Call when the code in the http attachment does not have a meta tag

        if (this.isLocalCodesetActive()){

            String temp;
            int headPos;

            temp = data;

            // Find the <HEAD or <head tag to put the meta tag in front of
            headPos = data.indexOf("<HEAD");

            // Only the exact spellings <HEAD and <head are searched, upper case first. A
            // mixed-case tag such as <Head is not found and the data comes back unchanged.
            if (headPos < 0) {
                headPos = data.indexOf("<head");
            }

            // The META element is placed directly before the head tag, keeping the text before it
            // and appending the tag onward. The charset passes through mapIANAToEmail. For
            // example, "<html><head>" has headPos 6 and becomes "<html> <META ... charset=...>
            // <head>".
            if (headPos > -1)  {
                // Find the head position


                if (headPos == 0) {
                    // A head tag at position 0 has nothing in front of it, so the prefix is empty.
                    temp = new String();
                }else{
                    temp = data.substring(0,headPos);
                }

                // Insert the meta tag for the charset
                temp = temp.concat(
                    new StringBuffer().append(
                    " <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"")
                        .append(contentType)
                        .append("; charset=")
                        .append(this.mapIANAToEmail(IANACodeset))
                        .append("\"> ")
                        .append(data.substring(headPos))
                        .toString());
            }

            // When no head tag was found, temp still holds the original data.
            return temp;

        }else{

            // Do not use local codepage so just send back the default
            return data;
        }

    }

    /**
     * Returns true only for the -i and -e variants of iso-8859-8 and iso-8859-6, ignoring case.
     * The base sets without a suffix, and any other name, return false. The codeset must not be
     * null, since equalsIgnoreCase is called on it.
     */
    public static boolean isBidi(String codeset){

        if (codeset.equalsIgnoreCase("iso-8859-8-i")){
        	return true;
        }else	if (codeset.equalsIgnoreCase("iso-8859-8-e")){
        	return true;
        }else if (codeset.equalsIgnoreCase("iso-8859-6-i")){
        	return true;
        }else if (codeset.equalsIgnoreCase("iso-8859-6-e")){
        	return true;
        }

        return false;

    }

    /**
     * Shows only the identifier and whether init completed, not the session values or connection
     * records.
     */
    public String toString() {
    	return new StringBuffer().append("ID {").append(getId())
			.append("} Initialized {").append(isInitialized())
			.append("}")
			.toString();
    }

    /**
     * Per-connection values last stored by setLocalContext. The record holds data only and does no
     * database work, and as an inner class each record belongs to the NLSContext whose table holds
     * it.
     */
    private class NLSRec {

	private String mLanguage;
	private String mTerritory;
	private String mCodeset;

	String getLanguage(){
		return mLanguage;
	}

	void setLanguage(String language){
		mLanguage = language;
	}

	String getTerritory(){
		return mTerritory;
	}

	void setTerritory(String territory){
		mTerritory = territory;
	}

	String getCodeset(){
		return mCodeset;
	}

	void setCodeset(String codeset){
		mCodeset = codeset;
	}
    }
}
