package oracle.apps.fnd.wf.design;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.Loader;
import oracle.apps.fnd.wf.common.Store;
import oracle.apps.fnd.wf.common.StoreManager;
import oracle.apps.fnd.wf.common.WorkflowConstants;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowRuntimeException;

/**
 * This class is the top level data container for design time entities that 
 * resides on disk or database. This is typically representing a collection of WF objects 
 * such as item type.  Holds the loader used for loading and saving the current object.   
 * 
 * The store element itself is the master collection repository that contains design time elements.
 * The element internally maintains a loader to load/save its children on demand.
 *  
 * Each store is identified by store location as well as type.
 */
public class DesignStore extends DesignBaseComponent implements Store {  

    public static final String RCS_ID = "$Header: DesignStore.java 26.0 2005/02/15 08:57:43 wfdev noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

  /**
   * Private variables
   */
  private String mMajorVersion;
  private String mMinorVersion;
  private String mLanguage;   
  private int    mAccessLevel;

  //locks the load
  private boolean mLoaded=false;

  /**
   * These properties uniquely identify the entity via storeType and storeLocation.
   * The type is one of <code> WF_WFT </code>, <code> WF_XML </code> or <code> WF_DB </code>.
   */
  private String mStoreLocation;
  private String mStoreType;

  /**
   * Loader used to populate and persist the content of the store,
   * e.g. loadStore(WorkflowContext) 
   */
  private Loader mLoader;

  /**
   * Context the store was obtained or created in
   */
  private WorkflowContext mContext;  

    /**
     * Maps each store type to the loader class that setLoader builds by reflection. The keys must
     * match the three types accepted in getInstance and setLoader.
     */
    private static Hashtable loader2Class;

static
    {
        String pkgName = "oracle.apps.fnd.wf.design.loader.";

        loader2Class = new Hashtable();

        loader2Class.put(WorkflowConstants.WF_WFT_STORE, pkgName+"wft.WFLoader");
        loader2Class.put(WorkflowConstants.WF_XML_STORE, pkgName+"mds.MDSLoader");
        loader2Class.put(WorkflowConstants.WF_DB_STORE,  pkgName+"db.DBLoader");
    }

  /**
   * @param pCtx The context in which the request is being invoked in
   * @return DesignStore instance 
   * @exception WorkflowException 
   */
  public static DesignStore getInstance(WorkflowContext pCtx)
    throws WorkflowException   {

    // The store type is taken from the environment.
    String storeType = pCtx.getEnvStore().getEnv(WorkflowConstants.WF_DESIGN_STORE_TYPE);
    // Only WF_DB, WF_XML and WF_WFT are accepted. A missing WF_DESIGN_STORE_TYPE is rejected here
    // before any store is looked up.
    if (storeType==null || (!WorkflowConstants.WF_DB_STORE.equals(storeType) && !WorkflowConstants.WF_XML_STORE.equals(storeType) && !WorkflowConstants.WF_WFT_STORE.equals(storeType)))    {
      throw new WorkflowException(pCtx, DesignStore.class,"Store.getInstance.invalid store type");
    }
    String storeLocation = pCtx.getEnvStore().getEnv(WorkflowConstants.WF_DESIGN_STORE_LOCATION);

    // If Db store type, the store location maps to the DB connection's URL
    if (WorkflowConstants.WF_DB_STORE.equals(storeType))    {
         // For WF_DB the WF_DEF_TOP value is ignored and the JDBC URL becomes the location, so one
         // database maps to one store key.
         try
        {
      Connection connection = pCtx.getJDBCConnection();
      DatabaseMetaData metaData = connection.getMetaData();
      storeLocation=metaData.getURL();
        }
      catch(SQLException  sqle)
        {
            throw new WorkflowException(pCtx, DesignStore.class, "WF_STORE_ID_FAILED", null, sqle);
        }
    }

    // A null location, such as an unset WF_DEF_TOP for a file store, fails without a NAME token
    // because there is no name to report.
    if (storeLocation!=null)    {
      // Use the store manager to obtain the store for this location.
      DesignStore store 
        = (DesignStore) StoreManager.getInstance().getStore(pCtx, DesignStore.class, storeLocation);

      // The store returned for this location gets its type, name and context reassigned on every
      // call, so the context held is the latest caller's.
      store.setStoreLocation(storeLocation);
      store.setStoreType(storeType);
      store.setName(storeLocation);
      store.mContext=pCtx;

      // Load the data.
      try      {
        // setLoader does nothing when a loader is already set. A changed store type keeps the old
        // loader unless resetLoader is called first.
        store.setLoader();
        // loadStore is a no-op once the store has loaded, so repeated getInstance calls do not
        // reread the content.
        store.loadStore(pCtx);
      }
      catch(Exception e)      {
        // Any failure is wrapped with the location as the NAME token, including reflection errors
        // from setLoader.
        HashMap map=new HashMap();
        map.put("NAME",storeLocation);            
        throw new WorkflowException(pCtx, DesignStore.class, "WF_DESIGN_ENTITY_ERROR",map,e);
      }      
      return store;
    }
    else  {
      throw new WorkflowException(pCtx, DesignStore.class, "WF_DESIGN_ENTITY_ERROR");
    }

  }  

