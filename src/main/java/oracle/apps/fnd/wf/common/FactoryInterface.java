package oracle.apps.fnd.wf.common;

/**
 * Interface for general use object factories
 */
public interface FactoryInterface
{
  public final static String RCS_ID =
      "$Header: FactoryInterface.java 26.3 2003/12/11 01:23:00 bdev noship $";
  /**
   * Implementations decide whether each call builds a new object or reuses one.
   */
  public Object makeObject();
}
