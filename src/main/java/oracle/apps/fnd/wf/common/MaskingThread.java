/*
 * Repeatedly reprints the prompt over the console line until stopped, so each typed character is
 * overwritten soon after it is echoed.
 */
package oracle.apps.fnd.wf.common;

/**
 * Hides what the user types after a prompt: run in its own thread, it prints the prompt and
 * then keeps rewriting the line as the prompt followed by a blank, with the cursor put back
 * after the prompt, so each echoed character is wiped at once. It stops when stopMasking is
 * called.
 */
public class MaskingThread implements Runnable
{
  /**
   * Volatile, so the loop sees the change that stopMasking makes from another thread.
   */
  private volatile boolean mStop;
  private String mPrompt;

  public MaskingThread(String prompt)
  {
    mPrompt = prompt;
  }

  public void run()
  {
    System.out.print(mPrompt);
    while (!mStop)
    {
      System.out.print("\r" + mPrompt + " \r" + mPrompt);
      try
      {
        Thread.sleep(5);
      }
      catch (InterruptedException e)
      {
        // An interrupt ends masking the same way stopMasking does.
        return;
      }
    }
  }

  public void stopMasking()
  {
    mStop = true;
  }
}
