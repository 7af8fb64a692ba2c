// Stand-in for the outside class com.sun.java.util.collections.ArrayList, which no registry serves.
package com.sun.java.util.collections;

/**
 * The old collections' array list, as the JDK's, whose iterator is the old
 * collections' Iterator.
 */
public class ArrayList extends java.util.ArrayList
{
  public ArrayList()
  {
  }

  public ArrayList(int initialCapacity)
  {
    super(initialCapacity);
  }

  public Iterator iterator()
  {
    final java.util.Iterator it = super.iterator();
    return new Iterator()
    {
      public boolean hasNext()
      {
        return it.hasNext();
      }

      public Object next()
      {
        return it.next();
      }

      public void remove()
      {
        it.remove();
      }
    };
  }
}
