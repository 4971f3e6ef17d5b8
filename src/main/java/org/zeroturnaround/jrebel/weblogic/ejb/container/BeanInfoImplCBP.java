package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * Adds jrReinitialize to the bean info. It refreshes the descriptor and then rereads the remote
 * and local EJB references and their JNDI names from it.
 */
public class BeanInfoImplCBP extends JavassistClassBytecodeProcessor {

  /**
   * The method does on the fly changes to the classes that are part of WL implementation.
   * For example, {@link weblogic.ejb.container.deployer.CompositeMBeanDescriptor}.
   * 
   * @param cc the container
   * @param cl the class loader that has access to all classes
   * @throws Exception if anything goes wrong
   */
  private void prepareDependencies(ClassPool cc, ClassLoader cl) throws Exception {
    // The descriptor gets an empty jrReinitialize here so that the generated call
    // m_desc.jrReinitialize() below compiles against it.
    CtClass cmdClass = cc.get("weblogic.ejb.container.deployer.CompositeMBeanDescriptor");
    cmdClass.addMethod(CtNewMethod.make("public void jrReinitialize() {}", cmdClass));
  }

  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("java.util");
    cc.importPackage("org.zeroturnaround.javarebel");
    
    // Must run before the method below is compiled, because that method calls the stub added here.
    prepareDependencies(cc, cl);

    ctClass.addField(CtField.make(
        "private static final Logger jrLogger = LoggerFactory.getInstance().productPrefix(\"Weblogic-BeanInfoImpl\");", ctClass));
    
    // The descriptor is reinitialized before the four collections are read back, so they pick up
    // the rebuilt references.
    ctClass.addMethod(CtNewMethod.make(
        "public void jrReinitialize() {" +
        "jrLogger.log(\"refreshing references for: \" + ejbName);" +
        "jrLogger.log(\"before: references=\" + ejbRefs.size() + \", local=\" + ejbLocalRefs.size());" +
        // reinit deployment descr
        "m_desc.jrReinitialize();" +
        // reread data
        "ejbRefs = m_desc.getAllEJBReferences();" +
        "ejbRefJNDINames = m_desc.getAllEJBReferenceJNDINames();" +
        "ejbLocalRefs = m_desc.getAllEJBLocalReferences();" +
        "ejbLocalRefJNDINames = m_desc.getAllEJBLocalReferenceJNDINames();" +
        "jrLogger.log(\"after: references=\" + ejbRefs.size() + \", local=\" + ejbLocalRefs.size());" +
        "}", ctClass));
  }
}
