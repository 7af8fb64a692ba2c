/*
 * Unchecked exception that carries an optional source object and an optional causing error
 * alongside its message. Constructors that take a WorkflowContext build the message through
 * WorkflowException.getMessage, and the others use the given text or the cause's own message.
 * getRootException follows the causing error down through WorkflowException chains. The
 * printStackTrace overloads use it to print the underlying failure instead of, or after, this
 * exception's own trace.
 */
package oracle.apps.fnd.wf.common;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Map;

import oracle.apps.fnd.common.VersionInfo;

public class WorkflowRuntimeException 
	extends RuntimeException
	implements Serializable
{
	public static final String RCS_ID =
	  "$Header: WorkflowRuntimeException.java 26.1 2005/02/15 11:32:16 dev ship $";
	/**
	 * Evaluated during class initialisation, so the version string is registered with VersionInfo
	 * as soon as the class is loaded.
	 */
	public static final boolean RCS_ID_RECORDED =
	  VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");

	// -------------------------------------------------------------------------
  // Constructors
	// -------------------------------------------------------------------------
	public WorkflowRuntimeException(String message)
  {
		super(message);
	}

	public WorkflowRuntimeException(WorkflowContext pCtx, Object pSource,
	  String pMessage)
  {
		// A null map is passed here, while the Map overload below hands its map to the same
		// formatter.
		super(WorkflowException.getMessage(pCtx, pMessage, null));
		mSource = pSource;
	}

	public WorkflowRuntimeException(WorkflowContext pCtx, Object pSource,
	  String pMessage, Throwable pError)
  {
		super(WorkflowException.getMessage(pCtx, pMessage, null));
		mSource = pSource;
		mCausingError = pError;
	}

	public WorkflowRuntimeException(WorkflowContext pCtx, Object pSource,
	  String pMessage, Map pMap)
  {
		super(WorkflowException.getMessage(pCtx, pMessage, pMap));
		mSource = pSource;
	}

  public WorkflowRuntimeException(Object source, String msg) {
    super(msg);
    mSource = source;
  }

	public WorkflowRuntimeException(Object pSource, String pMessage,
	  Throwable pException)
  {
		super(pMessage);
		setRootCause(pSource, pException);
	}

	public WorkflowRuntimeException(Throwable pException)
  {
		// pException must be non-null, because its message is read before anything is stored; it
		// is kept as the causing error with no source.
		super(pException.getMessage());
		setRootCause(null, pException);
	}

	// -------------------------------------------------------------------------
  // Non-Public Methods
	// -------------------------------------------------------------------------
	void writeMessage(PrintStream pPrintStream)
  {
		try
    {
			pPrintStream.write(getMessage().getBytes());
		}
		catch(IOException excep){}
	}

	private void setRootCause(Object pSource, Throwable pException)
  {
		mCausingError = pException;
		mSource = pSource;
	}
	
	// ------------------------------------------------------------------------
  // Public Methods
	// ------------------------------------------------------------------------
	public Object getSource()
  {
		return mSource;
	}

	public Throwable getRootException()
  {
		// A WorkflowException cause is asked for its own root, no cause makes this exception its
		// own root, and any other cause is returned as it stands.
		if((mCausingError != null) && (mCausingError instanceof WorkflowException))
			return ((WorkflowException)mCausingError).getRootException();
		else if(mCausingError == null)
			return this;
		else
			return mCausingError;
	}

	public void printStackTrace()
  {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream pPrintStream)
  {
		// With a WorkflowException cause, only the cause's trace is printed and this exception's
		// own trace is skipped. With no cause, only the bare message is written, with no trace and
		// no trailing newline.
		if((mCausingError != null) && (mCausingError != this))
    {
			if(mCausingError instanceof WorkflowException)
      {
				mCausingError.printStackTrace(pPrintStream);
			}
			else
      {
				try
        {
					String heading = "Root Exception:\n\n";
					pPrintStream.write(heading.getBytes());
					getRootException().printStackTrace(pPrintStream);
				}
				catch(IOException excep){}
			}
		}
		else
    {
			writeMessage(pPrintStream);
		}
	}

	public void printStackTrace(PrintWriter pPrintWriter)
  {
		// Unlike the PrintStream overload, this one prints this exception's own trace first, then
		// the heading and the root's trace.
		if((getRootException() != null) && (getRootException() != this))
    {
			String heading = "Root Exception:\n";
			super.printStackTrace(pPrintWriter);
			pPrintWriter.write(heading.toCharArray());
			getRootException().printStackTrace(pPrintWriter);
		}
		else
    {
			super.printStackTrace(pPrintWriter);
		}
	}

	// -------------------------------------------------------------------------
  // Member Variables
	// -------------------------------------------------------------------------
	private Throwable mCausingError;
	private Object mSource;
}
