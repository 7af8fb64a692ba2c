// Stand-in for the outside class oracle.xml.parser.v2.XMLDocument, which no registry serves.
package oracle.xml.parser.v2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parsed XML document over the JDK's DOM, searched with the JDK's XPath.
 */
public class XMLDocument
{
  private Document mDocument;

  XMLDocument(Document document)
  {
    mDocument = document;
  }

  Document getDOMDocument()
  {
    return mDocument;
  }

  /**
   * @return the nodes the XPath expression selects, in document order; each
   *         item is also an XMLNode
   */
  public NodeList selectNodes(String xpath) throws XPathExpressionException
  {
    final NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
        .evaluate(xpath, mDocument, XPathConstants.NODESET);
    return new NodeList()
    {
      public Node item(int index)
      {
        Node node = nodes.item(index);
        return (node == null ? null : asXMLNode(node));
      }

      public int getLength()
      {
        return nodes.getLength();
      }
    };
  }

  /**
   * Wraps a DOM node so that it is an XMLNode too; DOM calls go to the node.
   */
  private static Node asXMLNode(final Node node)
  {
    // These are JDK DOM nodes behind a proxy, so unlike the parser's own nodes they cannot be cast
    // to its element classes such as XMLElement.
    return (Node) Proxy.newProxyInstance(XMLNode.class.getClassLoader(),
        new Class[] {Node.class, XMLNode.class}, new InvocationHandler()
    {
      public Object invoke(Object proxy, Method method, Object[] args)
          throws Throwable
      {
        if (method.getDeclaringClass() == XMLNode.class)
        {
          return XPathFactory.newInstance().newXPath()
              .evaluate((String) args[0], node);
        }
        try
        {
          return method.invoke(node, args);
        }
        catch (InvocationTargetException e)
        {
          throw e.getCause();
        }
      }
    });
  }
}
