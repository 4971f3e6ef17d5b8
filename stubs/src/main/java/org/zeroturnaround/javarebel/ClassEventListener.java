// Stand-in for the class-reloading agent's SDK: told of each class the agent reloads.
package org.zeroturnaround.javarebel;

/** Told of each reloaded class. */
@SuppressWarnings("rawtypes")
public interface ClassEventListener {

  public void onClassEvent(int eventType, Class klass);
}
