/*
 * Reads and writes workflow design definitions in a line-based text format of nested BEGIN/END
 * blocks holding NAME = value lines. loadStore(WorkflowContext, Store) opens the store's location
 * and feeds each logical line from readLine to processLine, which joins continuation lines first.
 * processLine keeps a cursor in instance fields (currentObject, owner, objectName, objectNames):
 * BEGIN lines create components by reflection and attach them to the owner, property lines go to
 * setProperty, and END lines move back to the parent. After parsing, references are resolved,
 * #TIMEOUT values are copied onto process activities and the cursor is cleared. saveStore writes a
 * fixed header, the store properties and the DEFINE schema, then item types, lookup types,
 * messages and activities in that order. Because the load and save state lives in instance fields,
 * the load and save entry points are synchronized.
 */
package oracle.apps.fnd.wf.design.loader.wft;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.wf.common.BaseComponent;
import oracle.apps.fnd.wf.common.Element;
import oracle.apps.fnd.wf.common.Loader;
import oracle.apps.fnd.wf.common.Predicate;
import oracle.apps.fnd.wf.common.Store;
import oracle.apps.fnd.wf.common.WorkflowContext;
import oracle.apps.fnd.wf.common.WorkflowException;
import oracle.apps.fnd.wf.common.WorkflowRuntimeException;
import oracle.apps.fnd.wf.design.AccessController;
import oracle.apps.fnd.wf.design.Activity;
import oracle.apps.fnd.wf.design.ActivityAttribute;
import oracle.apps.fnd.wf.design.Attribute;
import oracle.apps.fnd.wf.design.AttributeValue;
import oracle.apps.fnd.wf.design.DesignBaseAttributeComponent;
import oracle.apps.fnd.wf.design.DesignBaseComponent;
import oracle.apps.fnd.wf.design.DesignStore;
import oracle.apps.fnd.wf.design.EventActivity;
import oracle.apps.fnd.wf.design.Function;
import oracle.apps.fnd.wf.design.FunctionActivity;
import oracle.apps.fnd.wf.design.ItemAttribute;
import oracle.apps.fnd.wf.design.ItemType;
import oracle.apps.fnd.wf.design.LookupCode;
import oracle.apps.fnd.wf.design.LookupType;
import oracle.apps.fnd.wf.design.Message;
import oracle.apps.fnd.wf.design.MessageAttribute;
import oracle.apps.fnd.wf.design.Notification;
import oracle.apps.fnd.wf.design.Process;
import oracle.apps.fnd.wf.design.ProcessActivity;
import oracle.apps.fnd.wf.design.Role;
import oracle.apps.fnd.wf.design.Transition;
import oracle.apps.fnd.wf.design.Version;

/** 
 * The <code> WFLoader</code> populates the <code>DesignStore</code>
 * with items found in the file pointed by <code>storageLocation</code> parameter.
 */
public class WFLoader implements Loader {
  
  public static final String RCS_ID = "$Header: WFLoader.java 26.5 2005/05/11 00:29:45 jdoe noship $ ";
  /**
   * The call runs once, when the class is initialized, and its result is kept in this constant.
   */
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion( "$Header: WFLoader.java 26.5 2005/05/11 00:29:45 jdoe noship $ ",
      "oracle.apps.fnd.wf.design.loader" );
  
  /**
   * Token that save replaces with the storage path, minus its first character, in any header line
   * where the token appears after the first position.
   */
  private static final String HEADER_INFO = "HDR_INFO";
  
  /**
   * Header lines written at the top of every saved file. The size is exactly the five entries the
   * static block fills, so adding a header line needs a larger array.
   */
  private static String[] mHdr = new String[5];
  /**
   * Schema block written after the store properties. Its 141 slots are exactly the entries the
   * static block fills, so adding a line without growing the array throws
   * ArrayIndexOutOfBoundsException and class initialization fails.
   */
  private static String[] mDefine = new String[141];
  /**
   * Longest physical line save writes. printOverflowLineString cuts longer text into 78-character
   * chunks plus a trailing backslash, so each continued line is exactly 79 characters.
   */
  private static int maxLineSize = 79;
  /**
   * In memory, values hold plain newlines. readLine turns the multi-line marker into this
   * character, and writeLine splits values at it.
   */
  private static String INTERNAL_LINE_SEPERATOR = "\n";
  /**
   * A single backslash ending a physical line means the next line continues the same text with
   * nothing inserted between the two.
   */
  private static String OVERFLOWLINE_SEPERATOR = "\\";
  /**
   * The three characters backslash, n, backslash ending a line mean that the value continues on
   * the next line after an embedded newline.
   */
  private static String MULTILINE_SEPERATOR = "\\n\\";
  /**
   * Cached lengths of the two markers, 1 and 3, used when testing and stripping line endings.
   */
  private static int OVERFLOWSEPLEN = OVERFLOWLINE_SEPERATOR.length();
  private static int MULTILINESEPLEN = MULTILINE_SEPERATOR.length();
  
  /**
   * Maps the keyword after BEGIN to the class that getObject instantiates. ACTIVITY maps to a
   * generic component that setProperty swaps for a concrete activity once it reads TYPE. A keyword
   * without an entry gives a null class name, which makes createComponent throw, so getObject
   * falls back to a plain DesignBaseComponent.
   */
  private static Hashtable name2Class = new Hashtable();
  static {
    final String pkgName = "oracle.apps.fnd.wf.design.";

    name2Class.put ("ITEM_TYPE", pkgName + "ItemType");
    name2Class.put ("ROLE", pkgName + "Role");
    name2Class.put ("MESSAGE_ATTRIBUTE", pkgName + "MessageAttribute");
    name2Class.put ("ITEM_ATTRIBUTE", pkgName + "ItemAttribute");
    name2Class.put ("ACTIVITY_ATTRIBUTE", pkgName + "ActivityAttribute");
    name2Class.put ("MESSAGE", pkgName + "Message" );
    name2Class.put ("EVENT", pkgName + "Event");
    name2Class.put ("PROCESS_ACTIVITY", pkgName + "ProcessActivity" );
    name2Class.put ("ACTIVITY", pkgName + "DesignBaseAttributeComponent" );
    name2Class.put ("ACTIVITY_TRANSITION", pkgName + "Transition" );
    name2Class.put ("LOOKUP_TYPE", pkgName + "LookupType" );
    name2Class.put ("LOOKUP_CODE", pkgName + "LookupCode" );
    name2Class.put ("ACTIVITY_ATTRIBUTE_VALUE", pkgName + "AttributeValue" );
    name2Class.put ("FUNCTION", pkgName + "Function" );
  }
  
  /**
   * Returns null for a keyword that has no entry in name2Class.
   */
  private  String getClassName(String pKey){
    return (String)name2Class.get(pKey);
  }
  
  /**
   * Holds the BEGIN keyword of each open component. When an END line closes a child, processLine
   * looks up the parent here to restore objectName.
   */
  private Hashtable objectNames = new Hashtable();
  /**
   * Store being loaded or saved. loadStore and saveStore set it before any work starts, and
   * loadStore sets it back to null when it finishes.
   */
  private DesignStore store;
  /**
   * Component that receives the properties from the following NAME = value lines. Loading starts
   * with the store itself.
   */
  private DesignBaseComponent currentObject = null;
  /**
   * Parent that the next BEGIN block is attached to. processLine makes each new component the
   * owner so that nested blocks attach to it.
   */
  private DesignBaseComponent owner = null;
  /**
   * Keyword of the innermost open block. processLine closes a block only on an END line that
   * starts with this keyword.
   */
  private String objectName;
  
