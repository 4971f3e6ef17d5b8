// Stand-in for the class-reloading agent's SDK: its logger, printing to standard output.
package org.zeroturnaround.javarebel;

/** Prints each line as "[prefix] message" to standard output. */
public class Logger {

  private final String prefix;

  Logger(String prefix) {
    this.prefix = prefix;
  }

  public void log(String message) {
    System.out.println("[" + prefix + "] " + message);
  }

  public void error(Throwable t) {
    log("error: " + t);
    t.printStackTrace(System.out);
  }
}
