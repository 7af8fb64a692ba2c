// Stand-in for the vendor's oracle.jdbc.driver.OracleCallableStatement: every statement of the
// stand-in driver is one, so casts to this type and to oracle.jdbc.OracleCallableStatement work.
package oracle.jdbc.driver;

public interface OracleCallableStatement extends oracle.jdbc.OracleCallableStatement
{
}