  static {
    // One counter fills mHdr first and is then reset to zero to fill mDefine.
    int mDefCtr = 0;
    
    // Header information
    mHdr[mDefCtr++] = "# Oracle Workflow Process Definition";
    mHdr[mDefCtr++] = "# $Header: $ ";
    mHdr[mDefCtr++] = "# dbdrv: exec fnd bin WFLOAD bin &phase=daa+40 checkfile:~PROD:~PATH:~FILE \\";
    mHdr[mDefCtr++] = "# dbdrv: &ui_apps 0 Y UPGRADE @~PROD:~PATH/~FILE";
    
    // The empty last entry writes a blank line after the header comment lines.
    mHdr[mDefCtr++] = "";
    
    // Defines
    mDefCtr = 0;
    
    // The nesting of these definitions matches the block nesting that the save methods write:
    // attributes inside item types, codes inside lookup types, attributes inside messages, and
    // attributes, process activities, attribute values and transitions inside activities.
    mDefine[mDefCtr++] = "DEFINE ITEM_TYPE";
    mDefine[mDefCtr++] = "  KEY NAME VARCHAR2(8)";
    mDefine[mDefCtr++] = "  TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "  TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE PROTECT_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE CUSTOM_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE WF_SELECTOR VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE READ_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE WRITE_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE EXECUTE_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE PERSISTENCE_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "  BASE PERSISTENCE_DAYS NUMBER";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "  DEFINE ITEM_ATTRIBUTE";
    mDefine[mDefCtr++] = "    KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "    TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "    TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "    BASE PROTECT_LEVEL NUMBER";
    mDefine[mDefCtr++] = "    BASE CUSTOM_LEVEL NUMBER";
    mDefine[mDefCtr++] = "    BASE TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE FORMAT VARCHAR2(240)";
    mDefine[mDefCtr++] = "    BASE VALUE_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE DEFAULT VARCHAR2(4000)";
    mDefine[mDefCtr++] = "  END ITEM_ATTRIBUTE";
    mDefine[mDefCtr++] = "END ITEM_TYPE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "DEFINE LOOKUP_TYPE";
    mDefine[mDefCtr++] = "  KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "  TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "  TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE PROTECT_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE CUSTOM_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE ITEM_TYPE REFERENCES ITEM_TYPE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "  DEFINE LOOKUP_CODE";
    mDefine[mDefCtr++] = "    KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "    TRANS MEANING VARCHAR2(80)";
    mDefine[mDefCtr++] = "    TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  END LOOKUP_CODE";
    mDefine[mDefCtr++] = "END LOOKUP_TYPE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "DEFINE MESSAGE";
    mDefine[mDefCtr++] = "  KEY ITEM_TYPE REFERENCES ITEM_TYPE";
    mDefine[mDefCtr++] = "  KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "  TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "  TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE PROTECT_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE CUSTOM_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  TRANS SUBJECT VARCHAR2(240)";
    mDefine[mDefCtr++] = "  TRANS BODY VARCHAR2(4000)";
    mDefine[mDefCtr++] = "  TRANS HTML_BODY VARCHAR2(4000)";
    mDefine[mDefCtr++] = "  BASE DEFAULT_PRIORITY NUMBER";
    mDefine[mDefCtr++] = "  BASE READ_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE WRITE_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "  DEFINE MESSAGE_ATTRIBUTE";
    mDefine[mDefCtr++] = "    KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "    TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "    TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "    BASE TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE SUBTYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE FORMAT VARCHAR2(240)";
    mDefine[mDefCtr++] = "    BASE VALUE_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE DEFAULT VARCHAR2(4000)";
    mDefine[mDefCtr++] = "    BASE ATTACH VARCHAR2(1)";
    mDefine[mDefCtr++] = "  END MESSAGE_ATTRIBUTE";
    mDefine[mDefCtr++] = "END MESSAGE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "DEFINE ACTIVITY";
    mDefine[mDefCtr++] = "  KEY ITEM_TYPE REFERENCES ITEM_TYPE";
    mDefine[mDefCtr++] = "  KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "  TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "  TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE PROTECT_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE CUSTOM_LEVEL NUMBER";
    mDefine[mDefCtr++] = "  BASE TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "  BASE FUNCTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE FUNCTION_TYPE VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE RESULT_TYPE VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE RERUN VARCHAR2(8)";
    mDefine[mDefCtr++] = "  BASE COST NUMBER";
    mDefine[mDefCtr++] = "  BASE READ_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE WRITE_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE EXECUTE_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "  BASE ICON_NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE MESSAGE VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE ERROR_PROCESS VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE ERROR_ITEM_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "  BASE EXPAND_ROLE VARCHAR2(1)";
    mDefine[mDefCtr++] = "  BASE RUNNABLE VARCHAR2(1)";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "  DEFINE ACTIVITY_ATTRIBUTE";
    mDefine[mDefCtr++] = "    KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "    TRANS DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "    TRANS DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "    BASE TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE FORMAT VARCHAR2(240)";
    mDefine[mDefCtr++] = "    BASE VALUE_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE DEFAULT VARCHAR2(4000)";
    mDefine[mDefCtr++] = "  END ACTIVITY_ATTRIBUTE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "  DEFINE PROCESS_ACTIVITY";
    mDefine[mDefCtr++] = "    KEY LABEL VARCHAR2(30)";
    mDefine[mDefCtr++] = "    BASE ACTIVITY_ITEM_TYPE REFERENCES ITEM_TYPE";
    mDefine[mDefCtr++] = "    BASE ACTIVITY_NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "    BASE START_END VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE DEFAULT_RESULT VARCHAR2(30)";
    mDefine[mDefCtr++] = "    BASE ICON_GEOMETRY VARCHAR2(2000)";
    mDefine[mDefCtr++] = "    BASE VALUE_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "    BASE PERFORM_ROLE REFERENCES ROLE";
    mDefine[mDefCtr++] = "    BASE USER_COMMENT VARCHAR2(4000)";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "    DEFINE ACTIVITY_ATTRIBUTE_VALUE";
    mDefine[mDefCtr++] = "      KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "      BASE VALUE_TYPE VARCHAR2(8)";
    mDefine[mDefCtr++] = "      BASE VALUE VARCHAR2(4000)";
    mDefine[mDefCtr++] = "    END ACTIVITY_ATTRIBUTE_VALUE";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "    DEFINE ACTIVITY_TRANSITION";
    mDefine[mDefCtr++] = "      KEY FROM REFERENCES PROCESS_ACTIVITY";
    mDefine[mDefCtr++] = "      KEY TO REFERENCES PROCESS_ACTIVITY";
    mDefine[mDefCtr++] = "      BASE ARROW_GEOMETRY VARCHAR2(2000)";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "    END ACTIVITY_TRANSITION";
    mDefine[mDefCtr++] = "  END PROCESS_ACTIVITY";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "END ACTIVITY";
    mDefine[mDefCtr++] = "";
    mDefine[mDefCtr++] = "DEFINE ROLE";
    mDefine[mDefCtr++] = "  KEY NAME VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE DISPLAY_NAME VARCHAR2(80)";
    mDefine[mDefCtr++] = "  BASE DESCRIPTION VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE NOTIFICATION_PREFERENCE VARCHAR2(8)";
    mDefine[mDefCtr++] = "  BASE LANGUAGE VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE TERRITORY VARCHAR2(30)";
    mDefine[mDefCtr++] = "  BASE EMAIL_ADDRESS VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE FAX VARCHAR2(240)";
    mDefine[mDefCtr++] = "  BASE STATUS VARCHAR2(8)";
    mDefine[mDefCtr++] = "  BASE EXPIRATION_DATE DATE";
    mDefine[mDefCtr++] = "END ROLE";
    mDefine[mDefCtr++] = "";
  }
  
  /**
   * Constructs a new WFLoader instance
   **/
  public WFLoader() {
  }
  
  
  /**
   * Parses a BEGIN line of one or two quoted keys. Example: `BEGIN MESSAGE "IT" "M1"` gives
   * objectName MESSAGE, firstKey "IT" and name "M1". With one key, firstKey and name are the same.
   * The keyword must be followed by a space, and the line must end with the closing quote.
   */
  private DesignBaseComponent getObject ( String pLine ) {
    
    int i = pLine.indexOf( "BEGIN " ) + "BEGIN ".length();
    int j = pLine.indexOf( " ", i );
    objectName = pLine.substring( i, j );
    // The first key runs from the character after the first double quote up to the next double
    // quote.
    i = pLine.indexOf( "\"" ) + 1;
    j = pLine.indexOf( "\"", i );
    String name = pLine.substring( i, j );
    String firstKey = name;
    // A closing quote in the last position means the line has only one key.
    if ( j == pLine.length()-1 ) {
      firstKey = name;
    } else {
      
      // This search starts one character past the first key's closing quote, so it finds the
      // opening quote of the second key. The second key is everything after that quote up to the
      // final character. In `BEGIN MESSAGE "IT" "M1"` the search starts at index 18 and finds the
      // quote at 19, and the substring from 20 to 22 gives M1.
      j = pLine.indexOf( "\"", i + name.length() + 1 );
      name = pLine.substring( j+1, pLine.length()-1 );
      
      // Only ACTIVITY and MESSAGE blocks carry their item type as the first key, so only these two
      // are re-parented to that item type. Other two-key blocks, such as transitions, stay under
      // the current owner. If the store has no item type of that name, owner becomes null and the
      // store is used below.
      if (("ACTIVITY".equals(objectName)) || ("MESSAGE".equals(objectName))  ) {
        owner = store.getItemType(firstKey);
      }
    }
    
    String className = getClassName( objectName );
    
    // Any failure here, including the null class name from an unknown keyword, is printed to
    // standard output, and parsing goes on with a plain component. Its block is still read, but
    // only the generic property setters apply to it.
    try {
      currentObject = createComponent( className );
    } catch ( Exception e ) {
      System.out.println( "Can't create " + objectName + " " + e.toString() );
      currentObject = new DesignBaseComponent();
    }
    // A later NAME property line can still override this name through setCmpProperty.
    currentObject.setName( name );
    // The store is the fallback parent, for example when the item type lookup above found nothing.
    if ( owner == null ) {
      owner = store;
    }
    // The component is attached before any of its properties are read. setProperty relies on this,
    // because it marks the component's class as loaded on its parent.
    owner.addChild( currentObject );
    
    // objectNames is keyed by the component instance. When setProperty replaces a generic
    // activity, it moves the entry to the new object.
    objectNames.put( currentObject, objectName );
    
    // For a transition, the first key is stored as the result code and the second as both the
    // destination node name and id. saveTransition later finds the destination process activity by
    // that id. A function nested in an activity takes the activity's function type.
    if ( currentObject instanceof Transition ) {
      ( ( Transition ) currentObject ).setActivityResultCode( firstKey );
      ( ( Transition ) currentObject ).setToNodeName( name );
      ( ( Transition ) currentObject ).setToNodeId( name );
    } else if( ( currentObject instanceof Function ) &&
               ( owner instanceof Activity ) )
    {
      ( ( Function ) currentObject ).setFunctionType( ( ( Activity ) owner ).getFunctionType() );
    }
    
    return currentObject;
    
  }
  
  private void processLine ( String pLine ) {
    
    int i=-1;
    
    // Blank lines only separate blocks. readLine returns an empty string for them.
    if ( pLine == null || "".equals( pLine ) ) {
      return;
    }
    
    // A line starting with BEGIN starts a new component; a value holding the word stays text. It
    // becomes owner so nested BEGIN blocks attach to it.
    if ( pLine.trim().startsWith( "BEGIN " ) ) {
      currentObject = getObject ( pLine );
      owner = currentObject;
    } else if ( pLine.trim().startsWith( "END " + objectName ) ) {
      
      // For ACTIVITY and MESSAGE, the top-level blocks, closing resets the cursor to the store
      // with no current object. Property lines are then ignored until the next BEGIN. Any other
      // block moves back to its parent and restores the parent's keyword, or null if the parent is
      // not in objectNames, as for the store.
      if ( currentObject != null ) {
        if (!( "ACTIVITY".equals( objectName ) || "MESSAGE".equals( objectName ) )) {
          currentObject = ( DesignBaseComponent )currentObject.getParent();
          owner = currentObject;
          objectName = "";
          if ( currentObject != null ) {
            objectName = ( String )objectNames.get( currentObject );
          }
        } else {
          owner = store;
          currentObject = null;
        }
      }
    } else if ( currentObject != null ) {
      // The line is split at the first equals sign, so any equals signs inside the value are kept.
      // A line with no equals sign, or one that starts with it, is skipped; this includes END
      // lines for keywords other than the innermost one.
      i = pLine.indexOf( "=" );
      if ( i > 0 ) {
        String propName = pLine.substring( 0, i ).trim();
        String propValue = pLine.substring( i+1 ).trim();
        setProperty( propName, propValue );
      }
    }
  }
  
  /**
   * Needs an accessible no-argument constructor. Any exception goes back to getObject, which
   * substitutes a generic component.
   */
  private DesignBaseComponent createComponent ( String className ) throws Exception {
    Class cls = Class.forName( className );
    return ( DesignBaseComponent )cls.newInstance();
  }
  
  
  /**
   * Reverses what writeLine does: removes one leading and one trailing double quote, then turns
   * each backslash-quote into a quote. For example, `"a \"b\""` becomes `a "b"`. The value must
   * not be empty, because charAt(0) is read first; writeLine never writes an empty value.
   */
  private String preProcess ( String value ) {
    String tempValue = value;
    
    if ( tempValue.charAt( 0 ) == '"' ){
      tempValue = tempValue.substring( 1 );
    }
    if ( tempValue.charAt( tempValue.length() - 1 ) == '"' ) {
      tempValue = tempValue.substring( 0, tempValue.length() - 1 );
    }
    
    if ( tempValue.indexOf( "\\\"" ) != -1 ){
      tempValue = replaceToken( tempValue, "\\\"", "\"" );
    }
    
    return tempValue;
  }
  
