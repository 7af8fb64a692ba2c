package oracle.apps.fnd.wf;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.sql.CLOB;

/**
  XMLGetTagValue calls the WFXML package to retrieve
	a particular piece of of data from the XML. The package
	will search for the XPath and return the node value. 
  <P>
  Currently the xpath parameter can only search for a
	single node. This will return a value if the tag
	uses an element tag format.
*/

public class XMLGetTagValue  extends WFFunctionAPI {
	public static final String RCS_ID="$Header: XMLGetTagValue.java 26.6 2001/01/03 17:55:05 wfuser ship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf" );


 	/**
 	 * Stores the value of the node found by the TAG XPath
 	 * in the item attribute named by the ATTR activity attribute.
 	*/
	public boolean execute(WFContext pWCtx) {
  		// Stores the value of the node found by TAG in the item attribute named by ATTR.
  		ErrorStack  es = pWCtx.getWFErrorStack();
  		try {
	      CLOB eventData = null;
		    StringBuffer lTagValue = new StringBuffer();
        WFAttribute lAttr = new WFAttribute ();
        WFAttribute lItemAttr = new WFAttribute ();
        WFAttribute lTag = new WFAttribute ();
        WFAttribute eventMessage = new WFAttribute();

        // Item attributes must be loaded before getItemAttr can find the one named by ATTR.
        loadItemAttributes(pWCtx);
        eventMessage = getActivityAttr("EVENT");
        lAttr        = getActivityAttr("ATTR");
        // ATTR holds the name of the item attribute to fill, not the value itself.
        lItemAttr  = getItemAttr((String)lAttr.getValue());
        lTag         = getActivityAttr(pWCtx,"TAG");

        // Get the CLOB from the oracle object
        eventData = getEventData(pWCtx,(String)eventMessage.getValue());

				// Call the WFXML package to perform the GetNodeValue from the XML document
				WFXML wfxml = new WFXML();
				lTagValue  =  wfxml.getNodeValue(pWCtx, eventData,(String)lTag.getValue());

        // Check if the XML Node has a value.
        // Null values can be passed in
        if (lTagValue == null) 
          lTagValue = new StringBuffer("");

        // When no node matched, the attribute is still overwritten, with an empty string.
        lItemAttr.value(lTagValue.toString());
        setItemAttrValue(pWCtx,lItemAttr);
			} 
      catch (Exception e) 
      {
  			// Any failure is recorded on the error stack and returns false, leaving the item
  			// attribute unset.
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
