/*
 * Checked exception carrying only a message; its version header is recorded with VersionInfo when
 * the class is initialized.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

public class NLSContextException extends Exception
{
  public static final String RCS_ID = "$Header: NLSContextException.java 26.2 2003/01/15 11:03:48 jdoe ship $";
  /**
   * Blank final, assigned exactly once by the static initializer at the end of the class.
   */
  public static final boolean RCS_ID_RECORD;

  private static final String CLASS_PREFIX = NLSContextException.class.getName() + ".";


  // Constructor(s)
  public NLSContextException(String msg) {
    super(msg);
  }

  // Static Variable Initializations
  static {
    // Version Information
    RCS_ID_RECORD = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");
  }
}
