/*
 * Exception whose message can fold in a cause's text; the class initializer registers its version
 * header with VersionInfo under the package name.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

public final class HTTPClientException extends Exception {
    // Static Variables
    public static final String RCS_ID = "$Header: HTTPClientException.java 26.1 2004/03/17 07:55:16 jdoe noship $";
    public static final boolean RCS_ID_RECORD = VersionInfo.recordClassVersion(RCS_ID,
      "oracle.apps.fnd.wf.common");

    private static final String CLASS_PREFIX = HTTPClientException.class.getName() + ".";


    // Constructor(s)
    public HTTPClientException(String msg) {
      super(msg);
    }

    // Constructor(s)
    public HTTPClientException(String msg, Throwable cause) {
      // The cause only appears as text in the message and is not set as the chained cause, so
      // getCause() returns null; a null cause throws NullPointerException here.
      super(msg+" caused by: "+cause.toString());
    }
}
