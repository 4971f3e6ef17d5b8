// Stand-in for the class-reloading agent's SDK: the plugin the agent starts.
package org.zeroturnaround.javarebel;

/** A plugin that the agent creates and starts before any class of its hosts loads. */
public interface Plugin {

  public void preinit();
}
