// Stand-in for the outside class oracle.xml.parser.v2.XSLStylesheet, which no registry serves.
package oracle.xml.parser.v2;

import java.net.URL;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;

/**
 * An XSLT stylesheet compiled by the JDK's XSLT processor.
 */
public class XSLStylesheet
{
  private Templates mTemplates;

  /**
   * @param base the stylesheet's location; relative references in it resolve
   *        against this
   */
  public XSLStylesheet(XMLDocument stylesheet, URL base)
      throws TransformerConfigurationException
  {
    DOMSource source = new DOMSource(stylesheet.getDOMDocument());
    if (base != null)
    {
      source.setSystemId(base.toString());
    }
    mTemplates = TransformerFactory.newInstance().newTemplates(source);
  }

  Templates getTemplates()
  {
    return mTemplates;
  }
}
