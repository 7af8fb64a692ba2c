package oracle.apps.fnd.wf.design;

import java.util.Calendar;

import oracle.apps.fnd.common.VersionInfo;

/**
 * The {@link Version} class is used to record information about a
 * version of a given {@link DesignBaseComponent}: its version number and
 * the dates it is valid from and to.
 * <p>
 * The version number -1 denotes the latest version.
 *
 */
public class Version implements Cloneable
{
  // ------------------------------- S t a t i c ------------------------------
  /**
   * The unique identifier of this version of the Version class
   */
  public final static String RCS_ID="$Header: Version.java 26.0 2005/02/15 08:59:03 wfdev noship $";
  /**
   * Runs once when the class is initialised and registers RCS_ID under this package.
   */
  public final static boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

  // ---------------------------- I n s t a n c e  ----------------------------
  // ------------------------------ Attributes/State ---------------------------
  int versionNumber;
  /**
   * Both dates are stored as given, and nothing checks their order.
   */
  Calendar mValidFrom;
  Calendar mValidTo;

  // -------------------------------- M e t h o d s ----------------------------
  static public Version currentVersion()
  { return(new Version(-1)); }

  /**
   * This method initialises a very simple Version object.
   */
  public Version(int pVersionNumber)
  {
    // Any number is accepted, and -1 means the latest version. currentVersion returns a new object
    // on each call, so compare versions with equals, not ==.
    versionNumber = pVersionNumber;
  }

  public int getVersionNumber()
  { return(versionNumber); }

  /**
   * This method returns "true" if this the latest version.
   */
  public boolean isLatestVersion()
  { return(versionNumber == -1); }

  /**
   * This method clones the Version object
   */
  public Object clone()
  { return(new Version(getVersionNumber())); }

  /**
   * This overloads rather than overrides Object.equals, so it applies only when the argument's
   * static type is Version. hashCode and collection lookups stay identity-based. A null argument
   * equals only the latest version, e.g. new Version(-1).equals(null) is true.
   */
  public boolean equals(Version pVersion)
  {
     if (pVersion == null)
     {
        return versionNumber == -1;
     }
     else
     {
        return versionNumber == pVersion.getVersionNumber();
     }
  }

  /**
   * clone copies only the number, so the validity dates are not carried over.
   */
  public void setValidFrom(Calendar pValidFrom)
  {
    mValidFrom = pValidFrom;
  }

  public Calendar getValidFrom()
  {
    return(mValidFrom);
  }

  public void setValidTo(Calendar pValidTo)
  {
    mValidTo = pValidTo;
  }

  public Calendar getValidTo()
  {
    return(mValidTo);
  }

   public String toString()
   {
      // Prints the bare number, e.g. "-1" for the latest version.
      return versionNumber + "";
   }
  // ---------------------------------------------------------------------------

} // Version
