/*
 * Maps the database object type WF_EVENT_T to Java, with its thirteen attributes held by position
 * in a MutableStruct. Getters and setters read and write one slot each, and the slot number must
 * match the order in _sqlType. Nested values are converted by factories: slot 4 becomes a
 * WFParamList, and slots 8 and 9 become WFAgent objects. The CLOB in slot 7 goes through the
 * Oracle attribute accessors, so it stays an oracle.sql.CLOB.
 */
package oracle.apps.fnd.wf;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.sql.Timestamp;

import oracle.apps.fnd.common.VersionInfo;
import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CLOB;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

/**
 * <pre>
 * Java class for object type WF_EVENT_T
 * </pre>
 */
public class WFEvent implements CustomDatum, CustomDatumFactory
{
    public static final String RCS_ID = "$Header: WFEvent.java 26.1 2002/11/08 20:30:35 dev02 ship $";
    public static final boolean RCS_ID_RECORDED =
        VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.wf");

    public static final String _SQL_NAME = "WF_EVENT_T";
    public static final int _SQL_TYPECODE = Types.STRUCT;

    MutableStruct _struct;

    /**
     * In attribute order. Reordering breaks every getter.
     */
    static int[] _sqlType =
        { Types.NUMERIC, Types.DATE, Types.DATE, Types.VARCHAR, Types.ARRAY, Types.VARCHAR,
          Types.VARCHAR, Types.CLOB, Types.STRUCT, Types.STRUCT, Types.BINARY, Types.VARCHAR,
          Types.VARCHAR };
    /**
     * One entry per attribute; only slots 4, 8 and 9 get a factory, and all other slots are plain
     * values.
     */
    static CustomDatumFactory[] _factory = new CustomDatumFactory[13];
    static final WFEvent _WFEventFactory;

    /**
     * Fills the nested-type factories before creating the shared factory instance. Calling
     * getFactory on WFParamList and WFAgent also makes those classes initialize when WFEvent
     * loads.
     */
    static
    {
        _factory[4] = WFParamList.getFactory();
        _factory[8] = WFAgent.getFactory();
        _factory[9] = WFAgent.getFactory();
        _WFEventFactory = new WFEvent();
    }

    public static CustomDatumFactory getFactory()
    {
        return _WFEventFactory;
    }

    /* constructor */
    public WFEvent()
    {
        _struct = new MutableStruct(new Object[13], _sqlType, _factory);
    }

    public Datum toDatum(OracleConnection c) throws SQLException
    {
        return _struct.toDatum(c, _SQL_NAME);
    }

    /**
     * A null datum gives null; otherwise a new event wraps the STRUCT, using the same type and
     * factory tables as the constructor.
     */
    public CustomDatum create(Datum d, int sqlType) throws SQLException
    {
        if (d == null)
            return null;
        WFEvent o = new WFEvent();
        o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
        return o;
    }

    public BigDecimal getPriority() throws SQLException
    {
        return (BigDecimal) _struct.getAttribute(0);
    }

    public void setPriority(BigDecimal priority) throws SQLException
    {
        _struct.setAttribute(0, priority);
    }

    /**
     * The attribute is declared as Types.DATE, yet it is read back as a Timestamp; the receive
     * date at slot 2 works the same way.
     */
    public Timestamp getSendDate() throws SQLException
    {
        return (Timestamp) _struct.getAttribute(1);
    }

    public void setSendDate(Timestamp sendDate) throws SQLException
    {
        _struct.setAttribute(1, sendDate);
    }

    public Timestamp getReceiveDate() throws SQLException
    {
        return (Timestamp) _struct.getAttribute(2);
    }

    public void setReceiveDate(Timestamp receiveDate) throws SQLException
    {
        _struct.setAttribute(2, receiveDate);
    }

    public String getCorrelationId() throws SQLException
    {
        return (String) _struct.getAttribute(3);
    }

    public void setCorrelationId(String correlationId) throws SQLException
    {
        _struct.setAttribute(3, correlationId);
    }

    /**
     * The factory for slot 4 is what makes this cast to WFParamList valid.
     */
    public WFParamList getParameterList() throws SQLException
    {
        return (WFParamList) _struct.getAttribute(4);
    }

    public void setParameterList(WFParamList parameterList) throws SQLException
    {
        _struct.setAttribute(4, parameterList);
    }

    public String getEventName() throws SQLException
    {
        return (String) _struct.getAttribute(5);
    }

    public void setEventName(String eventName) throws SQLException
    {
        _struct.setAttribute(5, eventName);
    }

    public String getEventKey() throws SQLException
    {
        return (String) _struct.getAttribute(6);
    }

    public void setEventKey(String eventKey) throws SQLException
    {
        _struct.setAttribute(6, eventKey);
    }

    /**
     * Reads the raw Oracle value, so callers get the CLOB locator rather than its text.
     */
    public CLOB getEventData() throws SQLException
    {
        return (CLOB) _struct.getOracleAttribute(7);
    }

    public void setEventData(CLOB eventData) throws SQLException
    {
        _struct.setOracleAttribute(7, eventData);
    }

    /**
     * Slots 8 and 9 share one WFAgent factory, so the from agent and the to agent convert the same
     * way.
     */
    public WFAgent getFromAgent() throws SQLException
    {
        return (WFAgent) _struct.getAttribute(8);
    }

    public void setFromAgent(WFAgent fromAgent) throws SQLException
    {
        _struct.setAttribute(8, fromAgent);
    }

    public WFAgent getToAgent() throws SQLException
    {
        return (WFAgent) _struct.getAttribute(9);
    }

    public void setToAgent(WFAgent toAgent) throws SQLException
    {
        _struct.setAttribute(9, toAgent);
    }

    /**
     * Slot 10 is declared BINARY and comes back as a byte array.
     */
    public byte[] getErrorSubscription() throws SQLException
    {
        return (byte[]) _struct.getAttribute(10);
    }

    public void setErrorSubscription(byte[] errorSubscription)
        throws SQLException
    {
        _struct.setAttribute(10, errorSubscription);
    }

    public String getErrorMessage() throws SQLException
    {
        return (String) _struct.getAttribute(11);
    }

    public void setErrorMessage(String errorMessage) throws SQLException
    {
        _struct.setAttribute(11, errorMessage);
    }

    /**
     * Slot 12 is the last attribute, matching the array size of thirteen used in the constructor.
     */
    public String getErrorStack() throws SQLException
    {
        return (String) _struct.getAttribute(12);
    }

    public void setErrorStack(String errorStack) throws SQLException
    {
        _struct.setAttribute(12, errorStack);
    }

}
