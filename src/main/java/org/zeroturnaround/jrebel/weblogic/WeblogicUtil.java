package org.zeroturnaround.jrebel.weblogic;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Helpers for the code that the processors add to the WebLogic classes.
 */
public class WeblogicUtil {

  /**
   * The naming environment of the component running on this thread, or null when there is none.
   */
  public static Context getCurrentNamingContext() {
    try {
      return (Context) new InitialContext().lookup("java:comp/env");
    } catch (NamingException e) {
      return null;
    }
  }
}
