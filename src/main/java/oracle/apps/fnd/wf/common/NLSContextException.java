package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

public class NLSContextException extends Exception
{
  public static final String RCS_ID = "$Header: NLSContextException.java 26.2 2003/01/15 11:03:48 jdoe ship $";
  /**
   * Blank final, assigned in the static block at the end of the class.
   */
  public static final boolean RCS_ID_RECORD;

  /**
   * Static initializers run in textual order, so this class lookup happens before the version is
   * recorded below.
   */
  private static final String CLASS_PREFIX =
    (NLSContextException.nlsContextExceptionClass == null ?
     (NLSContextException.nlsContextExceptionClass = NLSContextException.classForName("oracle.apps.fnd.wf.common.NLSContextException")):NLSContextException.nlsContextExceptionClass).getName()+".";


  // Constructor(s)
  public NLSContextException(String msg) {
    super(msg);
  }

  // Class method(s)
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) 
    {
      NoClassDefFoundError ncdf = new NoClassDefFoundError();
      // Converts the checked lookup failure into an Error that a static initializer may throw,
      // keeping it as the cause.
      throw (NoClassDefFoundError)ncdf.initCause(cnfe);
    }
  }


  // Static Variables
  static Class nlsContextExceptionClass;

  // Static Variable Initializations
  static {
    // Version Information
    RCS_ID_RECORD = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");
  }
}
