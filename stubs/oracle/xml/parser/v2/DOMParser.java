// Stand-in for the outside class oracle.xml.parser.v2.DOMParser, which no registry serves.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML into an XMLDocument with the JDK's namespace-aware DOM parser.
 * Each parse uses the settings made so far; getDocument gives the last result.
 */
public class DOMParser
{
  private boolean mPreserveWhitespace = true;
  private boolean mValidating;
  private EntityResolver mEntityResolver;
  private XMLDocument mDocument;

  /**
   * @param preserve false drops text nodes that hold only whitespace
   */
  public void setPreserveWhitespace(boolean preserve)
  {
    mPreserveWhitespace = preserve;
  }

  /**
   * @param validate true validates against the document's DTD
   */
  public void setValidationMode(boolean validate)
  {
    mValidating = validate;
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    mEntityResolver = resolver;
  }

  public void parse(URL url) throws IOException, SAXException
  {
    parse(new InputSource(url.toString()));
  }

  public void parse(Reader reader) throws IOException, SAXException
  {
    parse(new InputSource(reader));
  }

  public XMLDocument getDocument()
  {
    return mDocument;
  }

  private void parse(InputSource source) throws IOException, SAXException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setValidating(mValidating);
    DocumentBuilder builder;
    try
    {
      builder = factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    if (mEntityResolver != null)
    {
      builder.setEntityResolver(mEntityResolver);
    }
    Document document = builder.parse(source);
    if (!mPreserveWhitespace)
    {
      dropWhitespace(document);
    }
    mDocument = new XMLDocument(document);
  }

  private static void dropWhitespace(Node node)
  {
    Node child = node.getFirstChild();
    while (child != null)
    {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE
          && child.getNodeValue().trim().length() == 0)
      {
        node.removeChild(child);
      }
      else
      {
        dropWhitespace(child);
      }
      child = next;
    }
  }
}
