/*
 * Parses a small .wft definition into a DesignStore and checks the tree it builds: where each node
 * hangs, which store it resolves to, and how changeStore moves a subtree. The second test verifies
 * the parsed item type, saves the store to a new file and loads it back, then checks the process
 * and its transition. It finally removes the START marker and expects verify to fail, naming the
 * node. load sets WF_DEF_TOP to the file's URL and the WFT store type, then asks DesignStore for
 * an instance, so each call reads the file it is given.
 */
package oracle.apps.fnd.wf.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import oracle.apps.fnd.wf.common.WorkflowContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The component tree the .wft parser builds, and the store its nodes resolve to before and after
 * the upload moves an item type to another store.
 */
class ComponentTreeTest
{
  /**
   * Item type WFTEST with a lookup type, a FUNCTION activity NOOP, and a PROCESS MAIN. In MAIN the
   * START node FIRST leads to the END node LAST on any result, both running NOOP.
   */
  private static final String WFT = String.join("\n",
      "LANGUAGE = \"US\"",
      "ACCESS_LEVEL = \"100\"",
      "BEGIN ITEM_TYPE \"WFTEST\"",
      "  DISPLAY_NAME = \"Test\"",
      "END ITEM_TYPE",
      "BEGIN LOOKUP_TYPE \"WFTEST_YN\"",
      "  DISPLAY_NAME = \"Yes/No\"",
      "  ITEM_TYPE = \"WFTEST\"",
      "  BEGIN LOOKUP_CODE \"Y\"",
      "    MEANING = \"Yes\"",
      "  END LOOKUP_CODE",
      "END LOOKUP_TYPE",
      "BEGIN ACTIVITY \"WFTEST\" \"NOOP\"",
      "  DISPLAY_NAME = \"Noop\"",
      "  TYPE = \"FUNCTION\"",
      "  FUNCTION = \"TEST_PKG.NOOP\"",
      "  RESULT_TYPE = \"*\"",
      "END ACTIVITY",
      "BEGIN ACTIVITY \"WFTEST\" \"MAIN\"",
      "  DISPLAY_NAME = \"Main\"",
      "  TYPE = \"PROCESS\"",
      "  BEGIN PROCESS_ACTIVITY \"FIRST\"",
      "    ACTIVITY_ITEM_TYPE = \"WFTEST\"",
      "    ACTIVITY_NAME = \"NOOP\"",
      "    START_END = \"START\"",
      "    BEGIN ACTIVITY_TRANSITION \"*\" \"LAST\"",
      "      ARROW_GEOMETRY = \"1;0;0;0;0.3;0;0;\"",
      "    END ACTIVITY_TRANSITION",
      "  END PROCESS_ACTIVITY",
      "  BEGIN PROCESS_ACTIVITY \"LAST\"",
      "    ACTIVITY_ITEM_TYPE = \"WFTEST\"",
      "    ACTIVITY_NAME = \"NOOP\"",
      "    START_END = \"END\"",
      "  END PROCESS_ACTIVITY",
      "END ACTIVITY",
      "");

  private static DesignStore load(WorkflowContext ctx, File file) throws Exception
  {
    // The location is given as a file URL, the same form setStoreLocation takes in the second
    // test.
    ctx.getEnvStore().setEnv("WF_DEF_TOP", file.toURI().toURL().toString());
    ctx.getEnvStore().setEnv("WF_DESIGN_STORE_TYPE", "WF_WFT");
    return DesignStore.getInstance(ctx);
  }

  @Test
  void parsedTreeAndStoreInheritance(@TempDir File dir) throws Exception
  {
    File file = new File(dir, "tree.wft");
    Files.write(file.toPath(), WFT.getBytes(StandardCharsets.UTF_8));
    WorkflowContext ctx = new WorkflowContext();
    DesignStore store = load(ctx, file);

    assertEquals(1, store.getItemTypes().size());
    ItemType itemType = (ItemType)store.getItemTypes().get(0);
    // the lookup type joins the store first, then moves under the item type its ITEM_TYPE names
    LookupType lookupType =
      (LookupType)itemType.getChildByTypeAndName(LookupType.class, "WFTEST_YN");
    assertSame(itemType, lookupType.getParent());
    // The store no longer holds the lookup type directly, so looking it up there gives null.
    assertNull(store.getChildByTypeAndName(LookupType.class, "WFTEST_YN"));
    // the generic ACTIVITY block was replaced by its concrete type, found as an Activity
    assertTrue(itemType.getActivity("NOOP", (Version)null) instanceof FunctionActivity);
    // MAIN and NOOP both count as Activity children of the item type.
    assertEquals(2, itemType.getChildrenByType(Activity.class).size());
    // adding a child again, as download does with the loaded item type, keeps one copy
    store.addChild(itemType);
    assertEquals(1, store.getItemTypes().size());

    ProcessActivity node = itemType.getProcess("MAIN").getProcessActivityByLabel("FIRST");
    assertSame(store, node.getStore());
    // upload moves the item type to the database store: its subtree follows, its parent stays
    DesignStore target = new DesignStore();
    itemType.changeStore(target);
    assertSame(target, node.getStore());
    assertSame(store, itemType.getParent());

    // a tree built in memory, with no store, finds its own children and nothing else
    ItemType built = new ItemType("WFTEST");
    Process process = new Process("MAIN");
    built.addChild(process);
    // A process added by hand is found by name, and a missing message gives null rather than an
    // exception.
    assertSame(process, built.getProcess("MAIN"));
    assertNull(built.getMessage("NONE"));
  }

  @Test
  void fileDesignVerifiesAndSavesBack(@TempDir File dir) throws Exception
  {
    File file = new File(dir, "good.wft");
    Files.write(file.toPath(), WFT.getBytes(StandardCharsets.UTF_8));
    WorkflowContext ctx = new WorkflowContext();
    DesignStore store = load(ctx, file);
    ((ItemType)store.getItemTypes().get(0)).verify(ctx, true);

    File saved = new File(dir, "saved.wft");
    // saveStore writes to the location set last, so the saved copy goes to a new file.
    store.setStoreLocation(saved.toURI().toURL().toString());
    store.saveStore(ctx);
    Process main = ((ItemType)load(ctx, saved).getItemTypes().get(0)).getProcess("MAIN");
    assertEquals(2, main.getChildrenByType(ProcessActivity.class).size());
    Transition transition = (Transition)main.getProcessActivityByLabel("FIRST")
      .getChildrenByType(Transition.class).get(0);
    // After the round trip the transition resolves to the LAST node object itself, not merely to
    // its label.
    assertSame(main.getProcessActivityByLabel("LAST"), transition.getToNode());

    // without a START node, the first node is reported as unreachable, its transition being whole
    File broken = new File(dir, "broken.wft");
    Files.write(broken.toPath(),
                WFT.replace("START_END = \"START\"", "").getBytes(StandardCharsets.UTF_8));
    ItemType itemType = (ItemType)load(ctx, broken).getItemTypes().get(0);
    VerificationError error =
      assertThrows(VerificationError.class, () -> itemType.verify(ctx, true));
    // The message starts with the error's resource name and includes the item type, process and
    // label path of the node.
    assertTrue(error.getMessage().startsWith("WF_ILLEGAL_STATUS_ACCESS"), error.getMessage());
    assertTrue(error.getMessage().contains("WFTEST/MAIN/FIRST"), error.getMessage());
  }
}