  /**
   * replaces the old token String with new String in the
   * original String.
   */
  private String replaceToken (String origStr, String oldTkn, String newTkn) {
    // Scans from left to right, copying the text between matches and then the new token, so
    // matches never overlap and inserted text is never scanned again. oldTkn must not be empty, or
    // indexOf keeps matching at the same position; both callers pass non-empty tokens.
    String rtnStr = "";
    int delimPos=0;
    int fromIdx=0;
    int oldTknSize=oldTkn.length();
    String tmpStr;
    
    if(origStr==null)
      return null;
    
    while ((delimPos=origStr.indexOf(oldTkn, fromIdx)) > -1) {
      tmpStr = origStr.substring(fromIdx, delimPos);
      fromIdx+=tmpStr.length()+oldTknSize;
      rtnStr+=tmpStr;
      rtnStr+=newTkn;
    }
    rtnStr += origStr.substring(fromIdx, origStr.length());
    return rtnStr;
  }
  
  /**
   * A NAME line overrides the name that getObject took from the BEGIN key.
   */
  private void setCmpProperty ( BaseComponent cmp, String propName, String propValue ) {
    if ( propName.equals( "NAME" ) ) {
      ( ( DesignBaseComponent )cmp ).setName( propValue );
    }
  }
  
  /**
   * Reached only while the store is the current object, as for the top-level VERSION_MAJOR,
   * VERSION_MINOR, LANGUAGE and ACCESS_LEVEL lines written before the first block.
   */
  private void setStoreProperty ( DesignStore cmp, String propName, String propValue ) {
    if ( propName.equals( "VERSION_MAJOR" ) ) {
      cmp.setMajorVersion( propValue );
    } else if ( propName.equals( "VERSION_MINOR" ) ) {
      cmp.setMinorVersion( propValue );
    } else if ( propName.equals( "LANGUAGE" ) ) {
      cmp.setLanguage( propValue );
    } else if ( propName.equals ( "ACCESS_LEVEL" ) ) {
      cmp.setAccessLevel ( propValue );
    }
  }
  
  /**
   * setProperty offers every property to each setter whose type matches, so each setter ignores
   * names it does not know, and one name can reach several setters. For example, READ_ROLE on an
   * activity is set both here, on the AccessController, and in setActivityProperty.
   */
  private void setBaseCmpProperty ( DesignBaseComponent cmp, String propName, String propValue ) {
    if ( propName.equals("DISPLAY_NAME") ) {
      cmp.setDisplayName( propValue );
    } else if ( propName.equals("DESCRIPTION") ) {
      cmp.setDescription( propValue );
    } else if ( propName.equals("PROTECT_LEVEL") ) {
      cmp.getAccessController().setProtectLevel( propValue );
    } else if ( propName.equals("CUSTOM_LEVEL") ) {
      cmp.getAccessController().setCustomLevel( propValue );
    } else if ( propName.equals("EXECUTE_ROLE") ) {
      cmp.getAccessController().setExecuteRole( propValue );
    } else if ( propName.equals("READ_ROLE") ) {
      cmp.getAccessController().setReadRole( propValue );
    } else if ( propName.equals("WRITE_ROLE") ) {
      cmp.getAccessController().setWriteRole( propValue );
    }
  }
  
  private void setTransitionProperty ( Transition transition, String propName, String propValue ) {
    if ( propName.equals("ARROW_GEOMETRY") ) {
      transition.setGeometry( propValue );
    }
  }
  
  /**
   * VALUE_TYPE and PERFORM_ROLE hold the performer's value type and name, the same fields that
   * saveProcessActivity writes back under these names.
   */
  private void setProcessActivityProperty ( ProcessActivity pac, String propName, String propValue ) {
    if ( propName.equals("ACTIVITY_ITEM_TYPE") ) {
      pac.setItemType( propValue );
    } else if ( propName.equals("ACTIVITY_NAME") ) {
      pac.setActivityName( propValue );
    } else if ( propName.equals("START_END") ) {
      pac.setNodeType( propValue );
    } else if( propName.equals( "DEFAULT_RESULT" ) ) {
      pac.setDefaultResult( propValue );
    } else if( propName.equals( "ICON_GEOMETRY" ) ) {
      pac.setIconGeometry( propValue );
    } else if ( propName.equals ( "VALUE_TYPE" ) ) {
      pac.setPerformerNameType ( propValue );
    } else if ( propName.equals ( "PERFORM_ROLE" ) ) {
      pac.setPerformerName ( propValue );
    } else if ( propName.equals ( "USER_COMMENT" ) ) {
      pac.setComment ( propValue );
    }
  }
  
  /**
   * Called only while the innermost block is ACTIVITY and after the generic object has been
   * replaced by a concrete Activity.
   */
  private void setActivityProperty ( Activity act, String propName, String propValue ) {
    if ( propName.equals("ICON_NAME") ) {
      act.setIconName( propValue );
    } else if ( propName.equals("RERUN") ) {
      act.setActionOnRevisit( propValue );
    } else if ( propName.equals("COST") ) {
      // COST and VERSION are parsed as integers. A non-numeric value throws NumberFormatException,
      // which propagates out of the load.
      act.setCost( new Integer ( propValue ) );
    } else if ( propName.equals("VERSION") ) {
      act.setVersion(new Version( new Integer ( propValue ) ));
    } else if ( propName.equals("RESULT_TYPE") ) {
      act.setResult( propValue );
    } else if ( propName.equals("ERROR_ITEM_TYPE") ) {
      act.setErrorItemType( propValue );
    } else if ( propName.equals("ERROR_PROCESS") ) {
      act.setErrorProcess( propValue );
    }
    else if( propName.equals( "FUNCTION_TYPE" ) ) {
      // Set function type into Activity
      act.setFunctionType( propValue );
      // Assign corrected function type
      resolveActFunctionName( act );
    }
    else if ( propName.equals("FUNCTION") ) {
      // Saved files write FUNCTION before FUNCTION_TYPE. Both setters call resolveActFunctionName,
      // and that method acts only once both values are present, so the result does not depend on
      // the order of the two lines.
      act.setTempFunction( propValue );
      // Make sure that original function is assigned with correct
      // function of external types
      resolveActFunctionName( act );
    } else if ( propName.equals("RUNNABLE") && propValue != null) {
      // Only the exact value Y makes the activity runnable; any other value clears the flag.
      act.setRunnable( propValue.equals("Y") );
    } else if (propName.equals ("MESSAGE") ) {
      act.setMessageName(propValue);
    } else if ( propName.equals( "READ_ROLE" ) ) {
      act.setReadRole( propValue );
    } else if ( propName.equals( "WRITE_ROLE" ) ) {
      act.setWriteRole( propValue );
    } else if ( propName.equals( "EXECUTE_ROLE" ) ) {
      act.setExecuteRole( propValue );
    }
    
    // EXPAND_ROLE is set to true only for Y. saveActivity writes it only for notifications and
    // processes.
    if (propName.equals("EXPAND_ROLE") && propValue != null) {
      act.setExpandRole( "Y".equals(propValue) );
    }
  }
  
  /**
   * Depending upon the function type assign correct name to
   * function. It may be JAVA, PLSQL or EXTERNAL type function but
   * its name has the actual type tag as <java> etc. So need to re-assign
   * correct type to the function.
   * @param activity Activity
   */
  private void resolveActFunctionName( Activity activity ) {
    String functionType = activity.getFunctionType();
    String functionName = activity.getTempFunction();
    
    // Does nothing until both the raw function name and the type have been read.
    if( ( functionName != null ) && ( functionType != null ) ) {
      // Only the EXTERNAL type is refined from the tag in the name. Any other type is stored again
      // unchanged.
      if( "EXTERNAL".equals( functionType ) ) {
        // Function Type may also include external type of JAVA, PLSQL or Others
        // Check it if found external then remove the type and set original value.
        if( functionName.toLowerCase().indexOf( "<soap>" ) != -1 ) {
          // The tag is matched without regard to case and anywhere in the name; the first matching
          // tag in this order decides the type.
          functionType = "SOAP";
        } else if( functionName.toLowerCase().indexOf( "<plsql>" ) != -1 ) {
          functionType = "PLSQL";
        } else if( functionName.toLowerCase().indexOf( "<java>" ) != -1 ) {
          functionType = "JAVA";
        } else if( functionName.toLowerCase().indexOf( "<adfm>" ) != -1 ) {
          functionType = "ADFM";
        } else if( functionName.toLowerCase().indexOf( "<ejb>" ) != -1 ) {
          functionType = "EJB";
        } else {
          // Set default type
          functionType = "JAVA";
        }
        // Everything up to and including the first '>' is removed. For example, `<java>com.x.Run`
        // becomes com.x.Run with type JAVA. A name without a tag gets type JAVA, and if it
        // contains no '>' at all it is kept whole, because indexOf returns -1.
        functionName = functionName.substring( functionName.indexOf( ">" ) + 1 );
        
        activity.setTempFunction( functionName );
      }
      
      activity.setFunctionType( functionType );
    }
  }
  
  private void setItemTypeProperty ( ItemType itt, String propName, String propValue ) {
    
    // PERSISTENCE_DAYS must be an integer; parseInt throws NumberFormatException on anything else.
    if ( propName.equals ( "PERSISTENCE_DAYS" ) ) {
      itt.setPersistenceDuration ( Integer.parseInt( propValue ) );
    } else if ( propName.equals ( "PERSISTENCE_TYPE" ) ) {
      itt.setPersistenceType ( propValue );
    } else if ( propName.equals( "WF_SELECTOR" ) ) {
      // The selector Function is built from the value as written, and its function name is then
      // set to the lower-cased value.
      Function func = new Function ( propValue );
      propValue = propValue.toLowerCase();
      func.setFunctionName( propValue );
      
      itt.setSelector( func );
    } else if ( propName.equals( "READ_ROLE" ) ) {
      itt.setReadRoleName( propValue );
    } else if ( propName.equals( "WRITE_ROLE" ) ) {
      itt.setWriteRoleName( propValue );
    } else if ( propName.equals( "EXECUTE_ROLE" ) ) {
      itt.setExecuteRoleName( propValue );
    }
  }
  
  
  private void setEventProperty ( EventActivity eventActivity, String propName, String propValue ) {
    if ( propName.equals( "EVENT_FILTER" ) ) {
      eventActivity.setFilter ( propValue );
    } else if ( propName.equals( "EVENT_TYPE" ) ) {
      eventActivity.setAction ( propValue );
    }
  }
  
