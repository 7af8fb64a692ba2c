/*
 * Maps the database object type WF_PARAMETER_T, a name and value pair of VARCHAR attributes, to
 * Java through a MutableStruct. The static instance from getFactory lets the driver build
 * parameters from STRUCT values with create, and toDatum converts one back over a connection.
 * WFParamList uses the same factory for its elements.
 */
package oracle.apps.fnd.wf;

import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class WFParameter implements CustomDatum, CustomDatumFactory {
   public static final String RCS_ID="$Header: WFParameter.java 26.1 2002/11/08 20:31:28 mmoe ship $";
   public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID,"oracle.apps.fnd.wf");

  
   public static final String _SQL_NAME = "WF_PARAMETER_T";

   
   public static final int _SQL_TYPECODE = Types.STRUCT;

   
   MutableStruct _struct;

   
   /**
    * The order must match the attributes of WF_PARAMETER_T: index 0 is name, 1 is value.
    */
   static int[] _sqlType =  { Types.VARCHAR, Types.VARCHAR };
   
   /**
    * Both slots are left null; the array length lines up with the two entries of _sqlType.
    */
   static CustomDatumFactory[] _factory = new CustomDatumFactory[2];
   
   static final WFParameter _WFParameterFactory = new WFParameter();

   
   public static CustomDatumFactory getFactory()
   {
      return _WFParameterFactory;
   }

   
   public WFParameter()
   {
      // A new parameter starts with both name and value null.
      this._struct = new MutableStruct(new Object[2], _sqlType, _factory);
   }

   
   public Datum toDatum(OracleConnection c) throws SQLException
   {
      return _struct.toDatum(c, _SQL_NAME);
   }

   
   public CustomDatum create(Datum d, int sqlType) throws SQLException
   {
      // A null Datum yields null rather than an empty parameter.
      if (d == null)
         return null;

      WFParameter o = new WFParameter();
      o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);

      return o;
   }

   
   public String getName() throws SQLException
   {
      return (String) _struct.getAttribute(0);
   }

   
   public void setName(String name) throws SQLException
   {
      _struct.setAttribute(0, name);
   }

   
   public String getValue() throws SQLException
   {
      return (String) _struct.getAttribute(1);
   }

   
   public void setValue(String value) throws SQLException
   {
      _struct.setAttribute(1, value);
   }
}
