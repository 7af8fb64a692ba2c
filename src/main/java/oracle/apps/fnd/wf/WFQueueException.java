/*
 * Checked exception for queue failures; toString returns fixed text, and the detail stays in
 * getMessage.
 */
package oracle.apps.fnd.wf;

public class WFQueueException extends Exception {
   public static final String RCS_ID="$Header: WFQueueException.java 26.0 2000/11/12 17:28:11 pdoe ship $";

   public WFQueueException ( String msg ) {
      super(msg);
   }

   public String toString () {
      return "Workflow Queue Exception";
   }
}
