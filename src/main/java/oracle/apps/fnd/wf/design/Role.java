package oracle.apps.fnd.wf.design;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Storage of Workflow directory information for a role, such as its
 * notification preference, language, territory, e-mail address and fax
 * number, and its child roles.
 */

public class Role extends DesignBaseComponent
{
  // ------------------------------- S t a t i c ------------------------------
  /**
   * The unique identifier of this version of the Role class
   */
   public static final String RCS_ID="$Header: Role.java 26.0 2005/02/15 08:58:48 wfdev noship $";
   /**
    * Runs once when the class is initialised and registers RCS_ID under this package.
    */
   public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");


   /** Notification Preference Value query method */
   public static final String QUERY        = "QUERY";
   /** Notification Preference Value mailtext method */
   public static final String MAILTEXT     = "MAILTEXT";
   /** Notification Preference Value mailhtml method */
   public static final String MAILHTML     = "MAILHTML";
   /** Notification Preference Value summary method */
   public static final String SUMMARY      = "SUMMARY";


   // ---------------------------- A t t r i b u t e s -------------------------
   private String mNPref;     // Notification Preference
   /**
    * Defaults to "US"; the other preferences start as null.
    */
   private String mLangPref = "US";    // Language Preference
   private String mTerrPref;     // Territory Preference
   private String mEMail;        // EMail Address
   private String mFax;          // Fax Number
   private String mStat;         // Status
   private Calendar mExpDate;    // Expiration Date

   /**
    * Keeps child roles in insertion order. There are no duplicates only when roles are added
    * through addChildRole.
    */
   private ArrayList childRoles = new ArrayList();

   /**
   * Constructor method.
   */
   public Role()
   {
    super();
   }

   public Role(String id)
   {
      super(id);
   }

   public String getNotifcationPref()
   {
      return(mNPref);
   }
   public void setNotifcationPref(String newNPref)
   {
      mNPref = newNPref;
   }
   public String getTerritoryPref()
   {
      return(mTerrPref);
   }
   public void setTerritoryPref(String newTerrPref)
   {
      mTerrPref = newTerrPref;
   }
   public String getLangPref()
   {
      return(mLangPref);
   }
   public void setLangPref(String newLangPref)
   {
      mLangPref = newLangPref;
   }
   public String getEMail()
   {
      return(mEMail);
   }
   public void setEMail(String newEMail)
   {
      mEMail = newEMail;
   }
   public String getFax()
   {
      return(mFax);
   }
   public void setFax(String newFax)
   {
      mFax = newFax;
   }
   public String getStatus()
   {
      return(mStat);
   }
   public void setStatus(String newStat)
   {
      mStat = newStat;
   }
   public Calendar getExpDate()
   {
      return(mExpDate);
   }
   public void setExpDate(Calendar newExpDate)
   {
      mExpDate = newExpDate;
   }

   public List getChildRoles ()
   {
      // Returns the live list, so callers can add to it directly and bypass the duplicate check.
      return childRoles;
   }

   public void addChildRole (Role role)
   {
      // contains compares with equals, so adding an equal role a second time is ignored. A null
      // role is accepted once.
      if (childRoles.contains (role))
      {
         return;
      }
      else
      {
         childRoles.add (role);
      }
   }

} //Role
