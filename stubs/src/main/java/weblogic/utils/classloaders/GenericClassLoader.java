// Stand-in for the WebLogic server: an application's class loader.
package weblogic.utils.classloaders;

import java.net.URL;
import java.net.URLClassLoader;

/** The loader of an application's classes, the one whose modules can be rescanned. */
public class GenericClassLoader extends URLClassLoader {

  public GenericClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }
}
