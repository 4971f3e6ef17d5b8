// Stand-in for the class-reloading agent's SDK: the processor registry, and the agent's premain,
// which starts the plugin named in its argument and runs the registered processors.
package org.zeroturnaround.javarebel;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the processor registered for each class name. */
public class IntegrationFactory {

  private static final IntegrationFactory instance = new IntegrationFactory();

  private final Map<String, ClassBytecodeProcessor> processors = new ConcurrentHashMap<>();

  public static IntegrationFactory getInstance() {
    return instance;
  }

  public void addIntegrationProcessor(String className, ClassBytecodeProcessor processor) {
    processors.put(className, processor);
  }

  public static void premain(String pluginClass, Instrumentation inst) throws Exception {
    ((Plugin) Class.forName(pluginClass).getDeclaredConstructor().newInstance()).preinit();
    inst.addTransformer(new ClassFileTransformer() {
      public byte[] transform(ClassLoader cl, String internalName, Class<?> redefined,
          ProtectionDomain domain, byte[] bytecode) {
        if (internalName == null) {
          return null;
        }
        String className = internalName.replace('/', '.');
        ClassBytecodeProcessor processor = instance.processors.get(className);
        return processor == null ? null : processor.process(cl, className, bytecode);
      }
    });
  }
}
