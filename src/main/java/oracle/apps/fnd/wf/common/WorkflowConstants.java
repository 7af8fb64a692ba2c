/*
 * Shared string constants for the workflow engine: names of data stores, configuration and
 * design-store locations, store and engine type keys, mail settings, database connection
 * properties, activity markers and event fields. Implementing classes or static imports read them
 * directly, and loading the interface records its version through VersionInfo.
 */
package oracle.apps.fnd.wf.common;

import oracle.apps.fnd.common.VersionInfo;

/**
 * Constants required by the Workflow engine implementation.
 */
public interface WorkflowConstants 
{
  /** 
   *  This is the RCS Id field
   */
  public static final String RCS_ID = "$Header: WorkflowConstants.java 26.1 2005/02/15 10:45:41 wfdev1 noship $";
  /**
   * This field is not a compile-time constant, so recordClassVersion runs only when the interface
   * is initialized, which happens on the first read of this field, not on reads of the string
   * constants.
   */
  public static final boolean RCS_ID_RECORDED =
          VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.wf.common");

  public static final String  WF_MT                   = "1";
  public static final String  WF_DB                   = "3.6";
  public static final String  WF_DATA_SOURCE          = "WorkflowDS";
  /**
   * Store identifiers share the WF_ prefix and are matched as exact strings, so renaming a value
   * breaks any stored setting that holds the old text.
   */
  public static final String  WF_DB_STORE             = "WF_DB";
  public static final String  WF_XML_STORE            = "WF_XML";
  public static final String  WF_PLSQL_STORE          = "WF_PLSQL";
  public static final String  WF_WFT_STORE            = "WF_WFT";
  public static final String  WF_SCHEMA_LOCATION      = "WF_SCHEMA_TOP";
  public static final String  WF_DESIGN_STORE_LOCATION= "WF_DEF_TOP";
  public static final String  WF_MDS_KEY              = "WF_MDS_KEY";
  public static final String  WF_MDS_DB_TYPE          = "db";
  public static final String  WF_MDS_FILE_TYPE        = "mds";
  public static final String  WF_DESIGN_STORE_TYPE    = "WF_DESIGN_STORE_TYPE";
  public static final String  WF_RUNTIME_STORE_TYPE   = "WF_RUNTIME_STORE_TYPE";
  public static final String  WF_ENGINE_TYPE          = "WF_ENGINE_TYPE";  
  public static final String  WF_OUTBOUND_SMTP        = "WF_OUTBOUND_SMTP";
  public static final String  WF_OUTBOUND_MAILBOX     = "WF_OUTBOUND_MAILBOX";
  public static final String  WF_INBOUND_URL          = "WF_INBOUND_URL";
   
  /**
   * These values are the system property names that WorkflowContextDev.retrieveConnectInfo reads
   * for the JDBC URL, user and password.
   */
  public static final String  WF_DB_URL               = "DB_URL";
  public static final String  WF_DB_USER              = "DB_USER";
  public static final String  WF_DB_PWD               = "DB_PASSWORD";
    
  public static final String  TIME_OUT              = "TIMEOUT";
  /**
   * Unlike its neighbours this value starts with '#', so lookups must include that character.
   */
  public static final String  PRIORITY              = "#PRIORITY";
  public static final String  START                 = "START";
  public static final String  END                   = "END";
  public static final String  SEND                  = "SEND";
  public static final String  RAISE                 = "RAISE";
  public static final String  RECEIVE               = "RECEIVE";
  
  /**
   * Event field names are compared as exact upper-case strings.
   */
  public static final String  EVENT_MESSAGE         = "EVENT_MESSAGE";
  public static final String  EVENT_DATA            = "EVENT_DATA";
  public static final String  EVENT_NAME            = "EVENT_NAME";
  public static final String  EVENT_KEY             = "EVENT_KEY";
  public static final String  OUT_AGENT             = "OUT_AGENT";
  public static final String  TO_AGENT              = "TO_AGENT";
    
  public static final String  WF_DEFAULT_STORE        = "oracle.apps.fnd.wf.runtime";
  
}