  /**
   * An item attribute receives the generic attribute properties first. Its DESCRIPTION is also
   * stored as the value type, and a `<type>...</type>` tag inside the description sets the native
   * type. saveAttribute writes VALUE_TYPE after DESCRIPTION, so on reload the real value type
   * replaces the one taken from the description.
   */
  private void setAttributeProperty ( ItemAttribute attribute, String propName, String propValue ) {
    setGenericAttributeProperty( attribute, propName, propValue );
    if ( propName.equals( "DESCRIPTION" ) ) {
      attribute.setValueType( propValue );
      String type;
      if ( propValue.indexOf( "<type>" ) != -1 ) {
        // The text between `<type>` and `</type>` is taken from the first occurrence. For example,
        // `x<type>java.lang.Long</type>` gives java.lang.Long.
        type = propValue.substring(propValue.indexOf("<type>") + 6, propValue.indexOf("</type>"));
        attribute.setNativeType ( type );
      }
    }
  }
  
  /**
   * Same as for item attributes, but the description can also carry a direction and a sequence.
   * The direction defaults to LOCAL, and each recognised `<dir>` tag replaces it.
   * `<dir>INOUT</dir>` does not contain the IN or OUT tag, so the three checks cannot both match.
   */
  private void setAttributeProperty ( ActivityAttribute attribute, String propName, String propValue ) {
    setGenericAttributeProperty ( attribute, propName, propValue );
    if ( propName.equals("DESCRIPTION") ) {
      attribute.setValueType( propValue );
      attribute.setDirection( "LOCAL" );
      if ( propValue.indexOf( "<dir>IN</dir>" ) != -1 ) {
        attribute.setDirection( "IN" );
      }
      if ( propValue.indexOf( "<dir>OUT</dir>" ) != -1 ) {
        attribute.setDirection( "OUT" );
      }
      if ( propValue.indexOf( "<dir>INOUT</dir>" ) != -1 ) {
        attribute.setDirection( "INOUT" );
      }
      if ( propValue.indexOf( "<seq>" ) != -1 ) {
        // For example, `<seq>3</seq>` sets sequence 3. A value that is not a number is ignored and
        // the sequence stays unchanged.
        String seqValue = propValue.substring(propValue.indexOf( "<seq>" ) + 5, propValue.indexOf( "</seq>" ) );
        try {
          int seq = Integer.parseInt( seqValue );
          attribute.setSequence( seq );
        } catch (Exception e2) {;}
      }
      String type;
      if ( propValue.indexOf( "<type>" ) != -1 ) {
        type = propValue.substring(propValue.indexOf("<type>") + 6, propValue.indexOf("</type>"));
        attribute.setNativeType ( type );
      }
    }
  }
  
  private void setAttributeProperty ( MessageAttribute attribute, String propName, String propValue ){
    setGenericAttributeProperty( attribute, propName, propValue );
  }
  
  private void setGenericAttributeProperty ( Attribute attribute, String propName, String propValue ) {
    if ( propName.equals("TYPE") ) {
      
      // The native type from TYPE is used only if none is set yet. saveAttribute writes
      // DESCRIPTION before TYPE, so a native type from a `<type>` tag in the description survives.
      // Without a tag, NUMBER maps to BigDecimal, DATE to Date, FORM to Object, and VARCHAR2 or
      // any other type to String.
      if( attribute.getNativeType() == null ) {
        if ( "NUMBER".equals( propValue ) ) {
          attribute.setNativeType ( "java.math.BigDecimal" );
        } else if ( "VARCHAR2".equals( propValue ) ) {
          attribute.setNativeType ( "java.lang.String" );
        } else if ( "DATE".equals( propValue ) ) {
          attribute.setNativeType ( "java.util.Date" );
        } else if ( "FORM".equals ( propValue ) ) {
          attribute.setNativeType ( "java.lang.Object" );
        } else {
          attribute.setNativeType ( "java.lang.String" );
        }
      }
      
      attribute.setType( propValue );
    } else if ( propName.equals("SUBTYPE") ) {
      attribute.setSubtype( propValue );
    } else if ( propName.equals("FORMAT") ) {
      attribute.setFormat( propValue );
    } else if ( propName.equals("ATTACH") && propValue != null ) {
      // ATTACH can only turn the flag on; a value other than Y leaves it as it was.
      if("Y".equals(propValue))
        attribute.setAttach(true);
    } else if ( propName.equals("VALUE_TYPE") ) {
      attribute.setValueType( propValue );
    } else if ( propName.equals("DEFAULT") ) {
      // The default is stored as the text read from the file. saveAttribute turns Date and
      // Calendar defaults back into text with valueText.
      if(attribute.getValueType() !=null && "ITEMATTR".equals( attribute.getValueType())) {
        attribute.setDefaultValue( propValue );
      } else {
        attribute.setDefaultValue( propValue );
      }
    }
  }
  
  
  /**
   * The renames below run after every property line of the block, so a name such as #EVENTKEY from
   * the BEGIN key is mapped to EVENT_KEY once the first property is read. A block with no property
   * lines keeps its original name.
   */
  private void setAttributeValueProperty ( AttributeValue attribute, String propName, String propValue ) {
    if ( propName.equals("VALUE_TYPE") ) {
      attribute.setValueType( propValue );
    } else if ( propName.equals("VALUE") ) {
      attribute.setValue( propValue );
    }
    
    if ("#EVENTNAME".equals(attribute.getName()))
      attribute.setName("EVENT_NAME");
    if ("#EVENTKEY".equals(attribute.getName()))
      attribute.setName("EVENT_KEY");
    if ("#EVENTMESSAGE".equals(attribute.getName()))
      attribute.setName("EVENT_MESSAGE");
    if ("#EVENTTOAGENT".equals(attribute.getName()))
      attribute.setName("TO_AGENT");
    if ("#EVENTOUTAGENT".equals(attribute.getName()))
      attribute.setName("OUT_AGENT");
    // If no attribute name is set yet, it defaults to the name after any rename above. For
    // example, #EVENTNAME gives EVENT_NAME for both.
    if (attribute.getAttributeName() == null)
      attribute.setAttributeName (attribute.getName());
  }
  
  private void setLookupCodeProperty ( LookupCode lookup, String propName, String propValue ) {
    if ( propName.equals("MEANING") ) {
      lookup.setMeaning( propValue );
    }
  }
  
  /**
   * DISPLAY_NAME and DESCRIPTION of a role are applied by setBaseCmpProperty. Besides those, only
   * the six fields below are read; other ROLE fields in the schema, such as EXPIRATION_DATE, are
   * ignored.
   */
  private void setRoleProperty ( Role role, String propName, String propValue ) {
    if ( propName.equals("NOTIFICATION_PREFERENCE") ) {
      role.setNotifcationPref( propValue );
    } else if ( propName.equals("LANGUAGE") ) {
      role.setLangPref( propValue );
    } else if ( propName.equals("TERRITORY") ) {
      role.setTerritoryPref( propValue );
    } else if ( propName.equals("EMAIL_ADDRESS") ) {
      role.setEMail( propValue );
    } else if ( propName.equals("FAX") ) {
      role.setFax( propValue );
    } else if ( propName.equals("STATUS") ) {
      role.setStatus( propValue );
    }
  }
  
  /**
   * getObject has already attached the lookup type to the current owner. This also adds it as a
   * child of the named item type, because save looks for lookup types only among item type
   * children. The item type must already be loaded, which is why save writes every ITEM_TYPE block
   * first.
   */
  private void setLookupTypeProperty ( LookupType lookupType, String propName, String propValue ) {
    if ( propName.equals ( "ITEM_TYPE" ) ) {
      ItemType itemType = store.getItemType ( propValue );
      itemType.addChild ( lookupType );
      lookupType.setItemType ( propValue );
    }
  }
  
  
  private void setMessageProperty ( Message message, String propName, String propValue ) {
    if ( propName.equals ( "BODY" ) ) {
      message.setBody ( propValue );
    } else if ( propName.equals ( "SUBJECT" ) ) {
      message.setSubject ( propValue );
    } else if ( propName.equals ( "HTML_BODY" ) ) {
      message.setHtmlBody ( propValue );
    } else if ( propName.equals ( "DEFAULT_PRIORITY" ) ) {
      // DEFAULT_PRIORITY must be an integer; saveMessage always writes one.
      message.setPriority ( Integer.parseInt( propValue ) );
    } else if ( propName.equals ( "READ_ROLE" ) ) {
      message.setReadRoleName ( propValue );
    } else if ( propName.equals ( "WRITE_ROLE" ) ) {
      message.setWriteRoleName ( propValue );
    } else if ( propName.equals ( "EXECUTE_ROLE" ) ) {
      message.setExecuteRoleName ( propValue );
    }
  }
  
  private void setFunctionProperty ( Function fcn, String propName, String propValue ) {
    if ( propName.equals( "FUNCTION" ) ) {
      fcn.setFunctionName( propValue );
    } else if( propName.equals( "DESCRIPTOR" ) ) {
      fcn.setDescriptor( propValue );
    }
  }
  
