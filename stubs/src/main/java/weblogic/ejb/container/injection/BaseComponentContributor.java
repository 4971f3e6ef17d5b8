// Stand-in for the WebLogic server: the contributor of an EJB module.
package weblogic.ejb.container.injection;

import java.lang.reflect.Field;
import weblogic.j2ee.injection.J2eeComponentContributor;

/** Loads components from the module's loader; a target is a field the class declares. */
@SuppressWarnings("rawtypes")
public class BaseComponentContributor extends J2eeComponentContributor {

  private final ClassLoader loader;

  public BaseComponentContributor(ClassLoader loader) {
    this.loader = loader;
  }

  protected Class loadClass(String className) throws ClassNotFoundException {
    return loader.loadClass(className);
  }

  protected boolean parseInjectionTarget(String className, String name) {
    try {
      return findTargetMethodOrField(loadClass(className), name);
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  protected boolean findTargetMethodOrField(Class klass, String name) {
    for (Field field : klass.getDeclaredFields()) {
      if (field.getName().equals(name)) {
        return true;
      }
    }
    return false;
  }
}
