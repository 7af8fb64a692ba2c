// Stand-in for the vendor's oracle.sql.RAW: a binary SQL value (only used as a field type).
package oracle.sql;

/**
 * Holds no bytes, unlike the driver's RAW.
 */
public class RAW extends Datum
{
}
