// Stand-in for the workflow database's stored package WF_LOAD: the UPLOAD_* procedures write the
// design tables (translated columns for the session language) and answer a status, 0 when done.
//
// Access levels: with WF_CORE.SESSION_LEVEL set, a row whose PROTECT_LEVEL is below the session
// level is not changed (status 1). In UPGRADE mode (WF_CORE.UPLOAD_MODE other than FORCE) a row
// whose CUSTOM_LEVEL is above the session level was customised there and is kept as it is
// (status 0). A level sent as NULL or negative (no access controller) is the session level.
package oracle.jdbc.driver.plsql;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class WfLoad
{
  private static final int WRITE = 0;
  private static final int PROTECTED = 1;
  private static final int KEEP = -1;

  private static int access(Connection pConn, Object[] pLevels) throws SQLException
  {
    BigDecimal level = Plsql.decimal(Plsql.variable(pConn, "WF_CORE_SESSION_LEVEL"));
    if (pLevels == null || level == null)
    {
      return WRITE;
    }
    if (level.compareTo(Plsql.decimal(pLevels[0])) > 0)
    {
      return PROTECTED;
    }
    Object mode = Plsql.variable(pConn, "WF_CORE_UPLOAD_MODE");
    if (!"FORCE".equalsIgnoreCase((String) mode) && Plsql.decimal(pLevels[1]).compareTo(level) > 0)
    {
      return KEEP;
    }
    return WRITE;
  }

  private static BigDecimal level(Connection pConn, BigDecimal pLevel) throws SQLException
  {
    if (pLevel != null && pLevel.signum() >= 0)
    {
      return pLevel;
    }
    BigDecimal level = Plsql.decimal(Plsql.variable(pConn, "WF_CORE_SESSION_LEVEL"));
    return level == null ? BigDecimal.ZERO : level;
  }

  private static String language(Connection pConn) throws SQLException
  {
    String lang = Plsql.language(pConn);
    if (lang == null)
    {
      throw new SQLException("The session language is not in WF_LANGUAGES");
    }
    return lang;
  }

  /** TEXT, NUMBER and DATE default (or value) of an attribute given as text. */
  private static Object[] value(String pType, String pValueType, String pText) throws SQLException
  {
    if (pText == null || "ITEMATTR".equals(pValueType)
        || !("NUMBER".equals(pType) || "DATE".equals(pType)))
    {
      return new Object[] { pText, null, null };
    }
    if ("NUMBER".equals(pType))
    {
      try
      {
        return new Object[] { null, new BigDecimal(pText.trim()), null };
      }
      catch (NumberFormatException e)
      {
        throw new SQLException("Not a number: " + pText);
      }
    }
    String[] formats = { "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd" };
    for (int i = 0; i < formats.length; i++)
    {
      try
      {
        SimpleDateFormat format = new SimpleDateFormat(formats[i]);
        format.setLenient(false);
        return new Object[] { null, null, new Timestamp(format.parse(pText.trim()).getTime()) };
      }
      catch (ParseException e)
      {
      }
    }
    throw new SQLException("Not a date (yyyy/MM/dd HH:mm:ss): " + pText);
  }

  public static ResultSet uploadItemType(Connection pConn, String pName, String pDisplayName,
      String pDescription, BigDecimal pProtectLevel, BigDecimal pCustomLevel, String pSelector,
      String pReadRole, String pWriteRole, String pExecuteRole, String pPersistenceType,
      BigDecimal pPersistenceDays, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(12);
    int result = access(pConn, Plsql.first(pConn,
      "SELECT PROTECT_LEVEL, CUSTOM_LEVEL FROM WF_ITEM_TYPES WHERE NAME = ?", pName));
    if (result == WRITE)
    {
      Plsql.merge(pConn, "WF_ITEM_TYPES(NAME, PROTECT_LEVEL, CUSTOM_LEVEL, WF_SELECTOR, READ_ROLE,"
        + " WRITE_ROLE, EXECUTE_ROLE, PERSISTENCE_TYPE, PERSISTENCE_DAYS)", "NAME",
        pName, level(pConn, pProtectLevel), level(pConn, pCustomLevel), pSelector, pReadRole,
        pWriteRole, pExecuteRole, pPersistenceType, pPersistenceDays);
      Plsql.merge(pConn, "WF_ITEM_TYPES_TL(NAME, LANGUAGE, DISPLAY_NAME, DESCRIPTION)",
        "NAME, LANGUAGE", pName, language(pConn), pDisplayName, pDescription);
    }
    return Plsql.row(pName, pDisplayName, pDescription, pProtectLevel, pCustomLevel, pSelector,
      pReadRole, pWriteRole, pExecuteRole, pPersistenceType, pPersistenceDays,
      Math.max(result, 0));
  }

  public static ResultSet uploadItemAttribute(Connection pConn, String pItemType, String pName,
      String pDisplayName, String pDescription, BigDecimal pSequence, String pType,
      BigDecimal pProtectLevel, BigDecimal pCustomLevel, String pSubtype, String pFormat,
      String pDefault, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(12);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_ITEM_ATTRIBUTES WHERE ITEM_TYPE = ? AND NAME = ?", pItemType, pName));
    if (result == WRITE)
    {
      Object[] value = value(pType, null, pDefault);
      Plsql.merge(pConn, "WF_ITEM_ATTRIBUTES(ITEM_TYPE, NAME, SEQUENCE, TYPE, SUBTYPE, FORMAT,"
        + " PROTECT_LEVEL, CUSTOM_LEVEL, TEXT_DEFAULT, NUMBER_DEFAULT, DATE_DEFAULT)",
        "ITEM_TYPE, NAME", pItemType, pName, pSequence, pType, pSubtype, pFormat,
        level(pConn, pProtectLevel), level(pConn, pCustomLevel), value[0], value[1], value[2]);
      Plsql.merge(pConn, "WF_ITEM_ATTRIBUTES_TL(ITEM_TYPE, NAME, LANGUAGE, DISPLAY_NAME,"
        + " DESCRIPTION)", "ITEM_TYPE, NAME, LANGUAGE",
        pItemType, pName, language(pConn), pDisplayName, pDescription);
    }
    return Plsql.row(pItemType, pName, pDisplayName, pDescription, pSequence, pType,
      pProtectLevel, pCustomLevel, pSubtype, pFormat, pDefault, Math.max(result, 0));
  }

  public static ResultSet uploadLookupType(Connection pConn, String pLookupType,
      String pDisplayName, String pDescription, BigDecimal pProtectLevel,
      BigDecimal pCustomLevel, String pItemType, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(7);
    String lang = language(pConn);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_LOOKUP_TYPES_TL WHERE LOOKUP_TYPE = ? AND LANGUAGE = ?", pLookupType, lang));
    if (result == WRITE)
    {
      Plsql.merge(pConn, "WF_LOOKUP_TYPES_TL(LOOKUP_TYPE, LANGUAGE, ITEM_TYPE, PROTECT_LEVEL,"
        + " CUSTOM_LEVEL, DISPLAY_NAME, DESCRIPTION)", "LOOKUP_TYPE, LANGUAGE",
        pLookupType, lang, pItemType, level(pConn, pProtectLevel), level(pConn, pCustomLevel),
        pDisplayName, pDescription);
    }
    return Plsql.row(pLookupType, pDisplayName, pDescription, pProtectLevel, pCustomLevel,
      pItemType, Math.max(result, 0));
  }

  public static ResultSet uploadLookup(Connection pConn, String pLookupType, String pLookupCode,
      String pMeaning, String pDescription, BigDecimal pProtectLevel, BigDecimal pCustomLevel,
      BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(7);
    String lang = language(pConn);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_LOOKUPS_TL WHERE LOOKUP_TYPE = ? AND LOOKUP_CODE = ? AND LANGUAGE = ?",
      pLookupType, pLookupCode, lang));
    if (result == WRITE)
    {
      Plsql.merge(pConn, "WF_LOOKUPS_TL(LOOKUP_TYPE, LOOKUP_CODE, LANGUAGE, PROTECT_LEVEL,"
        + " CUSTOM_LEVEL, MEANING, DESCRIPTION)", "LOOKUP_TYPE, LOOKUP_CODE, LANGUAGE",
        pLookupType, pLookupCode, lang, level(pConn, pProtectLevel),
        level(pConn, pCustomLevel), pMeaning, pDescription);
    }
    return Plsql.row(pLookupType, pLookupCode, pMeaning, pDescription, pProtectLevel,
      pCustomLevel, Math.max(result, 0));
  }

  public static ResultSet uploadMessage(Connection pConn, String pType, String pName,
      String pDisplayName, String pDescription, String pSubject, String pBody, String pHtmlBody,
      BigDecimal pProtectLevel, BigDecimal pCustomLevel, BigDecimal pDefaultPriority,
      String pReadRole, String pWriteRole, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(13);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_MESSAGES WHERE TYPE = ? AND NAME = ?", pType, pName));
    if (result == WRITE)
    {
      Plsql.merge(pConn, "WF_MESSAGES(TYPE, NAME, PROTECT_LEVEL, CUSTOM_LEVEL, DEFAULT_PRIORITY,"
        + " READ_ROLE, WRITE_ROLE)", "TYPE, NAME", pType, pName, level(pConn, pProtectLevel),
        level(pConn, pCustomLevel), pDefaultPriority, pReadRole, pWriteRole);
      Plsql.merge(pConn, "WF_MESSAGES_TL(TYPE, NAME, LANGUAGE, DISPLAY_NAME, DESCRIPTION,"
        + " SUBJECT, BODY, HTML_BODY)", "TYPE, NAME, LANGUAGE", pType, pName, language(pConn),
        pDisplayName, pDescription, pSubject, pBody, pHtmlBody);
    }
    return Plsql.row(pType, pName, pDisplayName, pDescription, pSubject, pBody, pHtmlBody,
      pProtectLevel, pCustomLevel, pDefaultPriority, pReadRole, pWriteRole,
      Math.max(result, 0));
  }

  public static ResultSet uploadMessageAttribute(Connection pConn, String pMessageType,
      String pMessageName, String pName, String pDisplayName, String pDescription,
      BigDecimal pSequence, String pType, String pSubtype, BigDecimal pProtectLevel,
      BigDecimal pCustomLevel, String pFormat, String pDefault, String pValueType,
      String pAttach, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(15);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_MESSAGE_ATTRIBUTES WHERE MESSAGE_TYPE = ? AND MESSAGE_NAME = ? AND NAME = ?",
      pMessageType, pMessageName, pName));
    if (result == WRITE)
    {
      Object[] value = value(pType, pValueType, pDefault);
      Plsql.merge(pConn, "WF_MESSAGE_ATTRIBUTES(MESSAGE_TYPE, MESSAGE_NAME, NAME, SEQUENCE, TYPE,"
        + " SUBTYPE, VALUE_TYPE, PROTECT_LEVEL, CUSTOM_LEVEL, FORMAT, TEXT_DEFAULT,"
        + " NUMBER_DEFAULT, DATE_DEFAULT, ATTACH)", "MESSAGE_TYPE, MESSAGE_NAME, NAME",
        pMessageType, pMessageName, pName, pSequence, pType, pSubtype, pValueType,
        level(pConn, pProtectLevel), level(pConn, pCustomLevel), pFormat, value[0], value[1],
        value[2], pAttach);
      Plsql.merge(pConn, "WF_MESSAGE_ATTRIBUTES_TL(MESSAGE_TYPE, MESSAGE_NAME, NAME, LANGUAGE,"
        + " DISPLAY_NAME, DESCRIPTION)", "MESSAGE_TYPE, MESSAGE_NAME, NAME, LANGUAGE",
        pMessageType, pMessageName, pName, language(pConn), pDisplayName, pDescription);
    }
    return Plsql.row(pMessageType, pMessageName, pName, pDisplayName, pDescription, pSequence,
      pType, pSubtype, pProtectLevel, pCustomLevel, pFormat, pDefault, pValueType, pAttach,
      Math.max(result, 0));
  }

  /**
   * The current version (END_DATE NULL) is changed in place when it begins at pBeginDate;
   * otherwise it ends there and a new version begins. The version is answered in parameter 26.
   */
  public static ResultSet uploadActivity(Connection pConn, String pItemType, String pName,
      String pDisplayName, String pDescription, String pType, String pRerun,
      BigDecimal pProtectLevel, BigDecimal pCustomLevel, Timestamp pBeginDate, String pFunction,
      String pFunctionType, String pResultType, BigDecimal pCost, String pReadRole,
      String pWriteRole, String pExecuteRole, String pIconName, String pMessage,
      String pErrorProcess, String pExpandRole, String pErrorItemType, String pRunnable,
      String pEventName, String pDirection, String pLevelError, BigDecimal pVersion,
      BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(27);
    Object[] current = Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL, VERSION,"
      + " BEGIN_DATE FROM WF_ACTIVITIES WHERE ITEM_TYPE = ? AND NAME = ? AND END_DATE IS NULL",
      pItemType, pName);
    int result = access(pConn, current);
    BigDecimal version = current == null ? null : Plsql.decimal(current[2]);
    Timestamp begin = new Timestamp((pBeginDate == null
      ? System.currentTimeMillis() : pBeginDate.getTime()) / 1000 * 1000);
    if (result == WRITE)
    {
      if (current == null || !begin.equals(current[3]))
      {
        Plsql.update(pConn, "UPDATE WF_ACTIVITIES SET END_DATE = ?"
          + " WHERE ITEM_TYPE = ? AND NAME = ? AND END_DATE IS NULL", begin, pItemType, pName);
        version = Plsql.decimal(Plsql.first(pConn, "SELECT COALESCE(MAX(VERSION), 0) + 1"
          + " FROM WF_ACTIVITIES WHERE ITEM_TYPE = ? AND NAME = ?", pItemType, pName)[0]);
      }
      Plsql.merge(pConn, "WF_ACTIVITIES(ITEM_TYPE, NAME, VERSION, TYPE, RERUN, EXPAND_ROLE,"
        + " PROTECT_LEVEL, CUSTOM_LEVEL, BEGIN_DATE, FUNCTION, FUNCTION_TYPE, RESULT_TYPE, COST,"
        + " READ_ROLE, WRITE_ROLE, EXECUTE_ROLE, ICON_NAME, MESSAGE, ERROR_PROCESS,"
        + " ERROR_ITEM_TYPE, RUNNABLE_FLAG, EVENT_NAME, DIRECTION)", "ITEM_TYPE, NAME, VERSION",
        pItemType, pName, version, pType, pRerun, pExpandRole, level(pConn, pProtectLevel),
        level(pConn, pCustomLevel), begin, pFunction, pFunctionType, pResultType, pCost,
        pReadRole, pWriteRole, pExecuteRole, pIconName, pMessage, pErrorProcess, pErrorItemType,
        pRunnable, pEventName, pDirection);
      Plsql.merge(pConn, "WF_ACTIVITIES_TL(ITEM_TYPE, NAME, VERSION, LANGUAGE, DISPLAY_NAME,"
        + " DESCRIPTION)", "ITEM_TYPE, NAME, VERSION, LANGUAGE",
        pItemType, pName, version, language(pConn), pDisplayName, pDescription);
      if ("PROCESS".equals(pType))
      {
        Plsql.merge(pConn, "WF_PROCESS_DIAGRAMS(PROCESS_ITEM_TYPE, PROCESS_NAME,"
          + " PROCESS_VERSION)", "PROCESS_ITEM_TYPE, PROCESS_NAME, PROCESS_VERSION",
          pItemType, pName, version);
      }
    }
    String levelError = result == PROTECTED
      ? "Activity " + pItemType + "/" + pName + " is protected above the session level" : null;
    return Plsql.row(pItemType, pName, pDisplayName, pDescription, pType, pRerun, pProtectLevel,
      pCustomLevel, pBeginDate, pFunction, pFunctionType, pResultType, pCost, pReadRole,
      pWriteRole, pExecuteRole, pIconName, pMessage, pErrorProcess, pExpandRole,
      pErrorItemType, pRunnable, pEventName, pDirection, levelError, version,
      Math.max(result, 0));
  }

  public static ResultSet uploadActivityAttribute(Connection pConn, String pItemType,
      String pActivityName, BigDecimal pActivityVersion, String pName, String pDisplayName,
      String pDescription, BigDecimal pSequence, String pType, BigDecimal pProtectLevel,
      BigDecimal pCustomLevel, String pSubtype, String pFormat, String pDefault,
      String pValueType, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(15);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_ACTIVITY_ATTRIBUTES WHERE ACTIVITY_ITEM_TYPE = ? AND ACTIVITY_NAME = ?"
      + " AND ACTIVITY_VERSION = ? AND NAME = ?", pItemType, pActivityName, pActivityVersion,
      pName));
    if (result == WRITE)
    {
      Object[] value = value(pType, pValueType, pDefault);
      Plsql.merge(pConn, "WF_ACTIVITY_ATTRIBUTES(ACTIVITY_ITEM_TYPE, ACTIVITY_NAME,"
        + " ACTIVITY_VERSION, NAME, SEQUENCE, TYPE, VALUE_TYPE, PROTECT_LEVEL, CUSTOM_LEVEL,"
        + " SUBTYPE, FORMAT, TEXT_DEFAULT, NUMBER_DEFAULT, DATE_DEFAULT)",
        "ACTIVITY_ITEM_TYPE, ACTIVITY_NAME, ACTIVITY_VERSION, NAME",
        pItemType, pActivityName, pActivityVersion, pName, pSequence, pType, pValueType,
        level(pConn, pProtectLevel), level(pConn, pCustomLevel), pSubtype, pFormat, value[0],
        value[1], value[2]);
      Plsql.merge(pConn, "WF_ACTIVITY_ATTRIBUTES_TL(ACTIVITY_ITEM_TYPE, ACTIVITY_NAME,"
        + " ACTIVITY_VERSION, NAME, LANGUAGE, DISPLAY_NAME, DESCRIPTION)",
        "ACTIVITY_ITEM_TYPE, ACTIVITY_NAME, ACTIVITY_VERSION, NAME, LANGUAGE",
        pItemType, pActivityName, pActivityVersion, pName, language(pConn), pDisplayName,
        pDescription);
    }
    return Plsql.row(pItemType, pActivityName, pActivityVersion, pName, pDisplayName,
      pDescription, pSequence, pType, pProtectLevel, pCustomLevel, pSubtype, pFormat, pDefault,
      pValueType, Math.max(result, 0));
  }

  /**
   * A node is found by its instance id, else by process version and label; a new node gets the
   * next WF_PROCESS_ACTIVITIES_S value. The id is answered in parameter 6.
   */
  public static ResultSet uploadProcessActivity(Connection pConn, String pProcessItemType,
      String pProcessName, BigDecimal pProcessVersion, String pActivityItemType,
      String pActivityName, BigDecimal pInstanceId, String pInstanceLabel,
      BigDecimal pProtectLevel, BigDecimal pCustomLevel, String pStartEnd,
      String pDefaultResult, String pIconGeometry, String pPerformRole,
      String pPerformRoleType, String pUserComment, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(16);
    String select = "SELECT PROTECT_LEVEL, CUSTOM_LEVEL, INSTANCE_ID FROM WF_PROCESS_ACTIVITIES";
    Object[] current = pInstanceId == null || pInstanceId.signum() == 0 ? null
      : Plsql.first(pConn, select + " WHERE INSTANCE_ID = ?", pInstanceId);
    if (current == null)
    {
      current = Plsql.first(pConn, select + " WHERE PROCESS_ITEM_TYPE = ? AND PROCESS_NAME = ?"
        + " AND PROCESS_VERSION = ? AND INSTANCE_LABEL = ?", pProcessItemType, pProcessName,
        pProcessVersion, pInstanceLabel);
    }
    int result = access(pConn, current);
    BigDecimal id = current == null ? null : Plsql.decimal(current[2]);
    if (result == WRITE)
    {
      if (id == null)
      {
        id = Plsql.decimal(Plsql.first(pConn,
          "SELECT NEXT VALUE FOR WF_PROCESS_ACTIVITIES_S")[0]);
      }
      Plsql.merge(pConn, "WF_PROCESS_ACTIVITIES(INSTANCE_ID, PROCESS_ITEM_TYPE, PROCESS_NAME,"
        + " PROCESS_VERSION, ACTIVITY_ITEM_TYPE, ACTIVITY_NAME, INSTANCE_LABEL, PERFORM_ROLE,"
        + " PERFORM_ROLE_TYPE, PROTECT_LEVEL, CUSTOM_LEVEL, START_END, DEFAULT_RESULT,"
        + " ICON_GEOMETRY, USER_COMMENT)", "INSTANCE_ID", id, pProcessItemType, pProcessName,
        pProcessVersion, pActivityItemType, pActivityName, pInstanceLabel, pPerformRole,
        pPerformRoleType, level(pConn, pProtectLevel), level(pConn, pCustomLevel), pStartEnd,
        pDefaultResult, pIconGeometry, pUserComment);
    }
    return Plsql.row(pProcessItemType, pProcessName, pProcessVersion, pActivityItemType,
      pActivityName, id == null ? pInstanceId : id, pInstanceLabel, pProtectLevel,
      pCustomLevel, pStartEnd, pDefaultResult, pIconGeometry, pPerformRole, pPerformRoleType,
      pUserComment, Math.max(result, 0));
  }

  public static ResultSet uploadActivityTransition(Connection pConn, BigDecimal pFromId,
      String pResultCode, BigDecimal pToId, BigDecimal pProtectLevel, BigDecimal pCustomLevel,
      String pArrowGeometry, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(7);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_ACTIVITY_TRANSITIONS WHERE FROM_PROCESS_ACTIVITY = ? AND RESULT_CODE = ?"
      + " AND TO_PROCESS_ACTIVITY = ?", pFromId, pResultCode, pToId));
    if (result == WRITE)
    {
      Plsql.merge(pConn, "WF_ACTIVITY_TRANSITIONS(FROM_PROCESS_ACTIVITY, RESULT_CODE,"
        + " TO_PROCESS_ACTIVITY, PROTECT_LEVEL, CUSTOM_LEVEL, ARROW_GEOMETRY)",
        "FROM_PROCESS_ACTIVITY, RESULT_CODE, TO_PROCESS_ACTIVITY", pFromId, pResultCode, pToId,
        level(pConn, pProtectLevel), level(pConn, pCustomLevel), pArrowGeometry);
    }
    return Plsql.row(pFromId, pResultCode, pToId, pProtectLevel, pCustomLevel, pArrowGeometry,
      Math.max(result, 0));
  }

  /**
   * The value goes to the column of the attribute's type (the activity version in effect at
   * pEffectiveDate, else the current one); an ITEMATTR value names an item attribute.
   */
  public static ResultSet uploadActivityAttrValue(Connection pConn, BigDecimal pProcessActivityId,
      String pName, BigDecimal pProtectLevel, BigDecimal pCustomLevel, String pValue,
      String pValueType, Timestamp pEffectiveDate, BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(8);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_ACTIVITY_ATTR_VALUES WHERE PROCESS_ACTIVITY_ID = ? AND NAME = ?",
      pProcessActivityId, pName));
    if (result == WRITE)
    {
      Object[] type = Plsql.first(pConn, "SELECT AA.TYPE FROM WF_PROCESS_ACTIVITIES PA"
        + " JOIN WF_ACTIVITIES A ON A.ITEM_TYPE = PA.ACTIVITY_ITEM_TYPE"
        + "  AND A.NAME = PA.ACTIVITY_NAME"
        + " JOIN WF_ACTIVITY_ATTRIBUTES AA ON AA.ACTIVITY_ITEM_TYPE = A.ITEM_TYPE"
        + "  AND AA.ACTIVITY_NAME = A.NAME AND AA.ACTIVITY_VERSION = A.VERSION"
        + " WHERE PA.INSTANCE_ID = ? AND AA.NAME = ?"
        + " ORDER BY CASE WHEN A.BEGIN_DATE <= ? AND (A.END_DATE IS NULL OR A.END_DATE > ?)"
        + "  THEN 0 WHEN A.END_DATE IS NULL THEN 1 ELSE 2 END",
        pProcessActivityId, pName, pEffectiveDate, pEffectiveDate);
      Object[] value = value(type == null ? null : (String) type[0], pValueType, pValue);
      Plsql.merge(pConn, "WF_ACTIVITY_ATTR_VALUES(PROCESS_ACTIVITY_ID, NAME, VALUE_TYPE,"
        + " TEXT_VALUE, NUMBER_VALUE, DATE_VALUE, PROTECT_LEVEL, CUSTOM_LEVEL)",
        "PROCESS_ACTIVITY_ID, NAME", pProcessActivityId, pName, pValueType, value[0], value[1],
        value[2], level(pConn, pProtectLevel), level(pConn, pCustomLevel));
    }
    return Plsql.row(pProcessActivityId, pName, pProtectLevel, pCustomLevel, pValue, pValueType,
      pEffectiveDate, Math.max(result, 0));
  }

  public static ResultSet uploadResource(Connection pConn, String pType, String pName,
      BigDecimal pProtectLevel, BigDecimal pCustomLevel, BigDecimal pId, String pText,
      BigDecimal pStatus) throws SQLException
  {
    if (Plsql.describing(pConn))
      return Plsql.columns(7);
    String lang = language(pConn);
    int result = access(pConn, Plsql.first(pConn, "SELECT PROTECT_LEVEL, CUSTOM_LEVEL"
      + " FROM WF_RESOURCES WHERE TYPE = ? AND NAME = ? AND LANGUAGE = ?", pType, pName, lang));
    if (result == WRITE)
    {
      Plsql.merge(pConn, "WF_RESOURCES(TYPE, NAME, LANGUAGE, ID, TEXT, PROTECT_LEVEL,"
        + " CUSTOM_LEVEL)", "TYPE, NAME, LANGUAGE", pType, pName, lang, pId, pText,
        level(pConn, pProtectLevel), level(pConn, pCustomLevel));
    }
    return Plsql.row(pType, pName, pProtectLevel, pCustomLevel, pId, pText, Math.max(result, 0));
  }
}
