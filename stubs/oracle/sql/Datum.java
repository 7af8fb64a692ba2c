// Stand-in for the vendor's oracle.sql.Datum: the common type of the SQL values below.
package oracle.sql;

public abstract class Datum
{
}
