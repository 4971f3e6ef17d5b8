// Stand-in for the WebLogic server: finds the bean classes of an EJB module.
package weblogic.ejb.container.dd.xml;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import weblogic.ejb.spi.EjbDescriptorBean;
import weblogic.utils.jars.VirtualJarFile;

/** Loads each class file under a folder root of the module, and records roots and classes. */
@SuppressWarnings("unchecked")
public class EjbAnnotationProcessor {

  private final ClassLoader loader;

  public EjbAnnotationProcessor(ClassLoader loader) {
    this.loader = loader;
  }

  public void processAnnotations(EjbDescriptorBean edb, VirtualJarFile vjf) throws Exception {
    for (File root : vjf.getRootFiles()) {
      edb.roots.add(root);
      if (!root.isDirectory()) {
        continue;
      }
      List<Path> classFiles;
      try (Stream<Path> files = Files.walk(root.toPath())) {
        classFiles = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
      }
      for (Path classFile : classFiles) {
        String name = root.toPath().relativize(classFile).toString().replace(File.separatorChar, '.');
        edb.beanClasses.add(loader.loadClass(name.substring(0, name.length() - ".class".length())));
      }
    }
  }
}
