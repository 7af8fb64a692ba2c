/*
 * Each test writes the .wft text into a temporary directory and opens it as a DesignStore by
 * pointing the context's environment at the file. A save redirects the store with setStoreLocation
 * and then calls saveStore. The encoding test runs main in a second JVM whose default encoding is
 * ISO-8859-1 and reads that JVM's output back here. The last test looks for files left open
 * through /proc/self/fd, which a Linux system provides.
 */
package oracle.apps.fnd.wf.design.loader.wft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.design.DesignStore;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.MessageAttribute;
import oracle.apps.fnd.wf.design.ProcessActivity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The .wft file store: a design read from a file and saved back, as the design model and the
 * download do it.
 */
class WFLoaderTest
{
  /**
   * Quoted values hold the words BEGIN and SEND MESSAGE, and the display name has non-ASCII
   * letters. The FIRST node of process MAIN carries a #TIMEOUT attribute value that names the item
   * attribute WAIT.
   */
  private static final String WFT = String.join("\n",
      "LANGUAGE = \"US\"",
      "ACCESS_LEVEL = \"100\"",
      "BEGIN ITEM_TYPE \"WFTEST\"",
      "  DISPLAY_NAME = \"Prüfung ünïcode\"",
      "  DESCRIPTION = \"Steps to BEGIN the order\"",
      "  BEGIN ITEM_ATTRIBUTE \"WAIT\"",
      "    TYPE = \"NUMBER\"",
      "  END ITEM_ATTRIBUTE",
      "END ITEM_TYPE",
      "BEGIN MESSAGE \"WFTEST\" \"ASK\"",
      "  DISPLAY_NAME = \"Ask\"",
      "  BODY = \"Please SEND MESSAGE now\"",
      "  BEGIN MESSAGE_ATTRIBUTE \"RESULT\"",
      "    TYPE = \"LOOKUP\"",
      "  END MESSAGE_ATTRIBUTE",
      "END MESSAGE",
      "BEGIN ACTIVITY \"WFTEST\" \"NOOP\"",
      "  DISPLAY_NAME = \"Noop\"",
      "  TYPE = \"FUNCTION\"",
      "  FUNCTION = \"TEST_PKG.NOOP\"",
      "END ACTIVITY",
      "BEGIN ACTIVITY \"WFTEST\" \"MAIN\"",
      "  DISPLAY_NAME = \"Main\"",
      "  TYPE = \"PROCESS\"",
      "  BEGIN PROCESS_ACTIVITY \"FIRST\"",
      "    ACTIVITY_ITEM_TYPE = \"WFTEST\"",
      "    ACTIVITY_NAME = \"NOOP\"",
      "    START_END = \"START\"",
      "    BEGIN ACTIVITY_ATTRIBUTE_VALUE \"#TIMEOUT\"",
      "      VALUE_TYPE = \"ITEMATTR\"",
      "      VALUE = \"WAIT\"",
      "    END ACTIVITY_ATTRIBUTE_VALUE",
      "  END PROCESS_ACTIVITY",
      "END ACTIVITY",
      "");

  private static DesignStore load(WorkflowContext ctx, File file) throws Exception
  {
    // Both settings must be in place before getInstance, which builds the store from them.
    // WF_DEF_TOP takes a file URI, not a path. A context reused for another load just has them
    // overwritten.
    ctx.getEnvStore().setEnv("WF_DEF_TOP", file.toURI().toString());
    ctx.getEnvStore().setEnv("WF_DESIGN_STORE_TYPE", "WF_WFT");
    return DesignStore.getInstance(ctx);
  }

