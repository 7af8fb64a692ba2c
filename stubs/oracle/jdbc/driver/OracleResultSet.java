// Stand-in for the vendor's oracle.jdbc.driver.OracleResultSet: the result sets of the stand-in
// driver, with the vendor's getCustomDatum.
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;

/**
 * Only getCustomDatum is declared; the vendor's interface also has getCLOB, getROWID and more.
 */
public interface OracleResultSet extends ResultSet
{
  CustomDatum getCustomDatum(int pIndex, CustomDatumFactory pFactory) throws SQLException;
}
