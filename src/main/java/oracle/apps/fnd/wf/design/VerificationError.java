/*
 * Builds verification failures for design components and either throws them or logs them.
 * createVerificationError puts the source's full name under ENTITY_NAME and the reason under NAME,
 * wraps them with the message key into a VerificationError, then throws it when stopping on
 * failure, or else writes its message to the context log at level 5 when that level is enabled.
 */
package oracle.apps.fnd.wf.design;

import java.util.HashMap;
import java.util.Map;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.WorkflowContext;

public class VerificationError extends DesignTimeDataError
{
   public static final String RCS_ID="$Header: VerificationError.java 26.0 2005/02/15 08:58:59 wfdev noship $";
   public static final boolean RCS_ID_RECORDED =
      VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf.design");

   // The map holds the message tokens:
   //  ENTITY_NAME - the name of the entity being verified
   //  NAME        - the reason of the failure
   //
   public VerificationError(WorkflowContext pCtx,
                            DesignBaseComponent pSource,
                            String pMessage,
                            Map map)
   {
      super(pCtx, pSource, pMessage, map);
   }

   public static void createVerificationError(WorkflowContext pCtx,
                                      DesignBaseComponent pSource,
                                      String pMessage,
                                      String pReason,
                                      boolean pStopOnFailure)
      throws VerificationError
   {
      // The capacity of 1 is only an initial size, and the map grows to hold both tokens.
      HashMap map = new HashMap(1);
      map.put("ENTITY_NAME", pSource.getFullName());
      map.put("NAME", pReason);
      VerificationError error = new VerificationError(pCtx,
                                                      pSource,
                                                      pMessage,
                                                      map);
      if (pStopOnFailure)
      {
         // Throwing skips the logging, and in a caller's verify it also stops every check after
         // this one.
         throw error;
      }

      // otherwise only log the error
      if(pCtx.getLog().test(VerificationError.class, 5))
      {
         pCtx.getLog().write(pSource,
                          error.getMessage(), 5);
      }
   }
}
