/*
 * Checks that MIMEUtils.handleContent fills a message or body part from text, from Base64 text
 * taken as binary, or from a stream. The charset named by the encoding argument is mapped to its
 * mail name and written into the Content-Type. The first test runs with the default context. The
 * second starts an NLSContext from the test database, so HTML also gets a META tag, and checks
 * that an unknown charset fails.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Base64;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Content put into mail messages and body parts, its charset mapped through NLSContext.
 */
class MIMEUtilsTest
{
  @Test
  void textAndBinaryContentWithTheDefaultContext() throws Exception
  {
    MimeMessage msg = new MimeMessage((Session) null);
    // The charset in the given type is replaced by the encoding argument, and iso-8859-8 is
    // written under its mail name iso-8859-8-i.
    MIMEUtils.handleContent(msg, "shalom", "text/plain; charset=us-ascii", "iso-8859-8");
    assertEquals("shalom", msg.getContent());
    assertEquals("text/plain; charset=iso-8859-8-i", msg.getHeader("Content-Type", null));

    byte[] data = new byte[5000];
    new java.util.Random(7).nextBytes(data);
    MimeBodyPart part = new MimeBodyPart();
    // For a non-text type the string is decoded as MIME Base64, so the part holds the 5000
    // original bytes and keeps the type as given.
    MIMEUtils.handleContent(part, Base64.getMimeEncoder().encodeToString(data),
                            "image/png; name=a.png", "UTF-8");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    part.getDataHandler().writeTo(out);
    assertArrayEquals(data, out.toByteArray());
    assertEquals("image/png; name=a.png", part.getContentType());

    // The stream overload maps the charset inside the type itself: iso-8859-6-e becomes
    // iso-8859-6.
    part = MIMEUtils.handleContent(new MimeBodyPart(), new ByteArrayInputStream("x".getBytes()),
                                   "text/plain; charset=iso-8859-6-e");
    assertEquals("text/plain; charset=iso-8859-6", part.getDataHandler().getContentType());

    // The encoding value is read from the XML declaration; the apostrophe later in the text does
    // not disturb it.
    assertEquals("UTF-8", MIMEUtils.getEncodingTag(
      "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a>it's</a>"));
  }

  @Test
  void htmlGetsItsMetaTag(@TempDir Path dir) throws Exception
  {
    Connection conn = NLSContextTest.connect(dir);
    NLSContext nls = NLSContext.getInstance("MIMEUtilsTest");
    nls.init(NLSContextTest.LOG, "MIMEUtilsTest", conn, true);
    // The connection is closed right after init, so handleContent has to work from what init
    // already read.
    conn.close();

    MimeBodyPart part = new MimeBodyPart();
    MIMEUtils.handleContent(part, "<html><head></head><body>\u05e9</body></html>",
                            "text/html", "ISO-8859-8", nls);
    assertEquals("text/html; charset=iso-8859-8-i", part.getContentType());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    part.getDataHandler().writeTo(out);
    // The META tag goes directly after the opening html tag, with a space on each side, and the
    // Hebrew letter survives because the part is written and read as ISO-8859-8.
    assertEquals("<html> <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset="
                 + "iso-8859-8-i\"> <head></head><body>\u05e9</body></html>",
                 out.toString("ISO-8859-8"));

    assertThrows(UnsupportedEncodingException.class, () -> MIMEUtils.handleContent(
      new MimeMessage((Session) null), "<html></html>", "text/html", "x-no-such-charset", nls));
  }
}
