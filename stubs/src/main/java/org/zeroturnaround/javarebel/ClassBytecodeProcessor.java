// Stand-in for the class-reloading agent's SDK: a processor the agent runs on a class as it loads.
package org.zeroturnaround.javarebel;

/** Changes the bytecode of a class as it loads. */
public interface ClassBytecodeProcessor {

  public byte[] process(ClassLoader cl, String className, byte[] bytecode);
}
