package org.zeroturnaround.jrebel.weblogic.ejb.container;

/* Implemented by instrumented Jsr250Metadata classes. */
@SuppressWarnings("rawtypes")
public interface JrJsr250Metadata {

  /**
   * Implementations return without doing anything when the component class is not assignable to
   * the given class.
   */
  public void jrReinitialize(Class clazz);
}
