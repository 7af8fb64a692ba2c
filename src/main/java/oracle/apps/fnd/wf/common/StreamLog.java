/*
 * Implements Log by writing one formatted line per message to a stream shared by every instance in
 * the VM. The first constructor call picks that stream from AFLOG_FILENAME, appending to a file or
 * else using System.out, while each instance keeps its own threshold from AFLOG_LEVEL. write
 * checks the level through test and isEnabled, then builds a line of timestamp, thread, host, IP
 * address, level name, module and message. It writes that line as UTF-8 while holding the stream's
 * lock. Host name and address are resolved once, when the class loads.
 */
package oracle.apps.fnd.wf.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;

import oracle.apps.fnd.common.Context;
import oracle.apps.fnd.common.EnvironmentStore;
import oracle.apps.fnd.common.Log;
import oracle.apps.fnd.common.Message;
import oracle.apps.fnd.common.VersionInfo;

/**
 * Represents a Log which prints to a file, System.out or System.err.
 * 
 *
 */
public class StreamLog implements Log
{
    public static final String RCS_ID = "$Header: StreamLog.java 26.6 2005/02/15 11:35:03 devtwo ship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
            "oracle.apps.wf.common");
    /**
     * DateFormat is not thread-safe, so write formats with a clone of this shared instance rather
     * than the instance itself.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    private static final String MESSAGE_DELIMITER = " : ";
    private static final String mJVMId = "-1:-1:-1";
    /**
     * Shared by all instances. It is set by init on the first construction, or by write falling
     * back to System.err if it is still null.
     */
    private static OutputStream mOutputStream;
    private static String mNode;
    private static String mNodeIPAddress;
    private static Boolean mInitializedFlag = new Boolean(false);
    /**
     * The minimum level this instance writes; messages below it are dropped.
     */
    private int mLevel;

    /**
     * Creates the log; the output stream is set up once per VM from the
     * AFLOG_FILENAME environment value and the level is read from AFLOG_LEVEL.
     */
    public StreamLog(Context pCtx)
    {
        synchronized (mInitializedFlag)
        {
            if (!mInitializedFlag.booleanValue())
            {
                init(pCtx);

                // Ensure only intialized once per VM
                mInitializedFlag = new Boolean(true);
            }
        }

        // This runs on every construction, so each instance reads the current AFLOG_LEVEL even
        // though the stream is set up only once.
        EnvironmentStore eStore = pCtx.getEnvStore();
        String level = eStore.getEnv("AFLOG_LEVEL");
        // A missing AFLOG_LEVEL maps to 0, which lets every level through. An unrecognized value
        // maps to 7, which blocks levels 1 to 6.
        setLevel(getLevelInt(level));
    }

    public synchronized void setLevel(int pLevel)
    {
        mLevel = pLevel;
    }

    /**
     * Synchronized to allow multiple clients to access thread-safely.
     * @param pModuleName specifies the name of the function or procedure writing
     * to the Log.
     * @see Log#setModule(String)
     */
    public synchronized void setModule(String pModuleName)
    {
    }

    /**
     * @see oracle.apps.fnd.common.Log#test
     */

    public boolean test(Object pObject, int pLevel)
    {
        return isEnabled(pLevel);
    }

    public void write(String pMsg, int pLevel)
    {
        write(null, pMsg, pLevel);
    }

    /**
     * Writes a message to the log output stream.<P>
     * @param pModule the module name, or an object whose class name is used.
     * @param pMsg the message to be written.
     * @param pLevel the importance level of the message being logged.
     * @see oracle.apps.fnd.common.Log#write
     */
    public void write(Object pModule, String pMsg, int pLevel)
    {
        String errorMsg = null;
        if (!test(pModule, pLevel))
            return;
        if (mOutputStream == null)
        {
            mOutputStream = System.err;
            System.err
                    .println("No output strean is assigned to StreamLog. Standard Error is used for all the logging");
        }
        String moduleName;
        // A String module is used as given; any other object is logged by its class name, so
        // callers can pass this.
        if (pModule == null)
            moduleName = "MODULE_UNKNOWN";
        else if (pModule instanceof String)
            moduleName = (String)pModule;
        else
            moduleName = pModule.getClass().getName();
        long currentTime = System.currentTimeMillis();
        // uid and session id are always -1, and mJVMId is a fixed value, so these fields are the
        // same on every line.
        int uid = -1;
        int sessionId = -1;
        // Example line shape: [date] : millis : thread : -1 : -1 : host : ip : -1:-1:-1 :
        // PROCEDURE : [module] : message, followed by the platform line separator.
        StringBuffer stringBuffer = (new StringBuffer()).append("[").append(((DateFormat)DATE_FORMAT.clone()).format(new Date(currentTime))).append("]").append(MESSAGE_DELIMITER).append(String.valueOf(currentTime)).append(MESSAGE_DELIMITER).append(Thread.currentThread()).append(MESSAGE_DELIMITER).append(String.valueOf(uid)).append(MESSAGE_DELIMITER).append(sessionId).append(MESSAGE_DELIMITER).append(mNode).append(MESSAGE_DELIMITER).append(mNodeIPAddress).append(MESSAGE_DELIMITER).append(mJVMId).append(MESSAGE_DELIMITER).append(getLevelString(pLevel)).append(MESSAGE_DELIMITER).append("[").append(moduleName).append("]").append(MESSAGE_DELIMITER).append(pMsg).append(LINE_SEPARATOR);
        try
        {
            // All instances write to the same stream, so locking it keeps lines from concurrent
            // writers from interleaving.
            synchronized (mOutputStream)
            {
                mOutputStream.write(stringBuffer.toString().getBytes("UTF8"));
            }
        } catch (IOException ie)
        {
            // A failed write is reported on System.err and otherwise ignored, so write never
            // throws to its caller.
            errorMsg = "Could not write the specified log message -> " + ie;
            System.err.println(errorMsg);
        }
    }

    /**
     * Determines if Log is set to write message for specified level.
     * @param pLevel specifies the importance level of a messages which resides
     * in Log class constants: UNEXPECTED, ERROR, EXCEPTION, EVENT, PROCEDURE,
     * STATEMENT.
     * @return true if pLevel equals or exceeds the Log level and false if pLevel
     * is below the Log level.
     * @see Log
     */
    public boolean isEnabled(int pLevel)
    {
        // With mLevel at 3 (EVENT), level 2 is rejected and levels 3 and above are written.
        if (pLevel >= mLevel)
            return true;
        else
            return false;
    }

    public void writeEncoded(Object pModule, String pMsg, int pLevel)
    {
    }

    public void write(Object pModule, Message pMessage, int pLevel)
    {
    }

    private void init(Context pCtx)
    {
        EnvironmentStore eStore = pCtx.getEnvStore();
        String filePathname = eStore.getEnv("AFLOG_FILENAME");
        if (filePathname == null)
            mOutputStream = System.out;
        else
            mOutputStream = createFileOutputStream(filePathname);
    }

    private static OutputStream createFileOutputStream(String pathname)
    {
        String errorMsg = null;
        File file = new File(pathname);
        OutputStream returnObj = null;
        try
        {
            // An existing file is opened in append mode, so earlier log content is kept; otherwise
            // a new file is created.
            if (file.exists())
                returnObj = new FileOutputStream(file.getPath(), true);
            else
                returnObj = new FileOutputStream(file);
        } catch (FileNotFoundException fnfe)
        {
            // If the file cannot be opened, logging falls back to System.out and the reason is
            // printed to System.err.
            errorMsg = "Could not open " + pathname + " -> " + fnfe;
            returnObj = System.out;
            System.err.println(errorMsg);
        } catch (IOException ie)
        {
            errorMsg = "Could not open " + pathname + " -> " + ie;
            returnObj = System.out;
            System.err.println(errorMsg);
        }
        return returnObj;
    }

    /**
     * Maps level names to 1 (STATEMENT) through 6 (UNEXPECTED). OFF and any unrecognized name give
     * 7, which is above every named level.
     */
    private static int getLevelInt(String pLevel)
    {
        if (pLevel == null)
            return 0;
        if (pLevel.equals("STATEMENT"))
            return 1;
        if (pLevel.equals("PROCEDURE"))
            return 2;
        if (pLevel.equals("EVENT"))
            return 3;
        if (pLevel.equals("EXCEPTION"))
            return 4;
        if (pLevel.equals("ERROR"))
            return 5;
        if (pLevel.equals("UNEXPECTED"))
            return 6;
        if (pLevel.equals("OFF"))
            return 7;
        else
            return 7;
    }

    /**
     * Gives the name for levels 1 to 6. 0 gives OFF, and any other number, including 7, gives
     * UNKNOWN.
     */
    private static String getLevelString(int pLevel)
    {
        if (pLevel == 1)
            return "STATEMENT";
        if (pLevel == 2)
            return "PROCEDURE";
        if (pLevel == 3)
            return "EVENT";
        if (pLevel == 4)
            return "EXCEPTION";
        if (pLevel == 5)
            return "ERROR";
        if (pLevel == 6)
            return "UNEXPECTED";
        if (pLevel == 0)
            return "OFF";
        else
            return "UNKNOWN";
    }

    static
    {
        try
        {
            // Resolved once per class load. If the local host cannot be resolved, both fields are
            // empty strings in every log line.
            InetAddress thisIpAddress = InetAddress.getLocalHost();
            mNode = thisIpAddress.getHostName();
            mNodeIPAddress = thisIpAddress.getHostAddress();
        } catch (UnknownHostException uhe)
        {
            mNode = "";
            mNodeIPAddress = "";
        }
    }
}
