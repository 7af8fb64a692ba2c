// Stand-in for the vendor's oracle.jdbc.OracleCallableStatement: the callable statement of the
// stand-in driver (oracle.jdbc.driver), with the vendor's extra calls the code makes.
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;
import oracle.sql.ROWID;

public interface OracleCallableStatement extends CallableStatement
{
  /** pMaxLength is the vendor's buffer size for the OUT value; the stand-in keeps all of it. */
  void registerOutParameter(int pIndex, int pSqlType, int pScale, int pMaxLength)
    throws SQLException;

  CLOB getCLOB(int pIndex) throws SQLException;

  ROWID getROWID(int pIndex) throws SQLException;

  void setROWID(int pIndex, ROWID pValue) throws SQLException;
}
