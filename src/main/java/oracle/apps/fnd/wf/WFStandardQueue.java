/*
 * Provides a queue wrapper that moves workflow messages through JdbcWFStandardQueue and runs the
 * Java class each message names. Enqueue passes item fields to the JDBC layer. Dequeue clears the
 * public payLoad and then copies fields into it from JdbcWFStandardQueue's static payload.
 * executeFunction then loads the class named by payLoad.functionName and calls initialize, execute
 * and getResult on it in that order. JDBC failures are thrown as WFException, while
 * executeFunction records failures on the context's error stack and returns false.
 */
package oracle.apps.fnd.wf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;

public class WFStandardQueue extends WFQueue
{
   public static final String RCS_ID = "$Header: WFStandardQueue.java 26.11 2002/11/23 21:54:27 jdoe ship $";
   /**
    * Evaluated once at class initialization, so the header string goes to
    * VersionInfo.recordClassVersion before any queue method runs.
    */
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");
    /**
     * Holds the current message: dequeue fills it, enqueue(pWCtx) reads it, and executeFunction
     * hands it to the loaded class, whose getResult may write into it.
     */
    public WFPayLoad payLoad = new WFPayLoad();

    public WFStandardQueue()
    {
        // Starts the inherited correlation as empty rather than null, because dequeue(pWCtx)
        // passes it to the JDBC layer.
        correlation = new String("");
    }

    /**
     * Nulls every payload field except actID; dequeue calls this first, so a false dequeue leaves
     * these fields null.
     */
    void reset()
    {
        payLoad.itemType = null;
        payLoad.itemKey = null;
        payLoad.functionName = null;
        payLoad.paramList = null;
        payLoad.result = null;
        payLoad.errorStack = null;
    }

    public String getFunctionName()
    {
        return payLoad.functionName;
    }

    /**
     * Returns false when the JDBC enqueue reports failure; any exception becomes WF_ENQUEUE_ERROR,
     * with the original message as the MESSAGE token.
     */
    public boolean enqueue(WFContext pWCtx
        ,String pItemType
        ,String pItemKey
        ,BigDecimal pActID
        ,String pResult
        ,String pAttrList
        ,String pCorrelation
        ,String pErrorStack)
        throws WFException    {

       JdbcWFStandardQueue jdbcQueue = new JdbcWFStandardQueue();

       try
       {
          if (!jdbcQueue.enqueue( pWCtx
                                    ,pItemType
                                    ,pItemKey
                                    ,pActID
                                    ,pResult
                                    ,pAttrList
                                    ,pCorrelation
                                    ,pErrorStack))
          {
             return false;
          }

       }
       catch(Exception e)
       {
         WFException wfe = new WFException(pWCtx, "WF_ENQUEUE_ERROR");
         wfe.addToken("MESSAGE", e.getMessage());
         throw wfe;
       }
       return true;
    }

    public boolean enqueue(WFContext pWCtx) throws WFException
    {
        // Error-stack messages are joined and cut to 200 characters, so a 350-character text keeps
        // characters 0 to 199.
        ErrorStack es = pWCtx.getWFErrorStack();
        if (es != null && es.getMessageCount() > 0)
        {
            String eMessages = new String(es.getAllMessages());
            // Truncate message string to 200 characters
            if (eMessages.length() > 200)
                eMessages = eMessages.substring(0,200);
            payLoad.errorStack(eMessages);
            System.out.println(payLoad.getErrorStack());
        }
        // The item type is passed in the correlation position.
        return enqueue(pWCtx
                        ,payLoad.getItemType()
                        ,payLoad.getItemKey()
                        ,payLoad.getActID()
                        ,payLoad.getResult()
                        ,payLoad.getParamList()
                        ,payLoad.getItemType()
                        ,payLoad.getErrorStack());
    }

