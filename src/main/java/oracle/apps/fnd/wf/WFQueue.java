/*
 * Abstract queue whose subclasses implement enqueue and dequeue against a WFContext; it keeps a
 * correlation string, a message handle and a timeout flag for them.
 */
package oracle.apps.fnd.wf;

import java.math.BigDecimal;

import oracle.sql.RAW;

public abstract class WFQueue {
   public static final String RCS_ID="$Header: WFQueue.java 26.3 2001/01/03 17:54:35 pdoe ship $";

   public static BigDecimal REMOVE=new BigDecimal(3.0);
   public static BigDecimal FIRSTMESSAGE=new BigDecimal(1.0);
   public static BigDecimal NEXTMESSAGE=new BigDecimal(3.0);

   protected RAW messageHandle;
   protected boolean timeOut;
   public String correlation;

   public abstract boolean enqueue(WFContext pWCtx) throws WFException;
   public abstract boolean dequeue(WFContext pWCtx) throws WFException;

   public void correlation(String pCorrelation) {
      // Copies the argument, so a null correlation throws NullPointerException.
      this.correlation=new String(pCorrelation);
   }

   public String getCorrelation() {
      return correlation;
   }
}
