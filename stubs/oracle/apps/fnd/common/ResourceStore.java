// Stand-in for the outside interface oracle.apps.fnd.common.ResourceStore, which no registry serves.
package oracle.apps.fnd.common;

/**
 * The resource texts of a context. The project calls nothing through this type.
 */
public interface ResourceStore
{
}
