/*
 * Declares the workflow error-message keys as string constants, in general, DAO and engine groups,
 * so callers name a message by constant instead of a literal. As interface fields, every constant
 * is implicitly public, static and final. Java also copies compile-time constants into the classes
 * that use them, so changing a value means recompiling those classes. Each value is the key text
 * itself, and nearly every value repeats its constant's name.
 */
package oracle.apps.fnd.wf.common;

/**
 * Interface with supported error messages
 */
public interface ErrorMessages
{

  // ** General messages ***/
  static final String WF_ENGINE_EL_ERROR   = "WF_ENGINE_EL_ERROR";
  static final String WF_ILLEGAL_NAMING_ERROR = "WF_ILLEGAL_NAMING_ERROR";
  static final String WF_ILLEGAL_STATUS_ACCESS = "WF_ILLEGAL_STATUS_ACCESS";
  static final String WF_RAISE_EVENT_FAILED = "WF_RAISE_EVENT_FAILED";
  static final String WF_RESULT_CODE_REQUIRED = "WF_RESULT_CODE_REQUIRED";
  /**
   * The value is WF_RESOLVING_ROLE_FAILED, not the constant's own name, so anything that matches
   * on the key text must use that spelling.
   */
  static final String WF_RESOLVE_ROLE_FAILED  = "WF_RESOLVING_ROLE_FAILED";
  static final String WF_ROOT_PROCESS_NOT_DEFINED = "WF_ROOT_PROCESS_NOT_DEFINED";
  static final String WF_MESSAGE_REQUIRED = "WF_MESSAGE_REQUIRED";

  // ** DAO messages **/
  static final String WF_DAO_LOAD_FAILED = "WF_DAO_LOAD_FAILED";
  /**
   * In the DAO group, each value equals its constant name, so a key seen in output leads straight
   * back to its declaration here.
   */
  static final String WF_DAO_CREATE_FAILED = "WF_DAO_CREATE_FAILED";
  static final String WF_DAO_SAVE_FAILED     = "WF_DAO_SAVE_FAILED";
  static final String WF_DAO_LOAD_NOTFOUND  = "WF_DAO_LOAD_NOTFOUND";
  static final String WF_DAO_LOCK_FAILED   = "WF_DAO_LOCK_FAILED";
  static final String WF_DAO_FIND_FAILED = "WF_DAO_FIND_FAILED";
  static final String WF_DAO_NOT_FOUND  = "WF_DAO_NOT_FOUND";
  static final String WF_LOAD_CHILDREN_FAILED="WF_LOAD_CHILDREN_FAILED";
  static final String WF_LOAD_ATTRIBUTES_FAILED="WF_LOAD_ATTRIBUTES_FAILED";
  static final String WF_DAO_ILLEGAL_STATUS = "WF_DAO_ILLEGAL_STATUS";

