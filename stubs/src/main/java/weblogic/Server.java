// Stand-in for the WebLogic server: the example. It does the server's part of a reload and no
// more: deploys one bean, injects an instance, then changes the bean's environment and reloads it.
package weblogic;

import com.bea.core.repackaged.springframework.jee.inject.Jsr250Metadata;
import org.zeroturnaround.javarebel.ReloaderFactory;
import weblogic.ejb.container.injection.BaseComponentContributor;
import weblogic.ejb.container.internal.EJBRuntimeUtils;
import weblogic.j2ee.descriptor.J2eeEnvironmentBean;
import weblogic.jndi.internal.EnvironmentContext;

/** Usage: weblogic.Server name=value... (the last entry is added before the reload). */
public class Server {

  /** The example's bean, with a field for each entry it takes. */
  public static class GreetingBean {
    String greeting;
    String name;

    public String toString() {
      return "GreetingBean[greeting=" + greeting + ", name=" + name + "]";
    }
  }

  @SuppressWarnings("unchecked")
  public static void main(String[] args) throws Exception {
    J2eeEnvironmentBean env = new J2eeEnvironmentBean("GreetingBean");
    for (int i = 0; i < args.length - 1; i++) {
      String[] entry = args[i].split("=", 2);
      env.envEntries.put(entry[0], entry[1]);
    }
    Jsr250Metadata metadata = new BaseComponentContributor(Server.class.getClassLoader())
        .contribute(null, "GreetingBean", GreetingBean.class.getName(), env);
    GreetingBean bean = new GreetingBean();
    EJBRuntimeUtils.pushEnvironment(new EnvironmentContext(env));
    try {
      metadata.inject(bean);
    } finally {
      EJBRuntimeUtils.popEnvironment();
    }
    System.out.println("deployed: " + bean);

    if (args.length > 0) {
      String[] entry = args[args.length - 1].split("=", 2);
      env.envEntries.put(entry[0], entry[1]);
    }
    ReloaderFactory.getInstance().reload(GreetingBean.class);
    System.out.println("reloaded: " + bean);
  }
}
