// Stand-in for the vendor's oracle.jdbc.driver.OracleConnection: the connection type the stand-in
// driver hands out (see OracleDriver).
package oracle.jdbc.driver;

import java.sql.Connection;

public interface OracleConnection extends Connection
{
}
