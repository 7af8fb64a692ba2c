package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import oracle.apps.fnd.common.Log;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Fetching and tag reading through GenericHTMLContentParser, against a local HTTP server.
 */
class HTMLTagReaderTest
{
  private static final String PAGE =
    "<html><head><!-- old -> <base href=\"http://wrong.example/\"> -->" +
    "<BASE HREF='http://base.example/root/'></head>" +
    "<body><img src=\"img/a.gif\"></body></html>";

  private HttpServer mServer;
  private String mUrl;
  private String mUserAgent;

  private final Log mLog = new Log()
  {
    public boolean test(Object module, int level) { return false; }
    public void write(String msg, int level) { }
    public void write(Object module, String msg, int level) { }
  };

  @BeforeEach
  void startServer() throws Exception
  {
    mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    mServer.createContext("/docs/page.html", exchange -> {
      mUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
      byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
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
    GenericHTMLContentParser parser = new GenericHTMLContentParser(mLog, 0, 0, 0);
    parser.parse(null, null, null, mUrl + "/docs/page.html", 5000, "WFTest/1.0");

    assertEquals(PAGE, parser.getDocContent().toString());
    assertEquals("WFTest/1.0", mUserAgent);
    // the commented-out tag is skipped; the real one is read without regard to case or quotes
    assertEquals("http://base.example/root/", parser.retrieveBaseAddress("/x.gif"));
  }

  @Test
  void httpErrorStatusFails() throws Exception
  {
    GenericHTMLContentParser parser = new GenericHTMLContentParser(mLog, 0, 0, 0);
    assertThrows(HTTPClientException.class,
                 () -> parser.parse(mUrl + "/docs/missing.html", 5000));
  }
}
