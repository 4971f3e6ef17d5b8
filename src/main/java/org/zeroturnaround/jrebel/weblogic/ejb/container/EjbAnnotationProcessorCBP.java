package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtMethod;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

public class EjbAnnotationProcessorCBP extends JavassistClassBytecodeProcessor {

  /**
   * The added getRootFiles puts each root's dir or jar mappings before the root itself. For
   * example, a root with two such mappings yields three files. Pattern mappings and other types
   * are logged and skipped. A null source array adds only the root.
   */
  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("java.io");
    cc.importPackage("java.util");
    cc.importPackage("org.zeroturnaround.javarebel");
    cc.importPackage("weblogic.utils.jars");

    // find all mappings under current virtual file
    ctClass.addMethod(CtNewMethod.make(
        "private File[] getRootFiles(VirtualJarFile vjf) {" + 
        "Logger log = LoggerFactory.getInstance().productPrefix(\"Weblogic-EjbAnnotationProcessor\");" + 
        "File[] files = vjf.getRootFiles();" + 
        "List list = new ArrayList(files.length * 2);" + 
        "for (int i = 0; i < files.length; i++) {" + 
        "File root = files[i];" + 
        "log.log(\"Scanning path: \" + root);" + 
        "RebelSource[] sources = RebelXmlIntegrationFactory.getInstance().getRebelClassPathSources(root);" + 
        "if (sources != null) {" + 
        "for (int i = 0; i < sources.length; i++) {" + 
        "RebelSource rs = sources[i];" + 
        "log.log(\"Found mapping to: \" + rs);" + 
        "if (rs.hasPatterns()) {" + 
          "log.log(\"Mapping with pattern is not supported yet here!\");" +
        "} else {" + 
          "if (rs.isDir() || rs.isJar()) {" + 
          "list.add(rs.getFile());" + 
          "} else {" + 
          "log.log(\"Mapping of unsupported type is skipped!\");" + 
          "}" + 
        "}" + 
        "}" + 
        "}" + 
        "list.add(root);" + 
        "}" + 
        "return (File[]) list.toArray(new File[list.size()]);" + 
        "}", ctClass));

    // reroute the scan locations and class loading
    CtMethod pa = ctClass.getDeclaredMethod("processAnnotations", cc.get(new String[] { 
        "weblogic.ejb.spi.EjbDescriptorBean", "weblogic.utils.jars.VirtualJarFile" }));

    pa.instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if ("getRootFiles".equals(m.getMethodName())) {
          // $0 is the VirtualJarFile the call was made on, so every root list the annotation scan
          // uses comes from the added getRootFiles.
          m.replace("{$_ = getRootFiles($0);}");
        } else if ("loadClass".equals(m.getMethodName())) {
          // Each class the scan loads is checked for reload before the scan continues with it.
          m.replace("{$_ = $proceed($$);" +
              "ReloaderFactory.getInstance().checkAndReload($_);}");
        }
      }
    });
  }

}
