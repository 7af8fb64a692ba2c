package oracle.apps.fnd.wf;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.ROWID;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Helpers for XML held in workflow event CLOBs: reading one node by XPath, applying an XSLT
 * stylesheet, and writing a new message back into an item attribute.
 */
public class WFXML 
{
	public static final String RCS_ID="$Header: WFXML.java 26.13 2004/09/24 18:09:00 wfdev ship $";
	public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf" );	

  /**
   * Call the Wfj_Queue.ApplyTransformation routine to update the 
   * current message with a new one.
   * @param pWCtx - Workflow Context
   * @param pItemType itemType attribute of the running workflow
   * @param pItemKey  itemKey attribute of the running workflow
   * @param pSrcName The attribute name where the message is held
   * @param pDstName The attribute name where the new message
   *                 should be placed.
   * @param pNewMessage A String representation of the new message
   */

 public static void applyTransformation (WFContext pWCtx,
                                  String pItemType, 
                                  String pItemKey, 
                                  String pSrcName, 
                                  String pDstName, 
                                  StringBuffer pNewMessage )
      throws IOException, WFException

	{
    CLOB          eventData= null;
    ROWID         eventRecord = null;
    pWCtx.getWFErrorStack();

    // Bind 1 receives the ROWID of the WF_ITEM_ATTRIBUTE_VALUES row that holds the destination
    // event. Binds 2 to 5 are item type, item key, source name and destination name.
    String selectCur="Begin :1 :=  Wfj_Queue.ApplyTransformation(:2,:3,:4,:5); End;";

    OracleCallableStatement cStmt = null;

    try {
      Connection dbConn = pWCtx.getDB().getConnection();
      if (dbConn == null) {
        throw new WFException(pWCtx, "WF_NO_JDBC_CONNECTION");
      }

      cStmt = (OracleCallableStatement) dbConn.prepareCall(selectCur);
      cStmt.setString(2, pItemType);
      cStmt.setString(3, pItemKey);
      cStmt.setString(4, pSrcName);
      cStmt.setString(5, pDstName);
      // The out parameter must be registered before execute, or getROWID(1) has nothing to read.
      cStmt.registerOutParameter(1, java.sql.Types.ROWID);

      cStmt.execute();
      eventRecord = cStmt.getROWID(1);
      // Close the first statement before the variable is reused. The finally block only sees the
      // last statement assigned.
      cStmt.close();
      // retrieve the destination record and clob
      cStmt = (OracleCallableStatement)dbConn.prepareCall("select EVENT_VALUE "
                                + "  from WF_ITEM_ATTRIBUTE_VALUES "
                                + " where ROWID = ? "
                                + " FOR UPDATE ");

      // FOR UPDATE locks the row. Oracle only allows writing through a CLOB locator when its row
      // is locked.
      cStmt.setROWID(1,eventRecord);
      OracleResultSet rs = (OracleResultSet) cStmt.executeQuery();
      if (rs.next()) {
          WFEvent event = (WFEvent) rs.getCustomDatum(1,WFEvent.getFactory());
          eventData = event.getEventData();
          // The text reaches the CLOB when the writer is flushed and closed.
          Writer writer = eventData.getCharacterOutputStream();
          writer.write(pNewMessage.toString());
          writer.flush();
          writer.close();
      }
      else {
         // No row matched the returned ROWID, so there is nothing to write into.
         System.out.println("No event could be found");
         throw new WFException(pWCtx, "WF_NO_DESTINATION_EVENT");
      }
    } catch (SQLException e) {
      // Driver errors become WF_SQL_ERROR, with the driver text in the MESSAGE token.
      WFException wfe =  new WFException(pWCtx,"WF_SQL_ERROR");
      wfe.addToken("MESSAGE",e.getMessage());
      throw wfe;
    } finally {
      // A failure while closing is ignored so it cannot replace the exception already in flight.
      try {
        if (cStmt != null)
        cStmt.close();
      } catch (SQLException e1) { }
    }
	}        

  /**
   * Transform an XML Document using an XSLT stylesheet to produce a new XML Doc
   * @param pWCtx - Workflow Context
   * @param pMessage CLOB containing the source xml document
   * @param XSLT String containing the url for the transformation
   * @return StringBuffer containing the new message that has been transformed
   */

