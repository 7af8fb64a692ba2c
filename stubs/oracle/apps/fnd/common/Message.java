// Stand-in for the outside type oracle.apps.fnd.common.Message, which no registry serves.
package oracle.apps.fnd.common;

/**
 * A translatable message, as a Log may write it. The project only names the type.
 */
public interface Message
{
}
