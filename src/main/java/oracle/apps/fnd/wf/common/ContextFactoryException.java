/*
 * An unchecked exception that carries only a message, for failures in making a context or its
 * connection.
 */
package oracle.apps.fnd.wf.common;

/**
 * Thrown when a context, or the connection it needs, cannot be made. It is unchecked, so the
 * connection getters of a context may throw it without declaring it.
 */
public class ContextFactoryException extends WorkflowRuntimeException
{
  public ContextFactoryException(String message)
  {
    super(message);
  }
}
