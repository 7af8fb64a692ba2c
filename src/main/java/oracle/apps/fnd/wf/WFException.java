package oracle.apps.fnd.wf;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;

public class WFException extends Exception
{
    public static final String RCS_ID = "$Header: WFException.java 26.1 2005/02/15 09:50:19 dev04 ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

    ErrorStack wErrorStack;

    /**
     * Every construction pushes the message onto the context's error stack under "WFERR", even if
     * it is never thrown. pWCtx must not be null.
     */
    public WFException(WFContext pWCtx, String message)
    {
      super(message);
      wErrorStack = pWCtx.getWFErrorStack();
      wErrorStack.addMessage("WFERR", message);
    }

    /**
     * This method adds a token and its value to the message of the current
     * error. The message is recorded in the ErrorStack.<p>
     */

    public void addToken(String tkn, String value)
    {
        wErrorStack.addToken(tkn, value);
    }
}
