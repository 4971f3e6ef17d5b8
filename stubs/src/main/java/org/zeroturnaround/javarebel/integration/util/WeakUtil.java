// Stand-in for the class-reloading agent's SDK: weak collections.
package org.zeroturnaround.javarebel.integration.util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Makes sets that do not keep their elements alive. */
@SuppressWarnings("rawtypes")
public class WeakUtil {

  public static Set createWeakHashSet() {
    return Collections.newSetFromMap(new WeakHashMap());
  }
}
