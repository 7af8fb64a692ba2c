// Stand-in for the vendor's oracle.jdbc.OracleTypes: SQL type codes.
package oracle.jdbc;

public class OracleTypes
{
  public static final int NUMBER = java.sql.Types.NUMERIC;
}
