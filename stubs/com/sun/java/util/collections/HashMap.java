// Stand-in for the outside class com.sun.java.util.collections.HashMap, which no registry serves.
package com.sun.java.util.collections;

/**
 * The old collections' hash map, as the JDK's.
 */
public class HashMap extends java.util.HashMap
{
}
