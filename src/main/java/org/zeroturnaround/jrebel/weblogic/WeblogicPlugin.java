/*
 * At agent start, preinit maps seven fully qualified server class names to their bytecode
 * processors and subscribes one listener to class reloads. Instrumented metadata constructors feed
 * the shared weak set through addJsr250Metadata, so the set holds only instances the server still
 * references and never keeps a deployment's metadata alive by itself. The listener does no
 * filtering by class: every reload event passes the reloaded class to jrReinitialize of every
 * instance in the set at that moment.
 */
package org.zeroturnaround.jrebel.weblogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.zeroturnaround.javarebel.ClassEventListener;
import org.zeroturnaround.javarebel.IntegrationFactory;
import org.zeroturnaround.javarebel.Plugin;
import org.zeroturnaround.javarebel.ReloaderFactory;
import org.zeroturnaround.javarebel.integration.util.WeakUtil;
import org.zeroturnaround.jrebel.weblogic.ejb.container.BaseComponentContributorCBP;
import org.zeroturnaround.jrebel.weblogic.ejb.container.BeanInfoImplCBP;
import org.zeroturnaround.jrebel.weblogic.ejb.container.CompositeMBeanDescriptorCBP;
import org.zeroturnaround.jrebel.weblogic.ejb.container.EjbAnnotationProcessorCBP;
import org.zeroturnaround.jrebel.weblogic.ejb.container.EjbDescriptorReaderImplCBP;
import org.zeroturnaround.jrebel.weblogic.ejb.container.J2eeComponentContributorCBP;
import org.zeroturnaround.jrebel.weblogic.ejb.container.JrJsr250Metadata;
import org.zeroturnaround.jrebel.weblogic.ejb.container.Jsr250MetadataCBP;

/**
 * The plugin the agent starts: registers the processors of the WebLogic EJB container, and
 * reinitializes the live Jsr250Metadata instances when a class is reloaded.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WeblogicPlugin implements Plugin {

  /** Every instrumented Jsr250Metadata still alive; each read and write synchronizes on it. */
  private static final Set jsr250Metadatas = WeakUtil.createWeakHashSet();

  /** Called by each Jsr250Metadata constructor that Jsr250MetadataCBP instruments. */
  public static void addJsr250Metadata(JrJsr250Metadata metadata) {
    synchronized (jsr250Metadatas) {
      // Held only weakly: once the server drops a metadata object, its entry disappears at a later
      // garbage collection without any removal call.
      jsr250Metadatas.add(metadata);
    }
  }

  // Each processor is keyed by a binary class name, with dots, and not by a slash-separated
  // internal name.
  public void preinit() {
    IntegrationFactory integration = IntegrationFactory.getInstance();
    integration.addIntegrationProcessor("weblogic.ejb.container.injection.BaseComponentContributor", new BaseComponentContributorCBP());
    integration.addIntegrationProcessor("weblogic.ejb.container.internal.BeanInfoImpl", new BeanInfoImplCBP());
    integration.addIntegrationProcessor("weblogic.ejb.container.deployer.CompositeMBeanDescriptor", new CompositeMBeanDescriptorCBP());
    integration.addIntegrationProcessor("weblogic.ejb.container.dd.xml.EjbAnnotationProcessor", new EjbAnnotationProcessorCBP());
    integration.addIntegrationProcessor("weblogic.ejb.container.dd.xml.EjbDescriptorReaderImpl", new EjbDescriptorReaderImplCBP());
    integration.addIntegrationProcessor("weblogic.j2ee.injection.J2eeComponentContributor", new J2eeComponentContributorCBP());
    // Unlike the other six names, this class sits in a repackaged Spring package; its instances
    // are the ones the reload listener revisits.
    integration.addIntegrationProcessor("com.bea.core.repackaged.springframework.jee.inject.Jsr250Metadata", new Jsr250MetadataCBP());

    // Copied under the lock and reinitialized outside it, so that no reload holds the lock.
    ReloaderFactory.getInstance().addClassReloadListener(new ClassEventListener() {
      // eventType is ignored, so an event of any kind triggers reinitialization.
      public void onClassEvent(int eventType, Class klass) {
        List metadatas;
        synchronized (jsr250Metadatas) {
          // The copy is a strong list, so every instance stays reachable for the length of the
          // loop, even if the server drops it meanwhile.
          metadatas = new ArrayList(jsr250Metadatas);
        }
        // The cast holds because only addJsr250Metadata adds to the set, and it takes a
        // JrJsr250Metadata.
        for (Iterator i = metadatas.iterator(); i.hasNext();) {
          ((JrJsr250Metadata) i.next()).jrReinitialize(klass);
        }
      }
    });
  }
}
