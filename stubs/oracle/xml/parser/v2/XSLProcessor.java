// Stand-in for the outside class oracle.xml.parser.v2.XSLProcessor, which no registry serves.
package oracle.xml.parser.v2;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Applies an XSLStylesheet to an XMLDocument with the JDK's XSLT processor.
 * Errors, and warnings if shown, are printed to the error stream.
 */
public class XSLProcessor
{
  private boolean mShowWarnings;
  private PrintStream mErrorStream = System.err;

  public void showWarnings(boolean show)
  {
    mShowWarnings = show;
  }

  public void setErrorStream(PrintStream errorStream)
  {
    mErrorStream = errorStream;
  }

  /**
   * Writes the result of the transformation to the writer.
   */
  public void processXSL(XSLStylesheet stylesheet, XMLDocument document,
                         PrintWriter out) throws TransformerException
  {
    Transformer transformer = stylesheet.getTemplates().newTransformer();
    transformer.setErrorListener(new ErrorListener()
    {
      public void warning(TransformerException e)
      {
        if (mShowWarnings)
        {
          mErrorStream.println(e.getMessageAndLocation());
        }
      }

      public void error(TransformerException e)
      {
        mErrorStream.println(e.getMessageAndLocation());
      }

      public void fatalError(TransformerException e) throws TransformerException
      {
        throw e;
      }
    });
    transformer.transform(new DOMSource(document.getDOMDocument()),
                          new StreamResult(out));
    out.flush();
  }
}
