// Stand-in for the class-reloading agent's SDK: small helpers.
package org.zeroturnaround.javarebel.integration.util;

/** Names an object by its class and identity, whatever its toString does. */
public class MiscUtil {

  public static String identityToString(Object o) {
    return o == null ? "null" : o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
  }
}
