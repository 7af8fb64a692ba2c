/*
 * Holds one queued request and its outcome: item type, key, activity id and function name going
 * in, and result, parameter list and error text coming back. Each field has a setter named after
 * it and a get method. The constructor fills every string with empty text and the id with zero, so
 * getters return non-null values until a setter is given null.
 */
package oracle.apps.fnd.wf;

import java.math.BigDecimal;

import oracle.apps.fnd.common.VersionInfo;

public class WFPayLoad {
   public static final String RCS_ID="$Header: WFPayLoad.java 26.0 2000/09/05 15:04:40 pdoe ship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.wf");

   protected String     itemType;
   protected String     itemKey;
   protected BigDecimal actID;
   protected String     functionName;
   protected String     paramList;
   protected String     result;
   protected String     errorStack;

   /**
    * Package-private, so payloads are created only within this package.
    */
   WFPayLoad() {
      itemType=new String();
      itemKey=new String();
      actID=new BigDecimal(0.0);
      functionName=new String();
      paramList=new String();
      result=new String();
      errorStack=new String();
   }

   public void itemType(String pItemType)
   {
     this.itemType=pItemType;
   }

   public void itemKey(String pItemKey)
   {
     this.itemKey=pItemKey;
   }

   public void actID(BigDecimal pActID)
   {
     this.actID=pActID;
   }

   public void functionName(String pFunctionName)
   {
     this.functionName=pFunctionName;
   }

   public void paramList(String pParamList)
   {
     this.paramList=pParamList;
   }

   public void result(String pResult)
   {
     this.result=pResult;
   }

   public void errorStack(String pError)
   {
     this.errorStack=pError;
   }

   public String getItemType()
   {
     return itemType;
   }

   public String getItemKey()
   {
     return itemKey;
   }

   public BigDecimal getActID()
   {
     return actID;
   }

   public String getFunctionName()
   {
     return functionName;
   }

   public String getParamList()
   {
     return paramList;
   }

   public String getResult()
   {
     return result;
   }

   public String getErrorStack()
   {
     return errorStack;
   }
}
