/*
 * Declares a check of a user name and password against a database Connection. The way the check is
 * done is left to implementations, and failures are reported as WorkflowException.
 */
package oracle.apps.fnd.wf.common;

import java.sql.Connection;

/**
 * An interface used for user authentication.
 *
 */

public interface UserAuthenticator 
{
  public static final String RCS_ID =
    "$Header: UserAuthenticator.java 26.2 2003/12/11 01:22:43 devfour noship $";

  public static final String USER_AUTHENTICATOR_FACTORY_PROPERTY =
    "UserAuthenticatorFactoryClass";

  public boolean isUserAuthenticated(Connection conn, 
                                     String pUser, 
                                     String pPassword)
    throws WorkflowException;

}
