/*
 * Maps the database object type WF_AGENT_T to Java. It implements CustomDatum and
 * CustomDatumFactory, so the Oracle driver can convert the type in both directions. The two
 * attributes are held by position in a MutableStruct: 0 is name and 1 is system.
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

/**
 * <pre>
 * Java class for object type WF_AGENT_T
 * </pre>
 */
public class WFAgent implements CustomDatum, CustomDatumFactory
{
    public static final String RCS_ID = "$Header: WFAgent.java 26.1 2002/11/08 20:27:18 dev02 ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

    public static final String _SQL_NAME = "WF_AGENT_T";
    public static final int _SQL_TYPECODE = Types.STRUCT;

    MutableStruct _struct;

    /**
     * Both attributes are VARCHAR, so the factory array below keeps only null entries.
     */
    static int[] _sqlType = { Types.VARCHAR, Types.VARCHAR };
    static CustomDatumFactory[] _factory = new CustomDatumFactory[2];
    /**
     * The single factory returned by getFactory; WFEvent uses it to build its from-agent and
     * to-agent attributes.
     */
    static final WFAgent _WFAgentFactory = new WFAgent();

    public static CustomDatumFactory getFactory()
    {
        return _WFAgentFactory;
    }

    /* constructor */
    public WFAgent()
    {
        _struct = new MutableStruct(new Object[2], _sqlType, _factory);
    }

    public Datum toDatum(OracleConnection c) throws SQLException
    {
        return _struct.toDatum(c, _SQL_NAME);
    }

    /**
     * A null datum gives null; otherwise a new agent wraps the STRUCT, and the factory object
     * itself stays unchanged.
     */
    public CustomDatum create(Datum d, int sqlType) throws SQLException
    {
        if (d == null)
            return null;
        WFAgent o = new WFAgent();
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

    public String getSystem() throws SQLException
    {
        return (String) _struct.getAttribute(1);
    }

    public void setSystem(String system) throws SQLException
    {
        _struct.setAttribute(1, system);
    }

}