  public StringBuffer transform(WFContext pWCtx, CLOB pMessage,String XSLT)
	 throws WFException 
  {
    StringBuffer resultOut = new StringBuffer();
    Reader       inXML= null;
    StringWriter sw = new  StringWriter();

    XMLDocument xsldoc = null;

    try {
      // Both null and a zero-length CLOB are rejected. length() can raise SQLException, which is
      // why these checks sit in a try.
      if (pMessage == null || pMessage.length() == 0){
        throw new WFException(pWCtx,"WF_NULL_XMLDOC");
      }

      // A missing stylesheet reuses the WF_NULL_XPATH message name.
      if (XSLT == null){
        throw new WFException(pWCtx,"WF_NULL_XPATH");
      }

    } catch (SQLException e) {
	    //An sql error
	    WFException wfe =  new WFException(pWCtx,"WF_SQL_ERROR");
	    wfe.addToken("MESSAGE",e.getMessage());
	    throw wfe;
    }

    try {
      inXML = pMessage.getCharacterStream();

      DOMParser parser = new DOMParser();
      parser.setPreserveWhitespace(true);

      // XSLT may be a full URL or a plain file path; see createURL.
      URL xslURL = createURL(pWCtx, XSLT);
      parser.parse(xslURL);
      xsldoc = parser.getDocument();

      // Once set, every external entity in the event document resolves to empty input instead of
      // being fetched.
      parser.setEntityResolver(noExternalEntities());
      parser.parse(inXML);
      XMLDocument xml = parser.getDocument();

      // The stylesheet URL is passed as the base, so relative references inside the stylesheet
      // resolve against its location.
      XSLStylesheet xsl =  new XSLStylesheet(xsldoc,xslURL);

      XSLProcessor processor = new XSLProcessor();
      processor.showWarnings(true);
      // Processor warnings go to standard error and never into the result text.
      processor.setErrorStream(System.err);
      PrintWriter pw = new PrintWriter(sw,true);

      processor.processXSL(xsl, xml, pw);

      // Returns the StringWriter's own buffer, with no copy made.
      resultOut = sw.getBuffer();
      return resultOut;

    } catch (MalformedURLException e) {
      System.out.println(e.getMessage());
      WFException wfe =  new WFException(pWCtx,"WF_MALFORMED_URL");
      wfe.addToken("MESSAGE",e.getMessage());
      throw wfe;
	  } catch (Exception e) {
      WFException wfe =  new WFException(pWCtx,"WF_TRANSFORM_ERR");
      wfe.addToken("MESSAGE",e.getMessage());
      throw wfe;
	  }
  }

  
 /**
  * Get a value from a node in an XML document
	* The Xpath expression is used to find the node in 
	* the XML document and the string value retrieved.
  * @param pWCtx - Workflow Context
	* @param pMessage CLOB containing the xml document
	* @param pXPath Path where the attribute name and value is located
  * @return StringBuffer containing the value
  * 
  */
  public StringBuffer getNodeValue(WFContext pWCtx, 
                                   CLOB pMessage, 
                                   String pXPath)
	 throws WFException {


    // Stays null when the XPath matches no node. Callers test for that.
    StringBuffer resultOut = null;
    Reader       inXML= null;
    StringWriter sw = new  StringWriter();


    XMLDocument xml = null;

    try {
      if (pMessage == null || pMessage.length() == 0){
        throw new WFException(pWCtx,"WF_NULL_XMLDOC");
      }

      if (pXPath == null){
        throw new WFException(pWCtx,"WF_NULL_XPATH");
      }

    } catch (SQLException e) {
	    //An sql error
      WFException wfe =  new WFException(pWCtx,"WF_PLSQL_ERR");
      wfe.addToken("MESSAGE",e.getMessage());
      throw wfe;
    }

    try {
      inXML = pMessage.getCharacterStream();

      DOMParser parser = new DOMParser();
      // The document is parsed without DTD validation.
      parser.setValidationMode(false);
      parser.setEntityResolver(noExternalEntities());
      parser.parse(inXML);
      xml = parser.getDocument();

      // Only the first matching node is used. valueOf(".") gives its XPath string value, which
      // joins all descendant text: <a>x<b>y</b></a> yields "xy".
      NodeList nl = xml.selectNodes(pXPath);
			if (nl.getLength() > 0 ) {
	      resultOut = new StringBuffer(((XMLNode) nl.item(0)).valueOf("."));
      }
      return resultOut;

  	} catch (Exception e) {
      WFException wfe =  new WFException(pWCtx,"WF_XML_EXCEPTION");
      wfe.addToken("MESSAGE",e.getMessage());
	    throw wfe;
		}
	}

  /**
   * Resolver that answers every public or system id with an empty source, so entity references
   * expand to nothing.
   */
  private static EntityResolver noExternalEntities()
  {
    return new EntityResolver() {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    };
  }

  static URL createURL(WFContext pWCtx,String fileName) 
	    throws MalformedURLException
  {
    pWCtx.getWFErrorStack();
	  URL       url = null;

	  try {
  	  url = new URL(fileName);

	  } catch (MalformedURLException ex) {
  		File f;
  		f = new File(fileName);
	  	try {
  	    	String path = f.getAbsolutePath();
	  	    	String fs = System.getProperty("file.separator");
	  		// Only single-character separators are replaced. A leading '/' is added so
	  		// drive-letter paths form a valid file URL.
	  		if ( fs.length() == 1 ) {
		    	    char sep = fs.charAt(0);
		    	    if ( sep != '/' ) path = path.replace(sep, '/');
		    	    if ( path.charAt(0) != '/' ) path = '/' + path;
	  		}
    	    	path = "file://" + path;
    	    	url = new URL(path);
	  	} catch (MalformedURLException e) {
        // The rethrown exception carries the name as given, not the built path.
        throw new MalformedURLException(fileName);
  		}
	  }
      
	  return url;
  }

}
