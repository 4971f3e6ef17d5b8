// Stand-in for the WebLogic server: resolves java: names (jndi.properties names this package).
package weblogic.jndi.factories.java;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;
import weblogic.ejb.container.internal.EJBRuntimeUtils;

/** Gives the environment pushed last on this thread; none when nothing is pushed. */
public class javaURLContextFactory implements ObjectFactory {

  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> env) {
    return EJBRuntimeUtils.currentEnvironment();
  }
}
