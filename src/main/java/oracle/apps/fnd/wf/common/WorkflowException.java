package oracle.apps.fnd.wf.common;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Unable to perform workflow operation.
 * Generic Workflow Exception class.
 */
public class WorkflowException
  extends Exception
  implements Serializable
{

  public static final String RCS_ID = "$Header: WorkflowException.java 26.2 2005/02/17 07:50:21 wfdev1 ship $";
  public static final boolean RCS_ID_RECORDED =
   VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

  /**
   * mCausingError is set only by the constructors that call setRootCause. Without it,
   * getRootException returns this.
   */
  private Throwable mCausingError ;
  private Object mSource;

  /**
  * Creates a generic WorkflowException with a optional empty message
  * @param pMessage Exception message
  */
  public WorkflowException(
    final String pMessage
  )
  {
    super(pMessage);
  }

  /**
  * Creates a WorkflowException
  * @param pSource Source object returning the exception
  * @param pMessage Exception message
  */
  public WorkflowException(
    final WorkflowContext pCtx,
    final Object pSource, 
    final String pMessage,
    final Map pTokens
  )
  {
    // pCtx is passed on to getMessage, which does not use it. The text is the message name plus
    // any tokens.
    super(getMessage(pCtx, pMessage, pTokens));
    mSource = pSource;
  }

  public WorkflowException(
    final WorkflowContext pCtx,
    final Object pSource,
    final String pMessage
  )
  {
    super(getMessage(pCtx, pMessage, null));
    mSource = pSource;
  }

  public WorkflowException(final Object pSource, final String pMessage)
  {
    super(pMessage);
    mSource = pSource;
  }

  /**
  * Creates a WorkflowException, with an underlying cause
  * @param pSource Source object returning the exception
  * @param pMessage Exception message
  * @param pException Underlying causing exception error
  */
  public WorkflowException(
    final WorkflowContext pCtx,
    final Object pSource,
    final String pMessage,
    final Map pTokens,
    final Throwable pException
  )
  {
    super(getMessage(pCtx, pMessage, pTokens));
    // setRootCause also sets mSource, so pSource is not assigned separately here.
    setRootCause(pSource,pException);
  }

  /**
  * Creates a WorkflowException
  * @param pException Exception to be wrapped
  */
  public WorkflowException(final Throwable pException)
  {
    // pException must not be null, or getMessage() throws NullPointerException before the cause is
    // stored.
    super(pException.getMessage());
    setRootCause(null, pException);
  }

  /**
  * Creates a WorkflowException
  * @param pSource Source object of the exception
  * @param pException Exception to be wrapped
  */
  public WorkflowException(final Object pSource, final Throwable pException)
  {
    // This constructor keeps only the wrapped exception's message and does not record it as the
    // cause.
    super(pException.getMessage());
    mSource = pSource;

  }

  /**
  * Gets the very 'root cause' exception
  */
  public Throwable getRootException()
  {
    // Climb up the exception ladder to find the root cause
    if ( mCausingError != null && mCausingError instanceof WorkflowException)
    {
      // Only chains of WorkflowException are followed. Any other cause is returned as-is, without
      // looking at its own cause.
      return ((WorkflowException) mCausingError).getRootException();
    }
    else if (mCausingError == null) return this;
    else return mCausingError;
  }

  /**
  * Gets the primary source object of the exception
  */
  public Object getSource() { return mSource;}

  /**
  * Sets the root cause of the exception error
  */
  private void setRootCause(final Object pSource, final Throwable pException)
  {
    mCausingError = pException;
    mSource = pSource;
  }

  public void printStackTrace(PrintStream pPrintStream)
  {
    // getRootException never returns null, so only the check against this decides the branch.
    if (getRootException() != null && getRootException()!=this)
    {
      try
      {
        // String.valueOf makes a null message print as "null" instead of throwing.
        pPrintStream.write(String.valueOf(getMessage()).getBytes());
        final String causedBy = "\n" +  "Caused By: ";
        pPrintStream.write(causedBy.getBytes());
        // This prints the direct cause's trace, not the root's, and it omits this exception's own
        // stack.
        if(mCausingError != null)
           mCausingError.printStackTrace(pPrintStream);

      }
      catch (IOException io)
      {
      }
    }
    else
    {
      super.printStackTrace(pPrintStream);
    }

  }

  public void printStackTrace()
  {
    printStackTrace(System.err);
  }

  public void printStackTrace(PrintWriter pPrintWriter)
  {
    if (getRootException() != null && getRootException()!=this)
    {
      final String heading  = "Root Exception:" + "\n";
      // Unlike the PrintStream variant, this prints this exception's own trace and then the root
      // exception's trace.
      super.printStackTrace(pPrintWriter);
      pPrintWriter.write(heading.toCharArray());
      getRootException().printStackTrace(pPrintWriter);
    }
    else
    {
      super.printStackTrace(pPrintWriter);
    }
  }
  
  /**
   * pCtx is not used. For "ERR" with tokens {A=1} the result is "ERR\n\tTOKEN :\tA = 1". Token
   * order follows the map's iteration order. A null name gives "WF_UNKOWN_ERROR", spelled as is,
   * and any tokens are dropped.
   */
  public static String getMessage (WorkflowContext pCtx, String messageName, Map tokens)
  {
    if (messageName != null) {
      if (tokens != null) {
        Iterator keys = tokens.keySet().iterator();
        while (keys.hasNext()) {
          String key = (String) keys.next();
          messageName = messageName + "\n\tTOKEN :\t" + key + " = " + tokens.get(key); 

        }
      }
    } else messageName = "WF_UNKOWN_ERROR";
    return messageName.toString();
  }
}
