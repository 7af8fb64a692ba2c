// Stand-in for the outside interface oracle.apps.fnd.common.EnvironmentStore, which no registry serves.
package oracle.apps.fnd.common;

/**
 * Named environment settings of a context.
 */
public interface EnvironmentStore
{
  public String getEnv(String name);

  public void setEnv(String name, String value);
}
