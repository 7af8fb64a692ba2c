package oracle.apps.fnd.wf.design.loader.db;

import java.util.HashMap;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.Activity;
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.AttributeValue;
import oracle.apps.fnd.wf.design.DesignStore;
import oracle.apps.fnd.wf.design.EventActivity;
import oracle.apps.fnd.wf.design.Function;
import oracle.apps.fnd.wf.design.FunctionActivity;
import oracle.apps.fnd.wf.design.ItemAttribute;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.design.LookupCode;
import oracle.apps.fnd.wf.design.LookupType;
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.MessageAttribute;
import oracle.apps.fnd.wf.design.Notification;
import oracle.apps.fnd.wf.design.Process;
import oracle.apps.fnd.wf.design.ActivityAttribute;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.design.Role;
import oracle.apps.fnd.wf.design.Transition;
import oracle.apps.fnd.wf.engine.dao.EngineDao;

/**
 * Produces <code>EngineDao</code>s on behalf of the components who need
 * them.
 * 
 */
public class DesignDaoFactory {

    // ********************************************************************
    // Public methods
    // ********************************************************************

    /**
     * Returns an EngineDao for the given engine component.  The Dao
     * returned has the engine component set as its host object.
     *
     * @param pCtx workflow context
     * @param pComponent engine component to find a DAO on behalf of
     * @returns an EngineDao for the given engine component
     * @throws WorkflowException <code>WF_DAO_NOT_FOUND</code> if no DAO
     *     is known for the component's class
     */
    public static EngineDao lookup(WorkflowContext pCtx,
                                   Element pComponent)
    throws WorkflowException {
        // A null component is a caller error and fails with an unchecked exception, not a
        // WorkflowException.
        if (pComponent == null)
            throw new IllegalArgumentException(
                "EngineDaoFactory.lookup.component.null");
 
        Class componentClass = pComponent.getClass();

        if (componentClass == null) return null;
 
        // lookup(Class) matches exact classes only, so subclasses of
        // components yield no DAO here
        EngineDao dao = lookup(componentClass);
        if (dao == null) {
            // Reached only for component classes with no exact entry in lookup(Class). The token
            // carries the component itself under NAME and its runtime class under CLASS.
            HashMap tokens = new HashMap();
            tokens.put("NAME", pComponent);
            tokens.put("CLASS", pComponent.getClass());
            throw new WorkflowException(
                pCtx, DesignDaoFactory.class,
                "WF_DAO_NOT_FOUND", tokens);
        }
 
        // Every lookup builds a new DAO instance, so binding the host here cannot affect a DAO
        // held by another caller.
        dao.setHostObject(pComponent);
        return dao;
    }
 
    /**
     * Returns an <code>EngineDao</code> on behalf of the given engine
     * component class.
     *
     * @param pClass engine component class to get EngineDao for
     * @returns an <code>EngineDao</code> on behalf of the given engine
     *     component class, or null if the class is not known
     * @throws WorkflowException on error
     */
    public static EngineDao lookup(Class pClass)
    throws WorkflowException {
        // Uses the same message key as lookup(Element), so both overloads report a null argument
        // the same way.
        if (pClass == null)
            throw new IllegalArgumentException(
                "EngineDaoFactory.lookup.component.null");
 
        EngineDao dao = null;

        // Classes are compared by identity, and each branch returns a fresh DAO rather than a
        // shared one.
        if (pClass == ItemType.class) {

            dao = new ItemTypeDao();
        } 
        else if (pClass == Process.class) {
            dao = new WorkflowProcessDao();

        }
        else if (pClass == Activity.class) {

           dao = new ActivityDao();
        } 
        else if (pClass == ItemAttribute.class) {
           dao = new ItemAttributeDao();
        }
        else if (pClass == ActivityAttribute.class) {

          dao = new ActivityAttributeDao();
        }
        else if (pClass == ProcessActivity.class) {

            dao = new ProcessActivityDao();

        } else if (pClass == Message.class) {

            dao = new MessageDao();
        } 
        else if (pClass == MessageAttribute.class) {

          dao = new MessageAttributeDao();
        }
        else if (pClass == AttributeValue.class) {

          dao = new ActivityAttributeValueDao();
        }
        else if (pClass == DesignStore.class) {

            dao = new DesignStoreDao();

        }
        else if (pClass == Role.class) {

            dao = new RoleDao();
        }
        else if (pClass == Transition.class) {

            dao = new TransitionDao();
        } 
        else if (pClass == Notification.class) {

           // Notification, EventActivity and FunctionActivity all share ActivityDao with Activity.
           dao = new ActivityDao();
         }	   
        else if (pClass == EventActivity.class) {

           dao = new ActivityDao();
         }	   
         else if (pClass == LookupCode.class) {

          dao = new LookupCodeDao();

         } else if (pClass == LookupType.class) {

            dao = new LookupTypeDao();
         } else if (pClass == FunctionActivity.class) {

              dao = new ActivityDao();

         } else if (pClass == Function.class) {

            dao = new FunctionDao();

          }

        // Null for any class not listed, including Attribute. lookupChildDao resolves Attribute
        // from its host instead.
        return dao;
    }

    /**
     * Resolves a child DAO without binding a host. For Attribute, the host's type picks the DAO
     * through instanceof, so subclasses of ItemType, Activity or Message also match. Other classes
     * go to the exact-match table.
     */
    public static EngineDao lookupChildDao(Element pComponent,
                                           Class pClass)
    throws WorkflowException {
        // Use host component to get the child DAO if possible
        if (pClass == Attribute.class) {

           if (pComponent instanceof ItemType)
                return new ItemAttributeDao();
            
            if (pComponent instanceof Activity)
                return new ActivityAttributeDao();
            if (pComponent instanceof Message)
                return new MessageAttributeDao();
        }
        // Also reached for Attribute when the host is null or is none of the three types, and that
        // yields null.
        return lookup(pClass);
    }

     // Begin rcs id
     public static final String RCS_ID = "$Header: DesignDaoFactory.java 26.0 2005/02/15 09:02:30 jdoe noship $";
     /**
      * Initialized when the class loads, so the version is recorded at that point.
      */
     public static final boolean RCS_ID_RECORDED =
                                         VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.engine.loader.db");
 
}
