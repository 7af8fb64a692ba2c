/*
 * Base state and tree walks shared by design-level workflow components: display name, description,
 * a version, an access controller and a resolved flag sit on top of the parent's child list. When
 * a store is attached, child lists are filled lazily: the first request for a child type asks the
 * store's loader, and the type is then recorded so later requests use only the in-memory children.
 * Resolve, save, load and verify each walk the child tree recursively, and subclasses such as
 * Attribute and AttributeValue extend them by calling the super method.
 */
package oracle.apps.fnd.wf.design;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowRuntimeException;

/**
 * The Base Component of design level components.
 *
 */
public class DesignBaseComponent extends BaseComponent {
    public static final String RCS_ID=
        "$Header: DesignBaseComponent.java 26.0 2005/02/15 08:57:39 jdoe noship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID,
                                         "oracle.apps.fnd.wf.design");

    /**
     * Set by subclasses once references are resolved; AttributeValue sets it at the start of its
     * resolveReference and copies it in its own assign, because the assign below leaves it alone.
     */
    protected boolean             mResolved      = false;
    /**
     * Defaults to whatever Version.currentVersion() returns when the component is built.
     */
    private   Version             mVersion       = Version.currentVersion();
    private   String              mDispName;
    private   String              mDesc;
    private   AccessController    mAccessController;
    /**
     * Child classes whose children have already been asked of the loader; a type listed here is
     * never loaded again by getChildrenByType.
     */
    Vector childrenTypeLoaded = new Vector(2);

    public DesignBaseComponent(String pId) {
        super(pId);
        mAccessController = new AccessController();
    }

    public DesignBaseComponent() {
        mAccessController = new AccessController();
    }

    public String getDisplayName() {
        return mDispName;
    }

    public void setDisplayName(String pDispName) {
        mDispName = pDispName;
    }

    public String getDescription() {
        return mDesc;
    }

    public void setDescription(String pDescription) {
        this.mDesc = pDescription;
    }

    public void setResolved(boolean pResolved) {
        mResolved = pResolved;
    }

    /**
     * The resolveReference is a method that is called after all properties are loaded.  It resolves
     * the references of all child components.
     * @param pVersion Version
     */
    public void resolveReference(Version pVersion) {
        // Go thru all child an resolve it too
        Iterator iter= getChildren().iterator();
        while (iter.hasNext()) {
            BaseComponent bc
                = (BaseComponent)iter.next();
            // Children that are not design components are skipped, so they are neither resolved
            // nor descended into.
            if (bc instanceof DesignBaseComponent) {
                ((DesignBaseComponent)bc).resolveReference(pVersion);
            }
        }
    }

    /**
     * Displays the Display Name.
     * @return
     */
    public String toString() {
        // A null display name falls back to the internal name, but an empty display name is
        // returned as it is.
        return (mDispName == null ? getName() : mDispName);
    }


    /**
     * Copies access control, display name and description from the given component.
     * @param pComponent BaseComponent
     */
    public void assign(BaseComponent pComponent) {
        // Any other component type leaves this one unchanged; version, resolved flag and
        // loaded-type list are never copied.
        if (pComponent instanceof DesignBaseComponent) {
            DesignBaseComponent cmp = (DesignBaseComponent)pComponent;
            mAccessController.assign(cmp.mAccessController);
            mDispName    = cmp.mDispName;
            mDesc        = cmp.mDesc;
        }
    }

    public AccessController getAccessController() {
        return mAccessController;
    }

    public void setName(String pName) {
        // The internal name is kept as the component id, so renaming also changes the id.
        setId(pName);
    }

    /**
     * All Design level components will have a version.
     * @return Version
     */
    public Version getVersion() {
        return mVersion;
    }

    public void setVersion(Version pVersion) {
        mVersion = pVersion;
    }

  synchronized BaseComponent getChildOnDemand(Class pType, String pName)
  {
    // The in-memory child is looked up first; with a store it is either loaded when missing or
    // synchronised with the store when present.
    BaseComponent currentObject = super.getChildByTypeAndName(pType, pName);
    // Without a store, only the in-memory child is returned.
    if (getStore() == null)
      return currentObject;
    WorkflowContext ctx = ((DesignStore) getStore()).getContext();
    try {
      if (currentObject == null && getStore() != null) {
        // Whatever the loader returns, even null, is what the caller gets.
        currentObject =
            getStore().getLoader().loadChild(ctx, this, pType, pName);
      } else
        getStore().getLoader().synch(ctx, currentObject);
      return currentObject;
    } catch (WorkflowException e) {
      // Checked store failures become runtime exceptions, so callers of this method declare
      // nothing.
      throw new WorkflowRuntimeException(ctx,
                                         this,
                                         "WF_DESIGN_ENTITY_ERROR",
                                         e);
    }
  }

    /**
     * Returns all children of the the Parent of type.
     * @param pType Class - Type
     * @return List
     */
    public synchronized List getChildrenByType(Class pType) {
        // Starts from the in-memory children; with no store this is the whole answer.
        List list = super.getChildrenByType(pType);
        if (getStore() == null) {
            return list;
        }
        try {
            if (childrenTypeLoaded.indexOf(pType) > -1)
                return list;
            List loadedList = getStore().getLoader().loadChildren(getWorkflowContext(),
                    this, pType);
            // An empty load keeps the in-memory list, so children added before the first load are
            // still returned.
            if (loadedList.size() != 0)
                list = loadedList;
            // Marked even when nothing was loaded, so a type with no stored children costs one
            // loader call at most.
            childrenTypeLoaded.add(pType);
            return list;
        } catch (WorkflowException e) {
            throw new WorkflowRuntimeException(this,
                    "Loading.Failed[" + pType.getName() + "]",
                    e.getRootException());
        }
    }


    /**
     * Saves every child component, then the children of each child.
     * @param pCtx WorkflowContext
     */
    public void saveChildren(WorkflowContext pCtx)
        throws WorkflowException {
        // Every child must be a DesignBaseComponent or the cast throws ClassCastException.
        List list = getChildren();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            DesignBaseComponent element
                = (DesignBaseComponent)iter.next();
            if (pCtx.getLog().test(this, 3)) {
                pCtx.getLog().write(this,
                                    "Saving '" + element
                                    + "' of " + element.getClass().getName(),
                                    3);
            }

            element.save(pCtx);
        }
        // All direct children are saved before any grandchild, so each level is written before the
        // one below it.
        iter = list.iterator();
        while (iter.hasNext()) {
            DesignBaseComponent element
                = (DesignBaseComponent)iter.next();
            element.saveChildren(pCtx);
        }
    }

    /**
     * Loads the children of every child component.
     * @param pCtx WorkflowContext
     */
    public void loadChildren(WorkflowContext pCtx)
        throws WorkflowException {
        List list = getChildren();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            DesignBaseComponent element
                = (DesignBaseComponent)iter.next();
            // The child's own children are loaded before the log line, so the log shows nodes
            // deepest first.
            element.loadChildren(pCtx);
            if (pCtx.getLog().test(this, 3)) {
                pCtx.getLog().write(this,
                                    "Loading '" + element
                                    + "' of " + element.getClass().getName(),
                                    3);
            }
        }
    }

    /**
     *
     * @param pCtx WorkflowContext
     * @param pStopOnFailure boolean
     * @throws WorkflowException
     */
    public void verify(WorkflowContext   pCtx,
                       boolean          pStopOnFailure)
        throws WorkflowException {
        String name = getName();
        // Internal Name is required
        if (name == null) {
            VerificationError.createVerificationError(pCtx,
                    this,
                    "WF_FIELD_REQUIRED",
                    "internalName",
                    pStopOnFailure);
        }
        // Children are verified whether or not this component failed, unless the error call stops
        // the run.
        verifyChildren(pCtx,pStopOnFailure);
    }

    protected void verifyChildren(WorkflowContext   pCtx,
                                  boolean          pStopOnFailure)
        throws WorkflowException {
      List list = getChildren();
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
          DesignBaseComponent element
              = (DesignBaseComponent)iter.next();
          element.verify(pCtx, pStopOnFailure);
      }
    }

    
    public WorkflowContext getWorkflowContext() {
      // Needs an attached DesignStore; with no store the call on null throws NullPointerException.
      return ((DesignStore)getStore()).getContext();
    }

  public void markTypeLoaded(Class pType) {
    // Lets a caller that filled the children itself stop getChildrenByType from loading that type
    // again; adding a type twice is harmless.
    childrenTypeLoaded.add(pType);
  }

  public boolean isTypeLoaded(Class pType) {
    if (childrenTypeLoaded.indexOf(pType) > -1)
      return true;
    return false;
  }
}
