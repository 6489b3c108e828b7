/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.lang.instrument.ClassFileTransformer;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Integration implements ClassFileTransformer {
  private static final Logger log = LoggerFactory.getLogger("Agent");
  private final List<Object[]> registrations = new CopyOnWriteArrayList<Object[]>();
  Plugin registering;

  public void addIntegrationProcessor(ClassLoader cl, String className, ClassBytecodeProcessor processor) {
    addIntegrationProcessor(cl, new String[] { className }, processor);
  }

  public void addIntegrationProcessor(String[] classNames, ClassBytecodeProcessor processor) {
    addIntegrationProcessor(null, classNames, processor);
  }

  public void addIntegrationProcessor(ClassLoader cl, String[] classNames, ClassBytecodeProcessor processor) {
    registrations.add(new Object[] { cl, Arrays.asList(classNames), processor, registering });
  }

  public byte[] transform(final ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain pd,
      byte[] bytes) {
    if (internalName == null) return null;
    String name = internalName.replace('/', '.');
    byte[] result = bytes;
    try {
      for (Object[] r : registrations) {
        Plugin plugin = (Plugin) r[3];
        if (((List<?>) r[1]).contains(name) && covers((ClassLoader) r[0], loader) && (plugin == null
            || plugin.checkDependencies(loader, new ClassResourceSource() {
              public URL getClassResource(String className) {
                String path = className.replace('.', '/') + ".class";
                return loader == null ? ClassLoader.getSystemResource(path) : loader.getResource(path);
              }
            }))) {
          result = ((ClassBytecodeProcessor) r[2]).process(loader, name, result);
          log.info("{} applied to {}", r[2].getClass().getName(), name);
        }
      }
    } catch (Throwable t) {
      log.error("Transforming " + name + " failed", t);
    }
    return result == bytes ? null : result;
  }

  private static boolean covers(ClassLoader registered, ClassLoader loader) {
    if (registered == null) return true;
    for (ClassLoader l = loader; l != null; l = l.getParent()) {
      if (l == registered) return true;
    }
    return false;
  }
}
