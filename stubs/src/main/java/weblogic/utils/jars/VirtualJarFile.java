// Stand-in for the WebLogic server: an EJB module's files.
package weblogic.utils.jars;

import java.io.File;

/** A module made of root folders and jars. */
public class VirtualJarFile {

  private final File[] roots;

  public VirtualJarFile(File... roots) {
    this.roots = roots;
  }

  public File[] getRootFiles() {
    return roots.clone();
  }
}
