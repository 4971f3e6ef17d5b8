// Stand-in for the WebLogic server: a bean's deployment environment.
package weblogic.j2ee.descriptor;

import java.util.LinkedHashMap;
import java.util.Map;

/** A bean's env entries (name to value) and EJB references (name to JNDI name). */
@SuppressWarnings("rawtypes")
public class J2eeEnvironmentBean {

  public final Map envEntries = new LinkedHashMap();
  public final Map ejbRefs = new LinkedHashMap();
  public final Map ejbLocalRefs = new LinkedHashMap();
  private final String ejbName;

  public J2eeEnvironmentBean(String ejbName) {
    this.ejbName = ejbName;
  }

  public String getEjbName() {
    return ejbName;
  }
}
