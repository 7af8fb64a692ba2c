/*
 * Builds the database context factory and returns null instead of throwing when it cannot be made.
 */
package oracle.apps.fnd.wf.common;

/**
 * Picks the context factory that WorkflowContext uses.
 */
public class ContextFactoryUtils
{
  /**
   * @return the database context factory, or null if it cannot be made
   */
  public static ContextFactoryInterface makeContextFactory()
  {
    try
    {
      return new oracle.apps.fnd.wf.db.ContextFactory();
    }
    catch (Throwable t)
    {
      // Throwable is caught, so a missing class or a linkage error also ends in null.
      return null;
    }
  }
}
