// Stand-in for the WebLogic server: a bean's descriptor, with its EJB references.
package weblogic.ejb.container.deployer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import weblogic.j2ee.descriptor.J2eeEnvironmentBean;

/** Builds the remote and local EJB references, and their JNDI names, from the environment. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CompositeMBeanDescriptor {

  public final J2eeEnvironmentBean m_bean;
  private Collection ejbReferences;
  private Map ejbReferenceJNDINames;
  private Collection ejbLocalReferences;
  private Map ejbLocalReferenceJNDINames;

  public CompositeMBeanDescriptor(J2eeEnvironmentBean bean) {
    m_bean = bean;
    initializeEJBReferences();
    initializeEJBLocalReferences();
  }

  private void initializeEJBReferences() {
    ejbReferences = new ArrayList(m_bean.ejbRefs.keySet());
    ejbReferenceJNDINames = new HashMap(m_bean.ejbRefs);
  }

  private void initializeEJBLocalReferences() {
    ejbLocalReferences = new ArrayList(m_bean.ejbLocalRefs.keySet());
    ejbLocalReferenceJNDINames = new HashMap(m_bean.ejbLocalRefs);
  }

  public Collection getAllEJBReferences() {
    return ejbReferences;
  }

  public Map getAllEJBReferenceJNDINames() {
    return ejbReferenceJNDINames;
  }

  public Collection getAllEJBLocalReferences() {
    return ejbLocalReferences;
  }

  public Map getAllEJBLocalReferenceJNDINames() {
    return ejbLocalReferenceJNDINames;
  }
}
