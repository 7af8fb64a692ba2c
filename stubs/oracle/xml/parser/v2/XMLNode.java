// Stand-in for the outside type oracle.xml.parser.v2.XMLNode, which no registry serves.
package oracle.xml.parser.v2;

import javax.xml.xpath.XPathExpressionException;

/**
 * A DOM node that can evaluate XPath expressions against itself. The nodes
 * that XMLDocument.selectNodes returns are org.w3c.dom.Node and XMLNode at once.
 */
public interface XMLNode
{
  /**
   * @return the string value of the XPath expression with this node as the
   *         context; "." gives the node's text with all its descendants'
   */
  public String valueOf(String xpath) throws XPathExpressionException;
}
