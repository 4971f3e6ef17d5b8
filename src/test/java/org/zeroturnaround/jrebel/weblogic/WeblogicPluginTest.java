/*
 * Each test casts to JrJsr250Metadata or reflects on jrReinitialize, members the processors add,
 * so the tests pass only when the server classes were loaded through the plugin's processors. They
 * check reinjection of a live bean on reload of its class, no rebuild for metadata made outside a
 * contributor, targets without a field accepted only during a rebuild, EJB references reread from
 * a rebuilt descriptor, rebel.xml mappings ordered ahead of their root in the annotation scan, and
 * the guards of the descriptor rescan.
 */
package org.zeroturnaround.jrebel.weblogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.core.repackaged.springframework.jee.inject.Jsr250Metadata;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zeroturnaround.javarebel.ReloaderFactory;
import org.zeroturnaround.jrebel.weblogic.ejb.container.JrJsr250Metadata;
import weblogic.ejb.container.dd.xml.EjbAnnotationProcessor;
import weblogic.ejb.container.dd.xml.EjbDescriptorReaderImpl;
import weblogic.ejb.container.deployer.CompositeMBeanDescriptor;
import weblogic.ejb.container.injection.BaseComponentContributor;
import weblogic.ejb.container.internal.BeanInfoImpl;
import weblogic.ejb.container.internal.EJBRuntimeUtils;
import weblogic.ejb.spi.EjbDescriptorBean;
import weblogic.j2ee.descriptor.J2eeEnvironmentBean;
import weblogic.jndi.internal.EnvironmentContext;
import weblogic.utils.classloaders.GenericClassLoader;
import weblogic.utils.jars.VirtualJarFile;

/** Drives the server classes as the agent instruments them with the plugin's processors. */
public class WeblogicPluginTest {

  /**
   * A fresh folder for each test, deleted after it, so the scans see only the files the test
   * created.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * greeting and name are the only declared fields, so any other entry name, such as unknown, has
   * no injection target.
   */
  static class Bean {
    String greeting;
    String name;
  }

  /**
   * Passes a null enricher; the contributor loads the bean by its binary name through the test's
   * loader, so the fields can be found.
   */
  private Jsr250Metadata contribute(J2eeEnvironmentBean env) throws Exception {
    return new BaseComponentContributor(getClass().getClassLoader())
        .contribute(null, "Bean", Bean.class.getName(), env);
  }

  @Test
  public void reloadOfBeanClassReinjectsLiveInstance() throws Exception {
    J2eeEnvironmentBean env = new J2eeEnvironmentBean("Bean");
    env.envEntries.put("greeting", "hello");
    Jsr250Metadata metadata = contribute(env);
    Bean bean = new Bean();
    // inject reads java:comp/env, so the bean's environment is pushed for the call and popped in
    // finally, leaving the thread's stack as it was.
    EJBRuntimeUtils.pushEnvironment(new EnvironmentContext(env));
    try {
      metadata.inject(bean);
    } finally {
      EJBRuntimeUtils.popEnvironment();
    }
    // Added after deployment, so only a rebuild of the metadata can pick this entry up.
    env.envEntries.put("name", "world");
    // A reload of an unrelated class must leave the bean untouched, so name stays null.
    ReloaderFactory.getInstance().reload(String.class);
    assertNull(bean.name);
    // A reload of Bean rebuilds the metadata from env, which now has both entries, and reinjects
    // the instance already live: greeting keeps hello and name becomes world.
    ReloaderFactory.getInstance().reload(Bean.class);
    assertEquals("hello", bean.greeting);
    assertEquals("world", bean.name);
  }

  @Test
  public void metadataWithoutContributorRebuildsNothing() {
    // Made directly rather than through contribute, so there is no contributor to rebuild from,
    // and the hand-added list survives jrReinitialize unchanged.
    Jsr250Metadata metadata = new Jsr250Metadata("Bean", Bean.class);
    metadata.getInjections().add("greeting");
    ((JrJsr250Metadata) metadata).jrReinitialize(Bean.class);
    assertEquals(List.of("greeting"), metadata.getInjections());
  }

  @Test
  public void targetWithoutFieldCountsOnlyDuringRefresh() throws Exception {
    J2eeEnvironmentBean env = new J2eeEnvironmentBean("Bean");
    env.envEntries.put("greeting", "hello");
    // Bean has no field named unknown, so an ordinary contribute drops this entry.
    env.envEntries.put("unknown", "x");
    Jsr250Metadata metadata = contribute(env);
    assertEquals(List.of("greeting"), metadata.getInjections());
    ((JrJsr250Metadata) metadata).jrReinitialize(Bean.class);
    // During the refresh the target check lets unknown through, giving greeting then unknown in
    // entry order.
    assertEquals(List.of("greeting", "unknown"), metadata.getInjections());
    // A later ordinary contribute drops unknown again, so the relaxed check lasts only for the
    // refresh.
    assertEquals(List.of("greeting"), contribute(env).getInjections());
  }

