/*
 * Runs as a workflow function: it reads the EVENT, STYLESHEET and NEWDOCUMENT activity attributes,
 * loads the event CLOB, transforms it with WFXML.transform, then passes the result to
 * WFXML.applyTransformation to store it in the destination attribute. Any exception is recorded on
 * the context's error stack instead of propagating.
 */
package oracle.apps.fnd.wf;

import oracle.apps.fnd.common.ErrorStack;
import oracle.apps.fnd.common.VersionInfo;
import oracle.sql.CLOB;

/**

	XSLTTransform applies an XSLT stylesheet to the event held
 	in a workflow attribute and produces a new XML document.
*/

public class XSLTTransform  extends WFFunctionAPI {

	public static final String RCS_ID="$Header: XSLTTransform.java 26.7 2001/01/03 17:55:12 wfuser ship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf" );

	/**
	 * Returns true only when both the transformation and the write-back finish without throwing.
	 */
	public boolean execute(WFContext pWCtx) {
  	ErrorStack  es = pWCtx.getWFErrorStack();

  	try 
    {
      CLOB eventData = null;
      WFAttribute lMessage  = new WFAttribute();
      WFAttribute lStyleSheet = new WFAttribute();
      WFAttribute lOutput  = new WFAttribute();
      StringBuffer newDocument = new StringBuffer();

      loadItemAttributes(pWCtx);
      lMessage        = getActivityAttr("EVENT");
      lStyleSheet     = getActivityAttr(pWCtx,"STYLESHEET");
      lOutput         = getActivityAttr("NEWDOCUMENT");

      eventData = getEventData(pWCtx,(String)lMessage.getValue());

      // Call the WFXML transform method to create a new XML document
      // and than save it to an event.

      WFXML xmlTransform = new WFXML();

      // STYLESHEET may be a URL or a file path; an empty or null event CLOB or a null stylesheet
      // raises WFException.
      newDocument = xmlTransform.transform(pWCtx, eventData,(String)lStyleSheet.getValue());
      System.out.println("Size of new Document: " + newDocument.length());
      // A database routine chooses the destination row, whose CLOB is then overwritten with
      // newDocument.
      WFXML.applyTransformation(pWCtx,
                                       itemType,
                                       itemKey,
                                       (String)lMessage.getValue(),
                                       (String)lOutput.getValue(),
                                       newDocument );
  	} catch (Exception e) {
  		es.addMessage("WFERR","WF_FN_ERROR");
  		es.addToken("MODULE",getClass().getName());
  		es.addToken("ITEMTYPE",itemType);
  		es.addToken("ITEMKEY",itemKey);
  		es.addToken("ACTID",actID.toString());
  		es.addToken("FUNCMODE",funcMode);
  		es.addToken("ERRMESSAGE",e.getMessage());
    	// Returning false reports the failure to the caller.
    	return false;
  	}
  	return true;
	}
}
