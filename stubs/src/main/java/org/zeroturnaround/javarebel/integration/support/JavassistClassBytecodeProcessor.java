// Stand-in for the class-reloading agent's SDK: the base of processors that change a class with
// Javassist.
package org.zeroturnaround.javarebel.integration.support;

import java.io.ByteArrayInputStream;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.LoaderClassPath;
import org.zeroturnaround.javarebel.ClassBytecodeProcessor;
import org.zeroturnaround.javarebel.LoggerFactory;

/** Hands a processor the loading class as a CtClass in a fresh pool and returns its bytecode. */
public abstract class JavassistClassBytecodeProcessor implements ClassBytecodeProcessor {

  public abstract void process(ClassPool cp, ClassLoader cl, CtClass ctClass) throws Exception;

  /** On an exception the class loads unchanged, and the exception is logged. */
  public byte[] process(ClassLoader cl, String className, byte[] bytecode) {
    try {
      ClassPool cp = new ClassPool();
      cp.appendSystemPath();
      if (cl != null) {
        cp.appendClassPath(new LoaderClassPath(cl));
      }
      CtClass ctClass = cp.makeClass(new ByteArrayInputStream(bytecode));
      process(cp, cl, ctClass);
      return ctClass.toBytecode();
    } catch (Exception e) {
      LoggerFactory.getInstance().productPrefix("Processor").error(e);
      return bytecode;
    }
  }
}
