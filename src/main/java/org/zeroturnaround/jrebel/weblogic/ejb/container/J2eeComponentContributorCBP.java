package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.bundled.javassist.NotFoundException;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;

/**
 * Records on each Jsr250Metadata the contributor and environment it was built from, and adds
 * jrReinitialize to rebuild the metadata from them.
 */
public class J2eeComponentContributorCBP extends JavassistClassBytecodeProcessor {

  /**
   * The method does on the fly changes to the classes that are part of WL implementation.
   * For example, {@code com.bea.core.repackaged.springframework.jee.inject.Jsr250Metadata}.
   * 
   * @param cc the container
   * @param cl the class loader that has access to all classes
   * @throws Exception if anything goes wrong
   */
  private void prepareDependencies(ClassPool cc, ClassLoader cl) throws Exception {
    // The fields are added to Jsr250Metadata here so that the field assignments in the replaced
    // call below compile.
    CtClass jmClass = cc.get("com.bea.core.repackaged.springframework.jee.inject.Jsr250Metadata");
    
    // back references, used for reinitialization
    jmClass.addField(CtField.make("public J2eeComponentContributor jrJ2eeComponentContributor;", jmClass));
    jmClass.addField(CtField.make("public J2eeEnvironmentBean jrJ2eeEnvironmentBean;", jmClass));
  }

  /**
   * Get the EnricherI interface from whichever package is present.
   * 
   * @param cc reference to the container with the classes
   * @return the enricher interface
   * @throws Exception if we could not find either versions
   */
  private CtClass getEnricherI(ClassPool cc) throws Exception {
    try {
      // The contribute signature is resolved with whichever EnricherI is present. If neither
      // package has it, NotFoundException propagates and processing fails.
      return cc.get("com.oracle.pitchfork.interfaces.inject.EnricherI");
    } catch (NotFoundException e) {
      return cc.get("org.springframework.jee.interfaces.inject.EnricherI");
    }
  }

  /**
   * Checks whether the class declares {@code updateMetadataUsingExtensions}.
   * 
   * @param c the class
   * @return <code>true</code> if there is this method
   */
  private boolean hasUpdateMetadataUsingExtensions(CtClass c) {
    try {
      // Only presence by name matters; any parameter list matches.
      c.getDeclaredMethod("updateMetadataUsingExtensions");
      return true;
    } catch (NotFoundException e) {
      return false;
    }
  }

  /**
   * The added jrReinitialize clears the injections before rebuilding, so the rebuilt entries
   * replace the old ones. The extension update is compiled in only where the class declares it.
   */
  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("org.zeroturnaround.javarebel");
    cc.importPackage("com.bea.core.repackaged.springframework.jee.inject");
    cc.importPackage("weblogic.j2ee.descriptor");
    cc.importPackage("weblogic.j2ee.injection");

    // Must precede the instrumentation below, whose replacement code assigns the fields added
    // here.
    prepareDependencies(cc, cl);

    // remember injection metadata provider and environment
    ctClass.getDeclaredMethod("contribute", cc.get(new String[] {
        getEnricherI(cc).getName(), "java.lang.String", "java.lang.String",
        "weblogic.j2ee.descriptor.J2eeEnvironmentBean" }))
        .instrument(new ExprEditor() {
          public void edit(MethodCall m) throws CannotCompileException {
            if ("buildInjectionMetadata".equals(m.getMethodName())) {
              // The first argument is cast to Jsr250Metadata. The back references are stored
              // before the original call runs, so they are set even if that call throws.
              m.replace(
                  "{Logger log = LoggerFactory.getInstance().productPrefix(\"Weblogic-J2eeComponentContributor\");" +
                  "log.log(\"saving back references\");" +
                  "Jsr250Metadata meta = (Jsr250Metadata) $1;" +
                  "meta.jrJ2eeComponentContributor = $0;" +
                  "meta.jrJ2eeEnvironmentBean = $2;" +
                  "$_ = $proceed($$);" +
                  "}");
            }
          }
        });

    // use remembered metadata and defs
    ctClass.addMethod(CtNewMethod.make(
        "public void jrReinitialize(Jsr250Metadata metadata) {" +
        "Logger log = LoggerFactory.getInstance().productPrefix(\"Weblogic-J2eeComponentContributor\");" +
        "log.log(\"reinitializing metadata from descriptor\");" +
        "metadata.getInjections().clear();" + // drop old injections before rebuilding
        "buildInjectionMetadata(metadata, metadata.jrJ2eeEnvironmentBean);" +
        (hasUpdateMetadataUsingExtensions(ctClass) ? "updateMetadataUsingExtensions(metadata, null, null);" : "") +
        "}", ctClass));
  }

}
