// Stand-in for the class-reloading agent's SDK: its reloader. There is no reload engine here;
// reload(Class) is the agent's part when a class file changed: it tells the listeners.
package org.zeroturnaround.javarebel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the class-reload listeners and tells them of each reload. */
@SuppressWarnings("rawtypes")
public class ReloaderFactory {

  private static final ReloaderFactory instance = new ReloaderFactory();

  private final Logger log = LoggerFactory.getInstance().productPrefix("Reloader");
  private final List<ClassEventListener> listeners = new CopyOnWriteArrayList<>();

  public static ReloaderFactory getInstance() {
    return instance;
  }

  /** No class file is watched here, so nothing is ever reloaded by this check. */
  public boolean checkAndReload(Class klass) {
    log.log("checked for reload: " + klass.getName());
    return false;
  }

  public void addClassReloadListener(ClassEventListener listener) {
    listeners.add(listener);
  }

  public void reload(Class klass) {
    log.log("reloaded: " + klass.getName());
    for (ClassEventListener listener : listeners) {
      listener.onClassEvent(0, klass);
    }
  }
}
