// Stand-in for the outside class oracle.apps.fnd.common.VersionInfo, which no registry serves.
package oracle.apps.fnd.common;

import java.util.Hashtable;

/**
 * Records the version header of each class that registers itself in its
 * static initializer.
 */
public class VersionInfo
{
  private static final Hashtable mVersions = new Hashtable();

  /**
   * Records the header under its package. Runs in static initializers, so it
   * never throws.
   * @return true once recorded, false if either argument is null
   */
  public static boolean recordClassVersion(String rcsId, String packageName)
  {
    if (rcsId == null || packageName == null)
    {
      return false;
    }
    mVersions.put(rcsId, packageName);
    return true;
  }
}
