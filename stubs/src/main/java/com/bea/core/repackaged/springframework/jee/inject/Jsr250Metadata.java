// Stand-in for the WebLogic server: the injection metadata of a component class.
package com.bea.core.repackaged.springframework.jee.inject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.naming.Context;
import javax.naming.InitialContext;

/** The names to inject into instances of a component class, from java:comp/env. */
@SuppressWarnings("rawtypes")
public class Jsr250Metadata {

  public final String componentName;
  public final Class componentClass;
  private final List injections = new ArrayList();

  public Jsr250Metadata(String componentName, Class componentClass) {
    this.componentName = componentName;
    this.componentClass = componentClass;
  }

  public List getInjections() {
    return injections;
  }

  /** Sets each named field; a name the class has no field for is skipped. */
  public void inject(Object instance) throws Exception {
    Context env = (Context) new InitialContext().lookup("java:comp/env");
    for (Object name : injections) {
      Field field;
      try {
        field = componentClass.getDeclaredField((String) name);
      } catch (NoSuchFieldException e) {
        continue;
      }
      field.setAccessible(true);
      field.set(instance, env.lookup((String) name));
    }
  }
}
