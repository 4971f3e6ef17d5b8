package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * Gives the descriptor a jrReinitialize that rebuilds its remote and then its local EJB
 * references. BeanInfoImplCBP calls it through m_desc.
 */
public class CompositeMBeanDescriptorCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("java.util");
    cc.importPackage("org.zeroturnaround.javarebel");

    ctClass.addField(CtField.make(
        "private static final Logger jrLogger = LoggerFactory.getInstance().productPrefix(\"Weblogic-CompositeMBeanDescriptor\");", ctClass));

    ctClass.addMethod(CtNewMethod.make(
        "public void jrReinitialize() {" +
        "jrLogger.log(\"refreshing references for: \" + m_bean.getEjbName());" +
        "initializeEJBReferences();" +
        "initializeEJBLocalReferences();" +
        "}", ctClass));
  }

}
