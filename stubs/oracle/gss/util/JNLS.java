// Stand-in for the outside class oracle.gss.util.JNLS, which no registry serves.
package oracle.gss.util;

/**
 * National language support helper. The project only constructs it.
 */
public class JNLS
{
  public JNLS()
  {
  }
}
