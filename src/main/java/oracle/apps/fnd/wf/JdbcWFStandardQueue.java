/*
 * Sends and receives workflow queue messages by calling the database package Wfj_Queue through
 * JDBC callable statements. enqueue passes seven values to EnqueueInbound. dequeue calls
 * DequeueOutbound and copies the returned message into the static payLoad and messageHandle.
 * setDequeueDelay passes a single delay value. Each method takes its connection from the context's
 * database, binds the values, runs one anonymous PL/SQL block and closes the statement in a
 * finally block. Because payLoad starts as null, an instance must be constructed before dequeue
 * can store a message.
 */
package oracle.apps.fnd.wf;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;

public class JdbcWFStandardQueue
{
    public static final String RCS_ID = "$Header: JdbcWFStandardQueue.java 26.5 2002/08/02 20:41:53 dev01 ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");
    
    /**
     * Shared by every caller in the JVM; dequeue overwrites its fields each time a message
     * arrives.
     */
    public static WFPayLoad payLoad = null;
    /**
     * Sent into dequeue as the IN value of slot 11 and replaced by the handle the database
     * returns.
     */
    protected static String messageHandle = null;
    protected static boolean timeOut; // boolean for dequeue, if timeout

    /**
     * Reads the static flag, so it reports the latest dequeue made through any instance.
     */
    boolean getTimeOut()
    {
        return timeOut;
    }
    /**
     * Resets all three shared statics, which discards any payload and handle left by an earlier
     * dequeue.
     */
    JdbcWFStandardQueue()
    {
        payLoad = new WFPayLoad();
        messageHandle = new String();
        timeOut = true;
    }

    public static boolean enqueue(WFContext wCtx, String pItemType, 
      String pItemKey, BigDecimal pActID,
      String pResult, String pAttrList, String pCorrelation, String pErrorStack)
      throws WFQueueException
    {
       wCtx.getWFErrorStack();
       String sql = "Begin Wfj_Queue.EnqueueInbound(:1,:2,:3,:4,:5,:6,:7); End;";
       OracleCallableStatement ocStmt = null;
       try
       {
          Connection dbConn = wCtx.getDB().getConnection();
          if (dbConn == null)
          {
             System.out.println("No database connection");
             throw new WFQueueException("No database connection");
          }  
          // The cast works only on an Oracle driver connection; a ClassCastException here is not
          // caught by the SQLException handler.
          ocStmt = (OracleCallableStatement)dbConn.prepareCall(sql);   
          ocStmt.setString(1, pItemType);
          ocStmt.setString(2, pItemKey);
          ocStmt.setBigDecimal(3, pActID);
          ocStmt.setString(4, pResult);
          ocStmt.setString(5, pAttrList);
          ocStmt.setString(6, pCorrelation);
          ocStmt.setString(7, pErrorStack);
          ocStmt.execute();
          ocStmt.close();
          // Always true when it returns; failure shows only as a WFQueueException.
          return true;
       }
       catch (SQLException e)
       {
          System.out.println("enqueue sql statement executed fail:"
                            + e.getMessage());
          throw new WFQueueException ("enqueue sql statement executed fail:"
                            + e.getMessage());
       }
       finally
       {
          // Runs on both success and failure; close errors are swallowed so they cannot replace
          // the exception already being thrown.
          try { if (ocStmt != null) ocStmt.close(); } catch (SQLException e1) { }
       }
     }

     public static boolean dequeue(WFContext wCtx, BigDecimal pDequeueMode, 
       BigDecimal pNavigation,
       String pCorrelation, String pItemType)
       throws WFQueueException
     {
       wCtx.getWFErrorStack();
       String sql = "Begin Wfj_Queue.DequeueOutbound(:1,:2,:3,:4,:5,:6,:7," +
                    ":8,:9,:10,:11,:12); End;";
       // Set before the call so that a failed dequeue leaves the flag reading as timed out.
       timeOut = true;
       OracleCallableStatement ocStmt = null;
       try
       {
            Connection dbConn = wCtx.getDB().getConnection();
            if (dbConn == null)
            {
                System.out.println("dbConn = null");
                throw new WFQueueException("No Database connection");
            }
            ocStmt = (OracleCallableStatement)dbConn.prepareCall(sql);                                                         
            
            ocStmt.setBigDecimal(1, pDequeueMode);
            ocStmt.setBigDecimal(2, pNavigation);
            ocStmt.setString(3, pCorrelation);
            ocStmt.setString(4, pItemType);
            // The numbers are the maximum lengths registered for the VARCHAR out values; slots 5
            // to 12 come back from the procedure.
            ocStmt.registerOutParameter(5, Types.VARCHAR, 0, 8);   // itemtype
            ocStmt.registerOutParameter(6, Types.VARCHAR, 0, 240); // itemkey
            // Registered with scale 2, which matches the getBigDecimal(7,2) read below.
            ocStmt.registerOutParameter(7, Types.DECIMAL, 2);    // actid
            ocStmt.registerOutParameter(8, Types.VARCHAR, 0, 200); // request,"plengine/function"
            ocStmt.registerOutParameter(9, Types.VARCHAR, 0, 4000); // params
            ocStmt.registerOutParameter(10, Types.VARCHAR, 0, 30); // result
            // Slot 11 is IN OUT: the current handle goes in, and the returned handle is kept only
            // when a message arrives.
            ocStmt.setString(11, messageHandle);
            ocStmt.registerOutParameter(11, Types.VARCHAR, 0, 2000); // handle
            ocStmt.registerOutParameter(12, Types.VARCHAR, 0, 5); // timeout
            ocStmt.execute();

            String lTimeOut = new String(ocStmt.getString(12));

            // Only the text "TRUE", in any letter case, means timed out; for example "true" gives
            // true, while "FALSE" or "T" gives false.
            if (lTimeOut.equalsIgnoreCase("TRUE"))
              timeOut = true;
            else
              timeOut = false;
            // On a timeout the payload is left untouched, so it still holds the previous message's
            // values.
            if (!timeOut)
            {
              payLoad.itemType(ocStmt.getString(5));
              payLoad.itemKey(ocStmt.getString(6));
              payLoad.actID(ocStmt.getBigDecimal(7,2));
              payLoad.functionName(ocStmt.getString(8));
              payLoad.paramList(ocStmt.getString(9));
              payLoad.result(ocStmt.getString(10));
              messageHandle = ocStmt.getString(11);
            }
            ocStmt.close();
            return true;
         }
         catch (SQLException e)
         {
            System.out.println("dequeue sql statement executed fail:"
                            + e.getMessage());
            throw new WFQueueException ("dequeue sql statement executed fail:"
                            + e.getMessage());
         }
         finally
         {
            try { if (ocStmt != null) ocStmt.close(); } catch (SQLException e1) { }
         }
      }

      /**
       * Unlike the queue calls, failures are raised as WFException, whose constructor adds the
       * message to the context's error stack.
       */
      public static boolean setDequeueDelay(WFContext wCtx,
       BigDecimal pDequeueDelay) throws WFException
      {
       wCtx.getWFErrorStack();
       String sql = "Begin Wfj_Queue.setDequeueDelay(:1); End;";
       CallableStatement cStmt = null;
       try
       {
          Connection dbConn = wCtx.getDB().getConnection();
          if (dbConn == null)
          {
             System.out.println("dbConn = null");
             throw new WFException(wCtx, "No Database connection");
          }
          cStmt = dbConn.prepareCall(sql);
          cStmt.setBigDecimal(1,pDequeueDelay);
          cStmt.execute();
          cStmt.close();
          return true;
       }
       catch (SQLException e)
       {
          System.out.println("set dequeue delay executed fail:"
                            + e.getMessage());
          throw new WFException (wCtx,
              "set dequeue delay executed fail:"
                            + e.getMessage());
       }
       finally
       {
          try { if (cStmt != null) cStmt.close(); } catch (SQLException e1) { }
       }
     }
}
