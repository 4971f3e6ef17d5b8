// Stand-in for the WebLogic server: the java:comp/env context of a bean.
package weblogic.jndi.internal;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import weblogic.j2ee.descriptor.J2eeEnvironmentBean;

/** Looks names up in a bean's env entries, as they are at the time of the lookup. */
public class EnvironmentContext extends InitialContext {

  private final J2eeEnvironmentBean env;

  public EnvironmentContext(J2eeEnvironmentBean env) throws NamingException {
    super(true);
    this.env = env;
  }

  public Object lookup(String name) throws NamingException {
    if ("java:comp/env".equals(name)) {
      return this;
    }
    Object value = env.envEntries.get(name);
    if (value == null) {
      throw new NameNotFoundException(name);
    }
    return value;
  }
}
