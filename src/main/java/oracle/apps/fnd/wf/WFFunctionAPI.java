/*
 * Base for function activities run by the agent. initialize copies item type, key and activity id
 * from a WFPayLoad, sets mode RUN and loads the activity's attributes; a subclass's execute does
 * the work and sets resultOut; getResult copies resultOut back into the payload. Attributes are
 * cached as WFAttribute objects in two Hashtables keyed by name, and item attributes are loaded on
 * demand the first time an activity attribute refers to one. setItemAttrValue updates that cache
 * and writes the value back through WFEngineAPI by type, and getEventData fetches a CLOB through a
 * stored procedure call.
 */
package oracle.apps.fnd.wf;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.engine.WFEngineAPI;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.CLOB;

/**
 * Parent object for all JAVA Function Activitys
 * 
 */
public abstract class WFFunctionAPI {
   public static final String RCS_ID="$Header: WFFunctionAPI.java 26.13 2005/02/14 22:03:06 rroe ship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.wf");
 
   protected String          itemType;
   protected String          itemKey;
   protected BigDecimal      actID;
   protected String          funcMode;
   /**
    * getResult passes this on unchanged, so if execute never sets it an empty string is returned.
    */
   protected String          resultOut;

   protected Hashtable       activityAttributes;
   protected Hashtable       itemAttributes;
   /**
    * Set true only by loadItemAttributes; while it is false, getActivityAttr loads item attributes
    * before resolving an ITEMATTR reference.
    */
   protected boolean         itemAttrsLoaded =false;

   public WFFunctionAPI () {
      itemType            = new String();
      itemKey             = new String();
      actID               = new BigDecimal(0.0);
      funcMode            = new String();
      resultOut           = new String();
   }

   public void itemType(String pItemType)
   {
     this.itemType = pItemType;
   }

   public void itemKey(String pItemKey)
   {
     this.itemKey = pItemKey;
   }

   public void actID(BigDecimal pActID)
   {
     this.actID = pActID;
   }

   public void funcMode(String pFuncMode)
   {
     this.funcMode = pFuncMode;
   }

   public String getResultOut()
   {
     return resultOut;
   }

   // Load current item attribute information
   // into memory
   public void loadItemAttributes(WFContext pWCtx) throws SQLException {
      // Each call replaces the whole item cache, dropping values put locally since the last load;
      // null values are stored as empty strings.
      itemAttributes=new Hashtable();

      WFTwoDArray attrStore = WFEngineAPI.getItemAttributes(pWCtx, itemType, itemKey);
      for (int i=0; i<attrStore.getRowCount();i++) {
         String aName =(String)attrStore.getData(0,i);
         String aType =(String)attrStore.getData(1,i);
         String aValue=(String)attrStore.getData(2,i);
         if (aValue == null) {
            aValue = new String("");
         }

         WFAttribute lAttr = new WFAttribute(aName,aType,aValue,"");
         itemAttributes.put(aName,lAttr);
      }
      itemAttrsLoaded=true;
   }

   // Load activity attribute information into memory to initilize
   // activity attributes for a function activity
   public void loadActivityAttributes(WFContext pWCtx, String iType, String iKey, BigDecimal actid) throws SQLException{
      // Replaces the activity cache and logs each attribute as it is read; column 3 holds the
      // value type that getActivityAttr checks for ITEMATTR.
      activityAttributes=new Hashtable();

      WFTwoDArray attrStore = WFEngineAPI.getActivityAttributes(pWCtx, iType, iKey, actid);

      for (int i=0; i<attrStore.getRowCount();i++) {
         String aName =(String)attrStore.getData(0,i);
         String aType =(String)attrStore.getData(1,i);
         String aValue=(String)attrStore.getData(2,i);
         if (aValue == null) {
            aValue = new String("");
         }
         String aValueType =(String)attrStore.getData(3,i);

         WFAttribute lAttr = new WFAttribute(aName,aType,aValue,aValueType);
         activityAttributes.put(aName,lAttr);

         System.out.println("   GET "+lAttr.toString());
      }
   }

   /**
    * Get a local copy of an activity attribute.
   **/
   public WFAttribute getActivityAttr(String aName) {
      return (WFAttribute)activityAttributes.get(aName);
   }

   /**
    * When the value type is ITEMATTR, the value is treated as an item attribute name. So an
    * activity attribute whose value is ORDER_TOTAL returns the cached item attribute ORDER_TOTAL,
    * with item attributes loaded first if needed. The name must already be in the activity cache.
    */
   public WFAttribute getActivityAttr(WFContext pWCtx, String aName) throws SQLException{
      WFAttribute lAttr = (WFAttribute)activityAttributes.get(aName);
      if (lAttr.getValueType().equals("ITEMATTR")) {
         if (!itemAttrsLoaded) {
            loadItemAttributes(pWCtx);
         }
         // Lookup Item Attribute value
         return getItemAttr((String)lAttr.getValue());
      } else {
         return lAttr;
      }
   }

   /**
    * Get a local copy of aa item attribute
   **/
   public WFAttribute getItemAttr(String aName){
      return (WFAttribute)itemAttributes.get(aName);
   }
 
   /**
    * Set a local copy of an item attribute and call the 
    * corresponding PL/SQL procedure put the value back in the database
   **/
   public void setItemAttrValue(WFContext pWCtx,WFAttribute pAttr) throws NumberFormatException, WFException {
      String aName = pAttr.getName();
      if (itemAttributes.containsKey(aName)){
         WFAttribute lAttr = (WFAttribute)itemAttributes.put(aName, pAttr);
         String lType=pAttr.getType();
         if (lType.equals("NUMBER")) {
            // Convert String number to BigDecimal, every digit kept,
            // using the default locale's number format
            NumberFormat nf = NumberFormat.getNumberInstance();
            ((DecimalFormat)nf).setParseBigDecimal(true);
            // With a US English default locale, 1,234.50 parses to BigDecimal 1234.50. parse reads
            // from the start and stops at the first unusable character, so 12abc gives 12; text
            // with no leading number throws ParseException, which is rethrown as
            // NumberFormatException.
            try {
               WFEngineAPI.setItemAttrNumber(pWCtx, itemType, itemKey, aName,
                     (BigDecimal)nf.parse((String)pAttr.getValue()));
            } catch (ParseException e) {
               System.out.println(e.getMessage());
               throw new NumberFormatException(e.getMessage());
            }
         } else if (lType.equals("DATE")) {
            // A false return from the date setter is reported as NumberFormatException, not
            // WFException.
            if (!WFEngineAPI.setItemAttrDate(pWCtx, itemType, itemKey, aName, 
               (String)pAttr.getValue())) {
                throw new NumberFormatException("Unable to convert date format");
            }
         } else if (lType.equals("DOCUMENT")) {
            if (!WFEngineAPI.setItemAttrDocument(pWCtx, itemType, 
                  itemKey, aName, (String)pAttr.getValue())) {
                    WFException wfe = new WFException(pWCtx,"WF_SETDOCATTR_ERR");
                    wfe.addToken("ATTRNAME", aName);
                    throw wfe;
            }
         } else {
            if (!WFEngineAPI.setItemAttrText(pWCtx, itemType, itemKey, aName, 
                  (String)pAttr.getValue())) {
                    WFException wfe = new WFException(pWCtx,"WF_SETTEXTATTR_ERR");
                    wfe.addToken("ATTRNAME", aName);
                    throw wfe;
            }
         }
         System.out.println("   PUT "+pAttr.toString());
      }
   }

   // Initialize function activity with engine context
   public void initialize(WFContext pWCtx, WFPayLoad pPayLoad) throws SQLException {
      // Fields are set before loading because loadActivityAttributes is passed the item type, key
      // and activity id stored here.
      this.itemType(pPayLoad.getItemType());
      this.itemKey(pPayLoad.getItemKey());
      this.actID(pPayLoad.getActID());
      this.funcMode("RUN");
      this.loadActivityAttributes(pWCtx, itemType, itemKey, actID);
   }

   // JAVA Function Activity executed by agent listener
   public abstract boolean execute(WFContext pWCtx);

   // Gets the result from the JAVA Function Activity
   public void getResult(WFPayLoad pPayLoad) {
      // The parameter list is always cleared to an empty string.
      pPayLoad.result(resultOut);
      pPayLoad.paramList("");
   }

   // Queries the named event data of the current item
   public CLOB getEventData(WFContext pWCtx, String pName) throws WFException {
      java.sql.Connection      dbConn = null;

      ErrorStack  es; 
      es =pWCtx.getWFErrorStack();
                
      CLOB eventData = null;
      OracleCallableStatement cStmt = null;

      // Binds item type, key and event name as inputs 1 to 3 and reads the event data CLOB from
      // output 4.
      String sql = "Begin Wfj_Queue.getEventData(:1,:2,:3,:4); End;";

      try {
         dbConn  = pWCtx.getDB().getConnection();
         if (dbConn  != null) {
            cStmt = (OracleCallableStatement)dbConn.prepareCall(sql);
            //Item Type
            cStmt.setString(1,itemType);
            //Item Key
            cStmt.setString(2,itemKey);
            //EVENTDATA Name
            cStmt.setString(3, pName);
            //Event Data out
            cStmt.registerOutParameter(4,java.sql.Types.CLOB);
   
            cStmt.execute();

            eventData = cStmt.getCLOB(4);
            cStmt.close();
            return eventData;
         } else {
            // Without a connection the error goes on the context's error stack instead of being
            // thrown, and the method returns null.
            es.addMessage("WFERR","WF_NO_JDBC_CONNECTION");
         }
      } catch (SQLException e) {
         // SQL failures become WFException WF_SQL_ERR, with the driver's text in the MESSAGE
         // token.
         WFException wfe = new WFException(pWCtx,"WF_SQL_ERR");
         wfe.addToken("MESSAGE",e.getMessage());
         throw wfe;
      } finally {
         try { if (cStmt != null) cStmt.close(); } catch (SQLException e1) { }
      }
      return null;
   }
}
