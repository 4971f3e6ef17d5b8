// Stand-in for the class-reloading agent's SDK: named monitors, counted per thread.
package org.zeroturnaround.javarebel.integration.util;

import java.util.HashMap;
import java.util.Map;

/** Tells whether the current thread is inside a named monitor; entries nest. */
public class MonitorUtil {

  private static final ThreadLocal<Map<String, Integer>> depths = ThreadLocal.withInitial(HashMap::new);

  public static void enter(String name) {
    depths.get().merge(name, 1, Integer::sum);
  }

  public static void exit(String name) {
    depths.get().computeIfPresent(name, (key, depth) -> depth > 1 ? depth - 1 : null);
  }

  public static boolean isActive(String name) {
    return depths.get().containsKey(name);
  }
}
