/*
 * Describes an activity attribute with a direction string, and fills in its protect and custom
 * levels from its parent before the inherited reference resolution runs.
 */
package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

public class ActivityAttribute extends Attribute {

    public static final String RCS_ID = "$Header: ActivityAttribute.java 26.1 2005/03/31 01:36:56 dev3 noship $";
    public static final boolean RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

    /**
     * Direction values; setDirection stores any string without checking it against these.
     */
    public static final String OUT = "OUT";
    public static final String IN = "IN";
    public static final String INOUT = "INOUT";
    public static final String LOCAL = "LOCAL";

    private String mDirection;

    public ActivityAttribute() {
        super();
    }

    public ActivityAttribute(String pName) {
        super(pName);
    }

    public String getDirection() {
        return mDirection;
    }

    public void setDirection(String pDirection) {
        mDirection = pDirection;
    }

    // protection and custom levels
    public void resolveReference( Version pVersion )
    {
       // Each level still equal to DEFAULT_LEVEL takes the parent's level on its own; for example
       // protect "-10" under a parent with protect "20" becomes "20", while a custom level of "5"
       // is kept. The parent is cast to DesignBaseComponent.
       AccessController ac = getAccessController();
       if( AccessController.DEFAULT_LEVEL.equals( ac.getProtectLevel() ) )
       {
          // set to its parent value
          ac.setProtectLevel( ((DesignBaseComponent)getParent()).getAccessController().getProtectLevel() );
       }
       if( AccessController.DEFAULT_LEVEL.equals( ac.getCustomLevel() ) )
       {
          // set to its parent value
          ac.setCustomLevel( ((DesignBaseComponent)getParent()).getAccessController().getCustomLevel() );
       }
       super.resolveReference( pVersion );
    }

}
