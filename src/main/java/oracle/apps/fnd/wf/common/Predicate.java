/*
 * Callback interface with a single bind method that receives a clause object; Loader.find takes
 * one together with a target class.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

public interface Predicate {    
    // STATIC VARIABLES
    static final String RCS_ID = 
        "$Header: Predicate.java 26.0 2005/02/15 08:51:30 rroe noship $";
    static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion
            (RCS_ID, "oracle.apps.fnd.wf.common");
    
    void bind(Object clause) throws WorkflowException;
}
