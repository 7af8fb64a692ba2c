// Stand-in for the outside class oracle.apps.fnd.common.VersionInfo, which no registry serves.
package oracle.apps.fnd.common;

/**
 * Takes the version header of each class that registers itself in its static initializer.
 */
public class VersionInfo
{
  /**
   * Runs in static initializers, so it never throws.
   * @return true, false if either argument is null
   */
  public static boolean recordClassVersion(String rcsId, String packageName)
  {
    return rcsId != null && packageName != null;
  }
}
