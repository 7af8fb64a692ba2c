/*
 * Builds a workflow event with a priority, a name, a sending agent, two parameters and a CLOB
 * payload. It turns the event into a database STRUCT over a JDBC connection, rebuilds it through
 * the class's factory, and checks that each field survives the round trip, including the agent
 * that was never set.
 */
package oracle.apps.fnd.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;
import oracle.sql.CLOB;
import oracle.sql.STRUCT;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Events with their agents and parameter list to and from the database object types.
 */
class WFEventTest
{
  @Test
  void eventGoesToAndFromTheDatabaseTypes(@TempDir Path dir) throws Exception
  {
    // wf.db names a folder inside the JUnit temporary directory, so each run gets its own
    // location.
    System.setProperty("wf.db", dir.resolve("wfdb").toString());
    DriverManager.registerDriver(new OracleDriver());
    // The driver is registered first so that DriverManager can resolve the thin URL.
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521:wf", "wf", "wf");

    WFEvent event = new WFEvent();
    event.setPriority(new BigDecimal(50));
    event.setEventName("demo.event");
    WFAgent from = new WFAgent();
    from.setName("WF_OUT");
    from.setSystem("DEMO");
    event.setFromAgent(from);
    WFParameter[] params = { new WFParameter(), new WFParameter() };
    params[0].setName("A");
    params[0].setValue("1");
    params[1].setName("B");
    params[1].setValue("2");
    event.setParameterList(new WFParamList(params));
    event.setEventData(new CLOB("<a/>"));

    // toDatum takes an OracleConnection, hence the cast of the DriverManager connection.
    STRUCT struct = (STRUCT) event.toDatum((OracleConnection) conn);
    assertEquals("WF_EVENT_T", struct.getSQLTypeName());
    WFEvent back = (WFEvent) WFEvent.getFactory().create(struct, WFEvent._SQL_TYPECODE);
    assertEquals(new BigDecimal(50), back.getPriority());
    assertEquals("demo.event", back.getEventName());
    assertEquals("WF_OUT", back.getFromAgent().getName());
    assertEquals("DEMO", back.getFromAgent().getSystem());
    // No to-agent was set, so it comes back null rather than as an empty agent.
    assertNull(back.getToAgent());
    assertEquals("WF_PARAMETER_T", back.getParameterList().getBaseTypeName());
    // Index 2 gives the second parameter, whose value is 2, so element indices start at one.
    assertEquals("2", back.getParameterList().getElement(2).getValue());
    // getArray starts at index 2 and asks for five elements although only one remains; the result
    // still begins with B.
    assertEquals("B", back.getParameterList().getArray(2, 5)[0].getName());
    assertEquals("<a/>", back.getEventData().stringValue());

    conn.close();
  }
}
