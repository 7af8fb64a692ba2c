/*
 * Checks that encodeObject turns a serializable object, here a map with non-ASCII text and a list,
 * into Base64 text, and that decodeObject turns it back into an equal object. A Base64 string not
 * in its format makes decodeObject fail. It also checks that TokenList counts hits without regard
 * to case and drops its oldest token once full.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * Objects turned into text and back through the gzip and Base64 streams; the token list.
 */
class SerializeObjectUtilTest
{
  @Test
  void objectSurvivesEncodeAndDecode() throws Exception
  {
    HashMap map = new HashMap();
    map.put("text", "caf\u00e9 \u0661\u0662");
    map.put("numbers", new java.util.ArrayList(java.util.List.of(1, 2, 3)));

    String encoded = SerializeObjectUtil.encodeObject(map);

    // The pattern admits only the Base64 alphabet plus trailing padding, so the text carries no
    // line breaks.
    assertTrue(encoded.matches("[A-Za-z0-9+/]+=*"), encoded);
    assertEquals(map, SerializeObjectUtil.decodeObject(encoded));
    assertThrows(SerializeObjectException.class,
                 () -> SerializeObjectUtil.decodeObject("bm90IGd6aXA="));
  }

  @Test
  void tokenListCountsHitsAndDropsTheOldest()
  {
    // Traced with the limit of 2: Alpha and ALPHA are one token with 2 hits, beta has 1, and gamma
    // pushes out alpha, the oldest, while beta stays.
    TokenList list = new TokenList(2, 0);
    assertEquals(1, list.add("Alpha"));
    assertEquals(2, list.add("ALPHA"));
    assertEquals(1, list.add("beta"));
    assertEquals(2, list.getHitCount("alpha"));
    assertEquals(1, list.add("gamma"));
    assertFalse(list.inList("alpha"));
    assertTrue(list.inList("Beta"));
  }
}