  private static File write(File dir, String name, String text) throws IOException
  {
    File file = new File(dir, name);
    // The file always gets UTF-8 bytes whatever the JVM's default encoding, so the fixture on disk
    // is the same in every test and every JVM.
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  /** Saves the .wft at args[0] to args[1]; run in a JVM of another default encoding. */
  public static void main(String[] args) throws Exception
  {
    WorkflowContext ctx = new WorkflowContext();
    DesignStore store = load(ctx, new File(args[0]));
    // The store was read from args[0]; the new location makes saveStore write to args[1].
    store.setStoreLocation(new File(args[1]).toURI().toString());
    store.saveStore(ctx);
  }

  @Test
  void keywordsInsideValuesStayText(@TempDir File dir) throws Exception
  {
    DesignStore store = load(new WorkflowContext(), write(dir, "words.wft", WFT));
    ItemType itemType = store.getItemType("WFTEST");
    assertEquals("Steps to BEGIN the order", itemType.getDescription());
    Message message = (Message)itemType.getChildByTypeAndName(Message.class, "ASK");
    assertEquals("Please SEND MESSAGE now", message.getBody());
    // The attribute's parent must be this very message object, proving that RESULT was attached
    // under ASK as it was read.
    assertSame(message,
               message.getChildByTypeAndName(MessageAttribute.class, "RESULT").getParent());
  }

  @Test
  void timeoutIsSavedOnceWithItsItemAttribute(@TempDir File dir) throws Exception
  {
    WorkflowContext ctx = new WorkflowContext();
    DesignStore store = load(ctx, write(dir, "timeout.wft", WFT));
    File saved = new File(dir, "saved.wft");
    store.setStoreLocation(saved.toURI().toString());
    store.saveStore(ctx);

    String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
    // With limit -1, split keeps trailing empty pieces, so the number of pieces minus one counts
    // the matches. Text holding the marker once splits into 2, giving 1. The saved text serves as
    // the failure message.
    assertEquals(1, text.split("VALUE \"#TIMEOUT\"", -1).length - 1, text);
    ProcessActivity node = load(ctx, saved).getItemType("WFTEST").getProcess("MAIN")
      .getProcessActivityByLabel("FIRST");
    // When read back, the #TIMEOUT value becomes the node's timeout: type ITEMATTR, value WAIT.
    assertEquals("ITEMATTR", node.getTimeOutType());
    assertEquals("WAIT", node.getTimeOutValue());
  }

  @Test
  void saveWritesUtf8WhateverTheDefaultEncoding(@TempDir File dir) throws Exception
  {
    File saved = new File(dir, "saved.wft");
    // Runs this class's main on the same class path with ISO-8859-1 as the default encoding. Its
    // output and errors go to save.log, so a full pipe cannot stall the child before waitFor.
    java.lang.Process save = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Dfile.encoding=ISO-8859-1", "-cp", System.getProperty("java.class.path"),
        WFLoaderTest.class.getName(), write(dir, "latin.wft", WFT).getPath(), saved.getPath())
      .redirectOutput(new File(dir, "save.log")).redirectErrorStream(true).start();
    // An exit status of 0 means main finished without an exception.
    assertEquals(0, save.waitFor());
    // The name matches only if the child, despite its Latin-1 default, wrote bytes that this JVM's
    // load decodes back to the same letters.
    assertEquals("Prüfung ünïcode",
                 load(new WorkflowContext(), saved).getItemType("WFTEST").getDisplayName());
  }

  @Test
  void loadFailsOnAMissingFileAndClosesTheFileItRead(@TempDir File dir) throws Exception
  {
    WorkflowContext ctx = new WorkflowContext();
    // A missing file must end in WorkflowException, not another exception or an empty store.
    assertThrows(WorkflowException.class, () -> load(ctx, new File(dir, "missing.wft")));

    File file = write(dir, "read.wft", WFT);
    load(ctx, file);
    // Each entry in /proc/self/fd is a symbolic link from one of this process's open descriptors
    // to its target.
    String open = Arrays.stream(new File("/proc/self/fd").listFiles()).map(fd -> {
        try {
          return Files.readSymbolicLink(fd.toPath()).toString();
        } catch (IOException e) {
          // A descriptor closed between listing and reading gives an empty line instead of failing
          // the test.
          return "";
        }
      }).collect(Collectors.joining("\n"));
    // The links hold resolved paths, so the check looks for the file's canonical path; the whole
    // list is shown on failure.
    assertFalse(open.contains(file.getCanonicalPath()), open);
  }
}
