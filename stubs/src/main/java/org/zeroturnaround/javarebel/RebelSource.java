// Stand-in for the class-reloading agent's SDK: one classpath mapping read from rebel.xml.
package org.zeroturnaround.javarebel;

import java.io.File;

/** A folder, a jar or another kind of location that rebel.xml maps, with or without patterns. */
public class RebelSource {

  private final File file;
  private final String kind;
  private final boolean patterns;

  RebelSource(File file, String kind, boolean patterns) {
    this.file = file;
    this.kind = kind;
    this.patterns = patterns;
  }

  public File getFile() {
    return file;
  }

  public boolean isDir() {
    return "dir".equals(kind);
  }

  public boolean isJar() {
    return "jar".equals(kind);
  }

  public boolean hasPatterns() {
    return patterns;
  }

  public String toString() {
    return file.getPath();
  }
}
