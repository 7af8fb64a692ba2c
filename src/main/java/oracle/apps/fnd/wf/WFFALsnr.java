/*
 * Runs a command-line agent that connects to a database and then loops: it takes queued
 * function-activity requests, runs each one and queues its result. main parses the user, connect
 * string and driver type, and reads the password while the Eraser thread masks the echo. It then
 * builds a WFContext over a WFDB with a resource manager and passes it to listen. listen and
 * GSMlisten follow one pattern on the context's single connection with auto-commit off: dequeue a
 * WFStandardQueue message, clear the error stack, executeFunction, enqueue the result and commit,
 * or roll back and stop on a WFException.
 */
package oracle.apps.fnd.wf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

import oracle.apps.fnd.common.VersionInfo;

public class WFFALsnr {
   public static final String RCS_ID="$Header: WFFALsnr.java 26.18 2005/03/23 13:45:16 jdoe ship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.wf");

   /**
    * Exits with status 1 on a bad protocol, too few parameters or a failed connection; otherwise
    * it stays in listen until the agent is told to stop.
    */
   public static void main(String[] args) throws SQLException {
      String     connectStr        = new String();
      String     user              = new String();
      String     password          = null;
      String     database          = new String(); 
      String     jdbcStr           = new String();
      System.out.println("Oracle Workflow 2.6.4.0.0 JAVA Function Activity Agent");

      // With two or more arguments the first two are user and connect string, and a third chooses
      // the driver only when exactly three are given, so four or more arguments fall back to oci8
      // and the extras are ignored.
      if (args.length >= 2){
         int argIdx = 0;
         user = args[argIdx++];
         database = args[argIdx++]; 
         if (args.length == 3){
             String protocol = args[argIdx];
             if (protocol.equalsIgnoreCase("oci8")) {
                 jdbcStr  = "jdbc:oracle:oci8:@";
             } else  if (protocol.equalsIgnoreCase("thin")) {
                 jdbcStr  = "jdbc:oracle:thin:@";
             } else {
                System.out.println("Invalid protocol specified: "+protocol);
                System.out.println("Use oci8 or thin");
                showUsage( );
                System.exit(1);
             }
        } else {
            jdbcStr  = "jdbc:oracle:oci8:@";
        }
      } else {
          // With zero or one argument the arguments are joined and split on '@' and spaces, so the
          // single argument wfuser@devdb gives user wfuser and database devdb with the oci8
          // driver.
          int i;
          for (i=0; i < args.length; i++) {
              connectStr = connectStr+ " " + args[i];
          }
          try {
              StringTokenizer lTokenizer = new StringTokenizer(connectStr, "@ ");
              user     = lTokenizer.nextToken();
              database = lTokenizer.nextToken();
              jdbcStr  = "jdbc:oracle:oci8:@";
          } catch (Exception e) {
              System.out.println("Error in parameters");
              System.out.println("Incorrect number of parameters");
              showUsage( );
              System.exit(1);
          }
      }
      System.out.print("Please Enter Database Password : "); 
      password = Eraser.readPassword();    

      WFDB lWFDB = new WFDB(user, password, jdbcStr, database);
      // Character set comes from the codeset property, then the CHARSET property, then UTF8.
      String charset = System.getProperty("codeset");
      if (charset == null) {
         charset = System.getProperty("CHARSET", "UTF8");
      }
      WFContext myContext = new WFContext(lWFDB,charset);
      WFFALResManager resourceManager = new WFFALResManager(myContext);
      myContext.registerResourceManager(resourceManager);


      // The null check must come before listen, which calls setAutoCommit on this connection
      // directly.
      if (myContext.getDB().getConnection() == null) {
         System.out.println("Unable to connect to "+database);
         showUsage( );
         System.exit(1);
      } 
      System.out.println("Connected to "+user+"@"+database+" with character set "+charset);

      listen(myContext);
   }


   static void showUsage( ) {
      System.out.println("Accepted arguments:");
      System.out.println("    java <program> <user> <conStr> [oci8]");
      System.out.println("    java <program> <user> <conStr> thin");
      System.out.println("Where <conStr> is in the form of <host>:<port>:<sid> for thin");
      System.out.println("      and DB Service name for oci8");
   }  

   /**
    * Runs until a dequeued message names function JAVASTOP or a WFException is thrown; the stop
    * message is committed like any other, so its dequeue is kept.
    */
   static void listen(WFContext pWCtx) {
      WFStandardQueue wfQueue = new WFStandardQueue();
      wfQueue.correlation("EXTJAVA");
      boolean lContinue=true;

      Date dt = new Date();
      System.out.println("Listening...");

      Connection dbConn = pWCtx.getDB().getConnection();

      try {
         // With auto-commit off, a dequeue and the matching enqueue are committed or rolled back
         // as one unit.
         dbConn.setAutoCommit(false);

         while (lContinue) {
            try {
               // When dequeue returns false nothing is committed and the loop simply polls again.
               if (wfQueue.dequeue(pWCtx)) {
                  lContinue=!"JAVASTOP".equalsIgnoreCase(wfQueue.getFunctionName());
                  if (lContinue) {
                     pWCtx.getWFErrorStack().clear();

                     dt.setTime(System.currentTimeMillis());
                     System.out.println(dt.toString()+" Executing "+ wfQueue.payLoad.getItemType()+"/"+wfQueue.payLoad.getItemKey()+" "+wfQueue.payLoad.getFunctionName());

                     wfQueue.executeFunction(pWCtx);

                     dt.setTime(System.currentTimeMillis());
                     System.out.println(dt.toString()+" Enqueuing "+ wfQueue.payLoad.getItemType()+"/"+
                              wfQueue.payLoad.getItemKey()+" "+wfQueue.payLoad.getFunctionName()+" "+
                              wfQueue.payLoad.getResult());

                     wfQueue.enqueue(pWCtx);
                  }
                  // Commits the dequeue together with the enqueued result, or only the dequeue for
                  // the stop message.
                  dbConn.commit( );
               }
            } catch (WFException e) {
               System.out.println(e.getMessage());
               System.out.println("Rolling back...");
               lContinue=false;
               dbConn.rollback( );
            }
         } 
         dt.setTime(System.currentTimeMillis());
         System.out.println("Shutting down "+dt.toString());
      } catch (SQLException e) {
         System.out.println("Unable to process queue");
         System.out.println(e.getMessage());
      }
   }


   /**
    * Variant driven by a service listener: a STOP event ends the loop, SUSPEND pauses queue work,
    * and any other event resumes it; when getMsg returns null the previous state holds. Unlike
    * listen, a dequeued function name is not checked for JAVASTOP. Here commit runs on every
    * active pass, even when dequeue found nothing.
    */
   public static void GSMlisten(WFContext pWCtx, WFServiceEventListener pSvc) {
      WFStandardQueue wfQueue = new WFStandardQueue();
      wfQueue.correlation("EXTJAVA");
      boolean lContinue=true;
      boolean lSuspend=false;

      Date dt = new Date();
      System.out.println("Listening...");

      Connection dbConn = pWCtx.getDB().getConnection();

      try {
         dbConn.setAutoCommit(false);

         while (lContinue) {
            try {
               WFServiceEvent se = pSvc.getMsg();
               if (se != null) {
                  lContinue=!se.getMessage().equals("STOP");
                  lSuspend=se.getMessage().equals("SUSPEND");
               }
               if (lContinue && !lSuspend) {
                  if (wfQueue.dequeue(pWCtx)) {
                     pWCtx.getWFErrorStack().clear();

                     dt.setTime(System.currentTimeMillis());
                     System.out.println(dt.toString()+" Executing "+ 
                          wfQueue.payLoad.getItemType()+"/"+wfQueue.payLoad.getItemKey()
                              +" "+ wfQueue.payLoad.getFunctionName());
                     wfQueue.executeFunction(pWCtx);

                     dt.setTime(System.currentTimeMillis());
                     System.out.println(dt.toString()+" Enqueuing "+ 
                          wfQueue.payLoad.getItemType()+"/"+
                          wfQueue.payLoad.getItemKey()+" "+
                          wfQueue.payLoad.getFunctionName()+" "+
                          wfQueue.payLoad.getResult());

                     wfQueue.enqueue(pWCtx);
                  }
                  dbConn.commit( );
               } else {
                  if (lSuspend)
                      try {
                          // Thread.sleep takes milliseconds, so the default WAITTIME of 30 waits
                          // 30 ms between checks while suspended; a non-numeric WAITTIME throws
                          // NumberFormatException out of this method.
                          Thread.sleep(Integer.parseInt(System.getProperty("WAITTIME","30")));
                      } catch (InterruptedException ignored) {}
               }
            } catch (WFException e) {
               System.out.println(e.getMessage());
               System.out.println("Rolling back...");
               lContinue=false;
               dbConn.rollback( );
            }
         } 
         dt.setTime(System.currentTimeMillis());
         System.out.println("Shutting down "+dt.toString());
      } catch (SQLException e) {
         System.out.println("Unable to process queue");
         System.out.println(e.getMessage());
      }
   }


  /**
   * This thread erases the characters the user has typed
   */
  private static class Eraser extends Thread {
    PrintStream out;
    boolean finish = false;
     
    public Eraser (PrintStream out) {
      this.out = out;
    }

    @Override
    public void run () {
      // Every 5 ms it writes a backspace and then a space, blanking the character just echoed. An
      // interrupt that arrives while the thread is not sleeping makes the next sleep throw at
      // once, so an interrupt at any point ends the loop.
      while (!finish) {
        out.print("\b ");
        try { 
          sleep(5); 
        } catch (InterruptedException inte) {
          finish = true;
        }
      }
    }

   /**
     * Read password from stdin while the typed characters are erased.
     *
     * @return a String containing the password, empty if it could not be read
     */
    public static String readPassword () {
      Eraser eraser = new Eraser (System.out);
      eraser.start ();
      BufferedReader in = new BufferedReader (new InputStreamReader
                             (System.in));
      String password = "";
      try {
         password = in.readLine ();
      } catch (IOException ioe) {
      }
      eraser.interrupt (); // stop erasing
      try {
        // The pause lets the eraser thread see its interrupt and stop writing before the caller
        // prints again.
        sleep (100);
      } catch (InterruptedException inte) {}
      return password;
    }
  }

}
