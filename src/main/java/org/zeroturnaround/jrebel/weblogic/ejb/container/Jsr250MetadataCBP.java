package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.CtConstructor;
import org.zeroturnaround.bundled.javassist.CtField;
import org.zeroturnaround.bundled.javassist.CtNewMethod;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.MonitorUtil;
import org.zeroturnaround.jrebel.weblogic.WeblogicPlugin;
import org.zeroturnaround.jrebel.weblogic.WeblogicUtil;

/**
 * Makes Jsr250Metadata reinitializable. It tracks the instances it injects and the naming context
 * of the last injection, then rebuilds and reinjects them on demand.
 */
public class Jsr250MetadataCBP extends JavassistClassBytecodeProcessor {

  /**
   * Active only during jrReinitialize; BaseComponentContributorCBP checks it by this name.
   */
  public static final String MONITOR_NAME = "wl-Jsr250Metadata-refresh";

  /**
   * The method does on the fly changes to the classes that are part of WL implementation.
   * For example, {@code weblogic.j2ee.injection.J2eeComponentContributor}.
   * 
   * @param cc the container
   * @param cl the class loader that has access to all classes
   * @throws Exception if anything goes wrong
   */
  private void prepareDependencies(ClassPool cc, ClassLoader cl) throws Exception {
    // The contributor gets an empty jrReinitialize so that the generated call to it below
    // compiles.
    CtClass jccClass = cc.get("weblogic.j2ee.injection.J2eeComponentContributor");

    // initiate reinitialization
    jccClass.addMethod(CtNewMethod.make("public void jrReinitialize(Jsr250Metadata meta) {}", jccClass));
  }

  /**
   * In jrReinitialize, the monitor is entered and the environment pushed before the try, and both
   * are undone in finally. The live instances are copied under the lock and injected outside it,
   * since inject itself adds to the set. Nothing is rebuilt when no contributor was recorded.
   */
  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("java.lang.ref");
    cc.importPackage("java.util");
    cc.importPackage("org.zeroturnaround.javarebel");
    cc.importPackage("org.zeroturnaround.javarebel.integration.util");
    cc.importPackage("com.bea.core.repackaged.springframework.jee.inject");
    cc.importPackage("weblogic.j2ee.descriptor");
    cc.importPackage("weblogic.j2ee.injection");
    cc.importPackage("weblogic.ejb.container.internal");

    prepareDependencies(cc, cl);

    ctClass.addField(CtField.make("public J2eeComponentContributor jrJ2eeComponentContributor;", ctClass));
    ctClass.addField(CtField.make("public J2eeEnvironmentBean jrJ2eeEnvironmentBean;", ctClass));
    // Every read and write synchronizes on this set.
    ctClass.addField(CtField.make("public Set jrLiveInstances = WeakUtil.createWeakHashSet();", ctClass));
    // Captured on every inject so that a later jrReinitialize pushes the same naming environment.
    ctClass.addField(CtField.make("private javax.naming.Context jrNamingContext;", ctClass));
    // expose jrReinitialize through a common interface
    ctClass.addInterface(cc.get(JrJsr250Metadata.class.getName()));
    // make each instance known to the plugin's reload listener
    CtConstructor[] constructors = ctClass.getDeclaredConstructors();
    for (int i = 0; i < constructors.length; i++) {
      constructors[i].insertAfter(WeblogicPlugin.class.getName() + ".addJsr250Metadata(this);");
    }

    // remember the naming context and live instances
    ctClass.getDeclaredMethod("inject").insertBefore(
        "{jrNamingContext = " + WeblogicUtil.class.getName() + ".getCurrentNamingContext();" +
        "synchronized(jrLiveInstances) {" +
        "jrLiveInstances.add($1);" +
        "}" +
        "}");

    // reinitialize metadata for this bean, unless the given class is unrelated
    ctClass.addMethod(CtNewMethod.make(
        "public void jrReinitialize(Class klass) {" +
        "if (!klass.isAssignableFrom($0.componentClass))" +
            "  return;" + // skip unrelated components
        "Logger log = LoggerFactory.getInstance().productPrefix(\"Weblogic-Jsr250Metadata\");" +
        "log.log(\"reinitializing metadata: \" + componentName);" +
        MonitorUtil.class.getName() + ".enter(\"" + MONITOR_NAME + "\");" +
        "EJBRuntimeUtils.pushEnvironment(jrNamingContext);" +
        "try {" +
        "  if (jrJ2eeComponentContributor != null) {" +
        "jrJ2eeComponentContributor.jrReinitialize(this);" +
        // reinject explicitly if needed
        "ArrayList instances;" +
        "synchronized(jrLiveInstances) {" +
        "instances = new ArrayList(jrLiveInstances);" +
        "}" +
        "log.log(\"reinjecting: \" + componentName + \", instances: \" + instances.size());" +
        "for (Iterator i = instances.iterator(); i.hasNext();) inject(i.next());" +
        "  }" +
        "}" +
        "finally {" +
        MonitorUtil.class.getName() + ".exit(\"" + MONITOR_NAME + "\");" +
        "EJBRuntimeUtils.popEnvironment();" +
        "}" +
        "}", ctClass));
  }
}
