// Stand-in for the WebLogic server: builds the injection metadata of a component.
package weblogic.j2ee.injection;

import com.bea.core.repackaged.springframework.jee.inject.Jsr250Metadata;
import com.oracle.pitchfork.interfaces.inject.EnricherI;
import weblogic.j2ee.descriptor.J2eeEnvironmentBean;

/** Makes a component's metadata from the env entries that name an injection target. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class J2eeComponentContributor {

  protected abstract Class loadClass(String className) throws ClassNotFoundException;

  protected abstract boolean parseInjectionTarget(String className, String name);

  public Jsr250Metadata contribute(EnricherI enricher, String componentName, String className,
      J2eeEnvironmentBean env) throws ClassNotFoundException {
    Jsr250Metadata metadata = new Jsr250Metadata(componentName, loadClass(className));
    buildInjectionMetadata(metadata, env);
    return metadata;
  }

  protected void buildInjectionMetadata(Jsr250Metadata metadata, J2eeEnvironmentBean env) {
    for (Object name : env.envEntries.keySet()) {
      if (parseInjectionTarget(metadata.componentClass.getName(), (String) name)) {
        metadata.getInjections().add(name);
      }
    }
  }
}
