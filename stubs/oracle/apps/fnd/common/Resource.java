// Stand-in for the outside type oracle.apps.fnd.common.Resource, which no registry serves.
package oracle.apps.fnd.common;

/**
 * Names a resource by its application short name and resource name.
 */
public interface Resource
{
  public String getAppShortName();

  public String getResourceName();
}
