// Stand-in for the class-reloading agent's SDK: reads the classpath mappings of rebel.xml.
package org.zeroturnaround.javarebel;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads rebel.xml at the top of a folder or a jar. */
public class RebelXmlIntegrationFactory {

  private static final RebelXmlIntegrationFactory instance = new RebelXmlIntegrationFactory();

  public static RebelXmlIntegrationFactory getInstance() {
    return instance;
  }

  /**
   * One source per child element of classpath: dir is a folder, jar a jar, any other element
   * neither; a child holding include or exclude has patterns. Null when the root has no rebel.xml.
   */
  public RebelSource[] getRebelClassPathSources(File root) {
    Element doc;
    try {
      doc = readRebelXml(root);
    } catch (Exception e) {
      throw new IllegalStateException("cannot read rebel.xml of " + root, e);
    }
    if (doc == null) {
      return null;
    }
    List<RebelSource> sources = new ArrayList<>();
    Node classpath = doc.getElementsByTagName("classpath").item(0);
    for (Node n = classpath == null ? null : classpath.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        Element e = (Element) n;
        boolean patterns = e.getElementsByTagName("include").getLength() > 0
            || e.getElementsByTagName("exclude").getLength() > 0;
        sources.add(new RebelSource(new File(e.getAttribute("name")), e.getTagName(), patterns));
      }
    }
    return sources.toArray(new RebelSource[0]);
  }

  private static Element readRebelXml(File root) throws Exception {
    if (root.isDirectory()) {
      File xml = new File(root, "rebel.xml");
      return xml.isFile() ? parse(Files.newInputStream(xml.toPath())) : null;
    }
    if (!root.isFile()) {
      return null;
    }
    try (JarFile jar = new JarFile(root)) {
      ZipEntry entry = jar.getEntry("rebel.xml");
      return entry == null ? null : parse(jar.getInputStream(entry));
    }
  }

  private static Element parse(InputStream in) throws Exception {
    try (in) {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
  }
}
