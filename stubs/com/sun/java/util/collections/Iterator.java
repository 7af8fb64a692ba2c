// Stand-in for the outside interface com.sun.java.util.collections.Iterator, which no registry serves.
package com.sun.java.util.collections;

/**
 * The old collections' iterator, as the JDK's.
 */
public interface Iterator extends java.util.Iterator
{
}
