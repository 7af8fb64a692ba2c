/*
 * Every method returns a constant or its own argument, reading and keeping no state. Callers
 * therefore always see a valid session, and the NLS calls leave language settings unchanged.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 * <code>WebSession</code> offers session and NLS context operations; in this
 * class they all succeed without doing any work.
 *
 */
public final class WebSession
{

  public static final String RCS_ID = 
    "$Header: WebSession.java 26.9 2004/12/02 10:38:35 devthree noship $";
  public static final boolean RCS_ID_RECORD = 
    VersionInfo.recordClassVersion(RCS_ID, 
                                   "oracle.apps.fnd.wf.mailer");

    
  // ---------------------------------------------------------------------------
  //                               Private Constants
  // ---------------------------------------------------------------------------
  private static final String CLASS_PREFIX = WebSession.class.getName() + ".";

  public boolean createSession(int userId, int respId, int appId)
  {
    return true;
  }  

  public boolean verifySession()
  {
    return true;
  }  

  public boolean setNLSContext(String language, String territory)
  {
    return true;
  }
    
  public boolean resetNLSContext()
  {
    return true;
  }
    
  String getReturnMessage()
  {
    return new String();
  }
    
  /**
   * This returns null rather than an empty array, so callers must check it before indexing.
   */
  public String[] getSessionCookie()
  {
    return null;
  }

  void close()
  {
    return;
  }

  public static boolean validateConnection(int userId, int respId, int appId)
  {
    return true;
  }  

  /**
   * The argument comes back as is; nothing is added to the URL.
   */
  public String getMacUrl(String fwkurl)
  {
    return fwkurl;
  }
    
  /**
   * This is always 0, the same for every caller.
   */
  public int getCurrentSessionId()
  {
    return 0;
  }
  
  public boolean isInitialized()
  {
    return true;
  }
}
