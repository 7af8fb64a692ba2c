package oracle.apps.fnd.wf.design;

import java.util.Iterator;
import java.util.List;

import oracle.apps.fnd.common.VersionInfo;

/*
 * Design Component holding Function children
 *
 */
public class DesignBaseAttributeComponent extends DesignBaseComponent {
  public static final String RCS_ID=
    "$Header: DesignBaseAttributeComponent.java 26.0 2005/02/15 08:57:35 jdoe noship $";
  public static final boolean RCS_ID_RECORDED =
    VersionInfo.recordClassVersion(RCS_ID,
                                         "oracle.apps.fnd.wf.design");

  public DesignBaseAttributeComponent() {
  }

  public DesignBaseAttributeComponent(String pId) {
    super(pId);
  }


  /**
   * Adds a Function unless one with the same name already exists.
   * @param newFunc Function
   */
  public void addFunction(Function newFunc) {
    if (newFunc == null)
      throw new IllegalArgumentException("Invalid or corrupt function.");

    // The function name serves as its mode. A null name makes getFunction throw.
    String funMode = newFunc.getName();
    // Check conditions
    Function existFcn = getFunction(funMode);
    // A function whose name is already present is dropped silently, and the existing one is kept.
    if (existFcn == null) {
      // There is no function match that mode, add new Function
      addChild(newFunc);
    } else {
      String newFcnName
        = newFunc.getName();
      String existFcnName
        = existFcn.getName();

      if (newFcnName == null || existFcnName == null) {
        throw new IllegalArgumentException("Invalid function name.");
      }

      if (newFcnName.equals(existFcnName)) {
        // We have a matching function name.
        return;
      }

      addChild(newFunc);
    }
  }

   /**
   * Returns the Function whose name matches the given mode.
   * @param pFunMode
   * @return Function or null
   */
  public Function getFunction(String pFunMode) {

    if (pFunMode == null)
      throw new IllegalArgumentException("Mode must be given for getFunction");

    // Reading the children may load them from the store.
    List fcList
      = getChildrenByType(Function.class);
    Iterator iter
      = fcList.iterator();

    while (iter.hasNext()) {
      Function  func
        = (Function)iter.next();

      // First function with a matching mode is returned.
      if (pFunMode.equals(func.getName()))
        return func;
    }
    return null;

  }

}
