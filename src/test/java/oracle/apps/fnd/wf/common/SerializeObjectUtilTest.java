package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * Objects turned into text and back through the gzip and Base64 streams.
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

    assertTrue(encoded.matches("[A-Za-z0-9+/]+=*"), encoded);
    assertEquals(map, SerializeObjectUtil.decodeObject(encoded));
  }
}
