// Stand-in for the WebLogic server: what the container keeps of a deployed bean.
package weblogic.ejb.container.internal;

import java.util.Collection;
import java.util.Map;
import weblogic.ejb.container.deployer.CompositeMBeanDescriptor;

/** A bean's name, descriptor and EJB references as read from the descriptor. */
@SuppressWarnings("rawtypes")
public class BeanInfoImpl {

  public String ejbName;
  public CompositeMBeanDescriptor m_desc;
  public Collection ejbRefs;
  public Map ejbRefJNDINames;
  public Collection ejbLocalRefs;
  public Map ejbLocalRefJNDINames;

  public BeanInfoImpl(CompositeMBeanDescriptor desc) {
    m_desc = desc;
    ejbName = desc.m_bean.getEjbName();
    ejbRefs = desc.getAllEJBReferences();
    ejbRefJNDINames = desc.getAllEJBReferenceJNDINames();
    ejbLocalRefs = desc.getAllEJBLocalReferences();
    ejbLocalRefJNDINames = desc.getAllEJBLocalReferenceJNDINames();
  }
}
