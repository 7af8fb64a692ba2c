/*
 * Holds the access settings of a design component: three role names (read, execute, write) and two
 * levels (custom and protect), all kept as strings. Roles start null and levels start at
 * DEFAULT_LEVEL; assign copies all five values from another controller in one call.
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;

public class AccessController extends BaseComponent
{
     public static final String RCS_ID = "$Header: AccessController.java 26.1 2005/03/31 01:36:51 dev3 noship $";
     public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

     /**
      * Marker for a level that has not been set; ActivityAttribute.resolveReference replaces a
      * level equal to it with the parent component's level.
      */
     public static final String DEFAULT_LEVEL = "-10";

     private String mReadRole;
     private String mExecuteRole;
     private String mWriteRole;
     private String mCustomLevel = DEFAULT_LEVEL;
     private String mProtectLevel = DEFAULT_LEVEL;

     /**
      * Reads the other controller's private fields directly; a null argument throws
      * NullPointerException on the first copy, before anything changes.
      */
     public void assign( AccessController pAccessController ) {
       mReadRole = pAccessController.mReadRole;
       mExecuteRole = pAccessController.mExecuteRole;
       mWriteRole = pAccessController.mWriteRole;
       mCustomLevel = pAccessController.mCustomLevel;
       mProtectLevel = pAccessController.mProtectLevel;
     }

     public String getCustomLevel()
     {
        return mCustomLevel;
     }

     public void setCustomLevel( String pCustomLevel )
     {
        mCustomLevel = pCustomLevel;
     }

     public String getProtectLevel()
     {
        return mProtectLevel;
     }

     public void setProtectLevel( String pProtectLevel )
     {
        mProtectLevel = pProtectLevel;
     }

     public String getReadRole()
     {
        return mReadRole;
     }

     public void setReadRole( String pReadRole )
     {
        mReadRole = pReadRole;
     }

     public String getExecuteRole()
     {
        return mExecuteRole;
     }

     public void setExecuteRole( String pExecuteRole )
     {
        mExecuteRole = pExecuteRole;
     }

     public String getWriteRole()
     {
        return mWriteRole;
     }

     public void setWriteRole( String pWriteRole )
     {
        mWriteRole = pWriteRole;
     }

}
