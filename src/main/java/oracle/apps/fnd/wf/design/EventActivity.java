package oracle.apps.fnd.wf.design;

import oracle.apps.fnd.common.VersionInfo;

public class EventActivity extends Activity {
    public static final String RCS_ID = "$Header: EventActivity.java 26.1 2005/04/15 21:48:39 wfdev noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

    /**
     * Names of internal event attributes all start with "#".
     */
    public static final String DB_EVENT_MESSAGE_ATTR_NAME="#EVENTMESSAGE";
    public static final String DB_EVENT_KEY_ATTR_NAME    ="#EVENTKEY";        
    public static final String DB_EVENT_NAME_ATTR_NAME   ="#EVENTNAME";        
    public static final String DB_EVENT_TO_AGENT_ATTR_NAME ="#EVENTTOAGENT";        
    public static final String DB_EVENT_OUT_AGENT_ATTR_NAME="#EVENTOUTAGENT";        

  String mFilter;
  String mAction;

  public EventActivity() { 
    super();
  }

  public EventActivity(String id) { 
    super(id);
  }

  /**
   * Builds a CONSTANT, LOCAL activity attribute with an empty default value and adds it as a child
   * of this activity.
   */
  private void addInternalAttribute(String pAttributeName, String pValueType) {
        // must create an activity attribute on the fly
        ActivityAttribute attribute = new ActivityAttribute(pAttributeName);
        attribute.setValueType(Attribute.ATTRVTYPE_CONSTANT);
        attribute.setName("java.util.String");
        attribute.setDirection(ActivityAttribute.LOCAL);
        attribute.setDefaultValue("");
        this.addChild(attribute);
    }
                           
  /**
   * Copy the value of the given activity to this activity.
     * @param comp source component
     */
  public void assign(DesignBaseComponent comp)   {     
    // Filter and action are copied only when the source is an EventActivity. Otherwise only the
    // base fields are assigned.
    super.assign(comp);
    
    if (comp instanceof EventActivity) {            
      EventActivity ea=(EventActivity)comp;         
      this.setFilter(ea.getFilter());
      this.setAction(ea.getAction()); 
    }
  }


  public String getType()   {
    return EVENT_TYPE;
  } 
  

  /**
   * Set the filter
     * @param filter String
     */
  public void setFilter(String filter)  {
    mFilter = filter;
  }     

  /**
   * Obtain the filter
     * @return filter
     */
  public String getFilter()   { 
    return mFilter;
  }     


  /**
   * Set the action
     * @param action String
     */
  public void setAction(String action)  {
    mAction = action;        
  }     

  /**
   * Obtain the action
     * @return action
     */
  public String getAction()   { 
    return mAction;
  }    
}
