/*
 * Checks that an Element keeps working after its store throws: a failed load does not stop a later
 * save, and a failed save does not stop a later load. RecordingStore records every store call in
 * order and throws once for each name queued in failing. The test can then see which store method
 * each element operation chose, and which DB status it left behind.
 */
package oracle.apps.fnd.wf.common;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An element loaded, saved and created through its store.
 */
class ElementTest
{
  /** Records each call, and fails the calls named in failing. */
  static class RecordingStore implements Store
  {
    final List<String> calls = new ArrayList<>();
    final List<String> failing = new ArrayList<>();

    public Loader getLoader() { return null; }
    public String getStoreLocation() { return null; }
    public void setStoreLocation(String pName) { }
    public void save(WorkflowContext pCtx, Element pElement) throws WorkflowException { call("save"); }
    public void create(WorkflowContext pCtx, Element pElement) throws WorkflowException { call("create"); }
    public void load(WorkflowContext pCtx, Element pElement) throws WorkflowException { call("load"); }

    private void call(String name) throws WorkflowException
    {
      calls.add(name);
      // remove takes out a single occurrence, so each queued name fails exactly one call, and the
      // next call of that name succeeds.
      if (failing.remove(name))
        throw new WorkflowException(name + " failed");
    }
  }

  @Test
  void aFailedLoadOrSaveLeavesTheElementUsable()
  {
    RecordingStore store = new RecordingStore();
    Element element = new Element("E") { };
    element.setStore(store);

    store.failing.add("load");
    assertThrows(WorkflowException.class, () -> element.load(null));
    // After the failed load the element saves through create rather than save, and ends in
    // ELEMENT_DB_CREATED, as the asserts below show.
    assertDoesNotThrow(() -> element.save(null));
    assertEquals(List.of("load", "create"), store.calls);
    assertEquals(Element.ELEMENT_DB_CREATED, element.getDBStatus());

    // The element now counts as created, so its save reaches store.save, which is made to throw
    // once. The load that follows still reaches the store and sets ELEMENT_DB_LOADED.
    store.failing.add("save");
    assertThrows(WorkflowException.class, () -> element.save(null));
    assertDoesNotThrow(() -> element.load(null));
    assertEquals(List.of("load", "create", "save", "load"), store.calls);
    assertEquals(Element.ELEMENT_DB_LOADED, element.getDBStatus());
  }
}
