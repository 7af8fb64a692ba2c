/*
 * Interface for persistence operations on workflow Element and BaseComponent objects, each taking
 * the caller's WorkflowContext and able to throw WorkflowException: save, load, create, lock,
 * unlock and synch act on one element, find takes a class and a Predicate, and two methods read a
 * parent's children.
 */
package oracle.apps.fnd.wf.common;

import java.util.List;

import oracle.apps.fnd.common.VersionInfo;

public interface Loader {
    // STATIC VARIABLES
    public static final String RCS_ID =
	"$Header: Loader.java 26.0 2005/02/15 08:51:26 rroe noship $";
    public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion
	    (RCS_ID, "oracle.apps.fnd.wf.common");


    // INTERFACE METHODS
    void save(WorkflowContext ctx, Element ele) throws WorkflowException;
    void load(WorkflowContext ctx, Element ele) throws WorkflowException;
    void create(WorkflowContext ctx, Element ele) throws WorkflowException;
    /**
     * Returns a raw List, so callers must cast each entry; the Predicate is the one declared in
     * this package.
     */
    List find(WorkflowContext ctx, Class clazz, Predicate pred) throws WorkflowException;
    void lock(WorkflowContext ctx, Element ele) throws WorkflowException;
    void unlock(WorkflowContext ctx, Element ele) throws WorkflowException;
    void synch(WorkflowContext ctx, Element ele) throws WorkflowException;
    /**
     * Looks up one child of the given class by name under parent, while loadChildren returns all
     * children of that class as a raw List.
     */
    BaseComponent loadChild(WorkflowContext ctx, BaseComponent parent, Class clazz,
                            String name) throws WorkflowException;
    List loadChildren(WorkflowContext ctx, BaseComponent parent,
                      Class clazz) throws WorkflowException;
}
