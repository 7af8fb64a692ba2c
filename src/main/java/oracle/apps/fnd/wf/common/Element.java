package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Implements common behaviour exposed by all database entities
 */
public class Element
{
	// ** Header extracted on setup **/
	public static final String RCS_ID     = "$Header: Element.java 26.0 2005/02/15 08:51:14 adev noship $";
	/**
	 * Evaluated when the class is initialised, so the version string is recorded before any
	 * Element is used.
	 */
	public static final boolean RCS_ID_RECORDED =
			VersionInfo.recordClassVersion(RCS_ID,
																		 "oracle.apps.fnd.wf.common");


  // ** Status of the element when it is about to be synchronized in db **/
  public static final int ELEMENT_DB_LOADED        = 0;
  /**
   * Codes are only compared for equality, so their order carries no meaning; no constant here uses
   * 2.
   */
  public static final int ELEMENT_DB_SAVED         = 1;
  public static final int ELEMENT_DB_SAVING        = 7;
  public static final int ELEMENT_DB_LOADING       = 6;
  public static final int ELEMENT_DB_NOT_INITIALIZED = 3;
  public static final int ELEMENT_DB_CREATING      = 4;
  public static final int ELEMENT_DB_CREATED       = 5;
  public static final int ELEMENT_DB_DIRTY         = 8;
  public static final int ELEMENT_DB_ASSIGNED      = 9;

  private Store mStore;

  /**
   * Unique identification of entity
   */
  private String mIdentification;

  /**
   * The state of an element during the persistence into a database
   */
  protected int mDBState = ELEMENT_DB_NOT_INITIALIZED;


  /**
   * Status used to track loading and saving process
   */
  private int mInternalStatus = ELEMENT_DB_NOT_INITIALIZED;

  // constructor for general use so protected
  protected Element()
  {
    ;
  }

  protected Element(String pId)
  {
    mIdentification = pId;
  }

  /**
   * Gives entity's id
   * @return String
   **/
  public String getId()
  {
    // A missing id reads as the empty string, so getId and toString never return null.
    if (mIdentification == null)
      return "";
    else
      return mIdentification;
  }

  /**
   * Sets entity's id
   * @param String
   **/
  protected void setId(String pId)
  {
    mIdentification = pId;
  }

  /**
   * Assigns a Store object to an Element
   */
  public void setStore(Store store)
  {
    mStore = store;
  }

  /**
   * Get the underlying store of the element
   * @return Store
   */
  protected Store getStore()
  {
    return mStore;
  }

  /**
   * Load the element and its dependants using the assigned Store object.
   * @param pCtx Context information of current runtime execution
   * @exception WorkflowException
   **/
  public void load(WorkflowContext pCtx) throws WorkflowException
  {
    // A load requested while this element is being saved returns without touching the store or
    // either state.
    if (mInternalStatus == ELEMENT_DB_SAVING)
    {
      //   Element is being saved
	      return;
    }

    // Kept so a failed load leaves the database and internal states as they were before the call.
    int oldState = mDBState;
    int oldStatus = mInternalStatus;

    try
    {
      mInternalStatus = ELEMENT_DB_LOADING;
      getStore().load(pCtx, this);
      mInternalStatus = ELEMENT_DB_LOADED;
      mDBState = ELEMENT_DB_LOADED;
    }
    catch (WorkflowException we)
    {
      mDBState = oldState;
      mInternalStatus = oldStatus;
      throw we;
    }

  }

  /**
   * Save the element and its dependants using the assigned Store object.
   * @param pCtx Context information of current runtime execution
   * @exception WorkflowException
   **/
  public void save(WorkflowContext pCtx) throws WorkflowException
  {
    // Only elements already known to the store are updated; any other state, such as not
    // initialised or dirty, is created instead.
    if ((mDBState == ELEMENT_DB_LOADED) ||
    	  (mDBState == ELEMENT_DB_ASSIGNED) ||
    	  (mDBState == ELEMENT_DB_SAVED) ||
    	  (mDBState == ELEMENT_DB_CREATED))
    {
      int oldState = mDBState;
      int oldStatus = mInternalStatus;
      try
      {
        mInternalStatus = ELEMENT_DB_SAVING;
        getStore().save(pCtx, this);
        mInternalStatus = ELEMENT_DB_SAVED;
        mDBState = ELEMENT_DB_SAVED;
      }
      catch (WorkflowException we)
      {
        mDBState = oldState;
        mInternalStatus = oldStatus;
        throw we;
      }
    }
    else
      create(pCtx);
  }

  /**
   * create the element and its dependants using the assigned Store object.
   * @param pCtx Context information of current runtime execution
   * @exception WorkflowException
   **/
  protected void create(WorkflowContext pCtx) throws WorkflowException
  {
    // A create requested while this element is loading is ignored, so a save during a load never
    // inserts.
    if (mInternalStatus == ELEMENT_DB_LOADING)
    {
      // Element is being loaded
      return;
    }

    int oldState = mDBState;

    try
    {
      mInternalStatus = ELEMENT_DB_CREATING;
      getStore().create(pCtx, this);
      mInternalStatus = ELEMENT_DB_CREATED;
      mDBState = ELEMENT_DB_CREATED;
    }
    catch (WorkflowException we)
    {
      mDBState = oldState;
      throw we;
    }
  }

  /**
   * Get the database state of the element
   * @return int
   **/
  public int getDBStatus()
  {
    return mDBState;
  }

  /**
   * Set runtime state of an enitty
   * This method is used exclusively by an instance of Store
   * but it cannot be protected
   * @param pDBState
   * @see Store
   **/
  public void setDBStatus(int pDBState)
  {
    // No check is made, so any code is accepted, including ones not defined above.
    mDBState = pDBState;
  }

  // used to indicate that a save is necessary
  transient boolean mSynchNeeded = false;

  /**
   * used to indicate that a save is necessary
   * @return boolean
   */
  public boolean isSynchNeeded()
  {
    return mSynchNeeded;
  }

  /**
   * defined to say that a save needs to happen.
   */
  public void setSynchNeeded()
  {
    // Nothing in this class clears the flag again.
    mSynchNeeded = true;
  }

  public String toString()
  {
    return getId();
  }

}
