// Stand-in for the WebLogic server: reads and completes an EJB module's descriptors.
package weblogic.ejb.container.dd.xml;

import weblogic.ejb.spi.EjbDescriptorBean;
import weblogic.utils.classloaders.GenericClassLoader;
import weblogic.utils.jars.VirtualJarFile;

/** Scans a module for bean classes, then completes its ejb-jar and weblogic-ejb-jar parts. */
public class EjbDescriptorReaderImpl {

  public static void processStandardAnnotations(EjbDescriptorBean edb, VirtualJarFile vjf,
      GenericClassLoader gcl) throws Exception {
    new EjbAnnotationProcessor(gcl).processAnnotations(edb, vjf);
  }

  public static void completeEjbJar(EjbDescriptorBean edb) {
    edb.ejbJarCompleted = true;
  }

  public static void completeWeblogicEjbJar(EjbDescriptorBean edb) {
    edb.weblogicEjbJarCompleted = true;
  }
}
