// Stand-in for the WebLogic server: the naming environments of the beans running on a thread.
package weblogic.ejb.container.internal;

import java.util.LinkedList;
import javax.naming.Context;

/** A per-thread stack of naming environments; the top one is java:comp/env. */
public class EJBRuntimeUtils {

  private static final ThreadLocal<LinkedList<Context>> environments = ThreadLocal.withInitial(LinkedList::new);

  public static void pushEnvironment(Context ctx) {
    environments.get().push(ctx);
  }

  public static void popEnvironment() {
    environments.get().pop();
  }

  public static Context currentEnvironment() {
    return environments.get().peek();
  }
}
