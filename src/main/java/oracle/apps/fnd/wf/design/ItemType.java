/*
 * Models a workflow item type as a design component whose children are activities, processes,
 * messages, lookup types and item attributes, together with its own persistence settings, role
 * names and selector function. Most lookups go through the inherited getChildrenByType and
 * getChildOnDemand, and the typed accessors check the returned subtype and raise
 * WorkflowRuntimeException on a mismatch. The date-based getActivity instead queries the store's
 * loader through the nested DatePredicate, which binds one date to both placeholders. loadChildren
 * and saveChildren walk the child types in fixed orders, and verify adds naming checks on top of
 * the inherited ones.
 */
package oracle.apps.fnd.wf.design;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Predicate;
import oracle.apps.fnd.wf.common.Store;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowRuntimeException;

public class ItemType
  extends DesignBaseAttributeComponent
{

// ---------------------------------------------------
// ------------------ ATTRIBUTES ---------------------
// ---------------------------------------------------

  public static final String RCS_ID="$Header: ItemType.java 26.1 2005/03/02 03:47:37 wfdev noship $";
  /**
   * Evaluated during class initialization, registering the header string with VersionInfo under
   * the package name.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

  // selector to work on the item type
  private Function mSelector;
  /**
   * Holds PTYPE_PERM or PTYPE_TEMP, or null until a valid value has been set.
   */
  private String mPersistenceType;
  private int    mPersistenceDuration;
  
  // has this item type been loaded
  private boolean mLoaded = false;

  private String  mReadRoleName;
  private String  mWriteRoleName;
  private String  mExecuteRoleName;

  // Generated name; when not set, the internal name is used instead
  private String mGeneratedName;

// ---------------------------------------------------
// ----------------- PERSISTENCE TYPES ---------------
// ---------------------------------------------------

  public static final String PTYPE_PERM = "PERM";
  public static final String PTYPE_TEMP = "TEMP";
  
// ---------------------------------------------------
// ---------------- CONSTRUCTORS ---------------------
// ---------------------------------------------------

  public ItemType() 
  { 
    super();
  }

  public ItemType(String pInternalName) 
  { 
    super(pInternalName); 
    
  }

// ---------------------------------------------------
// --------------------  METHODS ---------------------
// ---------------------------------------------------
  public List getFunctions()
  {
    return getChildrenByType(Function.class);
  }

  public Attribute getAttribute(String pName)
  {
    return (ItemAttribute)getChildByTypeAndName(ItemAttribute.class,pName);
  }

  public Function getSelector()
  {
    return mSelector;
  }

  public void setSelector(Function pSelector)
  {
    mSelector=pSelector;
    addChild(pSelector);
  }

  /**
   * Rejects an Activity whose id equals the id of an Activity already among the children; for
   * example, adding a second activity with an existing id throws WF_DESIGN_ENTITY_ERROR. Other
   * kinds of child skip the scan and go straight to the superclass.
   */
  public void addChild(BaseComponent pChild)
  {
    if(pChild instanceof Activity)
    {
      Iterator iter = getChildren().iterator();
      while(iter.hasNext())
      {
        BaseComponent base = (BaseComponent)iter.next();
        if((base instanceof Activity) && (base.getId().equals(pChild.getId())))
        {
          throw new WorkflowRuntimeException(getWorkflowContext(), this, "WF_DESIGN_ENTITY_ERROR");
        }
      }
    }
    super.addChild(pChild);
  }
  
  public String getPersistenceType()
  {
    return mPersistenceType;
  }
  
  /**
   * Anything other than exactly "PERM" or "TEMP", including null or "perm", is ignored and the
   * previous value is kept.
   */
  public void setPersistenceType(String pPersistenceType)
  {
    if((pPersistenceType != null) && (PTYPE_PERM.equals(pPersistenceType) || PTYPE_TEMP.equals(pPersistenceType)))
      mPersistenceType = pPersistenceType;
  }

  public int getPersistenceDuration()
  {
    return mPersistenceDuration;
  }
  
  /**
   * Stored as given, with no range check, so zero or negative values are accepted.
   */
  public void setPersistenceDuration(int pPersistenceDays)
  {
    mPersistenceDuration = pPersistenceDays;
  }
  
  private boolean isLoaded()
  {
    return mLoaded;
  }
  
  private void setLoaded(boolean pLoaded)
  {
    mLoaded = pLoaded;
  }

  public String getReadRole()
  {
    return mReadRoleName;
  }

  public void setReadRoleName(String pReadRoleName)
  {
    mReadRoleName = pReadRoleName;
  }

  public String getWriteRole()
  {
    return mWriteRoleName;
  }

  public void setWriteRoleName(String pWriteRoleName)
  {
    mWriteRoleName = pWriteRoleName;
  }

  public String getExecuteRole()
  {
    return mExecuteRoleName;
  }

  public void setExecuteRoleName(String pExecuteRoleName)
  {
    mExecuteRoleName = pExecuteRoleName;
  }

  // the version is currently not taken into account
  private Activity getActivity(Class pType, String pActivityName, Version pVersion)
  {
    // A null type widens the search to any Activity.
    Class clazz = pType != null?pType:Activity.class;
    return (Activity)getChildOnDemand(clazz, pActivityName);
  }

   /**
   * Get an activity based on its symbolic name, and the date for which it must be valid.
   * 
   * @param pName           name of the activity
   * @param pDate           date for which the activity entity must validate (begin and end dates)
   *        if null, a WorkflowException is raised.
   * @throws WorkflowException if the result does not hold exactly one activity.
   * @return Activity
   */
  public Activity getActivity(String pName, Calendar pDate)
    throws WorkflowException
  {
    // The cast requires the store to be a DesignStore; any other store type raises
    // ClassCastException here.
    WorkflowContext ctx = ((DesignStore)getStore()).getContext();
    // The date is checked before the query is built, so no predicate is created without a date.
    if(pDate == null)
      throw new WorkflowException(ctx, this, "WF_FIELD_REQUIRED", getErrorTokens());
    Activity ret = null;
    StringBuffer where = new StringBuffer();
    // quotes are doubled so the names stay inside the SQL literals
    where.append(" ITEM_TYPE='"). append(String.valueOf(getName()).replace("'", "''")).append("'");
    where.append(" AND NAME ='") .append(String.valueOf(pName).replace("'", "''")).append("'");
    where.append(" AND BEGIN_DATE < :1");
    where.append(" AND ((END_DATE is NULL) OR (END_DATE > :2))");
    
    DatePredicate predicate = new DatePredicate(where.toString());
    // setDate clones the calendar, so later changes to pDate do not alter the bound value.
    predicate.setDate(pDate);

    List list = getStore().getLoader().find(ctx, Activity.class, predicate);
    // Exactly one row is required. Zero matches, or two overlapping rows, both raise
    // WF_ACTIVITY_DESIGN_ERROR with the filter, date and row count as tokens, for example
    // CARDINALITY "2".
    if(list.isEmpty() || (list.size() > 1))
    {
      Map tokens = getErrorTokens();
      tokens.put("PREDICATE", predicate.toString());
      tokens.put("DATE", pDate.getTime());
      tokens.put("CARDINALITY", String.valueOf(list.size()));
      throw new WorkflowException(ctx, this, "WF_ACTIVITY_DESIGN_ERROR", tokens);
    }
    else
    {
      ret = ((Activity)list.get(0));
    }
    return ret;
  }

  /**
   * Looks the child up by Notification type and name. A null result also fails the instanceof
   * check, so a missing notification raises WF_DESIGN_ENTITY_ERROR with NAME and VERSION tokens
   * rather than returning null.
   */
  public Notification getNotification(String pNotificationName, Version pVersion)
  {
    Activity ret = getActivity(Notification.class, pNotificationName, pVersion);
    if(ret instanceof Notification)
      return(Notification)ret;
    else
    {
      HashMap map = new HashMap();
      map.put("VERSION",pVersion);
      map.put("NAME",pNotificationName);
      throw new WorkflowRuntimeException(getWorkflowContext(), this, "WF_DESIGN_ENTITY_ERROR",map);
    }
  }

  /**
   * Same pattern as getNotification for event activities: a missing or mistyped child raises
   * WF_DESIGN_ENTITY_ERROR.
   */
  public EventActivity getEventActivity(String pEventName, Version pVersion)
  {
    Activity ret = getActivity(EventActivity.class, pEventName, pVersion);
    if(ret instanceof EventActivity)
      return(EventActivity)ret;
    else
    {
      HashMap map = new HashMap();
      map.put("VERSION",pVersion);
      map.put("NAME",pEventName);
      throw new WorkflowRuntimeException(getWorkflowContext(), this, "WF_DESIGN_ENTITY_ERROR",map);
    }
  }

  /**
   * Same pattern for function activities: a missing or mistyped child raises
   * WF_DESIGN_ENTITY_ERROR.
   */
  public FunctionActivity getFunctionActivity(String pActivityName, Version pVersion)
  {
    Activity ret = getActivity(FunctionActivity.class, pActivityName, pVersion);
    if(ret instanceof FunctionActivity)
      return(FunctionActivity)ret;
    else
    {
      HashMap map = new HashMap();
      map.put("VERSION",pVersion);
      map.put("NAME",pActivityName);
      throw new WorkflowRuntimeException(getWorkflowContext(), this, "WF_DESIGN_ENTITY_ERROR",map);
    }
  }

  /** 
   * Find an activity of the item type by name
   *
   * @param pActivityName   name of the Activity
   * @param pVersion        version of the Activity
   * @see Activity
   * @see Version
   */
  public Activity getActivity(String pActivityName, Version pVersion)
  {
    return getActivity(Activity.class, pActivityName, pVersion);
  }
  
  /** 
   * Return all Processes of the item type.
   *
   * @see Process
   */
  public List getProcesses()
  {
    try 
    { 
      return getChildrenByType(Process.class);
    }
    catch(WorkflowRuntimeException wfe)
    {
      // The rethrown exception keeps the root cause and puts the item type name in its key.
      throw new WorkflowRuntimeException(this, "Loading.Processes.Failed["+getName()+"]", wfe.getRootException());
    }
  }

  /** 
   * Return a process of the item type
   *
   * @see Process
   */
  public Process getProcess(String pProcessName)
  {
    try
    {
      return (Process)getChildOnDemand(Process.class, pProcessName);
    }
    catch(WorkflowRuntimeException wfe)
    {
      // The rethrown key carries the requested process name, and the root cause is kept.
      throw new WorkflowRuntimeException(this, "Process.NotFound["+pProcessName+"]", wfe.getRootException());
    }
  }

  public Message getMessage(String pMessageName)
  {
    return (Message)getChildOnDemand(Message.class, pMessageName);
  }

  /**  
   * Get the item attributes of the item type
   */
  public List getAttributes()
  {
    try
    {
      return getChildrenByType(ItemAttribute.class);
    }
    catch(WorkflowRuntimeException wfe)
    {
      // Load failures are rewrapped under WF_LOAD_ATTRIBUTES_FAILED, keeping the root cause.
      throw new WorkflowRuntimeException(this, "WF_LOAD_ATTRIBUTES_FAILED", wfe.getRootException());
    }
  }

 /**
  * Set the generated name
  * @param pGeneratedName  generated name
  */
  public void setGeneratedName(String pGeneratedName)
  {
    mGeneratedName = pGeneratedName;
  }

 /**
  * Get the generated name. If null, return name of this
  */
  public String getGeneratedName()
  {
    // Falls back to the internal name while no generated name is set, including after
    // setGeneratedName(null).
    return mGeneratedName != null?mGeneratedName:getName();
  }

 /** 
  * Return the store related to this ItemType
  */
  public Store getStore()
  {
    return super.getStore();
  }

   /**
    * Set the store on an item type.
    *
    * @param pStore   DesignStore type
    */
    public void changeStore(Store pStore)
    {
      super.changeStore(pStore);
    }

// ---------------------------------------------------
// -------------------  LOADER -----------------------
// ---------------------------------------------------

  public void loadChildren(WorkflowContext pCtx)
    throws WorkflowException
  {
    // The returned lists are discarded. The calls run in this fixed order, item attributes first
    // and processes last, before the superclass loadChildren.
    getChildrenByType(ItemAttribute.class);
    getChildrenByType(LookupType.class);
    getChildrenByType(EventActivity.class);
    getChildrenByType(Message.class);
    getChildrenByType(Notification.class);
    getChildrenByType(FunctionActivity.class);
    getChildrenByType(Process.class);
    super.loadChildren(pCtx);
  }
        
  public void saveChildren(WorkflowContext pCtx)
    throws WorkflowException
  {
    // Item attributes are saved with save alone, without saveChildren, unlike the other child
    // types below.
    List list = getChildrenByType(ItemAttribute.class);
    Iterator i = list.iterator();
    while(i.hasNext()) 
    {
      DesignBaseComponent child = (DesignBaseComponent)(i.next());
      child.save(pCtx);
      // The log line is written after the child has been saved, and only when level 3 is enabled
      // for this component.
      if(pCtx.getLog().test(this, 3))
      {
	pCtx.getLog().write(this, "Saving '"+child+"' of "+child.getClass().getName(), 3);
      }
    }


    // The remaining types are saved in the order lookup types, messages, function activities,
    // event activities, notifications, processes, each child fully before the next.
    list = getChildrenByType(LookupType.class);
    recursiveSave(pCtx, list);
    list = getChildrenByType(Message.class);
    recursiveSave(pCtx, list);
    list = getChildrenByType(FunctionActivity.class);
    recursiveSave(pCtx, list);
    list = getChildrenByType(EventActivity.class);
    recursiveSave(pCtx, list);
    list = getChildrenByType(Notification.class);
    recursiveSave(pCtx, list);
    list = getChildrenByType(Process.class);
    recursiveSave(pCtx, list);
 }

  private void recursiveSave(WorkflowContext pCtx, List pList)
    throws WorkflowException
  {
    Iterator i = pList.iterator();
    while(i.hasNext())
    {
      // The cast requires every listed child to be a DesignBaseComponent.
      DesignBaseComponent child = (DesignBaseComponent)(i.next());
      child.save(pCtx);
      // Each child's own children are saved right after the child itself, so a parent is written
      // before its dependents.
      child.saveChildren(pCtx);
      if(pCtx.getLog().test(this, 3))
      {
        pCtx.getLog().write(this, "Saving '"+child+"' of "+child.getClass().getName(), 3);
      }
    }
  }

// ---------------------------------------------------
// ---------------------- VERIFY ---------------------
// ---------------------------------------------------

  public void verify(WorkflowContext pCtx, boolean pFailFast)
    throws WorkflowException
  {
    // in addition to component, the item type has its own checks
    super.verify(pCtx, pFailFast);
    String itemName  = getName();
    // A null or empty display name is reported as a missing field.
    if(getDisplayName() == null || getDisplayName().length()==0)
    {
      VerificationError.createVerificationError(pCtx, this, "WF_FIELD_REQUIRED", "displayName", pFailFast);
    }
    // Names of 81 characters or more fail; exactly 80 passes.
    if(itemName.length() > 80)
    {
      VerificationError.createVerificationError(pCtx, this, "WF_FIELD_LENGTH_ERROR", "itemName < 80", pFailFast);
    }
    // Any lower-case letter fails, for example "wfTest" differs from "WFTEST". Characters without
    // case, such as digits and underscores, pass.
    if(!itemName.equals(itemName.toUpperCase()))
    {
      // Prints the name and its upper-case form to standard error before the error is reported.
      System.err.println(itemName+'='+itemName.toUpperCase());
      VerificationError.createVerificationError(pCtx, this, "WF_ILLEGAL_NAMING_ERROR", "internalName : "+itemName, pFailFast);
    }
  }
  
  /**
   * Predicate passed to the loader's find call: toString supplies the filter text, and bind fills
   * the statement's placeholders.
   */
  public static class DatePredicate
    implements Predicate
  {
    String mFilter;
    Calendar mDate;

    /**
     * Construct a date predicate with a filter. 
     * @param pFilter  filter expression where the bind names :1 and :2
     *        are both bound to the date set by setDate.
     */
    public DatePredicate(String pFilter)
    { 
      mFilter = pFilter;
    }
    /**
     * A null date is ignored and any earlier date is kept; non-null values are cloned.
     */
    public void setDate(Calendar pDate)
    { 
      if(pDate != null)
	mDate = (Calendar)pDate.clone();
    }
 
    public String toString() 
    { 
      return mFilter; 
    }
    
    /**
     * Only a PreparedStatement receives values, and other statement objects are left unbound.
     * Parameters 1 and 2 both get the same timestamp, taken from the calendar's milliseconds, to
     * match :1 and :2 in the filter built by getActivity.
     */
    public void bind(Object pStatement)
      throws WorkflowException
    {
      if(pStatement instanceof PreparedStatement)
	try
	{
	  ((PreparedStatement)pStatement).setTimestamp(1, new java.sql.Timestamp(mDate.getTime().getTime()));
	  ((PreparedStatement)pStatement).setTimestamp(2, new java.sql.Timestamp(mDate.getTime().getTime()));
	}
	catch(SQLException se)
	{
	  // SQL errors are rethrown as WorkflowException carrying the driver's localized message.
	  throw new WorkflowException(this, se.getLocalizedMessage());
	}

    }
  }

}
