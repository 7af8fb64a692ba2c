/*
 * Checked exception with package-private constructors, so only classes in this package can create
 * it.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

public class SerializeObjectException extends Exception {
    // Static Variables
    public static final String RCS_ID =
        "$Header: SerializeObjectException.java 26.0 2003/11/01 00:04:24 asmith noship $";
    /**
     * Blank final, set once in the static block below.
     */
    public static final boolean RCS_ID_RECORDED;
    static {
        RCS_ID_RECORDED =
            VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.common");
    }

    SerializeObjectException() {
        super();
    }

    SerializeObjectException(String s) {
        super(s);
    }
}
