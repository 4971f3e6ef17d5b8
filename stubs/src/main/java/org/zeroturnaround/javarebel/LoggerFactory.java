// Stand-in for the class-reloading agent's SDK: hands out its loggers.
package org.zeroturnaround.javarebel;

/** Hands out a logger per product prefix. */
public class LoggerFactory {

  private static final LoggerFactory instance = new LoggerFactory();

  public static LoggerFactory getInstance() {
    return instance;
  }

  public Logger productPrefix(String prefix) {
    return new Logger(prefix);
  }
}
