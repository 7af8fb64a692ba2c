/*
 * Builds a tree of named components in which each child knows its parent and each parent keeps its
 * children in insertion order. addChild, removeChild and removeChildren keep both sides of every
 * link in step. Store lookup and full names walk up the parent links: getStore returns the nearest
 * store that is set, and getFullName stops at the first ancestor that is a Store.
 */
package oracle.apps.fnd.wf.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An Element that has a name, a parent and an ordered list of children. A component without a
 * store of its own uses the store of its parent. Components are compared by identity.
 */
public class BaseComponent extends Element
{
  private BaseComponent mParent;

  /**
   * Children in the order they were added.
   */
  private List mChildren = new ArrayList();

  public BaseComponent()
  {
    super();
  }

  public BaseComponent(String pId)
  {
    super(pId);
  }

  /**
   * The name is the id, so it is never null.
   */
  public String getName()
  {
    return getId();
  }

  public BaseComponent getParent()
  {
    return mParent;
  }

  /**
   * Returns a copy of the children, so callers may add or remove children while iterating it.
   */
  public List getChildren()
  {
    return new ArrayList(mChildren);
  }

  /**
   * Appends the child and makes this its parent, taking it out of the children of its former
   * parent. A child already held here is left where it is.
   */
  public void addChild(BaseComponent pChild)
  {
    // A null child, or one already here, is ignored, so adding a child twice never changes the
    // order.
    if (pChild == null || mChildren.contains(pChild))
      return;
    // Detaching first keeps a component from ever being in two child lists; the former parent's
    // list is edited directly rather than through removeChild.
    if (pChild.mParent != null)
      pChild.mParent.mChildren.remove(pChild);
    mChildren.add(pChild);
    pChild.mParent = this;
  }

  public void removeChild(BaseComponent pChild)
  {
    // The parent link is cleared only if the child was in this list and still points here.
    if (mChildren.remove(pChild) && pChild.mParent == this)
      pChild.mParent = null;
  }

  public void removeChildren()
  {
    for (Iterator iter = mChildren.iterator(); iter.hasNext();)
      ((BaseComponent)iter.next()).mParent = null;
    mChildren.clear();
  }

  /**
   * Children held in memory that are instances of the type, subclasses included.
   */
  public List getChildrenByType(Class pType)
  {
    // Reads the live list; the result is a new list, so changing it does not change the children.
    List list = new ArrayList();
    for (Iterator iter = mChildren.iterator(); iter.hasNext();)
    {
      Object child = iter.next();
      if (pType.isInstance(child))
        list.add(child);
    }
    return list;
  }

  /**
   * The first child held in memory that is an instance of the type and has the name, or null.
   */
  public BaseComponent getChildByTypeAndName(Class pType, String pName)
  {
    for (Iterator iter = mChildren.iterator(); iter.hasNext();)
    {
      BaseComponent child = (BaseComponent)iter.next();
      if (pType.isInstance(child) && child.getName().equals(pName))
        return child;
    }
    return null;
  }

  /**
   * The store set on this component, else the parent's store, else null.
   */
  public Store getStore()
  {
    // Recurses up the parents; if no store is set anywhere up the chain, the result is null.
    Store store = super.getStore();
    if (store == null && mParent != null)
      return mParent.getStore();
    return store;
  }

  /**
   * Makes this component and the children that have no store of their own use the given store.
   * The parent is not changed.
   */
  public void changeStore(Store pStore)
  {
    // Children without a store of their own pick this up through the upward walk in getStore, so
    // no child needs visiting.
    setStore(pStore);
  }

  /**
   * The names from the top component below the store down to this one, joined by '/', for
   * example ITEMTYPE/PROCESS/NODE.
   */
  public String getFullName()
  {
    StringBuffer name = new StringBuffer(getName());
    // For NODE under PROCESS under ITEMTYPE under a Store, the loop prepends PROCESS and then
    // ITEMTYPE, and stops at the Store, whose name is left out.
    for (BaseComponent parent = mParent;
         parent != null && !(parent instanceof Store);
         parent = parent.mParent)
    {
      name.insert(0, '/').insert(0, parent.getName());
    }
    return name.toString();
  }

  /**
   * A new map on each call, holding NAME = the full name, to which callers add their own tokens.
   */
  public Map getErrorTokens()
  {
    // A fresh map each time, so tokens one caller adds never show up for another.
    Map tokens = new HashMap();
    tokens.put("NAME", getFullName());
    return tokens;
  }
}