  // ** Engine messages */
  static final String WF_ENGINE_ILLEGAL_STATUS = "WF_ENGINE_ILLEGAL_STATUS";
  /**
   * The engine keys run on past this label through the unlabelled groups below, to the end of the
   * interface.
   */
  static final String WF_ENGINE_START_FAILED = "WF_ENGINE_START_FAILED";
  static final String WF_ENGINE_RESUME_FAILED = "WF_ENGINE_RESUME_FAILED";
  static final String WF_ENGINE_SUSPEND_FAILED = "WF_ENGINE_SUSPEND_FAILED";
  static final String WF_ENGINE_NOT_SUPPORTED = "WF_ENGINE_NOT_SUPPORTED";
  /**
   * The constant's name and its value are spelled differently. The key text handed on is
   * WF_ENGINE_EXECUTOR_NOTFOUND.
   */
  static final String WF_ENGINE_EXCUTOR_NOTFOUND = "WF_ENGINE_EXECUTOR_NOTFOUND";
  static final String WF_ENGINE_ACTIVITY_REQUIRED = "WF_ENGINE_ACTIVITY_REQUIRED";
  static final String WF_ENGINE_SUBPROCESS_REQUIRED = "WF_ENGINE_SUBPROCESS_REQUIRED";
  static final String WF_INVOCATION_ERROR = "WF_INVOCATION_ERROR";
  static final String WF_ENGINE_UNKNOWN_ERROR= "WF_ENGINE_UNKNOWN_ERROR";
  static final String WF_UNKNOWN_ACTIVITY_TYPE = "WF_UNKNOWN_ACTIVITY_TYPE";
  static final String WF_STORE_ID_FAILED = "WF_STORE_ID_FAILED";
  static final String WF_ENGINE_INTERNAL_ERROR = "WF_ENGINE_INTERNAL_ERROR";
  static final String WF_ENTITY_NOT_FOUND = "WF_ENTITY_NOT_FOUND";
  static final String WF_METHOD_NOT_FOUND = "WF_METHOD_NOT_FOUND";
  static final String WF_START_ACTIVITIES_NOTFOUND = "WF_START_ACTIVITIES_NOTFOUND";
  static final String WF_END_ACTIVITIES_NOTFOUND = "WF_END_ACTIVITIES_NOTFOUND";
  static final String WF_RECURSIVE_SUB_PROCESS = "WF_RECURSIVE_SUB_PROCESS";
  static final String WF_DUPLICATE_ENTITY      = "WF_DUPLICATE_ENTITY";
  static final String WF_CREATE_ENTITY_FAILED = "WF_CREATE_ENTITY_FAILED";
  /**
   * The value matches the constant name letter for letter, so a lookup by key text must use this
   * exact spelling.
   */
  static final String WF_ATTIRBUTE_EL_FAILED = "WF_ATTIRBUTE_EL_FAILED";
  static final String WF_ACTIVITY_DESIGN_ERROR = "WF_ACTIVITY_DESIGN_ERROR";
  static final String WF_CREATE_SEQUENCE_FAILED = "WF_CREATE_SEQUENCE_FAILED";
  static final String WF_TYPE_NOT_SUPPORTED = "WF_TYPE_NOT_SUPPORTED";
  static final String WF_TYPE_NOT_COMPATIBLE = "WF_TYPE_NOT_COMPATIBLE";
  static final String WF_ATTRIBUTE_REQUIRED  = "WF_ATTRIBUTE_REQUIRED";
  static final String WF_ATTRIBUTE_VALUE_REQUIRED  = "WF_ATTRIBUTE_VALUE_REQUIRED";

  static final String WF_NO_EXIT_TRANSITIONS = "WF_NO_EXIT_TRANSITIONS";
  static final String WF_NEXT_NODE_NOTFOUND = "WF_NEXT_NODE_NOTFOUND";
  static final String WF_ITEM_ATTRIBUTE_NOT_FOUND = "WF_ITEM_ATTRIBUTE_NOT_FOUND";

  static final String WF_HANDLE_BES_FAILED  = "WF_HANDLE_BES_FAILED";
  static final String WF_BG_EXECUTION_FAILED = "WF_BG_EXECUTION_FAILED";
  static final String WF_DB_FAILURE = "WF_DB_FAILURE";
  static final String WF_HANDLE_FAULT_FAILED = "WF_HANDLE_FAULT_FAILED";
  static final String WF_DESIGN_ENTITY_ERROR = "WF_DESIGN_ENTITY_ERROR";
  static final String WF_DATA_CONVERSION_ERROR = "WF_DATA_CONVERSION_ERROR";
  static final String WF_SET_ATTRIBUTE_VALUE_FAILED = "WF_SET_ATTRIBUTE_VALUE_FAILED";

  static final String WF_NOTIFICATION_SEND_FAILED = "WF_NOTIFICATION_SEND_FAILED";

  static final String WF_FIELD_REQUIRED = "WF_FIELD_REQUIRED";
  static final String WF_FIELD_LENGTH_ERROR = "WF_FIELD_LENGTH_ERROR";
  static final String WF_TRANSITION_NOT_ALLOWED =  "WF_TRANSITION_NOT_ALLOWED";

  static final String WF_PERFORMER_REQUIRED =  "WF_PERFORMER_REQUIRED";
  static final String WF_STORE_NOT_ASSIGNED =  "WF_STORE_NOT_ASSIGNED";
}