  public DesignStore() {
    super();
  }

  /**
   * Returns the access level of the store as a string.
   * @return String
   */
  public String getAccessLevel() {
    // Returns "0" when no access level has been set.
    return ""+mAccessLevel;
  }

  /**
   * Sets the access level of the store.
   * @param pAccessLevel the access level as a number string
   */
  public void setAccessLevel(String pAccessLevel) {
   // Integer.parseInt throws NumberFormatException for null or non-numeric input, and mAccessLevel
   // is left unchanged.
   mAccessLevel=Integer.parseInt(pAccessLevel);  
  }

  /**
   * @return major version
   */
  public String getMajorVersion() {
    return mMajorVersion;
  }

  /**
   * @param pMajorVersion String
   */
  public void setMajorVersion(String pMajorVersion) {
    mMajorVersion=pMajorVersion; 
  }

  public String getMinorVersion() {
    return mMinorVersion;
  }

  public void setMinorVersion(String pMinorVersion) {
    mMinorVersion=pMinorVersion; 
  }

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage=pLanguage;
  }


  /**
   * The store location reflects the address
   * where content are loaded from/saved to.
   * 
   * @return String The store location
   */
  public String getStoreLocation() {
    return mStoreLocation;
  }

  /**
   * Sets the store location
   * @param pStoreLocation String the store location
   */
  public void setStoreLocation(String pStoreLocation) {
    mStoreLocation = pStoreLocation;
  }

  /**
   * Sets the store type.
   * The type is used to find the proper loader instance
   * that will load the store.
   * @param pStoreType String the storetype
   */
  public void setStoreType(String pStoreType) {
    mStoreType=pStoreType;
  }

  /**
   * Gets the store type
   * The type is used to find the proper loader instance
   * that will load the store.
   * @return String the storetype
   */
  public String getStoreType() {
    return mStoreType;
  }

  /**
   * Loads data from the store location (if the store has not been loaded yet).
   * This will make use of the Loader to read the data and populate the store.
   * The loader instance however, is pre-installed in the store.
     * @param pWFContext The context in which the request is being invoked in
     * @exception WorkflowException
     */
  public synchronized void loadStore(WorkflowContext pWFContext) throws WorkflowException   {
    // mLoaded is set only after load returns, so a failed load is retried on the next call. Being
    // synchronized, concurrent callers load only once.
    if (!mLoaded)    {
      if (mLoader==null)      {
        throw new WorkflowException(mContext, this, "Loader.NotFound["+mStoreType+"]");
      }
      mLoader.load(pWFContext, this);
      this.mLoaded = true;
    }
  }

  /**
   * Save the store to its location specified
     * @param pWFContext The context in which the request is being invoked in
     * @exception Exception
     */
  public synchronized void saveStore(WorkflowContext pWFContext) throws Exception   {
    // Saving does not require the store to have been loaded first.
    if (mLoader!=null)    {
       mLoader.save(pWFContext, this);
    }
    else    {
      throw new WorkflowException(mContext, this, "Loader.NotFound["+mStoreType+"]");
    }
  }

  /**
   * Get a display name for this object
   *
   */
  public String getDisplayName()
  {
   return toString();
  }

  /**
   * Get the Context instance for this object
   *
   */
  public WorkflowContext getContext()
  {
    return mContext;
  }

  /**
   * Returns the lookup type with the given name, loading it from the store if needed
     * @return LookupTypes 
     * @exception IllegalArgumentException
     */
   public LookupTypes getLookupTypes(String pLookupTypeName){
      // A null or empty name is rejected before any lookup or loader call.
      if (pLookupTypeName==null || pLookupTypeName.length()==0)          
           throw new IllegalArgumentException("LookupType.Name.MustProvided");

      // See if lookup type loaded in the spec.

      LookupTypes currentObject = (LookupTypes) super.getChildByTypeAndName(LookupTypes.class, pLookupTypeName);
      WorkflowContext ctx = this.getContext();
      // LookupType is not loaded yet
      if (currentObject==null)           
      {
          //load it from the store 
          try{
              // Not yet in memory, so the loader reads the lookup type from the store. The checked
              // exception is turned into a runtime one.
              currentObject = (LookupTypes) this.getLoader().loadChild(ctx, this, LookupTypes.class, pLookupTypeName);
          }catch(WorkflowException e){
              throw new WorkflowRuntimeException(ctx, this, "WF_DESIGN_ENTITY_ERROR", e);    
          }          
      }
      else{
          //the actual resource in the memory has to be synchronized
          //maybe it has been changed in between.
          try{
              // An object already in memory is re-synchronized with the store on every call before
              // being returned.
              this.getLoader().synch(ctx,currentObject );
          }catch(WorkflowException e){
              throw new WorkflowRuntimeException(ctx, this, "WF_DESIGN_ENTITY_ERROR", e);          
          }
      }          
      return currentObject;           
  }

  /**
   * Returns the item type with the given type name
     * @return ItemType
     */    
   public ItemType getItemType(String pItemName){
        if (pItemName==null || pItemName.length()==0)          
            throw new IllegalArgumentException("ItemType.Name.MustProvided");
  
       // See if item type loaded in the spec.     
       ItemType currentObject = (ItemType) super.getChildByTypeAndName(ItemType.class, pItemName);
       WorkflowContext ctx = this.getContext();
       // Item type not in memory, load it from the store.
       if (currentObject==null)           
       {
           try{
               // Same pattern as getLookupTypes: load when absent, synch when present, and rethrow
               // failures as WorkflowRuntimeException.
               currentObject = (ItemType) this.getLoader().loadChild(ctx, this, ItemType.class, pItemName);
           }catch(WorkflowException e){
               throw new WorkflowRuntimeException(ctx, this, "WF_DESIGN_ENTITY_ERROR", e);    
           }
       }
       else{
           //the actual resource in the memory has to be synchronized
           //maybe it has been changed in between.
           try{
               this.getLoader().synch(ctx,currentObject );
           }catch(WorkflowException e){
               throw new WorkflowRuntimeException(ctx, this, "WF_DESIGN_ENTITY_ERROR", e);          
           }
       }          
       return currentObject;     
   }

  /**
   * Return the Store (this object)
     * @return Store
     */
  public Store getStore(){
    return this;
  }

  /**
   * Return the list of ItemTypes currently loaded in
   * this DesignStore.
   *
   */
  public List getItemTypes()
  {
   // Browse through children and return a list of item types
   try{
       // Only item types already held as children are returned. Nothing is loaded from the store
       // here.
       return getChildrenByType(ItemType.class);
   }
   catch(Exception e)
   {
     throw new WorkflowRuntimeException(this, "Get.ItemTypes.Failed",e);   
   }

  } 

  /**
   * Creates the loader instance matching the store type, if none is set yet
     * @exception Exception
     */
  public void setLoader()
    throws Exception   {

    if (this.mLoader!=null)    {
      return;
    }

    // The type must be set before the loader can be chosen, so setStoreType has to precede this
    // call.
    if (mStoreType==null)    {
      throw new WorkflowException(mContext, this, "Store.setLoader.StoreType.NotFound");
    }
    else  if (!(WorkflowConstants.WF_XML_STORE.equals(mStoreType) || WorkflowConstants.WF_WFT_STORE.equals(mStoreType)|| WorkflowConstants.WF_DB_STORE.equals(mStoreType)))
   { 
      throw new WorkflowException(mContext,this, "Store.loadStore.invalid store type");
    }     
    // The class name comes from loader2Class. Class.forName and newInstance failures propagate
    // through the throws Exception clause.
    mLoader=(Loader)Class.forName((String)loader2Class.get(mStoreType)).newInstance();
  }

  /**
   * Obtain the loader instance
     */
  public Loader getLoader(){
    return this.mLoader;
  }




  /**
  * Populates the content of the object from a source,
    * e.g. a file, DB, etc.
    * This will invoke the "load" method of the store's loader.
    * @see oracle.apps.fnd.wf.common.Loader
    * @param pCtx Workflow Context
    * @param pComponent the comp to load
    * @exception WorkflowException
    */

  public final void load(WorkflowContext pCtx, Element pComponent)
    throws WorkflowException
  {
    // The loader is checked before the component, so a missing loader is reported even when
    // pComponent is null.
    if (this.getLoader()==null)
    {
      throw new WorkflowException(mContext, this, "Store.load.noLoaders");
    }
    else if (pComponent==null) {
      throw new WorkflowException(mContext, this, "Store.load.noComonent");
    }
    this.getLoader().load(pCtx, pComponent);
  }

   /**
    * Dumps the content of the object to persistent value,
    * e.g. a file, DB, etc.
    * This will invoke the "save" method of the store's loader.
    * @see oracle.apps.fnd.wf.common.Loader
    * @param pCtx Workflow Context
    * @param pComponent the comp to save
    * @exception WorkflowException
    */

  public final void save(WorkflowContext pCtx, Element pComponent)
    throws WorkflowException
  {
    if (this.getLoader()==null)
    {
      throw new WorkflowException(mContext, this, "Store.save.noLoaders");
    }
    else if (pComponent==null)
    {
      throw new WorkflowException(mContext, this, "Store.save.noComponent");
    }
    this.getLoader().save(pCtx,pComponent);
  }

  /**
   * Creates a new representation of the given component
   * through the store's loader.
   *
   * @param pCtx Workflow Context
   * @param pComponent the comp to create
   * @exception WorkflowException
   */

  public final void create(WorkflowContext pCtx,Element pComponent)
    throws WorkflowException
  {
    // The store context is replaced before the checks, so it changes even when this call then
    // throws.
    this.mContext=pCtx;
    if (this.getLoader()==null)
    {
      throw new WorkflowException(mContext, this, "Store.create.noLoaders");
    }
    else if (pComponent==null)
    {
      throw new WorkflowException(mContext, this, "Store.create.noComonent");
    }
    this.getLoader().create(pCtx,pComponent);
  }

  public void resetLoader(){
      // Clearing the loader lets the next setLoader build one for the current store type.
      this.mLoader=null;
  }
}
