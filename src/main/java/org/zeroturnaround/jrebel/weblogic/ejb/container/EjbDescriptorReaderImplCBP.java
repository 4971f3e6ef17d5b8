package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * Adds a static jrReinitialize that reprocesses standard annotations and then completes both the
 * ejb-jar and weblogic-ejb-jar descriptors.
 */
public class EjbDescriptorReaderImplCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("java.util");
    cc.importPackage("org.zeroturnaround.javarebel");
    cc.importPackage("org.zeroturnaround.javarebel.integration.util");
    cc.importPackage("weblogic.ejb.container.dd.xml");
    cc.importPackage("weblogic.ejb.spi");
    cc.importPackage("weblogic.utils.jars");
    cc.importPackage("weblogic.utils.classloaders");
    
    // Only a GenericClassLoader can be rescanned; any other loader is logged and skipped. An
    // exception is logged, not rethrown, and the remaining completion steps are skipped.
    ctClass.addMethod(CtNewMethod.make(
        "public static void jrReinitialize(EjbDescriptorBean edb, VirtualJarFile vjf, ClassLoader cl) {" + 
        "Logger log = LoggerFactory.getInstance().productPrefix(\"Weblogic-EjbDescriptorReader\");" + 
        "log.log(\"rescanning annotations\");" + 
        "if (cl instanceof GenericClassLoader) {" + 
          "GenericClassLoader gcl = (GenericClassLoader) cl;" + 
          "try {" + 
            "processStandardAnnotations(edb, vjf, gcl);" + 
            "completeEjbJar(edb);" + 
            "completeWeblogicEjbJar(edb);" + 
          "} catch (Exception e) {" + 
            "log.error(e);" + 
          "}" + 
        "} else {" + 
          "log.log(\"cannot reload in classloader: \" + MiscUtil.identityToString(cl));" + 
        "}" + 
        "}", ctClass));
    
  }

}
