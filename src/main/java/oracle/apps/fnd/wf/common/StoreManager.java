/*
 * Keeps one process-wide registry of Store instances, keyed by the store class name joined to a
 * store id. A store is created lazily through reflection the first time a type and id pair is
 * requested. Callers use getInstance, then getStore to fetch or create a store, and getStores to
 * list the stores of one exact class. Both methods are synchronized on the single instance, so
 * lookup and insertion happen as one step.
 */
package oracle.apps.fnd.wf.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;

/**
 * A manager of various stores used by WF
 *
 */

public class StoreManager
{
    public static final String RCS_ID = "$Header: StoreManager.java 26.0 2005/02/15 08:51:38 devtwo noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,
            "oracle.apps.fnd.wf.common");
    private static StoreManager mStoreManager = new StoreManager();
    /**
     * Maps the class name concatenated with the id's string form to the Store created for it. For
     * example, a type named x.FileStore with id 7 gives the key x.FileStore7.
     */
    private Hashtable mStores;

    private StoreManager()
    {
        mStores = new Hashtable();
    }

    public static StoreManager getInstance()
    {
        return mStoreManager;
    }

    public String toString()
    {
        return getClass().getName() + " " + RCS_ID;
    }

    /**
     * The class needs an accessible no-argument constructor. The new object is cast to both Store
     * and BaseComponent, so the class must be both, and its id is set from storeId.toString().
     */
    private Store createStore(WorkflowContext ctx, Class storeType, Object storeId) throws WorkflowException
    {
        Store newStore;
        try
        {
            newStore = (Store)storeType.newInstance();
            ((BaseComponent)newStore).setId(storeId.toString());
        } catch(InstantiationException e)
        {
            throw new WorkflowException(this, "InstantiationException[" + storeType + "]");
        } catch(IllegalAccessException e)
        {
            throw new WorkflowException(this, "IllegalAccessException[" + storeType + "]");
        }
        return newStore;
    }

    public synchronized List getStores(Class pStoreType) throws WorkflowException
    {
        ArrayList list = new ArrayList();
        for(Iterator iter = mStores.values().iterator(); iter.hasNext();)
        {
            Object store = iter.next();
            // Classes are compared exactly, so stores whose class is a subclass of pStoreType are
            // not returned.
            if(store.getClass() == pStoreType)
                list.add(store);
        }

        return list;
    }

    public synchronized Store getStore(WorkflowContext pCtx, Class pStoreType, Object pStoreId)
            throws WorkflowException
    {
        if(pStoreId == null || pStoreType == null)
            throw new WorkflowException(pCtx, this, "WF_ENGINE_INTERNAL_ERROR");
        if(pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "To Obtain a store, type of " + pStoreType, 2);
        Store newStore = (Store)mStores.get(pStoreType.getName() + pStoreId);
        if(newStore == null)
        {
            if(pCtx.getLog().test(this, 2))
                pCtx.getLog().write(this, "Store " + pStoreId + ", type of " + pStoreType + " not found in memory. A new store is created",
                        2);
            newStore = createStore(pCtx, pStoreType, pStoreId);
            // The store is cached before it is returned, so later calls with the same type and id
            // get this same instance.
            mStores.put(pStoreType.getName() + pStoreId, newStore);
        }
        else if(pCtx.getLog().test(this, 2))
            pCtx.getLog().write(this, "Store obtained", 2);
        return newStore;
    }
}
