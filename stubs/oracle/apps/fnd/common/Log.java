// Stand-in for the outside interface oracle.apps.fnd.common.Log, which no registry serves.
package oracle.apps.fnd.common;

/**
 * A log that writes messages at or above its level (1 statement .. 6 unexpected).
 */
public interface Log
{
  /**
   * @return true if a message of this level from this module would be written
   */
  public boolean test(Object module, int level);

  public void write(String msg, int level);

  public void write(Object module, String msg, int level);
}