    public boolean dequeue(WFContext pWCtx
                    ,BigDecimal pDequeueMode
                    ,BigDecimal pNavigation
                    ,String pCorrelation
                    ,String pItemType)
                    throws WFException {

        reset();

        try
        {
            JdbcWFStandardQueue outBound = new JdbcWFStandardQueue();

            // Dequeue results are written to JdbcWFStandardQueue's static payLoad, not to
            // outBound.
            boolean lDequeueOK = JdbcWFStandardQueue.dequeue(pWCtx
                                     ,pDequeueMode
                                     ,pNavigation
                                     ,pCorrelation
                                     ,pItemType);
            // A timeout flag turns an otherwise successful dequeue into false.
            lDequeueOK &= !outBound.getTimeOut();
            if (!lDequeueOK)
               return false;

            // These copies must follow a successful dequeue, because the static payload is shared
            // by every caller.
            payLoad.itemType(JdbcWFStandardQueue.payLoad.getItemType());
            payLoad.itemKey(JdbcWFStandardQueue.payLoad.getItemKey());
            payLoad.actID(JdbcWFStandardQueue.payLoad.getActID());
            payLoad.functionName(JdbcWFStandardQueue.payLoad.getFunctionName());
            payLoad.paramList(JdbcWFStandardQueue.payLoad.getParamList());
            payLoad.result(JdbcWFStandardQueue.payLoad.getResult());
            // Sets the error stack to empty rather than null, unlike reset.
            payLoad.errorStack("");
        }
        catch(Exception e)
        {
            WFException wfe = new WFException(pWCtx, "WF_DEQUEUE_ERROR");
            wfe.addToken("MESSAGE", e.getMessage());
            throw wfe;
        }
        return true;
    }
    public boolean dequeue(WFContext pWCtx) throws WFException
    {
        // Uses remove mode, first-message navigation, the stored correlation and an empty item
        // type.
        return dequeue(pWCtx, REMOVE, FIRSTMESSAGE, correlation, "");
    }
    public boolean executeFunction(WFContext pWCtx)
    {
        Object o = null;
        ErrorStack es = pWCtx.getWFErrorStack();

        // A message with no function name counts as success with nothing run.
        if (payLoad.functionName == null)
            return true;
        else
        {
          // Load the named class and call initialize, execute and getResult on it
          try
          {
            Class c = Class.forName(payLoad.functionName);
            // The named class needs an accessible no-argument constructor, or newInstance throws
            // and the general catch reports it.
            o = c.newInstance();

            Method m = c.getMethod("initialize", new java.lang.Class[] {WFContext.class, WFPayLoad.class});
            m.invoke(o, new java.lang.Object[] {pWCtx, payLoad});

            m = c.getMethod("execute", new java.lang.Class[] {WFContext.class});
            m.invoke(o, new java.lang.Object[] {pWCtx});

            m = c.getMethod("getResult", new java.lang.Class[] {WFPayLoad.class});
            m.invoke(o, new java.lang.Object[] {payLoad});
          }
          catch (InvocationTargetException e)
          {
            Throwable cause = e.getTargetException();
            System.out.println(cause);
            System.out.println(cause.getMessage());
            es.addMessage("WFERR", "WF_JAVA_EXECUTION_ERROR");
            es.addToken("CLASSNAME", payLoad.functionName);
            es.addToken("ERRMESSAGE", cause.getMessage());
            return false;
          }
          catch (Exception e)
          {
            System.out.println("Unable to load class " + payLoad.functionName);
            System.out.println(e);
            es.addMessage("WFERR", "WF_CLASS_UNLOADABLE");
            es.addToken("CLASSNAME", payLoad.functionName);
            es.addToken("ERRMESSAGE", e.toString());
            return false;
          }
        }

        return (true);
    }
    public void setDequeueDelay(WFContext pWCtx, int dequeueDelay) throws WFException{


        // 30 becomes a BigDecimal of 30 with scale 0.
        BigDecimal bd = new BigDecimal(dequeueDelay);
        if (!JdbcWFStandardQueue.setDequeueDelay( pWCtx, bd))
        {
            WFException wfe = new WFException(pWCtx, "WF_SETDEQUEUEDELAY_ERROR");
            throw wfe;
        }
    }
}
