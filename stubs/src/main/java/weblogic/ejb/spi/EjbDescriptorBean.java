// Stand-in for the WebLogic server: an EJB module's descriptor.
package weblogic.ejb.spi;

import java.util.ArrayList;
import java.util.List;

/** The roots scanned, the bean classes found, and whether each completion step ran. */
@SuppressWarnings("rawtypes")
public class EjbDescriptorBean {

  public final List roots = new ArrayList();
  public final List beanClasses = new ArrayList();
  public boolean ejbJarCompleted;
  public boolean weblogicEjbJarCompleted;
}