  @Test
  public void ejbReferencesAreRereadFromRebuiltDescriptor() throws Exception {
    J2eeEnvironmentBean env = new J2eeEnvironmentBean("Bean");
    // Built while env has no references, so the descriptor and info start with empty collections.
    BeanInfoImpl info = new BeanInfoImpl(new CompositeMBeanDescriptor(env));
    env.ejbRefs.put("ejb/Remote", "remote");
    env.ejbLocalRefs.put("ejb/Local", "local");
    // jrReinitialize exists only once a processor has added it, so it is reached by reflection.
    BeanInfoImpl.class.getMethod("jrReinitialize").invoke(info);
    assertEquals(List.of("ejb/Remote"), info.ejbRefs);
    assertEquals(Map.of("ejb/Remote", "remote"), info.ejbRefJNDINames);
    assertEquals(List.of("ejb/Local"), info.ejbLocalRefs);
    assertEquals(Map.of("ejb/Local", "local"), info.ejbLocalRefJNDINames);
  }

  @Test
  public void annotationScanPutsDirAndJarMappingsBeforeTheirRoot() throws Exception {
    File root = tmp.newFolder("root");
    File classes = tmp.newFolder("classes");
    File jar = new File(tmp.getRoot(), "lib.jar");
    File plain = tmp.newFolder("plain");
    String beanFile = Bean.class.getName().replace('.', '/') + ".class";
    File copy = new File(classes, beanFile);
    copy.getParentFile().mkdirs();
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(beanFile)) {
      Files.copy(in, copy.toPath());
    }
    // Of the four mappings, only the dir without patterns and the jar are expected among the
    // roots; the dirset is neither a dir nor a jar, and the last dir carries an include pattern.
    Files.writeString(new File(root, "rebel.xml").toPath(), "<application><classpath>"
        + "<dir name='" + classes + "'/><jar name='" + jar + "'/><dirset dir='" + plain + "'/>"
        + "<dir name='" + plain + "'><include name='**'/></dir></classpath></application>");
    EjbDescriptorBean edb = new EjbDescriptorBean();
    new EjbAnnotationProcessor(getClass().getClassLoader())
        .processAnnotations(edb, new VirtualJarFile(root, plain));
    // The dir and jar mappings come before root, and plain follows as the second root of the jar
    // file; lib.jar is listed although it was never written.
    assertEquals(List.of(classes, jar, root, plain), edb.roots);
    // Only the copied Bean.class yields a class: root holds only rebel.xml, and plain is empty.
    assertEquals(List.of(Bean.class), edb.beanClasses);
  }

  @Test
  public void descriptorRescanNeedsGenericClassLoaderAndStopsAtAFailedScan() throws Exception {
    Method reinitialize = EjbDescriptorReaderImpl.class.getMethod(
        "jrReinitialize", EjbDescriptorBean.class, VirtualJarFile.class, ClassLoader.class);
    // An empty GenericClassLoader that delegates to the test loader; the rescan runs only when
    // given a loader of this type.
    ClassLoader loader = new GenericClassLoader(new URL[0], getClass().getClassLoader());
    File module = tmp.newFolder("module");
    EjbDescriptorBean rescanned = new EjbDescriptorBean();
    // A folder with no class files: the rescan records the root and runs both completion steps.
    reinitialize.invoke(null, rescanned, new VirtualJarFile(module), loader);
    assertEquals(List.of(module), rescanned.roots);
    assertTrue(rescanned.ejbJarCompleted && rescanned.weblogicEjbJarCompleted);

    EjbDescriptorBean skipped = new EjbDescriptorBean();
    // With a plain loader nothing is scanned and neither completion step runs.
    reinitialize.invoke(null, skipped, new VirtualJarFile(module), getClass().getClassLoader());
    assertTrue(skipped.roots.isEmpty());
    assertFalse(skipped.ejbJarCompleted || skipped.weblogicEjbJarCompleted);

    // An empty Missing.class leads the scan to load the class Missing, which neither loader has.
    new File(module, "Missing.class").createNewFile();
    EjbDescriptorBean failed = new EjbDescriptorBean();
    PrintStream out = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // The failure is logged to standard output rather than thrown, so output is captured here and
    // restored in finally.
    System.setOut(new PrintStream(log, true));
    try {
      reinitialize.invoke(null, failed, new VirtualJarFile(module), loader);
    } finally {
      System.setOut(out);
    }
    assertTrue(log.toString().contains("ClassNotFoundException: Missing"));
    // After the failed scan, neither completion step runs.
    assertFalse(failed.ejbJarCompleted || failed.weblogicEjbJarCompleted);
  }
}