  /**
   * Sets a named property in the current object
   **/
  private void setProperty ( String propName, String propValue ) {
    
    // Values arrive unquoted and unescaped, so the setters below never see the file's quoting.
    propValue = preProcess(propValue);
    
    // The type checks are independent, so each value reaches every setter whose class the current
    // object matches. For example, an ItemAttribute passes through the name, base and item
    // attribute setters.
    if ( currentObject instanceof BaseComponent ) {
      setCmpProperty ( currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof DesignBaseComponent ) {
      setBaseCmpProperty ( currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof Transition ) {
      setTransitionProperty ( ( Transition )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof ItemType ) {
      setItemTypeProperty ( ( ItemType )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof Role ) {
      setRoleProperty ( ( Role )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof ProcessActivity ) {
      setProcessActivityProperty ( ( ProcessActivity )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof LookupCode ) {
      setLookupCodeProperty ( ( LookupCode )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof LookupType ) {
      setLookupTypeProperty ( ( LookupType )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof ItemAttribute ) {
      setAttributeProperty ( ( ItemAttribute )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof ActivityAttribute ) {
      setAttributeProperty ( ( ActivityAttribute )currentObject, propName, propValue );
    }
    
    if (currentObject instanceof MessageAttribute) {
      setAttributeProperty ( ( MessageAttribute )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof AttributeValue ) {
      setAttributeValueProperty ( ( AttributeValue )currentObject, propName, propValue );
    }
    
    if ( currentObject instanceof EventActivity ) {
      setEventProperty ( ( EventActivity )currentObject, propName, propValue );
    }
    
    // The store takes the store-level properties. Any other component except an item type marks
    // its class as loaded on its parent, once per class.
    if ( currentObject instanceof DesignStore ) {
      setStoreProperty ( ( DesignStore )currentObject, propName, propValue );
    } else if ( !( currentObject instanceof ItemType ) ) {
      // do not mark the loading state for item types
      DesignBaseComponent parentComp = (DesignBaseComponent ) currentObject.getParent();
      if( !parentComp.isTypeLoaded( currentObject.getClass() ) ) {
        parentComp.markTypeLoaded( currentObject.getClass() );
      }
    }
    
    // A generic ACTIVITY object is replaced when its TYPE line arrives. The concrete object copies
    // the generic one through assign, takes its place in the parent, and takes over its
    // objectNames entry and the owner role, so later properties and nested blocks go to the new
    // object. Properties read before TYPE reach it only through assign; saved files write the
    // levels, DISPLAY_NAME and DESCRIPTION first.
    if ( (objectName != null) && ( objectName.equals ( "ACTIVITY" ) ) ) {
      if ( "TYPE".equals( propName ) ) {
        DesignBaseAttributeComponent old = ( DesignBaseAttributeComponent )currentObject;
        // Replace the generic activity by the concrete activity type
        if ( propValue.equals( "FUNCTION" ) ) {
          currentObject = new FunctionActivity ( old.getName() );
          ( ( FunctionActivity )currentObject ).assign ( old );
          old.getParent().addChild( currentObject );
          old.getParent().removeChild( old );
          objectNames.remove ( old );
          objectNames.put( currentObject, objectName );
          owner = currentObject;
        } else if ( propValue.equals( "NOTICE" ) ) {
          currentObject = new Notification ( old.getName() );
          ( ( Notification )currentObject ).assign ( old );
          old.getParent().addChild( currentObject );
          old.getParent().removeChild( old );
          objectNames.remove ( old );
          objectNames.put( currentObject, objectName );
          owner = currentObject;
        } else if ( propValue.equals( "PROCESS" ) ) {
          currentObject = new Process( old.getName() );
          ( ( Process )currentObject ).assign ( old );
          old.getParent().addChild( currentObject );
          old.getParent().removeChild( old );
          objectNames.remove ( old );
          objectNames.put( currentObject, objectName );
          owner = currentObject;
        } else if ( propValue.equals( "EVENT" ) ) {
          currentObject = new EventActivity ( old.getName() );
          ( ( EventActivity )currentObject ).assign ( old );
          old.getParent().addChild( currentObject );
          old.getParent().removeChild( old );
          objectNames.remove ( old );
          objectNames.put( currentObject, objectName );
          owner = currentObject;
        }
        else {
          // An unknown TYPE is reported on standard output, and the generic object stays in place.
          System.out.println("Cannot define activity " + propValue );
        }
      }
      
      // This check runs only while objectName is ACTIVITY, so attributes and process activities
      // nested in an activity do not receive activity properties.
      if ( currentObject instanceof Activity ) {
        setActivityProperty ( ( Activity )currentObject, propName, propValue );
      }
    }
    
    // The checks for Message and Function run for any block, after a possible replacement of an
    // activity.
    if ( currentObject instanceof Message ) {
      setMessageProperty ( ( Message )currentObject, propName, propValue );
    }
    
    if (currentObject instanceof Function) {
      setFunctionProperty(( Function )currentObject, propName, propValue );
    }
    
  }
  
  
  /**
   * Builds one logical line from one or more physical lines. It returns null at end of stream and
   * an empty string for a blank line. The multi-line marker is tested before the single backslash,
   * because the marker also ends in a backslash. Example: `SUBJECT = "Hel` followed by a
   * backslash, then `lo"` on the next line, gives `SUBJECT = "Hello"`.
   */
  private String readLine ( BufferedReader br ) {
    
    String lineRead;
    try {
      lineRead = br.readLine();
      int lineLen = -1;
      
      while ( ( lineRead != null ) && ( ( lineLen = lineRead.length() ) > 0 ) ) {
        // Join lines that end with a continuation separator
        if ( ( lineLen >= MULTILINESEPLEN ) &&
             ( lineRead.substring( lineRead.length() - MULTILINESEPLEN ).equals(MULTILINE_SEPERATOR) ) )
        {
          // The marker is replaced by a newline and the next physical line is appended. continue
          // re-tests the joined line, so a chain of continued lines is joined in one call.
          lineRead = lineRead.substring( 0, lineRead.length() - MULTILINESEPLEN ) + 
                     INTERNAL_LINE_SEPERATOR+br.readLine();
          continue; 
        } else if ( ( lineLen >= OVERFLOWSEPLEN ) &&
                    ( lineRead.substring(lineLen - OVERFLOWSEPLEN ).equals(OVERFLOWLINE_SEPERATOR) ) )
        { 
          // Joins directly with nothing in between; this undoes the splits that
          // printOverflowLineString makes.
          lineRead = lineRead.substring( 0, lineRead.length() - OVERFLOWSEPLEN ) + br.readLine();
          continue;
        }else if(lineRead.endsWith("\\n\"")) {
          // A quoted value that ends with backslash-n before its closing quote gets a real
          // trailing newline and is returned without further joining.
          lineRead = lineRead.substring(0,lineRead.length() - 3)+INTERNAL_LINE_SEPERATOR+"\"";
          return lineRead;
        }else if(lineRead.endsWith("\\n")) {
          // A trailing backslash-n becomes a newline, and the loop then stops at the break below.
          lineRead = lineRead.substring(0,lineRead.length() - 2)+INTERNAL_LINE_SEPERATOR;
          
        }
        // A line that ends in no marker is returned as read.
        break;
      }
    } catch ( IOException ex ) {
      throw new WorkflowRuntimeException( this, "readLine", ex );
    }
    
    return lineRead;
  }
  
  /**
   * Loads the WFStore from the storage Location. This method is useful
   * when the location of the store resource can be represented as a
   * simple String.
   *
   * @param storageLocation String
   */
  private void load ( String storageLocation ) {
    
    // A location with no colon is treated as a classpath resource of this class, for example
    // /defs/a.wft. A location with a colon is parsed as a URL, for example file:/tmp/a.wft.
    URL resource;
    
    if ( storageLocation == null ) {
      throw new IllegalStateException( "Could not load store, as persistent media does not exsit" );
    } else if ( storageLocation.indexOf( ":" ) == -1 ) {
      resource = getClass().getResource( storageLocation );
    } else {
      try {
        resource = new URL( storageLocation );
      } catch ( MalformedURLException e ) {
        throw new WorkflowRuntimeException( this, "load", e );
      }
    }
    
    // An unknown classpath resource ends up here as a null URL.
    if ( resource == null ) {
      throw new WorkflowRuntimeException( this, "Could not load store, as persistent media does not exsit " + storageLocation );
    }
    // The stream is closed once read.
    try ( InputStream in = resource.openStream() ) {
      // The whole file is parsed within this call. An IOException while reading is wrapped as a
      // WorkflowRuntimeException by readLine.
      loadStore( in );
    } 
    catch ( FileNotFoundException fileE ) {
      throw new WorkflowRuntimeException( this, "load", fileE );
    } 
    catch ( IOException e ) 
    {
      throw new WorkflowRuntimeException( this, "load", e );
    }
  }
  
  /**
   * Saves the WFStore to the storage Location. This method is useful
   * when the location of the store resource can be represented as a
   * simple String.
   *
   * @param storageURL String
   * @param charSet String
   */
  private void save ( String storageURL, String charSet ) throws Exception {
    
    // The storage location must be a URL, and only its file part is used as a local path. For
    // example, file:/tmp/x.wft is written to /tmp/x.wft. A string that is not a URL throws
    // MalformedURLException, which saveStore wraps.
    String storageLocation = null;
    if ( storageURL == null ) {
      throw new IllegalStateException( "Could not save store, as persistent media does not exsit" );
    }
    
    storageLocation = new URL(storageURL).getFile();
    // Get the file path
    if ( storageLocation == null ) {
      throw new IllegalStateException( "Could not save store, as persistent media does not exsit" );
    }
    
    // Write to the location
    BufferedWriter fp;
    try {
      // A null or empty charset gives the platform default encoding. An unknown charset falls back
      // to FileWriter, also with the default encoding, and the exception is printed.
      if ( charSet != null && !"".equals(charSet) ){
        fp = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(storageLocation), charSet));
      } else {
        fp = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(storageLocation)));
      }
    } catch(UnsupportedEncodingException e) {
      fp = new BufferedWriter(new FileWriter(storageLocation));
      System.out.println(e.toString());
    }
    
    // The file is closed even when a write fails.
    try {
    for (int i=0; i < mHdr.length; i++ ) {
      if(mHdr[i].indexOf( HEADER_INFO ) > 0) {
        // The path is written without its first character; for example, /tmp/x.wft becomes
        // tmp/x.wft.
        fp.write( mHdr[i].replaceFirst( HEADER_INFO, storageLocation.substring(1,storageLocation.length()) ) );
      } else {
        fp.write( mHdr[i] );
      }
      fp.newLine();
    }
    
    fp.newLine();
    
    // VERSION_MAJOR = "2"
    writeLine( "VERSION_MAJOR = ", store.getMajorVersion(), true, fp );
    // VERSION_MINOR = "6"
    writeLine( "VERSION_MINOR = ", store.getMinorVersion(), true, fp );
    // LANGUAGE = "US"      
    writeLine( "LANGUAGE = ", store.getLanguage(), true, fp );
    // Store properties whose value is null or empty are left out, because writeLine writes nothing
    // for them.
    fp.newLine();
    // ACCESS_LEVEL = "1"
    writeLine( "ACCESS_LEVEL = ", store.getAccessLevel(), true, fp );
    // The schema lines follow the store properties and come before any BEGIN block.
    fp.newLine();
    
    for ( int i=0; i < mDefine.length; i++ ) {
      fp.write( mDefine[i] );
      fp.newLine();
    }
    fp.newLine();
    
    // Four passes over the item types write, in turn, all item types, then all lookup types,
    // messages and activities, each group ordered by item type. The loader looks item types up by
    // name while reading lookup types, messages and activities, so the item type blocks must come
    // first.
    Iterator itemTypes = store.getItemTypes().iterator();
    
    while ( itemTypes.hasNext() ) {
      ItemType itt = ( ItemType )itemTypes.next();
      saveItemType ( itt, fp );
    }
    
    // For lookup types
    itemTypes = store.getItemTypes().iterator();
    
    // Lookup types are found only as children of item types; a lookup type attached only to the
    // store is not written.
    while ( itemTypes.hasNext() ) {
      ItemType itemType = (ItemType) itemTypes.next();
      Iterator children = itemType.getChildren().iterator();
      while(children.hasNext()) {
        Object child = children.next();
        if(child instanceof LookupType) {
          saveLookupType((LookupType) child,fp);
        }
      }
    }
    // For message
    itemTypes = store.getItemTypes().iterator();
    
    while ( itemTypes.hasNext() ) {
      ItemType itemType = (ItemType) itemTypes.next();
      Iterator children = itemType.getChildren().iterator();
      while(children.hasNext()) {
        Object child = children.next();
        if(child instanceof Message) {
          saveMessage((Message) child,fp);
        }
      }
    }
    
    // For activity
    itemTypes = store.getItemTypes().iterator();
    while ( itemTypes.hasNext() ) {
      ItemType itemType = (ItemType) itemTypes.next();
      Iterator children = itemType.getChildren().iterator();
      while(children.hasNext()) {
        Object child = children.next();
        if(child instanceof Activity) {
          saveActivity((Activity) child,fp);
        }
      }
    }
    
    } finally {
      // The writer is closed even if a write throws.
      fp.close();
    }
  }
  
  
  /**
   * Saves a store to disk
   * @param pCtx WorkflowContext
   * @param pStore Store
   */
  public synchronized void saveStore ( WorkflowContext pCtx, Store pStore ) throws WorkflowException {
    try{
      // The cast fails with ClassCastException for a store that is not a DesignStore, and the
      // catch below wraps it.
      this.store = ( DesignStore )pStore;
      // Any failure, including an unknown location, is wrapped in a WorkflowException. The file is
      // written in UTF-8, as loadStore reads it.
      save ( store.getStoreLocation(), "UTF-8" );
    } catch ( Exception e ) {
      // Every failure, including unchecked ones, is rethrown as a WorkflowException.
      throw new WorkflowException ( e );
    }
  }
  
  /**
   * Loads a store from disk
   * @param pCtx WorkflowContext
   * @param pStore Store
   */
  public synchronized void loadStore ( WorkflowContext pCtx, Store pStore ) {
    // The cursor starts at the store, so the top-level property lines set store properties and the
    // first blocks attach to the store.
    this.store = ( DesignStore )pStore;
    this.owner = store;
    this.currentObject = store;
    load ( store.getStoreLocation() );
    // References between components are resolved only after the whole file has been parsed,
    // because a name can refer to a block that comes later.
    store.resolveReference(null);

    // Copies each process activity's #TIMEOUT attribute value onto the process activity's own
    // timeout fields. saveProcessActivity writes a synthetic #TIMEOUT block only when no such
    // attribute value exists, so a round trip does not duplicate it.
    Iterator itemTypes = store.getItemTypes().iterator();
    while( itemTypes.hasNext() ) {
      ItemType itt = ( ItemType )itemTypes.next();
      Iterator processes = itt.getChildrenByType( Process.class).iterator();
      while( processes.hasNext() ) {
        Process process = (Process)processes.next();
        Iterator processActivities = process.getProcessActivities();
        while ( processActivities.hasNext() ) {
          ProcessActivity pac = (ProcessActivity)processActivities.next();
          Iterator attributeValues = pac.getAttributeValues();
          while ( attributeValues.hasNext() ) {
            AttributeValue av = (AttributeValue)attributeValues.next();
            if ( av.getName().equals("#TIMEOUT") ) {
              pac.setTimeOutType( av.getValueType() );
              // For ITEMATTR, the timeout value is the attribute value's item name; for other
              // types it is the value cast to String.
              if( "ITEMATTR".equals( av.getValueType() ) ) {
                 pac.setTimeOutValue( av.getItemName() );
              } else {
                 pac.setTimeOutValue( (String)av.getValue() );
              }
            }
          }
        }
      }
    }
    
    // Clearing these fields and objectNames releases the loaded tree. The next loadStore sets
    // store, owner and currentObject again before reading.
    store = null;
    currentObject=null;
    owner = null;
    objectNames.clear();
  }
  
  /**
   * Used to load a store from a serialized input stream
   * @param pInputStream
   */
  public synchronized void loadStore ( InputStream pInputStream ) {
  
    try {

    // The input is decoded as UTF-8, the charset that saveStore writes.
    BufferedReader br = new BufferedReader(new InputStreamReader(pInputStream, "UTF-8"));
  
    String lineRead;
    // This method relies on store, owner and currentObject set by loadStore(WorkflowContext,
    // Store). Called on its own with no store, the first BEGIN line fails when it tries to attach
    // to the missing owner.
    lineRead = readLine ( br );
    while ( lineRead != null ) {
      processLine ( lineRead );
      lineRead = readLine ( br );
    }
    }catch ( UnsupportedEncodingException e ) {
     throw new WorkflowRuntimeException( this, "loadStore", e );
    }
  }
  
  /**
   * Finds the components meeting the search criteria
   * @param pCtx WorkflowContext
   * @param pComponentClass Class
   * @param pQuery Predicate
   * @return List
   */
  public synchronized List find ( WorkflowContext pCtx, Class pComponentClass, Predicate pQuery)
  throws WorkflowException
  {
    return null;
  }
  
  /**
   * Creates a component in persistent storage
   * @param pCtx WorkflowContext
   * @param pComponent Component
   */
  public synchronized void create(WorkflowContext pCtx, Element pComponent)
  throws WorkflowException
  {
  }
  
  /**
   * Loads a component from persistent storage
   * @param pCtx WorkflowContext
   * @param pComponent Component
   */
  public synchronized void load(WorkflowContext pCtx, Element pComponent)
  {
    // Only Store elements are loaded; any other element is ignored.
    if ( pComponent instanceof Store ) {
      loadStore( pCtx, ( Store )pComponent );
    }
  }
  
  /**
   * Loads a child component belonging to the parent specified and identifed by the name specified
   * @param pCtx WorkflowContext
   * @param pParent BaseComponent
   * @param pChildClass Class
   * @param pName String
   * @return BaseComponent
   */
  public BaseComponent loadChild(WorkflowContext pCtx, BaseComponent pParent, Class pChildClass, String pName) throws WorkflowException {
    return null;
  }
  
  /**
   * Loads the children components belonging to the parent specified
   * @param pCtx WorkflowContext
   * @param pParent BaseComponent
   * @param pChildClass Class
   * @return List
   */
  public List loadChildren(WorkflowContext pCtx, BaseComponent pParent, Class pChildClass) throws WorkflowException {
    return Collections.EMPTY_LIST;
  }
  
  /**
   * Saves a component to persistent storage
   * @param pCtx WorkflowContext
   * @param pComponent Component
   */
  public synchronized void save(WorkflowContext pCtx, Element pComponent)
  throws WorkflowException
  {
    // Only Store elements are saved; any other element is ignored.
    if ( pComponent instanceof Store ) {
      saveStore ( pCtx, ( Store )pComponent );
    }
  }
  
  /**
   * Synchronizes a component with the state in the persistent storage
   * @param pCtx WorkflowContext
   * @param pComponent Component
   */
  public void synch(WorkflowContext pCtx, Element pComponent)
  throws WorkflowException
  {
  }
  
  /**
   * Locks a component in the persistent storage
   * @param pCtx WorkflowContext
   * @param pComponent Component
   */
  public void lock(WorkflowContext pCtx, Element pComponent)
  throws WorkflowException
  {
  }
  
  /**
   * Unlocks a component in the persistent storage
   * @param pCtx WorkflowContext
   * @param pComponent Component
   */
  public void unlock(WorkflowContext pCtx, Element pComponent)
  throws WorkflowException
  {
  }
  
  /**
   * Writes the prompt followed by one or two values. Each double quote inside a value is escaped
   * as backslash-quote, the reverse of preProcess, and with useQuote each value is quoted, with a
   * space between the two. Nothing is written when the first value is null or empty, so absent
   * properties are left out; data2 may be null.
   */
  private void writeLine(String prompt, String data, String data2, boolean useQuote, BufferedWriter fp) {
    String lineData;
    String segment;
    
    if ((data == null) || (data.equals(""))) return;
    
    if (data2 == null) {
      if (data.indexOf("\"") !=-1 ){
        data = replaceToken (data, "\"", "\\\"");
      }
      if (useQuote)
        data = "\"" + data + "\"";
      lineData = prompt + data;
    } else {
      if (data.indexOf("\"") !=-1 ){
        data = replaceToken (data, "\"", "\\\"");
      }
      if (data2.indexOf("\"") !=-1 ){
        data2 = replaceToken (data2, "\"", "\\\"");
      }
      if (useQuote) {
        data = "\"" + data + "\" ";
        data2 = "\"" + data2 + "\"";
      } else {
        data = data + " ";
      }
      lineData = prompt + data + data2;
    }
    
    try {
      
      // Multi-line values are split at each newline. Every segment except the last gets the
      // multi-line marker, which readLine turns back into a newline. For example, prompt `BODY = `
      // with the value a, newline, b writes `BODY = "a` plus the marker, then `b"`.
      if ( lineData.indexOf ( INTERNAL_LINE_SEPERATOR ) > -1 ) {
        List segments = splitAtDelim ( lineData, INTERNAL_LINE_SEPERATOR );
        int segmentCount = segments.size();
        for ( int i=0; i<segmentCount; i++ ) {
          segment = (String)segments.get( i );
          segment += ( (i<segmentCount-1)?MULTILINE_SEPERATOR:"" );
          if ( segment != null ) {
            // The length test includes the appended marker, so a segment over 79 characters is cut
            // again by printOverflowLineString.
            if ( segment.length() > maxLineSize ) {
              printOverflowLineString( segment, fp );
            } else {
              fp.write( segment );
              fp.newLine();
            }
          }
        }
      } else {
        if (lineData.length() > maxLineSize) {
          printOverflowLineString(lineData, fp);
        } else {
          fp.write(lineData);
          fp.newLine();
        }
      }
    } catch (IOException e) {
      throw new WorkflowRuntimeException( this, "save", e );
    }
  }
  
  /**
   * Single-value form; the value is quoted when useQuote is set.
   */
  private void writeLine(String prompt, String data, boolean useQuote, BufferedWriter fp) {
    writeLine(prompt, data, null, useQuote, fp);
  }
  
  /**
   * Writes the text as given. An empty string writes a blank separator line, and null writes
   * nothing.
   */
  private void writeLine(String str, BufferedWriter fp) {
    if(str==null) return;
    try {
      fp.write(str);
      fp.newLine();
    } catch (IOException e) {
      throw new WorkflowRuntimeException( this, "save", e );
    }
  }
  
  /**
   * Returns a list of sub strings after separating the
   * String by passed delimeter
   * @param origStr String
   * @param delim String
   * @return List
   */
  private List splitAtDelim (String origStr, String delim) {
    // Splits at every occurrence of the delimiter, so N delimiters give N+1 pieces. Example:
    // `a|b|` split at `|` gives a, b and an empty last piece. The delimiter must not be empty, or
    // the search keeps matching at the same position.
    Vector strList = new Vector();
    int delimPos=0;
    int fromIdx=0;
    int delimLen=0;
    
    if (origStr ==null)
      return null;
    
    delimLen = (delim==null)?0:delim.length();
    
    while ((delimPos=origStr.indexOf(delim, fromIdx)) > -1) {
      String tmpStr = origStr.substring( fromIdx, delimPos );
      fromIdx+=tmpStr.length()+delimLen;
      
      strList.addElement( tmpStr );
    }
    strList.addElement( origStr.substring(fromIdx, origStr.length()) );
    
    return strList;
  }
  
  
  /**
   * Cuts long text so that each physical line except the last is 78 characters of text plus a
   * backslash, which readLine strips when it joins the lines. Example: 200 characters give lines
   * of 79, 79 and 44 characters, because the remaining length goes 200, 122, 44.
   */
  private void printOverflowLineString ( String origStr, BufferedWriter fp ) {
    
    int lineIdx = 0;
    int remainingLength = origStr.length();
    // The chunk is one character shorter than the maximum to leave room for the backslash.
    int chunkLength = maxLineSize-1;
    
    try {
      while (remainingLength > maxLineSize ) {
        fp.write( origStr.substring( lineIdx, chunkLength+lineIdx ) + OVERFLOWLINE_SEPERATOR );
        fp.newLine();
        lineIdx += chunkLength;
        remainingLength -= chunkLength;
      }
      fp.write(origStr.substring(lineIdx, origStr.length()));
      fp.newLine();
    } catch (IOException e) {
      throw new WorkflowRuntimeException( this, "save", e );
    }
  }
  
  /**
   * A date is written in the form the database loaders upload it, any other value as its text.
   */
  private static String valueText(Object pValue) {
    // Calendars are converted to a Date first, so both are written in
    // Attribute.DEFAULT_DATE_FORMAT. The value must not be null; both callers check for null
    // before calling.
    if (pValue instanceof Calendar)
      pValue = ((Calendar)pValue).getTime();
    if (pValue instanceof Date)
      return new SimpleDateFormat(Attribute.DEFAULT_DATE_FORMAT).format((Date)pValue);
    return pValue.toString();
  }
  
  /**
   * The indentation is only for readability, because processLine trims property names and values.
   */
  private void saveDef(AccessController pAccCtrl, BufferedWriter fp) {
    writeLine("  PROTECT_LEVEL = ", pAccCtrl.getProtectLevel(), true, fp);
    writeLine("  CUSTOM_LEVEL = ", pAccCtrl.getCustomLevel(), true, fp);
  }
  
  private void saveAttribute(Attribute attr, String label, boolean subType, BufferedWriter fp) {
    
    String labelBeg = null;
    String labelEnd = null;
    
    // The label picks the block keyword; for example, ITEM gives ITEM_ATTRIBUTE. A null or empty
    // label gives ATTRIBUTE, which has no entry in name2Class.
    if ((label == null) || (label.equals("")))
      labelBeg = labelEnd = "ATTRIBUTE";
    else {
      labelBeg = label + "_ATTRIBUTE";
      labelEnd = label + "_ATTRIBUTE";
    }
    
    labelBeg = "  BEGIN " + labelBeg + " ";
    labelEnd = "  END " + labelEnd;
    writeLine("", fp);
    writeLine(labelBeg, attr.getName(), true, fp);
    
    // Only item attributes get protect and custom levels, matching DEFINE ITEM_ATTRIBUTE.
    if((label!=null) && (label.equals("ITEM"))) {
      saveDef(attr.getAccessController(), fp);
    }
    writeLine("    DISPLAY_NAME = ", attr.getDisplayName(), true, fp);
    writeLine("    DESCRIPTION = ", attr.getDescription(), true, fp);
    writeLine("    TYPE = ", attr.getType(), true, fp);
    // Only messages pass true here, matching the SUBTYPE field that appears only in DEFINE
    // MESSAGE_ATTRIBUTE.
    if(subType)
      writeLine("    SUBTYPE = ", attr.getSubtype(), true, fp);
    writeLine("    FORMAT = ", attr.getFormat(), true, fp);
    writeLine("    VALUE_TYPE = ", attr.getValueType(), true, fp);
    
    String defValStr;
    // A null default becomes an empty string, so writeLine leaves the DEFAULT line out.
    if(attr.getDefaultValue() == null) {
      defValStr = "";
    } else if(attr.getValueType()!=null && "ITEMATTR".equals(attr.getValueType())) {
      // For ITEMATTR the default is the name of the item attribute.
      defValStr = String.valueOf(attr.getDefaultValue());
    } else {
      defValStr = valueText(attr.getDefaultValue());
    }
    
    writeLine("    DEFAULT = ", defValStr, true, fp);
    
    // ATTACH is only written for message attributes that are attached
    if((label != null) && (label.equals("MESSAGE")) && (attr.isAttach())) {
      writeLine("    ATTACH = ", "Y", true, fp);
    }
    
    writeLine(labelEnd, fp);
  }
  
  private void saveItemType(ItemType itt, BufferedWriter fp) {
    
    writeLine("BEGIN ITEM_TYPE ", itt.getName(), true, fp);
    saveDef(itt.getAccessController(), fp);
    writeLine("  DISPLAY_NAME = ", itt.getDisplayName(), true, fp);
    writeLine("  DESCRIPTION = ", itt.getDescription(), true, fp);
    // The selector is written by its name, and no line is written when there is no selector.
    String selectorFuncName = (itt.getSelector() == null) ? null : itt.getSelector().getName();
    writeLine("  WF_SELECTOR = ", selectorFuncName, true, fp);
    writeLine("  READ_ROLE = ", itt.getReadRole(), true, fp);
    writeLine("  WRITE_ROLE = ", itt.getWriteRole(), true, fp);
    writeLine("  EXECUTE_ROLE = ", itt.getExecuteRole(), true, fp);
    writeLine("  PERSISTENCE_TYPE = ", itt.getPersistenceType(), true, fp);
    // Days are written for every persistence type other than PERM, including a null type.
    if(!"PERM".equals(itt.getPersistenceType()))   {
      writeLine("  PERSISTENCE_DAYS = ", "" + itt.getPersistenceDuration(), true, fp);
    }
    
    List children = itt.getChildren();
    
    // Only attribute children are written inside the item type. Lookup types, messages and
    // activities have their own passes in save.
    for (int i=0; i<children.size(); i++) {
      if (children.get(i) instanceof Attribute) {
        saveAttribute((Attribute) children.get(i), "ITEM", false, fp);
      }
    }
    writeLine("END ITEM_TYPE", fp);
    writeLine("", fp);
  }
  
  private void saveLookupType(LookupType lut, BufferedWriter fp) {
    writeLine("BEGIN LOOKUP_TYPE ", lut.getName(), true, fp);
    saveDef(lut.getAccessController(), fp);
    writeLine("  DISPLAY_NAME = ", lut.getDisplayName(), true, fp);
    writeLine("  DESCRIPTION = ", lut.getDescription(), true, fp);
    // The ITEM_TYPE line lets the loader attach the lookup type to its item type on reload.
    writeLine("  ITEM_TYPE = ", lut.getItemType(), true, fp);
    
    List children = lut.getChildren();
    
    for (int i=0; i<children.size(); i++) {
      if (children.get(i) instanceof LookupCode) {
        saveLookupCode((LookupCode) children.get(i), fp);
      }
    }
    writeLine("END LOOKUP_TYPE", fp);
    writeLine("", fp);
  }
  
  private void saveLookupCode(LookupCode luc, BufferedWriter fp) {
    writeLine("", fp);
    writeLine("  BEGIN LOOKUP_CODE ", luc.getName(), true, fp);
    writeLine("    MEANING = ", luc.getMeaning(), true, fp);
    
    String desc = luc.getDescription();
    String expr = luc.getExpression();
    // A non-blank description is written first. Otherwise the expression is written, also as
    // DESCRIPTION, so on reload it comes back as the code's description.
    if (desc != null && !"".equals(desc.trim())) {
      writeLine("    DESCRIPTION = ", desc, true, fp);
    } else if (expr != null && !"".equals(expr.trim())) {
      writeLine("    DESCRIPTION = ", expr, true, fp);
    }
    
    writeLine("  END LOOKUP_CODE", fp);
  }
  
  private void saveActivity(Activity act, BufferedWriter fp) {
    // Two keys, the item type name and the activity name; getObject uses the first key to attach
    // the activity to that item type when it is read back.
    writeLine("BEGIN ACTIVITY ", act.getItemType().getName(), act.getName(), true, fp);
    saveDef(act.getAccessController(), fp);
    writeLine("  DISPLAY_NAME = ", act.getDisplayName(), true, fp);
    writeLine("  DESCRIPTION = ", act.getDescription(), true, fp);
    writeLine("  TYPE = ", act.getType(), true, fp);
    
    // Only the function in RUN mode is written here, by its function name.
    String funcName = ( act.getFunction( "RUN" ) == null ) ? null : act.getFunction( "RUN" ).getFunctionName();
    writeLine("  FUNCTION = ", funcName, true, fp);

    String funcType = act.getFunctionType();
    // FUNCTION_TYPE is left out when the type is PL/SQL; a null type is also left out, because
    // writeLine skips null.
    if( !"PL/SQL".equals( funcType ) ) {
      writeLine("  FUNCTION_TYPE = ", funcType, true, fp);
    }
    
    writeLine("  RESULT_TYPE = ", act.getResult(), true, fp);
    writeLine("  RERUN = ", act.getActionOnRevisit(), true, fp);
    // The cost is always written, because an integer always has non-empty text.
    String costStr = new Integer(act.getCost()).toString();
    writeLine("  COST = ", costStr, true, fp);
    
    // Roles are written only when set, using their string form.
    if(act.getReadRole() != null) {
      writeLine("  READ_ROLE = ", act.getReadRole().toString(), true, fp);
    }
    if(act.getWriteRole() != null) {
      writeLine("  WRITE_ROLE = ", act.getWriteRole().toString(), true, fp);
    }
    if(act.getExecuteRole() != null) {
      writeLine("  EXECUTE_ROLE = ", act.getExecuteRole().toString(), true, fp);
    }
    
    writeLine("  ICON_NAME = ", act.getIconName(), true, fp);
    writeLine("  MESSAGE = ", act.getMessageName(), true, fp);
    writeLine("  ERROR_PROCESS = ", act.getErrorProcess(), true, fp);
    writeLine("  ERROR_ITEM_TYPE = ", act.getErrorItemType(), true, fp);
    
    // EXPAND_ROLE is written only for notifications and processes whose role is expandable.
    // Otherwise the line is left out, and on reload the flag keeps whatever value the new object
    // starts with.
    if( (act instanceof Notification || act instanceof Process) && act.isRoleExpandable() ) {
      writeLine("  EXPAND_ROLE = ", "Y", true, fp);
    }
    
    // RUNNABLE is always written, as Y or N.
    if (act.isRunnable()) {
      writeLine("  RUNNABLE = ", "Y", true, fp);
    } else {
      writeLine("  RUNNABLE = ", "N", true, fp);
    }
    
    List children = act.getChildren();
    for (int i=0; i<children.size(); i++) {
      if (children.get(i) instanceof Attribute) {
        saveAttribute((Attribute) children.get(i), "ACTIVITY", false, fp);
      }
    }
    
    // saveProcessActivity does not close its block. Transitions are written first and the END line
    // comes after them, so transitions are nested inside their process activity as DEFINE
    // PROCESS_ACTIVITY requires.
    children = act.getChildren();
    for (int i=0; i<children.size(); i++) {
      if (children.get(i) instanceof ProcessActivity) {
        saveProcessActivity((ProcessActivity) children.get(i), fp);
        List nodeChildren = (( ProcessActivity)children.get(i)).getChildren();
        for (int j=0; j<nodeChildren.size(); j++) {
          if (nodeChildren.get(j) instanceof Transition) {
            saveTransition((Transition) nodeChildren.get(j), fp);
          }
        }
        writeLine("  END PROCESS_ACTIVITY", fp);
      }
    }
    
    // A single Function child is written only when the function type is SOAP, JAVA or EJB. When
    // there are several, every one is written.
    children = act.getChildrenByType( Function.class );
    if( children.size() == 1 ) {

      if( ( act.getFunctionType() != null ) &&
          ( ( act.getFunctionType().equals( "SOAP" ) ) ||
            ( act.getFunctionType().equals( "JAVA" ) ) ||
            ( act.getFunctionType().equals( "EJB" ) ) ) )
      {
        saveFunction( (Function)children.get( 0 ), fp );
      }
    } else if( children.size() > 1 ) {
      for( int i=0; i < children.size(); i++ ) {
        saveFunction( (Function)children.get( i ), fp );
      }
    }
    
    writeLine("END ACTIVITY", fp);
    writeLine("", fp);
  }
  
  private void saveMessage(Message msg, BufferedWriter fp) {
    
    // Two keys, the item type name and the message name, as for activities.
    writeLine("BEGIN MESSAGE ", msg.getItemType().getName(), msg.getName(), true, fp);
    saveDef(msg.getAccessController(), fp);
    writeLine("  DISPLAY_NAME = ", msg.getDisplayName(), true, fp);
    writeLine("  DESCRIPTION = ", msg.getDescription(), true, fp);
    writeLine("  SUBJECT = ", msg.getSubject(), true, fp);
    writeLine("  BODY = ", msg.getBody(), true, fp);
    writeLine("  HTML_BODY = ", msg.getHtmlBody(), true, fp);
    // DEFAULT_PRIORITY is always written, because an int always has non-empty text.
    writeLine("  DEFAULT_PRIORITY = ", ""+msg.getPriority(), true, fp);
    writeLine("  READ_ROLE = ", msg.getReadRole(), true, fp);
    writeLine("  WRITE_ROLE = ", msg.getWriteRole(), true, fp);
    writeLine("  EXECUTE_ROLE = ", msg.getExecuteRole(), true, fp);
    
    List children = msg.getChildren();
    
    for (int i=0; i<children.size(); i++){
      if (children.get(i) instanceof Attribute){
        saveAttribute((Attribute)children.get(i), "MESSAGE", true, fp);
      }
    }
    
    writeLine("END MESSAGE", fp);
    writeLine("", fp);
  }
  
  private void saveProcessActivity(ProcessActivity pac, BufferedWriter fp) {
    writeLine("", fp);
    
    // The instance label is the block key; transitions refer to process activities through it.
    writeLine("  BEGIN PROCESS_ACTIVITY ", pac.getInstanceLabel(), true, fp);
    writeLine("    ACTIVITY_ITEM_TYPE = ", pac.getItemType(), true, fp);
    
    String actName = (pac.getActivity() == null) ? null : pac.getActivity().getName();
    writeLine("    ACTIVITY_NAME = ", actName, true, fp);
    
    // A node type made of a single space is not written.
    if ( !" ".equals( pac.getNodeType() ) ) {
      writeLine("    START_END = ", pac.getNodeType(), true, fp);
    }
    
    writeLine("    DEFAULT_RESULT = ", pac.getDefaultResult(), true, fp);
    writeLine("    ICON_GEOMETRY = ", pac.getIconGeometry(), true, fp);
    writeLine("    VALUE_TYPE = ", pac.getPerformerNameType(), true, fp);
    writeLine("    PERFORM_ROLE = ", pac.getPerformerName(), true, fp);
    writeLine("    USER_COMMENT = ", pac.getComment(), true, fp);
    
    /* Save #TIMEOUT value, unless a #TIMEOUT attribute value below writes it */
    if (( pac.getTimeOutType() != null ) && !(pac.getTimeOutType().equals("")) &&
        ( pac.getAttributeValue( "#TIMEOUT" ) == null )) {
      // A #TIMEOUT block is built from the process activity's own fields only when no #TIMEOUT
      // attribute value child exists. Otherwise that child is written in the loop below. CONSTANT
      // and ITEMATTR both write the stored value; any other type prints a message and writes the
      // block without a VALUE line.
      writeLine ( "", fp );
      writeLine ( "  BEGIN ACTIVITY_ATTRIBUTE_VALUE ", "#TIMEOUT", true, fp );
      writeLine ( "      VALUE_TYPE = ", pac.getTimeOutType(), true, fp );
      if ( pac.getTimeOutType().equals("CONSTANT") ) {
        writeLine ( "      VALUE = ", pac.getTimeOutValue(), true, fp );
      } else if ( pac.getTimeOutType().equals("ITEMATTR") ) {
        writeLine ( "      VALUE = ", pac.getTimeOutValue(), true, fp );
      } else {
        // Should not happen...
        System.out.println("WFLDR_UNKNOWN_TYPE for #TIMEOUT attribute");
      }
      writeLine ( "    END ACTIVITY_ATTRIBUTE_VALUE", fp );
    }
    
    /* Save ##PRIORITY value */
    if (( pac.getPriorityType() != null ) && !(pac.getPriorityType().equals(""))) {
      // ##PRIORITY is built from the priority fields whenever a priority type is set, with the
      // same handling of CONSTANT and ITEMATTR as #TIMEOUT.
      writeLine ( "", fp );
      writeLine ( "  BEGIN ACTIVITY_ATTRIBUTE_VALUE ", "##PRIORITY", true, fp );
      writeLine ( "      VALUE_TYPE = ", pac.getPriorityType(), true, fp );
      if ( pac.getPriorityType().equals("CONSTANT") ) {
        writeLine ( "      VALUE = ", pac.getPriorityValue(), true, fp );
      } else if ( pac.getPriorityType().equals("ITEMATTR") ) {
        writeLine ( "      VALUE = ", pac.getPriorityValue(), true, fp );
      } else {
        // Should not happen...
        System.out.println("WFLDR_UNKNOWN_TYPE for ##PRIORITY attribute");
      }
      writeLine ( "    END ACTIVITY_ATTRIBUTE_VALUE", fp );
    }
    
    // Attribute values are written last, inside the open process activity block.
    List children = pac.getChildren();
    for (int i=0; i<children.size(); i++){
      if (children.get(i) instanceof AttributeValue){
        saveProcessActivityValue((AttributeValue)children.get(i), fp);
      }
    }
  }
  
  /**
   * For ITEMATTR values the item name is written. Otherwise a non-String value, such as a Date,
   * goes through valueText, and a String is written as it is. A null value writes no VALUE line.
   */
  private void saveProcessActivityValue(AttributeValue atv, BufferedWriter fp) {
    String atvValType = atv.getValueType();
    
    writeLine("", fp);
    writeLine("    BEGIN ACTIVITY_ATTRIBUTE_VALUE ", atv.getName(), true, fp);
    writeLine("      VALUE_TYPE = ", atvValType , true, fp);
    Object value;
    if ( (atvValType != null) && atvValType.equals ( "ITEMATTR" ) ) {
      writeLine("      VALUE = ", atv.getItemName(), true, fp);
    } else {
      
      value = atv.getValue();
      if(value != null && !(value instanceof String) ) {
        writeLine("      VALUE = ", valueText(value), true, fp);
      } else {
        writeLine("      VALUE = ", (String) value, true, fp);
      }
    }
    writeLine("    END ACTIVITY_ATTRIBUTE_VALUE", fp);
  }
  
  private void saveTransition(Transition transition, BufferedWriter fp) {
    String toNodeId = transition.getToNodeId();
    // The destination is looked up by its id among the process activities of the same process, and
    // its instance label is written as the second key. On reload getObject stores that label as
    // both the destination's name and id.
    Process proc = ((ProcessActivity)transition.getParent()).getProcess();
    String toNodeInstanceName = ((ProcessActivity)proc.getChildByTypeAndName(ProcessActivity.class, toNodeId)).getInstanceLabel();
    
    writeLine("", fp);
    // The result code is the first key and the destination label the second, the same order in
    // which getObject reads them.
    writeLine("    BEGIN ACTIVITY_TRANSITION ", transition.getActivityResultCode(), toNodeInstanceName, true, fp);
    writeLine("      ARROW_GEOMETRY = ", transition.getGeometry(), true, fp);
    writeLine("    END ACTIVITY_TRANSITION", fp);
  }
  
  /**
   * Save functions
   *
   * @param fcn Function
   */
  private void saveFunction( Function fcn, BufferedWriter fp ) {
    // Saves functions
    writeLine( "", fp );
    // The function mode is the block key, and getObject uses it as the function's name on reload.
    // A function nested in an activity takes the activity's function type on reload.
    writeLine( "  BEGIN FUNCTION ", fcn.getFunctionMode(), true, fp );
    writeLine( "    FUNCTION = ", fcn.getFunctionName(), true, fp );
    writeLine( "    DESCRIPTOR = ", fcn.getDescriptor(), true, fp );
    writeLine( "  END FUNCTION", fp );
  }
  
}
