package oracle.apps.fnd.wf;

import java.sql.SQLException;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.sql.CLOB;

/**
   XMLCompareTag calls the WFXML package to retrieve
   a particular piece of data from the XML and compares
   it with a given value. The package will search for
   the XPath and return the node value. 
   <P>
   Currently the xpath parameter can only search for a
   single node. This will return a value if the tag
   uses an element tag format.
*/

public class XMLCompareTag  extends WFFunctionAPI {
public static final String RCS_ID="$Header: XMLCompareTag.java 26.5 2001/01/03 17:54:57 wfuser ship $";
 public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf" );

/**
 * Reads the retrieved clob data into a character buffer.
 *
 */
  public void displayCLOB (CLOB eventData) throws SQLException 
  {
    if (eventData != null) {
      char buf [] = new char[(int)eventData.length() + 1];
      eventData.getChars(1,(int)eventData.length(),buf);
    }
  }

  /**
   * Get the XML data from the input attribute and use XPath
   * to search through the document.
   * @param pWCtx - Workflow Context
   * @return true on success, false if an error occurred.
  */
	public boolean execute(WFContext pWCtx) 
  {
  	try 
    {
      CLOB eventData = null;
	    StringBuffer lTagValue = new StringBuffer();
      WFAttribute lValue     = new WFAttribute ();
      WFAttribute lTag       = new WFAttribute ();
      WFAttribute eventMessage = new WFAttribute();
      int lCompare = 0;

      eventMessage = getActivityAttr("EVENT");
      // VALUE is the comparison value and TAG is the XPath into the event.
      lValue       = getActivityAttr(pWCtx,"VALUE");
      lTag         = getActivityAttr(pWCtx,"TAG");
      eventData = getEventData(pWCtx,(String)eventMessage.getValue());

			// Call the WFXML package to perform the GetNodeValue from the XML document
			WFXML wfxml = new WFXML();
			// A null result means no node matched TAG.
			lTagValue  =  wfxml.getNodeValue(pWCtx, eventData,(String)lTag.getValue());

	    // Check if the XML Node has a value.
 	    //  If the tag or attribute does not exist return NULL

      if (  ((lValue.getValue().equals("")) ||
             (lTagValue == null)           ||
             (lTagValue.toString().equals("") != false)) )
      {
         resultOut = "NULL";
      }
      else {
        // A zero result gives EQ, a positive one LT and a negative one GT. The label describes the
        // node value relative to VALUE.
        lCompare = lValue.compareTo(lTagValue.toString());
        if (lCompare == 0 ) { 
          resultOut = "EQ"; 
        }
        else if (lCompare > 0) { 
          resultOut = "LT"; 
        }
        else if (lCompare < 0) { 
          resultOut = "GT"; 
        }
        else { 
          resultOut = "NULL"; 
        }
      }
		} 
    catch (Exception e) 
    {
      // Every failure is recorded on the context error stack with item and activity tokens, and
      // the activity reports false.
      ErrorStack  es = pWCtx.getWFErrorStack();
  		es.addMessage("WFERR","WF_FN_ERROR");
  		es.addToken("MODULE",getClass().getName());
  		es.addToken("ITEMTYPE",itemType);
  		es.addToken("ITEMKEY",itemKey);
  		es.addToken("ACTID",actID.toString());
  		es.addToken("FUNCMODE",funcMode);
  		es.addToken("ERRMESSAGE",e.getMessage());
    	return false;
  	}
  	return true;
	}
}
