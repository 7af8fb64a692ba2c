/*
 * Maps the database collection type WF_PARAMETER_LIST_T to Java as an array of WFParameter,
 * keeping the elements in a MutableArray that builds them with WFParameter's factory. The static
 * instance from getFactory lets the driver build lists from ARRAY values through create. toDatum
 * turns a list back into a database value over a given connection, and the remaining methods read
 * or replace elements through the same MutableArray.
 */
package oracle.apps.fnd.wf;

import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;

public class WFParamList implements CustomDatum, CustomDatumFactory {
   public static final String RCS_ID="$Header: WFParamList.java 26.1 2002/11/08 20:32:00 mmoe ship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.wf");

  
   public static final String _SQL_NAME = "WF_PARAMETER_LIST_T";

   
   public static final int _SQL_TYPECODE = Types.ARRAY;

   
   MutableArray _array;

   
   /**
    * Shared instance that serves only as the factory handed out by getFactory.
    */
   static final WFParamList _WFParamListFactory = new WFParamList();

   
   public static CustomDatumFactory getFactory()
   {
      return _WFParamListFactory;
   }

   
   public WFParamList() {
      this((WFParameter[])null);
   }

   
   public WFParamList(WFParameter[] a) {
      _array = new MutableArray(a, Types.STRUCT, WFParameter.getFactory());
   }

   
   public Datum toDatum(OracleConnection c) throws SQLException {
      return _array.toDatum(c, _SQL_NAME);
   }

   
   /**
    * A null Datum gives null; otherwise the ARRAY is wrapped in a new list whose STRUCT elements
    * are built by WFParameter's factory.
    */
   public CustomDatum create(Datum d, int sqlType) throws SQLException
   {
      if (d == null)
         return null;

      WFParamList a = new WFParamList();

      a._array = new MutableArray((ARRAY) d, Types.STRUCT, 
                                  WFParameter.getFactory());

      return a;
   }

   
   public int length() throws SQLException {
      return _array.length();
   }

   
   public int getBaseType() throws SQLException {
      return _array.getBaseType();
   }

   
   public String getBaseTypeName() throws SQLException {
      return _array.getBaseTypeName();
   }

   
   public ArrayDescriptor getDescriptor() throws SQLException {
      return _array.getDescriptor();
   }

   
   public WFParameter[] getArray() throws SQLException {
      // The target array is sized from length so getObjectArray has exactly one slot per element.
      return (WFParameter[]) _array.getObjectArray(new WFParameter[_array.length()]);
   }

   
   public void setArray(WFParameter[] a) throws SQLException {
      _array.setObjectArray(a);
   }

   
   public WFParameter[] getArray(long index, int count) throws SQLException {
      // The result array is sized by sliceLength for the requested index and count.
      return (WFParameter[]) _array.getObjectArray(index, new WFParameter[_array.sliceLength(index, count)]);
   }

   
   public void setArray(WFParameter[] a, long index) throws SQLException {
      _array.setObjectArray(a, index);
   }

   
   public WFParameter getElement(long index) throws SQLException {
      return (WFParameter) _array.getObjectElement(index);
   }

   
   public void setElement(WFParameter a, long index) throws SQLException {
      _array.setObjectElement(a, index);
   }
}
