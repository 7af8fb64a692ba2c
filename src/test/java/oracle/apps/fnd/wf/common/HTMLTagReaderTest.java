/*
 * Starts a local HTTP server on a free loopback port before each test and stops it after each one,
 * serving two fixed pages. The parser tests check the fetched text and the User-Agent sent. They
 * also check how retrieveBaseAddress derives a base from a BASE tag or from the page URL, and
 * which exceptions a 404 and a refused connection raise. The resource test checks the filename and
 * content type that HTMLResource reports, and that its Base64 stream carries the page bytes
 * unchanged.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Fetching and tag reading through GenericHTMLContentParser, and HTMLResource, against a local
 * HTTP server.
 */
class HTMLTagReaderTest
{
  private static final String PLAIN_PAGE = "<html><body><img src=\"img/a.gif\"></body></html>";
  /**
   * The first BASE tag sits inside an HTML comment whose "->" does not close it. The second is in
   * upper case with single quotes, and only it may set the base.
   */
  private static final String PAGE =
    "<html><head><!-- old -> <base href=\"http://wrong.example/\"> -->" +
    "<BASE HREF='http://base.example/root/'></head>" +
    "<body><img src=\"img/a.gif\"></body></html>";

  private HttpServer mServer;
  private String mUrl;
  private String mUserAgent;

  @BeforeEach
  void startServer() throws Exception
  {
    // Port 0 lets the system choose a free port; mUrl is built from the port actually bound, after
    // start.
    mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    mServer.createContext("/docs/page.html", exchange -> {
      // The handler runs on the server's thread and keeps the header, so baseTagSetsBaseAddress
      // can read it after parse returns.
      mUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
      byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    });
    mServer.createContext("/docs/sub/plain.html", exchange -> {
      // This page is sent with no charset in its Content-Type, as ISO-8859-1 bytes, which is the
      // charset the resource test decodes with.
      byte[] body = PLAIN_PAGE.getBytes(StandardCharsets.ISO_8859_1);
      exchange.getResponseHeaders().set("Content-Type", "text/html");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    });
    mServer.start();
    mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
  }

  @AfterEach
  void stopServer()
  {
    mServer.stop(0);
  }

  @Test
  void baseTagSetsBaseAddress() throws Exception
  {
    GenericHTMLContentParser parser = new GenericHTMLContentParser(NLSContextTest.LOG, 0, 0, 0);
    // This overload also passes a 5000 timeout and the User-Agent that the handler must receive.
    parser.parse(null, null, null, mUrl + "/docs/page.html", 5000, "WFTest/1.0");

    assertEquals(PAGE, parser.getDocContent().toString());
    assertEquals("WFTest/1.0", mUserAgent);
    // the commented-out tag is skipped; the real one is read without regard to case or quotes
    assertEquals("http://base.example/root/", parser.retrieveBaseAddress("/x.gif"));
  }

  @Test
  void relativePageGetsHostAndFolders() throws Exception
  {
    GenericHTMLContentParser parser = new GenericHTMLContentParser(NLSContextTest.LOG, 0, 0, 0);
    parser.parse(mUrl + "/docs/sub/plain.html?from=/a/b", 5000);

    assertEquals(PLAIN_PAGE, parser.getDocContent().toString());
    // Traced: with no BASE tag, a relative src gives the page's folder, "/docs/sub", taken from
    // the path before the query string, so the "/a/b" in the query plays no part. A root-relative
    // src gives only scheme, host and port. An absolute URL, matched whatever the case of its
    // scheme, gives an empty string.
    assertEquals(mUrl + "/docs/sub", parser.retrieveBaseAddress("img/a.gif"));
    assertEquals(mUrl, parser.retrieveBaseAddress("/img/a.gif"));
    assertEquals(mUrl + "/docs/sub", parser.retrieveBaseAddress("img/b.gif"));
    assertEquals("", parser.retrieveBaseAddress("HTTP://other.example/c.gif"));
  }

  @Test
  void pageThatCannotBeFetchedFails() throws Exception
  {
    GenericHTMLContentParser parser = new GenericHTMLContentParser(NLSContextTest.LOG, 0, 0, 0);
    // A 404 raises HTTPClientException. Once the server is stopped the port refuses connections,
    // and the ConnectException reaches the caller as itself.
    assertThrows(HTTPClientException.class,
                 () -> parser.parse(mUrl + "/docs/missing.html", 5000));
    mServer.stop(0);
    assertThrows(ConnectException.class,
                 () -> parser.parse(mUrl + "/docs/page.html", 5000));
  }

  @Test
  void resourceIsFetchedAndEncoded() throws Exception
  {
    HTMLResource res = new HTMLResource(mUrl + "/docs/sub/plain.html?v=2", "plain.html", false);
    // getFilename gives the URL path without its query, not the name passed second; the content
    // type comes from the response header.
    assertEquals("/docs/sub/plain.html", res.getFilename());
    assertEquals("text/html", res.getContentType());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Try-with-resources closes the Base64 stream before out is read, which writes its last bytes
    // and padding.
    try (InputStream in = res.openStream(); OutputStream b64 = res.base64(out))
    {
      in.transferTo(b64);
    }
    assertEquals(PLAIN_PAGE, new String(java.util.Base64.getMimeDecoder().decode(out.toByteArray()),
                                        StandardCharsets.ISO_8859_1));
    // A string that is not a URL makes the two-argument constructor throw MalformedURLException.
    assertThrows(java.net.MalformedURLException.class, () -> new HTMLResource("no-url", "x"));
  }
}
