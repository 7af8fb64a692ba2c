package oracle.apps.fnd.wf;

import java.util.EventObject;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Container to hold a single WF Admin service command.
 */
public class WFServiceEvent extends EventObject {

    // RCS Revision String
    static public final String RCS_ID = "$Header: WFServiceEvent.java 26.0 2002/05/23 09:53:42 rroe ship $";
    // Flag to record the file RCS ID and log file from the RCS ID.
    static public final boolean RCS_ID_RECORDED =
                VersionInfo.recordClassVersion (RCS_ID, "oracle.apps.fnd.wf");

   // possible request messages
   public static final String STOP = "STOP";
   public static final String START = "START";
   public static final String SUSPEND = "SUSPEND";
   public static final String RESUME = "RESUME";
   public static final String VERIFY = "VERIFY";
   public static final String EXPUNGE = "EXPUNGE";
   public static final String PING = "PING";
   public static final String COUNTCHANGE = "COUNTCHANGE"; 

   /**
    *  In all cases, this should be a WFServiceEvent String.
    */
   public WFServiceEvent(String message) {
        // The command string becomes the EventObject source; EventObject rejects a null source
        // with IllegalArgumentException.
        super(message);
   }

   public String getMessage() {
        // The cast holds because the only constructor takes a String.
        return (String) source;
   }
}
