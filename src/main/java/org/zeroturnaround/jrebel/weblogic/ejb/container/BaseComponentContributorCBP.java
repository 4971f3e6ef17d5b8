package org.zeroturnaround.jrebel.weblogic.ejb.container;

import org.zeroturnaround.bundled.javassist.CannotCompileException;
import org.zeroturnaround.bundled.javassist.ClassPool;
import org.zeroturnaround.bundled.javassist.CtClass;
import org.zeroturnaround.bundled.javassist.expr.ExprEditor;
import org.zeroturnaround.bundled.javassist.expr.MethodCall;
import org.zeroturnaround.javarebel.integration.support.JavassistClassBytecodeProcessor;
import org.zeroturnaround.javarebel.integration.util.MonitorUtil;

/**
 * Instruments the component contributor so each class it loads is checked for reload, and so
 * injection target lookups succeed while Jsr250Metadata is being refreshed.
 */
public class BaseComponentContributorCBP extends JavassistClassBytecodeProcessor {

  public void process(ClassPool cc, ClassLoader cl, CtClass ctClass) throws Exception {
    cc.importPackage("org.zeroturnaround.javarebel");
    
    // log the loaded class and check it for reload
    ctClass.getDeclaredMethod("loadClass").insertAfter(
        "{Logger log = LoggerFactory.getInstance().productPrefix(\"Weblogic-BaseComponentContributor\");" +
        "log.log(\"refreshing: \" + $1);" +
        "if ($_ != null) ReloaderFactory.getInstance().checkAndReload($_);" +
        "return $_;" +
        "}");

    // accept injection targets while metadata is being refreshed
    ctClass.getDeclaredMethod("parseInjectionTarget").instrument(new ExprEditor() {
      public void edit(MethodCall m) throws CannotCompileException {
        if ("findTargetMethodOrField".equals(m.getMethodName())) {
          // A lookup that finds nothing still counts as found while the refresh monitor from
          // Jsr250MetadataCBP is active.
          m.replace("{  $_ = $proceed($$) || " + MonitorUtil.class.getName() + ".isActive(\"" + Jsr250MetadataCBP.MONITOR_NAME + "\");" +
              "}");
        }
      }
    });

  }

}
